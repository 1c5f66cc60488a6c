/*
 * Contract for a parameter resolver: it reports its MutantResolverType and turns a source map plus
 * a ResolverArgument into a result map.
 */
package com.spring.boxes.dollar.support.mutant;

import com.spring.boxes.dollar.support.mutant.augment.ResolverArgument;

import java.util.Map;

/**
 * 参数解析器
 */
public interface MutantResolver extends Resolver<ResolverArgument> {

    MutantResolverType getType();

    @Override
    Map<String, Object> revolver(Map<String, Object> sourceData, ResolverArgument argument);
}
