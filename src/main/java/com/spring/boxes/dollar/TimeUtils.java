/*
 * Date and time helpers. They format java.util.Date with a pattern, look up the star sign and the
 * Chinese zodiac, convert between epoch millis, LocalDateTime and Date in the system default zone,
 * build a relative "time ago" label, compute age in whole years and check half-open time windows.
 */
package com.spring.boxes.dollar;

import com.spring.boxes.dollar.term.TimeZone;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * @description: 时间工具类
 */
public class TimeUtils {

    /**
     * 每月星座的分界日: 当月该日之前属于上一个星座
     */
    private static final int[] ASTROLOGY_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * There are thirteen names, one more than ASTROLOGY_DAYS, so index month always exists. The
     * first sign appears again at the end to wrap around the year.
     */
    private static final String[] ASTROLOGY_NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * 生肖, 从鼠年开始(公元4年为鼠年)
     */
    private static final String[] ZODIAC_NAMES = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    public static String nowFormat(String pattern) {
        return format(new Date(), pattern);
    }

    public static String format(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    /**
     * 根据日期获取星座名称
     */
    public static String getAstrologyName(LocalDate date) {
        int month = date.getMonthValue();
        // Before the month's cutoff day the sign is at index month - 1, otherwise at index month.
        // In month 1 (cutoff 20), day 19 gives index 0 and day 20 gives index 1. In month 12
        // (cutoff 22), day 22 gives index 12.
        return date.getDayOfMonth() < ASTROLOGY_DAYS[month - 1] ? ASTROLOGY_NAMES[month - 1] : ASTROLOGY_NAMES[month];
    }

    /**
     * 根据年份获取生肖
     */
    public static String getChineseZodiac(int year) {
        // floorMod keeps the index in 0 to 11, even for years below 4. Year 16 gives index 0, the
        // first name; year 1 gives -3, which maps to 9.
        return ZODIAC_NAMES[Math.floorMod(year - 4, ZODIAC_NAMES.length)];
    }

    /**
     * 时间戳转系统时区的时间
     */
    public static LocalDateTime toLocalDateTime(long timeMillis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMillis), ZoneId.systemDefault());
    }

    public static Date from(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * 相对当前的时刻描述: 刚刚、N分钟前、N小时前、昨天, 再早则为日期
     */
    public static String getMomentTime(LocalDateTime dateTime) {
        LocalDateTime now = LocalDateTime.now();
        // A dateTime in the future gives negative minutes, so the result is "刚刚".
        long minutes = Duration.between(dateTime, now).toMinutes();
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            // Hours are truncated, so 150 minutes gives 2.
            return minutes / 60 + "小时前";
        }
        // This is reached only at 24 hours or more, so a time on yesterday's date that is less
        // than 24 hours old still shows hours. Just after midnight, a time 24 hours 20 minutes ago
        // falls on yesterday's date and gives "昨天".
        if (dateTime.toLocalDate().equals(now.toLocalDate().minusDays(1))) {
            return "昨天";
        }
        return dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    /**
     * 周岁
     */
    public static int getAge(LocalDate birthday) {
        // Period counts only completed years, so the day before a birthday still gives one year
        // fewer.
        return Period.between(birthday, LocalDate.now()).getYears();
    }

    /**
     * 时间段 [startTime, endTime) 是否包含该时刻
     */
    public static boolean isNowOn(TimeZone zoneTime, long nowMillis) {
        // The window is half-open, and a null window is never on.
        return Objects.nonNull(zoneTime) && zoneTime.getStartTime() <= nowMillis && nowMillis < zoneTime.getEndTime();
    }

    public static boolean anyOneIsNowOn(List<TimeZone> zoneTimes, long nowMillis) {
        return ListUtils.emptyIfNull(zoneTimes).stream().anyMatch(zone -> isNowOn(zone, nowMillis));
    }
}
