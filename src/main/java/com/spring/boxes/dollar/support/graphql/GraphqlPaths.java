/*
 * Builds '#'-joined field paths from graphql-java query traversal environments and execution
 * result paths, and uses them with a NestInstrumentationState to find the task registered for a
 * path. It also walks trees of NestFutureTask parent and child links, completing the futures of
 * tasks that sit under a list ancestor with their stored temporary result.
 */
package com.spring.boxes.dollar.support.graphql;

import com.spring.boxes.dollar.support.graphql.instrument.NestFutureTask;
import com.spring.boxes.dollar.support.graphql.instrument.NestInstrumentationState;

import graphql.analysis.QueryVisitorFieldEnvironment;
import graphql.execution.ResultPath;

import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

@Slf4j
public class GraphqlPaths {

  /**
   * path的分隔符
   */
  public static final String PATH_SEPARATOR = "#";

  /**
   * 如果是List, 任务执行完成后需要手动标记完成
   */
  public static void completeSubTask(NestFutureTask<Object> futureTask) {
    if (Objects.isNull(futureTask) || CollectionUtils.isEmpty(futureTask.getSubTaskList())) {
      return;
    }
    // Depth-first: a sub-task is completed before its own children are visited, and recursion
    // continues whether or not it was completed.
    for (NestFutureTask<Object> subTask : futureTask.getSubTaskList()) {
      if (isInListPath(subTask) && !subTask.getFuture().isDone()) {
        subTask.getFuture().complete(subTask.getTempResult());
      }
      completeSubTask(subTask);
    }
  }

  /**
   * 判断字段是否在list路径下
   */
  public static boolean isInListPath(NestFutureTask<?> task) {
    if (Objects.isNull(task.getParent())) {
      return false;
    }
    // Starts at the parent, so the task's own list flag is ignored and only ancestors count.
    NestFutureTask<?> curr = task.getParent();
    while (Objects.nonNull(curr)) {
      if (curr.isList()) {
        return true;
      }
      curr = curr.getParent();
    }
    return false;
  }

  /**
   * 当前路径上邻接的数据获取任务
   */
  public static NestFutureTask<Object> getPathAdjoinFuture(NestInstrumentationState scheduleState, String fieldPath) {
    // The path must match a key exactly, including aliases and separators, e.g. "order#items".
    Map<String, NestFutureTask<Object>> taskByPath = scheduleState.getTaskByPath();
    if (MapUtils.isEmpty(taskByPath)) {
      return null;
    }
    if (!taskByPath.containsKey(fieldPath)) {
      return null;
    }
    return taskByPath.get(fieldPath);
  }

  public static String pathForTraverse(QueryVisitorFieldEnvironment environment) {
    StringBuilder sb = new StringBuilder();
    QueryVisitorFieldEnvironment tmpEnv = environment;
    // Walks from the leaf up to the root, prepending each result key (the alias if one is given),
    // so for query { user { name } } at name the result is "user#name".
    while (Objects.nonNull(tmpEnv)) {
      String pathSeg = tmpEnv.getField().getResultKey();
      if (sb.length() == 0) {
        sb.append(pathSeg);
      } else {
        sb.insert(0, pathSeg + PATH_SEPARATOR);
      }
      tmpEnv = tmpEnv.getParentEnvironment();
    }
    return sb.toString();
  }

  public static String visitPath(QueryVisitorFieldEnvironment environment) {
    if (Objects.isNull(environment)) {
      return "";
    }

    if (Objects.isNull(environment.getParentEnvironment())) {
      return environment.getField().getResultKey();
    }

    // Gives the same string as pathForTraverse, built recursively from the root down.
    return visitPath(environment.getParentEnvironment()) + PATH_SEPARATOR + environment.getField().getResultKey();
  }


  public static String getNowFieldPath(ResultPath stepInfo) {
    StringBuilder sb = new StringBuilder();
    ResultPath tmpEnv = stepInfo;
    while (Objects.nonNull(tmpEnv)) {
      // Index segments are skipped, so /users[0]/name and /users[1]/name both yield "users#name",
      // letting all elements of a list share one path.
      if (!tmpEnv.isNamedSegment()) {
        tmpEnv = tmpEnv.getParent();
        continue;
      }
      String segmentName = tmpEnv.getSegmentName();
      if (segmentName != null && segmentName.length() != 0) {
        if (sb.length() == 0) {
          sb.append(segmentName);
        } else {
          sb.insert(0, segmentName + PATH_SEPARATOR);
        }
      }
      tmpEnv = tmpEnv.getParent();
    }
    return sb.toString();
  }
}
