/*
 * One weighted option for RateUtils.getRatePair: rate is its share of the total, and value is the
 * payload returned with it.
 */
package com.spring.boxes.dollar.term;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 比例项: 命中比例与对应的值
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RatePair<T> implements Serializable {

    @ApiModelProperty(value = "比例")
    private int rate;

    @ApiModelProperty(value = "值")
    private T value;
}
