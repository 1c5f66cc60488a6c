package com.spring.boxes.dollar.support.graphql.instrument;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * 字段的数据获取任务
 *
 * @param <T> 字段值类型
 */
@Getter
@Setter
public class NestFutureTask<T> {

  /**
   * 父字段的任务, 根字段为 null
   */
  private NestFutureTask<T> parent;

  /**
   * 子字段的任务
   */
  private final List<NestFutureTask<T>> subTaskList = new CopyOnWriteArrayList<>();

  /**
   * 字段值
   */
  private final CompletableFuture<T> future = new CompletableFuture<>();

  /**
   * 列表路径下的字段值, 列表完成后由 GraphqlPaths.completeSubTask 写入 future
   */
  private T tempResult;

  /**
   * 字段类型是否为列表
   */
  private boolean list;
}
