/*
 * Joins lists into delimited strings and splits delimited strings back into typed lists. Each
 * asXxxList method passes a parser to asList, which splits the string, trims each piece, drops
 * empty pieces and maps what is left through the parser.
 */
package com.spring.boxes.dollar;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;

/**
 * @description: 集合与分隔字符串互转
 */
public class JoiningUtils {

    /**
     * 集合按逗号拼接
     */
    public static <T> String joinList(List<T> coll) {
        return joinList(coll, ",");
    }

    /**
     * 集合按分隔符拼接
     */
    public static <T> String joinList(List<T> coll, String separator) {
        // A null list is replaced with an empty list before StringUtils.join receives it.
        return StringUtils.join(ListUtils.emptyIfNull(coll), separator);
    }

    /**
     * The numeric parsers throw NumberFormatException on any piece that is not a number, such as
     * the "a" in "1,a" split on ",".
     */
    public static List<Long> asLongList(String source, String separator) {
        return asList(source, separator, Long::valueOf);
    }

    public static List<Short> asShortList(String source, String separator) {
        return asList(source, separator, Short::valueOf);
    }

    public static List<Integer> asIntegerList(String source, String separator) {
        return asList(source, separator, Integer::valueOf);
    }

    public static List<Float> asFloatList(String source, String separator) {
        return asList(source, separator, Float::valueOf);
    }

    public static List<Double> asDoubleList(String source, String separator) {
        return asList(source, separator, Double::valueOf);
    }

    public static List<String> asStringList(String source, String separator) {
        return asList(source, separator, Function.identity());
    }

    /**
     * 按分隔符(正则表达式)切分, 去掉空白项后逐个转换
     */
    private static <T> List<T> asList(String source, String separator, Function<String, T> mapper) {
        // When StringUtils.isBlank accepts the source, the result is a new mutable empty list and
        // Splitter is never called.
        if (StringUtils.isBlank(source)) {
            return Lists.newArrayList();
        }
        // The separator is a regular expression, so "." or "|" must be escaped. For example, " 1,
        // ,2 " split on "," becomes "1", "" and "2" after trimming; the empty piece is dropped and
        // asLongList returns [1, 2].
        return Splitter.onPattern(separator).trimResults().omitEmptyStrings().splitToList(source)
                .stream().map(mapper).collect(Collectors.toList());
    }
}
