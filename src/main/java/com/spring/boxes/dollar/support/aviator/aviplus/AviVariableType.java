/*
 * Lists the four variable kinds, each with a numeric value and a lowercase label.
 * AviScriptExecutor matches the label, ignoring case, against each group key. Opt exposes every
 * constant through a single shared instance.
 */
package com.spring.boxes.dollar.support.aviator.aviplus;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum AviVariableType implements EnumType {
    STATIC(1, "static"),
    MUTANT(2, "mutant"),
    DIRECT(3, "direct"),
    JSONPATH(4, "jsonpath");

    private final int value;
    private final String label;

    public String getName() {
        return this.name();
    }

    /**
     * Boxes the int field to fit the Integer return type.
     */
    @Override
    public Integer getValue() {
        return value;
    }

    public static class Opt extends EnumWrap<AviVariableType> {

        public List<AviVariableType> valueList() {
            return Lists.newArrayList(AviVariableType.values());
        }

        /**
         * The holder class, and with it the Opt instance, is initialized only when INSTANCE() is
         * first called.
         */
        private static class SingleHold {
            public static Opt opt = new Opt();
        }

        public static Opt INSTANCE() {
            return SingleHold.opt;
        }
    }
}
