/*
 * Runs GraphQL queries against the example Spring context with a NestInstrumentation attached, and
 * compares the returned data with expected maps for the @aviator, @fetcher, @let and @auto
 * directives. The data helper builds a fresh GraphQL instance for each query on the one shared
 * context, fails on any reported GraphQL error, and returns the data. Some queries are expected to
 * throw IllegalArgumentException out of execution instead of producing errors. One test checks
 * that directives built from settings read back to the same settings.
 */
package com.spring.boxes.dollar.support.graphql.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.spring.boxes.dollar.example.DollarExample;
import com.spring.boxes.dollar.support.graphql.GraphqlArguments;
import com.spring.boxes.dollar.support.graphql.GraphqlFetchers;
import com.spring.boxes.dollar.support.graphql.GraphqlUtils;
import com.spring.boxes.dollar.support.graphql.model.FetchDirectiveArgument;

import graphql.ExecutionResult;
import graphql.GraphQL;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

class NestInstrumentationTest {

    /**
     * Built once and shared by every test. Each data call wraps it in a new GraphQL and
     * NestInstrumentation.
     */
    private static final ApplicationContext CONTEXT = DollarExample.newContext();

    /**
     * The error list must print as "[]", so any GraphQL error fails the test before the data is
     * compared. Exceptions thrown out of execute pass straight through, which the assertThrows
     * cases rely on.
     */
    private static Object data(String query) throws Exception {
        GraphQL graphQL = DollarExample.newGraphQL(CONTEXT, new NestInstrumentation(CONTEXT));
        ExecutionResult result = graphQL.execute(query);
        assertEquals("[]", GraphqlUtils.getGraphQLErrors(result).toString());
        return result.getData();
    }

    @Test
    void queryAviatorOverParentAndOwnValue() throws Exception {
        // The expected values show that the expression sees the field's own value under its
        // response key: shout is "tom" plus "!", and next is id 1 + 1 = 2L.
        assertEquals(ImmutableMap.of("user", ImmutableMap.of("name", "tom", "shout", "tom!", "next", 2L)),
                data("{ user(id: 1) { name shout: name @aviator(supply: \"shout + '!'\") next: id @aviator(supply: \"id + 1\") } }"));
        // An expression that just names the field hands the object back unchanged, so its
        // subselection still resolves name "admin".
        assertEquals(ImmutableMap.of("authority", ImmutableMap.of("name", "admin")), data("{ authority @aviator(supply: \"authority\") { name } }"));
    }

    @Test
    void queryDirectivesReachNoJavaClass() throws Exception {
        // Built directly rather than through data, because this query is expected to report an
        // error.
        ExecutionResult staticCall = DollarExample.newGraphQL(CONTEXT, new NestInstrumentation(CONTEXT))
                .execute("{ user(id: 1) { x: id @aviator(supply: \"Math.abs(-3)\") } }");
        // A static Java call in the expression does not produce a value; it ends as a GraphQL
        // error that mentions Math.abs.
        assertTrue(GraphqlUtils.getGraphQLErrors(staticCall).get(0).contains("Math.abs"));
        // A fetcher of type 2 whose service names a nested class is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> data("{ user(id: 1) { id @fetcher(type: 2,"
                + " service: \"com.spring.boxes.dollar.example.DollarExample$ShopService#points\") } }"));
    }

    @Test
    void queryFetcherCallsBeanMethod() throws Exception {
        // The bean#method service receives points as id 2 * 3 = 6 through the "=" expression, with
        // aviator set to true, and that result becomes triple.
        assertEquals(ImmutableMap.of("user", ImmutableMap.of("id", 2L, "triple", 6L)),
                data("{ user(id: 2) { id triple: id @fetcher(type: 1, service: \"shopService#points\","
                        + " supply: \"\"\"{\"points\":\"=id * 3\"}\"\"\", aviator: true) } }"));
    }

    @Test
    void autoTakesTheLetFieldValue() throws Exception {
        // @let stores the user id 2 as uid, and @auto overrides userId 0 with it, so orders
        // returns order 200 with userId 2.
        assertEquals(ImmutableMap.of("user", ImmutableMap.of("id", 2L), "orders", Arrays.asList(ImmutableMap.of("id", 200L, "userId", 2L))),
                data("{ user(id: 2) { id @let(name: \"uid\") } orders(userId: 0) @auto(supply: \"\"\"{\"userId\":\"uid\"}\"\"\") { id userId } }"));
        // With userIds: [3] also given, the result is order 300 rather than the userId-2 order
        // 200.
        assertEquals(ImmutableMap.of("user", ImmutableMap.of("id", 2L), "orders", Arrays.asList(ImmutableMap.of("id", 300L))),
                data("{ user(id: 2) { id @let(name: \"uid\") } orders(userId: 0, userIds: [3]) @auto(supply: \"\"\"{\"userId\":\"uid\"}\"\"\") { id } }"));
    }

    @Test
    void builtDirectivesReadBackToTheSameSettings() {
        LinkedHashMap<String, Object> supply = new LinkedHashMap<>();
        supply.put("userId", "$id");
        FetchDirectiveArgument argument = new FetchDirectiveArgument(2, "a.B#find", null, supply, true, "data.list");
        FetchDirectiveArgument read = GraphqlArguments.getFetcherDirectiveArgument(GraphqlFetchers.toFetcherDirective(argument));
        // The read-back argument value is copied onto the original, so the equality check covers
        // every other setting but not that one.
        argument.setArgument(read.getArgument());
        assertEquals(argument, read);
        assertEquals("a + 1", GraphqlArguments.getAviatorDirectiveArgument(GraphqlFetchers.toAviatorDirective("a + 1")));
    }

    @Test
    void pathsTheDirectivesRestOn() throws Exception {
        // @let on a list field gathers ids 1 and 2 as ids. @auto replaces the empty userIds with
        // that list, which yields orders 100 and 200.
        assertEquals(ImmutableMap.of("users", Arrays.asList(ImmutableMap.of("id", 1L), ImmutableMap.of("id", 2L)),
                        "orders", Arrays.asList(ImmutableMap.of("id", 100L), ImmutableMap.of("id", 200L))),
                data("{ users { id @let(name: \"ids\") } orders(userIds: []) @auto(supply: \"\"\"{\"userIds\":\"ids\"}\"\"\") { id } }"));
        // Fetcher type 9 is not accepted and throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> data("{ user(id: 1) { id @fetcher(type: 9, service: \"shopService#points\") } }"));
    }
}
