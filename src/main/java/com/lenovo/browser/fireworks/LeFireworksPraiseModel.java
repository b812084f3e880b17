package com.lenovo.browser.fireworks;

import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ids of the fireworks cards the user has praised (liked), one row each, in table
 * "fireworks_praise".
 */
public class LeFireworksPraiseModel extends SqliteEntity {

    int mId;

    static final ColumnDef ID = new ColumnDef("id", ColumnDef.ColumnType.INTEGER, true);

    public static SqliteTable getTableSchema() {
        List<ColumnDef> columns = new ArrayList<>();
        columns.add(ID);
        EntityMapper mapper = new EntityMapper() {
            @Override
            public Object getValue(ColumnDef column, SqliteEntity entity) {
                return column == ID ? ((LeFireworksPraiseModel) entity).mId : null;
            }

            @Override
            public SqliteEntity createEntity(Class entityClass, Map<ColumnDef, Object> values) {
                LeFireworksPraiseModel m = new LeFireworksPraiseModel();
                Object id = values.get(ID);
                m.mId = id instanceof Number ? ((Number) id).intValue() : 0;
                return m;
            }
        };
        return new SqliteTable(LeFireworksPraiseModel.class, "fireworks_praise", columns, mapper, new TableListener() {
        });
    }

    public static boolean isPraised(int id) {
        return !query(LeFireworksPraiseModel.class, equalSelection(ID, id), 1).isEmpty();
    }

    /** Records the card as praised, or drops the record. */
    public static void setPraised(int id, boolean praised) {
        if (praised) {
            LeFireworksPraiseModel m = new LeFireworksPraiseModel();
            m.mId = id;
            insertUnique(m, ID, id);
        } else {
            delete(LeFireworksPraiseModel.class, equalSelection(ID, id));
        }
    }
}
