/*
 * Keeps a tree of items in the SQLite table mainpage. Each row names its parent row (0 at the
 * root), rows of type 0 are handled as folders that hold children, and a long position orders
 * siblings in ascending order. Public methods run their queries directly on the caller's thread
 * against the one writable database the singleton opens. The numbered operations of
 * MainPageCallback are instead queued through MainPageHandler, which is how position renumbering
 * is scheduled. Siblings are spaced a million apart so inserts and moves can take midpoints or
 * halves; deletion only sets the deleted flag and an updated code, and the listing queries skip
 * deleted rows.
 */
package com.lenovo.browser.home.right.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;
import android.util.LongSparseArray;

import com.lenovo.browser.appstore.AppEntry;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

import java.util.List;
import java.util.Set;

import unnamed.AppDatabase;
import unnamed.AsyncDbHandler;
import unnamed.MessageListener;
import unnamed.WebUtils;

public final class MainPageManager {

	/**
	 * Gap between consecutive sibling positions. Appends add it to the last position, and
	 * renumbering lays children out at 1,000,000, 2,000,000, 3,000,000 and so on, leaving room for
	 * repeated midpoint and halving inserts.
	 */
	private static final int INITIAL_POSITION_INCREMENT = 1000000;

	/**
	 * Lower bound for a newly computed insert position; when insertOrUpdatePage or insertEntry
	 * picks one below it, the parent's children are renumbered. Prepending to a parent whose first
	 * child sits at 1,000,000 halves the position each time, so the sixteenth such prepend gives
	 * 1000000 >> 16 = 15 and triggers it.
	 */
	private static final int MINIMAL_POSITION = 16;

	/**
	 * Value written to icon_id when upsertPage inserts a row through its shorter overload; updates
	 * never change icon_id.
	 */
	private static final int DEFAULT_ICON_ID = 0;

	/**
	 * Created lazily in getInstance under the class lock; it is assigned either by a main-thread
	 * call or by the task posted to the UI thread.
	 */
	private static MainPageManager instance;

	/**
	 * Queue that runs MainPageCallback operations against the same database this manager also
	 * writes to directly.
	 */
	private MainPageHandler handler = null;

	private SQLiteDatabase database = null;

	/**
	 * Single dispatcher shared by every queued operation; postReorder hands it to the handler with
	 * each message.
	 */
	private MainPageCallback callback = null;

	/**
	 * Carries one queued operation. The what field selects the branch in MainPageCallback.execute
	 * and item supplies its arguments. When listener is set, it is told once execute has run and
	 * again when onCustomComplete is reached.
	 */
	private final class MainPageMessage {
		public int what;

		public HomeItemData item;

		public MessageListener listener;

		public Message message;
	}

	public class MainPageHandler extends AsyncDbHandler {

		public MainPageHandler(SQLiteDatabase db) {
			super(db);
		}

		/**
		 * Puts the operation's result into the listener's message, if there is one, before calling
		 * onMessageStop. A null cookie, or a cookie without a listener, is ignored.
		 */
		@Override
		protected void onCustomComplete(int task, Object cookie, Object result) {
			MainPageMessage msgObj = (MainPageMessage) cookie;
			if (msgObj != null && msgObj.listener != null) {
				if (msgObj.message != null) {
					msgObj.message.obj = result;
				}
				msgObj.listener.onMessageStop(msgObj.message);
			}
		}
	}

	/**
	 * Runs the operation named by a MainPageMessage's what code against the database passed in and
	 * always returns null. A null param does nothing, and an unknown code goes straight to the
	 * listener.
	 */
	public class MainPageCallback implements AsyncDbHandler.CustomOperation {

		@Override
		public Object execute(SQLiteDatabase db, Object param) {
			if (param == null) {
				return null;
			}

			MainPageMessage msgObj = (MainPageMessage) param;
			HomeItemData item = msgObj.item;
			// For every listed code the item must be set, because its getters are called without a
			// null check.
			switch (msgObj.what) {
			case 1001:
				// Code 1001 is the one postReorder queues; only the item's parent is used.
				renumberChildren(db, item.getParent());
				break;

			case 101:
				// The item's type is passed as insertEntry's pos argument, so a type of 2 appends
				// the folder after the last child and any other value puts it before the first.
				insertEntry(db, item.getParent(), item.getTitle(), item.getSrc(),
						item.getType());
				break;

			case 102:
				// The row type is fixed at 1 and the item's type goes in as posMode, so 2 appends
				// and any other value prepends; code 103 makes the same call.
				insertOrUpdatePage(db, 1, item.getParent(),
						item.getTitle(), item.getUrl(),
						item.getSrc(), item.getLocalSrc(), item.getMetadata(),
						item.getColor(), item.getType(), item.getGivMax(),
						item.getGivMin());
				break;

			case 103:
				insertOrUpdatePage(db, 1,
						item.getParent(), item.getTitle(),
						item.getUrl(), item.getSrc(),
						item.getLocalSrc(), item.getMetadata(), item.getColor(),
						item.getType(), item.getGivMax(),
						item.getGivMin());
				break;

			case 201:
				// Marks the item and its subtree deleted, or every row in the table when the id is
				// 0.
				deleteTree(db, item.getId());
				break;
			case 202:
				// Marks only the item's live descendants deleted; the row itself keeps its flag,
				// because wipeOut updates children of the id rather than the id.
				deleteItemNow(db, item.getId());
				break;
			case 203:
				// Marks just this row deleted with updated set to 1, leaving its children as they
				// are.
				touchItem(db, item.getId());
				break;
			case 301:
				// Moves the item to the parent given in the item. The null title and url and the
				// position of -1 keep the stored values.
				updateItem(db, item.getId(),
						item.getParent(), null, null, -1);
				break;
			case 302:
				// The item's parent and position fields are reused as the two sibling ids that
				// adjustPosition places the row between.
				adjustPosition(db, item.getId(),
						item.getParent(), item.getPosition());
				break;
			case 303:
				// Adds one to the visit count and stamps access_date with the current time.
				recordVisit(db, item.getId(),
						System.currentTimeMillis());
				break;
			// create folder by title name
			case 304:
				// Builds a folder with the item's title under the same parent, copies the
				// original's live children into it, and marks the original tree deleted.
				restoreItem(db, item.getId(), item.getTitle());
				break;
			case 305:
				// Edits parent, title and url together while keeping the position; see updateItem
				// for how a changed parent or url produces a different row.
				updateItem(db, item.getId(),
						item.getParent(), item.getTitle(),
						item.getUrl(), -1);
				break;
			}
			// The listener hears onMessageStart only after the operation above has finished, with
			// the message's obj cleared.
			if (msgObj.listener != null) {
				if (msgObj.message != null) {
					msgObj.message.obj = null;
				}
				msgObj.listener.onMessageStart(msgObj.message);
			}
			return null;
		}
	}

