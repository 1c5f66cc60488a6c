/*
 * Describes a data source reached through a query template, identified by numeric id, template key
 * and introduction text. Lombok supplies the builder, constructors, equals, hash and toString over
 * all three fields, and the hand-written setters return this for chaining.
 */
package com.spring.boxes.dollar.support.mutant.beans.sources;

import com.spring.boxes.dollar.support.mutant.SourceMeta;

import io.swagger.annotations.ApiModelProperty;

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
public class DgsSourceView implements SourceMeta {

    @ApiModelProperty("数据源编号")
    private long sourceId;
    @ApiModelProperty("查询模板Key")
    private String queryKey;
    @ApiModelProperty("介绍")
    private String introduce;

    public long getSourceId() {
        return sourceId;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * Returning this instead of void lets setSourceId, setQueryKey and setIntroduce be chained in
     * one expression.
     */
    public DgsSourceView setSourceId(long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public DgsSourceView setQueryKey(String queryKey) {
        this.queryKey = queryKey;
        return this;
    }

    public DgsSourceView setIntroduce(String introduce) {
        this.introduce = introduce;
        return this;
    }
}
