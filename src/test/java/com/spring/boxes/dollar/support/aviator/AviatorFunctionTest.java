package com.spring.boxes.dollar.support.aviator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableMap;

import org.junit.jupiter.api.Test;

class AviatorFunctionTest {

    @Test
    void stringFunctions() {
        assertEquals("ＡＢ１", AviatorInstance.execute("boxesUtils.toSBC(name)", ImmutableMap.of("name", "AB1")));
    }
}
