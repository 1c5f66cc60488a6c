package com.spring.boxes.dollar.support.aviator;

import com.google.common.collect.Lists;
import com.googlecode.aviator.annotation.Function;
import com.spring.boxes.dollar.DSBCUtils;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.JoiningUtils;
import com.spring.boxes.dollar.RateUtils;
import com.spring.boxes.dollar.ShuntUtils;
import com.spring.boxes.dollar.TimeUtils;
import com.spring.boxes.dollar.ValueUtils;
import com.spring.boxes.dollar.enums.GenderTypeEnum;
import com.spring.boxes.dollar.enums.WageTypeEnum;
import com.spring.boxes.dollar.support.CurrencyAmount;
import com.spring.boxes.dollar.support.EnumType;
import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.support.PairKey;
import com.spring.boxes.dollar.support.cryptor.IdEncryptor;
import com.spring.boxes.dollar.support.mutant.MutantSourcesType;
import com.spring.boxes.dollar.support.mutant.SourceMeta;
import com.spring.boxes.dollar.support.mutant.beans.sources.BeanSourceView;
import com.spring.boxes.dollar.support.mutant.beans.sources.DgsSourceView;
import com.spring.boxes.dollar.support.mutant.beans.sources.DubboSourceView;
import com.spring.boxes.dollar.support.mutant.beans.sources.HttpSourceView;
import com.spring.boxes.dollar.support.mutant.beans.sources.ReflexSourceView;
import com.spring.boxes.dollar.term.Priority;
import com.spring.boxes.dollar.term.RatePair;
import com.spring.boxes.dollar.term.TermShunt;
import com.spring.boxes.dollar.term.TimeZone;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.reflections.ReflectionUtils;

/**
 * @description: Aviator外部自定义函数
 */
@Slf4j
public class AviatorFunction {

    /**
     * 函数命名规则
     * 1、要求要简洁，清晰
     * 2、格式要求 [前缀][动词][实体] ; 比如 isPositiveNumber;getMeituanTuanGou;
     * 3、动词要求（is；has；can；get；format等等）
     */

    /**
     * 转半角的函数
     *
     * @param source
     * @return
     */
    @Function(rename = "toDBC")
    public static String toDBC(String source) {
        return DSBCUtils.toDBC(source);
    }

    /**
     * 转全角的函数
     *
     * @param source
     * @return
     */
    @Function(rename = "toSBC")
    public static String toSBC(String source) {
        return DSBCUtils.toSBC(source);
    }

    /**
     * 将日期按规定格式转成字符串
     *
     * @param pattern
     */
    @Function(rename = "nowFormat")
    public static String nowFormat(String pattern) {
        return TimeUtils.nowFormat(pattern);
    }

    /**
     * 将日期按规定格式转成字符串
     *
     * @param date
     * @param pattern
     */
    @Function(rename = "formatDate")
    public static String format(Date date, String pattern) {
        return TimeUtils.format(date, pattern);
    }

