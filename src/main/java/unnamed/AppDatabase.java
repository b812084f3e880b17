/*
 * Provides the app's single SQLite helper for lebrowser.db at schema version 36, created lazily
 * from the context the app initializer supplies. warmUp opens and closes a separate helper
 * instance ahead of use and raises a static building flag while it does.
 * getWritableDatabaseWhenReady polls that flag before handing out the shared instance's writable
 * database. getTables builds a fresh list of per-table schema callbacks on every call.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.database.LeSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends LeSQLiteOpenHelper {
    private static final String DATABASE_NAME = "lebrowser.db";
    private static final int DATABASE_VERSION = 36;

    private static AppDatabase instance = null;
    /**
     * Set only while warmUp runs; getWritableDatabaseWhenReady keeps waiting as long as it is
     * true.
     */
    private static boolean building = false;

    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static AppDatabase getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a helper.
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    ContextProvider cp = AppInitializer.getInstance().getContextProvider();
                    instance = new AppDatabase(cp.getContext());
                }
            }
        }
        return instance;
    }

    public static void warmUp(Context context) {
        try {
            building = true;
            // This instance is separate from the singleton; opening it is what does the work, and
            // it is closed straight away.
            AppDatabase db = new AppDatabase(context);
            SQLiteDatabase dbh = db.getReadableDatabase();
            if (dbh.isOpen()) {
                dbh.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            building = false;
        }
    }

    public static SQLiteDatabase getWritableDatabaseWhenReady() {
        // Polls every 200 ms. An interruption is only logged, so the loop keeps waiting until the
        // finally block in warmUp clears the flag.
        while (building) {
            try {
                Thread.sleep(200);
                Logger.debug("mt: lebrowser.db are building");
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
        return AppDatabase.getInstance().getWritableDatabase();
    }

    @Override
    public List<SchemaCallback> getTables() {
        List<SchemaCallback> list = new ArrayList<SchemaCallback>();
        list.add(new BookmarkDbHelper(getContext()));
        list.add(new LegacyBookmarksDbHelper(getContext()));
        list.add(new HistoryDbHelper(getContext()));
        list.add(new SearchRecordMigration(getContext()));
        list.add(new AdBlockDbHelper(getContext()));
        list.add(new MostVisitedTable(getContext()));
        list.add(new MainPageStore(getContext()));
        list.add(new BlacklistDbHelper());
        list.add(new BookmarkTable(getContext()));
        return list;
    }

}
