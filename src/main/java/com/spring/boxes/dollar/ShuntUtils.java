/*
 * Decides whether an id falls inside a configured traffic split, using the format given in the
 * class comment.
 */
package com.spring.boxes.dollar;

/**
 * @description: id分流
 * <pre>
 * 配置格式: 桶数;命中的桶区间;白名单id;黑名单id
 * 比如 "100;0-49,80-89;7,8;9" : id对100取模落在0-49或80-89时命中, id 7、8 始终命中, id 9 始终不命中
 * </pre>
 */
public class ShuntUtils {

    public static boolean isOnFor(String config, long id) {
        if (StringUtils.isBlank(config)) {
            return false;
        }
        // The limit of -1 keeps trailing empty parts, so "100;0-49;;" gives four parts whose lists
        // are blank.
        String[] parts = config.split(";", -1);
        // The whitelist is checked before the blacklist, so an id in both lists is on.
        if (parts.length > 2 && JoiningUtils.asLongList(parts[2], ",").contains(id)) {
            return true;
        }
        if (parts.length > 3 && JoiningUtils.asLongList(parts[3], ",").contains(id)) {
            return false;
        }
        if (parts.length < 2) {
            return false;
        }
        // floorMod keeps the bucket non-negative; id 185 gives bucket 85, which lies inside 80-89.
        // A bucket count of zero throws ArithmeticException. A single number such as "5" is a
        // one-point range.
        long bucket = Math.floorMod(id, Long.parseLong(parts[0].trim()));
        return JoiningUtils.asStringList(parts[1], ",").stream()
                .map(range -> JoiningUtils.asLongList(range, "-"))
                .anyMatch(range -> range.get(0) <= bucket && bucket <= range.get(range.size() - 1));
    }
}
