/*
 * Builds keys of the form type_id and splits them back into type and id.
 */
package com.spring.boxes.dollar.support;

import org.apache.commons.lang3.StringUtils;

/**
 * 配对KEY: 类型与id组成的键, 格式 type_id
 */
public class PairKey {

    private static final String SEPARATOR = "_";

    public static String getKey(String type, long id) {
        return type + SEPARATOR + id;
    }

    public static long getId(String key) {
        // Splits at the last underscore, so "a_b_42" gives id 42 and type "a_b". A key with no
        // underscore makes parseLong throw.
        return Long.parseLong(StringUtils.substringAfterLast(key, SEPARATOR));
    }

    public static String getType(String key) {
        return StringUtils.substringBeforeLast(key, SEPARATOR);
    }
}
