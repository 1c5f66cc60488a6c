/*
 * Models a parse unit that maps a source definition to a target definition with an optional
 * expression, and holds child units as a tree. A unit's identity is its source-target pair, so the
 * child map, keyed and valued by the unit itself, keeps one entry per pair and lets callers fetch
 * the stored instance through get. The ordered child list is only filled by sortDefinitions, which
 * sorts by target name and recurses.
 */
package com.spring.boxes.dollar.support.mutant.beans.pattern;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.swagger.annotations.ApiModelProperty;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 解析单元抽象
 */
@ToString
@NoArgsConstructor
@Data
public class UnitDefinition {

    @ApiModelProperty("原始结点")
    private SourceDefinition source;
    @ApiModelProperty("目标结点(原始结点到目标结点可能是多对一)")
    private TargetDefinition target;
    @ApiModelProperty("参数表达支持，如果不需要表达式则为空")
    private String expression;
    @ApiModelProperty("子结点去重")
    private Map<UnitDefinition, UnitDefinition> subUnits = Maps.newHashMap();
    @ApiModelProperty("有序子属性集合")
    private List<UnitDefinition> sortedSubUnits = Lists.newArrayList();
    private boolean parseParent = false;

    public static UnitDefinition newInstance(SourceDefinition source, TargetDefinition target, String expression) {
        UnitDefinition definition = new UnitDefinition();
        definition.setSource(source);
        definition.setTarget(target);
        definition.setExpression(expression);
        definition.setParseParent(false);
        return definition;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UnitDefinition)) {
            return false;
        }
        // Expression, children and parseParent are ignored, so units with the same source and
        // target are equal even when their expressions differ.
        return Objects.equals(this.getSource(), ((UnitDefinition) obj).getSource())
                && Objects.equals(this.getTarget(), ((UnitDefinition) obj).getTarget());
    }

    @Override
    public int hashCode() {
        return (Objects.isNull(getSource()) ? 0 : getSource().hashCode()) ^ (Objects.isNull(getTarget()) ? 0 : getTarget().hashCode());
    }


    public boolean containsUnit(UnitDefinition unit) {
        return this.getSubUnits().containsKey(unit);
    }

    public void addSubUnit(UnitDefinition unit) {
        // Putting an equal unit keeps the existing key but replaces the stored value, so get then
        // returns the newly added instance.
        this.getSubUnits().put(unit, unit);
    }

    public UnitDefinition get(UnitDefinition unit) {
        return this.getSubUnits().get(unit);
    }

    public void sortDefinitions() {
        // Children with no target or a blank target name are left out; for targets "b" then "a"
        // the list becomes a, b.
        this.sortedSubUnits = MapUtils.emptyIfNull(this.subUnits)
                .keySet().stream()
                .filter(def -> def != null
                        && def.getTarget() != null
                        && StringUtils.isNotBlank(def.getTarget().getName()))
                .sorted(Comparator.comparing(o -> o.getTarget().getName()))
                .collect(Collectors.toList());
        // Recurses only into sorted children that have their own sub-units.
        CollectionUtils.emptyIfNull(this.sortedSubUnits)
                .stream()
                .filter(def -> MapUtils.isNotEmpty(def.getSubUnits()))
                .forEach(UnitDefinition::sortDefinitions);
    }
}
