/*
 * Runs an Aviator script against a caller-supplied variable map, first filling that map with
 * values for the configured variables the script uses. execute compiles the script through the
 * shared AviatorInstance and keeps the configured variables whose names the compiled expression
 * reports. It groups those variables by type and loads each group through getVarTypeValues, which
 * hands off to the matching AviVariableValues loader. Loaded values are merged into the caller's
 * map, which is then used as the evaluation environment. mutantAction is read only by the mutant
 * loader.
 */
package com.spring.boxes.dollar.support.aviator.aviplus;

import com.googlecode.aviator.Expression;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.aviator.AviatorInstance;
import com.spring.boxes.dollar.support.mutant.MutantAction;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class AviScriptExecutor {
    /**
     * 变脸动作，通过变脸配置动态获取变量
     */
    private MutantAction mutantAction;

    /**
     * Returns null for a blank script, and evaluates directly when no variables are configured;
     * otherwise variableSource is changed in place by putAll, so it must be mutable.
     */
    public Object execute(String expression, Map<String, Object> variableSource, List<AviVariable> variableList) {
        if (StringUtils.isBlank(expression)) {
            return null;
        }
        Expression expressionObj = AviatorInstance.getInstance().compile(expression);
        if (CollectionUtils.isEmpty(variableList)) {
            return expressionObj.execute(variableSource);
        }

        // When the script reports no variable names, the filter keeps every configured variable
        // instead of dropping them all.
        List<AviVariable> variableFilter = getFilterVariables(variableList, expressionObj.getVariableFullNames());

        Map<String, List<AviVariable>> typeVariables = AviVariableValues.typeGroupVariable(variableFilter);
        // Groups merge in the map's iteration order, so a key loaded by a later group overwrites
        // the same key from an earlier one.
        typeVariables.forEach((k, v) -> {
            //按照变量加载逻辑，将变量值合并到source中
            Map<String, Object> targetValues = getVarTypeValues(k, v, variableSource);
            if (MapUtils.isNotEmpty(targetValues)) {
                variableSource.putAll(targetValues);
            }
        });
        // Evaluation sees the original entries plus every loaded value.
        Object value = expressionObj.execute(variableSource);
        log.debug("[AviScriptExecutor] expression:{} environment:{} result:{}", expression, variableSource, JSONUtils.toJSON(value));
        return value;
    }

    /**
     * 将名称出现在脚本中的变量过滤出来
     *
     * @param variableList: 实际的变量配置
     * @param varNames:     脚本中的变量
     */
    private List<AviVariable> getFilterVariables(List<AviVariable> variableList, List<String> varNames) {
        // A null variableList yields an empty list rather than null.
        if (CollectionUtils.isEmpty(varNames) || CollectionUtils.isEmpty(variableList)) return ListUtils.emptyIfNull(variableList);
        return variableList.stream().filter(e -> varNames.contains(e.getName())).collect(Collectors.toList());
    }

    /**
     * 通过 variableType 获取变量对应的值
     *
     * @param variableType:   变量类型
     * @param variableList:   变量配置数组
     * @param variableSource: 实际的数据值
     */
    public Map<String, Object> getVarTypeValues(String variableType, List<AviVariable> variableList, Map<String, Object> variableSource) {
        // Labels match case-insensitively, so a group key of "STATIC" or "static" both reach the
        // static loader.
        if (AviVariableType.STATIC.getLabel().equalsIgnoreCase(variableType)) {
            return AviVariableValues.getStaticVars(variableList);
        } else if (AviVariableType.DIRECT.getLabel().equalsIgnoreCase(variableType)) {
            return AviVariableValues.getDirectVars(variableList, variableSource);
        } else if (AviVariableType.JSONPATH.getLabel().equalsIgnoreCase(variableType)) {
            return AviVariableValues.getJsonpathVars(variableList, variableSource);
        } else if (AviVariableType.MUTANT.getLabel().equalsIgnoreCase(variableType)) {
            return AviVariableValues.getMutantVars(mutantAction, variableList, variableSource);
        } else {
            // An unknown type returns the source map itself, so merging it back into
            // variableSource leaves the map unchanged.
            return MapUtils.emptyIfNull(variableSource);
        }
    }
}
