/*
 * Static helpers that read and write values in nested maps by dotted paths. getSourceObjMap
 * resolves a unit's source names through getValueByLevel. putValueByLevel writes at a path,
 * creating missing intermediate maps through getValueByKey and inflateParentWithObject.
 */
package com.spring.boxes.dollar.support.mutant.pattern;

import com.google.common.collect.Maps;
import com.spring.boxes.dollar.support.mutant.MutantThroughType;
import com.spring.boxes.dollar.support.mutant.beans.pattern.UnitDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class PatternExecutor {

    /**
     * Each name is looked up in constants first, then internal values, then the source data, so a
     * constant shadows a data field of the same name; a name found nowhere maps to null.
     */
    public static Map<String, Object> getSourceObjMap(UnitDefinition unit, Map<String, Object> sourceData, Map<String, Object> constantMap, Map<String, Object> internalMap) {
        if (Objects.isNull(unit) || Objects.isNull(unit.getSource()) || CollectionUtils.isEmpty(unit.getSource().getNames())) {
            // 初始化还没有往下分发层级的根不会有源头数据
            return Maps.newHashMap();
        }

        List<String> sourceNames = unit.getSource().getNames();
        Map<String, Object> sourceObjMap = Maps.newHashMapWithExpectedSize(sourceNames.size());
        for (String source : sourceNames) {
            Object sourceValue;
            if (MapUtils.isNotEmpty(constantMap) && constantMap.containsKey(source)) {
                sourceValue = constantMap.get(source);
            } else if (MapUtils.isNotEmpty(internalMap) && internalMap.containsKey(source)) {
                sourceValue = internalMap.get(source);
            } else {
                // 非常量
                sourceValue = getValueByLevel(source, sourceData);
            }
            sourceObjMap.put(source, sourceValue);
        }
        return sourceObjMap;
    }
 
    /**
     * Example: "user.name" reads sourceData["user"] and then its "name" entry. A missing level or
     * a non-map value on the way gives null.
     */
    public static Object getValueByLevel(String key, Map<String, Object> sourceData) {
        String[] levels = StringUtils.split(key, ".");
        Object object = sourceData.get(levels[0]);
        for (int i = 1; i < levels.length; i++) {
            object = getValueByKey(levels[i], object);
        }
        return object;
    }

    /**
     * Example: "a.b.c" on an empty map yields {a:{b:{c:value}}}. If an intermediate value is not a
     * map, the walk reaches null and nothing is written.
     */
    public static void putValueByLevel(Object sourceValue, String target, Map<String, Object> resultData) {
        String[] levels = StringUtils.split(target, ".");
        if (ArrayUtils.getLength(levels) == 1) {
            resultData.put(target, sourceValue);
            return;
        }
        Object object = resultData;
        for (int i = 0; i < ArrayUtils.getLength(levels) - 1; i++) {
            Object temp = getValueByKey(levels[i], object);
            object = inflateParentWithObject(object, temp, levels[i]);
        }
        if (object instanceof Map) {
            ((Map<String, Object>) object).put(levels[levels.length - 1], sourceValue);
        }
    }

    public static Object getValueByKey(String key, Object object) {
        if (Objects.isNull(object)) {
            return null;
        }
        if (object instanceof Map) {
            return ((Map<String, Object>) object).get(key);
        }
        return null;
    }

    /**
     * Stores the existing child, or a new HashMap when it is null, under key in the parent and
     * returns it; a non-map parent gives null.
     */
    public static Object inflateParentWithObject(Object parent, Object object, String key) {
        if (Objects.isNull(object)) {
            object = new HashMap<>();
        }
        if (parent instanceof Map) {
            ((Map<String, Object>) parent).put(key, object);
            return object;
        }
        return null;
    }

    /**
     * ANALYSE starts from a fresh ConcurrentHashMap, which rejects null keys and values; any other
     * mode keeps the given map.
     */
    public static Map<String, Object> initWithThroughType(MutantThroughType throughType, Map<String, Object> source) {
        if (MutantThroughType.ANALYSE == throughType) {
            return new ConcurrentHashMap<>();
        }
        return source;
    }
}
