package com.spring.boxes.dollar.support.mutant;

import java.util.Map;
import java.util.Objects;

/* 映射配置数据源
 * 1.MutantSource需要的参数写在Meta->ext中, 执行的时候需要自己来解析, 而不是做强制约束
 * 2. 映射配置过程中, 后期扩展参数需要自己解析[添加到Meta-ext]
 */
public interface MutantSource {

    /* 数据源类型谓词 */
    MutantSourcesType getType();

    /**
     * 数据Source
     *
     * @param sourceMeta SourceMeta
     * @param params 父层级的参数
     * @return String
     */
    String execute(SourceMeta sourceMeta, Map<String, Object> params);


    default void checkArgument(SourceMeta sourceMeta) {
        if (Objects.isNull(sourceMeta)) {
            throw new RuntimeException("数据源Meta信息为空");
        }
    }

}
