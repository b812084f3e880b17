package com.lenovo.browser.fireworks;

import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One word of the word list, with its whole entry as JSON text, in table "fireworks_words". */
public class LeWordItem extends SqliteEntity {

    String mWord;
    String mContent;

    static final ColumnDef WORD = new ColumnDef("word", ColumnDef.ColumnType.TEXT);
    static final ColumnDef CONTENT = new ColumnDef("content", ColumnDef.ColumnType.TEXT);

    public static SqliteTable getTableSchema() {
        List<ColumnDef> columns = new ArrayList<>();
        columns.add(WORD);
        columns.add(CONTENT);
        EntityMapper mapper = new EntityMapper() {
            @Override
            public Object getValue(ColumnDef column, SqliteEntity entity) {
                LeWordItem item = (LeWordItem) entity;
                return column == WORD ? item.mWord : column == CONTENT ? item.mContent : null;
            }

            @Override
            public SqliteEntity createEntity(Class entityClass, Map<ColumnDef, Object> values) {
                LeWordItem item = new LeWordItem();
                item.mWord = (String) values.get(WORD);
                item.mContent = (String) values.get(CONTENT);
                return item;
            }
        };
        return new SqliteTable(LeWordItem.class, "fireworks_words", columns, mapper, new TableListener() {
        });
    }
}
