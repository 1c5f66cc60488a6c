/*
 * Runs queries against the schema built by DollarExample, using a shared Spring context and a
 * fresh GraphQL per call with plain instrumentation. The tests cover custom scalar parsing from
 * variables and from literals, the @aviator and @fetcher directives over map and bean parents, and
 * type-mapping helpers. A minimal inline schema is used to show @fetcher failures. Most queries go
 * through data, which also asserts that the result carries no errors.
 */
package com.spring.boxes.dollar.support.graphql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.netflix.graphql.dgs.DgsDataFetchingEnvironment;
import com.spring.boxes.dollar.TimeUtils;
import com.spring.boxes.dollar.example.DollarExample;
import com.spring.boxes.dollar.support.graphql.directive.FetcherDirective;
import com.spring.boxes.dollar.term.Authority;

import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.execution.instrumentation.SimpleInstrumentation;
import graphql.language.InputValueDefinition;
import graphql.language.ListType;
import graphql.language.TypeName;
import graphql.schema.DataFetchingEnvironmentImpl;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

class GraphqlSchemaTest {

    /**
     * One context serves all tests; its ShopService holds no state between calls.
     */
    private static final ApplicationContext CONTEXT = DollarExample.newContext();

    private static ExecutionResult execute(String query, Map<String, Object> variables) throws Exception {
        // Builds a new GraphQL for every query, so each execution starts from the same freshly
        // read schema.
        GraphQL graphQL = DollarExample.newGraphQL(CONTEXT, SimpleInstrumentation.INSTANCE);
        return graphQL.execute(ExecutionInput.newExecutionInput(query).variables(variables).build());
    }

    private static Object data(String query) throws Exception {
        ExecutionResult result = execute(query, new HashMap<>());
        // The error list must render as "[]", so any GraphQL error fails the test before the data
        // is compared.
        assertEquals("[]", GraphqlUtils.getGraphQLErrors(result).toString());
        return result.getData();
    }

    @Test
    void scalarsFromVariablesAndLiterals() throws Exception {
        // Selection set shared by the variable and literal queries, so both echo the same nine
        // fields.
        String fields = "{ long double decimal object date dateTime day time map }";
        Map<String, Object> variables = new HashMap<>();
        // Variables arrive as JSON-like values: int 5 must become 5L and the string "2.50" a
        // BigDecimal that keeps its scale.
        variables.put("long", 5);
        variables.put("double", 1.5);
        variables.put("decimal", "2.50");
        variables.put("object", ImmutableMap.of("k", 1));
        // Date and LocalDateTime both parse the pattern yyyy-MM-dd HH:mm:ss, and Date is expected
        // to equal TimeUtils.from of the same local time.
        variables.put("date", "2024-05-06 07:08:09");
        variables.put("dateTime", "2024-05-06 07:08:09");
        variables.put("day", "2024-05-06");
        variables.put("time", "07:08:09");
        variables.put("map", ImmutableMap.of("a", 1));
        // echo returns its own arguments, so each field reads back the value the scalar parsed.
        ExecutionResult fromVariables = execute("query($long: Long, $double: Double, $decimal: BigDecimal, $object: Object, $date: Date,"
                + " $dateTime: LocalDateTime, $day: LocalDate, $time: LocalTime, $map: Map) { echo(long: $long, double: $double,"
                + " decimal: $decimal, object: $object, date: $date, dateTime: $dateTime, day: $day, time: $time, map: $map) " + fields + " }", variables);
        LocalDateTime dateTime = LocalDateTime.of(2024, 5, 6, 7, 8, 9);
        Map<String, Object> echo = new HashMap<>();
        echo.put("long", 5L);
        echo.put("double", 1.5);
        echo.put("decimal", new BigDecimal("2.50"));
        echo.put("object", ImmutableMap.of("k", 1));
        echo.put("date", TimeUtils.from(dateTime));
        echo.put("dateTime", dateTime);
        echo.put("day", LocalDate.of(2024, 5, 6));
        echo.put("time", LocalTime.of(7, 8, 9));
        echo.put("map", ImmutableMap.of("a", 1));
        // Plain HashMap equality means every key must be present, with values compared by type as
        // well: 5L is not 5.
        assertEquals(ImmutableMap.of("echo", echo), fromVariables.getData());

        Object fromLiterals = data("{ echo(long: 5, double: 1.5, decimal: 2.50, date: \"2024-05-06 07:08:09\","
                + " dateTime: \"2024-05-06 07:08:09\", day: \"2024-05-06\", time: \"07:08:09\") " + fields + " }");
        // object and map are left out of the literal query, so they come back as null.
        echo.put("object", null);
        echo.put("map", null);
        assertEquals(ImmutableMap.of("echo", echo), fromLiterals);
        // Integer literals widen: 2 becomes the double 2.0 and 3 becomes BigDecimal("3").
        assertEquals(ImmutableMap.of("echo", ImmutableMap.of("double", 2.0, "decimal", new BigDecimal("3"))), data("{ echo(double: 2, decimal: 3) { double decimal } }"));
        // An int inside an object literal is expected as BigInteger, as graphql-java int literals
        // carry BigInteger, while a string literal for Object passes through as-is.
        assertEquals(ImmutableMap.of("echo", ImmutableMap.of("map", ImmutableMap.of("a", BigInteger.ONE), "object", "hi")),
                data("{ echo(map: {a: 1}, object: \"hi\") { map object } }"));
    }

