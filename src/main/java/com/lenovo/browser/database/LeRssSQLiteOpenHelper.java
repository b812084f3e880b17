/*
 * Opens gt_rss.db at schema version 1, holding the RSS item and RSS status tables, through a
 * lazily created singleton. prepareDatabase opens and closes a separate helper instance so that
 * creation runs ahead of use. While it runs, it sets sBuilding, and getWritableDatabaseSafely
 * waits on that flag before touching the singleton.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class LeRssSQLiteOpenHelper extends LeSQLiteOpenHelper {

    /**
     * True only while prepareDatabase is running; getWritableDatabaseSafely polls it.
     */
    private static boolean sBuilding = false;

    private static LeRssSQLiteOpenHelper sInstance = null;

    private LeRssSQLiteOpenHelper(Context context) {
        super(context, "gt_rss.db", null, 1);
    }

    public static LeRssSQLiteOpenHelper getInstance() {
        if (sInstance == null) {
            synchronized (LeRssSQLiteOpenHelper.class) {
                if (sInstance == null) {
                    // The context comes from LeSQLiteManger's bridger, so the bridger must be able
                    // to supply one when this first runs.
                    Context context = LeSQLiteManger.getInstance().getBridger().getContext2();
                    sInstance = new LeRssSQLiteOpenHelper(context);
                }
            }
        }
        return sInstance;
    }

    public static void prepareDatabase(Context context) {
        try {
            sBuilding = true;
            LeRssSQLiteOpenHelper helper = new LeRssSQLiteOpenHelper(context);
            // Opening the database is what makes the helper create its tables; the handle is
            // closed at once because only that side effect is wanted.
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            sBuilding = false;
        }
    }

    public static SQLiteDatabase getWritableDatabaseSafely() {
        // Wait until prepareDatabase has finished building the database
        while (sBuilding) {
            try {
                Thread.sleep(50);
                Logger.debug("xy: leapplication.db are building");
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
        return getInstance().getWritableDatabase();
    }

    @Override
    protected List getTables() {
        // A new list of new table objects is built on every call.
        List tables = new ArrayList();
        tables.add(new LeRssItemTable(getContext()));
        tables.add(new LeRssStatusTable(getContext()));
        return tables;
    }
}
