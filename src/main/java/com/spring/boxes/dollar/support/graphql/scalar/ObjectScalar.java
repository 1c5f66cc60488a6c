/*
 * Coercing for a free-form Object scalar. Fetched values and variable inputs pass through
 * unchanged, while inline query literals are converted by the Object coercing from graphql-java's
 * extended scalars.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import graphql.scalars.ExtendedScalars;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import lombok.extern.slf4j.Slf4j;

/**
 * 自定义visual ScaLar 类型： Object
 */
@Slf4j
public class ObjectScalar implements Coercing<Object, Object> {

    /**
     * Used only by parseLiteral, which turns AST literals into plain Java values.
     */
    private final Coercing<Object, Object> objectCoercing = ExtendedScalars.Object.getCoercing();

    @Override
    public Object serialize(Object dataFetcherResult) throws CoercingSerializeException {
        return dataFetcherResult;
    }

    @Override
    public Object parseValue(Object input) throws CoercingParseValueException {
        return input;
    }

    @Override
    public Object parseLiteral(Object input) throws CoercingParseLiteralException {
        return objectCoercing.parseLiteral(input);
    }

}
