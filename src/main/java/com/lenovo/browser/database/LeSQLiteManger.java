/*
 * Singleton that builds the app's databases at startup and holds the bridger that helpers use to
 * get a context. initDatabases moves the build off the main thread. prepareDatabases then warms
 * AppDatabase, builds the core database and prepares the RSS database, in that order.
 */
package com.lenovo.browser.database;

import android.content.Context;
import android.os.Looper;

import com.lenovo.browser.core.LeTask;

import unnamed.AppDatabase;

public class LeSQLiteManger {

    private static LeSQLiteManger sInstance = null;

    /**
     * Created together with the manager, so getBridger never returns null.
     */
    private LeSQLiteBridger mBridger = new LeSQLiteBridger();

    private LeSQLiteManger() {
    }

    public static LeSQLiteManger getInstance() {
        if (sInstance == null) {
            synchronized (LeSQLiteManger.class) {
                if (sInstance == null) {
                    sInstance = new LeSQLiteManger();
                }
            }
        }
        return sInstance;
    }

    /**
     * The steps run one after another on one thread. An exception thrown by an earlier step stops
     * the later ones, while the RSS step logs and swallows its own exceptions.
     */
    final void prepareDatabases(Context context) {
        AppDatabase.warmUp(context);
        LeCoreSQLiteOpenHelper.buildDatabase(context);
        LeRssSQLiteOpenHelper.prepareDatabase(context);
    }

    public void initDatabases(final Context context) {
        // Avoid building the databases on the main thread
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            new LeTask() {
                @Override
                protected String runInBackground(String... params) {
                    prepareDatabases(context);
                    return null;
                }
            }.execute(new String[0]);
        } else {
            prepareDatabases(context);
        }
    }

    public LeSQLiteBridger getBridger() {
        return mBridger;
    }
}
