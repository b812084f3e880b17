package unnamed;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the tables of greenDAO DAOs while keeping their rows: each table is renamed to a
 * temporary one, all tables are dropped and created anew through the listener, then the columns
 * the old and the new table share are copied back and the temporary tables dropped.
 */
public final class DbMigrationHelper {

    public interface DbMigrationListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    private DbMigrationHelper() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void migrate(Database db, DbMigrationListener listener, Class<? extends AbstractDao>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao> daoClass : daoClasses) {
            String table = new DaoConfig(db, (Class) daoClass).tablename;
            if (tableExists(db, table)) {
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP_SUFFIX + "\"");
                tables.add(table);
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            List<String> common = new ArrayList<>(columns(db, table));
            common.retainAll(columns(db, temp));
            if (!common.isEmpty()) {
                StringBuilder names = new StringBuilder();
                for (String column : common) {
                    if (names.length() > 0) {
                        names.append(',');
                    }
                    names.append('"').append(column).append('"');
                }
                db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
