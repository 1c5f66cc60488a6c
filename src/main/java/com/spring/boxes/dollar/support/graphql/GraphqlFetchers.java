/*
 * Builds GraphQL directives and wraps field data fetchers so that fields marked with @aviator,
 * @fetcher or @auto compute their values differently. The instrumentation layer passes in the
 * default fetcher and the field fetch parameters. Each wrapper method reads the field's directive
 * and returns the default fetcher unchanged when the directive is absent; otherwise it returns a
 * lambda. That lambda either post-processes the default value with an Aviator expression, or
 * rebuilds the arguments and calls a Spring bean or named class through GraphqlInvoker. The @auto
 * variant fills arguments from the results of other scheduled tasks.
 */
package com.spring.boxes.dollar.support.graphql;

import cn.hutool.core.bean.BeanUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.netflix.graphql.dgs.DgsDataFetchingEnvironment;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.enums.FetchTypeEnum;
import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.support.aviator.AviatorInstance;
import com.spring.boxes.dollar.support.graphql.directive.DefaultDirective;
import com.spring.boxes.dollar.support.graphql.instrument.NestFutureTask;
import com.spring.boxes.dollar.support.graphql.instrument.NestInstrumentationState;
import com.spring.boxes.dollar.support.graphql.model.FetchDirectiveArgument;

import graphql.execution.instrumentation.parameters.InstrumentationFieldFetchParameters;
import graphql.language.Argument;
import graphql.language.BooleanValue;
import graphql.language.Directive;
import graphql.language.Field;
import graphql.language.IntValue;
import graphql.language.StringValue;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.DataFetchingEnvironmentImpl;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.context.ApplicationContext;

@Slf4j
public class GraphqlFetchers {

  /**
   * Returns null for a blank expression, so callers can skip attaching the directive; otherwise
   * the expression becomes the directive's single "supply" string argument.
   */
  public static Directive toAviatorDirective(String supply) {
    if (StringUtils.isBlank(supply)) {
      return null;
    }
    return Directive.newDirective().name(DefaultDirective.aviator.getName())
        .argument(Argument.newArgument("supply", StringValue.newStringValue(supply).build()).build())
        .build();
  }

  /**
   * The five arguments mirror FetchDirectiveArgument; supply is a map, so it is serialized to a
   * JSON string here and must be parsed back when the directive is read.
   */
  public static Directive toFetcherDirective(FetchDirectiveArgument fetchDirectiveArgument) {
    if (Objects.isNull(fetchDirectiveArgument)) {
      return null;
    }
    List<Argument> arguments = Lists.newArrayList(
        Argument.newArgument("type", IntValue.newIntValue().value(BigInteger.valueOf(fetchDirectiveArgument.getType())).build()).build(),
        Argument.newArgument("service", StringValue.newStringValue(fetchDirectiveArgument.getService()).build()).build(),
        Argument.newArgument("supply", StringValue.newStringValue(JSONUtils.toJSON(fetchDirectiveArgument.getSupply())).build()).build(),
        Argument.newArgument("aviator", BooleanValue.newBooleanValue(fetchDirectiveArgument.isAviator()).build()).build(),
        Argument.newArgument("extract", StringValue.newStringValue(fetchDirectiveArgument.getExtract()).build()).build()
    );
    return Directive.newDirective()
        .name(DefaultDirective.fetcher.getName())
        .arguments(arguments).build();
  }

  public static DataFetcher<?> getAviatorDataFetcher(DataFetcher<?> defaultDataFetcher, InstrumentationFieldFetchParameters parameters) {
    DataFetchingEnvironment dataFetchingEnvironment = parameters.getEnvironment();
    if (Objects.isNull(dataFetchingEnvironment)) {
      return defaultDataFetcher;
    }
    Field field = dataFetchingEnvironment.getField();
    // The directive is resolved once, when the fetcher is wrapped, and the lambda below reuses the
    // captured expression on every fetch.
    String expression = GraphqlArguments.getAviatorDirectiveArgument(dataFetchingEnvironment);
    /*兼容没有使用@aviator指令的Field*/
    if (StringUtils.isBlank(expression)) {
      return defaultDataFetcher;
    }
    return environment -> {
      Object oriVal = defaultDataFetcher.get(environment);
      Map<String, Object> variable = GraphqlUtils.sourceToMap(environment);
      // The default value is stored under the result key, which is the alias if one is given, so
      // an expression on a field aliased as "total" reads its own raw value as the variable total,
      // beside the parent source's properties.
      variable.put(environment.getField().getResultKey(), oriVal);
      log.debug("[@aviator] [{}] supply:{} argument:{}]", field.getName(), expression, variable);
      return AviatorInstance.execute(expression, variable);
    };
  }

