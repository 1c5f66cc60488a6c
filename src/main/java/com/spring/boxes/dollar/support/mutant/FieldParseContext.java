/*
 * Holds the state for mapping one source map through a parsed pattern: the mode, the sorted unit
 * definitions, the source data, a working copy of it, constants, system parameters and a new
 * result map. The public overloads reduce a mode name or a Pattern to the list-based newInstance.
 * That overload chooses the working copy before the private constructor stores everything, so
 * mapping code reads from sourceDeep and writes into targetData.
 */
package com.spring.boxes.dollar.support.mutant;

import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.mutant.beans.pattern.UnitDefinition;
import com.spring.boxes.dollar.support.mutant.pattern.Pattern;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.MapUtils;

@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@Setter
@Getter
public class FieldParseContext {
    @ApiModelProperty("映射模式")
    private MutantThroughType throughType;

    @ApiModelProperty("解析树:通过Pattern.analyze解析构造之后的对象")
    private List<UnitDefinition> sortedUnitDefinitions;
    @ApiModelProperty("参数映射之前数据")
    private Map<String, Object> sourceData;

    /**
     * In THROUGH mode with no copy supplied, this is the very same map object as sourceData, so
     * changes through one show through the other.
     */
    @ApiModelProperty("参数映射数据深拷贝, 在透传映射模式下面，为了防止映射的时候引用互相影响时使用")
    private Map<String, Object> sourceDeep;

    @ApiModelProperty("常量数据")
    private Map<String, Object> constantMap;
    @ApiModelProperty("参数映射结果")
    private Map<String, Object> targetData;
    @ApiModelProperty("系统参数")
    private Map<String, Object> internalMap;

    public static FieldParseContext newInstance(
            String throughType, Pattern pattern,
            Map<String, Object> sourceData, Map<String, Object> constantMap,
            Map<String, Object> internalMap) {
        // The mode name is resolved with ANALYSE passed as the default. The call then delegates
        // with no prepared deep copy, so copying depends on the resolved mode alone.
        MutantThroughType throughTypeEnum = MutantThroughType.Opt.INSTANCE().nameGet(throughType, MutantThroughType.ANALYSE);
        return FieldParseContext.newInstance(throughTypeEnum, pattern, sourceData, null, constantMap, internalMap);
    }

    public static FieldParseContext newInstance(
            MutantThroughType throughType, Pattern pattern,
            Map<String, Object> sourceData, Map<String, Object> constantMap,
            Map<String, Object> internalMap) {
        // Uses the pattern's sorted unit definitions and a null sourceDeep, so the list-based
        // overload decides whether to copy.
        return FieldParseContext.newInstance(throughType, pattern.getSortedUnitDefinition(), sourceData, null, constantMap, internalMap);
    }

    public static FieldParseContext newInstance(
            MutantThroughType throughType, Pattern pattern,
            Map<String, Object> sourceData, Map<String, Object> sourceDeep, Map<String, Object> constantMap,
            Map<String, Object> internalMap) {
        // Lets a caller that already holds a deep copy of sourceData pass it in, which avoids a
        // second JSON round trip.
        return FieldParseContext.newInstance(throughType, pattern.getSortedUnitDefinition(), sourceData, sourceDeep, constantMap, internalMap);
    }

    /**
     * @param throughType 结构解析模式[透传:直接返回结果 解析:解析字段表达式,再返回结构]
     * @param sortedUnitDefinitions 解析表达式
     * @param sourceData 当前上下文对象
     * @param constantMap 常量对象
     * @param internalMap 系统参数
     * @return 数据条目解析承载对象
     */
    public static FieldParseContext newInstance(
            MutantThroughType throughType, List<UnitDefinition> sortedUnitDefinitions,
            Map<String, Object> sourceData, Map<String, Object> sourceDeep, Map<String, Object> constantMap,
            Map<String, Object> internalMap) {
        // 同时存在sourceData和sourceDeep时，说明sourceData和sourceDeep是相同的, 无需重复进行深拷贝
        Map<String, Object> copy = sourceData;

        // The working copy is chosen in this order: a non-empty supplied copy wins; otherwise
        // ANALYSE makes a deep copy by serialising to JSON and back; otherwise the source map
        // itself is used. Example: THROUGH with a null sourceDeep gives sourceDeep == sourceData.
        // An empty supplied copy counts as absent.
        if (MapUtils.isNotEmpty(sourceDeep)) {
            copy = sourceDeep;
        } else if (MutantThroughType.ANALYSE == throughType) {
            // 引用拷贝，解析模式下面需要深拷贝
            copy = JSONUtils.fromJSON(JSONUtils.toJSON(sourceData));
        }
        return new FieldParseContext(throughType, sortedUnitDefinitions, sourceData, copy, constantMap, internalMap);
    }

    private FieldParseContext(MutantThroughType throughType, List<UnitDefinition> sortedUnitDefinitions,
                              Map<String, Object> sourceData, Map<String, Object> sourceDeep, Map<String, Object> constantMap, Map<String, Object> internalMap) {
        this.throughType = throughType;
        this.sortedUnitDefinitions = sortedUnitDefinitions;
        this.sourceData = sourceData;
        this.sourceDeep = sourceDeep;
        this.constantMap = constantMap;
        this.internalMap = internalMap;
        // Every context starts with its own empty result map; ConcurrentHashMap allows writes from
        // several threads but rejects null keys and null values.
        this.targetData = new ConcurrentHashMap<>();
    }
}
