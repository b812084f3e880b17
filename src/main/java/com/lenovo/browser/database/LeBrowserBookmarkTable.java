/*
 * Creates the bookmark table, a tree of folders (type 0) and links (type 1) joined through the
 * parent column, and seeds it on creation. onCreate first tries to import an XML file at a fixed
 * path. Only when that file cannot be opened does it fall back to the paired title and url array
 * resources. Both seeding paths space positions 1000000 apart. Upgrades from versions below 6 add
 * columns, swap indexes and normalize stored urls.
 */
package com.lenovo.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.favorite.Bookmark;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LeBrowserBookmarkTable extends LeSQLiteTable {
    private Context context;

    public LeBrowserBookmarkTable(Context context) {
        this.context = context;
    }

    /**
     * Builds a bookmark tree from the XML file, one Bookmark per item element. Returns null if the
     * file cannot be opened. If parsing throws later, the items completed so far are still
     * returned, so a broken file can yield a partial tree.
     */
    private List parseBookmarkXml() {
        InputStreamReader inputStreamReader = null;
        List<Bookmark> list = null;
        try {
            FileInputStream fileInputStream = new FileInputStream("/etc/gt_bookmark.xml");
            list = new ArrayList<Bookmark>();
            // stack of open items; a nested item becomes a child of the enclosing one
            List<Bookmark> arrayList = new ArrayList<Bookmark>(4);
            inputStreamReader = new InputStreamReader(fileInputStream);
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(inputStreamReader);
            // Pull parser event codes: 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG.
            for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                Bookmark leBookmarkSqlModel;
                if (eventType == 2) {
                    if (newPullParser.getName().equals("item")) {
                        leBookmarkSqlModel = new Bookmark();
                        // Items default to links; a nested item later turns its parent into a
                        // folder.
                        leBookmarkSqlModel.setType(1);
                        for (int i = 0; i < newPullParser.getAttributeCount(); i++) {
                            String attributeName = newPullParser.getAttributeName(i);
                            String attributeValue = newPullParser.getAttributeValue(i);
                            if (attributeName.equals("type")) {
                                // A non-numeric type attribute throws here and ends parsing
                                // through the catch below.
                                if (Integer.valueOf(attributeValue).intValue() == 0) {
                                    leBookmarkSqlModel.setType(0);
                                } else {
                                    leBookmarkSqlModel.setType(1);
                                }
                            } else if (attributeName.equals("title")) {
                                leBookmarkSqlModel.setTitle(attributeValue);
                            } else if (attributeName.equals("url")) {
                                leBookmarkSqlModel.setUrl(attributeValue);
                            }
                        }
                        // Every item is pushed when it opens, so the stack depth equals the
                        // current nesting depth.
                        arrayList.add(leBookmarkSqlModel);
                        continue;
                    } else {
                        continue;
                    }
                } else if (eventType == 3 && newPullParser.getName().equals("item")) {
                    // On close the finished item is popped. At top level it goes to the result
                    // list; otherwise it is attached to the item below it, which becomes a folder
                    // whatever its own type attribute said. Example: <item title="A"><item
                    // title="B" url="u"/></item> pushes A, then B. Closing B attaches B to A and
                    // sets A to type 0, and closing A moves A into the list.
                    int size = arrayList.size();
                    if (size == 1) {
                        list.add(arrayList.remove(0));
                    } else if (size >= 2) {
                        leBookmarkSqlModel = arrayList.remove(size - 1);
                        Bookmark parentNode = arrayList.get(size - 2);
                        parentNode.setType(0);
                        parentNode.addChild(leBookmarkSqlModel);
                    }
                }
            }
        } catch (Exception e) {
            // Parser and I/O errors land here too, and the list keeps whatever was collected.
            Logger.error(e);
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e2) {
                    Logger.error(e2);
                }
            }
        }
        return list;
    }

    /**
     * Inserts items under parent id parentId, and folders recursively under their new row id. Positions
     * step by 1000000, so the first item gets 1000000 and the second 2000000, leaving gaps for
     * later reordering.
     */
    private void insertBookmarks(SQLiteDatabase db, long parentId, List<Bookmark> list) {
        // All rows of one call share this timestamp for create_time and access_date; each
        // recursive call takes its own.
        long currentTimeMillis = System.currentTimeMillis();
        long position = 1000000;
        for (Bookmark leBookmarkSqlModel : list) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("parent", Long.valueOf(parentId));
            contentValues.put("create_time", Long.valueOf(currentTimeMillis));
            contentValues.put("access_date", Long.valueOf(currentTimeMillis));
            int type = leBookmarkSqlModel.getType();
            // Links lacking a title or url are skipped, and folders lacking a title are skipped
            // below together with their whole subtree. Skipped entries take no position, so the
            // remaining ones stay evenly spaced.
            if (type == 1 && (ChannelUtils.isEmpty(leBookmarkSqlModel.getTitle()) || ChannelUtils.isEmpty(leBookmarkSqlModel.getUrl()))) {
                continue;
            }
            if (type != 0 || !ChannelUtils.isEmpty(leBookmarkSqlModel.getTitle())) {
                contentValues.put("type", Integer.valueOf(leBookmarkSqlModel.getType()));
                if (leBookmarkSqlModel.getTitle() != null) {
                    contentValues.put("title", leBookmarkSqlModel.getTitle());
                }
                if (leBookmarkSqlModel.getUrl() != null) {
                    contentValues.put("url", leBookmarkSqlModel.getUrl());
                }
                contentValues.put("position", Long.valueOf(position));
                long insert = db.insert("bookmark", null, contentValues);
                // The new row id from insert becomes the parent of the folder's children.
                if (leBookmarkSqlModel.getType() == 0) {
                    insertBookmarks(db, insert, leBookmarkSqlModel.getChildren());
                }
                position += 1000000;
            }
        }
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,type INTEGER NOT NULL,title TEXT NOT NULL DEFAULT '',url TEXT NOT NULL DEFAULT '',src TEXT NOT NULL DEFAULT '',local_src TEXT NOT NULL DEFAULT '',color INTEGER NOT NULL DEFAULT 0,visits INTEGER NOT NULL DEFAULT 0,parent INTEGER NOT NULL DEFAULT 0,position INTEGER NOT NULL DEFAULT 0,create_time INTEGER NOT NULL DEFAULT 0,access_date INTEGER NOT NULL DEFAULT 0,deleted INTEGER NOT NULL DEFAULT 0,updated INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE INDEX IF NOT EXISTS bk_idx_parent_deleted_position ON bookmark (parent,deleted,position);");
        db.execSQL("CREATE INDEX IF NOT EXISTS bk_idx_parent_type_title ON bookmark (parent,type,title);");
        db.execSQL("CREATE INDEX IF NOT EXISTS bk_idx_parent_type_url ON bookmark (parent,type,url);");
    }

    /**
     * Returns false only when the file could not be opened. An existing file with no items returns
     * true and inserts nothing, which also suppresses the defaults.
     */
    private boolean importXmlBookmarks(SQLiteDatabase db) {
        List parseBookmarkXml = parseBookmarkXml();
        if (parseBookmarkXml == null) {
            return false;
        }
        insertBookmarks(db, 0, parseBookmarkXml);
        return true;
    }

    /**
     * Inserts one link per title at top level, where parent takes its default of 0, with each url
     * normalized. The text array must have at least as many entries as the title array, since both
     * are indexed by i.
     */
    private void insertDefaultBookmarks(SQLiteDatabase db) {
        // A bookmark data object from the bridger overrides the built-in resource ids.
        LeBookmarkData bookmarkData = LeSQLiteManger.getInstance().getBridger().getBookmarkData();
        if (bookmarkData == null) {
            // built-in title and url array resources
            bookmarkData = new LeBookmarkData();
            bookmarkData.setStringArrayId(2131230720);
            bookmarkData.setTextArrayId(2131230721);
        }
        String[] stringArray = this.context.getResources().getStringArray(bookmarkData.getStringArrayId());
        CharSequence[] textArray = this.context.getResources().getTextArray(bookmarkData.getTextArrayId());
        long currentTimeMillis = System.currentTimeMillis();
        // The single ContentValues is reused; every key is rewritten on each pass, so no value
        // leaks between rows.
        ContentValues contentValues = new ContentValues();
        long position = 1000000;
        int i = 0;
        int length = stringArray.length;
        while (i < length) {
            contentValues.put("type", Integer.valueOf(1));
            contentValues.put("title", stringArray[i].toString());
            contentValues.put("url", LeSQLiteUtils.normalizeUrl(textArray[i].toString()));
            contentValues.put("position", Long.valueOf(position));
            // Timestamps drop by i milliseconds so that earlier entries look newer; for example,
            // the third entry gets now minus 2.
            contentValues.put("access_date", Long.valueOf(currentTimeMillis - ((long) i)));
            contentValues.put("create_time", Long.valueOf(currentTimeMillis - ((long) i)));
            db.insert("bookmark", null, contentValues);
            i++;
            position += 1000000;
        }
    }

    /**
     * Brings a pre-6 table to the current layout. It adds deleted and updated, creates the three
     * current indexes and drops four older ones. It then rewrites each url that normalizeUrl
     * changes.
     */
    private void upgradeToVersion6(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE bookmark ADD COLUMN deleted INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("ALTER TABLE bookmark ADD COLUMN updated INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("CREATE INDEX IF NOT EXISTS bk_idx_parent_deleted_position ON bookmark (parent,deleted,position);");
        db.execSQL("CREATE INDEX IF NOT EXISTS bk_idx_parent_type_title ON bookmark (parent,type,title);");
        db.execSQL("CREATE INDEX IF NOT EXISTS bk_idx_parent_type_url ON bookmark (parent,type,url);");
        db.execSQL("DROP INDEX IF EXISTS bk_idx_visits_date");
        db.execSQL("DROP INDEX IF EXISTS bk_idx_date");
        db.execSQL("DROP INDEX IF EXISTS bk_idx_parent_position");
        db.execSQL("DROP INDEX IF EXISTS bk_idx_url");
        Cursor query = db.query("bookmark", new String[]{"_id", "url"}, null, null, null, null, null);
        if (query != null) {
            ContentValues contentValues = new ContentValues();
            while (query.moveToNext()) {
                String string = query.getString(1);
                String ensureHttpPrefix = LeSQLiteUtils.normalizeUrl(string);
                // Only rows whose url actually changes are written.
                if (!string.equals(ensureHttpPrefix)) {
                    contentValues.put("url", ensureHttpPrefix);
                    db.update("bookmark", contentValues, "_id=" + query.getLong(0), null);
                }
            }
            query.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table is created first, then seeded; the defaults are inserted only when the XML
        // import reports false.
        createTable(db);
        if (!importXmlBookmarks(db)) {
            insertDefaultBookmarks(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Skipped for version 6 itself, whose table already has the deleted and updated
        // columns.
        if (oldVersion < 6) {
            upgradeToVersion6(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
