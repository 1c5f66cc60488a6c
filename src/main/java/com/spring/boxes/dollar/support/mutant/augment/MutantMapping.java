/*
 * A serializable value object holding one mapping's configuration: data source type and meta,
 * resolver names and mapping-model names for input and output, argument lists and field maps.
 * Lombok generates the accessors, equals/hashCode/toString, a builder and both constructors. With
 * the builder, any field marked as a builder default that is left unset gets the resolver or type
 * name shown, or an empty mutable list, instead of null. The all-args constructor applies no
 * defaults and stores exactly what it is given.
 */
package com.spring.boxes.dollar.support.mutant.augment;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.mutant.MutantResolverType;
import com.spring.boxes.dollar.support.mutant.MutantThroughType;
import com.spring.boxes.dollar.support.mutant.SourceMeta;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *
 * 服务模型-元数据
 * <p>
 * 数据源的配置信息
 * <p>
 * 数据得到之后，入参与出参的数据模型映射
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MutantMapping implements Serializable {
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    @ApiModelProperty("主键")
    private long id;
    @ApiModelProperty("映射模板Key")
    private String key;
    @ApiModelProperty("映射实例名")
    private String name;
    @ApiModelProperty("服务介绍")
    private String introduce;
    /**
     * Stored as the resolver's name string, not the enum, so any string is accepted. A builder
     * call that does not set it gets the FLAT name.
     */
    @ApiModelProperty("解析器:入参")
    @Builder.Default
    private String inputResolver = MutantResolverType.FLAT.getName();
    /**
     * The builder default here is the MIX name, unlike the FLAT default of the input resolver.
     */
    @ApiModelProperty("解析器:出参")
    @Builder.Default
    private String outputResolver=MutantResolverType.MIX.getName();
    /**
     * 内置参数
     */
    @ApiModelProperty("内置参数")
    @Builder.Default
    private List<FieldType> internalArgs=Lists.newArrayList();
    /**
     * 静态参数
     * 服务在入参中的固定配置参数值，无需调用方感知的
     */
    @ApiModelProperty("静态参数(服务在入参中的固定配置参数值，无需调用方感知的)")
    @Builder.Default
    private List<FieldType> constantArgs=Lists.newArrayList();
    /**
     * 数据源类型
     */
    @ApiModelProperty("数据源类型")
    private String sourceType;
    /**
     * 数据源
     */
    @ApiModelProperty("数据源Meta")
    private SourceMeta sourceMeta;
    /**
     * 入参映射模型
     */
    @ApiModelProperty("入参映射模型")
    @Builder.Default
    private String inputType = MutantThroughType.THROUGH.getName();
    /**
     * 出参映射模型(推荐Only_PARSE)
     */
    @ApiModelProperty("出参映射模型(推荐Only_PARSE)")
    @Builder.Default
    private String outputType = MutantThroughType.THROUGH.getName();

    /**
     * 入参参数列表
     */
    @ApiModelProperty("入参列表: ")
    @Builder.Default
    private List<FieldType> inputArgList = Lists.newArrayList();
    /**
     * 出参列表的出入参类型
     */
    @ApiModelProperty("出参列表")
    @Builder.Default
    private List<FieldType> outputArgList = Lists.newArrayList();
    /**
     * 入参映射表
     */
    @ApiModelProperty("入参映射")
    @Builder.Default
    private List<FieldMap> inputMapList = Lists.newArrayList();
    /**
     *
     * 出参映射表
     */
    @ApiModelProperty("出参列表")
    @Builder.Default
    private List<FieldMap> outputMapList = Lists.newArrayList();

}
