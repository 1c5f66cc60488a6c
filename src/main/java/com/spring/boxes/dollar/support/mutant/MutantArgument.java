/*
 * Serializable input for one mapping run, pairing a mapping instance id with its parameter map.
 */
package com.spring.boxes.dollar.support.mutant;

import com.google.common.collect.Maps;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 关联映射模型[需要根据配置文件中的mutantConfig进行反转]
 * 比如：
 * 1. 定义[A->B->C]
 * 2. 在定义Resolver 属性时, 必须classList,double,int 等内置类型, 而不能自定义对象
 */
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@Getter
@Setter
public class MutantArgument implements Serializable {

    @ApiModelProperty("映射实例编号")
    private long mutantId;

    /**
     * Starts as an empty HashMap so that a no-arg instance has a non-null map; the two-argument
     * constructor replaces it with the caller's map reference as given.
     */
    @ApiModelProperty("映射入参")
    private Map<String, Object> sourceData = Maps.newHashMap();

    public MutantArgument(long mutantId, Map<String, Object> sourceData) {
        this.mutantId = mutantId;
        this.sourceData = sourceData;
    }
}
