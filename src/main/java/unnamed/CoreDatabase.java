/*
 * Opens gt_core.db at version 2 through a lazily created singleton helper that lists three schema
 * callbacks. initialize opens the database once with a separate helper while the building flag is
 * raised. awaitWritableDatabase polls that flag and only then returns the singleton's writable
 * database.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.database.LeSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CoreDatabase extends LeSQLiteOpenHelper {

    private static boolean building = false;
    private static CoreDatabase instance;

    public static CoreDatabase getInstance() {
        if (instance == null) {
            synchronized (CoreDatabase.class) {
                // Checked again under the class lock so threads racing past the first check create
                // only one helper.
                if (instance == null) {
                    ContextProvider contextProvider = AppInitializer.getInstance().getContextProvider();
                    Context context = contextProvider.getContext();
                    instance = new CoreDatabase(context);
                }
            }
        }
        return instance;
    }

    public static void initialize(Context context) {
        try {
            building = true;
            CoreDatabase openHelper = new CoreDatabase(context);
            // Opening the database lets the helper build it. The connection is closed at once
            // because only that side effect is needed.
            SQLiteDatabase db = openHelper.getReadableDatabase();
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }finally {
            // Cleared in finally so a failed open still releases threads waiting in
            // awaitWritableDatabase.
            building = false;
        }
    }

    // Waits while initialize() is still building the database.
    public static SQLiteDatabase awaitWritableDatabase(){
        while (building) {
            // On an interrupt, the loop logs it and keeps polling every 50 ms, since sleep clears
            // the interrupted status.
            try {
                Thread.sleep(50);
                Logger.debug("zj: lebrowser.db are building");
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
        return getInstance().getWritableDatabase();
    }

    public CoreDatabase(Context context) {
        super(context, "gt_core.db", null, 2);
    }

    @Override
    public List<SchemaCallback> getTables() {
        List<SchemaCallback> schemas = new ArrayList<>();
        schemas.add(new UrlIssueTable(getContext()));
        schemas.add(new UnifyVersionTable(getContext()));
        schemas.add(new StrIssueTable(getContext()));
        return schemas;
    }

}
