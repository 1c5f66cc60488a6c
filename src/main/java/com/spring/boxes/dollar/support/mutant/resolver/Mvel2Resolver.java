/*
 * Evaluates an MVEL command from ScriptSupply with the source map as its variables and returns the
 * result cast to a map.
 */
package com.spring.boxes.dollar.support.mutant.resolver;

import com.google.common.base.Preconditions;
import com.spring.boxes.dollar.support.mutant.Resolver;
import com.spring.boxes.dollar.support.mutant.augment.ScriptSupply;

import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.mvel2.MVEL;

@Slf4j
public class Mvel2Resolver implements Resolver<ScriptSupply> {

    /**
     * 根据参数选择执行, 返回值参数为Map 
     *
     * @param source        数据源
     * @param supply        功能增强参数
     */
    @Override
    public Map<String, Object> revolver(Map<String, Object> source, ScriptSupply supply) {
        // A null supply or a blank command is rejected with IllegalArgumentException before any
        // evaluation.
        Preconditions.checkArgument(Objects.nonNull(supply), "数据源为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(supply.getCommand()), "数据源参数错误");
        Object object = null;
        try {
            // Any exception from MVEL is logged and rethrown as IllegalStateException, keeping the
            // cause.
            object = MVEL.eval(supply.getCommand(), source);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            throw new IllegalStateException(e.getLocalizedMessage(), e);
        }

        return (Map<String, Object>) object;
    }
}
