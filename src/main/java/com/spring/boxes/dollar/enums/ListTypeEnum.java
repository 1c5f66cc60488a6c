/*
 * Yes/no flag for whether something is a collection, coded 0 for no and 1 for yes. An Opt
 * singleton looks constants up by value, name or label.
 */
package com.spring.boxes.dollar.enums;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;

import lombok.AllArgsConstructor;

/**
 * 是否集合
 */
@AllArgsConstructor
public enum ListTypeEnum implements EnumType {
    NO(0, "否"),
    YES(1, "是"),
    ;


    private final int value;

    private final String label;

    public String getLabel() {
        return label;
    }

    /**
     * Returns the constant name, such as "YES", which EnumWrap.nameGet compares against.
     */
    public String getName() {
        return this.name();
    }

    @Override
    public Integer getValue() {
        return value;
    }


    public static class Opt extends EnumWrap<ListTypeEnum> {
        /**
         * Returns a new list on each call, so callers may change it freely.
         */
        public List<ListTypeEnum> valueList() {
            return Lists.newArrayList(ListTypeEnum.values());
        }

        public static Opt INSTANCE() {
            return Opt.SingleHold.opt;
        }

        private static class SingleHold {

            public static ListTypeEnum.Opt opt = new ListTypeEnum.Opt();
        }
    }
}
