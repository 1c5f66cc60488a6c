/*
 * Serializable rule for one field: the source name, the name to write it under, a default value
 * and an expression, created through the Lombok builder or the constructors.
 */
package com.spring.boxes.dollar.support.mutant.augment;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <code>SourceRaw<code/> Field MetaData
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FieldMap implements Serializable {

    @ApiModelProperty("原始名")
    private String sourceName;

    @ApiModelProperty("目标名")
    private String targetName;

    /**
     * Typed as Object, so a value of any type, or null, can be held here.
     */
    @ApiModelProperty("默认值")
    private Object defaultVal;

    @ApiModelProperty("表达式")
    private String expression;
}
