/*
 * Coerces a GraphQL integer scalar to Long. serialize and parseLiteral each accept both boxed Java
 * integers and IntValue syntax nodes: Long, Integer and Byte are widened, and IntValue is parsed
 * from its decimal text. Variables are parsed with Long.parseLong on their text form.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import graphql.language.IntValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import lombok.extern.slf4j.Slf4j;

/**
 * 数值类型转换
 */
@Slf4j
public class LongScalar implements Coercing<Long, Long> {

    /**
     * 输出转化（已过滤非数值类型）
     */
    @Override
    public Long serialize(Object dataFetcherResult) throws CoercingSerializeException {
        log.debug("input.serialize:" + dataFetcherResult.toString());
        // Number.longValue widens without loss, so Integer 42 gives 42L and Byte -3 gives -3L.
        if (dataFetcherResult instanceof Long || dataFetcherResult instanceof Integer || dataFetcherResult instanceof Byte) {
            return ((Number) dataFetcherResult).longValue();
        } else if (dataFetcherResult instanceof IntValue) {
            IntValue intValue = (IntValue) dataFetcherResult;
            // The BigInteger inside IntValue is parsed through its decimal text; a value outside
            // the long range raises NumberFormatException at this point.
            return Long.parseLong(intValue.getValue().toString());
        }
        throw new CoercingSerializeException("Not a valid Long");
    }

    /**
     * 输入转化
     */
    @Override
    public Long parseValue(Object input) throws CoercingParseValueException {
        log.debug("input.parseValue:" + input.toString());
        try {
            // Both "12" and 12 give 12L, but "12.5", or a Double 12.0 whose text is "12.0", fails
            // and is reported as CoercingParseValueException.
            return Long.parseLong(input.toString());
        } catch (NumberFormatException e) {
            throw new CoercingParseValueException("Value is not a valid Long", e);
        }
    }

    /**
     * 参数字面量转化
     */
    @Override
    public Long parseLiteral(Object input) throws CoercingParseLiteralException {
        log.debug("input:" + input.toString());
        // Boxed Java numbers go through their text here, so Integer 7 becomes "7" and then 7L.
        if (input instanceof Long || input instanceof Integer || input instanceof Byte) {
            return Long.parseLong(input.toString());
        } else if (input instanceof IntValue) {
            IntValue intValue = (IntValue) input;
            // This is the same IntValue handling as in serialize, covering literals written
            // directly in the query.
            return Long.parseLong(intValue.getValue().toString());
        }
        throw new CoercingParseLiteralException("Value is not a valid Long");
    }
}
