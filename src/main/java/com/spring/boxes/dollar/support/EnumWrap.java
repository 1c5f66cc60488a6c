/*
 * Base class for the nested Opt classes. A subclass supplies the constants, and every lookup scans
 * them in order, returning the first match or a fallback.
 */
package com.spring.boxes.dollar.support;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 枚举集合的查找
 *
 * @param <E> 枚举类型
 */
public abstract class EnumWrap<E extends EnumType> {

    public abstract List<E> valueList();

    public List<Integer> allValues() {
        return valueList().stream().map(EnumType::getValue).collect(Collectors.toList());
    }

    public E valueGet(Integer value) {
        // A null value matches only a constant whose getValue is null. If nothing matches, the
        // result is null.
        return find(e -> Objects.equals(e.getValue(), value), null);
    }

    public E nameGet(String name) {
        return nameGet(name, null);
    }

    /**
     * orElse is returned when no constant has this name.
     */
    public E nameGet(String name, E orElse) {
        return find(e -> Objects.equals(e.getName(), name), orElse);
    }

    public E labelGet(String label) {
        return find(e -> Objects.equals(e.getLabel(), label), null);
    }

    private E find(Predicate<E> predicate, E orElse) {
        // valueList is called again on every lookup.
        return valueList().stream().filter(predicate).findFirst().orElse(orElse);
    }
}
