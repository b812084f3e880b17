/*
 * Defines a SQLite-backed row that holds, for one calendar day, a total traffic count and a saved
 * traffic count. createTable builds a SqliteTable named traffic_save from three parts: five column
 * definitions, an EntityMapper that converts between rows and records, and a listener with empty
 * create and upgrade hooks. The mapper matches columns by reference to the shared static ColumnDef
 * instances, so data maps must be keyed with those same objects.
 */
package com.lenovo.browser.settinglite;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrafficSaveRecord extends SqliteEntity {

    /**
     * The date is kept as three integer columns and the two counters as long columns, as declared
     * in TrafficSaveColumns.
     */
    int year;
    int month;
    int day;
    long dayTotal;
    long daySave;

    public static SqliteTable createTable(){
        // The list puts day_save before day_total, the reverse of the field order.
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(TrafficSaveColumns.yearColumn);
        columns.add(TrafficSaveColumns.monthColumn);
        columns.add(TrafficSaveColumns.dayColumn);
        columns.add(TrafficSaveColumns.daySaveColumn);
        columns.add(TrafficSaveColumns.dayTotalColumn);

        EntityMapper entityMapper = new EntityMapper() {
            @Override
            public SqliteEntity createEntity(Class cls, Map<ColumnDef, Object> data) {
                // Fills a fresh record from the column-to-value map. Entries whose column matches
                // none of the five are skipped, and a column absent from the map leaves its field
                // at 0. The casts expect Integer for the date parts and Long for the counters; any
                // other boxed type throws ClassCastException.
                TrafficSaveRecord record = new TrafficSaveRecord();
                for(Map.Entry<ColumnDef, Object> it : data.entrySet()){
                    ColumnDef col = it.getKey();
                    Object v = data.get(col);
                    if(col == TrafficSaveColumns.yearColumn){
                        record.year = (Integer) v;
                    } else if(col == TrafficSaveColumns.monthColumn){
                        record.month = (Integer) v;
                    } else if(col == TrafficSaveColumns.dayColumn){
                        record.day = (Integer) v;
                    } else if(col == TrafficSaveColumns.daySaveColumn){
                        record.daySave = (Long) v;
                    } else if(col == TrafficSaveColumns.dayTotalColumn){
                        record.dayTotal = (Long) v;
                    }
                }
                return record;
            }

            @Override
            public Object getValue(ColumnDef column, SqliteEntity entity) {
                // Returns the field for the given column, boxed; a column outside this table gives
                // null.
                TrafficSaveRecord record = (TrafficSaveRecord) entity;
                if(column == TrafficSaveColumns.yearColumn){
                    return record.year;
                } else if(column == TrafficSaveColumns.monthColumn){
                    return record.month;
                } else if(column == TrafficSaveColumns.dayColumn){
                    return record.day;
                } else if(column == TrafficSaveColumns.daySaveColumn){
                    return record.daySave;
                } else if(column == TrafficSaveColumns.dayTotalColumn){
                    return record.dayTotal;
                }
                return null;
            }
        };

        // All three hooks are empty, so creating or upgrading the table runs no extra steps here.
        TableListener hooks = new TableListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onUpgradeTable(SQLiteDatabase db, int version, int oldVersion, SqliteTable newTable) {
            }
        };

        SqliteTable table = new SqliteTable(TrafficSaveRecord.class, "traffic_save", columns, entityMapper, hooks);
        return table;
    }


    static class TrafficSaveColumns {
        static final ColumnDef yearColumn = new ColumnDef("year", ColumnDef.ColumnType.INTEGER);
        static final ColumnDef monthColumn = new ColumnDef("month", ColumnDef.ColumnType.INTEGER);
        static final ColumnDef dayColumn = new ColumnDef("day", ColumnDef.ColumnType.INTEGER);

        static final ColumnDef dayTotalColumn = new ColumnDef("day_total", ColumnDef.ColumnType.LONG);
        static final ColumnDef daySaveColumn = new ColumnDef("day_save", ColumnDef.ColumnType.LONG);
    }
}
