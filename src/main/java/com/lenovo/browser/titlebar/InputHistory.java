/*
 * Keeps a history of input URLs as rows of an SQLite table named "InputUrl", with url, type, title
 * and creation-time columns. buildTableInfo supplies the table definition and an EntityMapper that
 * moves values between column maps and the public fields. recordInput keeps one row per exact URL:
 * it queries asynchronously, then either refreshes the created time of the matching row or inserts
 * a new one. The other static methods read, test or clear the whole table through the SqliteEntity
 * helpers.
 */
package com.lenovo.browser.titlebar;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.ColumnDef.ColumnType;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.QueryCallback;
import com.lenovo.browser.core.sqlite.TableListener;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputHistory extends SqliteEntity {
    public String inputUrl;
    public String inputType;
    public String inputUrlTitle;
    /**
     * Time of the last recordInput call for this URL in milliseconds since the epoch; queries sort
     * on it.
     */
    public long created;

    public static SqliteTable buildTableInfo() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(Columns.urlColumn);
        columns.add(Columns.typeColumn);
        columns.add(Columns.titleColumn);
        columns.add(Columns.createdColumn);
        EntityMapper mapper = new EntityMapper() {
            @Override
            public SqliteEntity createEntity(Class cls, Map<ColumnDef, Object> emap) {
                InputHistory entity = new InputHistory();
                // Columns are matched by identity with the Columns constants, so only those four
                // instances fill fields; a column absent from the map leaves its field at the
                // default.
                for (Map.Entry<ColumnDef, Object> entry : emap.entrySet()) {
                    ColumnDef column = entry.getKey();
                    Object value = emap.get(column);
                    if (column == Columns.urlColumn) {
                        entity.inputUrl = value != null ? (String) value : null;
                    } else if (column == Columns.createdColumn) {
                        entity.created = value != null ? (Long) value : null;
                    } else if (column == Columns.typeColumn) {
                        entity.inputType = value != null ? (String) value : null;
                    } else if (column == Columns.titleColumn) {
                        entity.inputUrlTitle = value != null ? (String) value : null;
                    }
                }
                return entity;
            }

            @Override
            public Object getValue(ColumnDef column, SqliteEntity obj) {
                // A column other than the four yields null.
                Object value = null;
                InputHistory entity = (InputHistory) obj;
                if (column == Columns.urlColumn) {
                    value = entity.inputUrl;
                } else if (column == Columns.typeColumn) {
                    value = entity.inputType;
                } else if (column == Columns.createdColumn) {
                    value = entity.created;
                } else if (column == Columns.titleColumn) {
                    value = entity.inputUrlTitle;
                }
                return value;
            }
        };
        // All three callbacks are empty, so table creation and upgrades take no extra steps here.
        TableListener listener = new TableListener() {

            @Override
            public void onUpgrade(SQLiteDatabase db, int old, int updated) {

            }

            @Override
            public void onCreate(SQLiteDatabase db) {

            }

            @Override
            public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable info) {

            }

        };
        SqliteTable info = new SqliteTable(InputHistory.class, "InputUrl", columns, mapper, listener);
        return info;
    }


    public static void queryByUrlAsync(String url, QueryCallback listener) {
        // The selection may match more than the exact URL, which is why recordInput checks
        // equality on the results.
        String selection = likeSelection(Columns.urlColumn, url, true, true);
        // Results are sorted on the created column and delivered to listener instead of being
        // returned.
        queryAsync(InputHistory.class, selection, Columns.createdColumn, false, -1, listener);
    }

    public static void recordInput(final String url, final String title) {
        // Taken before the query so the stored time is that of the call, not of the callback.
        final long now = System.currentTimeMillis();
        queryByUrlAsync(url, new QueryCallback() {
            @Override
            public void onQueryResult(List result) {
                InputHistory match = null;
                // Only the first result whose URL equals url exactly is reused; rows that merely
                // match the selection are ignored.
                if (!ChannelUtils.isEmpty(result)) {
                    for (Object item : result) {
                        String itemUrl = ((InputHistory) item).inputUrl;
                        if (itemUrl != null && itemUrl.equals(url)) {
                            match = (InputHistory) item;
                            break;
                        }
                    }
                }
                // A new row gets the type "InputUrl" and the given title; a matched row only gets
                // a new created time and keeps its old title.
                InputHistory entity = new InputHistory();
                if (match == null) {
                    entity.inputUrl = url;
                    entity.created = now;
                    entity.inputUrlTitle = title;
                    entity.inputType = "InputUrl";
                    SqliteEntity.insertFetch(entity);
                } else {
                    match.created = now;
                    SqliteEntity.update(match);
                }
            }
        });
    }

    public static List<InputHistory> queryAll() {
        return query(InputHistory.class, null, Columns.createdColumn, false);
    }

    /**
     * 清除所有浏览记录
     */
    public static int deleteAll() {
        // A null selection covers every row; the count returned is whatever SqliteEntity.delete
        // reports.
        return SqliteEntity.delete(InputHistory.class, null);
    }

    /**
     * @return true 表示没有浏览记录
     */
    public static boolean isEmpty() {
        // Loads every row only to test whether the list is empty.
        List<InputHistory> list = queryAll();
        return ChannelUtils.isEmpty(list);
    }

    public String getCreatedText() {
        // A new formatter on each call; the pattern goes down to milliseconds, joined to the
        // seconds by a colon.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(created);
    }

    static class Columns {
        static final ColumnDef urlColumn = new ColumnDef("inputUrl", ColumnType.TEXT, true);
        static final ColumnDef typeColumn = new ColumnDef("inputType", ColumnType.TEXT);
        static final ColumnDef titleColumn = new ColumnDef("inputUrlTitle", ColumnType.TEXT);
        static final ColumnDef createdColumn = new ColumnDef("created", ColumnType.LONG);

    }
}
