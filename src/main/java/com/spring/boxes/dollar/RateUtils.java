/*
 * Picks one entry at random, with a chance proportional to its rate, by walking a running sum over
 * the list.
 */
package com.spring.boxes.dollar;

import com.spring.boxes.dollar.term.RatePair;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.collections4.ListUtils;

/**
 * @description: 按比例随机选取
 */
public class RateUtils {

    /**
     * 按比例随机选取一项, 命中概率与 rate 成正比; 比例总和不为正时返回 null
     */
    public static <T> RatePair<T> getRatePair(List<RatePair<T>> pairs) {
        int total = ListUtils.emptyIfNull(pairs).stream().mapToInt(RatePair::getRate).sum();
        if (total <= 0) {
            return null;
        }
        // With rates 2 and 3 the total is 5, so random is 0 to 4. Values 0 and 1 fall below the
        // first running sum of 2 and pick the first entry; values 2 to 4 fall below 5 and pick the
        // second.
        int random = ThreadLocalRandom.current().nextInt(total);
        int cumulative = 0;
        for (RatePair<T> pair : pairs) {
            cumulative += pair.getRate();
            if (random < cumulative) {
                return pair;
            }
        }
        return null;
    }
}
