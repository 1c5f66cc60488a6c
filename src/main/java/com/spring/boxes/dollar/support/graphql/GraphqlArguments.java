/*
 * Reads the arguments of the @aviator and @fetcher directives on the field being fetched, looking
 * first at the directive declared in the schema and only then at the one written in the query.
 * Schema-side directives carry coerced Java values that are read by casting. Query-side directives
 * carry AST Value nodes, which the getArgument*Value helpers type-check and default to "", false
 * or zero when the argument is absent. Both @fetcher paths build a FetchDirectiveArgument, turn
 * its JSON supply string into an insertion-ordered map, and reject a blank service or an unknown
 * type. A query-side @fetcher is also refused when its type is the Java-class fetch type.
 */
package com.spring.boxes.dollar.support.graphql;

import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.enums.FetchTypeEnum;
import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.support.graphql.directive.DefaultDirective;
import com.spring.boxes.dollar.support.graphql.model.FetchDirectiveArgument;

import graphql.language.Argument;
import graphql.language.BooleanValue;
import graphql.language.Directive;
import graphql.language.IntValue;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLDirective;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;

/**
 * 解析graphql指令参数的工具类
 */
@Slf4j
public class GraphqlArguments {
    /**
     * get aviator argument  @aviator
     */
    public static String getAviatorDirectiveArgument(DataFetchingEnvironment environment) {
        // 获取schema中的指令
        GraphQLDirective qlDirective = environment.getFieldDefinition().getDirective(DefaultDirective.aviator.getName());
        // 获取query请求中的指令
        Directive directive = MoreStream.getFirst(environment.getField().getDirectives(DefaultDirective.aviator.getName()));
        // graphql sdl 中指令优先
        String qlSupply = getAviatorDirectiveArgument(qlDirective);
        // The schema value wins only when it is non-blank. For example, a schema supply of "" and
        // a query supply of "a+b" returns "a+b".
        if (StringUtils.isNotBlank(qlSupply)) {
            return qlSupply;
        }
        // Yields "" when neither the schema nor the query carries @aviator.
        return getAviatorDirectiveArgument(directive);
    }

    public static String getAviatorDirectiveArgument(GraphQLDirective directive) {
        if (Objects.isNull(directive)) return "";
        // The schema's coerced supply value is cast straight to String.
        return (String) directive.getArgument("supply").getValue();
    }

    public static String getAviatorDirectiveArgument(Directive directive) {
        if (Objects.isNull(directive)) return "";
        // The type-checked helper is used here, so a non-string literal, such as a variable
        // reference, throws IllegalArgumentException.
        return getArgumentStringValue(directive.getArgument("supply"));
    }

    /**
     * get fetch argument @fetcher
     */
    public static FetchDirectiveArgument getFetcherDirectiveArgument(DataFetchingEnvironment environment) {
        // 获取schema中的指令
        GraphQLDirective qlDirective = environment.getFieldDefinition().getDirective(DefaultDirective.fetcher.getName());
        // 获取query请求中的指令
        Directive directive = MoreStream.getFirst(environment.getField().getDirectives(DefaultDirective.fetcher.getName()));
        // graphql sdl 中指令优先
        FetchDirectiveArgument qlArgument = getFetcherDirectiveArgument(qlDirective);
        // A schema @fetcher either yields a validated argument or throws, so when one is present
        // the query directive is never parsed.
        if (Objects.nonNull(qlArgument)) {
            return qlArgument;
        }
        // query请求中的指令只可调用 Spring Bean, 不按请求给出的类名加载类
        FetchDirectiveArgument argument = getFetcherDirectiveArgument(directive);
        // A query may name only a bean-style fetch type; the Java-class type is rejected here,
        // while every other valid type passes through.
        if (Objects.nonNull(argument) && FetchTypeEnum.JAVA_STANDARD_CLASS.getValue().intValue() == argument.getType()) {
            throw new IllegalArgumentException("directive illegal config : @fetcher(type: 2) in query");
        }
        return argument;
    }