    /**
     * 将日期按规定格式转成字符串
     *
     * @param dateTime
     * @param pattern
     */
    @Function(rename = "formatLocalDateTime")
    public static String formatLocalDateTime(LocalDateTime dateTime, String pattern) {
        // Throws NullPointerException for a null dateTime and IllegalArgumentException for an
        // invalid pattern. The formatter is built anew on every call.
        return dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * 三目运算
     *
     * @param condition
     * @param trueVal
     * @param falseVal
     * @return
     */
    @Function(rename = "ternary")
    public static Object ternary(boolean condition, Object trueVal, Object falseVal) {
        // Both values arrive as ordinary arguments, so both are evaluated before the choice is
        // made. This does not short-circuit like the Java operator.
        return condition ? trueVal : falseVal;
    }

    /**
     * 获取当前系统时间（毫秒)
     *
     * @return long
     */
    @Function(rename = "nowTimeMillis")
    public static long nowTime() {
        // Milliseconds since the Unix epoch, which does not depend on the time zone.
        return System.currentTimeMillis();
    }

    /**
     * 根据日期获取星座名称
     *
     * @param dateTime 日期对象
     * @return 星座名称
     */
    @Function(rename = "getAstrologyName")
    public static String getAstrologyName(LocalDate dateTime) {
        return TimeUtils.getAstrologyName(dateTime);
    }

    /**
     * 根据年份获取生肖
     *
     * @param year 年份
     * @return 生肖
     */
    @Function(rename = "getChineseZodiac")
    public static String getChineseZodiac(int year) {
        return TimeUtils.getChineseZodiac(year);
    }

    /**
     * 这个时间戳所表示的时间
     *
     * @param timeMillis
     * @return
     */
    @Function(rename = "toLocalDateTime")
    public static LocalDateTime toLocalDateTime(long timeMillis) {
        return TimeUtils.toLocalDateTime(timeMillis);
    }

    /**
     * 这个时间所表示的时刻描述
     *
     * @param localDateTime
     * @return
     */
    @Function(rename = "toMomentTime")
    public static String getMomentTime(LocalDateTime localDateTime) {
        return TimeUtils.getMomentTime(localDateTime);
    }

    /**
     * @param birthday 出生日期
     * @return 出生日期对应的年龄
     */
    @Function(rename = "getAge")
    public static int getAge(LocalDate birthday) {
        return TimeUtils.getAge(birthday);
    }

    /**
     * 在当前时间是，判断时间段是否有效
     *
     * @param zoneTime
     * @return
     */
    @Function(rename = "isNowOn")
    public static boolean isNowOn(TimeZone zoneTime) {
        // The clock is read once per call, so the check is against the moment of evaluation.
        return TimeUtils.isNowOn(zoneTime, System.currentTimeMillis());
    }

    /**
     * 在当前时间是，判断时间段是否有效
     *
     * @param zoneTimes
     * @return
     */
    @Function(rename = "anyOneIsNowOn")
    public static boolean anyOneIsNowOn(List<TimeZone> zoneTimes) {
        // One clock reading is shared by every zone in the list, so all are judged against the
        // same instant.
        return TimeUtils.anyOneIsNowOn(zoneTimes, System.currentTimeMillis());
    }

    /**
     * 将list拼接到string
     * eg:数组->逗号分隔的字符串
     *
     * @param coll      任一集合
     * @param separator 分隔符
     * @return {@link String} 分隔字符串
     */
    @Function(rename = "joinList")
    public static <T> String joinList(List<T> coll,
                                      String separator) {
        return JoiningUtils.joinList(coll, separator);
    }

    /**
     * 将类似 a,b,c格式转成 [a,b,c]转成集合
     * <pre>
     * JoiningUtils.asLongList("a,b,c", ",")=[a,b,c]
     * JoiningUtils.asLongList("a-b-c", "-")=[a,b,c]
     * JoiningUtils.asLongList("a | b | c", "\\s*\\|\\s*")=[a,b,c]
     * </pre>
     *
     * @param source    原串
     * @param separator 分隔符
     * @return {@link List}
     */
    @Function(rename = "asLongList")
    public static List<Long> asLongList(String source,
                                        String separator) {
        return JoiningUtils.asLongList(source, separator);
    }

    /**
     * 将类似 a,b,c格式转成 [a,b,c]转成集合
     *
     * @param source    原串
     * @param separator 分隔符
     * @return {@link List}
     */
    @Function(rename = "asShortList")
    public static List<Short> asShortList(String source, String separator) {
        return JoiningUtils.asShortList(source, separator);
    }

    /**
     * 将类似 a,b,c格式转成 [a,b,c]转成集合
     *
     * @param source    原串
     * @param separator 分隔符
     * @return {@link List}
     */
    @Function(rename = "asIntegerList")
    public static List<Integer> asIntegerList(String source, String separator) {
        return JoiningUtils.asIntegerList(source, separator);
    }

    /**
     * 将类似 a,b,c格式转成 [a,b,c]转成集合
     *
     * @param source    原串
     * @param separator 分隔符
     * @return {@link List}
     */
    @Function(rename = "asFloatList")
    public static List<Float> asFloatList(String source, String separator) {
        return JoiningUtils.asFloatList(source, separator);
    }

    /**
     * 将类似 a,b,c格式转成 [a,b,c]转成集合
     *
     * @param source    原串
     * @param separator 分隔符
     * @return {@link List}
     */
    @Function(rename = "asDoubleList")
    public static List<Double> asDoubleList(String source, String separator) {
        return JoiningUtils.asDoubleList(source, separator);
    }

    /**
     * 将类似 a,b,c格式转成 [a,b,c]转成集合
     *
     * @param source    原串
     * @param separator 分隔符
     * @return {@link List}
     */
    @Function(rename = "asStringList")
    public static List<String> asStringList(String source, String separator) {
        return JoiningUtils.asStringList(source, separator);
    }

    /**
     * 将JSON串解析成Map
     *
     * @param source 串
     * @return {@link Map}
     */
    @Function(rename = "asMapFromJSON")
    public static Map<String, Object> asMapFromJSON(String source) {
        return JSONUtils.fromJSON(source);
    }

    /**
     * 字符串去空格
     *
     * @param str 输入
     * @return {@link String} 输出
     */
    @Function(rename = "trimToEmpty")
    public static String trimToEmpty(String str) {
        return StringUtils.trimToEmpty(str);
    }

    /**
     * 多个字符串拼接
     *
     * @param str1   字符串1
     * @param str2   字符串2
     * @param others 其他字符串
     * @return {@link String}
     */
    @Function(rename = "contacts")
    public static String contacts(String str1, String str2, String... others) {
        // String concatenation turns a null str1 or str2 into the text "null". Unlike append,
        // nulls are not skipped here.
        String string = str1 + str2;
        // With null or empty others, the result is just the first two joined.
        if (ArrayUtils.isEmpty(others)) {
            return string;
        }
        for (String temp : others) {
            // A null element of others is also appended as "null". Each += builds a new string.
            string += temp;
        }
        return string;
    }

    /**
     * int 值换成 的枚举名
     *
     * @param clazzName 枚举类型
     * @param value     0
     * @return {@link String} 枚举名
     */
    @Function(rename = "toEnumName")
    public static String toEnumName(String clazzName,
                                    int value) {
        return EnumType.getEnumName(clazzName, value);
    }

    /**
     * int 值换成 的枚举label
     *
     * @param clazzName 枚举类型
     * @param value     0
     * @return {@link String} 枚举label
     */
    @Function(rename = "toEnumLabel")
    public static String toEnumLabel(String clazzName,
                                     int value) {
        return EnumType.getEnumLabel(clazzName, value);
    }

    /**
     * 根据上下限获取，薪资的中文显示
     *
     * @param wageType 薪资类型
     * @param wageLow  最低薪资
     * @param wageHigh 最高薪资
     * @param wageNum  薪资月份数
     * @return 薪资
     */
    @Function(rename = "getWageLabel")
    public static String getWageLabel(int wageType,
                                      int wageLow,
                                      int wageHigh,
                                      int wageNum) {
        return WageTypeEnum.getWageLabel(wageType, wageLow, wageHigh, wageNum);
    }

    /**
     * 获取命中比例的值
     *
     * @param pairs 数组
     * @return 符合条件的比例值
     */
    @Function(rename = "getRatePair")
    public static <T> RatePair<T> getRatePair(List<RatePair<T>> pairs) {
        return RateUtils.getRatePair(pairs);
    }

    /**
     * 集合的大小
     *
     * @param obj 集合
     * @return {@link int}
     */
    @Function(rename = "collectionSize")
    public static int collectionSize(Object obj) {
        // Returns 0 for null. It accepts collections, maps, arrays, iterators and enumerations,
        // and throws IllegalArgumentException for any other type.
        return CollectionUtils.size(obj);
    }

    /**
     * 字符串转权重对象
     *
     * @param source
     * @return {@link Priority}
     */
    @Function(rename = "toPriority")
    public static Priority toPriority(String source) {
        // Blank text, including null, gives null rather than an empty Priority.
        if (StringUtils.isBlank(source)) {
            return null;
        }
        return JSONUtils.fromJSON(source, Priority.class);
    }

    /**
     * 字符串转详细的权重对象
     * eg:
     * [{"companyId":1,"groupId":10,"priority":2},{"companyId":2,"groupId":10,"priority":2}]
     * <p>
     * 组别-企业id-权重
     *
     * @param source
     * @return {@link List<Priority>}
     */
    @Function(rename = "toPriorityList")
    public static List<Priority> toPriorityList(String source) {
        // Blank input gives an empty mutable list, so scripts can iterate the result without a
        // null check.
        if (StringUtils.isBlank(source)) {
            return Lists.newArrayList();
        }
        return JSONUtils.fromJSON(source, List.class, Priority.class);
    }

    /**
     * 字符串转指定对象的集合
     *
     * @param source
     * @return {@link List}
     */
    @Function(rename = "toJsonList")
    public static List<?> formJsonList(String source, String clazzName) {
        // The blank check comes before the class lookup, so an empty source never needs a valid
        // clazzName.
        if (StringUtils.isBlank(source)) {
            return Lists.newArrayList();
        }
        Class<?> clazz = ReflectionUtils.forName(clazzName);
        return JSONUtils.fromJSON(source, List.class, clazz);
    }

    /**
     * 字符串转指定对象
     *
     * @param source
     * @return {@link Object}
     */
    @Function(rename = "toJsonObject")
    public static Object formJsonObject(String source, String clazzName) {
        if (StringUtils.isBlank(source)) {
            return Lists.newArrayList();
        }
        Class<?> clazz = ReflectionUtils.forName(clazzName);
        return JSONUtils.fromJSON(source, clazz);
    }

    /**
     * 字符串转指定键值类型的Map
     *
     * @param source
     * @return {@link Object}
     */
    @Function(rename = "toJsonObject")
    public static Object formJsonMap(String source, String keyClazzName, String valClazzName) {
        // Blank input gives an empty HashMap. The key and value class names are only resolved when
        // there is JSON to parse.
        if (StringUtils.isBlank(source)) {
            return new HashMap<>();
        }
        Class<?> keyClazz = ReflectionUtils.forName(keyClazzName);
        Class<?> valClazz = ReflectionUtils.forName(valClazzName);
        return JSONUtils.fromJSON(source, Map.class, keyClazz, valClazz);
    }

    /**
     * 取MAP中多个key的值
     *
     * @param source
     * @return {@link Map}
     */
    @SafeVarargs
    @Function(rename = "getMapValues")
    public static <K, V> Map<K, V> getMapValues(Map<K, V> source, K... keys) {
        return MoreStream.getMapValues(source, keys);
    }

    /**
     * 取MAP值
     *
     * @param source
     * @return key对应的值
     */
    @Function(rename = "getMapValue")
    public static <K, V> V getMapValue(Map<K, V> source, K key) {
        return MoreStream.getMapValue(source, key);
    }

    /**
     * 控制大小
     *
     * @param list  入参
     * @param count 个数
     * @return {@link List<T>} 返回
     */
    @Function(rename = "listLimit")
    public static <T> List<T> listLimit(List<T> list, int count) {
        return MoreStream.limit(list, count);
    }

    /**
     * 多个集合合并成一个集合
     *
     * @param colls
     * @param <T>
     * @return
     */
    @Function(rename = "listMerge")
    public static <T> List<T> listMerge(Collection<T>... colls) {
        return MoreStream.listMerge(colls);
    }

    /**
     * 将对象转成集合 wrapList
     *
     * @param one 1
     * @return {@link List<T>} 返回
     */
    @Function(rename = "listWrap")
    public static <T> List<T> listWrap(T one) {
        // A null value gives an empty list rather than a list holding one null, so collectionSize
        // of the result is 0.
        if (Objects.isNull(one)) {
            return Lists.newArrayList();
        }
        return Lists.newArrayList(one);
    }

    /**
     * 将对象转成 Map mapWrap
     *
     * @param key key
     * @param one 对象
     * @return {@link Map} 返回
     */
    @Function(rename = "mapWrap")
    public static <T> Map<String, T> mapWrap(String key, T one) {
        // A new HashMap is made on every call, so a null key or null value is accepted and callers
        // may modify the result.
        Map<String, T> map = new HashMap<>();
        map.put(key, one);
        return map;
    }

    /**
     * 拼装字符串
     *
     * @param key 参数
     * @return {@link String} 返回
     */
    @Function(rename = "append")
    public static String append(Object... key) {
        // A null or empty argument array gives the empty string, because ArrayUtils.getLength
        // treats null as length 0.
        if (ArrayUtils.getLength(key) == 0) {
            return "";
        }

        StringBuilder source = new StringBuilder();
        // Null arguments are dropped rather than appended as "null", so append(null, "a") gives
        // "a". Other values are added through their toString.
        Arrays.stream(key).filter(Objects::nonNull).forEach(source::append);
        return source.toString();
    }

    /**
     * id分流函数,
     *
     * @param config 分流配置
     * @param id     id
     * @return {@link boolean} 返回
     */
    @Function(rename = "isOnFor")
    public static boolean isOnFor(String config, long id) {
        return ShuntUtils.isOnFor(config, id);
    }

    /**
     * 常用场景，id分流函数,默认50%流量
     *
     * @param id id
     * @return {@link boolean} 返回
     */
    @Function(rename = "isOnHalf")
    public static boolean isOnHalf(long id) {
        // The shunt configuration is a fixed literal passed as is to ShuntUtils.isOnFor, which
        // reads it the same way as the config given to isOnFor.
        return ShuntUtils.isOnFor("100;0-49;;", id);
    }

    /**
     * 获取数组的第一个元素
     *
     * @param params
     * @return 第一个元素
     */
    @Function(rename = "getFirst")
    public static <T> T getFirst(List<T> params) {
        return MoreStream.getFirst(params);
    }

    /**
     * 获取数组的最后一个元素
     *
     * @param params
     * @return 最后一个元素
     */
    @Function(rename = "getLast")
    public static <T> T getLast(List<T> params) {
        return MoreStream.getLast(params);
    }

    /**
     * 集合去重
     *
     * @param params
     * @return {@link List<T>} 返回
     */
    @Function(rename = "distinct")
    public static <T> List<T> distinct(List<T> params) {
        return MoreStream.distinct(params);
    }

    /**
     * 跳过ID固定加密
     *
     * @param id
     * @return {@link String} 返回
     */
    @Function(rename = "skipEncryptId")
    public static String skipEncryptId(long id) {
        return IdEncryptor.skipEncryptId(id);
    }

    /**
     * 跳过ID固定解密
     *
     * @param encode
     * @return {@link long} 返回
     */
    @Function(rename = "skipDecryptId")
    public static long skipDecryptId(String encode) {
        return IdEncryptor.skipDecryptId(encode);
    }

    /**
     * 根据性别获取姓氏简称比如
     * 谭女士;廖先生
     *
     * @param realName 真实名字
     * @param gender   性别
     * @return {@link String} 返回
     */
    @Function(rename = "getAbbreviation")
    public static String getAbbreviation(String realName, int gender) {
        // Only GIRL maps to 女士. Every other gender value, including unknown ones, falls through to
        // 先生.
        if (StringUtils.isNotBlank(realName)) {
            if (GenderTypeEnum.GIRL.getValue() == gender) {
                return ValueUtils.val(realName.charAt(0)) + "女士";
            }
        }
        // A blank name, including null, gives the empty string. Otherwise only the first char of
        // the name is used before the title.
        return StringUtils.isBlank(realName) ? StringUtils.EMPTY : ValueUtils.val(realName.charAt(0)) + "先生";
    }

    /**
     * 获取配对KEY
     *
     * @param type
     * @param id
     * @return {@link String}
     */
    @Function(rename = "getPairKey")
    public static String getPairKey(String type, long id) {
        return PairKey.getKey(type, id);
    }

    /**
     * 获取配对ID
     *
     * @param key
     * @return {@link long}
     */
    @Function(rename = "getPairId")
    public static long getPairId(String key) {
        return PairKey.getId(key);
    }

    /**
     * 获取配对类型
     *
     * @param key
     * @return {@link String}
     */
    @Function(rename = "getPairType")
    public static String getPairType(String key) {
        return PairKey.getType(key);
    }

    /**
     * 获取外部变量源元数据
     *
     * @param source 元数据内容
     * @param type   源类型
     * @return {@link SourceMeta}
     */
    @Function(rename = "getMutantSourceMeta")
    public static SourceMeta getMutantSourceMeta(String source, String type) {
        // Both the type and the content must be non-blank. If either is blank or null, the result
        // is null.
        if (StringUtils.isBlank(type) || StringUtils.isBlank(source)) {
            return null;
        }
        // The type is matched case-insensitively against each MutantSourcesType name. The first
        // match picks the view class the JSON is bound to, and an unknown type gives null.
        if (MutantSourcesType.DGS.getName().equalsIgnoreCase(type)) {
            return JSONUtils.fromJSON(source, DgsSourceView.class);
        }
        if (MutantSourcesType.BEAN.getName().equalsIgnoreCase(type)) {
            return JSONUtils.fromJSON(source, BeanSourceView.class);
        }
        if (MutantSourcesType.REFLEX.getName().equalsIgnoreCase(type)) {
            return JSONUtils.fromJSON(source, ReflexSourceView.class);
        }
        if (MutantSourcesType.DUBBO.getName().equalsIgnoreCase(type)) {
            return JSONUtils.fromJSON(source, DubboSourceView.class);
        }
        if (MutantSourcesType.HTTP.getName().equalsIgnoreCase(type)) {
            return JSONUtils.fromJSON(source, HttpSourceView.class);
        }
        return null;
    }

    /**
     * 获取分流信息集合
     *
     * @param source
     * @return {@link List<TermShunt>}
     */
    @Function(rename = "getTermShunts")
    public static List<TermShunt> getTermShunts(String source) {
        // Blank input gives an empty list instead of null.
        if (StringUtils.isBlank(source)) {
            return Lists.newArrayList();
        }

        return JSONUtils.fromJSON(source, List.class, TermShunt.class);
    }

    /**
     * 获取金额变动视图(旋转栈逻辑)
     *
     * @param balance0 第0
     * @param balance1 第1
     * @param balance2 第2
     * @return {@link long}
     */
    @Function(rename = "getCurrentAmount")
    public static long getCurrentAmount(long balance0, long balance1, long balance2, int cycleVal) {
        // The three balances and cycleVal are passed to CurrencyAmount in this order. Keep the
        // order when editing, because the balances share one type and a swap would still compile.
        return CurrencyAmount.getCurrentAmount(balance0, balance1, balance2, cycleVal);
    }

    /**
     * 获取即将过期金额(旋转栈逻辑)
     *
     * @param balance0 第0
     * @param balance1 第1
     * @param balance2 第2
     * @return {@link long}
     */
    @Function(rename = "getExpiringAmount")
    public static long getExpiringAmount(long balance0, long balance1, long balance2, int cycleVal) {
        // The same argument order as getCurrentAmount applies here.
        return CurrencyAmount.getExpiringAmount(balance0, balance1, balance2, cycleVal);
    }
}
