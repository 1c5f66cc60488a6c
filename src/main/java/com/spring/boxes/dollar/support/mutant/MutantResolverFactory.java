/*
 * Turns a resolver type, or its label, into a resolver instance: FLAT gives a FlatResolver and
 * every other type gives a MixResolver.
 */
package com.spring.boxes.dollar.support.mutant;

import com.spring.boxes.dollar.support.mutant.resolver.FlatResolver;
import com.spring.boxes.dollar.support.mutant.resolver.MixResolver;

import java.util.Objects;

public class MutantResolverFactory {
    public static MutantResolver getDataResolver(String resolver) {
        // The lookup is by label, and the labels repeat the constant names, so "FLAT" and "MIX"
        // are recognised; a null result becomes the exception below.
        MutantResolverType resolverType = MutantResolverType.Opt.INSTANCE().labelGet(resolver);
        if (Objects.isNull(resolverType)) {
            throw new RuntimeException("无效解析器类型");
        }
        return getDataResolver(resolverType);
    }

    /**
     * Any value other than FLAT, null included, falls through to MixResolver.
     */
    public static MutantResolver getDataResolver(MutantResolverType resolverType) {
        if (MutantResolverType.FLAT == resolverType) {
            return FlatResolver.newInstance();
        }
        // 默认是混合
        return MixResolver.newInstance();
    }
}
