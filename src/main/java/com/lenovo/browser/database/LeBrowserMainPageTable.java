/*
 * Owns the SQLite table of home-page grid entries: it creates the schema and index, upgrades older
 * schemas, and seeds rows from two XML raw resources. For defaults, loadDefaultItems parses one
 * resource into a tree, LeCustomManager adjusts it, addMissingItems keeps only entries without a
 * matching row, and insertItems writes them, inserting new rows or reviving soft-deleted ones. On
 * upgrade, fixed per-version steps run first, then applyVersionRange reads the second resource for
 * versioned update and remove entries, then the defaults pass runs again. Lookups return a
 * negative _id for rows with deleted=1 so callers can revive them, and positions are spaced
 * 1000000 apart to leave room for items inserted between them.
 */
package com.lenovo.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.right.main.LeMainPageDataSmriti;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LeBrowserMainPageTable extends LeSQLiteTable
{
	private final static String TABLE_NAME = "mainpage";
	private final static String IDX_NAME = "mp_idx_parent_deleted_position";

	/**
	 * Single shared table, created on the first getInstance call.
	 */
	private static LeBrowserMainPageTable instance = null;
	/**
	 * Used only to open the raw XML resources in the two parse methods.
	 */
	private Context context;

	public LeBrowserMainPageTable(Context acontext)
	{
		super();
		context = acontext;
	}

	/**
	 * Soft-deletes, in one UPDATE, each row whose icon_id matches an item in list. The IN clause
	 * is built by appending each iconId and a comma, then cutting the last character. For example,
	 * ids 5 and 7 give icon_id IN (5,7). The size check matters: with an empty list the cut would
	 * remove the opening parenthesis.
	 */
	private void markDeleted(android.database.sqlite.SQLiteDatabase db, List list)
	{
		if (list != null && list.size() > 0)
		{
			android.content.ContentValues values = new android.content.ContentValues();
			values.put("deleted", Integer.valueOf(1));
			Iterator iterator = list.iterator();
			String whereClause = "icon_id IN (";
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				LeBrowserMainPageTable$HomeGridItem item = (LeBrowserMainPageTable$HomeGridItem) iterator.next();
				whereClause = (new StringBuilder()).append(whereClause).append(item.iconId).append(",").toString();
			} while (true);
			whereClause = whereClause.substring(0, whereClause.length() - 1);
			whereClause = (new StringBuilder()).append(whereClause).append(")").toString();
			db.update(TABLE_NAME, values, whereClause, null);
		}
	}

	/**
	 * Fills parent with the default items that have no matching row, and recurses into folders
	 * (itemType 0). A folder is added as a copy only when at least one of its descendants is
	 * missing, so a folder whose contents all exist is skipped. Leaves with iconType 1 are kept on
	 * 0 or a negative id, so soft-deleted ones get revived. Leaves with iconType 0 are kept only
	 * on 0, so a deleted one stays deleted. Other iconTypes are dropped. list must be non-null,
	 * and so must the children of each folder in it.
	 */
	private void addMissingItems(SQLiteDatabase db, LeBrowserMainPageTable$HomeGridItem parent, List list)
	{
		Iterator iterator = list.iterator();
		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			LeBrowserMainPageTable$HomeGridItem child = (LeBrowserMainPageTable$HomeGridItem) iterator.next();
			long rowid;
			if (child.itemType == 0)
			{
				LeBrowserMainPageTable$HomeGridItem folderCopy = child.copy();
				// This nulls only the copy's reference, so the next line still reads the shared
				// list through child.children while the copy collects the missing subset.
				folderCopy.clearChildren();
				addMissingItems(db, folderCopy, child.children);
				if (folderCopy.childCount() > 0)
				{
					parent.addChild(folderCopy);
				}
				continue;
			}
			if (child.iconType == 1L)
			{
				rowid = findActiveRowId(db, child);
				if (rowid <= 0L)
				{
					parent.addChild(child);
				}
				continue;
			}
			if (child.iconType != 0L)
			{
				continue;
			}
			rowid = findActiveRowId(db, child);
			if (rowid == 0L)
			{
				parent.addChild(child);
			}
		} while (true);
	}

	/**
	 * Reparses the defaults resource on each call and scans only its top-level items. If several
	 * match, the last one wins. With no match it returns a fresh item whose fields are all unset,
	 * not null.
	 */
	public LeBrowserMainPageTable$HomeGridItem findItemByIconId(String iconId) {
		LeBrowserMainPageTable$HomeGridItem item = new LeBrowserMainPageTable$HomeGridItem(this);
		Iterator iterator = loadDefaultItems().iterator();
		while (iterator.hasNext()) {
			LeBrowserMainPageTable$HomeGridItem defaultItem  = (LeBrowserMainPageTable$HomeGridItem) iterator.next();
			if (String.valueOf( defaultItem.iconId).equals(iconId)) {
				item = defaultItem;
			}
		}
		return item;
	}

	// 取同一 parent 下第 index 项与第 index+1 项的中间值作为新位置
	private long computePosition(SQLiteDatabase db, long parentId, int index)
	{
		// LIMIT offset index-1 with count 2 selects the (index-1)-th and index-th active rows, counting from
		// 0, under the parent.
		StringBuilder sb = new StringBuilder();
		sb.append(index - 1);
		String offset = sb.toString();

		// Fallback used when the query returns null.
		long position = 1000000L;
		Cursor cursor = db.query(TABLE_NAME, new String[] {"position"},
				(new StringBuilder()).append("parent=").append(parentId).append(" AND deleted=0").toString(),
				null, null, null,
				(new StringBuilder()).append("position ASC LIMIT ").append(offset).append(",").append(2).toString());
		if (cursor != null)
		{
			int count = cursor.getCount();

			// No row at that offset means the parent has fewer than index active rows, so the new item
			// goes after every existing row.
			if (count == 0) {
				// nextPosition has no deleted filter, so the new position also lands past
				// soft-deleted rows.
				position = nextPosition(db, parentId);
			} else if (count == 1){
				cursor.moveToFirst();
				// Only the row at offset index-1 exists, so the item goes 1000000 past it.
				position = cursor.getLong(0) + 1000000L;
			} else if (count == 2){
				cursor.moveToFirst();
				long leftVal = cursor.getLong(0);
				cursor.moveToNext();
				long rightVal = cursor.getLong(0);
				// Addition binds tighter than the shift, so this is the midpoint: for example,
				// 2000000 and 3000000 give 2500000.
				position = leftVal + rightVal >> 1;
			} else {
				position = 1000000L;
			}
			cursor.close();
		}
		return position;
	}

	/**
	 * Copies only fields holding a set value. Negative numbers, null strings and color 0 are the
	 * constructor's unset markers and are left out, so an insert takes the column defaults and an
	 * update keeps the stored values. rowId, iconType, label and children are not written, and
	 * callers add deleted themselves when needed.
	 */
	private ContentValues toContentValues(LeBrowserMainPageTable$HomeGridItem item)
	{
		android.content.ContentValues values = new android.content.ContentValues();
		if (item.iconId >= 0L)
		{
			values.put("icon_id", Long.valueOf(item.iconId));
		}
		if (item.itemType >= 0)
		{
			values.put("type", Integer.valueOf(item.itemType));
		}
		if (item.title != null)
		{
			values.put("title", item.title);
		}
		if (item.url != null)
		{
			values.put("url", item.url);
		}
		if (item.src != null)
		{
			values.put("src", item.src);
		}
		if (item.localSrc != null)
		{
			values.put("local_src", item.localSrc);
		}
		if (item.metadata != null)
		{
			values.put("metadata", item.metadata);
		}
		if (item.visits >= 0)
		{
			values.put("visits", Integer.valueOf(item.visits));
		}
		if (item.accessDate >= 0L)
		{
			values.put("access_date", Long.valueOf(item.accessDate));
		}
		if (item.parentId >= 0L)
		{
			values.put("parent", Long.valueOf(item.parentId));
		}
		if (item.position >= 0L)
		{
			values.put("position", Long.valueOf(item.position));
		}
		if (item.property >= 0)
		{
			values.put("property", Integer.valueOf(item.property));
		}
		if (item.color != 0){
			values.put("color", Integer.valueOf(item.color));
		}
		if (item.createTime >= 0L)
		{
			values.put("create_time", Long.valueOf(item.createTime));
		}
		return values;
	}

	/**
	 * Double-checked creation; the context comes from the bridger held by LeSQLiteManger.
	 */
	public static LeBrowserMainPageTable getInstance()
	{
		if (instance == null)
		{
			synchronized (LeBrowserMainPageTable.class)
			{
				if (instance == null)
				{
					LeSQLiteBridger bridger = LeSQLiteManger.getInstance().getBridger();
					instance = new LeBrowserMainPageTable(bridger.getContext2());
				}
			}
		}
		return instance;
	}

	/**
	 * A fresh database gets the full schema first, because initDefaults queries and inserts into
	 * it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTable(db);
		initDefaults(db);
	}

	/**
	 * Returns 1000000 past the highest position under parentId, counting soft-deleted rows, or
	 * 1000000 when the parent has no rows.
	 */
	private long nextPosition(SQLiteDatabase db, long parentId)
	{
		long position = 1000000L;
		String orderBy = "position DESC LIMIT 1";
		String tableName = "mainpage";
		String tableRaw[] = {"position"};
		String tableSelection = "parent=" + parentId;
		Cursor cursor = db.query(tableName, tableRaw, tableSelection, null, null, null, orderBy);
		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				position = cursor.getLong(0) + 1000000L;
			}
			cursor.close();
		}
		return position;
	}

	/**
	 * Each step advances oldDbVersion so the later blocks run in order. For example, 5 is treated
	 * as 8, gains the deleted/updated columns (9), remapped colors (11), the giv columns (28) and
	 * duplicate cleanup (30), then gets the shortcut replacement. Versions 9 and 10 skip
	 * addStateColumns because they are not equal to 8. The unmodified value in lastVersion, not
	 * the advanced one, is the lower bound of the XML range, and the defaults pass runs last.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldDbVersion, int newDbVersion)
	{
		int lastVersion = oldDbVersion;
		// Versions below 8 are treated as 8, so they also receive addStateColumns.
		if (oldDbVersion < 8)
		{
			oldDbVersion = 8;
		} else {
			oldDbVersion = lastVersion;
		}
		if (oldDbVersion == 8)
		{
			addStateColumns(db);
			oldDbVersion = 9;
		}
		if (oldDbVersion <= 10)
		{
			migrateColors(db);
			oldDbVersion = 11;
		}
		if (oldDbVersion <= 27)
		{
			addGivColumns(db);
			oldDbVersion = 28;
		}
		if (oldDbVersion <= 29)
		{
			removeDuplicateDefaults(db);
			oldDbVersion = 30;
		}
		if (oldDbVersion <= 32)
		{
			replaceLenovoShortcuts(db);
		}
		applyVersionRange(db, lastVersion, newDbVersion);
		initDefaults(db);
	}

	@Override
	protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Holds the complete current schema, including the deleted, updated and giv columns that older
	 * databases gain through the ALTER steps. The index on (parent, deleted, position) matches the
	 * queries that read one parent's rows in position order.
	 */
	private void createTable(SQLiteDatabase db)
	{
		db.execSQL((new StringBuilder())
						.append("CREATE TABLE IF NOT EXISTS ")
						.append(TABLE_NAME)
						.append("(")
						.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
						.append("icon_id").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("type").append(" INTEGER NOT NULL,")
						.append("title").append(" TEXT NOT NULL DEFAULT '',")
						.append("url").append(" TEXT NOT NULL DEFAULT '',")
						.append("src").append(" TEXT NOT NULL DEFAULT '',")
						.append("local_src").append(" TEXT NOT NULL DEFAULT '',")
						.append("metadata").append(" TEXT NOT NULL DEFAULT '',")
						.append("visits").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("property").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("color").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("parent").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("position").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("create_time").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("access_date").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("deleted").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("updated").append(" INTEGER NOT NULL DEFAULT 0,")
						.append("giv_min").append(" TEXT NOT NULL DEFAULT '',")
						.append("giv_max")
						.append(" TEXT NOT NULL DEFAULT ''")
						.append(");")
						.toString());
		db.execSQL((new StringBuilder())
						.append("CREATE INDEX IF NOT EXISTS ")
						.append(IDX_NAME)
						.append(" ON ")
						.append(TABLE_NAME)
						.append(" (")
						.append("parent")
						.append(",")
						.append("deleted")
						.append(",")
						.append("position")
						.append(");")
						.toString());
	}

	/**
	 * Reached only when upgrading from 8 or below. SQLite rejects ADD COLUMN for a column that
	 * already exists, so this must not run on a table built by createTable.
	 */
	private void addStateColumns(SQLiteDatabase db)
	{
		db.execSQL((new StringBuilder())
						.append("ALTER TABLE ")
						.append(TABLE_NAME)
						.append(" ADD COLUMN ")
						.append("deleted")
						.append(" INTEGER NOT NULL DEFAULT 0;")
						.toString());
		db.execSQL((new StringBuilder())
						.append("ALTER TABLE ")
						.append(TABLE_NAME)
						.append(" ADD COLUMN ")
						.append("updated")
						.append(" INTEGER NOT NULL DEFAULT 0;")
						.toString());
		db.execSQL((new StringBuilder())
						.append("CREATE INDEX IF NOT EXISTS ")
						.append(IDX_NAME)
						.append(" ON ")
						.append(TABLE_NAME)
						.append(" (")
						.append("parent")
						.append(",")
						.append("deleted")
						.append(",")
						.append("position")
						.append(");")
						.toString());
	}

	private void addGivColumns(SQLiteDatabase db)
	{
		db.execSQL((new StringBuilder())
						.append("ALTER TABLE ")
						.append(TABLE_NAME)
						.append(" ADD COLUMN ")
						.append("giv_min")
						.append(" TEXT NOT NULL DEFAULT '';")
						.toString());
		db.execSQL((new StringBuilder())
						.append("ALTER TABLE ")
						.append(TABLE_NAME)
						.append(" ADD COLUMN ")
						.append("giv_max")
						.append(" TEXT NOT NULL DEFAULT '';")
						.toString());
	}

	/**
	 * Reads each distinct stored color and rewrites it, with one UPDATE per value, to the index
	 * that LeMainPageDataSmriti.mapColorToIndex returns.
	 */
	private void migrateColors(SQLiteDatabase db)
	{
		Cursor cursor = db.query(true, TABLE_NAME, new String[] {"color"}, null, null, null, null, null, null);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				int storedColor = cursor.getInt(0);
				android.content.ContentValues values = new android.content.ContentValues();
				int colorIndex = LeMainPageDataSmriti.mapColorToIndex(storedColor);
				values.put("color", Integer.valueOf(colorIndex));
				String selection = (new StringBuilder()).append("color=").append(storedColor).toString();
				db.update(TABLE_NAME, values, selection, null);
			}
			cursor.close();
		}
	}

	/**
	 * Runs only when more than one row has the fixed URL, in either its given form or the
	 * LeSQLiteUtils.alternateUrl form. It then deletes those among them whose icon_id is 0,
	 * keeping rows that carry an icon_id.
	 */
	private void removeDuplicateDefaults(SQLiteDatabase db)
	{
		String url = "http://tq.m.portal.example/";
		String urls[] = {url, LeSQLiteUtils.alternateUrl(url)};
		Cursor cursor = db.query(TABLE_NAME, null,
				(new StringBuilder()).append("url = ?").append(" OR ").append("url").append(" = ?").toString(),
				urls, null, null, null);
		if (cursor != null)
		{
			if (cursor.getCount() > 1)
			{
				String whereClause = (new StringBuilder()).append("( ").append("url").append(" = ? OR ").append("url").append(" = ?").append(") AND ").append("icon_id").append(" = 0").toString();
				String tableName = TABLE_NAME;
				db.delete(tableName, whereClause, urls);
			}
			cursor.close();
		}
	}

	/**
	 * Hard-deletes the rows for three fixed URLs, each matched in both forms. It then inserts one
	 * active shortcut with icon_id 10018 and inserts soft-deleted rows for the other two URLs. The
	 * deletes run first, so computePosition sees the top level without the removed rows.
	 */
	private void replaceLenovoShortcuts(SQLiteDatabase db)
	{
		String url;
		String urlSelection = "(url=? OR url=?)";
		String whereClause = urlSelection;

		url = "http://apps.store.example";
		String storeUrlForms[] = { url, LeSQLiteUtils.alternateUrl(url) };
		db.delete(TABLE_NAME, whereClause, storeUrlForms);
		url = "http://apps.vendor.example/t3g/?cnum=17182";
		String urlForms[] = { url, LeSQLiteUtils.alternateUrl(url) };
		db.delete(TABLE_NAME, whereClause, urlForms);
		url = "http://mobile.store.example/w3g/app.html?cnum=17182";
		// The second array is reused for the third URL; the first array holds the store URL pair.
		urlForms[0] = url;
		urlForms[1] = LeSQLiteUtils.alternateUrl(url);
		db.delete(TABLE_NAME, whereClause, urlForms);
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		url = "icon_id";
		values.put(url, Integer.valueOf(10018));
		values.put("property", Integer.valueOf(3));
		values.put("src", "@drawable/home_icon_lestore");
		values.put("title", "装机必备");
		values.put("type", Integer.valueOf(2));
		values.put("url", "http://apps.store.example");
		values.put("color", Integer.valueOf(4));
		// Index 2 under parent 0 places the shortcut between the second and third active top-level
		// rows, so it becomes the third.
		long position = computePosition(db, 0, 2);
		values.put("position", Long.valueOf(position));
		values.put("updated", Integer.valueOf(2));
		values.put("create_time", Long.valueOf(now));
		values.put("access_date", Long.valueOf(now));
		db.insert(TABLE_NAME, null, values);

		url = "http://apps.vendor.example/t3g/?cnum=17182";
		insertPreinstalled(db, url, now);
		url = "http://mobile.store.example/w3g/app.html?cnum=17182";
		insertPreinstalled(db, url, now);
	}

	// 插入一条已删除的记录，防止该 url 以后被重新加入
	private void insertPreinstalled(SQLiteDatabase db, String url, long time)
	{
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("url", url);
		values.put("title", "装机必备");
		values.put("deleted", Integer.valueOf(1));
		values.put("updated", Integer.valueOf(2));
		values.put("access_date", Long.valueOf(time));
		values.put("create_time", Long.valueOf(time));
		values.put("type", Integer.valueOf(2));
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Used for folders. It first looks up a positive icon_id, and only if that finds nothing does
	 * it look for a folder row (type 0) with the same title. It returns the first match's _id,
	 * negated when deleted=1, or 0.
	 */
	private long findRowIdByIconOrTitle(SQLiteDatabase db, LeBrowserMainPageTable$HomeGridItem item) {
		long rowId = 0L;
		if (item.iconId > 0L)
		{
			String tableName = TABLE_NAME;
			String[] tableRaw = new String[] { "_id", "deleted" };
			StringBuilder sb = (new StringBuilder()).append("icon_id").append("=").append(item.iconId);
			String iconSelection = sb.toString();
			Cursor cursor = db.query(tableName, tableRaw, iconSelection, null, null, null, null);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					rowId = cursor.getLong(0);
					if (cursor.getInt(1) == 1)
						rowId = -rowId;
				} else {
					rowId = 0L;
				}
				cursor.close();
			}
		}
		if (rowId == 0L)
		{
			int folderType = 0;
			String tableName = TABLE_NAME;
			String tableRaw[] = new String[] { "_id", "deleted" };
			Cursor cursor = db.query(tableName, tableRaw, new StringBuilder().append("type=").append(folderType).append(" AND ").append("title").append("=?").toString(), new String[] { item.title }, null, null, null);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					long foundId = cursor.getLong(0);
					if (cursor.getInt(1) == 1)
						foundId = -foundId;
					rowId = foundId;
				}
				cursor.close();
			}
		}
		return rowId;
	}

	/**
	 * Tries an active row with the icon_id, then a deleted one (negated _id), then falls back to
	 * the URL in both forms, taking whichever row the cursor yields first. For example, iconId 7
	 * with only deleted row 12 gives -12, and iconId 0 with a URL matching active row 3 gives 3.
	 */
	private long findActiveRowId(SQLiteDatabase db, LeBrowserMainPageTable$HomeGridItem item) {
		long rowId = 0L;
		if (item.iconId > 0L)
		{
			String tableName = TABLE_NAME;
			String tableRaw[] = new String[] { "_id", "deleted" };
			StringBuilder sb = new StringBuilder();
			sb.append(item.iconId);
			String activeSelection = (new StringBuilder()).append("icon_id=").append(sb).append(" AND deleted=0").toString();
			Cursor cursor = db.query(tableName, tableRaw, activeSelection, null, null, null, null);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					rowId = cursor.getLong(0);
				} else {
					cursor.close();

					sb = new StringBuilder();
					sb.append(item.iconId);
					String deletedSelection = (new StringBuilder()).append("icon_id=").append(sb).append(" AND deleted=1").toString();
					cursor = db.query(tableName, tableRaw, deletedSelection, null, null, null, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						rowId = -cursor.getLong(0);
					} else{
						rowId = 0L;
					}
				}
				cursor.close();
			}
		}
		if (rowId == 0L)
		{
			String url = item.url;
			boolean hasNoUrl = ChannelUtils.isEmpty(url);
			if (!hasNoUrl){
				String[] tableRaw = {"_id", "deleted"};
				Cursor cursor = db.query(TABLE_NAME, tableRaw,(new StringBuilder()).append("url=? OR ").append("url=?").toString(), new String[] {item.url, LeSQLiteUtils.alternateUrl(item.url)}, null, null, null);
				if (cursor != null)
				{
					if (cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						rowId = cursor.getLong(0);
						int deleted = cursor.getInt(1);
						if (deleted == 1)
							rowId = -rowId;
					} else {
						rowId = 0L;
					}
					cursor.close();
				}
			}
		}
		return rowId;
	}

	// 返回记录的 _id，已删除的记录返回负值，找不到返回 0
	private long findRowId(SQLiteDatabase db, LeBrowserMainPageTable$HomeGridItem item)
	{
		// Folders are matched by icon_id or title; other items by icon_id or URL.
		if (item.itemType == 0)
		{
			return findRowIdByIconOrTitle(db, item);
		}
		else
		{
			return findActiveRowId(db, item);
		}
	}

	/**
	 * 按 icon_id 强制更新已有数据，url 相同但 icon_id 不同的旧记录先删除
	 */
	private void updateItems(SQLiteDatabase db, List list)
	{
		if (list != null && list.size() > 0)
		{
			LeBrowserMainPageTable$HomeGridItem item;
			// The update clause of this for runs after each body, so for every item the URL delete
			// happens before the UPDATE keyed by icon_id.
			for (Iterator iterIcon = list.iterator(); iterIcon.hasNext(); db
					.update(TABLE_NAME, toContentValues(item),
							(new StringBuilder()).append("icon_id=").append(item.iconId).toString(), null))
			{
				item = (LeBrowserMainPageTable$HomeGridItem) iterIcon.next();
				if (item.url != null)
				{
					String url = item.url;
					long iconId = getIconIdByUrl(db, url);
					long value = item.iconId;
					// getIconIdByUrl returns -1 when no row has the URL, which differs from any
					// configured iconId; the delete then matches no rows.
					if (iconId != value) {
						db.delete(TABLE_NAME, "url = ? OR url = ?", new String[] { url, LeSQLiteUtils.alternateUrl(url) });
					}
				}
			}
		}
	}

	/**
	 * Inserts new rows, restores soft-deleted ones by clearing deleted, and leaves active rows
	 * untouched. Every item is placed under parent parentId.
	 */
	private void insertItems(SQLiteDatabase db, List list, long parentId)
	{
		if (list != null)
		{
			// Positions start 1000000 past the parent's highest and rise by 1000000 per item. For
			// example, a highest of 3000000 gives 4000000, 5000000 and so on.
			long position = nextPosition(db, parentId);
			Iterator iterator = list.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				LeBrowserMainPageTable$HomeGridItem dbHomeGridItem = (LeBrowserMainPageTable$HomeGridItem) iterator.next();
				long rowId = findRowId(db, dbHomeGridItem);
				// A positive id means an active row. It keeps its own parent and position, but the
				// counter still advances.
				if (rowId == 0L)
				{
					dbHomeGridItem.parentId = parentId;
					dbHomeGridItem.position = position;
					rowId = db.insert(TABLE_NAME, null, toContentValues(dbHomeGridItem));
				} else if (rowId < 0L){
					rowId = -rowId;
					dbHomeGridItem.parentId = parentId;
					dbHomeGridItem.position = position;
					ContentValues values = toContentValues(dbHomeGridItem);
					values.put("deleted", Integer.valueOf(0));
					db.update(TABLE_NAME, values, new StringBuilder().append("_id=").append(rowId).toString(), null);
				}
				if (dbHomeGridItem.itemType == 0)
				{
					// Children go under the folder's row: the newly inserted _id, the revived one,
					// or the existing active one. A null children list is skipped by the guard at
					// the top.
					insertItems(db, dbHomeGridItem.children, rowId);
				}
				position += 0xf4240L;
			} while (true);
		}
	}

	/**
	 * Returns the icon_id of the first row whose url matches in either form, or -1 when there is
	 * none.
	 */
	private long getIconIdByUrl(SQLiteDatabase db, String url)
	{
		long iconId = -1L;
		Cursor cursor = db.query(TABLE_NAME, new String[] {
				"icon_id"
		}, "url=? OR url=?", new String[] {
				url, LeSQLiteUtils.alternateUrl(url)
		}, null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				iconId = cursor.getLong(0);
			}
			cursor.close();
		}
		return iconId;
	}

	/**
	 * Applies the versioned entries from pages in [oldDbVersion, newDbVersion): updates first,
	 * then soft-deletes the remove entries by icon_id. When both versions are equal the range is
	 * empty and nothing changes.
	 */
	private void applyVersionRange(SQLiteDatabase db, int oldDbVersion, int newDbVersion)
	{
		List<LeBrowserMainPageTable$HomeGridItem> removeList = new ArrayList<LeBrowserMainPageTable$HomeGridItem>();
		List<LeBrowserMainPageTable$HomeGridItem> updateList = new ArrayList<LeBrowserMainPageTable$HomeGridItem>();
		//解析配置文件
		parseItemsFromXml(removeList, updateList, oldDbVersion, newDbVersion);
		updateItems(db, updateList);
		markDeleted(db, removeList);
	}

	/**
	 * 解析版本位于 [oldDbVersion, newDbVersion) 的 page，
	 * icon_type 为 10 的 item 放入 removeList，为 11 的放入 insertList
	 */
	private void parseItemsFromXml(List removeList, List insertList, int oldDbVersion, int newDbVersion){
		String NODE_PAGE = "page";
		String NODE_ITEM = "item";
		InputStreamReader inputStreamReader = null;
		String nodeName = "";
		try {
			inputStreamReader = new InputStreamReader(context.getResources().openRawResource(2131099650));
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStreamReader);
			int eventType = xmlPullParser.getEventType();
			String attributeValue;
			boolean inUseSection = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// 开始元素事件
					nodeName = xmlPullParser.getName();
					if (nodeName.equals(NODE_PAGE)) {
						// Only the first attribute of a page is examined; a version attribute in
						// any other position leaves the page unselected.
						attributeValue = xmlPullParser.getAttributeValue(0);
						String attributeName = xmlPullParser.getAttributeName(0);
						//只有版本位于 [oldDbVersion, newDbVersion) 区间内的数据才需要更新
						if (attributeName.equals("version")) {
							// A non-numeric version throws here and ends parsing through the catch
							// below; items gathered so far stay in the lists and are still
							// applied.
							int xmlVersion = Integer.valueOf(attributeValue);
							if (xmlVersion >= oldDbVersion && xmlVersion < newDbVersion) {
								inUseSection = true;
							}
						}
					}

					// inUseSection stays set until the closing page tag, so items nested at any
					// depth inside a selected page are collected.
					if (nodeName.equals(NODE_ITEM) && inUseSection) {
						LeBrowserMainPageTable$HomeGridItem item = new LeBrowserMainPageTable$HomeGridItem(this);
						int attributeCount = xmlPullParser.getAttributeCount();
						for (int i = 0; i < attributeCount; i++) {
							String attrName = xmlPullParser.getAttributeName(i);
							attributeValue = xmlPullParser.getAttributeValue(i);
							if(attrName.equals("icon_id")){
								//一般文件配置都是字符串，此处将字符串转化为long类型
								item.iconId = Long.valueOf(attributeValue);
							} else if(attrName.equals("icon_type")){
								//一般文件配置都是字符串，此处将字符串转化为long类型
								item.iconType = Long.valueOf(attributeValue);
							} else if(attrName.equals("type")){
								//一般文件配置都是字符串，此处将字符串转化为int类型
								item.itemType = Integer.valueOf(attributeValue);
							} else if(attrName.equals("title")){
								item.title = attributeValue;
							} else if(attrName.equals("url")){
								item.url = LeSQLiteUtils.normalizeUrl(attributeValue);
							} else if(attrName.equals("src")){
								item.src = attributeValue;
							} else if(attrName.equals("icon_property")){
								// 十六进制，跳过前两个字符（0x）
								item.property = (int)Long.parseLong(attributeValue.substring(2), 16);
							} else if(attrName.equals("color")){
								item.color = (int)Long.parseLong(attributeValue);
								Logger.debug("dev:" + Integer.toHexString(item.color));
							}
						}
						//注意，此处得到，同一类型的，可能不仅仅只有一条数据
						if(item.iconType == 10L){
							removeList.add(item);
						} else if(item.iconType == 11L){
							insertList.add(item);
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xmlPullParser.getName().equals(NODE_PAGE)) {
						inUseSection = false;
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception ex) {
			// Any failure stops reading, but the caller still applies whatever was collected.
			Logger.error(ex);
		}finally{
			if(inputStreamReader != null){
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
	}

	/**
	 * 读取默认首页配置，嵌套在 item 内的 item 作为外层 item 的子项
	 */
	private List loadDefaultItems()
	{
		final String NODE_ITEM = "item";
		List result = new ArrayList();
		// Stack of currently open item elements: the outer folder at index 0 and a nested item at
		// index 1.
		List inList = new ArrayList(4);
		InputStreamReader inputStreamReader = null;
		try
		{
			inputStreamReader = new InputStreamReader(this.context.getResources().openRawResource(2131099649));
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStreamReader);
			String attributeValue = null;

			for (int j = xmlPullParser.getEventType(); j != XmlPullParser.END_DOCUMENT; j = xmlPullParser.next())
			{
				if (j == XmlPullParser.START_TAG)
				{
					if (xmlPullParser.getName().equals(NODE_ITEM))
					{
						LeBrowserMainPageTable$HomeGridItem outHomeGridItem = new LeBrowserMainPageTable$HomeGridItem(this);
						int itemCount = xmlPullParser.getAttributeCount();
						for (int l = 0; l < itemCount; l++)
						{
							String attrName = xmlPullParser.getAttributeName(l);
							attributeValue = xmlPullParser.getAttributeValue(l);
							if (attrName.equals("icon_id")){
								outHomeGridItem.iconId = Long.valueOf(attributeValue);
								// Creation and access times are stamped only for items that have
								// an icon_id attribute; others keep -1, so toContentValues omits
								// them.
								outHomeGridItem.createTime = System.currentTimeMillis();
								outHomeGridItem.accessDate = outHomeGridItem.createTime;
							} else if (attrName.equals("icon_type"))
								//一般文件配置都是字符串，此处将字符串转化为long类型
								outHomeGridItem.iconType = Long.valueOf(attributeValue);
							else if (attrName.equals("type"))
								//一般文件配置都是字符串，此处将字符串转化为int类型
								outHomeGridItem.itemType = Integer.valueOf(attributeValue);
							else if (attrName.equals("icon_property"))
								// 十六进制，跳过前两个字符（0x）
								outHomeGridItem.property = (int)Long.parseLong(attributeValue.substring(2), 16);
							else if (attrName.equals("title"))
								outHomeGridItem.title = attributeValue;
							else if (attrName.equals("url"))
								outHomeGridItem.url = LeSQLiteUtils.normalizeUrl(attributeValue);
							else if (attrName.equals("src"))
								outHomeGridItem.src = attributeValue;
							else if (attrName.equals("color"))
								outHomeGridItem.color = (int)Long.parseLong(attributeValue);
						}
						inList.add(outHomeGridItem);

						continue;
					}
				}
				else if (j == XmlPullParser.END_TAG &&
						xmlPullParser.getName().equals(NODE_ITEM))
				{
					// On each closing item tag, a single open item is top-level and moves to
					// result. With two open, the inner one is attached as a child of the outer
					// one. For example, with A containing B, B closes while two are open and joins
					// A, then A closes alone and goes to result.
					int k = inList.size();
					if (k == 1)
					{
						result.add((LeBrowserMainPageTable$HomeGridItem) inList.remove(0));
					}
					else if (k == 2)
					{
						LeBrowserMainPageTable$HomeGridItem removeHomeGridItem = (LeBrowserMainPageTable$HomeGridItem)inList.remove(1);
						LeBrowserMainPageTable$HomeGridItem fromInGridItem = (LeBrowserMainPageTable$HomeGridItem)inList.get(0);
						fromInGridItem.addChild(removeHomeGridItem);
					}
				}

			}
		} catch (Exception e){
			// On a parse error, the items completed so far are still returned.
			Logger.error(e);
		} finally{
			if(inputStreamReader != null){
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
		return result;
	}

	private void initDefaults(SQLiteDatabase db)
	{
		// An empty holder whose children receive only the missing items. If nothing is missing,
		// children stays null and insertItems writes nothing.
		LeBrowserMainPageTable$HomeGridItem dbHomeGridItem = new LeBrowserMainPageTable$HomeGridItem(this);
		List inList = loadDefaultItems();
		LeCustomManager.getInstance().adjustHomeGridItem(inList);
		addMissingItems(db, dbHomeGridItem, inList);
		// Missing items are written at the top level (parent 0), with folders recursing to their
		// own rows.
		insertItems(db, dbHomeGridItem.children, 0L);
	}
}
