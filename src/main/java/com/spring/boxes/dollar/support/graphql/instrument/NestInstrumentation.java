/*
 * Hooks into graphql-java execution to track a NestFutureTask for each field path, stored in a
 * NestInstrumentationState made per execution. beginFieldFetch registers the field's task, links
 * it under its parent's task and records @let names. Its completion callback then stores the
 * fetched value. When a field that is not in a list path finishes, beginField's callback asks
 * GraphqlPaths to complete that field's subtasks. instrumentDataFetcher separately wraps each
 * field's fetcher for the @auto, @fetcher and @aviator directives.
 */
package com.spring.boxes.dollar.support.graphql.instrument;

import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.support.graphql.GraphqlArguments;
import com.spring.boxes.dollar.support.graphql.GraphqlFetchers;
import com.spring.boxes.dollar.support.graphql.GraphqlPaths;
import com.spring.boxes.dollar.support.graphql.directive.DefaultDirective;

import graphql.ExecutionResult;
import graphql.execution.ExecutionStepInfo;
import graphql.execution.instrumentation.InstrumentationContext;
import graphql.execution.instrumentation.InstrumentationState;
import graphql.execution.instrumentation.SimpleInstrumentation;
import graphql.execution.instrumentation.SimpleInstrumentationContext;
import graphql.execution.instrumentation.parameters.InstrumentationFieldFetchParameters;
import graphql.execution.instrumentation.parameters.InstrumentationFieldParameters;
import graphql.language.Directive;
import graphql.schema.DataFetcher;
import graphql.schema.GraphQLTypeUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.AllArgsConstructor;

import org.springframework.context.ApplicationContext;

/**
 * 字段任务编排: 记录每个字段的数据获取任务与 @let 结点, 按 @auto、@fetcher、@aviator 指令包装字段的 DataFetcher
 */
@AllArgsConstructor
public class NestInstrumentation extends SimpleInstrumentation {

  /**
   * @fetcher 调用 Spring Bean 时使用
   */
  private final ApplicationContext applicationContext;

  @Override
  public InstrumentationState createState() {
    // A fresh state is made for each execution, so the task maps of different queries stay apart.
    return new NestInstrumentationState();
  }

  @Override
  public DataFetcher<?> instrumentDataFetcher(DataFetcher<?> dataFetcher, InstrumentationFieldFetchParameters parameters) {
    // Wrapping order: the @auto wrapper is innermost, the @fetcher wrapper goes around it, and the
    // @aviator wrapper is outermost.
    DataFetcher<?> autoFetcher = GraphqlFetchers.autoDirectiveDataFetcher(dataFetcher, parameters);
    DataFetcher<?> fetcherFetcher = GraphqlFetchers.getFetcherDataFetcher(applicationContext, autoFetcher, parameters);
    return GraphqlFetchers.getAviatorDataFetcher(fetcherFetcher, parameters);
  }

  /**
   * 登记字段任务与 @let 结点; 取值完成后写入任务: 列表路径下的字段先累积到 tempResult
   */
  @Override
  @SuppressWarnings("unchecked")
  public InstrumentationContext<Object> beginFieldFetch(InstrumentationFieldFetchParameters parameters) {
    NestInstrumentationState state = parameters.getInstrumentationState();
    ExecutionStepInfo stepInfo = parameters.getExecutionStepInfo();
    String path = GraphqlPaths.getNowFieldPath(stepInfo.getPath());
    // computeIfAbsent makes every fetch of the same path, such as one per list element, share a
    // single task created at the first fetch.
    NestFutureTask<Object> task = state.getTaskByPath().computeIfAbsent(path, key -> newTask(state, stepInfo));
    Directive let = MoreStream.getFirst(parameters.getEnvironment().getField().getDirectives(DefaultDirective.let.getName()));
    if (Objects.nonNull(let)) {
      // Paths under one @let name are kept in order of first fetch. The contains check stores each
      // path once, even when it is fetched many times.
      List<String> paths = state.getSequenceTaskByNode().computeIfAbsent(GraphqlArguments.getArgumentStringValue(let.getArgument("name")),
          key -> new CopyOnWriteArrayList<>());
      if (!paths.contains(path)) {
        paths.add(path);
      }
    }
    return SimpleInstrumentationContext.whenCompleted((result, throwable) -> {
      if (Objects.nonNull(throwable)) {
        task.getFuture().completeExceptionally(throwable);
      } else if (GraphqlPaths.isInListPath(task)) {
        ((List<Object>) task.getTempResult()).add(result);
      } else {
        task.getFuture().complete(result);
      }
    });
  }

  /**
   * 字段(含子字段)完成后, 完成其下列表路径中的任务
   */
  @Override
  public InstrumentationContext<ExecutionResult> beginField(InstrumentationFieldParameters parameters) {
    NestInstrumentationState state = parameters.getInstrumentationState();
    String path = GraphqlPaths.getNowFieldPath(parameters.getExecutionStepInfo().getPath());
    return SimpleInstrumentationContext.whenCompleted((result, throwable) -> {
      // completeSubTask runs only for a task outside a list path, after that field and its
      // subfields have finished.
      NestFutureTask<Object> task = GraphqlPaths.getPathAdjoinFuture(state, path);
      if (Objects.nonNull(task) && !GraphqlPaths.isInListPath(task)) {
        GraphqlPaths.completeSubTask(task);
      }
    });
  }

  private static NestFutureTask<Object> newTask(NestInstrumentationState state, ExecutionStepInfo stepInfo) {
    NestFutureTask<Object> task = new NestFutureTask<>();
    // Non-null wrappers are removed first, so a field of type [T]! is still marked as a list.
    task.setList(GraphQLTypeUtil.isList(GraphQLTypeUtil.unwrapNonNull(stepInfo.getType())));
    // The parent task is found only if its path was registered earlier; otherwise this task has no
    // parent.
    NestFutureTask<Object> parent = GraphqlPaths.getPathAdjoinFuture(state, GraphqlPaths.getNowFieldPath(stepInfo.getPath().getParent()));
    if (Objects.nonNull(parent)) {
      task.setParent(parent);
      parent.getSubTaskList().add(task);
    }
    // isInListPath is called after the list flag and parent link are set, so it can use both. The
    // CopyOnWriteArrayList lets results from concurrent fetches be appended to tempResult.
    if (GraphqlPaths.isInListPath(task)) {
      task.setTempResult(new CopyOnWriteArrayList<>());
    }
    return task;
  }
}
