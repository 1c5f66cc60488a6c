/*
 * Converts a GraphQL date scalar: on input, text in the form yyyy-MM-dd HH:mm:ss becomes a
 * LocalDateTime, and on output a LocalDateTime result becomes a java.util.Date through
 * TimeUtils.from. graphql-java calls serialize for fetched values, parseValue for query variables
 * and parseLiteral for inline query literals. Each parse builds its own formatter and wraps a
 * DateTimeParseException in the matching Coercing exception.
 */
package com.spring.boxes.dollar.support.graphql.scalar;

import com.spring.boxes.dollar.TimeUtils;

import graphql.language.StringValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

/**
 * 日期类型输入转换
 */
@Slf4j
public class DateScalar implements Coercing<LocalDateTime, Date> {

    /**
     * 向外返回
     */
    @Override
    public Date serialize(Object dataFetcherResult) throws CoercingSerializeException {
        log.debug("[DateScalar] input.serialize: {}", dataFetcherResult.toString());
        // Only LocalDateTime results are converted; a Date or String coming from a fetcher falls
        // through to the exception instead of being passed along.
        if (dataFetcherResult instanceof LocalDateTime) {
            return TimeUtils.from((LocalDateTime) dataFetcherResult);
        }
        throw new CoercingSerializeException("Not a valid LocalDateTime");
    }

    /**
     * 输入转换到内置类型
     */
    @Override
    public LocalDateTime parseValue(Object input) throws CoercingParseValueException {
        log.debug("[DateScalar] input.parseValue: {}", input.toString());
        try {
            // A variable goes through toString first and must match the pattern exactly. An ISO
            // text with a T between date and time, or one without seconds, fails and becomes a
            // CoercingParseValueException.
            return LocalDateTime.parse(input.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } catch (DateTimeParseException e) {
            throw new CoercingParseValueException("Value is not a valid date", e);
        }
    }

    /**
     * 字面量转换
     */
    @Override
    public LocalDateTime parseLiteral(Object input) throws CoercingParseLiteralException {
        log.debug("[DateScalar] input: {}", input.toString());
        // Only string literals are accepted; any other literal, such as an integer, is rejected
        // below with no cause attached.
        if (input instanceof StringValue) {
            StringValue date = (StringValue) input;
            try {
                // getValue yields the literal's text without quotes, parsed with the same pattern
                // that variables use.
                return LocalDateTime.parse(date.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            } catch (DateTimeParseException e) {
                throw new CoercingParseLiteralException("Value is not a valid date", e);
            }
        }
        throw new CoercingParseLiteralException("Value is not a valid date");
    }
}
