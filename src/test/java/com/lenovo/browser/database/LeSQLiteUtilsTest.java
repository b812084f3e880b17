package com.lenovo.browser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeSQLiteUtilsTest {

    @Test
    public void tableExistsFindsOnlyTables() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE history (url TEXT)");
        db.execSQL("CREATE VIEW recent AS SELECT url FROM history");

        assertTrue(LeSQLiteUtils.tableExists(db, "history"));
        assertFalse(LeSQLiteUtils.tableExists(db, "recent"));
        assertFalse(LeSQLiteUtils.tableExists(db, "bookmarks"));
        db.close();
    }

    @Test
    public void urlHelpersToggleTheSlashAndAddTheScheme() {
        assertEquals("a.com", LeSQLiteUtils.alternateUrl("a.com/"));
        assertEquals("a.com/", LeSQLiteUtils.alternateUrl("a.com"));
        assertEquals("http://a.com", LeSQLiteUtils.normalizeUrl("a.com"));
        assertEquals("https://a.com", LeSQLiteUtils.normalizeUrl("https://a.com"));
    }
}
