/*
 * Holds an ordered list of property names for a pattern source, dropping one leading dot from each
 * name and ignoring repeats on add. Equality, hash and string form all come from that list, so two
 * definitions built from the same names in the same order match as map keys.
 */
package com.spring.boxes.dollar.support.mutant.beans.pattern;

import com.google.common.collect.Lists;
import com.spring.boxes.dollar.JoiningUtils;
import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.support.mutant.SyntaxChar;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

/**
 * PATTERN结点定义
 */
@Data
public class SourceDefinition implements SyntaxChar {
    @ApiModelProperty("属性结点")
    private List<String> names = Lists.newArrayList();

    public static SourceDefinition of(String name) {
        SourceDefinition definition = new SourceDefinition();
        List<String> names = Lists.newArrayListWithCapacity(1);
        // A single leading dot is removed, so ".a.b" becomes "a.b"; null or blank names are stored
        // as given.
        if (StringUtils.isNotBlank(name) && name.startsWith(".")) {
            name = name.substring(1);
        }
        names.add(name);
        definition.setNames(names);
        return definition;
    }

    public void add(String name) {
        if (StringUtils.isNotBlank(name) && name.startsWith(".")) {
            name = name.substring(1);
        }
        // The containment check keeps each name once, in first-added order.
        if (!getNames().contains(name)) {
            getNames().add(name);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SourceDefinition)) {
            return false;
        }
        return Objects.equals(getNames(), ((SourceDefinition) o).getNames());
    }

    @Override
    public int hashCode() {
        // A null or empty list hashes to 0.
        return CollectionUtils.isEmpty(getNames()) ? 0 : getNames().hashCode();
    }

    @Override
    public String toString() {
        return JoiningUtils.joinList(getNames());
    }
}
