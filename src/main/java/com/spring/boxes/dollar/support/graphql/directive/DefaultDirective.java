/*
 * Holds the definitions of four custom GraphQL directives: aviator, fetcher, let and auto. Each
 * one is built once as a public constant with its name, allowed locations and typed arguments.
 * AviatorDirective looks up @aviator on fields by this constant's name and reads its argument. The
 * definitions must be registered with the schema before such directive usages in SDL can be
 * validated.
 */
package com.spring.boxes.dollar.support.graphql.directive;

import static graphql.Scalars.GraphQLBoolean;
import static graphql.Scalars.GraphQLInt;
import static graphql.Scalars.GraphQLString;
import static graphql.introspection.Introspection.DirectiveLocation.FIELD;
import static graphql.introspection.Introspection.DirectiveLocation.FIELD_DEFINITION;
import static graphql.introspection.Introspection.DirectiveLocation.OBJECT;
import static graphql.schema.GraphQLArgument.newArgument;
import static graphql.schema.GraphQLDirective.newDirective;
import static graphql.schema.GraphQLNonNull.nonNull;

import graphql.schema.GraphQLDirective;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DefaultDirective {
    /**
     * Allowed on field definitions, query fields and object types. It requires one non-null String
     * argument, "supply", holding the expression text that AviatorDirective reads as the first
     * argument.
     */
    public static final GraphQLDirective aviator = newDirective()
            .name("aviator")
            .description("mapped the field value by aviator expression.")
            .validLocations(FIELD_DEFINITION, FIELD ,OBJECT)
            .argument(newArgument().name("supply").type(nonNull(GraphQLString)))
            .build();

    /**
     * "type" (Int) and "service" (String) are required. "supply", "aviator" and "extract" are
     * optional and may be omitted in the schema.
     */
    public static final GraphQLDirective fetcher = newDirective()
            .name("fetcher")
            .description("mapped the field value by aviator expression.")
            .validLocations(FIELD_DEFINITION, FIELD ,OBJECT)
            .argument(newArgument().name("type").type(nonNull(GraphQLInt)))
            .argument(newArgument().name("service").type(nonNull(GraphQLString)))
            .argument(newArgument().name("supply").type(GraphQLString))
            .argument(newArgument().name("aviator").type(GraphQLBoolean))
            .argument(newArgument().name("extract").type(GraphQLString))
            .build();

    /**
     * Valid only on query fields, not schema definitions, and requires a non-null "name".
     */
    public static final GraphQLDirective let = GraphQLDirective.newDirective()
            .name("let")
            .description("set the field for child data fetcher argument")
            .validLocation(FIELD)
            .argument(newArgument().name("name").type(nonNull(GraphQLString)))
            .build();

    /**
     * Valid only on query fields. Its single "supply" argument is optional.
     */
    public static final GraphQLDirective auto = GraphQLDirective.newDirective()
            .name("auto")
            .description("auto full fetcher argument")
            .validLocation(FIELD)
            .argument(newArgument().name("supply").type(GraphQLString))
            .build();
}
