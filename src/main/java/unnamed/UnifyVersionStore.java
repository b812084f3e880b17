/*
 * Keeps one row per key in the SQLite table "unify_version", holding an old and a new version plus
 * create and access times. setOldVersion and setNewVersion each upsert: they look up the row's _id
 * and update that row when found, else insert a row stamped with the current time. Reads fall back
 * to defaults when the key has no row: "0" for the old version, null for the new one, and true
 * from isVersionChanged. saveAll batches setNewVersion calls in one transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lenovo.browser.core.Logger;

import java.util.List;

public final class UnifyVersionStore {

    /**
     * Taken once in the constructor; every query and write goes through this handle.
     */
    private SQLiteDatabase database = null;
    private static UnifyVersionStore instance = null;

    private UnifyVersionStore() {
        database = CoreDatabase.awaitWritableDatabase();
    }

    // Only a call from the main thread caches the shared instance; other threads get a fresh one.
    public static synchronized UnifyVersionStore getInstance() {
        if (instance == null) {
            Looper myLooper = Looper.myLooper();
            if (myLooper == null) {
                return new UnifyVersionStore();
            }
            if (myLooper == Looper.getMainLooper()) {
                instance = new UnifyVersionStore();
            } else {
                return new UnifyVersionStore();
            }
        }
        return instance;
    }

    /**
     * Returns -1 when no row matches, else the first matching row's _id; callers treat only values
     * above zero as an existing row.
     */
    private long findRowId(String key) {
        long rowId = -1;
        Cursor cursor = null;
        String[] columns = new String[]{"_id"};
        String selection = "key=?";
        String[] selectionArgs = new String[]{key};
        cursor = database.query("unify_version", columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowId = cursor.getLong(0);
            }
            cursor.close();
        }
        return rowId;
    }

    public String getOldVersion(String key) {
        // Stays "0" when there is no row or the query throws, so a missing key reads as version
        // "0".
        String result = "0";
        Cursor cursor = null;
        String[] columns = new String[]{"old_version"};
        String selection = "key=?";
        String[] selectionArgs = new String[]{key};
        try {
            cursor = database.query("unify_version", columns, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setNewVersion(String key, String version) {
        // A null key or version returns without writing; database errors are logged rather than
        // thrown, so saveAll keeps going past a failing entry.
        if (key == null) {
            return;
        }
        if (version == null) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("access_time", now);
            values.put("new_version", version);
            // An update leaves create_time and old_version untouched; only an insert sets key and
            // create_time.
            long rowId = findRowId(key);
            if (rowId > 0) {
                String whereClause = "key=?";
                String[] whereArgs = new String[]{key};
                database.update("unify_version", values, whereClause, whereArgs);
            } else {
                values.put("key", key);
                values.put("create_time", now);
                database.insert("unify_version", null, values);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void saveAll(List<VersionEntry> versions) {
        // Because setNewVersion catches its own errors, the transaction is still marked successful
        // when some entries fail; a null list commits an empty transaction.
        database.beginTransaction();
        try {
            if (versions != null) {
                for (VersionEntry item : versions) {
                    setNewVersion(item.getKey(), item.getVersion());
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            database.endTransaction();
        }
    }

    public String getNewVersion(String key) {
        // Stays null when no row matches; unlike getOldVersion, query errors here reach the
        // caller.
        String result = null;
        Cursor cursor = null;
        String[] columns = new String[]{"new_version"};
        String selection = "key=?";
        String[] selectionArgs = new String[]{key};
        cursor = database.query("unify_version", columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Removes every key's row, so afterwards each key reads back as old version "0" and new
     * version null.
     */
    public void clearAll() {
        database.delete("unify_version", null, null);
    }

    /**
     * Same upsert as setNewVersion but writes old_version; both request classes call it with the
     * response's version after applying the data.
     */
    public void setOldVersion(String key, String version) {
        if (key == null) {
            return;
        }
        if (version == null) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("access_time", now);
            values.put("old_version", version);
            long rowId = findRowId(key);
            if (rowId > 0) {
                String whereClause = "key=?";
                String[] whereArgs = new String[]{key};
                database.update("unify_version", values, whereClause, whereArgs);
            } else {
                values.put("key", key);
                values.put("create_time", now);
                database.insert("unify_version", null, values);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public boolean isVersionChanged(String key) {
        // Starts true so a missing row counts as changed. With a row, old "3" and new "3" give
        // false, old "3" and new "4" give true, and a null in either column gives true.
        boolean result = true;
        Cursor cursor = null;
        String[] columns = new String[]{"old_version", "new_version"};
        String selection = "key=?";
        String[] selectionArgs = new String[]{key};
        cursor = database.query("unify_version", columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String current = cursor.getString(0);
                String newVersion = cursor.getString(1);
                result = !((current != null) && (newVersion != null)) || !current.equals(newVersion);
            }
            cursor.close();
        }
        return result;
    }
}
