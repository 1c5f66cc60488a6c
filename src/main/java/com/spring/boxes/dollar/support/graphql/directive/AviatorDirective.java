/*
 * Schema wiring for the @aviator directive that replaces a field's value with the result of an
 * Aviator expression. onField finds the directive on the field and reads its first argument as the
 * expression text. It then wraps whichever fetcher is already registered for the field, evaluates
 * the expression over the parent source converted to a map, and registers the wrapper in the code
 * registry.
 */
package com.spring.boxes.dollar.support.graphql.directive;

import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.support.aviator.AviatorInstance;
import com.spring.boxes.dollar.support.graphql.GraphqlUtils;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetcherFactories;
import graphql.schema.GraphQLArgument;
import graphql.schema.GraphQLDirective;
import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLFieldsContainer;
import graphql.schema.idl.SchemaDirectiveWiring;
import graphql.schema.idl.SchemaDirectiveWiringEnvironment;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class AviatorDirective implements SchemaDirectiveWiring {
    /**
     * Creates a new wiring instance on each call; the class holds no state.
     */
    public static AviatorDirective newAutoAviatorDirective(){
        return new AviatorDirective();
    }
    @Override
    public GraphQLFieldDefinition onField(SchemaDirectiveWiringEnvironment<GraphQLFieldDefinition> environment) {
        final GraphQLFieldDefinition field = environment.getElement();
        final GraphQLFieldsContainer parentType = environment.getFieldsContainer();
        // 存在 @aviator 指令
        GraphQLDirective autoAviatorDirective = field.getDirective(DefaultDirective.aviator.getName());
        if(Objects.nonNull(autoAviatorDirective)){
            List<GraphQLArgument> arguments = autoAviatorDirective.getArguments();
            // The expression is taken from the first argument, which for the
            // DefaultDirective.aviator definition is its only argument, "supply".
            GraphQLArgument argument = MoreStream.getFirst(arguments);
            String expression = StringUtils.trim((String) argument.getValue());
            // The current fetcher must be read before it is overwritten below, since the wrapper
            // delegates to it.
            DataFetcher<?> originalFetcher = environment.getCodeRegistry().getDataFetcher(parentType, field);
            // The original fetcher still runs, but its value is discarded. The result is always
            // what the expression returns over the parent source.
            DataFetcher<?> dataFetcher = DataFetcherFactories.wrapDataFetcher(originalFetcher,(dataFetchingEnvironment, value) -> {
                Map<String,Object> sourceMap = GraphqlUtils.sourceToMap(dataFetchingEnvironment);
                log.debug("[@aviator] field:{} aviator:{} argument:{}]",field.getName(),expression,sourceMap);
                return AviatorInstance.execute(expression,sourceMap);
            });
            environment.getCodeRegistry().dataFetcher(parentType,field,dataFetcher);
        }
        // The field definition is returned unchanged; only the code registry is modified.
        return field;
    }
}
