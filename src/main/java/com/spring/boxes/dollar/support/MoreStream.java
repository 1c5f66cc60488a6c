/*
 * List and map helpers that accept null input. A null list, collection or map passed in is treated
 * as empty, so callers get an empty result or null instead of an exception.
 */
package com.spring.boxes.dollar.support;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 集合的流式操作
 */
public class MoreStream {

    /**
     * 第一个元素, 集合为空时为 null
     */
    public static <T> T getFirst(List<T> list) {
        // A null first element also returns null, which looks the same as an empty list.
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    /**
     * 最后一个元素, 集合为空时为 null
     */
    public static <T> T getLast(List<T> list) {
        return Iterables.getLast(ListUtils.emptyIfNull(list), null);
    }

    /**
     * Keeps the first occurrence of each equal element, in the original order.
     */
    public static <T> List<T> distinct(List<T> list) {
        return ListUtils.emptyIfNull(list).stream().distinct().collect(Collectors.toList());
    }

    public static <T> List<T> limit(List<T> list, int count) {
        // A negative count makes Stream.limit throw IllegalArgumentException.
        return ListUtils.emptyIfNull(list).stream().limit(count).collect(Collectors.toList());
    }

    /**
     * 多个集合合并, 跳过空集合
     */
    @SafeVarargs
    public static <T> List<T> listMerge(Collection<T>... colls) {
        List<T> merged = Lists.newArrayList();
        // Null collections are skipped. Duplicates across collections are kept, in argument order.
        Arrays.stream(colls).filter(Objects::nonNull).forEach(merged::addAll);
        return merged;
    }

    /**
     * 取出Map中存在的多个key及其值
     */
    @SafeVarargs
    public static <K, V> Map<K, V> getMapValues(Map<K, V> source, K... keys) {
        Map<K, V> values = Maps.newLinkedHashMap();
        // The LinkedHashMap keeps the order in which keys were passed. A key mapped to null is
        // still copied, and a null source gives an empty map.
        Arrays.stream(keys).filter(key -> MapUtils.emptyIfNull(source).containsKey(key)).forEach(key -> values.put(key, source.get(key)));
        return values;
    }

    public static <K, V> V getMapValue(Map<K, V> source, K key) {
        // A null source gives null, and so does a missing key.
        return MapUtils.emptyIfNull(source).get(key);
    }

    public static <T, R> List<R> toList(Collection<T> coll, Function<T, R> mapper) {
        return CollectionUtils.emptyIfNull(coll).stream().map(mapper).collect(Collectors.toList());
    }
}
