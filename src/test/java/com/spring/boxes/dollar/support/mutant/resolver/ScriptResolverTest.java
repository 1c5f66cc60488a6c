/*
 * Checks that the Groovy, MVEL2 and QLExpress resolvers each run the command in a ScriptSupply
 * with the source map's keys as variables, and return the map that the script builds. Each one
 * must refuse a null supply or a blank command with IllegalArgumentException.
 */
package com.spring.boxes.dollar.support.mutant.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableMap;
import com.spring.boxes.dollar.support.mutant.Resolver;
import com.spring.boxes.dollar.support.mutant.augment.ScriptSupply;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ScriptResolverTest {

    /**
     * In every engine, price 4 * count 3 gives the expected total of 12.
     */
    private static final Map<String, Object> SOURCE = ImmutableMap.of("price", 4, "count", 3);

    @Test
    void enginesRunTheCommandOverTheSource() {
        // Each engine uses its own map syntax. The QLExpress script builds a HashMap explicitly
        // and returns it.
        assertEquals(ImmutableMap.of("total", 12), new GroovyResolver().revolver(SOURCE, new ScriptSupply("[total: price * count]")));
        assertEquals(ImmutableMap.of("total", 12), new Mvel2Resolver().revolver(SOURCE, new ScriptSupply("['total' : price * count]")));
        assertEquals(ImmutableMap.of("total", 12), new QLExpressResolver().revolver(SOURCE,
                new ScriptSupply("m = new HashMap(); m.put('total', price * count); return m;")));
    }

    @Test
    void missingSupplyOrBlankCommandIsRefused() {
        for (Resolver<ScriptSupply> resolver : java.util.Arrays.asList(new GroovyResolver(), new Mvel2Resolver(), new QLExpressResolver())) {
            assertThrows(IllegalArgumentException.class, () -> resolver.revolver(SOURCE, null));
            // A command made only of whitespace counts as blank.
            assertThrows(IllegalArgumentException.class, () -> resolver.revolver(SOURCE, new ScriptSupply(" ")));
        }
    }
}
