package com.spring.boxes.dollar;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ParseContext;

import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;

/**
 * @description: JSON 序列化、反序列化与 JsonPath 解析
 */
public class JSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /**
     * JsonPath 解析上下文
     */
    public static final ParseContext PARSE_CONTEXT = JsonPath.using(Configuration.defaultConfiguration());

    /**
     * 对象转JSON串
     *
     * @param object 对象
     * @return {@link String} JSON串, 对象为空时返回 null
     */
    @SneakyThrows
    public static String toJSON(Object object) {
        if (Objects.isNull(object)) {
            return null;
        }
        return MAPPER.writeValueAsString(object);
    }

    /**
     * JSON串转Map
     *
     * @param json JSON串
     * @return {@link Map}
     */
    public static Map<String, Object> fromJSON(String json) {
        return fromJSON(json, Map.class, String.class, Object.class);
    }

    /**
     * JSON串转指定对象
     *
     * @param json  JSON串
     * @param clazz 类型
     * @return 对象
     */
    @SneakyThrows
    public static <T> T fromJSON(String json, Class<T> clazz) {
        return MAPPER.readValue(json, clazz);
    }

    /**
     * JSON串转泛型对象, 比如 List&lt;Priority&gt;、Map&lt;String, Long&gt;
     *
     * @param json   JSON串
     * @param outer  外层类型
     * @param params 泛型参数类型
     * @return 对象
     */
    @SneakyThrows
    public static <T> T fromJSON(String json, Class<?> outer, Class<?>... params) {
        return MAPPER.readValue(json, TypeFactory.defaultInstance().constructParametricType(outer, params));
    }
}
