/*
 * Wage kinds (hourly, daily, monthly and yearly), each with a code, a label and a display unit.
 * getWageLabel looks the kind up by code through Opt and formats a wage range with that unit.
 */
package com.spring.boxes.dollar.enums;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.EnumWrap;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;

/**
 * 薪资类型
 */
@AllArgsConstructor
public enum WageTypeEnum implements EnumType {
    HOUR(1, "时薪", "元/时"),
    DAY(2, "日薪", "元/天"),
    MONTH(3, "月薪", "元/月"),
    YEAR(4, "年薪", "万元/年"),
    ;


    private final int value;

    private final String label;

    /**
     * 薪资单位
     */
    private final String unit;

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
     * 薪资的中文显示, 比如 "8000-12000元/月·13薪"; 月薪超过12个月时显示薪资月份数, 类型未知或没有上限时为 "面议"
     *
     * @param wageType 薪资类型
     * @param wageLow  最低薪资
     * @param wageHigh 最高薪资
     * @param wageNum  薪资月份数
     * @return 薪资
     */
    public static String getWageLabel(int wageType, int wageLow, int wageHigh, int wageNum) {
        WageTypeEnum type = Opt.INSTANCE().valueGet(wageType);
        // An unknown code or an upper bound of zero or less gives "面议", whatever the lower bound
        // is.
        if (Objects.isNull(type) || wageHigh <= 0) {
            return "面议";
        }
        // Bounds of 8000 and 12000 with MONTH give "8000-12000元/月". Equal bounds show one number,
        // so 10 and 10 with YEAR give "10万元/年".
        String wage = (wageLow == wageHigh ? String.valueOf(wageHigh) : wageLow + "-" + wageHigh) + type.unit;
        // The month-count suffix applies only to MONTH and only above 12, so 13 adds "·13薪" and 12
        // adds nothing.
        return MONTH == type && wageNum > 12 ? wage + "·" + wageNum + "薪" : wage;
    }


    public static class Opt extends EnumWrap<WageTypeEnum> {
        public List<WageTypeEnum> valueList() {
            return Lists.newArrayList(WageTypeEnum.values());
        }

        public static Opt INSTANCE() {
            return Opt.SingleHold.opt;
        }

        private static class SingleHold {

            public static WageTypeEnum.Opt opt = new WageTypeEnum.Opt();
        }
    }
}
