package com.spring.boxes.dollar.support.graphql;

import cn.hutool.core.bean.BeanUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.netflix.graphql.dgs.DgsDataFetchingEnvironment;
import com.spring.boxes.dollar.support.MoreStream;
import com.spring.boxes.dollar.term.Authority;

import graphql.ExecutionResult;
import graphql.GraphQLError;
import graphql.schema.DataFetchingEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;
import org.reflections.ReflectionUtils;

public class GraphqlUtils {
    public static Object getVariableValue(DataFetchingEnvironment dfe, String key){
        // Throws ClassCastException when the environment was not built by DGS; the same holds for
        // getArgumentValue.
        DgsDataFetchingEnvironment environment = (DgsDataFetchingEnvironment)dfe;
        Map<String,Object> variables = environment.getVariables();
        // Gives null when the key is absent or there are no variables.
        return MapUtils.getObject(variables,key);
    }

    @SuppressWarnings("all")
    public static <T> T getArgumentValue(DataFetchingEnvironment dfe, String key){
        DgsDataFetchingEnvironment environment = (DgsDataFetchingEnvironment)dfe;
        return environment.getArgument(key);
    }

    public static List<String> getGraphQLErrors(ExecutionResult executionResult){
        // No errors yields a new empty list, never null, so callers can iterate without a check.
        if(CollectionUtils.isEmpty(executionResult.getErrors())) return Lists.newArrayList();
        return MoreStream.toList(executionResult.getErrors(),GraphQLError::getMessage);
    }

    /***
     * get graphql object fields
     * @param clazz
     * @return
     */
    public static Map<String,String> getGraphqlFields(Class<?> clazz){
        Set<Field> fieldSet = ReflectionUtils.getAllFields(clazz);
        // getAllFields includes superclass fields, so names can repeat; the merge keeps whichever
        // field the set yields first instead of throwing on the duplicate key.
        Map<String,Class<?>> fieldTypes = ListUtils.emptyIfNull(Lists.newArrayList(fieldSet)).stream().collect(Collectors.toMap(Field::getName,Field::getType,(o,n)->o));
        return GraphqlTypes.getGraphqlType(fieldTypes);
    }

    /***
     * data fetching environment get source to map for source or argument get value
     * @param environment
     * @return
     */
    public static Map<String, Object> sourceToMap(DataFetchingEnvironment environment) {
        // The result is always a fresh map, so callers can add entries without touching the source
        // object or source map.
        Map<String, Object> _variable = Maps.newHashMap();
        Object source = environment.getSource();
        if (source instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) source;
            // An empty map source gives an empty result.
            if (MapUtils.isNotEmpty(map)) {
                _variable.putAll(map);
            }
        } else {
            // Non-map sources are flattened by bean properties; emptyIfNull covers a null
            // conversion result.
            Map<String, Object> map = MapUtils.emptyIfNull(BeanUtil.beanToMap(source));
            _variable.putAll(map);
        }
        return _variable;
    }
    public static void main(String[] args) {
        BeanUtil.beanToMap(new Authority());
    }
}