  public static DataFetcher<?> getFetcherDataFetcher(ApplicationContext applicationContext, DataFetcher<?> defaultDataFetcher, InstrumentationFieldFetchParameters parameters) {
    DataFetchingEnvironment dataFetchingEnvironment = parameters.getEnvironment();
    if (Objects.isNull(dataFetchingEnvironment)) {
      return defaultDataFetcher;
    }
    Field field = dataFetchingEnvironment.getField();
    FetchDirectiveArgument directiveArgument = GraphqlArguments.getFetcherDirectiveArgument(dataFetchingEnvironment);
    if (Objects.isNull(directiveArgument)) {
      return defaultDataFetcher;
    }
    return environment -> {
      // Variables and arguments come from the environment captured when the wrapper was built; the
      // environment passed to the lambda is not read.
      Map<String, Object> variables = dataFetchingEnvironment.getVariables();
      Map<String, Object> arguments = sourceAviFetcherNewArgument(dataFetchingEnvironment, directiveArgument.getSupply(), directiveArgument.isAviator());
      log.debug("[@fetcher] [{}] variables:{}, directiveArgs:{}, fetcherArgs:{}", field.getName(),
          JSONUtils.toJSON(variables), JSONUtils.toJSON(directiveArgument), JSONUtils.toJSON(arguments));
      // The copied environment keeps the original source and context, and only the arguments are
      // replaced by the mapped ones, so the invoked service sees the supply-derived values.
      DataFetchingEnvironment newEnvironment = DataFetchingEnvironmentImpl.newDataFetchingEnvironment(dataFetchingEnvironment)
          .arguments(arguments)
          .variables(variables)
          .build();
      return getDataFetcherWithNewEnvironment(applicationContext, defaultDataFetcher, newEnvironment, directiveArgument);
    };
  }

  public static Object getDataFetcherWithNewEnvironment(ApplicationContext applicationContext, DataFetcher<?> defaultDataFetcher,
                                                        DataFetchingEnvironment newEnvironment, FetchDirectiveArgument directiveArgument) {
    DgsDataFetchingEnvironment dgsDataFetchingEnvironment = new DgsDataFetchingEnvironment(newEnvironment);
    // The type code picks the invocation route: look up the service as a bean name in the Spring
    // context, or treat it as a class name; the unwrapped value is then passed through extract.
    if (FetchTypeEnum.JAVA_EXECUTOR_BEAN.getValue().intValue() == directiveArgument.getType()) {
      return extract(GraphqlInvoker.invokeWithSpringContext(applicationContext, directiveArgument.getService(), dgsDataFetchingEnvironment), directiveArgument.getExtract());
    } else if (FetchTypeEnum.JAVA_STANDARD_CLASS.getValue().intValue() == directiveArgument.getType()) {
      return extract(GraphqlInvoker.invokeWithClassName(directiveArgument.getService(), dgsDataFetchingEnvironment), directiveArgument.getExtract());
    } else {
      return defaultDataFetcher;
    }
  }

  /**
   * 按 @fetcher 的 extract 数据路径(JsonPath)从方法返回值中取值; 路径为空或返回值为空时原样返回
   *
   * @param result  方法返回值, Map、List 或 Bean
   * @param extract 数据路径, 如 $.items
   */
  private static Object extract(Object result, String extract) {
    if (StringUtils.isBlank(extract) || Objects.isNull(result)) {
      return result;
    }
    // JsonPath reads maps and lists directly, so any other object is first turned into a property
    // map; for example, a bean with an items property and extract "$.items" yields that list.
    Object document = result instanceof Map || result instanceof List ? result : BeanUtil.beanToMap(result);
    return JSONUtils.PARSE_CONTEXT.parse(document).read(extract);
  }

