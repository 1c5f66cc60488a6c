/*
 * Resolves expression variables of four kinds (static, direct, jsonpath and mutant) into maps from
 * name to value. typeGroupVariable buckets a list by its exact type string, while each get*Vars
 * method filters the whole list by comparing the type case-insensitively against an
 * AviVariableType label. Values then come from the variable itself, from a source map, from a
 * JsonPath document parsed from that source, or from a MutantAction. When the list or the source
 * is empty, the source-based methods return the source map itself, or an empty map for null,
 * instead of a new map.
 */
package com.spring.boxes.dollar.support.aviator.aviplus;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jayway.jsonpath.DocumentContext;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.mutant.MutantAction;
import com.spring.boxes.dollar.support.mutant.MutantArgument;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

@Slf4j
public class AviVariableValues {

    /**
     * Keys are the raw type strings, so "static" and "STATIC" land in different groups, unlike the
     * case-insensitive filters below; a variable with a null type makes groupingBy throw a
     * NullPointerException.
     */
    public static Map<String, List<AviVariable>> typeGroupVariable(List<AviVariable> variableList) {
        if (CollectionUtils.isEmpty(variableList)) return Maps.newHashMap();
        return variableList.stream().collect(Collectors.groupingBy(AviVariable::getType));
    }

    /**
     * static: 静态变量取 value 值返回， key为name
     */
    public static Map<String, Object> getStaticVars(List<AviVariable> variableList) {
        if (CollectionUtils.isEmpty(variableList)) return Maps.newHashMap();
        // Builds a HashMap with a three-argument collect; when two static variables share a name
        // the later one wins, and null values are kept.
        return variableList.stream().filter(e -> AviVariableType.STATIC.getLabel().equalsIgnoreCase(e.getType())).collect(
                Maps::newHashMap, (map, e) -> map.put(e.getName(), e.getValue()), Map::putAll);
    }

    /**
     * direct: 变量直连取 source.get(name) 值返回，key为name
     */
    public static Map<String, Object> getDirectVars(List<AviVariable> variableList, Map<String, Object> variableSource) {
        if (CollectionUtils.isEmpty(variableList) || MapUtils.isEmpty(variableSource)) return MapUtils.emptyIfNull(variableSource);
        Map<String, Object> variables = Maps.newHashMap();
        // A listed name that is absent from the source is still put, with a null value. This
        // differs from getJsonpathVars, which leaves unresolved names out.
        variableList.stream().filter(e -> AviVariableType.DIRECT.getLabel().equalsIgnoreCase(e.getType())).forEach(e -> variables.put(e.getName(),
                MapUtils.getObject(variableSource, e.getName())));
        return variables;
    }

    /**
     * jsonpath: 变量通过 jsonpath 从 source 中获取值返回，key为name
     */
    public static Map<String, Object> getJsonpathVars(List<AviVariable> variableList, Map<String, Object> variableSource) {
        if (CollectionUtils.isEmpty(variableList) || MapUtils.isEmpty(variableSource)) return MapUtils.emptyIfNull(variableSource);
        // The whole source map is parsed once into a JsonPath document, and each variable's value
        // is then read against it as a path expression.
        return getJsonpathVars(variableList, JSONUtils.PARSE_CONTEXT.parse(variableSource));
    }

    public static Map<String, Object> getJsonpathVars(List<AviVariable> variableList, DocumentContext document) {
        if (CollectionUtils.isEmpty(variableList) || Objects.isNull(document)) return Maps.newHashMap();
        Map<String, Object> variables = Maps.newHashMap();
        variableList.stream().filter(e -> AviVariableType.JSONPATH.getLabel().equalsIgnoreCase(e.getType())).forEach(e -> {
            Object value = null;
            try {
                // Any read failure, such as a path missing from the document, is logged and the
                // variable is skipped rather than aborting the other variables.
                value = document.read(String.valueOf(e.getValue()));
            } catch (Exception ex) {
                log.error("[extract] name:{}, error:{}", e.getName(), ex.getLocalizedMessage(), ex);
            }
            // Only non-null results are stored, so the map holds just the paths that resolved.
            if (Objects.nonNull(value)) {
                variables.put(e.getName(), value);
            }
        });
        return variables;
    }

    /**
     * mutant: 变量通过变脸配置参数从 source 中获取值返回，key为 mutant data view 中的键
     */
    public static Map<String, Object> getMutantVars(MutantAction mutantAction, List<AviVariable> variableList, Map<String, Object> variableSource) {
        // Checked before the empty-input shortcut, so a null action fails even when there is
        // nothing to resolve.
        if (Objects.isNull(mutantAction)) throw new IllegalArgumentException("MutantAction未实例化");
        if (CollectionUtils.isEmpty(variableList) || MapUtils.isEmpty(variableSource)) return MapUtils.emptyIfNull(variableSource);
        List<MutantArgument> argumentList = Lists.newArrayList();
        variableList.stream().filter(e -> AviVariableType.MUTANT.getLabel().equalsIgnoreCase(e.getType())).forEach(e -> {
            MutantArgument mutantArgument = new MutantArgument();
            // The variable's value must be a Long mutant id; any other type throws
            // ClassCastException.
            mutantArgument.setMutantId((Long) e.getValue());
            mutantArgument.setSourceData(variableSource);
            argumentList.add(mutantArgument);
        });
        Map<Long, Map<String, Object>> dataViewMap = mutantAction.getMutantData(variableSource, argumentList);
        // An empty lookup result falls back to the untouched source map.
        if (MapUtils.isEmpty(dataViewMap)) return variableSource;
        Map<String, Object> variables = Maps.newHashMap();
        // Keys come from the data views, not from variable names; when two views share a key, the
        // one iterated later overwrites the earlier.
        dataViewMap.forEach((k, v) -> {
            if (MapUtils.isNotEmpty(v)) variables.putAll(v);
        });
        return variables;
    }
}
