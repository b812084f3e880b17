package com.lenovo.browser.core.sqlite;

import java.util.Map;

/**
 * 支持自定义type的值
 */
public interface EntityMapper {
    /**
     * 创建Entity
     * @param entityClass Entity类型
     * @param values 值
     * @return Entity
     */
    SqliteEntity createEntity(Class entityClass, Map<ColumnDef, Object> values);

    /**
     * 获取值
     * @param columnDef 字段定义
     * @param entity Entity
     * @return 值
     */
    Object getValue(ColumnDef columnDef, SqliteEntity entity);
}
