/*
 * Turns a list of field mappings into a tree of UnitDefinition nodes that pairs source and target
 * fields level by level, where a level is a piece of a name split on '[' and ']'. analyze merges
 * the comma-separated source names of equal depth into one SourceDefinition per level. It then
 * walks down from a root node, reusing a child that already holds an equal unit and adding new
 * ones otherwise. The root's direct children become unitDefinitions, which sortUnitDefinitions
 * orders by target name before each child sorts its own subtree.
 */
package com.spring.boxes.dollar.support.mutant.pattern;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.spring.boxes.dollar.support.mutant.SyntaxChar;
import com.spring.boxes.dollar.support.mutant.augment.FieldMap;
import com.spring.boxes.dollar.support.mutant.beans.pattern.SourceDefinition;
import com.spring.boxes.dollar.support.mutant.beans.pattern.TargetDefinition;
import com.spring.boxes.dollar.support.mutant.beans.pattern.UnitDefinition;

import io.swagger.annotations.ApiModelProperty;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 目标数据映射模式
 * <p>
 * 用于两个数据之间的模式存储，以便寻找其数据之间的关联关系。
 */
@Slf4j
@Data
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class Pattern implements SyntaxChar {

    /**
     * Top-level units only, taken from the key set of the root's sub-unit map; deeper levels live
     * inside each unit.
     */
    @ApiModelProperty(value = "目标数据映射辅助过滤器")
    private Set<UnitDefinition> unitDefinitions = Sets.newHashSet();

    @ApiModelProperty(value = "目标数据映射层级结果")
    private List<UnitDefinition> sortedUnitDefinition = Lists.newArrayList();

    /**
     * Shared instance that analyze returns for a null or empty mapping list.
     */
    private static final Pattern EMPTY = new Pattern();

    /**
     * Builds one SourceDefinition per level. A source field whose level count differs from the
     * target's is skipped, and each field of matching depth adds its level i piece to entry i.
     * Example: sources "a[].x,b[].y" with target "t[].z" give "a" and "b" at level 0 and ".x" and
     * ".y" at level 1, because split drops the empty piece between '[' and ']'.
     */
    private static List<SourceDefinition> toSourceDefinitions(String sourceName, String targetName, Map<String, Object> internalArgs) {
        String[] sourceFields = StringUtils.split(sourceName, ",");
        String[] targetLevels = StringUtils.split(targetName, "[]");
        List<SourceDefinition> sourceList = Lists.newArrayList();
        for (String field : sourceFields) {
            String[] sourceLevels = StringUtils.split(field, "[]");
            if (sourceLevels.length != targetLevels.length) {
                // A mismatched field that is a key of internalArgs is skipped without logging.
                if (!internalArgs.containsKey(field)) {
                    log.error("[analyze] skip internal argument : field : {}, target : {}", field, targetName);
                }
                continue;
            }
            for (int index = 0; index < sourceLevels.length; index++) {
                String source = sourceLevels[index];
                if (index < sourceList.size()) {
                    sourceList.get(index).add(source);
                } else {
                    sourceList.add(SourceDefinition.of(source));
                }
            }
        }
        return sourceList;
    }

    public static Pattern analyze(List<FieldMap> fieldList, Map<String, Object> internalArgs) {
        if (CollectionUtils.isEmpty(fieldList)) {
            return EMPTY;
        }
        // 根层级只做了空前置
        UnitDefinition root = new UnitDefinition();
        fieldList.forEach(field -> {
            String sourceName = field.getSourceName();
            String targetName = field.getTargetName();
            String[] targetLevels = StringUtils.split(targetName, "[]");
            // sources has as many entries as targetLevels, or none when no source field matched
            // the target depth, so targetLevels[i] stays in range.
            List<SourceDefinition> sources = toSourceDefinitions(sourceName, targetName, internalArgs);
            List<String> expressionVars = getExpressionVariables(field.getExpression());
            UnitDefinition currentNode = root;
            // 当前解析的字段设置父级应该附加到的目标 (父级控制)
            boolean parseParent = isParentParse(sourceName, targetName);
            for (int i = 0; i < sources.size(); i++) {
                SourceDefinition sourceDefinition = sources.get(i);
                String targetLevel = targetLevels[i];
                TargetDefinition targetDefinition = TargetDefinition.of(targetLevel);
                String expression = getExpression(field.getExpression(), sourceDefinition, expressionVars);
                UnitDefinition unit = UnitDefinition.newInstance(sourceDefinition, targetDefinition, expression);
                // An equal unit already under this node becomes the new parent, so mappings
                // sharing leading levels share one branch; a reused last-level unit does not get
                // parseParent set.
                if (currentNode.containsUnit(unit)) {
                    currentNode = currentNode.get(unit);
                    continue;
                }
                // Levels above the last are attached and descended into; only a newly added
                // deepest unit receives the parent-control flag.
                if (i < sources.size() - 1) {
                    currentNode.addSubUnit(unit);
                    currentNode = unit;
                    continue;
                }
                // 到最底层再设置父级控制
                unit.setParseParent(parseParent);
                currentNode.addSubUnit(unit);
            }
        });
        Pattern pattern = new Pattern();
        // 设置第一个层级
        pattern.setUnitDefinitions(root.getSubUnits().keySet());
        pattern.sortUnitDefinitions();
        return pattern;
    }

    /**
     * True only when both names end with "[]", e.g. "items[]" to "list[]"; "items[].id" gives
     * false.
     */
    public static boolean isParentParse(String sourceName, String targetName) {
        return sourceName.endsWith("[]") && targetName.endsWith("[]");
    }

    /**
     * Drops null units and units with a blank target name before sorting, then recurses only into
     * units whose sub-unit map is non-empty.
     */
    public void sortUnitDefinitions() {
        sortedUnitDefinition = CollectionUtils.emptyIfNull(unitDefinitions)
                .stream().filter(def -> def != null && def.getTarget() != null && StringUtils.isNotBlank(def.getTarget().getName()))
                .sorted(Comparator.comparing(o -> o.getTarget().getName()))
                .collect(Collectors.toList());
        CollectionUtils.emptyIfNull(sortedUnitDefinition).stream()
                .filter(def -> MapUtils.isNotEmpty(def.getSubUnits()))
                .forEach(UnitDefinition::sortDefinitions);
    }

    /**
     * Returns the whole expression if any source name at this level is one of its variables,
     * otherwise an empty string.
     */
    private static String getExpression(String expression, SourceDefinition sourceDefinition, List<String> expressionVars) {
        for (String name : sourceDefinition.getNames()) {
            if (expressionVars.contains(name)) {
                return expression;
            }
        }
        return StringUtils.EMPTY;
    }

    /**
     * Extracts variable names from a comma-separated call expression. Example: "sum(list[].price)"
     * loses the path before "[]." back to the last '(' and becomes "sum(price)". Its single comma
     * piece holds both parentheses, so the text between the last '(' and the first ')' gives
     * "price".
     */
    public static List<String> getExpressionVariables(String expression) {
        List<String> expressionVariables = Lists.newArrayList();
        if (StringUtils.isEmpty(expression)) {
            return expressionVariables;
        }
        int index = expression.indexOf("[].");
        if (index >= 0) {
            while (index != -1) {
                String start = expression.substring(0, index);
                // With neither ',' nor '(' before the match, max is -1 and the kept prefix is
                // empty.
                String temp = start.substring(0, Math.max(start.lastIndexOf(","), start.lastIndexOf("(")) + 1);
                expression = temp + expression.substring(index + 3);
                index = expression.indexOf("[].");
            }
        }
        String[] strings = expression.split(",");
        for (String str : strings) {
            // "f(a,b)" splits into "f(a" and "b)", so each branch trims the parenthesis its piece
            // holds.
            if (str.contains("(") && str.contains(")")) {
                expressionVariables.add(ArrayType.removeArraySuffix(str.substring(str.lastIndexOf("(")  + 1, str.indexOf(")"))));
            } else if (str.contains("(")) {
                expressionVariables.add(ArrayType.removeArraySuffix(str.substring(str.lastIndexOf("(")  + 1)));
            }else if (str.contains(")")) {
                expressionVariables.add(ArrayType.removeArraySuffix(str.substring(0, str.indexOf(")"))));
            } else {
                expressionVariables.add(ArrayType.removeArraySuffix(str));
            }
        }
        return expressionVariables;
    }

    public static class ArrayType {

        public static final String ARRAY_SUFFIX = "[]";
        public static final String LIST_PREFIX = "List<";
        public static final String LIST_SUFFIX = ">";

        public static boolean isArray(String paramType) {
            if (StringUtils.isEmpty(paramType)) {
                return false;
            }
            paramType = paramType.trim();
            return paramType.endsWith(ARRAY_SUFFIX) || (paramType.startsWith(LIST_PREFIX) && paramType.endsWith(LIST_SUFFIX));
        }

        /**
         * Cuts at the first "[]" and then unwraps List<...>, so "name[]" gives "name" and
         * "List<java.lang.String>" gives "java.lang.String". Null or blank input gives "".
         */
        public static String removeArraySuffix(String paramType) {
            paramType = StringUtils.trimToEmpty(paramType);
            if (StringUtils.isEmpty(paramType)) {
                return paramType;
            }
            if (paramType.contains(ARRAY_SUFFIX)) {
                paramType = paramType.substring(0, paramType.indexOf(ARRAY_SUFFIX));
            }
            if (paramType.startsWith(LIST_PREFIX) && paramType.endsWith(LIST_SUFFIX)) {
                paramType = paramType.substring(paramType.indexOf(LIST_PREFIX) + LIST_PREFIX.length(), paramType.lastIndexOf(LIST_SUFFIX));
            }
            return paramType.trim();
        }
    }
}
