/*
 * Lists the ways data can be fetched; each constant carries a numeric value and a display label. A
 * shared Opt instance finds constants by value, name or label through EnumWrap.
 */
package com.spring.boxes.dollar.enums;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;

import lombok.AllArgsConstructor;

/**
 * 数据获取方式
 */
@AllArgsConstructor
public enum FetchTypeEnum implements EnumType {
    JAVA_EXECUTOR_BEAN(1, "Spring Bean方法"),
    JAVA_STANDARD_CLASS(2, "Java类方法"),
    ;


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


    public static class Opt extends EnumWrap<FetchTypeEnum> {
        /**
         * Builds a fresh list on every call, and EnumWrap's lookups call it each time.
         */
        public List<FetchTypeEnum> valueList() {
            return Lists.newArrayList(FetchTypeEnum.values());
        }

        public static Opt INSTANCE() {
            return Opt.SingleHold.opt;
        }

        /**
         * The holder class is loaded, and its Opt created, only on the first call to INSTANCE().
         */
        private static class SingleHold {

            public static FetchTypeEnum.Opt opt = new FetchTypeEnum.Opt();
        }
    }
}