    @Test
    void schemaAviatorOverMapAndBeanParent() throws Exception {
        // The same @aviator mechanism works on a map parent (user tom) and on a bean parent
        // (Authority 3, admin), giving "hello tom" and "admin#3".
        assertEquals(ImmutableMap.of("user", ImmutableMap.of("greeting", "hello tom"), "authority", ImmutableMap.of("title", "admin#3")),
                data("{ user(id: 1) { greeting } authority { title } }"));
    }

    @Test
    void schemaFetcherCallsBeanAndClassMethods() throws Exception {
        // For user 2, orders holds the single id 200 (2 * 100) and points resolves to 20L.
        assertEquals(ImmutableMap.of("user", ImmutableMap.of("orders", Arrays.asList(ImmutableMap.of("id", 200L, "userId", 2L)), "points", 20L)),
                data("{ user(id: 2) { orders { id userId } points } }"));
    }

    @Test
    void schemaFetcherExtractsPathFromMapAndBeanResults() throws Exception {
        // page extracts the items list out of the map result, and owner extracts name out of the
        // Authority bean.
        assertEquals(ImmutableMap.of("user", ImmutableMap.of("page", Arrays.asList(ImmutableMap.of("id", 100L)), "owner", "admin")),
                data("{ user(id: 1) { page { id } owner } }"));
    }

    @Test
    void typeAndFieldHelpers() {
        // Class-to-type mapping: primitive long gives Long, Short gives Int, Float gives Double,
        // Date gives DateTime, and an unrecognised name falls back to String.
        assertEquals(Arrays.asList("Long", "Int", "Double", "LocalDate", "DateTime", "String"), Arrays.asList(
                GraphqlTypes.getGraphqlTypeByClassType(long.class), GraphqlTypes.getGraphqlTypeByClassType(Short.class),
                GraphqlTypes.getGraphqlTypeByClassName("java.lang.Float"), GraphqlTypes.getGraphqlTypeByClassName("java.time.LocalDate"),
                GraphqlTypes.getGraphqlTypeByClassName("java.util.Date"), GraphqlTypes.getGraphqlTypeByClassName("Object")));
        // listType 1 wraps the named type in a list and listType 0 keeps it plain.
        List<InputValueDefinition> inputs = GraphqlTypes.toInputValueDefinition(
                "[{\"name\":\"ids\",\"typeName\":\"Long\",\"listType\":1},{\"name\":\"name\",\"typeName\":\"String\",\"listType\":0}]");
        assertTrue(inputs.get(0).getType().isEqualTo(new ListType(new TypeName("Long"))));
        assertTrue(inputs.get(1).getType().isEqualTo(new TypeName("String")));
        assertEquals(ImmutableMap.of("id", "Long", "name", "String"), GraphqlUtils.getGraphqlFields(Authority.class));

        // Wraps a hand-built environment so the helpers can be tested without running a query.
        DgsDataFetchingEnvironment environment = new DgsDataFetchingEnvironment(DataFetchingEnvironmentImpl.newDataFetchingEnvironment()
                .source(new Authority(3L, "admin")).variables(ImmutableMap.of("v", 1)).arguments(ImmutableMap.of("a", "x")).build());
        // Turns the bean source into a map of its properties.
        assertEquals(ImmutableMap.of("id", 3L, "name", "admin"), GraphqlUtils.sourceToMap(environment));
        assertEquals(1, GraphqlUtils.getVariableValue(environment, "v"));
        assertEquals("x", GraphqlUtils.<String>getArgumentValue(environment, "a"));
    }

    @Test
    void aviatorPropertyDataFetcherAsFieldFetcher() throws Exception {
        assertEquals(ImmutableMap.of("user", ImmutableMap.of("level", "silver"), "authority", ImmutableMap.of("label", "admin")),
                data("{ user(id: 1) { level } authority { label } }"));
    }

    @Test
    void errorPathsAreRefused() throws Exception {
        // An unknown fetcher type fails while the schema is made, before any query runs.
        assertThrows(IllegalArgumentException.class, () -> buildWithFetcher("type: 9, service: \"shopService#points\""));
        // An unknown bean name does not fail at build time; execution reports an error naming the
        // bean and leaves the field null.
        ExecutionResult unknownBean = buildWithFetcher("type: 1, service: \"nobody#points\"")
                .execute(ExecutionInput.newExecutionInput("{ a }").root(ImmutableMap.of()).build());
        assertTrue(GraphqlUtils.getGraphQLErrors(unknownBean).get(0).contains("nobody"));
        assertNull(((Map<?, ?>) unknownBean.getData()).get("a"));
        // A non-numeric string for Long, and a plain int for Map, are rejected as errors that name
        // the argument.
        ExecutionResult badScalar = execute("{ echo(long: \"x\") { long } }", new HashMap<>());
        assertTrue(GraphqlUtils.getGraphQLErrors(badScalar).get(0).contains("long"));
        assertTrue(GraphqlUtils.getGraphQLErrors(execute("{ echo(map: 1) { map } }", new HashMap<>())).get(0).contains("map"));
    }

    private static GraphQL buildWithFetcher(String arguments) {
        // The SDL is written inline with its own @fetcher declaration, and the arguments text is
        // spliced into the directive call, so each test picks its own type and service.
        String sdl = "directive @fetcher(type: Int!, service: String!, supply: String, aviator: Boolean, extract: String) on FIELD_DEFINITION\n"
                + "type Query { a: String @fetcher(" + arguments + ") }";
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring().directive("fetcher", FetcherDirective.newAutoFetcherDirective(CONTEXT)).build();
        return GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(sdl), wiring)).build();
    }
}
