/*
 * Serializable time span held as two millisecond values; Lombok generates accessors, equality and
 * both constructors.
 */
package com.spring.boxes.dollar.term;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 时间段
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TimeZone implements Serializable {

    /**
     * Primitive long, so the no-args constructor leaves both bounds at 0 rather than null.
     */
    @ApiModelProperty(value = "开始时间(毫秒)")
    private long startTime;

    @ApiModelProperty(value = "结束时间(毫秒, 不含)")
    private long endTime;
}
