/*
 * GraphQL coercing for BigDecimal that hands serialization, variable parsing and literal parsing
 * to the graphql-java extended scalars' BigDecimal coercing, adding debug logs. Only parseLiteral
 * adds its own rule: it accepts numeric AST literals and rejects every other node type before the
 * delegate sees it.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import graphql.language.FloatValue;
import graphql.language.IntValue;
import graphql.scalars.java.JavaPrimitives;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import java.math.BigDecimal;

import lombok.extern.slf4j.Slf4j;

/**
 * BigDecimal类型转换，委托给GraphQLBigDecimal处理
 */
@Slf4j
public class BigDecimalScalar implements Coercing<BigDecimal, BigDecimal> {

    /**
     * Built once per instance and shared by all three methods, so conversion rules come from the
     * library coercing.
     */
    private final Coercing<BigDecimal, BigDecimal> bigDecimalCoercing = JavaPrimitives.GraphQLBigDecimal.getCoercing();

    /**
     * 返回前台是转换
     */
    @Override
    public BigDecimal serialize(Object dataFetcherResult) throws CoercingSerializeException {
        log.debug("[BigDecimalScalar] input.serialize {}", dataFetcherResult.toString());
        return bigDecimalCoercing.serialize(dataFetcherResult);
    }

    /**
     * 传参数转换为内部对象
     */
    @Override
    public BigDecimal parseValue(Object input) throws CoercingParseValueException {
        // No local type check here, so the delegate alone decides which variable inputs convert or
        // fail.
        return bigDecimalCoercing.parseValue(input);
    }

    /**
     * 参数字面量解析，由此方法把字面量转换为内部类
     */
    @Override
    public BigDecimal parseLiteral(Object input) throws CoercingParseLiteralException {
        log.debug("[BigDecimalScalar] input{}", input.toString());
        // An int literal 12 or a float literal 3.14 is passed on, while a quoted "3.14" is a
        // StringValue and reaches the exception below.
        if (input instanceof FloatValue || input instanceof IntValue) {
            return bigDecimalCoercing.parseLiteral(input);
        }
        throw new CoercingParseLiteralException("Value is not a valid BigDecimal");
    }
}
