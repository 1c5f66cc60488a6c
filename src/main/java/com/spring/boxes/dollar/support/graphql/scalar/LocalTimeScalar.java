/*
 * Coerces GraphQL values to and from java.time.LocalTime. Output values are returned as the same
 * LocalTime object with no formatting. Variable inputs (read through toString) and query string
 * literals are both parsed with the fixed pattern HH:mm:ss, so both paths accept the same text.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import graphql.language.StringValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import lombok.extern.slf4j.Slf4j;

/**
 * LocalTime类型自定义输入输出格式
 * 时间内部方法参数转换
 */
@Slf4j
public class LocalTimeScalar implements Coercing<LocalTime, LocalTime> {

    /**
     * 序列化结果向客户端返回
     */
    @Override
    public LocalTime serialize(Object dataFetcherResult) throws CoercingSerializeException {
        log.debug("[LocalTime] input.serialize:{}", dataFetcherResult.toString());
        // Only LocalTime instances pass, so a String holding a time is rejected here rather than
        // parsed.
        if (dataFetcherResult instanceof LocalTime) {
            return (LocalTime) dataFetcherResult;
        }
        throw new CoercingSerializeException("Not a valid LocalTime");
    }

    /**
     * 输入变量向java值转化
     */
    @Override
    public LocalTime parseValue(Object input) throws CoercingParseValueException {
        log.debug("[LocalTime] input.parseValue:{}", input.toString());
        // HH is 24-hour and seconds are required, so "14:30:05" parses while "14:30" throws
        // java.time's DateTimeParseException, not CoercingParseValueException.
        return LocalTime.parse(input.toString(), DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /**
     * 查询字面量解析
     */
    @Override
    public LocalTime parseLiteral(Object input) throws CoercingParseLiteralException {
        log.debug("[LocalTime] input: {}", input.toString());
        // Only quoted literals are accepted, so a numeric literal goes straight to the exception
        // below.
        if (input instanceof StringValue) {
            return LocalTime.parse(((StringValue) input).getValue(), DateTimeFormatter.ofPattern("HH:mm:ss"));
        }
        throw new CoercingParseLiteralException(
                "Value is not a valid ISO date time");
    }
}
