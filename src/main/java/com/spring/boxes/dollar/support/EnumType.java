/*
 * The contract the enums here share: an integer value, a constant name and a display label. The
 * static helpers find a constant by value in an enum named by class at runtime. They return null
 * when the class, its constants or the value is absent.
 */
package com.spring.boxes.dollar.support;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.reflections.ReflectionUtils;

/**
 * 枚举约定: 值、名称与描述
 */
public interface EnumType {

    Integer getValue();

    String getName();

    String getLabel();

    /**
     * 枚举类中值为 value 的枚举名, 没有时为 null
     */
    static String getEnumName(String enumClassName, int value) {
        EnumType enumType = valueOf(enumClassName, value);
        return Objects.isNull(enumType) ? null : enumType.getName();
    }

    /**
     * 枚举类中值为 value 的枚举描述, 没有时为 null
     */
    static String getEnumLabel(String enumClassName, int value) {
        EnumType enumType = valueOf(enumClassName, value);
        return Objects.isNull(enumType) ? null : enumType.getLabel();
    }

    static EnumType valueOf(String enumClassName, int value) {
        Class<?> clazz = ReflectionUtils.forName(enumClassName);
        // getEnumConstants returns null for a class that is not an enum, and the next check treats
        // that like an empty array.
        Object[] constants = Objects.isNull(clazz) ? null : clazz.getEnumConstants();
        // Checking only the first constant is enough, because every constant of an enum shares its
        // declared interfaces.
        if (ArrayUtils.isEmpty(constants) || !(constants[0] instanceof EnumType)) {
            return null;
        }
        // When values repeat, the first constant in declaration order wins.
        return Arrays.stream(constants).map(EnumType.class::cast)
                .filter(e -> Objects.equals(e.getValue(), value)).findFirst().orElse(null);
    }
}
