/*
 * Creates and migrates the bookmark table, and seeds it from a legacy XML bookmark file when the
 * table is first created. onCreate builds the table and its three indexes. It then calls
 * importLegacyBookmarks, which has loadLegacyBookmarks parse the file into a tree of Bookmark
 * nodes and hands that tree to insertBookmarks. insertBookmarks writes the tree depth-first and
 * recurses into each folder, using the new row id as the parent. onUpgrade brings databases at
 * version 6 or below up to the current columns and index set.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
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

public class BookmarkDbHelper extends SchemaCallback {
    
    private Context context;
    
    public BookmarkDbHelper(Context context) {
        this.context = context;
    }

    /**
     * All three indexes lead with parent, so each of them serves queries restricted to the
     * children of one folder.
     */
    private void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "type INTEGER NOT NULL,"
                + "title TEXT NOT NULL DEFAULT '',"
                + "url TEXT NOT NULL DEFAULT '',"
                + "src TEXT NOT NULL DEFAULT '',"
                + "local_src TEXT NOT NULL DEFAULT '',"
                + "color INTEGER NOT NULL DEFAULT 0,"
                + "visits INTEGER NOT NULL DEFAULT 0,"
                + "parent INTEGER NOT NULL DEFAULT 0,"
                + "position INTEGER NOT NULL DEFAULT 0,"
                + "create_time INTEGER NOT NULL DEFAULT 0,"
                + "access_date INTEGER NOT NULL DEFAULT 0,"
                + "deleted INTEGER NOT NULL DEFAULT 0,"
                + "updated INTEGER NOT NULL DEFAULT 0"
                + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + "bk_idx_parent_deleted_position" + " ON bookmark (parent,deleted,position);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "bk_idx_parent_type_title" + " ON bookmark (parent,type,title);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "bk_idx_parent_type_url" + " ON bookmark (parent,type,url);");
    }

    /**
     * Returns true once the legacy file has opened, even if parsing stopped partway, and false
     * only when loadLegacyBookmarks returned null. Top-level nodes are stored with parent 0.
     */
    private boolean importLegacyBookmarks(SQLiteDatabase db) {
        List<Bookmark> list = loadLegacyBookmarks();
        if (list != null) {
            insertBookmarks(db, 0, list);
            return true;
        }
        return false;
    }

    // Node types: 0 = folder, 1 = bookmark.
    private List<Bookmark> loadLegacyBookmarks() {
        // The list stays null until the file opens. A missing file therefore yields null, while a
        // failure after opening yields whatever was parsed so far.
        List<Bookmark> legacyBookmarks = null;
        FileInputStream is;
        XmlPullParser parser;
        int eventType;
        InputStreamReader reader = null;

        try {
            is = new FileInputStream("/etc/gt_bookmark.xml");
            legacyBookmarks = new ArrayList<Bookmark>();

            reader = new InputStreamReader(is);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(reader);
            eventType = parser.getEventType();

            // Holds the item elements that are still open, outermost first. An item is pushed on
            // its start tag and popped on its matching end tag.
            ArrayList<Bookmark> stack = new ArrayList<Bookmark>(4);
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    // Every item starts as a bookmark (type 1). A type attribute of 0 makes it a
                    // folder, any other integer keeps it a bookmark, and a non-numeric value
                    // throws and ends parsing. Unrecognised attributes are ignored.
                    if (parser.getName().equals("item")) {
                        Bookmark node = new Bookmark();
                        node.setType(1);

                        int cnt = parser.getAttributeCount();

                        for (int i = 0; i < cnt; i++) {
                            final String name = parser.getAttributeName(i);
                            final String val = parser.getAttributeValue(i);
                            if (name.equals("type")) {
                                int type = Integer.valueOf(val);
                                if (type == 0) {
                                    node.setType(0);
                                } else {
                                    node.setType(1);
                                }
                            } else if (name.equals("title")) {
                                node.setTitle(val);
                            } else if (name.equals("url")) {
                                node.setUrl(val);
                            }
                        }

                        stack.add(node);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("item")) {
                        final int size = stack.size();
                        // A closing item with nothing open above it is a top-level node. Otherwise
                        // it is passed to the enclosing node's addChild, and that node is forced
                        // to type 0. For example, <item title="A"><item title="B"
                        // url="u"/></item>: B closes with size 2 and A becomes its folder, then A
                        // closes with size 1 and joins the result list.
                        if (size == 1) {
                            Bookmark node = stack.remove(0);
                            legacyBookmarks.add(node);
                        } else if (size >= 2) {
                            Bookmark top = stack.remove(size - 1);
                            Bookmark parent = stack.get(size - 2);
                            parent.setType(0);
                            parent.addChild(top);
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, malformed XML or a bad type value, is logged
            // rather than thrown.
            Logger.error(e);
        } finally {
            // Closing the InputStreamReader also closes the FileInputStream it wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }

        return legacyBookmarks;
    }

    /**
     * Siblings get positions in steps of 1000000 in list order, and skipped nodes use no step. For
     * A, an untitled bookmark and C, A gets 1000000 and C gets 2000000. All rows at one level
     * share the same create_time and access_date.
     */
    private void insertBookmarks(SQLiteDatabase db, long parent, List<Bookmark> list) {
        final long now = System.currentTimeMillis();
        long position = 1000000;
        for (Bookmark node : list) {

            ContentValues values = new ContentValues();
            values.put("parent", parent);
            values.put("create_time", now);
            values.put("access_date", now);

            // A bookmark needs both a title and a url, and a folder needs a title. A skipped
            // folder loses its whole subtree, because the recursion runs only after the folder's
            // insert.
            if (node.getType() == 1) {
                if (ChannelUtils.isEmpty(node.getTitle()) || ChannelUtils.isEmpty(node.getUrl())) {
                    continue;
                }
            } else if (node.getType() == 0) {
                if (ChannelUtils.isEmpty(node.getTitle())) {
                    continue;
                }
            }

            values.put("type", node.getType());
            // A null title or url is left out of values, so the column default '' applies and the
            // NOT NULL constraint still holds.
            if (node.getTitle() != null)
                values.put("title", node.getTitle());
            if (node.getUrl() != null)
                values.put("url", node.getUrl());
            values.put("position", position);

            // The returned row id becomes the parent value for this folder's children in the
            // recursive call.
            long id = db.insert("bookmark", null, values);

            if (node.getType() == 0) {
                insertBookmarks(db, id, node.getChildren());
            }

            position += 1000000;
        }

    }
    
    /**
     * The schema must exist before the import, because importLegacyBookmarks inserts into the
     * bookmark table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
        importLegacyBookmarks(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        // Any database at version 6 or below gets the two columns and the new index set, whatever
        // newVersion is.
        if(oldVersion <= 6) {
            addDeletedAndUpdatedColumns(db);
        }
    }

    /**
     * Adds the columns with the same defaults as createSchema, so existing rows read deleted = 0
     * and updated = 0. The columns come before the indexes because the first index references
     * deleted. The three parent-based indexes then replace four older ones.
     */
    private void addDeletedAndUpdatedColumns(SQLiteDatabase db) {
        
        db.execSQL("ALTER TABLE " + "bookmark" + " ADD COLUMN "
                + "deleted" + " INTEGER NOT NULL DEFAULT 0;");

        db.execSQL("ALTER TABLE " + "bookmark" + " ADD COLUMN "
                + "updated" + " INTEGER NOT NULL DEFAULT 0;");
        
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "bk_idx_parent_deleted_position" + " ON bookmark (parent,deleted,position);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "bk_idx_parent_type_title" + " ON bookmark (parent,type,title);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "bk_idx_parent_type_url" + " ON bookmark (parent,type,url);");
        
        db.execSQL("DROP INDEX IF EXISTS " + "bk_idx_visits_date");
        db.execSQL("DROP INDEX IF EXISTS " + "bk_idx_date");
        db.execSQL("DROP INDEX IF EXISTS " + "bk_idx_parent_position");
        db.execSQL("DROP INDEX IF EXISTS " + "bk_idx_url");
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