  @Deprecated
  public static DataFetcher<?> autoDirectiveDataFetcher(DataFetcher<?> defaultDataFetcher, InstrumentationFieldFetchParameters parameters) {
    DataFetchingEnvironment dataFetchingEnvironment = parameters.getEnvironment();
    Field field = dataFetchingEnvironment.getField();
    if (Objects.isNull(field)) {
      return defaultDataFetcher;
    }
    // Only the first @auto directive on the field is used.
    Directive directive = MoreStream.getFirst(field.getDirectives(DefaultDirective.auto.getName()));
    if (Objects.isNull(directive)) {
      return defaultDataFetcher;
    }
    String supply = GraphqlArguments.getArgumentStringValue(directive.getArgument("supply"),
        "@auto directive illegal config: @auto(supply:'')");
    // Supply is a JSON object from argument name to node name, for example {"userId":"user"}; a
    // blank supply gives an empty mapping, and then every argument keeps its query value.
    Map<String, String> argsMapping = StringUtils.isBlank(supply) ? Maps.newHashMap()
        : JSONUtils.fromJSON(supply, Map.class, String.class, String.class);
    // The instrumentation state holds the scheduling tables for the whole query: node name to an
    // ordered list of task paths, and task path to its future.
    NestInstrumentationState scheduleState = parameters.getInstrumentationState();
    Map<String, List<String>> sequenceTaskByNode = scheduleState.getSequenceTaskByNode();
    Map<String, NestFutureTask<Object>> taskByPath = scheduleState.getTaskByPath();
    return environment -> {
      Map<String, Object> newArguments = new HashMap<>(dataFetchingEnvironment.getArguments());
      log.debug("[@auto] field:{}, argumentMapping:{}", field.getName(), argsMapping);
      /*遍历field, 取出要依赖的source获取值, 替换默认参数*/
      List<Argument> arguments = field.getArguments();
      ListUtils.emptyIfNull(arguments).forEach(
          arg -> {
            String nodeName = MapUtils.getString(argsMapping, arg.getName());
            /*未在 supply 中映射的参数保留查询中的值*/
            if (Objects.isNull(nodeName)) {
              return;
            }
            // The node's task paths are resolved to their futures, and GraphqlFuture chooses which
            // of them supplies the value.
            List<String> taskNameForNode = sequenceTaskByNode.get(nodeName);
            List<NestFutureTask<Object>> taskList = taskNameForNode.stream().map(taskByPath::get).collect(Collectors.toList());
            NestFutureTask<Object> valueTask = GraphqlFuture.getValueFromTasks(taskList);
            // A failed upstream task is reported as an error on this field instead of being passed
            // on as an argument.
            if (valueTask.getFuture().isCompletedExceptionally()) {
              throw new IllegalArgumentException(String.format("dataFetcher error: %s", field.getName()));
            }
            // join blocks until the upstream task finishes, so this field waits for the node it
            // depends on.
            Object val = valueTask.getFuture().join();
            newArguments.put(arg.getName(), val);
          }
      );
      log.debug("[@auto] [{}] supply:{}, argument:{}", field.getName(), argsMapping, newArguments);
      // The merged arguments are also set as the variables, replacing the request's own variables
      // in the copied environment.
      DataFetchingEnvironment newEnvironment = DataFetchingEnvironmentImpl.newDataFetchingEnvironment(dataFetchingEnvironment)
          .arguments(newArguments)
          .variables(newArguments)
          .build();
      return defaultDataFetcher.get(new DgsDataFetchingEnvironment(newEnvironment));
    };
  }

  /**
   * 更新fetcher参数
   * 不以\$开头的字符串值去掉首字符后, 作为aviator表达式或变量名取值; 其余值原样保留
   *
   * @param aviFun 是否是aviator表达式
   */
  public static Map<String, Object> sourceAviFetcherNewArgument(DataFetchingEnvironment defaultEnvironment,
                                                                Map<String, Object> argMapping,
                                                                boolean aviFun) {
    // Arguments start from the request variables, which the field's own arguments then override.
    // Lookup values come from the variables, which properties of the parent source then override.
    Map<String, Object> arguments = new HashMap<>();
    Map<String, Object> mappingVal = new HashMap<>();
    if (MapUtils.isNotEmpty(defaultEnvironment.getVariables())) {
      arguments.putAll(defaultEnvironment.getVariables());
      mappingVal.putAll(defaultEnvironment.getVariables());
    }
    if (MapUtils.isNotEmpty(defaultEnvironment.getArguments())) {
      arguments.putAll(defaultEnvironment.getArguments());
    }
    Map<String, Object> sourceMap = GraphqlUtils.sourceToMap(defaultEnvironment);
    if (MapUtils.isNotEmpty(sourceMap)) {
      mappingVal.putAll(sourceMap);
    }
    MapUtils.emptyIfNull(argMapping).forEach((k ,v) -> {
      if (v instanceof String) {
        String val = (String) v;
        // For example, with aviFun false, the entry {"userId":"$id"} drops its first character and
        // sets userId to mappingVal's "id" value; with aviFun true, the remaining text is
        // evaluated as an Aviator expression over mappingVal.
        if (!val.startsWith("\\$")) {
          val = org.apache.commons.lang3.StringUtils.substring(val, 1);
          if (aviFun) {
            Object argumentVal = AviatorInstance.execute(val, mappingVal);
            arguments.put(k, argumentVal);
          } else {
            Object sourceVal = MapUtils.getObject(mappingVal, val);
            arguments.put(k, sourceVal);
          }
        } else {
          arguments.put(k, v);
        }
      } else {
        // Non-string supply values, such as numbers or nested maps, are passed through as literal
        // argument values.
        arguments.put(k, v);
      }
    });
    return arguments;
  }
}
