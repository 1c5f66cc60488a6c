/*
 * Serializable description of one parameter: its name, its type as text, whether it is required, a
 * default, an introduction and a sort position.
 */
package com.spring.boxes.dollar.support.mutant.augment;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class FieldType implements Serializable {

    @ApiModelProperty("参数名称")
    private String fieldName;
    @ApiModelProperty("参数类型")
    private String fieldType;
    /**
     * Primitive fields start as false and zero after the no-argument constructor, so a missing
     * value cannot be told apart from an explicit false or zero.
     */
    @ApiModelProperty("是否必须")
    private boolean required;
    @ApiModelProperty("默认值")
    private Object defaultVal;
    @ApiModelProperty("参数介绍")
    private String introduce;
    @ApiModelProperty("排序")
    private int sort;
}
