package com.spring.boxes.dollar.support.graphql.model;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据查询规则
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FetcherRule implements Serializable {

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

    /**
     * 参数规则
     */
    @ApiModelProperty(value = "参数规则")
    private LinkedHashMap<String, Object> supply = new LinkedHashMap<>();
}
