/*
 * Registers shortcut entries for apps and keeps them in the SQLite table "apptbl" through the
 * SqliteEntity framework. Entries come from two sources. The package-private constructor builds
 * entries with genType "added" and derives a cached icon path under imageDir. fromHomeItem turns
 * main page items into "preload" entries. getTableSchema supplies the table definition: the column
 * list, an EntityMapper that converts between fields and column values, and a TableListener whose
 * onCreate fills the new table from the main page after an inner version upgrade. saveEntry is the
 * write path, and findByTargetUrl reads rows back by target URL.
 */
package com.lenovo.browser.appstore;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.home.right.main.HomeItem;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.version.LeVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppEntry extends SqliteEntity {
    /**
     * Directory for cached icons. For "added" entries, iconPath is this directory, a separator,
     * then cacheFileName().
     */
    public static final String imageDir = StoragePaths.getDataPath() + "/lite/img";

    public String type;
    public String id;
    public String name;
    /**
     * Defaults: version "0" and genType "added". The constructor keeps them when given null.
     * createEntity keeps them only when the column is absent from the row map; a null column value
     * overwrites them.
     */
    public String version = "0";
    public String targetUrl;
    public String iconUrl;
    public String iconPath;
    /**
     * Only fromHomeItem fills this in this file; the seven-argument constructor leaves it null. It
     * is stored in the column named intentStr.
     */
    public String intentUri;
    public String genType = "added";

    /**
     * Used by fromHomeItem and createEntity. It skips the icon path step, so iconPath stays null
     * until it is set.
     */
    AppEntry() {
    }

    AppEntry(String type, String id, String name, String version,
             String targetUrl, String iconUrl, String genType) {
        this.type = type;
        this.id = id;
        this.name = name;
        if (version != null) {
            this.version = version;
        }
        this.targetUrl = targetUrl;
        this.iconUrl = iconUrl;
        if (genType != null) {
            this.genType = genType;
        }
        // Only "added" entries get a derived icon path. For them iconUrl must be non-null, because
        // cacheFileName calls iconUrl.hashCode(). Any other genType leaves iconPath null here.
        if("added".equals(this.genType)){
            final String fileName = cacheFileName();
            this.iconPath = imageDir + File.separator + fileName;
        }
    }

    /**
     * Returns null for a null item, which copyHomeToApp skips. The item URL becomes both id and
     * targetUrl, so the key saveEntry checks is the URL.
     */
    private static AppEntry fromHomeItem(HomeItem homeItem) {
        if (homeItem == null) return null;
        AppEntry entry = new AppEntry();
        entry.genType = "preload";
        entry.id = homeItem.getUrl();
        entry.type = "lpk";
        entry.name = homeItem.getTitle();
        entry.targetUrl = homeItem.getUrl();
        entry.iconUrl = null;
        // The icon path is taken from the item's src as it is. iconUrl stays null, so no cache
        // name is computed for preload entries.
        entry.iconPath = homeItem.getSrc();
        // This comes last because getIntentUri builds the intent from the entry, so type, name and
        // URL must already be set.
        entry.intentUri = getIntentUri(entry);
        return entry;
    }

    /**
     * Joins the URL's Java hashCode and a StringHelper digest of it with "_". For example, a hash
     * of 12345 gives "12345_" followed by the digest.
     */
    private String cacheFileName() {
        return String.valueOf(iconUrl.hashCode()) + "_" + StringHelper.digest(iconUrl);
    }

    public static String getIntentUri(AppEntry entry) {
        return LeAppManager.formDesktopInvokeIntent(entry).toURI().toString();
    }

    /**
     * Matches on the targetUrl column, not on id, so the list can hold several entries.
     */
    public static List<AppEntry> findByTargetUrl(String targetUrl) {
        return query(AppEntry.class, SqliteEntity.equalSelection(Columns.TARGET_URL, targetUrl));
    }

    // Copies the main page apps into the app table.
    public static void copyHomeToApp() {
        List<HomeItem> apps = LeMainPageManager.getInstance().getAppList();
        final Iterator<HomeItem> iterator = apps.iterator();
        while (iterator.hasNext()) {
            final HomeItem homeItem = iterator.next();
            // Each non-null entry goes through saveEntry, so running this again hits the same
            // uniqueness check on id.
            final AppEntry entry = fromHomeItem(homeItem);
            if (entry != null) {
                saveEntry(entry);
            }
        }
    }

    /**
     * Passes the ID column and entry.id to insertUnique as the uniqueness key and returns its
     * result.
     */
    public static boolean saveEntry(AppEntry entry) {
        return insertUnique(entry, Columns.ID, entry.id);
    }

    /**
     * Shared ColumnDef instances. The mapper below compares columns by identity (==), so the
     * schema list and every query must use these same objects.
     */
    static class Columns {
        static final ColumnDef TYPE
                = new ColumnDef("type", ColumnDef.ColumnType.TEXT);
        static final ColumnDef ID
                = new ColumnDef("id", ColumnDef.ColumnType.TEXT);
        static final ColumnDef NAME
                = new ColumnDef("name", ColumnDef.ColumnType.TEXT);
        static final ColumnDef VERSION
                = new ColumnDef("version", ColumnDef.ColumnType.TEXT);
        /**
         * TARGET_URL is the only column built with the extra true argument.
         */
        static final ColumnDef TARGET_URL
                = new ColumnDef("targetUrl", ColumnDef.ColumnType.TEXT, true);
        static final ColumnDef ICON_URL
                = new ColumnDef("iconUrl", ColumnDef.ColumnType.TEXT);
        static final ColumnDef ICON_PATH
                = new ColumnDef("iconPath", ColumnDef.ColumnType.TEXT);
        static final ColumnDef INTENT_STR
                = new ColumnDef("intentStr", ColumnDef.ColumnType.TEXT);
        static final ColumnDef GEN_TYPE
                = new ColumnDef("genType", ColumnDef.ColumnType.TEXT);
    }

    public static SqliteTable getTableSchema() {
        // The list order here is the column order handed to SqliteTable.
        final List<ColumnDef> columnDefs = new ArrayList<>();
        columnDefs.add(Columns.TYPE);
        columnDefs.add(Columns.ID);
        columnDefs.add(Columns.NAME);
        columnDefs.add(Columns.VERSION);
        columnDefs.add(Columns.TARGET_URL);
        columnDefs.add(Columns.ICON_URL);
        columnDefs.add(Columns.ICON_PATH);
        columnDefs.add(Columns.INTENT_STR);
        columnDefs.add(Columns.GEN_TYPE);

        final Class<AppEntry> tableClass = AppEntry.class;
        final String tableName = "apptbl";
        final EntityMapper entityMapper = new EntityMapper() {
            @Override
            public Object getValue(ColumnDef columnDef, SqliteEntity entity) {
                AppEntry entry = (AppEntry) entity;
                if (columnDef == Columns.TYPE) {
                    return entry.type;
                } else if (columnDef == Columns.ID) {
                    return entry.id;
                } else if (columnDef == Columns.NAME) {
                    return entry.name;
                } else if (columnDef == Columns.VERSION) {
                    return entry.version;
                } else if (columnDef == Columns.TARGET_URL) {
                    return entry.targetUrl;
                } else if (columnDef == Columns.ICON_URL) {
                    return entry.iconUrl;
                } else if (columnDef == Columns.ICON_PATH) {
                    return entry.iconPath;
                } else if (columnDef == Columns.INTENT_STR) {
                    return entry.intentUri;
                } else if (columnDef == Columns.GEN_TYPE) {
                    return entry.genType;
                }

                return null;
            }

            @Override
            public SqliteEntity createEntity(Class entityClass, Map<ColumnDef, Object> map) {
                AppEntry entry = new AppEntry();
                for (Map.Entry<ColumnDef, Object> next : map.entrySet()) {
                    ColumnDef def = next.getKey();
                    Object value = map.get(def);
                    if (def == Columns.TYPE) {
                        entry.type = value != null ? (String) value : null;
                    } else if (def == Columns.ID) {
                        entry.id = value != null ? (String) value : null;
                    } else if (def == Columns.NAME) {
                        entry.name = value != null ? (String) value : null;
                    } else if (def == Columns.VERSION) {
                        entry.version = value != null ? (String) value : null;
                    } else if (def == Columns.TARGET_URL) {
                        entry.targetUrl = value != null ? (String) value : null;
                    } else if (def == Columns.ICON_URL) {
                        entry.iconUrl = value != null ? (String) value : null;
                    } else if (def == Columns.ICON_PATH) {
                        entry.iconPath = value != null ? (String) value : null;
                    } else if (def == Columns.INTENT_STR) {
                        entry.intentUri = value != null ? (String) value : null;
                    } else if (def == Columns.GEN_TYPE) {
                        entry.genType = value != null ? (String) value : null;
                    }
                }
                return entry;
            }
        };

        final TableListener tableHook = new TableListener() {
            @Override
            public void onCreate(SQLiteDatabase database) {
                if (LeVersion.getInstance().isInnerVersionUpgrade()) {
                    copyHomeToApp();
                    Logger.log("CW", "copy home to app");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

            }

            @Override
            public void onUpgradeTable(SQLiteDatabase database, int oldVersion, int newVersion, SqliteTable sqliteTable) {

            }
        };
        return new SqliteTable(tableClass, tableName, columnDefs, entityMapper, tableHook);
    }

    /**
     * Returns everything before the last separator; for example, "/x/lite/img/12_ab" gives
     * "/x/lite/img". Returns null when iconPath is null or has no separator.
     */
    public String getDirPath() {
        if (iconPath != null) {
            int position = iconPath.lastIndexOf(File.separator);
            if (position != -1) {
                return iconPath.substring(0, position);
            }
        }
        return null;
    }

    /**
     * Returns everything after the last separator; for example, "/x/lite/img/12_ab" gives "12_ab".
     * Returns null in the same cases as getDirPath.
     */
    public String getFileName() {
        if (iconPath != null) {
            int position = iconPath.lastIndexOf(File.separator);
            if (position != -1) {
                return iconPath.substring(position + 1, iconPath.length());
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Writes six fields, each followed by a newline; iconPath, intentUri and genType are left
        // out, and null fields print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(type).append("\n");
        sb.append(id).append("\n");
        sb.append(name).append("\n");
        sb.append(version).append("\n");
        sb.append(targetUrl).append("\n");
        sb.append(iconUrl).append("\n");
        return sb.toString();
    }
}
