/*
 * Coerces a GraphQL floating scalar to and from Double. serialize passes Double results through
 * unchanged. parseValue parses a variable's text form. parseLiteral accepts both float and integer
 * literals, widening integers so a query may write 3 where 3.0 is meant.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import graphql.language.FloatValue;
import graphql.language.IntValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import lombok.extern.slf4j.Slf4j;

/**
 * 双精度类型转换
 */
@Slf4j
public class DoubleScalar implements Coercing<Double, Double> {

    /**
     * 响应转化
     */
    @Override
    public Double serialize(Object dataFetcherResult) throws CoercingSerializeException {
        log.debug("[DoubleScalar] input.serialize:{}", dataFetcherResult.toString());
        // Only a boxed Double passes; a Float, Integer or BigDecimal result is rejected rather
        // than widened.
        if (dataFetcherResult instanceof Double) {
            return (Double) dataFetcherResult;
        }
        throw new CoercingSerializeException("Not a valid Double");
    }

    /**
     * 变量转化
     */
    @Override
    public Double parseValue(Object input) throws CoercingParseValueException {
        log.debug("[DoubleScalar] input.parseValue:{}", input.toString());
        try {
            // The input is turned into text first, so a numeric variable 5 and a string variable
            // "5" both yield 5.0. Text such as "abc" is reported as a parse-value error.
            return Double.parseDouble(input.toString());
        } catch (NumberFormatException e) {
            throw new CoercingParseValueException("Value is not a valid double", e);
        }
    }

    /**
     * 字面量解析
     */
    @Override
    public Double parseLiteral(Object input) throws CoercingParseLiteralException {
        log.debug("[DoubleScalar] input:{}", input.toString());
        if (input instanceof FloatValue) {
            // FloatValue holds a BigDecimal; doubleValue may round digits beyond double precision.
            return ((FloatValue) input).getValue().doubleValue();
        } else if (input instanceof IntValue) {
            // IntValue holds a BigInteger, so a literal 7 becomes 7.0.
            return ((IntValue) input).getValue().doubleValue();
        }
        throw new CoercingParseLiteralException("Value is not a valid double");
    }
}
