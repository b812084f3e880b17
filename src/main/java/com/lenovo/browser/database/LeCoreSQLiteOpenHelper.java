/*
 * Opens gt_core.db at schema version 2 and supplies the three core tables whose create and upgrade
 * hooks it runs. buildDatabase opens and then closes the database while a static building flag is
 * raised. getWritableDatabaseAfterBuild waits for that flag to drop and then takes a writable
 * handle from the lazily created shared instance. Build and fetch can therefore run on different
 * threads, and the fetch waits out the build.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class LeCoreSQLiteOpenHelper extends LeSQLiteOpenHelper {
    /**
     * True only while buildDatabase runs; getWritableDatabaseAfterBuild polls it.
     */
    private static boolean building = false;
    private static LeCoreSQLiteOpenHelper instance = null;

    public LeCoreSQLiteOpenHelper(Context context) {
        /*name：创建的数据库的名字，例如loacal.db*/
        /*factory: null*/
        /*version: 版本号，不小于1*/
        super(context, "gt_core.db", null, 2);
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two helpers. The context comes from the manager's bridger.
     */
    public static LeCoreSQLiteOpenHelper getInstance() {
        if(instance == null) {
            synchronized(LeCoreSQLiteOpenHelper.class) {
                if(instance == null) {
                    LeSQLiteBridger bridger = LeSQLiteManger.getInstance().getBridger();
                    instance = new LeCoreSQLiteOpenHelper(bridger.getContext2());
                }
            }
        }
        return instance;
    }

    public static void buildDatabase(Context context) {
        try {
            building = true;
            LeCoreSQLiteOpenHelper helper = new LeCoreSQLiteOpenHelper(context);
            // Opening the database is what triggers table creation or upgrade, so the handle is
            // closed at once because only that side effect is needed.
            SQLiteDatabase db = helper.getReadableDatabase();
            if(db.isOpen()) {
                db.close();
            }
        }
        catch (Exception e) {
            Logger.error(e);
        }
        finally {
            // Cleared in finally, so waiting callers are released even when opening throws.
            building = false;
        }

    }

    public static SQLiteDatabase getWritableDatabaseAfterBuild() {
        // 判断数据库是否建立完毕
        while(building) {
            try {
                Thread.sleep(50);
                Logger.debug("dev: lebrowser.db are building");
            }
            catch(InterruptedException e) {
                Logger.error(e);
            }
        }
        return getInstance().getWritableDatabase();
    }

    @Override
    public List getTables() {
        List tables = new ArrayList();
        tables.add(new LeCoreUrlPublishTable(getContext()));
        tables.add(new LeCoreUnifyVersionTable(getContext()));
        tables.add(new LeCoreStrIssueTable(getContext()));
        return tables;
    }
}
