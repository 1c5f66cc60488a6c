/*
 * Wraps one target property name, dropping one leading dot on creation, and bases equality, hash
 * and string form on that name alone so it can be part of a unit's identity.
 */
package com.spring.boxes.dollar.support.mutant.beans.pattern;

import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.support.mutant.SyntaxChar;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import lombok.Data;

/**
 * 目标结点定义
 */
@Data
public class TargetDefinition implements SyntaxChar {
    @ApiModelProperty("属性结点")
    private String name;

    public static TargetDefinition of(String name) {
        TargetDefinition definition = new TargetDefinition();
        // ".id" becomes "id"; null or blank names are kept unchanged.
        if (StringUtils.isNotBlank(name) && name.startsWith(".")) {
            name = name.substring(1);
        }
        definition.setName(name);
        return definition;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TargetDefinition)) {
            return false;
        }
        return Objects.equals(getName(), ((TargetDefinition) o).getName());
    }

    @Override
    public int hashCode() {
        // Blank or null names hash to 0.
        return StringUtils.isBlank(getName()) ? 0 : getName().hashCode();
    }

    @Override
    public String toString() {
        // Returns null when no name was set.
        return this.getName();
    }
}
