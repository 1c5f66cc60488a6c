package com.spring.boxes.dollar.support.mutant;

import java.util.List;
import java.util.Map;

/**
 * 主要核心数据映射单元
 * 1. 参数init初始化配置映射
 * 2. MutantMapping中的数据参数[获得对应的MutanArgument实体集合]
 */
public interface MutantAction {
    /**
     * Mutant 操作
     *
     * @param sourceData 源数据
     * @param argument MutantArgument
     * @return Map<String, Object>
     */
    Map<String, Object> getMutantData(Map<String, Object> sourceData, MutantArgument argument);

    // Mutant 操作 -> 分发[join/union] -> 聚合 -> 结果
    Map<Long, Map<String, Object>> getMutantData(Map<String, Object> sourceData, List<MutantArgument> argument);
}
