package com.spring.boxes.dollar;

/**
 * @description: 字符串工具类，沿用 commons-lang3 的 StringUtils
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
