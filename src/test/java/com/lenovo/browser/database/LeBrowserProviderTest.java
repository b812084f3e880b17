package com.lenovo.browser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class LeBrowserProviderTest {

    private static final Uri SEARCH = Uri.parse("content://" + StoreTestSupport.AUTHORITY + "/SEARCH/search_record");

    @Test
    public void providerBuildsTheDatabasesAndServesSearchRecords() throws Exception {
        StoreTestSupport.start();
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("search", "weather");
        values.put("url", "http://m.news.example/");
        Uri first = resolver.insert(SEARCH, values);
        values.put("visits", 2);
        Uri second = resolver.insert(SEARCH, values);
        // One row per search text: the second insert updates the first row.
        assertNotNull(first);
        assertEquals(first, second);
        try (Cursor cursor = resolver.query(SEARCH, new String[]{"visits"}, "search=?", new String[]{"weather"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(0));
        }
        // A table the named provider does not serve is refused (a text already recorded is updated in search_record).
        values.put("search", "news");
        assertNull(resolver.insert(Uri.parse("content://" + StoreTestSupport.AUTHORITY + "/SEARCH/history"), values));

        // lebrowser.db has one schema, at AppDatabase's version, with the computer bookmarks table.
        SQLiteDatabase db = AppDatabase.getWritableDatabaseWhenReady();
        assertEquals(36, db.getVersion());
        assertTrue(LeSQLiteUtils.tableExists(db, "computer_bookmark"));
        assertTrue(context.getDatabasePath("gt_core.db").exists());
    }

    @Test
    public void version35DatabaseIsUpgradedKeepingItsRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LeBrowserSQLiteOpenHelper.prepareDatabase(context);
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("lebrowser.db").getPath(), null, 0);
        assertEquals(35, old.getVersion());
        old.execSQL("INSERT INTO history (title, url, visits, date) VALUES ('Old', 'http://news.example/', 1, 5)");
        old.close();

        StoreTestSupport.start();
        SQLiteDatabase db = AppDatabase.getWritableDatabaseWhenReady();
        assertEquals(36, db.getVersion());
        assertTrue(LeSQLiteUtils.tableExists(db, "computer_bookmark"));
        try (Cursor cursor = db.rawQuery("SELECT title FROM history", null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void version6BookmarkTableIsUpgradedWithoutAddingItsColumnsAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LeBrowserSQLiteOpenHelper.prepareDatabase(context);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("lebrowser.db").getPath(), null, 0);
        db.execSQL("INSERT INTO bookmark (type, title, url) VALUES (1, 'Mail', 'http://mail.example/')");

        // A version 6 bookmark table already has the deleted and updated columns.
        new LeBrowserBookmarkTable(context).onUpgrade(db, 6, 35);

        try (Cursor cursor = db.rawQuery("SELECT deleted FROM bookmark WHERE title='Mail'", null)) {
            assertEquals(1, cursor.getCount());
        }
        db.close();
    }
}
