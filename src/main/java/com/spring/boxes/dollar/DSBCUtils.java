/*
 * Converts between full-width and half-width text one character at a time and leaves every other
 * character as it is. Null input gives null. The two methods mirror each other, so toDBC(toSBC(s))
 * gives back s when s holds only printable ASCII and spaces.
 */
package com.spring.boxes.dollar;

import java.util.Objects;

/**
 * @description: 全角(SBC)与半角(DBC)互转
 */
public class DSBCUtils {

    /**
     * 全角空格
     */
    private static final char SBC_SPACE = '\u3000';

    /**
     * 全角与半角可见字符的编码差
     */
    private static final int OFFSET = 0xFEE0;

    /**
     * 全角转半角
     */
    public static String toDBC(String source) {
        if (Objects.isNull(source)) {
            return null;
        }
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == SBC_SPACE) {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // Each full-width form sits a fixed 0xFEE0 above its ASCII twin. For example,
                // U+FF21 minus 0xFEE0 gives 0x41, the letter A.
                chars[i] = (char) (chars[i] - OFFSET);
            }
        }
        return new String(chars);
    }

    /**
     * 半角转全角
     */
    public static String toSBC(String source) {
        if (Objects.isNull(source)) {
            return null;
        }
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = SBC_SPACE;
            } else if (chars[i] >= '!' && chars[i] <= '~') {
                chars[i] = (char) (chars[i] + OFFSET);
            }
        }
        return new String(chars);
    }
}
