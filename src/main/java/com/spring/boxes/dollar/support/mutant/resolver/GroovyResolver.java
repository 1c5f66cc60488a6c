/*
 * Runs a Groovy script from ScriptSupply through the javax.script API, with the source map as its
 * bindings, and returns the script's result cast to a map. A new ScriptEngineManager is created on
 * each call, so no engine state is shared between calls.
 */
package com.spring.boxes.dollar.support.mutant.resolver;

import com.google.common.base.Preconditions;
import com.spring.boxes.dollar.support.mutant.Resolver;
import com.spring.boxes.dollar.support.mutant.augment.ScriptSupply;

import java.util.Map;
import java.util.Objects;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * java String 字符串表达式解析执行
 *  javax.script.ScriptEngine API
 */
@Slf4j
public class GroovyResolver implements Resolver<ScriptSupply> {

    /**
     * 根据参数选择执行, 返回值参数为Map 
     *
     * @param source    数据源
     * @param supply    功能增强参数
     * @return          对象
     */
    @Override
    public Map<String, Object> revolver(Map<String, Object> source, ScriptSupply supply) {
        // A null supply or a blank command fails fast with IllegalArgumentException from Guava
        // Preconditions.
        Preconditions.checkArgument(Objects.nonNull(supply), "数据源为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(supply.getCommand()), "数据源参数错误");

        ScriptEngineManager factory = new ScriptEngineManager();
        ScriptEngine engine = factory.getEngineByName("groovy");
        Bindings bindings = engine.createBindings();
        // Each source entry becomes a script variable of the same name.
        bindings.putAll(source);

        Object object = null;
        try {
            object = engine.eval(supply.getCommand(), bindings);
        } catch (ScriptException e) {
            // Script errors are logged and rethrown as IllegalStateException carrying the original
            // cause.
            log.error(e.getLocalizedMessage(), e);
            throw new IllegalStateException(e.getLocalizedMessage(), e);
        }

        return (Map<String, Object>) object;
    }
}