	/**
	 * Opens the writable database through AppDatabase and binds the handler and the single
	 * callback to it; every later operation uses this same database.
	 */
	private MainPageManager() {
		database = AppDatabase.getWritableDatabaseWhenReady();
		handler = new MainPageHandler(database);
		callback = new MainPageCallback();
	}

	/**
	 * Returns the first live child of parentId that is not type 0 and whose url equals url or its
	 * WebUtils.toggleTrailingSlash form, or null when none match. The url is bound as a selection
	 * argument, while parentId is concatenated into the clause.
	 */
	private HomeItemData findChildrenForFolderByUrl(SQLiteDatabase db,
			long parentId, String url) {
		Cursor cursor = db.query("mainpage", null,
				"parent=" + parentId + " AND deleted=0 AND (url=? OR url=?) AND type!=0",
				new String[] { url, WebUtils.toggleTrailingSlash(url) }, null, null,
				null);
		return readItem(cursor);
	}

	/**
	 * On the main looper the instance is created once and cached. On any other thread, the cached
	 * instance is instead created by a task posted to the UI thread, and a Looper is prepared for
	 * the calling thread if it has none. The caller then receives a separate new manager that is
	 * not stored.
	 */
	public static synchronized MainPageManager getInstance() {
		if (instance == null) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				SafeRunnable task = new SafeRunnable() {

					@Override
					public void runSafely() {
						instance = new MainPageManager();
					}
				};
				LeControlCenter.getInstance().postToUiThread(task);
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				return new MainPageManager();
			}
			instance = new MainPageManager();
		}
		return instance;
	}

	/**
	 * Appends the parent's live children to out in ascending position order; nothing is added when
	 * out is null.
	 */
	public void getChildren(long parentId, List<HomeItem> out) {
		readItemsInto(database, parentId, out);
	}

	/**
	 * Adds an http scheme through WebUtils.ensureHttpScheme before the lookup. It then reports
	 * whether a live child of parentId that is not type 0 has that url, with or without the
	 * toggled trailing slash. SQLite row ids are positive, so the -1 not-found value gives false.
	 */
	public boolean hasUrl(long parentId, String url) {
		url = WebUtils.ensureHttpScheme(url);
		return findChildIdByUrl(database, parentId, url) > 0;
	}

	/**
	 * Treats a match as a duplicate only when it is not a preset item and is not the row being
	 * edited, given as neExceptId. Only the first matching row returned by the query is checked.
	 */
	public boolean hasDuplicateUrl(long parentId, String url, long neExceptId) {
		url = WebUtils.ensureHttpScheme(url);
		HomeItemData itemData = findChildrenForFolderByUrl(database, parentId,
				url);
		if (itemData == null) {
			return false;
		} else if (itemData.isPreset()) {
			return false;
		}
		return itemData.getId() != neExceptId;
	}

	/**
	 * Writes imageId into src of every row whose url equals the normalized url exactly, in any
	 * folder and whether deleted or not; the trailing-slash variant is not matched. Does nothing
	 * when the database is null.
	 */
	public void updateSourceByUrl(String url, String imageId) {
		if (database == null)
			return;
		url = WebUtils.ensureHttpScheme(url);
		ContentValues values = new ContentValues();
		values.put("src", imageId);
		database.update("mainpage", values, "url=?", new String[] { String.valueOf(url) });
	}

	/**
	 * Lists live root children whose src begins with AppEntry.imageDir, in position order. The
	 * directory string is put into the LIKE pattern as is, so any % or _ in it also acts as a
	 * wildcard.
	 */
	public void loadAppStoreItems(List<HomeItem> out) {
		Cursor cursor = database.query("mainpage", null,
				"parent=0 AND deleted=0 AND src LIKE '"
						+ AppEntry.imageDir + "%'",
				null, null, null, "position ASC ");
		readItemsInto(cursor, out);
	}

	/**
	 * Lists the live children of the root, parent 0, in position order.
	 */
	public void loadRootItems(List<HomeItem> outResult) {
		Cursor cursor = database.query("mainpage", null,
				"parent=0 AND deleted=0", null, null,
				null, "position ASC ");
		readItemsInto(cursor, outResult);
	}

	/**
	 * Marks only this row deleted and leaves its children alone; removeItem is the variant that
	 * also takes the subtree.
	 */
	public void deleteItem(long id) {
		touchItem(database, id);
	}

	/**
	 * Marks the row and every live descendant deleted; an id of 0 marks every row in the table
	 * instead.
	 */
	public void removeItem(long id) {
		deleteTree(database, id);
	}

	/**
	 * Appends a page of type 1 after the parent's last live child, or updates the row under that
	 * parent that already holds the url. Returns the row id, or -1 if the write failed.
	 */
	public long addPage(long parentId, String title,
			String url, int color) {
		url = WebUtils.ensureHttpScheme(url);
		return insertOrUpdatePage(database, 1,
				parentId, title, url, null, null,
				null, color, 2, null, null);
	}

	/**
	 * Same as addPage but also stores src and local_src; a null for either leaves an existing
	 * row's value as it was.
	 */
	public long addPageWithSource(long parentId, String title,
			String url, int color, String src,
			String local_src) {
		url = WebUtils.ensureHttpScheme(url);
		return insertOrUpdatePage(database, 1,
				parentId, title, url, src,
				local_src, null, color, 2, null, null);
	}

	/**
	 * Normalizes the url and hands off to updateItem with position -1, so the current position is
	 * kept unless the parent changes.
	 */
	public void updateTitleAndUrl(long id, long parentId, String title,
			String url) {
		url = WebUtils.ensureHttpScheme(url);
		updateItem(database, id, parentId, title,
				url, -1);
	}

	/**
	 * Places id right after prevId, midway between prevId and its next sibling, in prevId's
	 * folder.
	 */
	public void moveItemBefore(long id, long prevId) {
		moveBeforeSibling(database, id, prevId);
	}

	/**
	 * Places id just before nextId, midway between nextId and the sibling below it, in nextId's
	 * folder.
	 */
	public void moveItemAfter(long id, long nextId) {
		moveAfterSibling(database, id, nextId);
	}

	/**
	 * Inserts a page under the given parent, or updates the page there with
	 * the same url. A posMode of 2 appends it after the last child, any other
	 * value places it before the first child.
	 */
	private long insertOrUpdatePage(SQLiteDatabase db, int type,
			long parentId, String title, String url, String src,
			String local_src, String metadata, int color, int posMode,
			String givMax, String givMin) {

		// The position is read before the transaction begins. For children at 1,000,000 and
		// 2,000,000, posMode 2 gives 3,000,000 and any other value gives 500,000.
		long newPos;
		if (posMode == 2) {
			newPos = getNextChildPosition(db, parentId);
		} else {
			newPos = getFirstChildPosition(db, parentId);
		}

		long id = -1;
		long currentMs = System.currentTimeMillis();
		// The upsert runs in its own transaction. Any exception is logged, rolls the write back,
		// and turns the return value into -1.
		db.beginTransaction();
		try {
			id = upsertPage(db, type, parentId, title, url,
					src, local_src, metadata, color, newPos,
					currentMs, 0, givMax, givMin);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
			id = -1;
		} finally {
			db.endTransaction();
		}
		// check for running out of position increment and renumber
		// if necessary
		if (newPos < MINIMAL_POSITION) {
			// Renumbering is queued rather than done here, and it is queued even when the upsert
			// failed.
			postReorder(parentId);
		}
		return id;
	}

	/**
	 * Forwards to the full overload with DEFAULT_ICON_ID, which is written only when a new row is
	 * inserted.
	 */
	private long upsertPage(final SQLiteDatabase db, final int type,
			final long parentId, String title, String url, String src,
			String local_src, String metadata, int color, long pos,
			long currentMs, final int newStatus, String givMax, String givMin) {

		return upsertPage(db, type, parentId, title, url,
				src, local_src, metadata, color, pos,
				currentMs, newStatus, givMax, givMin, DEFAULT_ICON_ID);
	}

	/**
	 * Matches an existing row by parentId and url, counting deleted rows too, so re-adding a
	 * deleted page revives that row with deleted set to newStatus. A null title, src, local_src,
	 * metadata, giv_max or giv_min leaves the existing value. Color, type, position, both
	 * timestamps, deleted and updated are always overwritten. Only an insert sets url, parent and
	 * icon_id, so a matched row keeps its own url spelling. Returns the row id, or the -1 that
	 * insert gives on failure.
	 */
	private long upsertPage(final SQLiteDatabase db, final int type,
			final long parentId, String title, String url, String src,
			String local_src, String metadata, int color, long pos,
			long currentMs, final int newStatus, String givMax,
			String givMin, long iconId) {

		// Insert or update the entry.
		ContentValues values = new ContentValues();
		if (title != null) {
			values.put("title", title);
		}

		if (src != null) {
			values.put("src", src);
		}
		if (local_src != null) {
			values.put("local_src", local_src);
		}
		if (metadata != null) {
			values.put("metadata", metadata);
		}
		if (givMax != null) {
			values.put("giv_max", givMax);
		}
		if (givMin != null) {
			values.put("giv_min", givMin);
		}
		values.put("color", color);
		values.put("type", type);
		values.put("position", pos);
		values.put("create_time", currentMs);
		values.put("access_date", currentMs);
		values.put("deleted", newStatus);
		values.put("updated", 3);
		long id = findChildIdByAnyUrl(db, parentId, url);
		if (id > 0) {
			db.update("mainpage", values,
					"_id=" + id, null);
		} else {

			values.put("icon_id", iconId);
			values.put("url", url);

			values.put("parent", parentId);

			id = db.insert("mainpage", null, values);
		}

		return id;
	}

	/**
	 * Like findChildIdByUrl but without the deleted=0 filter, so deleted rows also match; returns
	 * the first _id found, or -1.
	 */
	private long findChildIdByAnyUrl(SQLiteDatabase db, long parentId,
			String url) {
		Cursor cursor = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parentId + " AND (url=? OR url=?) AND type!=0",
				new String[] { url, WebUtils.toggleTrailingSlash(url) }, null,
				null, null);
		long res = -1;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				res = cursor.getLong(0);
			}
			cursor.close();
		}
		return res;
	}

	/**
	 * Returns the _id of the first live child of parentId that is not type 0 and whose url matches
	 * either spelling, or -1; hasUrl relies on the -1.
	 */
	private long findChildIdByUrl(SQLiteDatabase db, long parentId, String url) {
		Cursor cursor = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parentId + " AND deleted=0 AND (url=? OR url=?) AND type!=0",
				new String[] { url, WebUtils.toggleTrailingSlash(url) }, null,
				null, null);
		long res = -1;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				res = cursor.getLong(0);
			}
			cursor.close();
		}
		return res;
	}

	/**
	 * Creates or revives a type 0 row titled title under parentId. The pos argument picks
	 * placement the way posMode does in insertOrUpdatePage: 2 appends, any other value halves the
	 * first child's position. Failures are logged and return -1, and a position below 16 queues a
	 * renumber.
	 */
	private long insertEntry(SQLiteDatabase db, long parentId, String title,
			String src, int pos) {
		long newPos;
		if (pos == 2) {
			newPos = getNextChildPosition(db, parentId);
		} else {
			newPos = getFirstChildPosition(db, parentId);
		}
		long id = -1;
		long currentMs = System.currentTimeMillis();
		db.beginTransaction();
		try {
			id = upsertEntry(db, parentId, title, src, newPos,
					currentMs, 0);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
			id = -1;
		} finally {
			db.endTransaction();
		}
		// check for running out of position increment and renumber
		// if necessary
		if (newPos < MINIMAL_POSITION) {
			postReorder(parentId);
		}
		return id;
	}

	/**
	 * Matches a type 0 row under parentId by exact title, deleted or not. A match is always
	 * revived with deleted 0 whatever newStatus says, while a new row gets type 0, the title, the
	 * parent and newStatus. A null src leaves an existing src untouched.
	 */
	private long upsertEntry(SQLiteDatabase db, long parentId, String title,
			String src, long pos, long currentMs, int newStatus) {
		ContentValues values = new ContentValues();
		if (src != null) {
			values.put("src", src);
		}
		values.put("position", pos);
		values.put("create_time", currentMs);
		values.put("access_date", currentMs);
		values.put("deleted", newStatus);
		values.put("updated", 3);
		long id = findFolderIdByTitle(db, parentId, title);
		if (id > 0) {
			// update
			values.put("deleted", 0);
			db.update("mainpage", values,
					"_id=" + id, null);
		} else {
			// insert
			values.put("type", 0);
			values.put("title", title);
			values.put("parent", parentId);
			id = db.insert("mainpage", null, values);
		}
		return id;
	}

	/**
	 * Finds a folder under the given parent by its title.
	 * 
	 * @param db
	 * @param parentId
	 *            The parent Id of the folder
	 * @return found folder Id, -1 if not found
	 */
	private long findFolderIdByTitle(SQLiteDatabase db, long parentId,
			String title) {
		// Deleted folders match too, which is how upsertEntry revives them; when several folders
		// share the title, the first row returned is used.
		Cursor cursor = db.query(
				"mainpage",
				new String[] { "_id" },
				"parent=" + parentId + " AND type=0 AND title=?",
				new String[] { title }, null, null, null);
		long res = -1;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				res = cursor.getLong(0);
			}
			cursor.close();
		}
		return res;
	}

	/**
	 * Does nothing if id has no row. If parentId is 0 or more and differs from the current parent,
	 * the row is copied after the new parent's last live child and the old row is marked deleted.
	 * Otherwise a changed url goes through upsertPage in the same parent, and the old row is
	 * marked deleted if that yields a different id. With parent and url unchanged, only title and
	 * position are written in place. Failures are logged and rolled back.
	 */
	private void updateItem(SQLiteDatabase db, long id,
			long parentId, String title, String url, long pos) {
		HomeItemData item = findItemById(db, id);
		if (item == null) {
			return;
		}
		db.beginTransaction();
		try {
			long dirtyParentId = item.getParent();
			long currentMs = System.currentTimeMillis();

			// to update a bookmark
			String newTitle = item.getTitle();
			// A null or unchanged title keeps the stored one.
			if (title != null && !title.equals(newTitle)) {
				newTitle = title;
			}
			String newUrl = item.getUrl();
			boolean newUrlChanged = false;
			if (url != null && !url.equals(newUrl)) {
				newUrl = url;
				newUrlChanged = true;
			}
			// A pos of 0 or less keeps the stored position; callers here pass -1.
			long newPosition = item.getPosition();
			if (pos > 0) {
				newPosition = pos;
			}
			// A negative parentId means keep the current parent.
			if (parentId >= 0 && parentId != dirtyParentId) {
				newPosition = getNextChildPosition(db, parentId);
				upsertPage(db, item.getType(), parentId, newTitle,
						newUrl, item.getSrc(),
						item.getLocalSrc(), item.getMetadata(),
						item.getColor(), newPosition,
						currentMs, 0, null, null);
				// markDeleted flags only the old row, not the rows beneath it.
				markDeleted(db, id, currentMs);
			} else if (newUrlChanged) {
				long newId = upsertPage(db, item.getType(), dirtyParentId, newTitle,
						newUrl, item.getSrc(),
						item.getLocalSrc(), item.getMetadata(),
						item.getColor(), newPosition,
						currentMs, 0, null, null);
				if (newId != id) {
					// touchItem opens a transaction nested in this one, so whether it commits is
					// decided by the outer endTransaction.
					touchItem(db, id);
				}
			} else {
				// This branch writes updated 2 and leaves the timestamps unchanged.
				ContentValues values = new ContentValues();
				values.put("title", newTitle);
				values.put("updated", 2);
				values.put("position", newPosition);
				db.update("mainpage", values,
						"_id=" + id, null);
			}

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Marks the specified entry as deleted.
	 * 
	 * @param db
	 * @param id
	 *            The ID of the item to delete.
	 */
	private void touchItem(SQLiteDatabase db, long id) {
		// The row gets deleted 1 and updated 1 and its children are untouched; errors are logged
		// and rolled back.
		db.beginTransaction();
		try {
			long timeMs = System.currentTimeMillis();
			markDeleted(db, id, timeMs);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Passes id to wipeOut as a parent, so every live descendant of id is marked deleted while the
	 * row with this id keeps its own flag.
	 */
	private void deleteItemNow(SQLiteDatabase db, long id) {
		db.beginTransaction();
		try {
			long timeMs = System.currentTimeMillis();
			wipeOut(db, id, timeMs);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The original must exist: a missing row leaves the item null, the body throws, and the error
	 * is logged and rolled back. The new folder takes the original's parent and position and is
	 * matched by title, so an existing folder of that title there is reused. Children are appended
	 * after whatever that folder already holds. The original row and its descendants are then
	 * marked deleted, all in one transaction.
	 */
	private void restoreItem(SQLiteDatabase db, long id, String title) {
		db.beginTransaction();
		try {
			HomeItemData item = loadItemWithChildren(
					db, id);
			long timeMs = System.currentTimeMillis();
			long newFolderId = upsertEntry(db, item.getParent(), title,
					null, item.getPosition(), timeMs, 0);
			copyChildrenInto(db, newFolderId, item.getChildren(),
					timeMs);
			markDeletedTree(db, item.getId(), timeMs);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Copies the given items, folders with their children, into the folder
	 * parentId, appending them after its last child.
	 */
	private void copyChildrenInto(SQLiteDatabase db, long parentId,
			List<?> children, long currentMs) {
		// Each copied child advances the position by 1,000,000 from the target's next free
		// position, so an empty target gets 1,000,000, 2,000,000 and so on. Folders are re-created
		// with upsertEntry and recursed into with their own children. Other rows go through
		// upsertPage, which merges with any row in the target holding the same url.
		if (children != null) {
			long pos = getNextChildPosition(db, parentId);
			int size = children.size();
			for (int i = 0; i < size; i++) {
				HomeItemData child = (HomeItemData) children.get(i);
				if (child.getType() == 0) {
					long folderId = upsertEntry(db, parentId, child.getTitle(),
							child.getSrc(), pos, currentMs, child.getDeleted());
					pos += INITIAL_POSITION_INCREMENT;
					copyChildrenInto(db, folderId, child.getChildren(), currentMs);
				} else {
					upsertPage(db, child.getType(), parentId, child.getTitle(),
							child.getUrl(), child.getSrc(), child.getLocalSrc(),
							child.getMetadata(), child.getColor(), pos, currentMs,
							child.getDeleted(), child.getGivMax(), child.getGivMin());
					pos += INITIAL_POSITION_INCREMENT;
				}
			}
		}
	}

	/**
	 * Marks everything as deleted when id is 0, otherwise the item and its
	 * whole subtree.
	 */
	private void deleteTree(SQLiteDatabase db, long id) {
		db.beginTransaction();
		try {
			long timeMs = System.currentTimeMillis();
			if (id == 0) {
				// Id 0 is treated as the root, and clearing it updates every row of the table, not
				// just the root's children.
				clearMainPageDelete(db, timeMs);
			} else {
				markDeletedTree(db, id, timeMs);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Flags every row of mainpage deleted with updated 2, since the update has no where clause.
	 */
	private void clearMainPageDelete(SQLiteDatabase db, long currentTimeMillis) {
		ContentValues values = new ContentValues();
		values.put("access_date", currentTimeMillis);
		values.put("deleted", 1);
		values.put("updated", 2);
		db.update("mainpage", values, null, null);
	}

	/**
	 * Applies the id-to-position pairs and then flags the ids in the set deleted, all in one
	 * transaction. It does not catch exceptions, so an error rolls everything back and reaches the
	 * caller.
	 */
	public void batchUpdatePositions(LongSparseArray<Long> positionMap, Set<Long> ids) {
		batchUpdateRecords(database, positionMap, ids);
	}

	/**
	 * Hands renumbering to the handler as operation 1001, with only the parent set and no
	 * listener, instead of running it inside the caller's transaction.
	 */
	private void postReorder(long parentId) {
		HomeItemData item = new HomeItemData();
		item.setParent(parentId);
		MainPageMessage msgObject = new MainPageMessage();
		msgObject.item = item;
		msgObject.listener = null;
		msgObject.what = 1001;
		msgObject.message = null;
		handler.asyncCustom(1001, null, callback, msgObject);
	}

	/**
	 * Looks up prevId's row and its next sibling by position, then moves id into prevId's parent
	 * at their midpoint. With prev at 2,000,000 and next at 3,000,000 it gets 2,500,000; with no
	 * next sibling it gets prev plus 1,000,000. A missing prevId changes nothing.
	 */
	private void moveBeforeSibling(SQLiteDatabase db, long id, long prevId) {
		db.beginTransaction();
		try {
			HomeItemData prev = findItemById(db, prevId);
			if (prev != null) {
				long prevPos = prev.getPosition();
				HomeItemData next = findNextSibling(db, prev
						.getParent(), prev.getPosition());
				long next_pos;
				if (next == null) {
					next_pos = prevPos + INITIAL_POSITION_INCREMENT;
				} else {
					next_pos = prevPos + next.getPosition();
					next_pos = next_pos >> 1;
				}
				setParentAndPosition(db, id, prev.getParent(),
						next_pos);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Moves id into sbId's folder at the midpoint between sbId and the sibling just below it. With
	 * that sibling at 2,000,000 and sbId at 3,000,000 it gets 2,500,000; with no lower sibling it
	 * gets half of sbId's position, 1,500,000 for 3,000,000. A missing sbId changes nothing.
	 */
	private void moveAfterSibling(SQLiteDatabase db, long id, long sbId) {
		db.beginTransaction();
		try {
			HomeItemData nextItem = findItemById(db, sbId);
			if (nextItem != null) {
				long pos = nextItem.getPosition();
				HomeItemData prev = findPrevSibling(db, nextItem
						.getParent(), nextItem.getPosition());
				long prev_pos;
				if (prev == null) {
					prev_pos = pos;
				} else {
					prev_pos = prev.getPosition();
					prev_pos = pos + prev_pos;
				}
				pos = prev_pos >> 1;

				setParentAndPosition(db, id, nextItem
						.getParent(), pos);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Used when only the following sibling is known: the row gets half of that sibling's position,
	 * 500,000 for a sibling at 1,000,000. The parent is not changed.
	 */
	private void moveToHalfOf(SQLiteDatabase db, long id, long sbId) {
		long next_pos = getPosition(db, sbId);
		long pos = next_pos >> 1;

		setPosition(db, id, pos);
	}

	/**
	 * Used when only the preceding sibling is known: the row goes 1,000,000 past it, staying in
	 * whatever parent it already has.
	 */
	private void moveAfterTarget(SQLiteDatabase db, long id, long sbId) {
		long prev_pos = getPosition(db, sbId);
		long pos = prev_pos + INITIAL_POSITION_INCREMENT;

		setPosition(db, id, pos);
	}

	/**
	 * Sets the row to the average of the two siblings' positions, 3,000,000 for siblings at
	 * 2,000,000 and 4,000,000.
	 */
	private void placeBetween(SQLiteDatabase db, long id, long sb_id_1,
			long sb_id_2) {
		long prev_pos = getPosition(db, sb_id_1);

		long next_pos = getPosition(db, sb_id_2);
		long pos = prev_pos + next_pos;

		pos = pos >> 1;

		setPosition(db, id, pos);
	}

	/**
	 * Chooses a placement from which sibling ids are positive: with both, between them; with only
	 * the first, after it; with only the second, before it; with neither, no change. Runs without
	 * a transaction of its own.
	 */
	private void adjustPosition(SQLiteDatabase db, long id, long sb_id_1,
			long sb_id_2) {

		if (sb_id_1 > 0 && sb_id_2 > 0) {
			placeBetween(db, id, sb_id_1, sb_id_2);
		} else if (sb_id_1 > 0) {
			moveAfterTarget(db, id, sb_id_1);
		} else if (sb_id_2 > 0) {
			moveToHalfOf(db, id, sb_id_2);
		}
	}

	/**
	 * Reads the row with this id whatever its deleted flag, or returns null; giv_max and giv_min
	 * are not read by readItem.
	 */
	private HomeItemData findItemById(SQLiteDatabase db, long id) {
		Cursor cursor = db.query("mainpage", null,
				"_id=" + id, null, null, null, null);
		return readItem(cursor);
	}

	/**
	 * Flags one row deleted with updated 1 and stamps access_date; the rows under it are
	 * untouched.
	 */
	private void markDeleted(SQLiteDatabase db, long id,
			long currentMs) {
		ContentValues values = new ContentValues();
		values.put("access_date", currentMs);
		values.put("deleted", 1);
		values.put("updated", 1);
		db.update("mainpage", values, "_id"
				+ "=" + id, null);
	}

	/**
	 * Flags the row with updated 2, then hands it to wipeOut so every live descendant is flagged
	 * too.
	 */
	private void markDeletedTree(SQLiteDatabase db, long id,
			long currentMs) {
		ContentValues values = new ContentValues();
		values.put("access_date", currentMs);
		values.put("deleted", 1);
		values.put("updated", 2);
		db.update("mainpage", values, "_id"
				+ "=" + id, null);
		wipeOut(db, id, currentMs);
	}

	/**
	 * Reads the current visit count first and writes count plus one, so a visit to a missing id is
	 * ignored. Runs without a transaction of its own.
	 */
	private void recordVisit(SQLiteDatabase db, long id,
			long timeMs) {
		HomeItemData item = findItemById(db, id);
		if (item == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("visits", item.getVisits() + 1);
		values.put("access_date", timeMs);
		db.update("mainpage", values, "_id"
				+ "=" + item.getId(), null);
	}

	/**
	 * Writes parent and position together with updated 2, which is how both sibling moves can
	 * carry a row into another folder.
	 */
	private void setParentAndPosition(SQLiteDatabase db, long id,
			long parentId, long pos) {
		ContentValues values = new ContentValues();
		values.put("parent", parentId);
		values.put("position", pos);
		values.put("updated", 2);
		db.update("mainpage", values, "_id"
				+ "=" + id, null);
	}

	/**
	 * Marks all children of parentId as deleted, descending into sub-folders.
	 */
	private void wipeOut(final SQLiteDatabase db, final long parentId,
			long currentMs) {
		// Descends into the live type 0 children before flagging, because the query selects only
		// folders with deleted=0. Flagging this level first would hide the sub-folders and leave
		// their contents live. The final update then covers every live direct child, folder or
		// not.
		Cursor cursor = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parentId + " AND type=0 AND deleted=0", null, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				wipeOut(db, id, currentMs);
			}
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("access_date", currentMs);
		values.put("deleted", 1);
		values.put("updated", 2);
		db.update("mainpage", values, "parent"
				+ "=" + parentId + " AND deleted=0",
				null);
	}

	/**
	 * Find next sibling in table mainpage
	 */
	private HomeItemData findNextSibling(SQLiteDatabase db, long parentId, long pos) {
		// Returns the first row under parentId with a larger position, deleted rows included, or
		// null.
		String whereClausesb = "parent=" + parentId + " "
				+ "AND position>" + pos;
		Cursor cursorsb = db.query("mainpage", null,
				whereClausesb, null, null, null, "position"
						+ " ASC  LIMIT 1");
		return readItem(cursorsb);
	}

	/**
	 * Mirror of findNextSibling: returns the row under parentId with the largest position below
	 * pos, deleted rows included, or null.
	 */
	private HomeItemData findPrevSibling(SQLiteDatabase db, long parentId, long pos) {
		String whereClauseSb = "parent=" + parentId + " "
				+ "AND position<" + pos;
		Cursor cursorsb = db.query("mainpage", null,
				whereClauseSb, null, null, null, "position"
						+ " DESC  LIMIT 1");
		return readItem(cursorsb);
	}

	/**
	 * renumber the positions of the child
	 * 
	 * @param parentId
	 *            the parent folder's _id
	 */
	private void renumberChildren(SQLiteDatabase db, long parentId) {
		// Rewrites live children in their current order as 1,000,000, 2,000,000, 3,000,000 and so
		// on, one update per row and without a transaction. Deleted children keep their old
		// positions. Only operation 1001 from postReorder reaches this.
		Cursor cursor = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parentId + " AND deleted=0", null, null,
				null, "position ASC ");
		if (cursor != null) {
			ContentValues values = new ContentValues();
			long pos = INITIAL_POSITION_INCREMENT;
			while (cursor.moveToNext()) {
				values.put("position", pos);
				db.update("mainpage", values,
						"_id=" + cursor.getLong(0), null);
				pos += INITIAL_POSITION_INCREMENT;
			}
			cursor.close();
		}
	}

	/**
	 * Returns the stored position of id, deleted or not, or -1 when there is no such row.
	 */
	private long getPosition(SQLiteDatabase db, long id) {
		String[] projection = { "position" };
		long result = -1;
		Cursor cursor = db.query("mainpage", projection,
				"_id=" + id, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getLong(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Writes position with updated 2, leaving the parent unchanged.
	 */
	private void setPosition(SQLiteDatabase db, long id, long pos) {
		ContentValues values = new ContentValues();
		values.put("position", pos);
		values.put("updated", 2);
		db.update("mainpage", values, "_id"
				+ "=" + id, null);
	}

	/**
	 * Returns half of the smallest live child position so the new row sorts first, for example
	 * 500,000 when the first child is at 1,000,000. An empty parent gives 2,000,000 halved,
	 * 1,000,000, which is also where an append would start.
	 */
	private long getFirstChildPosition(SQLiteDatabase db, long parentId) {
		String[] projection = { "position" };
		long result = INITIAL_POSITION_INCREMENT * 2;
		Cursor cursor = db.query("mainpage", projection,
				"parent=" + parentId + " AND deleted=0", null, null,
				null, "position ASC LIMIT 1");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getLong(0);
			}
			cursor.close();
		}
		result = result >> 1;
		return result;
	}

	/**
	 * Returns the largest live child position plus 1,000,000, for example 4,000,000 after a child
	 * at 3,000,000, or 1,000,000 for an empty parent.
	 */
	private long getNextChildPosition(SQLiteDatabase db, long parentId) {
		String[] projection = { "position" };
		long result = INITIAL_POSITION_INCREMENT;
		Cursor cursor = db.query("mainpage", projection,
				"parent=" + parentId + " AND deleted=0", null, null,
				null, "position DESC LIMIT 1");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getLong(0);
				result += INITIAL_POSITION_INCREMENT;
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Loads the row and attaches its whole live subtree as children; a missing id makes the nested
	 * read throw on the null row.
	 */
	private HomeItemData loadItemWithChildren(SQLiteDatabase db, long rootId) {
		HomeItemData parentItem = findItemById(
				db, rootId);
		readItemsInto(db, parentItem);
		return parentItem;
	}

	/**
	 * Reads one level of live children, in position order, into the list as HomeItem objects.
	 */
	private void readItemsInto(SQLiteDatabase db, long parentId, List<HomeItem> rid) {
		Cursor cursor;
		cursor = db.query("mainpage", null,
				"parent=" + parentId + " AND deleted=0", null, null,
				null, "position ASC ");
		readItemsInto(cursor, rid);
	}

	/**
	 * Attaches each live child to item and fills type 0 children in the same way, so the result
	 * holds every live descendant, ordered by position at each level.
	 */
	private void readItemsInto(SQLiteDatabase db, HomeItemData item) {
		long parentId = item.getId();
		Cursor cursor;
		cursor = db.query("mainpage", null,
				"parent=" + parentId + " AND deleted=0", null, null,
				null, "position ASC ");
		HomeItemData[] ret = readItemArray(cursor);
		if (ret != null) {
			for (HomeItemData child : ret) {
				item.addChild(child);
				if (child.getType() == 0) {
					readItemsInto(db, child);
				}
			}
		}
	}

	private void batchUpdateRecords(SQLiteDatabase db, LongSparseArray<Long> positionMap,
			Set<Long> delList) {

		db.beginTransaction();
		try {
			// Each pair is written with setPosition, so updated becomes 2. The deleted ids then
			// get markDeleted, with updated 1 and one timestamp shared by all.
			for (int i = 0; i != positionMap.size(); i++) {
				long id = positionMap.keyAt(i);
				long pos = positionMap.valueAt(i).longValue();
				setPosition(db, id, pos);
			}

			long currentMs = System.currentTimeMillis();
			for (Long id : delList) {
				markDeleted(db, id.longValue(), currentMs);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Copies each row into a new HomeItem, including giv_max and giv_min, and appends it to the
	 * list. A null cursor or list returns at once. Errors are logged with their message only, and
	 * any items already added stay in the list.
	 */
	private void readItemsInto(Cursor cursor, List<HomeItem> to) {
		if (cursor == null) {
			return;
		}
		if (to == null) {
			return;
		}
		try {
			if (cursor.getCount() > 0) {
				int id_index = cursor.getColumnIndex("_id");
				int icon_id_index = cursor
						.getColumnIndex("icon_id");
				int type_index = cursor.getColumnIndex("type");
				int title_index = cursor
						.getColumnIndex("title");
				int url_index = cursor.getColumnIndex("url");
				int src_index = cursor.getColumnIndex("src");
				int local_src_index = cursor
						.getColumnIndex("local_src");
				int metadata_index = cursor
						.getColumnIndex("metadata");
				int visits_index = cursor
						.getColumnIndex("visits");
				int property_index = cursor
						.getColumnIndex("property");
				int color_index = cursor
						.getColumnIndex("color");
				int parent_index = cursor
						.getColumnIndex("parent");
				int position_index = cursor
						.getColumnIndex("position");
				int creation_date_index = cursor
						.getColumnIndex("create_time");
				int modification_date_index = cursor
						.getColumnIndex("access_date");
				int status_index = cursor
						.getColumnIndex("deleted");
				int updated_index = cursor
						.getColumnIndex("updated");
				int giv_max_index = cursor
						.getColumnIndex("giv_max");
				int giv_min_index = cursor
						.getColumnIndex("giv_min");
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							HomeItem item = new HomeItem();
							item.setId(cursor.getLong(id_index));
							item.setIconId(cursor.getLong(icon_id_index));
							item.setType(cursor.getInt(type_index));
							item.setTitle(cursor.getString(title_index));
							item.setUrl(cursor.getString(url_index));
							item.setSrc(cursor.getString(src_index));
							item.setLocalSrc(cursor
									.getString(local_src_index));
							item.setMetadata(cursor.getString(metadata_index));
							item.setVisits(cursor.getInt(visits_index));
							item.setProperty(cursor
									.getInt(property_index));
							item.setColor(cursor.getInt(color_index));
							item.setParent(cursor.getLong(parent_index));
							item.setPosition(cursor.getLong(position_index));
							item.setCreateTime(cursor.getLong(creation_date_index));
							item.setAccessDate(cursor.getLong(modification_date_index));
							int status = cursor.getInt(status_index);
							item.setDeleted(status);
							item.setUpdated(cursor.getInt(updated_index));
							item.setGivMax(cursor.getString(giv_max_index));
							item.setGivMin(cursor.getString(giv_min_index));
							to.add(item);
						} while (cursor.moveToNext());
					}
				}
			}
			cursor.close();
		} catch (Exception ex) {
			Logger.error("Main page query got an error: " + ex.getMessage());
		}
	}

	/**
	 * Builds an array sized to the row count, or returns null for a null or empty cursor. On an
	 * error the message is logged and whatever array was built so far is returned.
	 */
	private HomeItemData[] readItemArray(Cursor cursor) {
		HomeItemData[] result = null;
		if (cursor == null) {
			return result;
		}
		try {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				result = new HomeItemData[cursor.getCount()];
				int id_index = cursor.getColumnIndex("_id");
				int icon_id_index = cursor
						.getColumnIndex("icon_id");
				int type_index = cursor.getColumnIndex("type");
				int title_index = cursor
						.getColumnIndex("title");
				int url_index = cursor.getColumnIndex("url");
				int src_index = cursor.getColumnIndex("src");
				int local_src_index = cursor
						.getColumnIndex("local_src");
				int metadata_index = cursor
						.getColumnIndex("metadata");
				int visits_index = cursor
						.getColumnIndex("visits");
				int property_index = cursor
						.getColumnIndex("property");
				int color_index = cursor
						.getColumnIndex("color");
				int parent_index = cursor
						.getColumnIndex("parent");
				int position_index = cursor
						.getColumnIndex("position");
				int creation_date_index = cursor
						.getColumnIndex("create_time");
				int modification_date_index = cursor
						.getColumnIndex("access_date");
				int status_index = cursor
						.getColumnIndex("deleted");
				int updated_index = cursor
						.getColumnIndex("updated");
				int giv_min_index = cursor
						.getColumnIndex("giv_min");
				int giv_max_index = cursor
						.getColumnIndex("giv_max");
				int i = 0;
				do {
					result[i] = new HomeItemData();
					result[i].setId(cursor.getLong(id_index));
					result[i].setIconId(cursor.getLong(icon_id_index));
					result[i].setType(cursor.getInt(type_index));
					result[i].setTitle(cursor.getString(title_index));
					result[i].setUrl(cursor.getString(url_index));
					result[i].setSrc(cursor.getString(src_index));
					result[i].setLocalSrc(cursor
							.getString(local_src_index));
					result[i].setMetadata(cursor.getString(metadata_index));
					result[i].setVisits(cursor.getInt(visits_index));
					result[i].setProperty(cursor.getInt(property_index));
					result[i].setColor(cursor.getInt(color_index));
					result[i].setParent(cursor.getLong(parent_index));
					result[i].setPosition(cursor.getLong(position_index));
					result[i].setCreateTime(cursor.getLong(creation_date_index));
					result[i]
							.setAccessDate(cursor.getLong(modification_date_index));
					int status = cursor.getInt(status_index);
					result[i].setDeleted(status);
					result[i].setUpdated(cursor.getInt(updated_index));
					result[i].setGivMin(cursor.getString(giv_min_index));
					result[i].setGivMax(cursor.getString(giv_max_index));
					i++;
				} while (cursor.moveToNext());
				Logger.debug("Main page query result size: "
						+ result.length);
			}
			cursor.close();
		} catch (Exception ex) {
			Logger.error("Main page query got an error: " + ex.getMessage());
		}
		return result;
	}

	/**
	 * Reads only the first row into a HomeItemData and closes the cursor afterwards; returns null
	 * for a null or empty cursor. giv_max and giv_min are not copied.
	 */
	private HomeItemData readItem(Cursor cursor) {
		HomeItemData item = null;
		if (cursor == null) {
			return item;
		}
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				item = new HomeItemData();
				int _id = cursor.getColumnIndex("_id");
				item.setId(cursor.getLong(_id));
				int _icon_id = cursor.getColumnIndex("icon_id");
				item.setIconId(cursor.getLong(_icon_id));
				int _type = cursor.getColumnIndex("type");
				item.setType(cursor.getInt(_type));
				int _title = cursor.getColumnIndex("title");
				item.setTitle(cursor.getString(_title));
				int _url = cursor.getColumnIndex("url");
				item.setUrl(cursor.getString(_url));
				int _src = cursor.getColumnIndex("src");
				item.setSrc(cursor.getString(_src));
				int _local_src = cursor.getColumnIndex("local_src");
				item.setLocalSrc(cursor.getString(_local_src));
				int _metadata = cursor.getColumnIndex("metadata");
				item.setMetadata(cursor.getString(_metadata));
				int _visits = cursor.getColumnIndex("visits");
				item.setVisits(cursor.getInt(_visits));
				int _property =  cursor.getColumnIndex("property");
				item.setProperty(cursor.getInt(_property));
				int _color = cursor.getColumnIndex("color");
				item.setColor(cursor.getInt(_color));
				int _parent = cursor.getColumnIndex("parent");
				item.setParent(cursor.getLong(_parent));
				int _position = cursor.getColumnIndex("position");
				item.setPosition(cursor.getLong(_position));
				int _creation_date = cursor.getColumnIndex("create_time");
				item.setCreateTime(cursor.getLong(_creation_date));
				int _modification_date = cursor.getColumnIndex("access_date");
				item.setAccessDate(cursor.getLong(_modification_date));
				int _status = cursor.getColumnIndex("deleted");
				int status_value = cursor.getInt(_status);
				item.setDeleted(status_value);
				int _updated = cursor.getColumnIndex("updated");
				item.setUpdated(cursor.getInt(_updated));
			}
		}
		cursor.close();
		return item;
	}
}
