/*
 * Named traffic split. In the sample config the bucket count is 100, buckets 0 to 49 are on, and
 * the whitelist and blacklist are empty.
 */
package com.spring.boxes.dollar.term;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分流项, 比如 {"name":"newHome","config":"100;0-49;;"}
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TermShunt implements Serializable {

    @ApiModelProperty(value = "分流名")
    private String name;

    @ApiModelProperty(value = "分流配置, 见 ShuntUtils.isOnFor")
    private String config;
}
