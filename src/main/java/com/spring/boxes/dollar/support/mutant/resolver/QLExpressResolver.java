/*
 * Runs a QLExpress command from ScriptSupply against the source map and returns the result cast to
 * a map. A new ExpressRunner is built on each call.
 */
package com.spring.boxes.dollar.support.mutant.resolver;

import com.google.common.base.Preconditions;
import com.ql.util.express.DefaultContext;
import com.ql.util.express.ExpressRunner;
import com.ql.util.express.IExpressContext;
import com.spring.boxes.dollar.support.mutant.Resolver;
import com.spring.boxes.dollar.support.mutant.augment.ScriptSupply;

import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class QLExpressResolver implements Resolver<ScriptSupply> {

    /**
     * 根据参数选择执行, 返回值参数为Map<String, Object> 
     *
     * @param source    数据源
     * @param supply    功能增强参数
     */
    @Override
    public Map<String, Object> revolver(Map<String, Object> source, ScriptSupply supply) {
        // A null supply or a blank command fails with IllegalArgumentException.
        Preconditions.checkArgument(Objects.nonNull(supply), "数据源为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(supply.getCommand()), "数据源参数错误");

        ExpressRunner runner = new ExpressRunner();
        IExpressContext<String, Object> context;
        Object object = null;

        try {
            context = new DefaultContext<String, Object>();
            // Every source entry is copied into the QLExpress context under its own key.
            source.forEach(context::put);

            // The remaining arguments pass no error list and turn on both caching and trace.
            object = runner.execute(supply.getCommand(), context, null, true, true);

        } catch (Exception e) {
            // Any failure is logged and rethrown as IllegalStateException with the original cause.
            log.error(e.getLocalizedMessage(), e);
            throw new IllegalStateException(e.getLocalizedMessage(), e);
        }

        return (Map<String, Object>) object;
    }

}
