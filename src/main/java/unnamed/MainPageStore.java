/*
 * Keeps the home-page grid in the mainpage table, where each row is a tile or folder with a parent
 * row id, a widely spaced position and a soft-delete flag. On creation the table and its (parent,
 * deleted, position) index are made and default items are seeded from the homegrid_add raw XML. On
 * upgrade, version-gated schema steps run, then homegrid_update entries for the version range are
 * applied as updates or soft deletes, and the defaults are seeded again. Seeding filters the
 * parsed tree through collectItems so only missing entries remain, then insertItems writes them
 * and revives soft-deleted rows instead of duplicating them. Row lookups return 0 when nothing
 * matches, a positive id for a live row and a negated id for a deleted one.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.right.main.IconColorIndex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainPageStore extends SchemaCallback {
    /**
     * In-memory form of a row. The value -1, null, or 0 for color marks a field as unset, so
     * toContentValues leaves that column out.
     */
    public class MainPageItem implements Cloneable {

        public long rowId = -1;
        public long iconId = -1;
        /**
         * Not a table column; the XML uses it to steer seeding (values 0 and 1) and updates (10
         * for delete, 11 for update).
         */
        public long iconType = -1;
        public int type = -1;
        public String title = null;
        public String url = null;
        public String src = null;
        public String localSrc = null;
        public String metadata = null;
        public int visits = -1;
        public long accessDate = -1;
        public long parent = -1;
        public long position = -1;
        public int property = -1;
        /**
         * 0 also means unset, so a real color of 0 is never written through toContentValues.
         */
        public int color = 0x00000000;
        public long createTime = -1;
        public String extraText = null;

        /**
         * Null until the first addChild; childCount reports 0 while it is null.
         */
        public List<MainPageItem> children = null;

        public MainPageItem() {
        }

        public int childCount() {
            return (children != null) ? children.size() : 0;
        }

        public void addChild(MainPageItem item) {
            if (children == null) {
                children = new ArrayList<MainPageItem>();
            }
            children.add(item);
        }

        public void clearChildren() {
            if (children != null) {
                children = null;
            }
        }

        /**
         * Field-by-field shallow copy: the new item shares the same children list object, so a
         * caller that needs a separate tree must clearChildren on the copy, as collectItems does.
         */
        public MainPageItem copy() {
            MainPageItem newItem = new MainPageItem();
            newItem.rowId = rowId;
            newItem.iconId = iconId;
            newItem.iconType = iconType;
            newItem.type = type;
            newItem.title = title;
            newItem.url = url;
            newItem.src = src;
            newItem.localSrc = localSrc;
            newItem.metadata = metadata;
            newItem.visits = visits;
            newItem.accessDate = accessDate;
            newItem.parent = parent;
            newItem.position = position;
            newItem.children = children;
            newItem.property = property;
            newItem.color = color;
            newItem.createTime = createTime;
            newItem.extraText = extraText;
            return newItem;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }

    /**
     * Every column has a NOT NULL default except type, so an insert must supply type. giv_min and
     * giv_max are also added by addGivColumns for tables created before them.
     */
    private static final String STMT_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS mainpage("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "icon_id INTEGER NOT NULL DEFAULT 0,"
            + "type INTEGER NOT NULL," + "title TEXT NOT NULL DEFAULT '',"
            + "url TEXT NOT NULL DEFAULT ''," + "src TEXT NOT NULL DEFAULT '',"
            + "local_src TEXT NOT NULL DEFAULT '',"
            + "metadata TEXT NOT NULL DEFAULT ''," + "visits INTEGER NOT NULL DEFAULT 0,"
            + "property INTEGER NOT NULL DEFAULT 0,"
            + "color INTEGER NOT NULL DEFAULT 0,"
            + "parent INTEGER NOT NULL DEFAULT 0," + "position INTEGER NOT NULL DEFAULT 0,"
            + "create_time INTEGER NOT NULL DEFAULT 0,"
            + "access_date INTEGER NOT NULL DEFAULT 0," + "deleted INTEGER NOT NULL DEFAULT 0,"
            + "updated INTEGER NOT NULL DEFAULT 0,"
            + "giv_min TEXT NOT NULL DEFAULT '',"
            + "giv_max TEXT NOT NULL DEFAULT ''"
            + ");";

    private static final String STMT_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS mp_idx_parent_deleted_position "
            + "ON mainpage (parent,deleted,position);";

    /**
     * Folders are looked up by title and recursed into; other types are looked up by icon id and
     * then URL.
     */
    private static final int TYPE_FOLDER = 0;

    /**
     * Gap between sibling positions. A new child goes one block past its parent's largest
     * position, so siblings at 1000000 and 2000000 put the next one at 3000000.
     */
    private static final int POSITION_ALLOC_BLOCK = 1000000;

    private static MainPageStore instance = null;

    private Context context = null;

    public MainPageStore(Context context) {
        this.context = context;
    }

    /**
     * The query filters only on parent, so deleted rows still count toward the largest position. A
     * parent with no rows yields 1000000.
     */
    private long nextPosition(SQLiteDatabase db, long parent) {
        long pos = POSITION_ALLOC_BLOCK;
        Cursor c = db.query("mainpage", new String[] {
                "position"
        }, "parent=" + parent, null, null, null,
                "position DESC LIMIT 1");
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                pos = c.getLong(0) + POSITION_ALLOC_BLOCK;
            }
            c.close();
        }
        return pos;
    }

    /**
     * Matches the URL with or without its trailing slash and returns the icon id of the first row
     * found, deleted rows included, or -1 when none matches.
     */
    private long findIconIdByUrl(SQLiteDatabase db, String url) {
        long id = -1;
        Cursor c = db.query("mainpage", new String[] {
                "icon_id"
        }, "url=? OR url=?", new String[] {
                url, WebUtils.toggleTrailingSlash(url)
        }, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
            c.close();
        }
        return id;
    }

    /**
     * Only set fields become columns. The same values therefore serve inserts, where omitted
     * columns take their defaults, and partial updates that leave other columns unchanged. rowId,
     * iconType, extraText and the deleted flag are never written here.
     */
    private ContentValues toContentValues(MainPageItem item) {
        ContentValues values = new ContentValues();
        if (item.iconId >= 0) {
            values.put("icon_id", item.iconId);
        }
        if (item.type >= 0) {
            values.put("type", item.type);
        }
        if (item.title != null) {
            values.put("title", item.title);
        }
        if (item.url != null) {
            values.put("url", item.url);
        }
        if (item.src != null) {
            values.put("src", item.src);
        }
        if (item.localSrc != null) {
            values.put("local_src", item.localSrc);
        }
        if (item.metadata != null) {
            values.put("metadata", item.metadata);
        }
        if (item.visits >= 0) {
            values.put("visits", item.visits);
        }
        if (item.accessDate >= 0) {
            values.put("access_date", item.accessDate);
        }
        if (item.parent >= 0) {
            values.put("parent", item.parent);
        }
        if (item.position >= 0) {
            values.put("position", item.position);
        }
        if (item.property >= 0) {
            values.put("property", item.property);
        }
        if (item.color != 0) {
            values.put("color", item.color);
        }
        if (item.createTime >= 0) {
            values.put("create_time", item.createTime);
        }
        return values;
    }

    /**
     * Builds a two-level tree from nested item tags, using subItems as a small stack. A start tag
     * pushes an item. At an end tag, a single entry moves to the top list, and two entries pop the
     * inner item into the outer one's children. An item holding two items therefore yields one top
     * item with two children. Any parse error is logged, and whatever was collected so far is
     * returned.
     */
    private List<MainPageItem> loadHomeGridFromXml() {
        List<MainPageItem> topItems = new ArrayList<MainPageItem>();
        List<MainPageItem> subItems = new ArrayList<MainPageItem>(4);
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(
                    context.getResources().openRawResource(R.raw.homegrid_add));
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(reader);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xpp.getName();
                    if (tag.equals("item")) {
                        MainPageItem i = new MainPageItem();
                        int count = xpp.getAttributeCount();
                        for (int idx = 0; idx < count; ++idx) {
                            String attr = xpp.getAttributeName(idx);
                            String value = xpp.getAttributeValue(idx);

                            if (attr.equals("icon_id")) {
                                i.iconId = Long.valueOf(value);
                                // Access and create times are stamped only when an icon_id
                                // attribute is present.
                                i.accessDate = System.currentTimeMillis();
                                i.createTime = i.accessDate;
                            } else if (attr.equals("icon_type")) {
                                i.iconType = Long.valueOf(value);
                            } else if (attr.equals("type")) {
                                i.type = Integer.valueOf(value);
                            } else if (attr.equals("icon_property")) {
                                // Drops the first two characters and parses the rest as
                                // hexadecimal. Parsing through long lets values above 7FFFFFFF
                                // wrap into the int, so FFFFFFFF becomes -1.
                                String hexStr = value.substring(2);
                                i.property = (int) Long.parseLong(hexStr, 16);
                            } else if (attr.equals("title")) {
                                i.title = value;
                            } else if (attr.equals("url")) {
                                i.url = WebUtils.ensureHttpScheme(value);
                            } else if (attr.equals("src")) {
                                i.src = value;
                            } else if (attr.equals("color")) {
                                // Decimal, parsed as long and then narrowed, so 4294967295 becomes
                                // -1.
                                i.color = (int) Long.parseLong(value);
                            }
                        }
                        subItems.add(i);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tag = xpp.getName();
                    if (tag.equals("item")) {
                        final int size = subItems.size();
                        if (size == 1) {
                            topItems.add(subItems.remove(0));
                        } else if (size == 2) {
                            MainPageItem child = subItems.remove(1);
                            subItems.get(0).addChild(child);
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return topItems;
    }

    /**
     * Tries the icon id when it is positive, then, if that finds nothing, the folder title. Either
     * way it takes the first row returned and negates its id when that row's deleted flag is 1.
     */
    private long findRowIdByIconOrTitle(SQLiteDatabase db, MainPageItem item) {
        long rowId = 0;
        if (item.iconId > 0) {
            Cursor c = db.query("mainpage", new String[] {
                    "_id", "deleted"
            }, "icon_id=" + item.iconId, null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rowId = c.getLong(0);
                    boolean deleted = (c.getInt(1) == 1);
                    if (deleted) {
                        rowId = -rowId;
                    }
                }
                c.close();
            }
        }
        if (rowId == 0) {
            Cursor c = db.query("mainpage", new String[] {
                    "_id", "deleted"
            }, "type=" + TYPE_FOLDER + " AND title=?", new String[] {
                    item.title
            }, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rowId = c.getLong(0);
                    boolean deleted = (c.getInt(1) == 1);
                    if (deleted) {
                        rowId = -rowId;
                    }
                }
                c.close();
            }
        }
        return rowId;
    }

    /**
     * Prefers a live row with the icon id, then a deleted one, returned negated. Only when the
     * icon id is not positive or matches nothing does it fall back to the URL in either slash
     * form, with the same sign rule. Returns 0 when nothing matches or when ChannelUtils.isEmpty
     * reports the URL empty.
     */
    private long findRowIdByIconOrUrl(SQLiteDatabase db, MainPageItem item) {
        long rowId = 0;
        if (item.iconId > 0) {
            Cursor c = db.query("mainpage", new String[] {
                    "_id", "deleted"
            }, "icon_id=" + item.iconId + " AND deleted=0", null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rowId = c.getLong(0);
                } else {
                    // The first cursor is closed before c is reassigned; the shared close below
                    // then closes the second one.
                    c.close();
                    c = db.query("mainpage", new String[] {
                            "_id", "deleted"
                    }, "icon_id=" + item.iconId + " AND deleted=1", null, null, null, null);
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        rowId = -c.getLong(0);
                    }
                }

                c.close();
            }
        }
        if (rowId == 0 && !ChannelUtils.isEmpty(item.url)) {
            Cursor c = db.query("mainpage", new String[] {
                    "_id", "deleted"
            }, "url=? OR url=?", new String[] {
                    item.url, WebUtils.toggleTrailingSlash(item.url)
            }, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rowId = c.getLong(0);
                    boolean deleted = (c.getInt(1) == 1);
                    if (deleted) {
                        rowId = -rowId;
                    }
                }
                c.close();
            }
        }
        return rowId;
    }

    // Returns 0 if no row exists, a negative row id if the row is marked deleted.
    private long findRowId(SQLiteDatabase db, MainPageItem item) {
        // Both paths try the icon id first; only the fallback differs, title for folders and URL
        // for everything else.
        if (item.type == TYPE_FOLDER) {
            return findRowIdByIconOrTitle(db, item);
        } else {
            return findRowIdByIconOrUrl(db, item);
        }
    }

    /**
     * Moves surviving entries from newItems into root's children. A folder survives as a childless
     * copy only if at least one descendant survives. A tile survives by its icon_type: 1 when no
     * live row matches, so absent or soft-deleted tiles come back, and 0 only when no row matches
     * at all, so a soft-deleted tile stays deleted. Tiles with any other icon_type are dropped,
     * and surviving tiles are the original objects, not copies.
     */
    private void collectItems(SQLiteDatabase db, MainPageItem root, List<MainPageItem> newItems) {
        for (MainPageItem i : newItems) {
            if (i.type == TYPE_FOLDER) {
                MainPageItem subRoot = i.copy();
                // The copy shares i's children list. Detaching it first stops survivors from being
                // appended to the very list being iterated in the recursive call.
                subRoot.clearChildren();
                collectItems(db, subRoot, i.children);
                if (subRoot.childCount() > 0) {
                    root.addChild(subRoot);
                }
            } else {
                boolean needUpdating = false;
                if (i.iconType == 1) {
                    long rowId = findRowIdByIconOrUrl(db, i);
                    if (rowId <= 0) {
                        needUpdating = true;
                    }
                } else if (i.iconType == 0) {
                    long rowId = findRowIdByIconOrUrl(db, i);
                    if (rowId == 0) {
                        needUpdating = true;
                    }
                }

                if (needUpdating) {
                    root.addChild(i);
                }
            }
        }
    }

    /**
     * Writes items under parentRowId at positions one block apart, starting after the parent's
     * current last child. With a largest sibling at 2000000, three items get 3000000, 4000000 and
     * 5000000. A missing row is inserted; a soft-deleted row is revived in place with the item's
     * values and its new parent and position. A live row is left untouched but still uses up a
     * position slot. Folders recurse with their own row id as the parent.
     */
    private void insertItems(SQLiteDatabase db, List<MainPageItem> newItems, long parentRowId) {
        if (newItems == null) {
            return;
        }

        long position = nextPosition(db, parentRowId);

        for (MainPageItem i : newItems) {
            long existsRowId = findRowId(db, i);
            long rowId;
            if (existsRowId == 0) {
                i.parent = parentRowId;
                i.position = position;
                rowId = db.insert("mainpage", null, toContentValues(i));
            } else if (existsRowId < 0) {
                rowId = -existsRowId;
                i.parent = parentRowId;
                i.position = position;
                ContentValues values = toContentValues(i);
                // toContentValues never writes the deleted flag, so revival has to clear it
                // explicitly.
                values.put("deleted", 0);
                db.update("mainpage", values, "_id=" + rowId, null);
            } else {
                rowId = existsRowId;
            }

            if (i.type == TYPE_FOLDER) {
                insertItems(db, i.children, rowId);
            }

            position += POSITION_ALLOC_BLOCK;
        }
    }

    /**
     * For each update entry with a URL, rows at that URL in either slash form are hard-deleted
     * when the icon id of the first such row differs from the entry's, which includes the case of
     * no row at all. Then every row with the entry's icon id gets the entry's set fields. If no
     * row has that icon id, the update changes nothing.
     */
    private void saveItems(SQLiteDatabase db, List<MainPageItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        for (MainPageItem item : items) {
            if (item.url != null) {
                String url = item.url;
                long existIconId = findIconIdByUrl(db, url);
                if (existIconId != item.iconId) {
                    db.delete("mainpage", "url = ? OR url = ?", new String[] {
                            url, WebUtils.toggleTrailingSlash(url)
                    });
                }
            }
            String sql = "icon_id=" + item.iconId;
            db.update("mainpage", toContentValues(item), sql, null);
        }
    }

    /**
     * LeCustomManager gets the parsed list before filtering. root is never written itself; its
     * children are inserted at the top level under parent 0. If nothing survives, root.children
     * stays null and insertItems returns at once.
     */
    private void initDefaultItems(SQLiteDatabase db) {
        MainPageItem root = new MainPageItem();
        List<MainPageItem> newItems = loadHomeGridFromXml();
        LeCustomManager.getInstance().adjustHomeGridItem(newItems);
        collectItems(db, root, newItems);
        insertItems(db, root.children, 0);
    }

    /**
     * Soft-deletes every row whose icon id is in the list with a single UPDATE. For icon ids 5 and
     * 7 the clause becomes icon_id IN (5,7), with the trailing comma cut off by the substring.
     */
    private void markDeleted(SQLiteDatabase db, List<MainPageItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("deleted", 1);

        String whereClause = "icon_id IN (";
        for (MainPageItem item : items) {
            whereClause += item.iconId + ",";
        }
        whereClause = whereClause.substring(0, whereClause.length() - 1) + ")";
        db.update("mainpage", values, whereClause, null);
    }

    /**
     * Only items inside a page tag whose version lies in [oldVer, newVer) are taken, and the flag
     * resets at each page end tag. Upgrading from 30 to 36 picks pages 30 through 35 but not 36.
     * Only the page tag's first attribute is examined, so version must come first. icon_type 10
     * goes to deleteItems and 11 to updateItems; other values are ignored. A parse error is
     * logged, and the lists keep what was read so far.
     */
    private void loadUpdateXml(List<MainPageItem> deleteItems, List<MainPageItem> updateItems,
            int oldVer, int newVer) {

        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(
                    context.getResources().openRawResource(R.raw.homegrid_update));
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(reader);

            boolean pageCondMatched = false;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xpp.getName();
                    if (tag.equals("page")) {
                        String attr = xpp.getAttributeName(0);
                        String value = xpp.getAttributeValue(0);
                        if (attr.equals("version")) {
                            int version = Integer.valueOf(value);
                            if (version >= oldVer && version < newVer) {
                                pageCondMatched = true;
                            }
                        }
                    }
                    if (tag.equals("item") && pageCondMatched) {
                        MainPageItem i = new MainPageItem();
                        int count = xpp.getAttributeCount();
                        for (int idx = 0; idx < count; ++idx) {
                            String attr = xpp.getAttributeName(idx);
                            String value = xpp.getAttributeValue(idx);

                            if (attr.equals("icon_id")) {
                                i.iconId = Long.valueOf(value);
                            } else if (attr.equals("icon_type")) {
                                i.iconType = Long.valueOf(value);
                            } else if (attr.equals("type")) {
                                i.type = Integer.valueOf(value);
                            } else if (attr.equals("title")) {
                                i.title = value;
                            } else if (attr.equals("url")) {
                                i.url = WebUtils.ensureHttpScheme(value);
                            } else if (attr.equals("src")) {
                                i.src = value;
                            } else if (attr.equals("icon_property")) {
                                String hexStr = value.substring(2);
                                i.property = (int) Long.parseLong(hexStr, 16);
                            } else if (attr.equals("color")) {
                                i.color = (int) Long.parseLong(value);
                                Logger.debug("hk:" + Integer.toHexString(i.color));
                            }
                        }
                        if (i.iconType == 10) {
                            deleteItems.add(i);
                        } else if (i.iconType == 11) {
                            updateItems.add(i);
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tag = xpp.getName();
                    if (tag.equals("page")) {
                        pageCondMatched = false;
                    }
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
    }

    private void createTables(SQLiteDatabase database) {
        // create table
        database.execSQL(STMT_CREATE_TABLE);
        // create index
        database.execSQL(STMT_CREATE_INDEX);
    }

    /**
     * Updates are applied before soft deletes, so an icon id listed in both ends up deleted.
     */
    private void initTables(SQLiteDatabase database, int oldVer, int newVer) {
        ArrayList<MainPageItem> deleteItems = new ArrayList<MainPageItem>();
        ArrayList<MainPageItem> updateItems = new ArrayList<MainPageItem>();

        loadUpdateXml(deleteItems, updateItems, oldVer, newVer);

        saveItems(database, updateItems);
        markDeleted(database, deleteItems);
    }

    /**
     * The index covers the deleted column, so it can only be created after that column has been
     * added.
     */
    private void upgradeToV8(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE mainpage ADD COLUMN deleted INTEGER NOT NULL DEFAULT 0;");
        database.execSQL("ALTER TABLE mainpage ADD COLUMN updated INTEGER NOT NULL DEFAULT 0;");
        database.execSQL(STMT_CREATE_INDEX);
    }

    private void upgradeStepV32(SQLiteDatabase db) {

    }

    /**
     * Reads each distinct stored color and issues one UPDATE per value, rewriting every row with
     * that color to IconColorIndex.toIndex of it.
     */
    private void migrateColors(SQLiteDatabase db) {
        Cursor c = db.query(true, "mainpage", new String[] {
                "color"
        }, null,
                null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                int color = c.getInt(0);
                ContentValues values = new ContentValues();
                values.put("color", IconColorIndex.toIndex(color));
                db.update("mainpage", values, "color=" + color, null);
            }
            c.close();
        }
    }

    private void addGivColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE mainpage ADD COLUMN giv_min TEXT NOT NULL DEFAULT '';");
        db.execSQL("ALTER TABLE mainpage ADD COLUMN giv_max TEXT NOT NULL DEFAULT '';");
    }

    /**
     * Acts only when more than one row points at the fixed address in either slash form. In that
     * case only the matching rows with icon_id 0 are deleted. A lone row is kept whatever its icon
     * id.
     */
    private void removeDuplicateHomepage(SQLiteDatabase db) {
        final String HOMEPAGE_URL = "http://home.portal.example/";
        String where = "url = ? OR url = ?";
        String[] whereArgs = new String[] {
                HOMEPAGE_URL, WebUtils.toggleTrailingSlash(HOMEPAGE_URL)
        };
        Cursor c = db.query("mainpage", null, where, whereArgs, null, null, null);
        if (c != null) {
            if (c.getCount() > 1) {
                String noIconWhere = "( " + where + ") AND " + "icon_id" + " = 0";
                db.delete("mainpage", noIconWhere, whereArgs);
            }
            c.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new table is empty, so every default tile with icon_type 0 or 1 passes collectItems
        // and is inserted.
        createTables(db);
        initDefaultItems(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative thresholds on the old version, and anything below 8 is treated as
        // 8. An upgrade from 5 runs upgradeToV8, the color migration, the giv columns, duplicate
        // removal and the v32 step. An upgrade from 30 runs only the v32 step.
        int version = oldVersion;
        if (version < 8) {
            version = 8;
        }

        if (version == 8) {
            upgradeToV8(db);
        }

        if (version <= 10) {
            migrateColors(db);
        }

        if (version <= 27) {
            addGivColumns(db);
        }

        if (version <= 29) {
            removeDuplicateHomepage(db);
        }

        if (version <= 32) {
            upgradeStepV32(db);
        }

        // Passes the unclamped oldVersion, so update pages below version 8 can still match. The
        // reseeding that follows only adds what collectItems finds missing.
        initTables(db, oldVersion, newVersion);
        initDefaultItems(db);
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
