/*
 * Supplies custom GraphQL scalar types and converts between Java types, JSON argument descriptions
 * and graphql-java schema language nodes. Java classes or class names are mapped to GraphQL type
 * name strings. Argument descriptions are parsed into ArgumentType objects and turned into
 * InputValueDefinition nodes whose type is either a plain name or a list of it, depending on the
 * list flag. The scalars are shared static instances, each pairing a schema name with its coercing
 * implementation.
 */
package com.spring.boxes.dollar.support.graphql;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.enums.ListTypeEnum;
import com.spring.boxes.dollar.support.graphql.model.ArgumentType;
import com.spring.boxes.dollar.support.graphql.scalar.BigDecimalScalar;
import com.spring.boxes.dollar.support.graphql.scalar.DateScalar;
import com.spring.boxes.dollar.support.graphql.scalar.DoubleScalar;
import com.spring.boxes.dollar.support.graphql.scalar.LocalDateScalar;
import com.spring.boxes.dollar.support.graphql.scalar.LocalDateTimeScalar;
import com.spring.boxes.dollar.support.graphql.scalar.LocalTimeScalar;
import com.spring.boxes.dollar.support.graphql.scalar.LongScalar;
import com.spring.boxes.dollar.support.graphql.scalar.MapScalar;
import com.spring.boxes.dollar.support.graphql.scalar.ObjectScalar;

import graphql.language.InputValueDefinition;
import graphql.language.ListType;
import graphql.language.Type;
import graphql.language.TypeName;
import graphql.schema.GraphQLScalarType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;

public class GraphqlTypes {

  /**
   * Each scalar's name is the string a schema must use to refer to it; the mapping methods below
   * return "Long", "Double", "BigDecimal", "LocalDateTime", "LocalDate" and "LocalTime", which
   * match these names.
   */
  public static final GraphQLScalarType GraphQLLong = GraphQLScalarType.newScalar()
      .name("Long").description("Long Types").coercing(new LongScalar()).build();

  public static final GraphQLScalarType GraphQLDouble = GraphQLScalarType.newScalar()
      .name("Double").description("Double Types").coercing(new DoubleScalar()).build();
  public static final GraphQLScalarType GraphQLBigDecimal = GraphQLScalarType.newScalar()
      .name("BigDecimal").description("BigDecimal Types").coercing(new BigDecimalScalar()).build();
  public static final GraphQLScalarType GraphQLObject = GraphQLScalarType.newScalar()
      .name("Object").description("Object Types").coercing(new ObjectScalar()).build();

  public static final GraphQLScalarType GraphQLDate = GraphQLScalarType.newScalar()
      .name("Date").description("Date Types").coercing(new DateScalar()).build();
  public static final GraphQLScalarType GraphQLLocalDateTime = GraphQLScalarType.newScalar()
      .name("LocalDateTime").description("LocalDateTime Types").coercing(new LocalDateTimeScalar()).build();
  public static final GraphQLScalarType GraphQLLocalDate = GraphQLScalarType.newScalar()
      .name("LocalDate").description("LocalDate Types").coercing(new LocalDateScalar()).build();
  public static final GraphQLScalarType GraphQLLocalTime = GraphQLScalarType.newScalar()
      .name("LocalTime").description("LocalTime Types").coercing(new LocalTimeScalar()).build();
  public static final GraphQLScalarType GraphQLMap = GraphQLScalarType.newScalar()
      .name("Map").description("Map Types").coercing(new MapScalar()).build();


  public static Type<?> getFieldType(Integer listType, String name) {
    // Only a flag resolving to YES wraps the name in a list, e.g. name "Long" becomes [Long]; no
    // NonNullType is ever added, so types built here are nullable.
    return ListTypeEnum.YES == getListType(listType)
        ? new ListType(new TypeName(name)) : new TypeName(name);
  }

  public static ListTypeEnum getListType(Integer listType) {
    ListTypeEnum listTypeEnum = ListTypeEnum.Opt.INSTANCE().valueGet(listType);
    // A null or unrecognised code falls back to NO instead of returning null.
    return Optional.ofNullable(listTypeEnum).orElse(ListTypeEnum.NO);
  }

