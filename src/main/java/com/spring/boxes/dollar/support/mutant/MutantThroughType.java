/*
 * Picks how parameters and results are handled: THROUGH passes data on directly, while ANALYSE
 * analyses the structure and rebuilds it. Through the MyBatis-Plus IEnum<Integer> interface,
 * getValue is the value stored for an enum column. FieldParseContext uses ANALYSE as its default
 * mode and makes a deep copy of the source only in that mode.
 */
package com.spring.boxes.dollar.support.mutant;

import com.baomidou.mybatisplus.annotation.IEnum;
import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;

import lombok.AllArgsConstructor;

/**
 * 参数&结果的解析方式
 *
 */
@AllArgsConstructor
public enum MutantThroughType implements EnumType, IEnum<Integer> {
    THROUGH(1, "直接透传"),// 直接透传
    /**
     * The codes are 1 and 3 and no constant has 2, so a stored value of 2 matches neither
     * constant.
     */
    ANALYSE(3, "分析处理"),// 结构分析，进行重新构造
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


    public static class Opt extends EnumWrap<MutantThroughType> {
        public List<MutantThroughType> valueList() {
            return Lists.newArrayList(MutantThroughType.values());
        }

        public static MutantThroughType.Opt INSTANCE() {
            return MutantThroughType.Opt.SingleHold.opt;
        }

        private static class SingleHold {

            public static MutantThroughType.Opt opt = new MutantThroughType.Opt();
        }
    }
}
