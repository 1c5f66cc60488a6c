/*
 * Resolver supply that holds a script command whose result is expected to be a Map. Lombok
 * generates the accessors, equals and both constructors.
 */
package com.spring.boxes.dollar.support.mutant.augment;

import com.spring.boxes.dollar.support.mutant.ResolverSupply;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ScriptSupply implements ResolverSupply {

    @ApiModelProperty("脚本命令(返回Map)")
    private String command;
}
