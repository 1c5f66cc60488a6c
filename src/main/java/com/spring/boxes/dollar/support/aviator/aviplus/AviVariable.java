/*
 * Serializable settings for one expression variable: a name, a type string that chooses how the
 * value is obtained, and the value itself. The value is kept as Object because its meaning depends
 * on the type.
 */
package com.spring.boxes.dollar.support.aviator.aviplus;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 表达式变量配置
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AviVariable implements Serializable {

    @ApiModelProperty("变量名")
    private String name;

    @ApiModelProperty("变量类型: static、direct、jsonpath、mutant, 见 AviVariableType")
    private String type;

    @ApiModelProperty("变量值: static为值, jsonpath为路径, mutant为映射实例编号")
    private Object value;
}
