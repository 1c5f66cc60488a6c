/*
 * Contract for producing a result map from a source map plus a typed supply object.
 */
package com.spring.boxes.dollar.support.mutant;

import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public interface Resolver<T extends ResolverSupply> {
    Map<String, Object> revolver(Map<String, Object> source, T supply);

    /**
     * Hands back the same map when it has entries; a null or empty source gets a new mutable
     * HashMap instead of null.
     */
    default Map<String, Object> defaultResolver(Map<String, Object> source) {
        if (MapUtils.isNotEmpty(source)) {
            return source;
        } else {
            return Maps.newHashMap();
        }
    }
}
