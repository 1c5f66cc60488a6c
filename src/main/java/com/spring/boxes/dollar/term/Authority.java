/*
 * Serializable permission entry that pairs a numeric id with a name. Lombok supplies the accessors
 * and both constructors.
 */
package com.spring.boxes.dollar.term;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 权限
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Authority implements Serializable {

    @ApiModelProperty(value = "权限编号")
    private long id;

    @ApiModelProperty(value = "权限名")
    private String name;
}
