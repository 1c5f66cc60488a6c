/*
 * Coerces a GraphQL scalar whose Java value is a LocalDateTime on both sides. Output values pass
 * through as LocalDateTime objects, while input variables and string literals are parsed from
 * yyyy-MM-dd HH:mm:ss text. Its input side matches DateScalar's, but the output is not converted
 * to Date, so how the returned object is rendered is decided outside this class.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import graphql.language.StringValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import lombok.extern.slf4j.Slf4j;

/**
 * LocalDateTime类型自定义输入输出格式
 * 内部方法参数
 */
@Slf4j
public class LocalDateTimeScalar implements Coercing<LocalDateTime, LocalDateTime> {

    /**
     * 序列化结果向客户端返回
     */
    @Override
    public LocalDateTime serialize(Object dataFetcherResult) throws CoercingSerializeException {
        log.debug("[LocalDateTime] input.serialize:{}", dataFetcherResult.toString());
        // The result is returned as-is, with no conversion or formatting here.
        if (dataFetcherResult instanceof LocalDateTime) {
            return (LocalDateTime) dataFetcherResult;
        }
        throw new CoercingSerializeException("Not a valid LocalDateTime");
    }

    /**
     * 输入变量向java值转化
     */
    @Override
    public LocalDateTime parseValue(Object input) throws CoercingParseValueException {
        log.debug("[LocalDateTime] input.parseValue:{}", input.toString());
        try {
            // Because toString is applied first, a variable that is already a LocalDateTime object
            // would render in ISO form with a T separator and fail this pattern, so variables must
            // arrive as space-separated text.
            return LocalDateTime.parse(input.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } catch (DateTimeParseException e) {
            throw new CoercingParseValueException("Value is not a valid LocalDateTime", e);
        }
    }

    /**
     * 查询字面量解析
     */
    @Override
    public LocalDateTime parseLiteral(Object input) throws CoercingParseLiteralException {
        log.debug("[LocalDateTime] input: {}", input.toString());
        // Only string literals are parsed; any other literal kind goes to the final throw with no
        // cause attached.
        if (input instanceof StringValue) {
            try {
                // HH is the 24-hour clock (00 to 23), and seconds are required, so text that stops
                // at minutes is rejected.
                return LocalDateTime.parse(((StringValue) input).getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            } catch (DateTimeParseException e) {
                throw new CoercingParseLiteralException("Value is not a valid LocalDateTime", e);
            }
        }
        throw new CoercingParseLiteralException(
                "Value is not a valid ISO date time");
    }
}
