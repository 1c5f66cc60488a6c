/*
 * Coerces GraphQL values to and from java.time.LocalDate. Output values are returned as the same
 * LocalDate object with no formatting. Inputs from variables (any object, read through toString)
 * and from query string literals are both parsed with the fixed pattern yyyy-MM-dd, so both paths
 * accept the same text.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import graphql.language.StringValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import lombok.extern.slf4j.Slf4j;

/**
 * LocalDate类型自定义输入输出格式
 * 内部方法参数
 */
@Slf4j
public class LocalDateScalar implements Coercing<LocalDate, LocalDate> {

    /**
     * 序列化结果向客户端返回
     */
    @Override
    public LocalDate serialize(Object dataFetcherResult) throws CoercingSerializeException {
        log.debug("[LocalDate] input.serialize:{}", dataFetcherResult.toString());
        // Only LocalDate instances pass, so a String holding a date is rejected here rather than
        // parsed.
        if (dataFetcherResult instanceof LocalDate) {
            return (LocalDate) dataFetcherResult;
        }
        throw new CoercingSerializeException("Not a valid LocalDate");
    }

    /**
     * 输入变量向java值转化
     */
    @Override
    public LocalDate parseValue(Object input) throws CoercingParseValueException {
        log.debug("[LocalDate] input.parseValue:{}", input.toString());
        // The pattern needs a four-digit year and two-digit month and day, and a mismatch surfaces
        // as java.time's DateTimeParseException, not CoercingParseValueException.
        return LocalDate.parse(input.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    /**
     * 查询字面量解析
     */
    @Override
    public LocalDate parseLiteral(Object input) throws CoercingParseLiteralException {
        log.debug("[LocalDate] input: {}", input.toString());
        // Only quoted literals are accepted, so a numeric literal goes straight to the exception
        // below.
        if (input instanceof StringValue) {
            return LocalDate.parse(((StringValue) input).getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        }
        throw new CoercingParseLiteralException(
                "Value is not a valid ISO date time");
    }
}
