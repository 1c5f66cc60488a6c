/*
 * Describes a bean-backed data source by numeric id, instance name and introduction text. Lombok
 * supplies the builder, constructors, equals, hash and toString over all three fields, while the
 * hand-written setters return this so calls can be chained.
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
public class BeanSourceView implements SourceMeta {

    @ApiModelProperty("数据源编号")
    private long sourceId;
    @ApiModelProperty("实例名")
    private String serverName;
    @ApiModelProperty("介绍")
    private String introduce;

    public long getSourceId() {
        return sourceId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * These setters replace Lombok's void versions and return this, so setSourceId, setServerName
     * and setIntroduce can be chained in one expression.
     */
    public BeanSourceView setSourceId(long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public BeanSourceView setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public BeanSourceView setIntroduce(String introduce) {
        this.introduce = introduce;
        return this;
    }
}
