/*
 * Opens gt_rss.db at version 1 through LeSQLiteOpenHelper. getTables supplies its schema through
 * two SchemaCallback tables: the default RSS item table and rss_status. initialize opens the
 * database for reading and closes it again, logging any error.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.database.LeSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RssDatabase extends LeSQLiteOpenHelper {
    private static RssDatabase instance;
    private static boolean initializing;
    private RssDatabase(Context context) {
        super(context, "gt_rss.db", null, 1);
    }

    /**
     * initializing is true only while this call runs, and the finally block resets it even when
     * opening throws.
     */
    public static void initialize(Context context) {
        try {
            initializing = true;
            RssDatabase db = new RssDatabase(context);
            SQLiteDatabase sqdb = db.getReadableDatabase();
            if(sqdb.isOpen()) {
                sqdb.close();
            }
        } catch(Exception e) {
            Logger.error(e);
        } finally {
            initializing = false;
        }
    }
    @Override
    protected List<SchemaCallback> getTables() {
        List<SchemaCallback> callbackList = new ArrayList<>();
        callbackList.add(new RssItemTable(getContext()));
        callbackList.add(new RssStatusTable(getContext()));
        return callbackList;
    }
}
