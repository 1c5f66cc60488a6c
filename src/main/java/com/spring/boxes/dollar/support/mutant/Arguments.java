/*
 * Builds the resolver arguments for a mapping's input and output sides, and extracts the argument
 * maps they carry. Internal arguments come from a context map that is serialized to JSON and
 * parsed into a JsonPath document; each field name is then read from it as a path, falling back to
 * the field's default. Constant arguments map each field name straight to its default. The two
 * builders differ only in which type and map list they copy from the mapping.
 */
package com.spring.boxes.dollar.support.mutant;

import com.google.common.collect.Maps;
import com.jayway.jsonpath.DocumentContext;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.mutant.augment.FieldType;
import com.spring.boxes.dollar.support.mutant.augment.MutantMapping;
import com.spring.boxes.dollar.support.mutant.augment.ResolverArgument;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class Arguments {

    /* 输入映射参数构造	 */
    public static ResolverArgument toInputResolverArgument(@Nonnull MutantMapping mapping, Map<String, Object> internalContext) {
        ResolverArgument argument = new ResolverArgument();
        // 参数注入
        argument.setInternalArgs(Arguments.getInternalArgs(internalContext, mapping.getInternalArgs()));
        argument.setConstantArgs(Arguments.getConstantArgs(mapping.getConstantArgs()));
        // 映射方式&映射表
        argument.setThroughType(MutantThroughType.Opt.INSTANCE().nameGet(mapping.getInputType()));
        argument.setMapList(mapping.getInputMapList());
        return argument;
    }

    /* 输出映射参数构造	 */
    public static ResolverArgument toOutputResolverArgument(@Nonnull MutantMapping mapping, Map<String, Object> internalContext) {
        ResolverArgument argument = new ResolverArgument();
        // 参数注入
        argument.setInternalArgs(Arguments.getInternalArgs(internalContext, mapping.getInternalArgs()));
        argument.setConstantArgs(Arguments.getConstantArgs(mapping.getConstantArgs()));
        // 映射方式&映射表
        argument.setThroughType(MutantThroughType.Opt.INSTANCE().nameGet(mapping.getOutputType()));
        argument.setMapList(mapping.getOutputMapList());
        return argument;
    }

    /* 注入常量 */
    public static Map<String, Object> getConstantArgs(List<FieldType> fieldList) {
        // Null fields are skipped; a repeated field name keeps the last default, e.g.
        // [(a,1),(a,2)] gives {a=2}, and a null default is still stored as a null value.
        return ListUtils.emptyIfNull(fieldList).stream().filter(Objects::nonNull).collect(
                HashMap::new, (map, e) -> map.put(e.getFieldName(), e.getDefaultVal()), HashMap::putAll);
    }

    /* 提取特定参数构建参数映射 */
    public static Map<String, Object> getInternalArgs(String internalContext, List<FieldType> fieldList) {
        // A null or blank context returns a new empty map without parsing.
        if (StringUtils.isBlank(internalContext)) {
            return Maps.newHashMap();
        }
        return getInternalArgs(JSONUtils.PARSE_CONTEXT.parse(internalContext), fieldList);
    }

    public static Map<String, Object> getInternalArgs(Map<String, Object> internalContext, List<FieldType> fieldList) {
        // The map is turned into JSON text so it can be queried by JsonPath through the string
        // overload.
        String sourceJson = JSONUtils.toJSON(internalContext);
        return getInternalArgs(sourceJson, fieldList);
    }

    /*
     * 从请求参数映射参数参数提取数据
     * 1.key 请求提取参数
     * 2.v   JsonPath规则
     */
    public static Map<String, Object> getInternalArgs(DocumentContext document, List<FieldType> fieldList) {
        // Always returns a mutable map, even when there is nothing to extract.
        if (Objects.isNull(document) || CollectionUtils.isEmpty(fieldList)) {
            return Maps.newHashMap();
        }
        HashMap<String, Object> hashMap = Maps.newHashMap();
        fieldList.forEach(e -> {
            Object value = null;
            try {
                // 暂时只匹配[token,empNo....]等单节点数据
                value = document.read(e.getFieldName());
            } catch (Exception ex) {
                // A failed read is only logged, so the field falls through to its default and the
                // other fields are still processed.
                log.error("[jsonPath] extract field:{} error:{}", e.getFieldName(), ex.getLocalizedMessage(), ex);
            }
            if (Objects.isNull(value)) {
                value = e.getDefaultVal();
            }
            // Unlike the constant arguments, a field with neither a value nor a default is left
            // out entirely.
            if (Objects.nonNull(value)) {
                hashMap.put(e.getFieldName(), value);
            }
        });
        return hashMap;
    }
}
