/*
 * Stores ad-block rules keyed by host in the "adblock" table, through one lazily created instance
 * that fetches its database handle once from AppDatabase. saveRules upserts: for each rule it
 * tries an update by host and inserts only when no row changed. getRule, deleteRule and
 * getRuleCount read or change the same table with that handle.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.lenovo.browser.core.Logger;
import java.util.List;

public class AdBlockDatabase {

    /**
     * Built once by getInstance and then returned on every later call.
     */
    private static AdBlockDatabase instance;
    /**
     * Set only by openDatabase in the constructor; every query below uses this same handle.
     */
    private SQLiteDatabase database = null;

    private AdBlockDatabase() {
        openDatabase();
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static AdBlockDatabase getInstance() {
        if (instance == null) {
            synchronized (AdBlockDatabase.class) {
                if (instance == null) {
                    instance = new AdBlockDatabase();
                }
            }
        }
        return instance;
    }

    private void openDatabase() {
        database = AppDatabase.getWritableDatabaseWhenReady();
    }

    /**
     * Removes every row whose host matches, so true means at least one row went and false means
     * none matched.
     */
    public boolean deleteRule(String host) {
        String where = "host=?";
        int result = database.delete("adblock", where, new String[]{host});
        return result > 0;
    }

    /**
     * Returns false for a null or empty list without touching the table; otherwise true, whatever
     * each insert returned. Example: a stored host gets update count 1 and no insert, while a new
     * host gets 0 and is inserted.
     */
    public boolean saveRules(List<AdBlockRule> rules) {

        if (rules != null && rules.size() > 0) {
            for (AdBlockRule rule : rules) {
                long result = updateRule(database, rule.getHost(), rule.getTemplate(), rule.getCode());
                // No existing row for this host, so add one
                if (result <= 0) {
                    insertRule(database, rule.getHost(), rule.getTemplate(), rule.getCode());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the number of rows changed, so 0 means the host has no row yet; if several rows
     * share a host, all of them are overwritten.
     */
    private long updateRule(SQLiteDatabase db, String host, String template, String code) {
        ContentValues values = new ContentValues();
        values.put("host", host);
        values.put("template", template);
        values.put("code", code);

        String where = "host=?";
        return db.update("adblock", values, where, new String[]{host});
    }

    /**
     * SQLiteDatabase.insert gives the new row id, or -1 on error.
     */
    private long insertRule(SQLiteDatabase db, String host, String template, String code) {
        ContentValues values = new ContentValues();
        values.put("host", host);
        values.put("template", template);
        values.put("code", code);

        return db.insert("adblock", null, values);
    }

    /** The rule stored for the host, or null when it has none. */
    public AdBlockRule getRule(String host) {
        AdBlockRule rule = null;
        // Columns are asked for in this order, so indexes 0, 1 and 2 below are host, template and
        // code.
        Cursor cursor = database.query("adblock", new String[]{"host", "template", "code"},
                "host=?", new String[]{host}, null, null, null);
        if (cursor != null) {
            // When several rows share the host, only the first one returned is used.
            if (cursor.moveToFirst()) {
                rule = new AdBlockRule();
                rule.setHost(cursor.getString(0));
                rule.setTemplate(cursor.getString(1));
                rule.setCode(cursor.getString(2));
            }
            cursor.close();
        }
        return rule;
    }

    /**
     * Counts by querying every row and taking the cursor's size; stays 0 when the cursor is null.
     */
    public int getRuleCount() {

        int count = 0;
        Cursor cursor = database.query("adblock",
                null, null, null,
                null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        Logger.log("tmk getAdBlockDatasCount count: " + count);
        return count;

    }


}
