/*
 * Builds a runnable sample around one Spring context. The context holds a ShopService bean, and
 * the GraphQL schema is read from the classpath file dollar.graphqls and wired with custom
 * scalars, the @aviator and @fetcher directives and in-code fetchers. main prints the result of
 * one Aviator expression, one flat mutant mapping and one GraphQL query. newContext must run
 * before newGraphQL, because the fetcher directive and the orders fetcher both take that context.
 * The schema tests reuse both factories, so changes to the wiring or to ShopService change their
 * expected data.
 */
package com.spring.boxes.dollar.example;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.Resources;
import com.spring.boxes.dollar.support.aviator.AviatorInstance;
import com.spring.boxes.dollar.support.graphql.GraphqlTypes;
import com.spring.boxes.dollar.support.graphql.aviator.AviatorPropertyDataFetcher;
import com.spring.boxes.dollar.support.graphql.directive.AviatorDirective;
import com.spring.boxes.dollar.support.graphql.directive.FetcherDirective;
import com.spring.boxes.dollar.support.graphql.instrument.NestInstrumentation;
import com.spring.boxes.dollar.support.mutant.Arguments;
import com.spring.boxes.dollar.support.mutant.MutantResolverFactory;
import com.spring.boxes.dollar.support.mutant.augment.FieldMap;
import com.spring.boxes.dollar.support.mutant.augment.MutantMapping;
import com.spring.boxes.dollar.term.Authority;

import graphql.GraphQL;
import graphql.execution.instrumentation.Instrumentation;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 示例: boxesUtils 表达式、变脸映射, 以及声明了标量与指令的 GraphQL 查询
 */
public class DollarExample {

    /**
     * 示例的 Spring Bean, 也作为 @fetcher 的 Java 类方法
     */
    public static class ShopService {

        /**
         * Accepts either a list argument userIds or a single userId. Each order id is the user id
         * times 100, so userId 2 yields {id: 200, userId: 2}. Every id must be a Number, or the
         * cast fails.
         */
        public List<Map<String, Object>> findOrders(DataFetchingEnvironment environment) {
            Object userIds = environment.getArgument("userIds");
            // When userIds is absent or is not a List, the single userId argument is wrapped in a
            // one-element list instead.
            List<?> ids = userIds instanceof List ? (List<?>) userIds : Collections.singletonList(environment.getArgument("userId"));
            return ids.stream().map(id -> ImmutableMap.<String, Object>of("id", ((Number) id).longValue() * 100, "userId", id))
                    .collect(Collectors.toList());
        }

        /**
         * Returns the points argument as it arrives. The generic return is unchecked, so the value
         * must already be a Long at runtime for callers that read it as one.
         */
        public Long points(DataFetchingEnvironment environment) {
            return environment.getArgument("points");
        }

        /**
         * Wraps the same orders under items, with a fixed total of 1, so a directive can pull the
         * list out by its path.
         */
        public Map<String, Object> page(DataFetchingEnvironment environment) {
            return ImmutableMap.of("total", 1, "items", findOrders(environment));
        }

        /**
         * Ignores the environment and returns the same Authority with id 3 and name admin on every
         * call.
         */
        public Authority owner(DataFetchingEnvironment environment) {
            return new Authority(3L, "admin");
        }
    }

