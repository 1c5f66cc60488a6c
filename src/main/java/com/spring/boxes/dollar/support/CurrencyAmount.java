package com.spring.boxes.dollar.support;

/**
 * 金额旋转栈
 * <p>
 * 三个余额槽轮转使用: 周期 c 获得的金额记在第 c % 3 个槽, 可在周期 c 与 c+1 内使用, 周期 c+1 结束时过期;
 * 周期 c+2 开始前, 第 (c+2) % 3 个槽(即周期 c-1 的槽)已过期, 可清空复用。
 */
public class CurrencyAmount {

    /**
     * 当前可用金额: 本周期的槽 + 上一周期的槽
     *
     * @param cycleVal 当前周期
     */
    public static long getCurrentAmount(long balance0, long balance1, long balance2, int cycleVal) {
        long[] balances = {balance0, balance1, balance2};
        return balances[slot(cycleVal)] + balances[slot(cycleVal - 1)];
    }

    /**
     * 即将过期金额: 上一周期的槽, 本周期结束时过期
     *
     * @param cycleVal 当前周期
     */
    public static long getExpiringAmount(long balance0, long balance1, long balance2, int cycleVal) {
        long[] balances = {balance0, balance1, balance2};
        return balances[slot(cycleVal - 1)];
    }

    private static int slot(int cycleVal) {
        return Math.floorMod(cycleVal, 3);
    }
}
