package com.spring.boxes.dollar.support.graphql.instrument;

import com.google.common.collect.Maps;

import graphql.execution.instrumentation.InstrumentationState;

import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * 一次执行中字段任务的状态
 */
@Getter
public class NestInstrumentationState implements InstrumentationState {

  /**
   * @let 结点名 -> 字段路径
   */
  private final Map<String, List<String>> sequenceTaskByNode = Maps.newConcurrentMap();

  /**
   * 字段路径 -> 字段任务
   */
  private final Map<String, NestFutureTask<Object>> taskByPath = Maps.newConcurrentMap();
}
