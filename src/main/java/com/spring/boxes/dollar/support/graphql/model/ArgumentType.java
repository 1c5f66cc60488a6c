package com.spring.boxes.dollar.support.graphql.model;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 自定义方法参数
 * ArgumentType(name=userId, typeId=1, typeName=UserVO, listType=1)
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ArgumentType implements Serializable {

    /**
     * 参数名
     */
    @ApiModelProperty(value = "参数名")
    private String name;

    /**
     * 类型编号
     */
    @ApiModelProperty(value = "类型编号")
    private long typeId;

    /**
     * 类型名称
     */
    @ApiModelProperty(value = "类型名称")
    private String typeName;

    /**
     * 是否集合
     */
    @ApiModelProperty(value = "是否集合")
    private int listType;
}
