/*
 * Checks AviScriptExecutor, which evaluates an Aviator script after filling its variables from the
 * source map. The variable kinds here are static values, direct source keys, JsonPath lookups and
 * mutant mappings, and a mutant variable needs a MutantAction. The shared source holds price 10,
 * order.count 3 and profile.level 2.
 */
package com.spring.boxes.dollar.support.aviator.aviplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.spring.boxes.dollar.support.mutant.Arguments;
import com.spring.boxes.dollar.support.mutant.MutantAction;
import com.spring.boxes.dollar.support.mutant.MutantArgument;
import com.spring.boxes.dollar.support.mutant.MutantResolverFactory;
import com.spring.boxes.dollar.support.mutant.augment.FieldMap;
import com.spring.boxes.dollar.support.mutant.augment.MutantMapping;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AviScriptExecutorTest {

    /**
     * 调用方的变脸动作: 映射实例 7 把 profile.level 映射为 level
     */
    private static final MutantAction MUTANT_ACTION = new MutantAction() {
        // Reads the argument's own source data, not the sourceData parameter, and maps
        // profile.level to level through the FLAT resolver's output side.
        @Override
        public Map<String, Object> getMutantData(Map<String, Object> sourceData, MutantArgument argument) {
            MutantMapping mapping = new MutantMapping();
            mapping.setOutputType("ANALYSE");
            mapping.setOutputMapList(Collections.singletonList(FieldMap.builder().sourceName("profile.level").targetName("level").build()));
            return MutantResolverFactory.getDataResolver("FLAT").revolver(argument.getSourceData(), Arguments.toOutputResolverArgument(mapping, null));
        }

        @Override
        public Map<Long, Map<String, Object>> getMutantData(Map<String, Object> sourceData, List<MutantArgument> arguments) {
            // Keys each argument's mapped result by its mutant id; duplicate ids would make toMap
            // throw.
            return arguments.stream().collect(Collectors.toMap(MutantArgument::getMutantId, argument -> getMutantData(sourceData, argument)));
        }
    };

    /**
     * Builds a fresh mutable map for each test, so no test sees another's changes.
     */
    private static Map<String, Object> source() {
        Map<String, Object> source = new HashMap<>();
        source.put("price", 10);
        source.put("order", Collections.singletonMap("count", 3));
        source.put("profile", Collections.singletonMap("level", 2));
        return source;
    }

    @Test
    void executesWithConfiguredVariables() {
        List<AviVariable> variables = Arrays.asList(new AviVariable("discount", "static", 5), new AviVariable("price", "direct", null),
                new AviVariable("count", "jsonpath", "$.order.count"), new AviVariable("level", "mutant", 7L),
                new AviVariable("unused", "static", 1));
        // price 10, count 3 from $.order.count, and level 2 from the mutant mapping give 10 * 3 *
        // 2 - 5 - 5 = 50. The unused variable has no effect.
        assertEquals(50L, new AviScriptExecutor(MUTANT_ACTION).execute("price * count * level - discount - 5", source(), variables));
        // With null variables, price is still read from the source: 10 + 1 = 11L.
        assertEquals(11L, new AviScriptExecutor().execute("price + 1", source(), null));
    }

    @Test
    void jsonpathThatFindsNothingLeavesTheVariableUnset() {
        List<AviVariable> variables = Collections.singletonList(new AviVariable("count", "jsonpath", "$.order.missing"));
        // A JsonPath that matches nothing leaves count undefined, so it compares equal to nil.
        assertEquals(true, new AviScriptExecutor().execute("count == nil", source(), variables));
    }

    @Test
    void mutantVariableWithoutActionIsRefused() {
        List<AviVariable> variables = Collections.singletonList(new AviVariable("level", "mutant", 7L));
        // A mutant variable without a MutantAction fails with IllegalArgumentException instead of
        // yielding nil.
        assertThrows(IllegalArgumentException.class, () -> new AviScriptExecutor().execute("level", source(), variables));
    }
}
