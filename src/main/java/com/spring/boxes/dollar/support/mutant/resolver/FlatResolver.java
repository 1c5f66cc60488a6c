/*
 * Maps a source map onto a new key layout driven by a list of unit definitions. revolver builds a
 * Pattern and a FieldParseContext from the ResolverArgument, and resolver(context) walks the
 * sorted units in order. The per-unit resolver copies each unit's first source key to its target
 * name in one shared target map. Units with sub-units expect a List and rebuild it element by
 * element through resolverList, which calls back into the per-unit resolver for each map element,
 * so nesting recurses to any depth. Because these calls go through overridable instance methods, a
 * subclass that overrides the per-unit resolver changes every level of this walk.
 */
package com.spring.boxes.dollar.support.mutant.resolver;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.support.mutant.FieldParseContext;
import com.spring.boxes.dollar.support.mutant.MutantResolver;
import com.spring.boxes.dollar.support.mutant.MutantResolverType;
import com.spring.boxes.dollar.support.mutant.MutantThroughType;
import com.spring.boxes.dollar.support.mutant.augment.ResolverArgument;
import com.spring.boxes.dollar.support.mutant.beans.pattern.UnitDefinition;
import com.spring.boxes.dollar.support.mutant.pattern.Pattern;
import com.spring.boxes.dollar.support.mutant.pattern.PatternExecutor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class FlatResolver implements MutantResolver {

    /**
     * Returns the single shared instance; the JVM initializes the holder class only on the first
     * call, which makes creation lazy and thread-safe.
     */
    public static FlatResolver newInstance() {
        return FlatResolver.Holder.INSTANCE;
    }

    private static class Holder {
        private static final FlatResolver INSTANCE = new FlatResolver();
    }

    /**
     * 解析bean类型
     */
    @Override
    public MutantResolverType getType() {
        return MutantResolverType.FLAT;
    }

    /**
     * 数据解析
     *
     * @param sourceData  数据源
     * @param argument 配置参数
     */
    @Override
    public Map<String, Object> revolver(final Map<String, Object> sourceData, ResolverArgument argument) {
        // Empty input or a missing argument yields a new empty map rather than null.
        if (MapUtils.isEmpty(sourceData) || Objects.isNull(argument)) {
            return Maps.newHashMap();
        }

        MutantThroughType throughType = argument.getThroughType();
        // THROUGH mode returns the caller's own source map, not a copy, so later changes to the
        // result also change the input.
        if (MutantThroughType.THROUGH == throughType) {
            return sourceData;
        }

        // Resolved entries are copied into a LinkedHashMap, so the result keeps the iteration
        // order of the resolved map.
        LinkedHashMap<String, Object> hashMap = Maps.newLinkedHashMap();
        Map<String, Object> constantArgs = MapUtils.emptyIfNull(argument.getConstantArgs());
        Map<String, Object> internalArgs = MapUtils.emptyIfNull(argument.getInternalArgs());
        Pattern pattern = Pattern.analyze(argument.getMapList(), internalArgs);
        log.info("[resolver] pattern: {}", JSONUtils.toJSON(pattern));

        FieldParseContext fieldParseContext = FieldParseContext.newInstance(throughType, pattern, sourceData, constantArgs, internalArgs);
        log.info("[resolver] context: {}", JSONUtils.toJSON(pattern));

        Map<String, Object> resolverVal = resolver(fieldParseContext);
        if (MapUtils.isNotEmpty(resolverVal)) {
            hashMap.putAll(resolverVal);
        }

        return hashMap;
    }

    /**
     * 字段解析转换
     *
     * @param context 解析上下文
     */
    public Map<String, Object> resolver(final FieldParseContext context) {
        // With no context or no unit definitions nothing is resolved and a fresh empty map is
        // returned.
        if (Objects.isNull(context) || CollectionUtils.isEmpty(context.getSortedUnitDefinitions())) {
            return Maps.newHashMap();
        }

        Map<String, Object> constantMap = context.getConstantMap();
        Map<String, Object> internalMap = context.getInternalMap();

        // 解析字段优先深层次 (非mixed 模式)
        Map<String, Object> sourceCopy = MapUtils.isNotEmpty(context.getSourceDeep()) ? context.getSourceDeep() : context.getSourceData();
        // Every unit writes into this same target map held by the context, and that same map is
        // what gets returned.
        Map<String, Object> targetData = context.getTargetData();
        List<UnitDefinition> unitList = context.getSortedUnitDefinitions();
        unitList.forEach(e -> resolver(context.getThroughType(), sourceCopy, e, constantMap, internalMap, targetData));
        return targetData;
    }


    /**
     * 私有解析方法: 将复杂的维度结构, 解析成需要的结构
     *
     * @param sourceData        数据源 
     * @param unit          键转换单元 
     * @param constantMap   常量数据 
     * @param internalMap   环境参数 
     * @param targetData    结果数据 
     */
    public void resolver(MutantThroughType throughType, final Map<String, Object> sourceData, UnitDefinition unit, final Map<String, Object> constantMap, final Map<String, Object> internalMap, final Map<String, Object> targetData) {
        // A unit without source names, without a target, or with a blank target name is skipped
        // silently.
        if (Objects.isNull(unit) || Objects.isNull(unit.getSource()) || CollectionUtils.isEmpty(unit.getSource().getNames()) || Objects.isNull(unit.getTarget()) || StringUtils.isBlank(unit.getTarget().getName())) {
            return;
        }

        // 目标源定义
        String sourceName = MoreStream.getFirst(unit.getSource().getNames());
        String targetName = StringUtils.trimToEmpty(unit.getTarget().getName());

        //  获取源对象: 相对根路径  
        Map<String, Object> sourceObjMap = PatternExecutor.getSourceObjMap(unit, sourceData, constantMap, internalMap);

        // The value is looked up by the first source name only, in the map getSourceObjMap
        // resolved for this unit; any further source names are not read here.
        Object targetValue = sourceObjMap.get(sourceName);
        // 最底层-字符串套餐
        if (CollectionUtils.isEmpty(unit.getSortedSubUnits()) && Objects.nonNull(targetValue)) {
            // Leaf units copy the value as is; a null or missing value writes nothing, so the
            // target key stays absent.
            PatternExecutor.putValueByLevel(targetValue, targetName, targetData);
        }

        // 有子unit, 则逐个解析列表元素
        if (CollectionUtils.isNotEmpty(unit.getSortedSubUnits())) {
            // A non-list value becomes null here, resolverList then returns an empty list, and
            // nothing is written for this unit.
            List<Object> sourceValueList = targetValue instanceof List ? (List) targetValue : null;
            List<Object> targetValueList = resolverList(throughType, unit, sourceValueList, constantMap, internalMap);
            if (CollectionUtils.isNotEmpty(targetValueList)) {
                PatternExecutor.putValueByLevel(targetValueList, targetName, targetData);
            }
        }
    }

    /**
     * 逐个解析列表元素: map类型的元素按子units转换, 其余元素原样保留
     */
    public List<Object> resolverList(MutantThroughType throughType, UnitDefinition unit, List<Object> sourceValueList, Map<String, Object> constantMap, Map<String, Object> internalMap) {
        if (CollectionUtils.isEmpty(sourceValueList)) {
            return Lists.newArrayList();
        }

        // Output has the same length and order as the input; for example, a list of two maps and
        // one string yields two rebuilt maps followed by the unchanged string.
        List<Object> targetList = Lists.newArrayListWithCapacity(sourceValueList.size());
        // targetList与sourceValueList一一映射
        for (Object sourceValue : sourceValueList) {
            // 子对象绝大部分情况, 都为map类型
            if (sourceValue instanceof Map) {
                Map<String, Object> subSourceMap = (Map<String, Object>) sourceValue;

                // 解析所有subUnit
                Map<String, Object> subResultData = PatternExecutor.initWithThroughType(throughType, subSourceMap);
                // Each map element gets its own result map from initWithThroughType, and every
                // sub-unit taken from the keys of getSubUnits() is resolved against that element,
                // which recurses for deeper lists.
                unit.getSubUnits().keySet().forEach(subUnit -> resolver(throughType, subSourceMap, subUnit, constantMap, internalMap, subResultData));
                targetList.add(subResultData);
            } else {
                // Non-map elements, such as plain strings or numbers, pass through unconverted.
                targetList.add(sourceValue);
            }
        }

        return targetList;
    }
}