  public static List<InputValueDefinition> toInputValueDefinition(String inputArguments) {
    if (StringUtils.isBlank(inputArguments)) {
      // Blank or null input gives an empty, mutable list rather than null.
      return Lists.newArrayList();
    }
    // The JSON must be an array of ArgumentType objects; each element supplies name, typeName and
    // listType.
    List<ArgumentType> inputTypePairs = JSONUtils.fromJSON(inputArguments, List.class, ArgumentType.class);
    return toInputValueDefinition(inputTypePairs);
  }

  public static List<InputValueDefinition> toInputValueDefinition(List<ArgumentType> argumentTypes) {
    List<InputValueDefinition> inputDefinitions = Lists.newArrayList();
    // A null list is treated as empty, and the result keeps the input order.
    ListUtils.emptyIfNull(argumentTypes).forEach(
        e -> {
          Type<?> inputType = getFieldType(e.getListType(), e.getTypeName());
          InputValueDefinition inputValueDefinition =
              InputValueDefinition.newInputValueDefinition().name(e.getName()).type(inputType).build();
          inputDefinitions.add(inputValueDefinition);
        });
    return inputDefinitions;
  }

  /**
   * 类型转换
   */
  public static Map<String, String> getGraphqlType(Map<String, Class<?>> fieldTypes) {
    return MapUtils.emptyIfNull(fieldTypes).entrySet().stream()
        .collect(Collectors.toMap(Map.Entry::getKey, e -> getGraphqlTypeByClassType(e.getValue()), (o, n) -> o));
  }

  public static String getGraphqlTypeByClassName(String name) {
    if (org.apache.commons.lang3.StringUtils.isNotBlank(name)) {
      // Matching is by substring on the class name, so order matters: "java.time.LocalDateTime"
      // also contains "LocalDate" and "Date", hence LocalDateTime is tested before LocalDate and
      // both before Date; "java.util.Date" gives "DateTime".
      if (name.contains("Long")) {
        return "Long";
      } else if (name.contains("Integer") || name.contains("Short") || name.contains("Byte")) {
        return "Int";
      } else if (name.contains("Float") || name.contains("Double")) {
        return "Double";
      } else if (name.contains("BigDecimal")) {
        return "BigDecimal";
      } else if (name.contains("Boolean")) {
        return "Boolean";
      } else if (name.contains("LocalDateTime")) {
        return "LocalDateTime";
      } else if (name.contains("LocalDate")) {
        return "LocalDate";
      } else if (name.contains("LocalTime")) {
        return "LocalTime";
      } else if (name.contains("Date")) {
        return "DateTime";
      }
    }
    // Blank names and anything unmatched map to "String".
    return "String";
  }

  public static String getGraphqlTypeByClassType(Class<?> clazz) {
    if (Objects.nonNull(clazz)) {
      // Comparison is by exact class identity, so boxed and primitive forms are listed separately,
      // and subclasses such as java.sql.Timestamp fall through to "String".
      if (clazz == Long.class || clazz == long.class) {
        return "Long";
      } else if (clazz == Integer.class || clazz == int.class
          || clazz == Short.class || clazz == short.class
          || clazz == Byte.class || clazz == byte.class) {
        return "Int";
      } else if (clazz == Float.class || clazz == float.class
          || clazz == Double.class || clazz == double.class) {
        return "Double";
      } else if (clazz == BigDecimal.class) {
        return "BigDecimal";
      } else if (clazz == Boolean.class || clazz == boolean.class) {
        return "Boolean";
      } else if (clazz == LocalDateTime.class) {
        return "LocalDateTime";
      } else if (clazz == LocalDate.class) {
        return "LocalDate";
      } else if (clazz == LocalTime.class) {
        return "LocalTime";
      } else if (clazz == Date.class) {
        return "DateTime";
      }
    }
    // Null classes and unlisted ones, including collections and custom objects, map to "String".
    return "String";
  }
}
