/*
 * Extends the flat resolver with expression support: a unit that carries an expression gets its
 * value from an Aviator expression instead of a plain key lookup. Only the per-unit resolver is
 * overridden; revolver and resolverList come from FlatResolver. Because the parent calls resolver
 * through dynamic dispatch, the override also runs for sub-units nested inside lists. Expressions
 * see one environment built from the constants, the current source map and the internal arguments.
 */
package com.spring.boxes.dollar.support.mutant.resolver;

import com.google.common.collect.Maps;
import com.googlecode.aviator.AviatorEvaluatorInstance;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.support.aviator.AviatorInstance;
import com.spring.boxes.dollar.support.mutant.MutantResolver;
import com.spring.boxes.dollar.support.mutant.MutantResolverType;
import com.spring.boxes.dollar.support.mutant.MutantThroughType;
import com.spring.boxes.dollar.support.mutant.augment.ResolverArgument;
import com.spring.boxes.dollar.support.mutant.beans.pattern.UnitDefinition;
import com.spring.boxes.dollar.support.mutant.pattern.PatternExecutor;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 继承层级: 
 *      {@link MutantResolver}
 *          {@link FlatResolver} 继承
 *              {@link MixResolver} 继承
 *
 * 混合策略解析: 支持自定义关系解析 
 *
 */
@Slf4j
public class MixResolver extends FlatResolver implements MutantResolver {

    /**
     * Hides FlatResolver.newInstance rather than overriding it, so the MIX instance is returned
     * only when called through MixResolver; the declared type is FlatResolver but the object is a
     * MixResolver at runtime.
     */
    public static FlatResolver newInstance() {
        return MixResolver.Holder.INSTANCE;
    }

    private static class Holder {
        private static final MixResolver INSTANCE = new MixResolver();
    }

    /**
     * 解析bean类型
     */
    @Override
    public MutantResolverType getType() {
        return MutantResolverType.MIX;
    }

    /**
     * 数据解析
     *
     * @param sourceData  数据源
     * @param argument    配置参数
     */
    @Override
    public Map<String, Object> revolver(final Map<String, Object> sourceData, ResolverArgument argument) {
        // Delegates unchanged; the mix behaviour comes from the overridden per-unit resolver that
        // the parent calls.
        return super.revolver(sourceData, argument);
    }

    /**
     * 重写父类解析方法: unit中定义是否为字符串表达式
     *
     * @param sourceData    数据源
     * @param unit          键转换单元
     * @param constantMap   常量数据 
     * @param internalMap   环境参数 
     * @param targetData    结果数据 
     */
    @Override
    public void resolver(MutantThroughType throughType, Map<String, Object> sourceData, UnitDefinition unit, Map<String, Object> constantMap, Map<String, Object> internalMap, Map<String, Object> targetData) {
        if (Objects.isNull(unit) || Objects.isNull(unit.getSource()) || CollectionUtils.isEmpty(unit.getSource().getNames()) || Objects.isNull(unit.getTarget()) || StringUtils.isBlank(unit.getTarget().getName())) {
            return;
        }

        // 目标源定义: 仅支持第一个key获取
        List<String> sourceNames = unit.getSource().getNames();
        String targetName = StringUtils.trimToEmpty(unit.getTarget().getName());

        // step1: 获取数据真实对象
        Map<String, Object> sourceObjMap = PatternExecutor.getSourceObjMap(unit, sourceData, constantMap, internalMap);

        // 无子unit, 则将字符串结果值处理并收集
        if (CollectionUtils.isEmpty(unit.getSortedSubUnits())) {

            // mix执行模式支持计算表达式
            Object targetValue;
            // An expression takes precedence over the first source name and is evaluated against
            // the unit's incoming source map, not against sourceObjMap.
            if (StringUtils.isNotBlank(unit.getExpression())) {
                targetValue = parseExpression(unit.getExpression(), sourceData, constantMap, internalMap);
            } else {
                targetValue = sourceObjMap.get(MoreStream.getFirst(sourceNames));
            }

            // A failed expression returns null, so the field is left out instead of failing the
            // whole resolve.
            if (Objects.nonNull(targetValue)) {
                PatternExecutor.putValueByLevel(targetValue, targetName, targetData);
            }
        }

        // 有子unit, 则逐个解析列表元素
        if (CollectionUtils.isNotEmpty(unit.getSortedSubUnits())) {

            Object targetValue;
            if (StringUtils.isNotBlank(unit.getExpression())) {
                targetValue = parseExpression(unit.getExpression(), sourceData, constantMap, internalMap);
            } else {
                targetValue = sourceObjMap.get(MoreStream.getFirst(sourceNames));
            }

            // Unlike FlatResolver, a non-list value for a unit with sub-units is logged as an
            // error and the unit is skipped.
            if (!(targetValue instanceof List)) {
                log.error("[resolver] config error! field:{}", JSONUtils.toJSON(unit.getSource()));
                return;
            }

            // 数据源对象
            List<Object> sourceValueList = (List<Object>) targetValue;
            // Uses the parent's list walk, whose recursive resolver calls land back in this
            // override.
            List<Object> targetValueList = super.resolverList(throughType, unit, sourceValueList, constantMap, internalMap);
            if (CollectionUtils.isNotEmpty(targetValueList)) {
                PatternExecutor.putValueByLevel(targetValueList, targetName, targetData);
            }
        }
    }

