/*
 * Describes an HTTP data source by id, URL, request method and introduction.
 */
package com.spring.boxes.dollar.support.mutant.beans.sources;

import com.spring.boxes.dollar.support.mutant.SourceMeta;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * With chain = true the generated setters return this, so new
 * HttpSourceView().setUrl(u).setMethod("GET") works alongside the builder.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class HttpSourceView implements SourceMeta {

    @ApiModelProperty(value = "数据源编号")
    private long sourceId;

    @ApiModelProperty(value = "请求地址")
    private String url;

    @ApiModelProperty(value = "请求方法, 比如 GET、POST")
    private String method;

    @ApiModelProperty(value = "介绍")
    private String introduce;
}
