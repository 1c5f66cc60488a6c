/*
 * Checks the helper namespaces exposed to Aviator expressions, mostly through the shared
 * AviatorInstance by evaluating one expression against a small env. Many cases gather several
 * calls into one seq.list so that a single list assertion compares all results in order. Some
 * rules are checked by calling AviatorFunction's static methods directly: blank input, regex
 * separators, shunt config parsing, calendar boundaries, id round trips, rotating balances and
 * weighted selection. Whole-number results of Aviator calls come back as Long, while values inside
 * returned Java collections keep their own types. Many expected values therefore mix 3L and 3.
 */
package com.spring.boxes.dollar.support.aviator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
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
import java.time.Year;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AviatorFunctionTest {

    /**
     * Builds the env from alternating key and value arguments. The count must be even and each key
     * must be a String; otherwise the loop throws an index or cast exception.
     */
    private static Object run(String expression, Object... keyValues) {
        Map<String, Object> env = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            env.put((String) keyValues[i], keyValues[i + 1]);
        }
        return AviatorInstance.execute(expression, env);
    }

    @Test
    void instanceCompilesValidatesAndRegistersNamespaces() {
        // An incomplete expression and a blank one are both invalid, and compile returns null
        // instead of throwing.
        assertFalse(AviatorInstance.isValid("a + "));
        assertFalse(AviatorInstance.isValid(" "));
        assertTrue(AviatorInstance.isValid("a + 1"));
        assertNull(AviatorInstance.compile("a + "));
        // Aviator's integer arithmetic yields a Long, so 2 + 1 is 3L.
        assertEquals(3L, AviatorInstance.compile("a + 1").execute(ImmutableMap.of("a", 2)));
        Date date = new Date(0);
        // One expression calls each registered commons namespace; the array of length 2 and the
        // three-element list give the counts 2L and 3L.
        assertEquals(Arrays.asList("AB", "900150983cd24fb0d6963f7d28e17f72", 12L, "1970", 2L, 3L),
                run("seq.list(stringUtils.upperCase(s), digestUtils.md5Hex('abc'), numberUtils.toInt('12'),"
                                + " dateFormatUtils.format(d, 'yyyy'), arrayUtils.getLength(arr), collectionUtils.size(l))",
                        "s", "ab", "d", date, "arr", new int[2], "l", Arrays.asList(1, 2, 3)));
        // One day after the epoch is 24 * 60 * 60 * 1000 = 86,400,000 ms.
        assertEquals(86_400_000L, ((Date) run("dateUtils.addDays(d, 1)", "d", date)).getTime());
    }

    @Test
    void stringFunctions() {
        assertEquals(Arrays.asList("AB 1", "ＡＢ　１", "x", "abc", "ab1", "谭女士", "廖先生", "no"),
                run("seq.list(boxesUtils.toDBC(full), boxesUtils.toSBC(half), boxesUtils.trimToEmpty(' x '),"
                                + " boxesUtils.contacts('a', 'b', seq.array(java.lang.String, 'c')),"
                                + " boxesUtils.append(seq.array(java.lang.Object, 'a', nil, 'b', 1)),"
                                + " boxesUtils.getAbbreviation('谭静', 2), boxesUtils.getAbbreviation('廖明', 1),"
                                + " boxesUtils.ternary(1 > 2, 'yes', 'no'))",
                        "full", "ＡＢ　１", "half", "AB 1"));
        // An empty name gives an empty abbreviation rather than null.
        assertEquals("", run("boxesUtils.getAbbreviation('', 2)"));
    }

    @Test
    void timeFunctions() {
        long now = System.currentTimeMillis();
        // on spans one minute either side of now, so it is active. off ended a minute ago, so it
        // is not. anyOneIsNowOn over [off, on] is therefore true.
        TimeZone on = new TimeZone(now - 60_000, now + 60_000);
        TimeZone off = new TimeZone(now - 120_000, now - 60_000);
        // A time 5 min 10 s ago is expected to read as five minutes ago, and a birthday exactly 20
        // years back gives age 20L. The year assertion uses Year.now, so it holds in any year.
        assertEquals(Arrays.asList(String.valueOf(Year.now().getValue()), "1970-01-01", "2024-05-06 07:08", true,
                        "白羊座", "鼠", LocalDateTime.of(2024, 5, 6, 7, 8), "5分钟前", 20L, true, false, true),
                run("seq.list(boxesUtils.nowFormat('yyyy'), boxesUtils.formatDate(d, 'yyyy-MM-dd'),"
                                + " boxesUtils.formatLocalDateTime(ldt, 'yyyy-MM-dd HH:mm'), boxesUtils.nowTimeMillis() >= now,"
                                + " boxesUtils.getAstrologyName(day), boxesUtils.getChineseZodiac(2020),"
                                + " boxesUtils.toLocalDateTime(ms), boxesUtils.toMomentTime(before),"
                                + " boxesUtils.getAge(birthday), boxesUtils.isNowOn(on), boxesUtils.isNowOn(off),"
                                + " boxesUtils.anyOneIsNowOn(zones))",
                        "d", localMidnight1970(), "ldt", LocalDateTime.of(2024, 5, 6, 7, 8, 9), "now", now,
                        "day", LocalDate.of(2024, 4, 1), "ms", com.spring.boxes.dollar.TimeUtils.from(LocalDateTime.of(2024, 5, 6, 7, 8)).getTime(),
                        "before", LocalDateTime.now().minusMinutes(5).minusSeconds(10), "birthday", LocalDate.now().minusYears(20),
                        "on", on, "off", off, "zones", Arrays.asList(off, on)));
    }

    /**
     * Clearing the calendar zeroes the time fields, giving local midnight on 1970-01-01.
     * Formatting in the default zone then prints that date whatever the zone offset, which new
     * Date(0) would not guarantee.
     */
    private static Date localMidnight1970() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1970, Calendar.JANUARY, 1);
        return calendar.getTime();
    }

    @Test
    void joiningFunctions() {
        // The separator argument is a regular expression. The pipe pattern absorbs the spaces
        // around each pipe, and in 'a, ,b' the blank middle piece is dropped, leaving a and b.
        assertEquals(Arrays.asList("1-2-3", Arrays.asList(1L, 2L, 3L), Arrays.asList((short) 4, (short) 5),
                        Arrays.asList(6, 7), Arrays.asList(1.5f, 2f), Arrays.asList(2.5d, 3d), Arrays.asList("a", "b")),
                run("seq.list(boxesUtils.joinList(l, '-'), boxesUtils.asLongList('1 | 2 |3', pipe), boxesUtils.asShortList('4,5', ','),"
                                + " boxesUtils.asIntegerList('6;7', ';'), boxesUtils.asFloatList('1.5,2', ','),"
                                + " boxesUtils.asDoubleList('2.5 3', ' '), boxesUtils.asStringList('a, ,b', ','))",
                        "l", Arrays.asList(1, 2, 3), "pipe", "\\s*\\|\\s*"));
    }

    @Test
    void jsonFunctions() {
        // A JSON object becomes a map whose nested array becomes a list.
        assertEquals(ImmutableMap.of("a", 1, "b", Arrays.asList("x")), run("boxesUtils.asMapFromJSON(s)", "s", "{\"a\":1,\"b\":[\"x\"]}"));
        assertEquals(new Priority(1, 10, 2), run("boxesUtils.toPriority(s)", "s", "{\"companyId\":1,\"groupId\":10,\"priority\":2}"));
        assertEquals(Arrays.asList(new Priority(1, 10, 2), new Priority(2, 10, 3)), run("boxesUtils.toPriorityList(s)",
                "s", "[{\"companyId\":1,\"groupId\":10,\"priority\":2},{\"companyId\":2,\"groupId\":10,\"priority\":3}]"));
        // toJsonList takes the element type as a fully qualified class name string.
        assertEquals(Arrays.asList(new TermShunt("home", "100;0-49;;")), run("boxesUtils.toJsonList(s, 'com.spring.boxes.dollar.term.TermShunt')",
                "s", "[{\"name\":\"home\",\"config\":\"100;0-49;;\"}]"));
        assertEquals(new TimeZone(1, 2), run("boxesUtils.toJsonObject(s, 'com.spring.boxes.dollar.term.TimeZone')",
                "s", "{\"startTime\":1,\"endTime\":2}"));
        // With two class names, the JSON is read as a map with those key and value types, so the
        // number 1 becomes 1L.
        assertEquals(ImmutableMap.of("a", 1L), run("boxesUtils.toJsonObject(s, 'java.lang.String', 'java.lang.Long')", "s", "{\"a\":1}"));
        assertEquals(Arrays.asList(new TermShunt("home", "10;0-4;;")), run("boxesUtils.getTermShunts(s)",
                "s", "[{\"name\":\"home\",\"config\":\"10;0-4;;\"}]"));
        // The same metadata JSON is read into a different view per source type. The type match
        // ignores case ('bean' gives a BeanSourceView), and an unsupported type such as GRPC gives
        // null.
        String meta = "{\"sourceId\":3,\"serverName\":\"userService\",\"queryKey\":\"q\",\"methodName\":\"find\",\"url\":\"/users\",\"method\":\"GET\"}";
        assertEquals(Arrays.asList(new DgsSourceView(3, "q", null), new BeanSourceView(3, "userService", null),
                        new ReflexSourceView(3, "userService", "find", Lists.newArrayList(), null),
                        new DubboSourceView(3, "userService", "find", Lists.newArrayList(), null, null),
                        new HttpSourceView(3, "/users", "GET", null), null),
                run("seq.list(boxesUtils.getMutantSourceMeta(s, 'DGS'), boxesUtils.getMutantSourceMeta(s, 'bean'),"
                        + " boxesUtils.getMutantSourceMeta(s, 'REFLEX'), boxesUtils.getMutantSourceMeta(s, 'DUBBO'),"
                        + " boxesUtils.getMutantSourceMeta(s, 'HTTP'), boxesUtils.getMutantSourceMeta(s, 'GRPC'))", "s", meta));
    }

    @Test
    void enumFunctions() {
        // Enum lookups take the enum class by name and a numeric code. An unmatched code 99 gives
        // null, and the wage label falls back to "面议" for the code 9 case.
        assertEquals(Arrays.asList("DGS", "BEAN", null, "8000-12000元/月·13薪", "面议"),
                run("seq.list(boxesUtils.toEnumName(c, 2), boxesUtils.toEnumLabel(c, 3), boxesUtils.toEnumName(c, 99),"
                                + " boxesUtils.getWageLabel(3, 8000, 12000, 13), boxesUtils.getWageLabel(9, 1, 2, 12))",
                        "c", "com.spring.boxes.dollar.support.mutant.MutantSourcesType"));
    }

    @Test
    void collectionFunctions() {
        Map<String, Object> map = ImmutableMap.of("a", 1, "b", 2, "c", 3);
        List<Integer> list = Arrays.asList(3, 1, 3, 2);
        // getMapValues keeps only keys present in the map, so 'z' is dropped. distinct keeps
        // first-occurrence order, giving [3, 1, 2]. listMerge appends the Aviator literal 9 as 9L.
        // With rates 0 and 5, only the rate-5 pair can be picked.
        assertEquals(Arrays.asList(4L, ImmutableMap.of("a", 1, "c", 3), 2L, Arrays.asList(3, 1), Arrays.asList(3, 1, 3, 2, 9L),
                        Arrays.asList("x"), ImmutableMap.of("k", "x"), 3L, 2L, Arrays.asList(3, 1, 2), new RatePair<>(5, "win")),
                run("seq.list(boxesUtils.collectionSize(l), boxesUtils.getMapValues(m, seq.array(java.lang.Object, 'a', 'c', 'z')),"
                                + " boxesUtils.getMapValue(m, 'b'), boxesUtils.listLimit(l, 2),"
                                + " boxesUtils.listMerge(seq.array(java.util.Collection, l, seq.list(9))), boxesUtils.listWrap('x'),"
                                + " boxesUtils.mapWrap('k', 'x'), boxesUtils.getFirst(l), boxesUtils.getLast(l), boxesUtils.distinct(l),"
                                + " boxesUtils.getRatePair(pairs))",
                        "l", list, "m", map, "pairs", Arrays.asList(new RatePair<>(0, "lose"), new RatePair<>(5, "win"))));
    }

    @Test
    void shuntFunctions() {
        // The cases read the config as modulus;ranges;...: with 10;0-4, 13 leaves remainder 3 (on)
        // and 17 leaves 7 (off). isOnHalf splits at 150, with 149 on and 150 off.
        assertEquals(Arrays.asList(true, false, true, false),
                run("seq.list(boxesUtils.isOnFor('10;0-4;;', 13), boxesUtils.isOnFor('10;0-4;;', 17),"
                        + " boxesUtils.isOnHalf(149), boxesUtils.isOnHalf(150))"));
    }

    @Test
    void idAndKeyFunctions() {
        // The encrypted form must differ from the plain id; the round trip back to 12345 is
        // checked in the next assertion.
        String encrypted = (String) run("boxesUtils.skipEncryptId(12345)");
        assertNotEquals("12345", encrypted);
        // Pair keys join the type and id with an underscore, and parsing 'user_7' recovers 7L and
        // 'user'.
        assertEquals(Arrays.asList(12345L, "user_7", 7L, "user"),
                run("seq.list(boxesUtils.skipDecryptId(e), boxesUtils.getPairKey('user', 7),"
                        + " boxesUtils.getPairId('user_7'), boxesUtils.getPairType('user_7'))", "e", encrypted));
    }

    @Test
    void rotatingBalanceFunctions() {
        // For cycle 4, the current slot is 4 mod 3 = 1 (20) and the previous one is slot 0 (10),
        // so 30 is available and 10 is expiring.
        assertEquals(Arrays.asList(30L, 10L),
                run("seq.list(boxesUtils.getCurrentAmount(10, 20, 30, 4), boxesUtils.getExpiringAmount(10, 20, 30, 4))"));
    }

    @Test
    void jsonRulesForBlankSources() {
        // Blank or null sources give null, an empty map or an empty list instead of a parse error,
        // and a blank source type gives null.
        assertNull(AviatorFunction.toPriority(" "));
        assertEquals(new HashMap<>(), run("boxesUtils.toJsonObject(' ', 'java.lang.String', 'java.lang.Long')"));
        assertTrue(AviatorFunction.toPriorityList("").isEmpty());
        assertTrue(AviatorFunction.getTermShunts(null).isEmpty());
        assertNull(AviatorFunction.getMutantSourceMeta("{}", " "));
    }

    @Test
    void separatorsAreRegularExpressions() {
        // The dot separator must be escaped because it is a regex; the empty piece between the two
        // dots is dropped.
        assertEquals(Arrays.asList("a", "b", "c"), AviatorFunction.asStringList("a.b..c", "\\."));
        // A separator pattern that also eats the whitespace, together with the trimmed outer
        // spaces, yields plain 1 and 2.
        assertEquals(Arrays.asList(1L, 2L), AviatorFunction.asLongList(" 1 ,2 ", "\\s*,\\s*"));
        assertTrue(AviatorFunction.asIntegerList(" ", ",").isEmpty());
    }

    @Test
    void shuntConfigRangesAndIdLists() {
        // Modulus 100 with buckets 0-9 and 50-59, then 77 and 55 as extra fields. The cases show
        // that 77 is switched on even though it is outside both buckets, and 55 is switched off
        // even though its remainder is inside 50-59.
        String config = "100;0-9,50-59;77;55";
        // 109 mod 100 = 9 falls in 0-9, and 252 mod 100 = 52 falls in 50-59, while 20 is in
        // neither.
        assertTrue(AviatorFunction.isOnFor(config, 109));
        assertTrue(AviatorFunction.isOnFor(config, 252));
        assertFalse(AviatorFunction.isOnFor(config, 20));
        assertTrue(AviatorFunction.isOnFor(config, 77));
        assertFalse(AviatorFunction.isOnFor(config, 55));
        // A config with no buckets and a blank config are both off for any id.
        assertFalse(AviatorFunction.isOnFor("100;;;", 0));
        assertFalse(AviatorFunction.isOnFor(" ", 0));
    }

    @Test
    void astrologyAndZodiacBoundaries() {
        // Each pair sits on one side of a sign boundary, so both neighbouring days of a cusp are
        // checked. The year 2023 is fixed because only month and day matter.
        String[][] signs = {{"01-19", "摩羯座"}, {"01-20", "水瓶座"}, {"02-18", "水瓶座"}, {"02-19", "双鱼座"}, {"03-20", "双鱼座"},
                {"03-21", "白羊座"}, {"06-21", "双子座"}, {"06-22", "巨蟹座"}, {"12-21", "射手座"}, {"12-22", "摩羯座"}};
        for (String[] sign : signs) {
            assertEquals(sign[1], AviatorFunction.getAstrologyName(LocalDate.parse("2023-" + sign[0])), sign[0]);
        }
        // Zodiac years repeat every 12, so 1900 and 2020, which are 120 apart, both give the same
        // sign.
        assertEquals(Arrays.asList("猪", "鼠", "牛", "鼠", "龙"), Arrays.asList(AviatorFunction.getChineseZodiac(2019),
                AviatorFunction.getChineseZodiac(2020), AviatorFunction.getChineseZodiac(2021),
                AviatorFunction.getChineseZodiac(1900), AviatorFunction.getChineseZodiac(2024)));
    }

    @Test
    void skip32RoundTrip() {
        // The round trip must hold from 0 up to 4294967295, the largest unsigned 32-bit value.
        for (long id : new long[]{0L, 1L, 2L, 987654321L, 4294967295L}) {
            assertEquals(id, AviatorFunction.skipDecryptId(AviatorFunction.skipEncryptId(id)));
        }
        assertNotEquals(AviatorFunction.skipEncryptId(1L), AviatorFunction.skipEncryptId(2L));
    }

    @Test
    void rotatingBalanceForEachSlot() {
        // With floorMod, cycle 0 pairs slot 0 (10) with slot 2 (30): 40 current, 30 expiring.
        // Cycle 1 gives 20 + 10 = 30 with 10 expiring, and cycle 2 gives 30 + 20 = 50 with 20
        // expiring.
        assertEquals(Arrays.asList(40L, 30L, 30L, 10L, 50L, 20L), Arrays.asList(
                AviatorFunction.getCurrentAmount(10, 20, 30, 0), AviatorFunction.getExpiringAmount(10, 20, 30, 0),
                AviatorFunction.getCurrentAmount(10, 20, 30, 1), AviatorFunction.getExpiringAmount(10, 20, 30, 1),
                AviatorFunction.getCurrentAmount(10, 20, 30, 2), AviatorFunction.getExpiringAmount(10, 20, 30, 2)));
    }

    @Test
    void weightedSelectionNeverPicksZeroRate() {
        List<RatePair<String>> pairs = Arrays.asList(new RatePair<>(0, "a"), new RatePair<>(3, "b"), new RatePair<>(0, "c"), new RatePair<>(1, "d"));
        // Repeats the random draw 200 times so that a zero-rate pick would very likely show up.
        for (int i = 0; i < 200; i++) {
            String value = AviatorFunction.getRatePair(pairs).getValue();
            assertTrue("b".equals(value) || "d".equals(value), value);
        }
        // When every rate is zero, nothing can be chosen and the result is null.
        assertNull(AviatorFunction.getRatePair(Arrays.asList(new RatePair<>(0, "a"))));
    }
}
