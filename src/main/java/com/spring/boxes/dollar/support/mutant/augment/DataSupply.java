/*
 * Mutable Lombok bean holding two argument maps, given to a Resolver as its supply.
 */
package com.spring.boxes.dollar.support.mutant.augment;

import com.spring.boxes.dollar.support.mutant.ResolverSupply;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DataSupply implements ResolverSupply {

    /**
     * These fields are public and also have Lombok accessors, so both routes reach the same map.
     */
    @ApiModelProperty("内置参数")
    public Map<String, Object> internalArgs;

    @ApiModelProperty("静态参数(服务在入参中的固定配置参数值，无需调用方感知的)")
    public Map<String, Object> constantArgs;

}
