package com.spring.boxes.dollar.support.graphql.model;

import com.google.common.collect.Lists;

import io.swagger.annotations.ApiModelProperty;

import java.util.LinkedHashMap;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 指令注册的方法
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FetchDirectiveArgument {

    /**
     * 调用类型
     */
    @ApiModelProperty(value = "调用类型")
    private int type;

    /**
     * 调用服务
     */
    @ApiModelProperty(value = "调用服务")
    private String service;

    /**
     * 参数列表(反射参数类型)
     */
    @ApiModelProperty(value = "参数列表(反射参数类型)")
    private List<Class<?>> argument = Lists.newArrayList();

    /**
     * 参数规则
     */
    @ApiModelProperty(value = "参数规则")
    private LinkedHashMap<String, Object> supply = new LinkedHashMap<>();

    /**
     * 是否支持表达式参数
     */
    @ApiModelProperty(value = "是否支持表达式参数")
    private boolean aviator;

    /**
     * 数据路径
     */
    @ApiModelProperty(value = "数据路径")
    private String extract;
}
