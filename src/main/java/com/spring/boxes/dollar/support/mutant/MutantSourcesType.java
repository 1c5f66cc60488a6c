/*
 * Lists the kinds of data source a mapping can draw from; each has a numeric code and a label
 * equal to its name. Opt is a holder-idiom singleton whose valueList feeds the EnumWrap lookups.
 */
package com.spring.boxes.dollar.support.mutant;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;

import lombok.AllArgsConstructor;

/**
 * 数据映射数据源类型
 */
@AllArgsConstructor
public enum MutantSourcesType implements EnumType {

    NONE(1, "NONE"),
    DGS(2, "DGS"),
    BEAN(3, "BEAN"),
    /**
     * REFLEX is declared fourth but has code 7, so declaration order and ordinals differ from the
     * codes. For example, GRPC has ordinal 4 but code 4, not 5, and valueList returns the
     * constants in declaration order.
     */
    REFLEX(7, "REFLEX"),
    GRPC(4, "GRPC"),
    HTTP(5, "HTTP"),
    DUBBO(6, "DUBBO"),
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


    public static class Opt extends EnumWrap<MutantSourcesType> {
        public List<MutantSourcesType> valueList() {
            return Lists.newArrayList(MutantSourcesType.values());
        }

        public static MutantSourcesType.Opt INSTANCE() {
            return MutantSourcesType.Opt.SingleHold.opt;
        }

        private static class SingleHold {

            public static MutantSourcesType.Opt opt = new MutantSourcesType.Opt();
        }
    }
}
