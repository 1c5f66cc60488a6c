/*
 * Chooses which of several fetch tasks registered for the same node supplies its value.
 */
package com.spring.boxes.dollar.support.graphql;

import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.support.graphql.instrument.NestFutureTask;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;

public class GraphqlFuture {

  /**
   * 结点对应的多个任务中, 取已完成的任务; 都未完成时取第一个
   */
  public static NestFutureTask<Object> getValueFromTasks(List<NestFutureTask<Object>> tasks) {
    List<NestFutureTask<Object>> existTasks = ListUtils.emptyIfNull(tasks).stream().filter(Objects::nonNull).collect(Collectors.toList());
    // Null tasks are dropped first. The first finished task in list order wins; otherwise the
    // first remaining task is used, or null when none remain.
    return existTasks.stream().filter(task -> task.getFuture().isDone()).findFirst().orElse(MoreStream.getFirst(existTasks));
  }
}
