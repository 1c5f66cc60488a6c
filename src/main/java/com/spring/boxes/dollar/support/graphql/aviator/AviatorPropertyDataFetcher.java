/*
 * A GraphQL data fetcher that resolves a field either by evaluating an Aviator expression against
 * the parent object or by plain property lookup. The two static factories set an immutable
 * property name and optional expression. On each fetch, get turns the source into a Map (bean to
 * map, or a cast if it is already a Map) and passes it to AviatorInstance. A null source yields
 * null. A blank expression or an empty Map source falls back to graphql-java's
 * PropertyDataFetcherHelper.
 */
package com.spring.boxes.dollar.support.graphql.aviator;

import cn.hutool.core.bean.BeanUtil;

import com.spring.boxes.dollar.support.aviator.AviatorInstance;

import graphql.Assert;
import graphql.PublicApi;
import graphql.TrivialDataFetcher;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.PropertyDataFetcherHelper;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/***
 * {@link graphql.schema.PropertyDataFetcher}
 * fetch field property additional aviator expression
 * @param <T>
 */
@Slf4j
@PublicApi
public class AviatorPropertyDataFetcher<T> implements DataFetcher<T>, TrivialDataFetcher<T> {

    @ApiModelProperty(value = "属性名")
    private final String propertyName;

    @ApiModelProperty(value = "表达式")
    private final String expression;

    @SuppressWarnings("all")
    private AviatorPropertyDataFetcher(String propertyName) {
        this(propertyName,StringUtils.EMPTY);
    }

    @SuppressWarnings("all")
    private AviatorPropertyDataFetcher(String propertyName,String expression) {
        // A null property name fails here at construction, so get never looks up a null name.
        this.propertyName = Assert.assertNotNull(propertyName);
        // A null expression is allowed. It trims to null and counts as blank, so such a fetcher
        // behaves as a plain property fetcher.
        this.expression = expression;
    }

    public static <T> AviatorPropertyDataFetcher<T> fetching(String propertyName){
        return new AviatorPropertyDataFetcher<>(propertyName);
    }

    public static <T> AviatorPropertyDataFetcher<T> fetching(String propertyName,String expression){
        return new AviatorPropertyDataFetcher<>(propertyName,expression);
    }

    /**
     * Trimmed on read, so a name given as " id " is looked up as "id".
     */
    public String getPropertyName() {
        return StringUtils.trim(propertyName);
    }

    public String getExpression() {
        return StringUtils.trim(expression);
    }

    @Override
    public T get(DataFetchingEnvironment environment) {
        Object source = environment.getSource();
        if (source == null) {
            return null;
        }
        // The expression is chosen over property lookup only when it has non-whitespace text.
        if(StringUtils.isNotBlank(getExpression())){
            if(!(source instanceof Map)){
                // Non-map sources are converted through hutool, so the expression sees the bean's
                // properties by name.
                Map<String,Object> map = BeanUtil.beanToMap(source);
                log.debug("[Aviator.execute] propertyName:{} expression:{} argument:{}]",propertyName,expression,map);
                return (T) AviatorInstance.execute(this.getExpression(),map);
            }else{
                Map<String,Object> map = (Map<String,Object>) source;
                // An empty map skips evaluation and falls through to the property lookup below.
                if(MapUtils.isNotEmpty(map)){
                    log.debug("[Aviator.execute] propertyName:{} expression:{} argument:{}]",propertyName,expression,map);
                    return (T) AviatorInstance.execute(this.getExpression(),map);
                }
            }
        }
        // Fallback path, also reached for blank expressions and empty maps, delegating to
        // graphql-java's standard property resolution.
        return (T) PropertyDataFetcherHelper.getPropertyValue(this.getPropertyName(), source, environment.getFieldType(), environment);
    }
}