    public static FetchDirectiveArgument getFetcherDirectiveArgument(GraphQLDirective directive) {
        if (Objects.isNull(directive)) {
            return null;
        }
        String supply = (String) directive.getArgument("supply").getValue();
        FetchDirectiveArgument directiveArgument = new FetchDirectiveArgument();
        // The schema's type value must be an Integer, because it is cast directly.
        directiveArgument.setType((Integer) directive.getArgument("type").getValue());
        directiveArgument.setService((String) directive.getArgument("service").getValue());
        // Boolean.TRUE.equals turns a null or missing aviator value into false.
        directiveArgument.setAviator(Boolean.TRUE.equals(directive.getArgument("aviator").getValue()));
        directiveArgument.setExtract((String) directive.getArgument("extract").getValue());
        directiveArgument.setSupply(supplyToLinkedHashMap(supply));
        // Validation runs after every field is set, and the type must appear in FetchTypeEnum's
        // full value list.
        if (StringUtils.isBlank(directiveArgument.getService()) || !FetchTypeEnum.Opt.INSTANCE().allValues().contains(directiveArgument.getType())) {
            throw new IllegalArgumentException("directive illegal config : @fetcher");
        }
        return directiveArgument;
    }

    public static FetchDirectiveArgument getFetcherDirectiveArgument(Directive directive) {
        if (Objects.isNull(directive)) {
            return null;
        }
        String supply = getArgumentStringValue(directive.getArgument("supply"));
        FetchDirectiveArgument directiveArgument = new FetchDirectiveArgument();
        // An absent type argument reads as zero and is then accepted only if zero is one of
        // FetchTypeEnum's values.
        directiveArgument.setType(getArgumentIntValue(directive.getArgument("type")).intValue());
        directiveArgument.setService(getArgumentStringValue(directive.getArgument("service")));
        directiveArgument.setAviator(getArgumentBooleanValue(directive.getArgument("aviator")));
        directiveArgument.setExtract(getArgumentStringValue(directive.getArgument("extract")));
        directiveArgument.setSupply(supplyToLinkedHashMap(supply));
        if (StringUtils.isBlank(directiveArgument.getService()) || !FetchTypeEnum.Opt.INSTANCE().allValues().contains(directiveArgument.getType())) {
            throw new IllegalArgumentException("directive illegal config : @fetcher");
        }
        return directiveArgument;
    }

    /**
     * Parses a JSON object and drops entries whose value is null, keeping the parsed map's
     * iteration order. For example, {"a":1,"b":null} becomes {a=1}. The merge function only
     * satisfies toMap, since keys taken from a map are already unique.
     */
    public static LinkedHashMap<String, Object> supplyToLinkedHashMap(String supply) {
        if (StringUtils.isNotBlank(supply)) {
            Map<String, Object> argDefault = JSONUtils.fromJSON(supply, Map.class, String.class, Object.class);
            return MapUtils.emptyIfNull(argDefault).entrySet().stream()
                    .filter(e -> Objects.nonNull(e.getValue()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (o, n) -> o, LinkedHashMap::new));
        }
        // A blank supply gives a new empty mutable map rather than null.
        return new LinkedHashMap<>();
    }

    public static Boolean getArgumentBooleanValue(Argument argument) {
        return getArgumentBooleanValue(argument, "illegal argument type");
    }

    public static Boolean getArgumentBooleanValue(Argument argument, String typeUnMatchMsg) {
        // An absent argument counts as false, while a present argument of another literal type
        // throws with the given message.
        if (Objects.isNull(argument)) return Boolean.FALSE;
        Value<?> value = argument.getValue();
        if (!(value instanceof BooleanValue)) {
            throw new IllegalArgumentException(typeUnMatchMsg);
        }
        return ((BooleanValue) value).isValue();
    }

    public static String getArgumentStringValue(Argument argument) {
        return getArgumentStringValue(argument, "illegal argument type");
    }

    public static String getArgumentStringValue(Argument argument, String typeUnMatchMsg) {
        if (Objects.isNull(argument)) return "";
        Value<?> value = argument.getValue();
        if (!(value instanceof StringValue)) {
            throw new IllegalArgumentException(typeUnMatchMsg);
        }
        // Returns the string literal trimmed of surrounding whitespace; an absent argument gives
        // "".
        return StringUtils.trim(((StringValue) value).getValue());
    }

    public static BigInteger getArgumentIntValue(Argument argument) {
        return getArgumentIntValue(argument, "illegal argument type");
    }

    public static BigInteger getArgumentIntValue(Argument argument, String typeUnMatchMsg) {
        // An absent argument gives BigInteger.ZERO; callers narrow the result with intValue.
        if (Objects.isNull(argument)) return BigInteger.ZERO;
        Value<?> value = argument.getValue();
        if (!(value instanceof IntValue)) {
            throw new IllegalArgumentException(typeUnMatchMsg);
        }
        return ((IntValue) value).getValue();
    }
}
