/*
 * Holds the description of a Dubbo call used as a data source: an id, the service interface, the
 * method, its parameter types, a version and a free-text introduction. Lombok supplies the
 * constructors, the builder, equals, hashCode and toString over all six fields, while the getters
 * and chaining setters are written out by hand.
 */
package com.spring.boxes.dollar.support.mutant.beans.sources;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.support.mutant.SourceMeta;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class DubboSourceView implements SourceMeta {
    @ApiModelProperty("数据源编号")
    private long sourceId;
    @ApiModelProperty("接口名")
    private String serverName;
    @ApiModelProperty("方法名")
    private String methodName;
    @ApiModelProperty("参数集合, 格式: 包.类")
    @Builder.Default
    private List<String> paramTypes = Lists.newArrayList();
    @ApiModelProperty("方法版本")
    private String version;
    @ApiModelProperty("介绍")
    private String introduce;

    public long getSourceId() {
        return sourceId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getMethodName() {
        return methodName;
    }

    public List<String> getParamTypes() {
        return paramTypes;
    }

    public String getVersion() {
        return version;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * Each setter returns this, so calls can be chained, for example new
     * DubboSourceView().setSourceId(1).setMethodName("m").
     */
    public DubboSourceView setSourceId(long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public DubboSourceView setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public DubboSourceView setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through this view;
     * passing null replaces the empty default.
     */
    public DubboSourceView setParamTypes(List<String> paramTypes) {
        this.paramTypes = paramTypes;
        return this;
    }

    public DubboSourceView setVersion(String version) {
        this.version = version;
        return this;
    }

    public DubboSourceView setIntroduce(String introduce) {
        this.introduce = introduce;
        return this;
    }
}
