/*
 * Lombok data bean implementing SourceMeta that describes a source by numeric id, server name,
 * method name, parameter type names and an introduction. Lombok generates the accessors, chained
 * setters, a builder and both constructors.
 */
package com.spring.boxes.dollar.support.mutant.beans.sources;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.mutant.SourceMeta;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class ReflexSourceView implements SourceMeta {

    @ApiModelProperty(value = "数据源编号")
    private long sourceId;

    @ApiModelProperty(value = "实例名")
    private String serverName;

    @ApiModelProperty(value = "实例名")
    private String methodName;

    /**
     * Builder.Default keeps this empty list when a builder leaves paramTypes unset, so
     * builder-made instances start with an empty list rather than null.
     */
    @ApiModelProperty(value = "参数集合, 格式: 包.类")
    @Builder.Default
    private List<String> paramTypes = Lists.newArrayList();

    @ApiModelProperty(value = "介绍")
    private String introduce;


}
