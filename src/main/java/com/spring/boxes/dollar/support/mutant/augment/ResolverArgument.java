/*
 * Holds resolver settings on top of the inherited DataSupply data: a mapping mode and a list of
 * FieldMap rules, with Lombok generating accessors and constructors.
 */
package com.spring.boxes.dollar.support.mutant.augment;

import com.spring.boxes.dollar.support.mutant.MutantThroughType;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * equals and hashCode also compare the inherited DataSupply state, because of callSuper.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class ResolverArgument  extends DataSupply implements Serializable {
    /**
     * THROUGH applies only through the no-argument constructor; the all-arguments constructor
     * overwrites it, even with null.
     */
    @ApiModelProperty("映射模式")
    private MutantThroughType throughType= MutantThroughType.THROUGH;
    /**
     * Stays null until it is set.
     */
    @ApiModelProperty("映射规则")
    private List<FieldMap> mapList;

}
