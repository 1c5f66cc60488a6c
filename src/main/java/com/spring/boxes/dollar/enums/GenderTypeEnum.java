/*
 * Gender codes with labels, where 0 means an unknown gender. The nested Opt looks up all three
 * constants by value, name or label.
 */
package com.spring.boxes.dollar.enums;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;

import lombok.AllArgsConstructor;

/**
 * 性别
 */
@AllArgsConstructor
public enum GenderTypeEnum implements EnumType {
    UNKNOWN(0, "未知"),
    BOY(1, "男"),
    GIRL(2, "女"),
    ;


    /**
     * The code that valueGet matches against; the constants use 0, 1 and 2.
     */
    private final int value;

    private final String label;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return this.name();
    }

    @Override
    public Integer getValue() {
        return value;
    }


    public static class Opt extends EnumWrap<GenderTypeEnum> {
        public List<GenderTypeEnum> valueList() {
            return Lists.newArrayList(GenderTypeEnum.values());
        }

        /**
         * Returns the single Opt held by SingleHold, which is created on first access.
         */
        public static Opt INSTANCE() {
            return Opt.SingleHold.opt;
        }

        private static class SingleHold {

            public static GenderTypeEnum.Opt opt = new GenderTypeEnum.Opt();
        }
    }
}
