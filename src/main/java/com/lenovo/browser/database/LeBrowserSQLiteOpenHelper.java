/*
 * Opens lebrowser.db at schema version 35 and supplies the eight table objects that hold each
 * table's create and upgrade steps. prepareDatabase opens a separate helper once to build or
 * upgrade the file, raising a static building flag meanwhile. waitAndGetDatabase polls that flag
 * every 200 ms and then returns the writable database of the shared instance.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class LeBrowserSQLiteOpenHelper extends LeSQLiteOpenHelper {
    /**
     * True only while prepareDatabase is running; read by waitAndGetDatabase.
     */
    private static boolean building = false;
    private static LeBrowserSQLiteOpenHelper instance = null;

    public static LeBrowserSQLiteOpenHelper getInstance() {
        if (instance == null) {
            synchronized (LeBrowserSQLiteOpenHelper.class) {
                if (instance == null) {
                    // The context comes from the manager's bridger, so the bridger must be set up
                    // before the first call.
                    Context context = LeSQLiteManger.getInstance().getBridger().getContext2();
                    instance = new LeBrowserSQLiteOpenHelper(context);
                }
            }
        }
        return instance;
    }

    private LeBrowserSQLiteOpenHelper(Context context) {
        super(context, "lebrowser.db", null, 35);
    }

    @Override
    public List getTables() {
        List arrayList = new ArrayList();
        arrayList.add(new LeBrowserBookmarkTable(getContext()));
        arrayList.add(new LeBrowserBookmarksTable(getContext()));
        arrayList.add(new LeBrowserHistoryTable(getContext()));
        arrayList.add(new LeBrowserSearchRecordTable(getContext()));
        arrayList.add(new LeAdBlockTable(getContext()));
        arrayList.add(new LeMostVisitedTable(getContext()));
        arrayList.add(new LeBrowserMainPageTable(getContext()));
        arrayList.add(new LeBlackListTable());
        return arrayList;
    }

    public static void prepareDatabase(Context context) {
        try {
            building = true;
            // A throwaway helper, not the shared instance; opening and closing its database is
            // enough to run creation or upgrade.
            LeBrowserSQLiteOpenHelper helper = new LeBrowserSQLiteOpenHelper(context);
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            if (readableDatabase.isOpen()) {
                readableDatabase.close();
            }
        } catch (Exception e) {
            // The failure is only logged, and the flag is still cleared in finally, so waiting
            // callers are released.
            Logger.error(e);
        } finally {
            building = false;
        }
    }

    public static SQLiteDatabase waitAndGetDatabase() {
        // An interrupt is logged and waiting continues until the flag is cleared.
        while (building) {
            try {
                Thread.sleep(200);
                Logger.log("km: lebrowser.db are building");
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
        return getInstance().getWritableDatabase();
    }
}