    /******************************************************************************************************************
     *
     * Fuza Expression 混合策略解析
     *
     *********************************************************************************************************************/

    /**
     * 解析字段的值(字段值取决于字符串表达式计算)
     *
     * @param expression    计算表达式
     * @param sourceData    媒资元数据
     * @param constantMap   常量map
     * @param internalMap   系统map
     * @return 字段的值
     */
    public static Object parseExpression(final String expression, Map<String, Object> sourceData, Map<String, Object> constantMap, Map<String, Object> internalMap) {
        Map<String, Object> env = getAviatorEnvironment(sourceData, constantMap, internalMap);
        // exp starts as the raw expression, so the error log still shows the input if rewriting
        // fails.
        String exp = expression;
        try {
            // 特殊处理 数组执行表达式 ID[].interactiveRoleName
            log.info("parseExpression before expression:{}", expression);
            exp = processListExpression(exp);

            AviatorEvaluatorInstance aviatorInstance = AviatorInstance.getInstance();
            // The true argument turns on Aviator's compiled-expression cache for this expression
            // text.
            Object executed = aviatorInstance.execute(exp, env, true);
            log.info("parseExpression execute expression:{} executed:{}", exp, executed);
            return executed;
        } catch (Exception e) {
            log.error("parseExpression error, exp=" + exp, e);
            return null;
        }
    }

    /**
     * 特殊处理 数组执行表达式 ID[].interactiveRoleName
     */
    public static String processListExpression(String exp) {
        // Null or empty input gives an empty string.
        if (StringUtils.isEmpty(exp)) {
            return "";
        }
        // 处理 "String.split(ID[].interactiveRoleName,', ')"
        if (exp.contains("[].")) {
            String expression = exp;
            int index = expression.indexOf("[].");
            while (index != -1) {
                String next = expression.substring(0, index);
                // Keeps the prefix up to and including the last comma or opening parenthesis
                // before "[].", which drops the array name. For example, in
                // "String.split(ID[].interactiveRoleName,', ')" the '(' sits at index 12, so
                // "String.split(" is kept and the result is "String.split(interactiveRoleName,',
                // ')". If neither character occurs, max is -1, the whole prefix goes, and
                // "ID[].name" becomes "name".
                String nextAdd = next.substring(0, Math.max(next.lastIndexOf(","), next.lastIndexOf("(")) + 1);

                // 去掉 "[]." 及其前面的数组名
                expression = nextAdd + expression.substring(index + 3);
                // The search restarts on the rewritten string, so every "[]." occurrence is
                // handled in turn.
                index = expression.indexOf("[].");
            }
            return expression.replace("[]", "");
        }
        // A bare "[]" without a following dot is simply removed; for example, "ID[]" becomes "ID".
        return exp.replace("[]", "");
    }

    /**
     * 获取在执行aviator表达式，需要的环境参数。
     */
    public static Map<String, Object> getAviatorEnvironment(Map<String, Object> mediaMeta, Map<String, Object> constantMap,
                                                           Map<String, Object> internalMap) {
        // Capacity is the sum of the three sizes, an upper bound since keys may repeat.
        Map<String, Object> variables = Maps.newHashMapWithExpectedSize(
                MapUtils.emptyIfNull(mediaMeta).size() + MapUtils.emptyIfNull(constantMap).size()
                        + MapUtils.emptyIfNull(internalMap).size());

        // The order of the putAll calls sets precedence on key clashes: internal values override
        // source values, which override constants.
        if (MapUtils.isNotEmpty(constantMap)) {
            variables.putAll(constantMap);
        }

        if (MapUtils.isNotEmpty(mediaMeta)) {
            variables.putAll(mediaMeta);
        }

        if (MapUtils.isNotEmpty(internalMap)) {
            variables.putAll(internalMap);
        }

        return variables;
    }
}
