/*
 * Checks how the resolvers that MutantResolverFactory returns by name (FLAT, MIX) build a target
 * map from one source map according to a MutantMapping. For input type ANALYSE, field maps copy
 * values from dotted source paths to dotted target paths, and "[]" marks list elements. For
 * THROUGH, the source object itself comes back. The mapping helper adds a constant argument
 * channel="app" and an internal argument token, whose value comes from the map handed to
 * Arguments.toInputResolverArgument.
 */
package com.spring.boxes.dollar.support.mutant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableMap;
import com.spring.boxes.dollar.support.mutant.augment.FieldMap;
import com.spring.boxes.dollar.support.mutant.augment.FieldType;
import com.spring.boxes.dollar.support.mutant.augment.MutantMapping;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MutantResolverTest {

    /**
     * Shared and never changed. The assertSame cases depend on getting this exact instance back.
     */
    private static final Map<String, Object> SOURCE = ImmutableMap.of(
            "user", ImmutableMap.of("name", "tom", "age", 30),
            "items", Arrays.asList(ImmutableMap.of("id", 1, "price", 5), ImmutableMap.of("id", 2, "price", 7)),
            "a", 3, "b", 9);

    private static FieldMap map(String sourceName, String targetName) {
        return FieldMap.builder().sourceName(sourceName).targetName(targetName).build();
    }

    /**
     * Field maps are kept in the order given. Every mapping carries the constant channel "app" and
     * the internal token with no default value.
     */
    private static MutantMapping mapping(String inputType, FieldMap... inputMaps) {
        MutantMapping mapping = new MutantMapping();
        mapping.setInputType(inputType);
        mapping.setInputMapList(Arrays.asList(inputMaps));
        mapping.setConstantArgs(Collections.singletonList(new FieldType("channel", "String", false, "app", "", 0)));
        mapping.setInternalArgs(Collections.singletonList(new FieldType("token", "String", false, null, "", 0)));
        return mapping;
    }

    /**
     * Every call supplies the token value "t-1" as an internal value.
     */
    private static Map<String, Object> resolve(String resolver, MutantMapping mapping) {
        return MutantResolverFactory.getDataResolver(resolver)
                .revolver(SOURCE, Arguments.toInputResolverArgument(mapping, ImmutableMap.of("token", "t-1")));
    }

    @Test
    void analyseBuildsTargetWithFlatAndMix() {
        // "items[]" to "goods[]" followed by "items[].id" to "goods[].sku" yields two goods
        // entries with sku 1 and 2, and price is dropped. The channel and token values both land
        // under meta.
        MutantMapping mapping = mapping("ANALYSE", map("user.name", "name"), map("items[]", "goods[]"),
                map("items[].id", "goods[].sku"), map("channel", "meta.channel"), map("token", "meta.token"));
        Map<String, Object> expected = ImmutableMap.of("name", "tom",
                "goods", Arrays.asList(ImmutableMap.of("sku", 1), ImmutableMap.of("sku", 2)),
                "meta", ImmutableMap.of("channel", "app", "token", "t-1"));
        assertEquals(expected, resolve("FLAT", mapping));
        assertEquals(expected, resolve("MIX", mapping));

        // The internal argument named channel, given "web", clashes with the constant channel
        // "app". The expected "app" shows that the constant wins in both resolvers.
        MutantMapping shadowed = mapping("ANALYSE", map("channel", "channel"));
        shadowed.setInternalArgs(Collections.singletonList(new FieldType("channel", "String", false, null, "", 0)));
        for (String resolver : Arrays.asList("FLAT", "MIX")) {
            assertEquals(ImmutableMap.of("channel", "app"), MutantResolverFactory.getDataResolver(resolver)
                    .revolver(SOURCE, Arguments.toInputResolverArgument(shadowed, ImmutableMap.of("channel", "web"))));
        }
    }

    @Test
    void mixEvaluatesFieldExpressionWhereFlatTakesTheValue() {
        // The source name "a,b" lists two source fields, and the expression combines them.
        FieldMap biggest = FieldMap.builder().sourceName("a,b").targetName("biggest").expression("max(a,b)").build();
        // MIX evaluates max(3, 9) = 9. FLAT ignores the expression and gives 3, the value of a.
        assertEquals(ImmutableMap.of("biggest", 9), resolve("MIX", mapping("ANALYSE", biggest)));
        assertEquals(ImmutableMap.of("biggest", 3), resolve("FLAT", mapping("ANALYSE", biggest)));
    }

    @Test
    void throughGivesTheSourceBackAndUnknownResolverIsRefused() {
        // THROUGH returns the very same SOURCE instance even when field maps are present, and so
        // does a mapping built with no settings at all.
        assertSame(SOURCE, resolve("FLAT", mapping("THROUGH", map("user.name", "name"))));
        assertSame(SOURCE, resolve("FLAT", MutantMapping.builder().build()));
        assertThrows(RuntimeException.class, () -> MutantResolverFactory.getDataResolver("DEEP"));
    }

    @Test
    void outputArgumentReadsTheOutputType() {
        // The input type is THROUGH, but the output argument reads the output type ANALYSE and the
        // output map list, so user.age 30 is copied to age.
        MutantMapping mapping = mapping("THROUGH");
        mapping.setOutputType("ANALYSE");
        mapping.setOutputMapList(Collections.singletonList(map("user.age", "age")));
        Map<String, Object> output = MutantResolverFactory.getDataResolver("MIX")
                .revolver(SOURCE, Arguments.toOutputResolverArgument(mapping, null));
        assertEquals(ImmutableMap.of("age", 30), output);
    }
}
