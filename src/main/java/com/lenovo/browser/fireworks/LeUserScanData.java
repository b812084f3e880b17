package com.lenovo.browser.fireworks;

import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One text the user read (a page or card title), in table "fireworks_scan", for the user profile. */
public class LeUserScanData extends SqliteEntity {

    public String content;
    long time;

    static final ColumnDef CONTENT = new ColumnDef("content", ColumnDef.ColumnType.TEXT);
    static final ColumnDef TIME = new ColumnDef("time", ColumnDef.ColumnType.LONG);

    public static SqliteTable getTableSchema() {
        List<ColumnDef> columns = new ArrayList<>();
        columns.add(CONTENT);
        columns.add(TIME);
        EntityMapper mapper = new EntityMapper() {
            @Override
            public Object getValue(ColumnDef column, SqliteEntity entity) {
                LeUserScanData data = (LeUserScanData) entity;
                return column == CONTENT ? data.content : column == TIME ? (Object) data.time : null;
            }

            @Override
            public SqliteEntity createEntity(Class entityClass, Map<ColumnDef, Object> values) {
                LeUserScanData data = new LeUserScanData();
                data.content = (String) values.get(CONTENT);
                Object time = values.get(TIME);
                data.time = time instanceof Number ? ((Number) time).longValue() : 0;
                return data;
            }
        };
        return new SqliteTable(LeUserScanData.class, "fireworks_scan", columns, mapper, new TableListener() {
        });
    }

    public static List queryForAll() {
        return query(LeUserScanData.class, null);
    }
}
