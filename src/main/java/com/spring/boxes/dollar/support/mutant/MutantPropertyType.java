/*
 * Lists where a mapped property's value comes from: system parameter, configured constant, input
 * mapping or output mapping. Each constant has a numeric code from 1 to 4 and a label. The nested
 * Opt is a singleton, built when INSTANCE is first called, that supplies the full value list to
 * the EnumWrap lookups.
 */
package com.spring.boxes.dollar.support.mutant;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum MutantPropertyType implements EnumType {
    INTERNAL(1, "系统参数"),
    CONSTANT(2, "配置常量"),
    ARG_INPUT(3, "入参映射"),
    ARG_OUTPUT(4, "出参映射"),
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


    /**
     * valueList builds a new mutable list in declaration order on every call.
     */
    public static class Opt extends EnumWrap<MutantPropertyType> {
        public List<MutantPropertyType> valueList() {
            return Lists.newArrayList(MutantPropertyType.values());
        }

        public static Opt INSTANCE() {
            return MutantPropertyType.Opt.SingleHold.opt;
        }

        private static class SingleHold {

            public static MutantPropertyType.Opt opt = new MutantPropertyType.Opt();
        }
    }
}
