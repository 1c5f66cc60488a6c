/*
 * GraphQL coercing for a Map-typed scalar. Fetched results and variable inputs are cast straight
 * to Map. Inline query literals are accepted only as object literals, and the extended-scalars
 * Object coercing converts them.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import graphql.language.ObjectValue;
import graphql.scalars.ExtendedScalars;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * 自定义visual ScaLar 类型： Map
 */
@Slf4j
public class MapScalar implements Coercing<Map, Map> {

    /**
     * Delegate taken from the graphql-java extended scalars; it is reused only to turn an
     * ObjectValue literal tree into a Java map.
     */
    private final Coercing<Object, Object> objectCoercing = ExtendedScalars.Object.getCoercing();

    @Override
    public Map serialize(Object dataFetcherResult) throws CoercingSerializeException {
        // No conversion happens here: the fetched value must already be a Map and is returned as
        // the same object.
        return (Map) dataFetcherResult;
    }

    @Override
    public Map parseValue(Object input) throws CoercingParseValueException {
        return (Map) input;
    }

    @Override
    public Map parseLiteral(Object input) throws CoercingParseLiteralException {
        // Only object literals such as {a: 1} qualify; any other literal kind reaches the
        // exception below.
        if (input instanceof ObjectValue) {
            return (Map) objectCoercing.parseLiteral(input);
        }
        throw new CoercingParseLiteralException("Value is not a valid Map");
    }

}
