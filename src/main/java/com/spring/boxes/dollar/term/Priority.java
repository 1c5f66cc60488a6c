/*
 * Serializable weight record for a company and group. The JSON keys in the class comment match the
 * property names companyId, groupId and priority.
 */
package com.spring.boxes.dollar.term;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 权重, 比如 {"companyId":1,"groupId":10,"priority":2}
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Priority implements Serializable {

    @ApiModelProperty(value = "企业id")
    private long companyId;

    @ApiModelProperty(value = "组别")
    private long groupId;

    @ApiModelProperty(value = "权重")
    private int priority;
}
