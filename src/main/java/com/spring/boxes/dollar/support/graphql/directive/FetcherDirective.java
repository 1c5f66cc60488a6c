/*
 * Rewires the data fetcher of any field carrying the fetcher directive whose arguments parse
 * successfully. The field's registered fetcher is wrapped, and the wrapper builds new arguments
 * from the directive's supply and aviator settings. It copies the environment with those arguments
 * and hands it, along with the Spring context and original fetcher, to GraphqlFetchers.
 */
package com.spring.boxes.dollar.support.graphql.directive;

import com.spring.boxes.dollar.support.graphql.GraphqlArguments;
import com.spring.boxes.dollar.support.graphql.GraphqlFetchers;
import com.spring.boxes.dollar.support.graphql.model.FetchDirectiveArgument;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetcherFactories;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.DataFetchingEnvironmentImpl;
import graphql.schema.GraphQLDirective;
import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLFieldsContainer;
import graphql.schema.idl.SchemaDirectiveWiring;
import graphql.schema.idl.SchemaDirectiveWiringEnvironment;

import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationContext;

@Slf4j
public class FetcherDirective implements SchemaDirectiveWiring {
    /**
     * Passed to GraphqlFetchers on every wrapped fetch.
     */
    private final ApplicationContext applicationContext;
    public FetcherDirective(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
    public static FetcherDirective newAutoFetcherDirective(ApplicationContext applicationContext){
        return new FetcherDirective(applicationContext);
    }
    @Override
    public GraphQLFieldDefinition onField(SchemaDirectiveWiringEnvironment<GraphQLFieldDefinition> environment) {
        final GraphQLFieldDefinition field = environment.getElement();
        final GraphQLFieldsContainer parentType = environment.getFieldsContainer();
        // 存在 @fetcher 指令
        GraphQLDirective autoFetcherDirective = field.getDirective(DefaultDirective.fetcher.getName());
        // Fields without the directive keep their existing fetcher.
        if(Objects.nonNull(autoFetcherDirective)){
            FetchDirectiveArgument directiveArgument = GraphqlArguments.getFetcherDirectiveArgument(autoFetcherDirective);
            // If the directive arguments cannot be read, the field is left unchanged.
            if(Objects.nonNull(directiveArgument)){
                DataFetcher<?> originalFetcher = environment.getCodeRegistry().getDataFetcher(parentType, field);
                // wrapDataFetcher runs originalFetcher first, then applies this function to the
                // environment and that result, waiting if it is a CompletionStage.
                DataFetcher<?> dataFetcher = DataFetcherFactories.wrapDataFetcher(originalFetcher,(dataFetchingEnvironment, value) -> {
                    Map<String,Object> variables = dataFetchingEnvironment.getVariables();
                    Map<String,Object> arguments = GraphqlFetchers.sourceAviFetcherNewArgument(dataFetchingEnvironment,directiveArgument.getSupply(),directiveArgument.isAviator());
                    // Copies the incoming environment, replacing only the arguments and keeping
                    // the request variables.
                    DataFetchingEnvironment newEnvironment = DataFetchingEnvironmentImpl.newDataFetchingEnvironment(dataFetchingEnvironment).arguments(arguments).variables(variables).build();
                    return GraphqlFetchers.getDataFetcherWithNewEnvironment(applicationContext,originalFetcher,newEnvironment,directiveArgument);
                });
                environment.getCodeRegistry().dataFetcher(parentType,field,dataFetcher);
            }
        }
        // The definition itself is returned as is; only the code registry changed.
        return field;
    }
}
