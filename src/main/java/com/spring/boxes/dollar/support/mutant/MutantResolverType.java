/*
 * Names the two resolver kinds, FLAT with code 1 and MIX with code 2. Their labels equal their
 * names, so the label lookups in MutantResolverFactory accept the constant names. Opt is a
 * holder-idiom singleton that lists the values for the EnumWrap lookups.
 */
package com.spring.boxes.dollar.support.mutant;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum MutantResolverType implements EnumType {
    FLAT(1, "FLAT"),
    MIX(2, "MIX"),
    ;


    /**
     * Numeric code, returned by getValue as a boxed Integer.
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


    public static class Opt extends EnumWrap<MutantResolverType> {
        public List<MutantResolverType> valueList() {
            return Lists.newArrayList(MutantResolverType.values());
        }

        public static Opt INSTANCE() {
            return Opt.SingleHold.opt;
        }

        private static class SingleHold {

            public static MutantResolverType.Opt opt = new MutantResolverType.Opt();
        }
    }
}
