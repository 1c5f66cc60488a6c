/*
 * Turns a single char into a one-character String with String.valueOf.
 */
package com.spring.boxes.dollar;

/**
 * @description: 值转换
 */
public class ValueUtils {

    /**
     * 字符转字符串
     */
    public static String val(char value) {
        return String.valueOf(value);
    }
}