    /**
     * refresh must follow registerBean, because beans can be fetched from the context only after
     * it is refreshed.
     */
    public static ApplicationContext newContext() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean("shopService", ShopService.class);
        context.refresh();
        return context;
    }

    /**
     * 由 dollar.graphqls 建 GraphQL: 标量、@aviator 与 @fetcher 指令、查询数据
     */
    public static GraphQL newGraphQL(ApplicationContext context, Instrumentation instrumentation) throws IOException {
        // Reads the SDL as UTF-8 from the classpath. Guava's getResource throws if the file is not
        // found, and read failures propagate as IOException.
        String sdl = Resources.toString(Resources.getResource("dollar.graphqls"), StandardCharsets.UTF_8);
        // Users are keyed by Long, so the user fetcher finds an entry only when the id argument
        // arrives as a Long. An Integer 1 does not equal 1L and would give null.
        Map<Long, Map<String, Object>> users = ImmutableMap.of(1L, ImmutableMap.of("id", 1L, "name", "tom"), 2L, ImmutableMap.of("id", 2L, "name", "amy"));
        // Every scalar the SDL names must be registered here, and the two directive wirings handle
        // @aviator and @fetcher while the schema is made. The level fetcher labels a name longer
        // than three characters gold, so tom, at exactly three, is silver.
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                .scalar(GraphqlTypes.GraphQLLong).scalar(GraphqlTypes.GraphQLDouble).scalar(GraphqlTypes.GraphQLBigDecimal)
                .scalar(GraphqlTypes.GraphQLObject).scalar(GraphqlTypes.GraphQLDate).scalar(GraphqlTypes.GraphQLLocalDateTime)
                .scalar(GraphqlTypes.GraphQLLocalDate).scalar(GraphqlTypes.GraphQLLocalTime).scalar(GraphqlTypes.GraphQLMap)
                .directive("aviator", AviatorDirective.newAutoAviatorDirective())
                .directive("fetcher", FetcherDirective.newAutoFetcherDirective(context))
                .type("Query", builder -> builder
                        .dataFetcher("echo", DataFetchingEnvironment::getArguments)
                        .dataFetcher("authority", environment -> new Authority(3L, "admin"))
                        .dataFetcher("user", environment -> users.get(environment.<Long>getArgument("id")))
                        .dataFetcher("users", environment -> new ArrayList<>(users.values()))
                        .dataFetcher("orders", environment -> context.getBean(ShopService.class).findOrders(environment)))
                .type("User", builder -> builder.dataFetcher("level", AviatorPropertyDataFetcher.fetching("name", "string.length(name) > 3 ? 'gold' : 'silver'")))
                .type("Authority", builder -> builder.dataFetcher("label", AviatorPropertyDataFetcher.fetching("name")))
                .build();
        // The instrumentation is a parameter so that main can pass NestInstrumentation while the
        // tests pass SimpleInstrumentation.
        return GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(sdl), wiring))
                .instrumentation(instrumentation).build();
    }

    public static void main(String[] args) throws IOException {
        // Env for three helper calls: full-width conversion of name, the star sign of the
        // birthday, and the Chinese zodiac of a year.
        Map<String, Object> env = ImmutableMap.of("name", "tom", "birthday", LocalDate.of(1990, 4, 1));
        System.out.println("aviator: " + AviatorInstance.execute(
                "boxesUtils.toSBC(name) + ' ' + boxesUtils.getAstrologyName(birthday) + ' ' + boxesUtils.getChineseZodiac(1990)", env));

        // Maps user.name to name and the items list element by element to goods. Each item's id is
        // renamed to sku, and the [] suffix marks a list path.
        MutantMapping mapping = new MutantMapping();
        mapping.setInputType("ANALYSE");
        mapping.setInputMapList(Arrays.asList(FieldMap.builder().sourceName("user.name").targetName("name").build(),
                FieldMap.builder().sourceName("items[]").targetName("goods[]").build(),
                FieldMap.builder().sourceName("items[].id").targetName("goods[].sku").build()));
        Map<String, Object> source = ImmutableMap.of("user", ImmutableMap.of("name", "tom"),
                "items", Arrays.asList(ImmutableMap.of("id", 1), ImmutableMap.of("id", 2)));
        // Applies the input side of the mapping to source through the FLAT resolver; no second
        // argument is passed.
        System.out.println("mutant: " + MutantResolverFactory.getDataResolver("FLAT").revolver(source, Arguments.toInputResolverArgument(mapping, null)));

        ApplicationContext context = newContext();
        GraphQL graphQL = newGraphQL(context, new NestInstrumentation(context));
        // The query mixes a map-backed user, fields resolved by schema directives, and an aliased
        // name rewritten by an inline @aviator expression.
        System.out.println("graphql: " + graphQL.execute("{ user(id: 1) { name greeting orders { id } points shout: name @aviator(supply: \"shout + '!'\") } }").toSpecification());
    }
}
