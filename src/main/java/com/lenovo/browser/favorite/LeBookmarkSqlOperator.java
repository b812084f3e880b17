/*
 * Stores a bookmark tree of folders and URLs in the SQLite "bookmark" table and keeps it ordered,
 * with deletes done by setting flags instead of removing rows. Each row points to its folder
 * through "parent" and is ordered among its siblings by a sparse "position" spaced 1,000,000
 * apart. Most changes run on the caller's thread inside a transaction, while URL inserts and
 * renumbering are posted to a LeSQLiteAsyncHandler with a numeric code that BookmarkAsynOperator
 * dispatches. Writes set "updated" on the changed row and its ancestor folders, and clearUpdated
 * resets those flags.
 */
package com.lenovo.browser.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import unnamed.AppDatabase;
import com.lenovo.browser.database.LeSQLiteAsyncHandler;
import com.lenovo.browser.database.LeSQLiteUtils;
import com.lenovo.browser.database.LeSqlOperatorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LeBookmarkSqlOperator {
    /**
     * Cookie passed through the async handler: code picks the operation in BookmarkAsynOperator,
     * model carries its arguments, and listener with message receive the outcome.
     */
    private final class BookmarkArg {
        public LeSqlOperatorListener listener;
        public Message message;
        public int code;
        public LeBookmarkSqlModel model;
    }

    /**
     * Runs a queued operation on the handler's database, using the BookmarkArg passed as cookie to
     * choose and parameterize it.
     */
    private class BookmarkAsynOperator implements LeSQLiteAsyncHandler.CustomListener {
        @Override
        public Object execute(SQLiteDatabase db, Object cookie) {
            BookmarkArg arg = (BookmarkArg) cookie;
            LeBookmarkSqlModel model = arg.model;
            try {
                // Codes 101 and 102 insert a folder or a URL, with model type used as the
                // front/back placement mode; 201, 202 and 203 delete a subtree, a folder's
                // children or one row; 301 and 305 update; 302 repositions between the ids held in
                // parent and position; 303 counts a visit; 304 renames; 1001 renumbers a folder's
                // children. Other codes do nothing.
                switch (arg.code) {
                    case 101:
                        insertFolder(db, model.getParent(), model.getTitle(), model.getType());
                        break;
                    case 102:
                        insertUrl(db, model.getParent(), model.getTitle(), model.getUrl(), model.getType());
                        break;
                    case 201:
                        deleteBookmarkTreeInTx(db, model.getParent());
                        break;
                    case 202:
                        deleteChildren(db, model.getId());
                        break;
                    case 203:
                        softDeleteBookmark(database, model.getId());
                        break;
                    case 301:
                        //update title or url
                        updateBookmark(db, model.getId(), model.getParent(), model.getTitle(), model.getUrl(),
                                model.getPosition());
                        break;
                    case 302:
                        adjustPosition(db, model.getId(), model.getParent(), model.getPosition());
                        break;
                    case 303:
                        recordVisit(db, model.getId(), System.currentTimeMillis());
                        break;
                    case 304:
                        renameBookmarkInTx(db, arg.model.getId(), arg.model.getTitle());
                        break;
                    case 305:
                        updateBookmark(db, model.getId(), model.getParent(), model.getTitle(), model.getUrl(),
                                model.getPosition());
                        break;
                    case 1001:
                        renumberChildren(db, model.getParent());
                        break;
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
            // Reached even after an exception, which was only logged above, so the listener gets
            // onSuccess with message.obj cleared either way.
            if (arg.listener != null) {  // asynchronously
                if (arg.message != null) {
                    arg.message.obj = null;
                }
                arg.listener.onSuccess(arg.message);
            }
            return null;
        }
    }

    /**
     * Async handler bound to this operator's database. Its completion callback hands the
     * operation's result back to the listener.
     */
    public class BookmarkAsyncSQLiteteDatabase extends LeSQLiteAsyncHandler {
        public BookmarkAsyncSQLiteteDatabase(SQLiteDatabase db) {
            super(db);
        }

        /**
         * Puts the operation's result into message.obj, which execute above always returns as
         * null, and reports it through onFailure. Nothing is reported when the cookie or its
         * listener is null.
         */
        @Override
        public void onCustomComplete(int token, Object cookie, Object result) {
            BookmarkArg arg = (BookmarkArg) cookie;
            if (arg != null && arg.listener != null) {
                if (arg.message != null) {
                    arg.message.obj = result;
                }
                arg.listener.onFailure(arg.message);
            }
        }
    }

    /**
     * Shared instance. It is set by getInstance, either directly on the UI thread or from a
     * runnable posted there.
     */
    static LeBookmarkSqlOperator instance = null;

    /**
     * Writable database that every public method and the async handler use.
     */
    SQLiteDatabase database = null;

    private BookmarkAsynOperator asyncOperator = null;
    private BookmarkAsyncSQLiteteDatabase asyncHandler = null;

    /**
     * Builds the handler and the operator over one database, so synchronous and queued work touch
     * the same connection.
     */
    LeBookmarkSqlOperator() {
        database = AppDatabase.getWritableDatabaseWhenReady();
        asyncHandler = new BookmarkAsyncSQLiteteDatabase(database);
        asyncOperator = new BookmarkAsynOperator();
    }

    /**
     * On the UI thread this creates the shared instance once and returns it. On another thread,
     * before the shared instance exists, each call returns a fresh operator.
     */
    public static synchronized LeBookmarkSqlOperator getInstance() {
        if (instance == null) {
            // Creation is posted to the UI thread so that the instance stored in the field is
            // built there.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Off the UI thread: the shared instance is created on the UI thread,
                // the caller gets a separate one meanwhile
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        instance = new LeBookmarkSqlOperator();
                    }
                });
                // Prepares a Looper for this thread if it has none, before the fresh operator is
                // constructed below.
                if (Looper.myLooper() == null) Looper.prepare();

                // This operator is not stored, so a later call from this thread may get the shared
                // one.
                return new LeBookmarkSqlOperator();
            } else {
                instance = new LeBookmarkSqlOperator();
            }
        }
        return instance;
    }

    /**
     * Position for appending to a folder: the highest active sibling position plus 1,000,000, or
     * 1,000,000 when the folder has no active children. Example: last child at 3,000,000 gives
     * 3,000,000 + 1,000,000 = 4,000,000.
     */
    private long getNextPosition(SQLiteDatabase db, long parent) {
        long pos = 1000000;
        Cursor c = db.query("bookmark", new String[]{"position"},
                "parent=" + parent + " AND deleted=0",
                null, null, null, "position DESC LIMIT 1");
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                pos = c.getLong(0) + 1000000;
            }
            c.close();
        }
        return pos;
    }

    /**
     * Position for putting an item in front: half the lowest active sibling position, or 2,000,000
     * >> 1 = 1,000,000 in an empty folder. Example: first child at 1,000,000 gives 500,000.
     * Repeated front inserts keep halving, and after 16 of them 1,000,000 >> 16 = 15.
     */
    private long getFrontPosition(SQLiteDatabase db, long parent) {
        long pos = 2000000;
        Cursor c = db.query("bookmark", new String[]{"position"},
                "parent=" + parent + " AND deleted=0",
                null, null, null, "position ASC LIMIT 1");
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                pos = c.getLong(0);
            }
            c.close();
        }
        return pos >> 1;
    }

    /**
     * Finds a folder by exact title in one parent, deleted rows included, so an upsert can revive
     * a folder with the same name. Returns -1 when there is none, and the first match when there
     * are several.
     */
    private long findFolderId(SQLiteDatabase db, long parent, String title) {
        long id = -1;
        Cursor c = db.query("bookmark", new String[]{"_id"},
                "parent=" + parent + " AND type=0 AND title=?",
                new String[]{title}, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                id = c.getLong(0);
            }
            c.close();
        }
        return id;
    }

    /**
     * Matches the URL as given or in the LeSQLiteUtils.alternateUrl form, deleted rows included,
     * so re-adding a removed URL revives its row. Returns -1 when there is no match.
     */
    private long findUrlId(SQLiteDatabase db, long parent, String url) {
        long id = -1;
        Cursor c = db.query("bookmark", new String[]{"_id"},
                "parent=" + parent + " AND type=1 AND (url=? OR url=?)",
                new String[]{url, LeSQLiteUtils.alternateUrl(url)}, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                id = c.getLong(0);
            }
            c.close();
        }
        return id;
    }

    /**
     * Same match as findUrlId, but only rows not marked deleted count.
     */
    private long findActiveUrlId(SQLiteDatabase db, long parent, String url) {
        long id = -1;
        Cursor c = db.query("bookmark", new String[]{"_id"},
                "parent=" + parent + " AND type=1 AND (url=? OR url=?) AND deleted=0",
                new String[]{url, LeSQLiteUtils.alternateUrl(url)}, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                id = c.getLong(0);
            }
            c.close();
        }
        return id;
    }

    /**
     * Returns -1 for an unknown id. Root-level rows return 0, which is the value that ends
     * getAncestorIds.
     */
    private long getParentId(SQLiteDatabase db, long id) {
        long parentId = -1;
        Cursor c = db.query("bookmark", new String[]{"parent"}, "_id=" + id, null, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                parentId = c.getLong(0);
            }
            c.close();
        }

        return parentId;
    }

    /**
     * Returns -1 when the row does not exist.
     */
    private long getPosition(SQLiteDatabase db, long id) {
        long pos = -1;
        Cursor c = db.query("bookmark", new String[]{"position"}, "_id=" + id, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                pos = c.getLong(0);
            }
            c.close();
        }
        return pos;
    }

    private void setPosition(SQLiteDatabase db, long id, long pos) {
        final ContentValues cv = new ContentValues();
        cv.put("position", pos);
        db.update("bookmark", cv, "_id=" + id, null);
    }

    /**
     * Puts the child in front of a sibling by halving its position. Example: next sibling at
     * 1,000,000 gives 500,000.
     */
    private void setHalfPositionOf(SQLiteDatabase db, long child, long sibling) {
        long pos = getPosition(db, sibling) >> 1;
        setPosition(db, child, pos);
    }

    /**
     * Puts the child one full step after the sibling. Example: previous sibling at 2,000,000 gives
     * 3,000,000, which may land on or past a later sibling.
     */
    private void setPositionAfter(SQLiteDatabase db, long child, long sibling) {
        long pos = getPosition(db, sibling) + 1000000;
        setPosition(db, child, pos);
    }

    /**
     * Midpoint between two sibling positions. Example: 1,000,000 and 2,000,000 give 3,000,000 >> 1
     * = 1,500,000.
     */
    private void setMidPosition(SQLiteDatabase db, long child, long prev, long next) {
        long posPrev = getPosition(db, prev);
        long posNext = getPosition(db, next);
        long pos = (posPrev + posNext) >> 1;
        setPosition(db, child, pos);
    }

    /**
     * Collects the id and then each parent up the chain until a parent of 0 or -1. Example: row 7
     * inside folder 3 at the root gives [7, 3]. An id of 0 or less gives an empty list.
     */
    private List getAncestorIds(SQLiteDatabase db, long id) {
        List ids = new ArrayList();
        long parentId = id;
        while (parentId > 0) {
            ids.add(parentId);
            parentId = getParentId(db, parentId);
        }
        return ids;
    }

    /**
     * Turns ids into an SQL "_id in (...)" clause, or null for a null or empty list, so callers
     * can skip the update.
     */
    private String buildIdInClause(List ids) {
        if (ids == null || ids.size() == 0) {
            return null;
        }
        String str = "(";
        Iterator iter = ids.iterator();
        while (iter.hasNext()) {
            str += (long) iter.next() + ",";
        }
        // Drops the trailing comma. Example: [7, 3] builds "(7,3," and becomes "_id in (7,3)".
        str = str.substring(0, str.length() - 1) + ")";
        str = "_id in " + str;
        return str;
    }

    private String buildAncestorClause(SQLiteDatabase db, long id) {
        List<Long> ids = getAncestorIds(db, id);
        return buildIdInClause(ids);
    }

    /**
     * Resets every flagged row in one statement, whatever its deleted state.
     */
    private void clearUpdatedFlags(SQLiteDatabase db) {
        final ContentValues cv = new ContentValues();
        cv.put("updated", 0);
        String clause = "updated=1";
        db.update("bookmark", cv, clause, null);
    }

    /**
     * Flags the given folder and all of its ancestors as updated. Ids of 0 or less, meaning the
     * root, leave every row unchanged.
     */
    private void markAncestorsUpdated(SQLiteDatabase db, long id, long when) {
        if (id <= 0) return;
        String clause = buildAncestorClause(db, id);
        if (clause == null) return;
        final ContentValues cv = new ContentValues();
        cv.put("updated", 1);
        db.update("bookmark", cv, clause, null);
    }

    // actionType 2 appends after the last child, 1 puts it before the first one
    private long insertFolder(SQLiteDatabase db, long parent, String title, int actionType) {
        long id = -1;
        long pos = 0;
        // Mode 2 appends and mode 1 goes in front. Any other value keeps position 0, which then
        // triggers renumbering below.
        if (actionType == 2) {
            pos = getNextPosition(database, parent);
        } else if (actionType == 1) {
            pos = getFrontPosition(database, parent);
        }
        // The upsert and the ancestor flags commit together. An exception is logged and rolls both
        // back, and the method then returns -1 or whatever id the upsert produced.
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            id = upsertFolder(db, parent, title, pos, now);
            markAncestorsUpdated(db, parent, now);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            db.endTransaction();
        }
        // Positions under 16 leave too little room for halving, as after about 16 front inserts,
        // so the folder's children are queued to be respaced at 1,000,000 steps.
        if (pos < 16) {
            renumberChildrenAsync(parent);
        }
        return id;
    }

    private long upsertFolder(SQLiteDatabase db, long parent, String title, long position, long when) {
        return upsertFolderState(db, parent, title, position, when, 0);
    }

    /**
     * Inserts a folder or updates the one with the same parent and title. On update, title, parent
     * and type stay as stored, while times, the updated flag, position and deleted are
     * overwritten. Returns the row id, or -1 when the insert fails.
     */
    private long upsertFolderState(SQLiteDatabase db, long parent, String title, long position, long when, int deleted) {
        long id = -1;
        final ContentValues cv = new ContentValues();
        cv.put("create_time", when);
        cv.put("access_date", when);
        cv.put("updated", 1);
        cv.put("position", position);
        cv.put("deleted", deleted);

        // Update if existent
        id = findFolderId(db, parent, title);
        // The deleted value set above is written again here, so passing 0 revives a soft-deleted
        // folder.
        if (id > 0) {
            cv.put("deleted", deleted);  // revive if marked deleted, unless the caller deletes it
            db.update("bookmark", cv, "_id=" + id, null);
        } else {
            cv.put("type", 0);  // folder
            cv.put("title", title);
            cv.put("parent", parent);
            id = db.insert("bookmark", null, cv);
        }
        return id;
    }

    // actionType 1 puts it before the first child, 2 appends after the last one
    private long insertUrl(SQLiteDatabase db, long parent, String title, String url, int actionType) {
        long id = -1;
        long pos = 0;
        if (actionType == 1) {
            pos = getFrontPosition(database, parent);
        } else if (actionType == 2) {
            pos = getNextPosition(database, parent);
        }
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            id = upsertUrl(db, parent, title, url, pos, now);
            markAncestorsUpdated(db, parent, now);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            db.endTransaction();
        }
        // Same respacing rule as for folders: front positions under 16, or an unknown mode leaving
        // 0, queue a renumber.
        if (pos < 16) {
            renumberChildrenAsync(parent);
        }
        return id;
    }

    private long upsertUrl(SQLiteDatabase db, long parent, String title, String url, long position, long when) {
        return upsertUrlState(db, parent, title, url, position, when, 0);
    }

    /**
     * Inserts a URL or updates the row in this parent that matches it directly or through its
     * alternate form. On update, url, parent and type keep their stored values, so the stored form
     * of the URL survives.
     */
    private long upsertUrlState(SQLiteDatabase db, long parent, String title, String url,
                                 long position, long when, int deleted) {
        long id = -1;
        final ContentValues cv = new ContentValues();
        cv.put("create_time", when);
        cv.put("access_date", when);
        cv.put("updated", 1);
        cv.put("position", position);
        cv.put("deleted", deleted);
        // A null title keeps the stored title on update and leaves it unset on insert.
        if (title != null) cv.put("title", title);

        // Update if existent
        id = findUrlId(db, parent, url);
        if (id > 0) {
            cv.put("deleted", deleted);  // revive if marked deleted, unless the caller deletes it
            db.update("bookmark", cv, "_id=" + id, null);
        } else {
            cv.put("type", 1);  // url
            cv.put("url", url);
            cv.put("parent", parent);
            id = db.insert("bookmark", null, cv);
        }
        return id;
    }

    /**
     * Marks the row itself and then everything below it as deleted, all with the same time and
     * updated flag.
     */
    private void softDeleteSubtree(SQLiteDatabase db, long id, long when) {
        ContentValues values = new ContentValues();
        values.put("access_date", when);
        values.put("deleted", 1);
        values.put("updated", 1);
        db.update("bookmark", values, "_id=" + id, null);
        softDeleteChildren(db, id, when);
    }

    /**
     * Only folders still active are visited, and the recursion goes deepest first.
     */
    private void softDeleteChildren(SQLiteDatabase db, long parent, long when) {
        // First, delete folder children recursively
        Cursor c = db.query("bookmark", new String[]{"_id"},
                "parent=" + parent + " AND type=0 AND deleted=0",
                null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                softDeleteChildren(db, id, when); // recursive
            }
            c.close();
        }

        // Then, delete all remaining direct children
        final ContentValues cv = new ContentValues();
        cv.put("access_date", when);
        cv.put("deleted", 1);
        cv.put("updated", 1);
        // This runs after the recursion, because marking direct children first would hide the
        // subfolders from the deleted=0 query above and leave their contents active.
        String id_clause = "parent=" + parent + " AND deleted=0";
        db.update("bookmark", cv, id_clause, null);
    }

    /**
     * Builds a partial update: empty titles or URLs and a position of -1 are left out so the
     * stored values stay, while deleted is always written.
     */
    private ContentValues buildSyncValues(LeBookmarkSqlModel model) {
        final ContentValues cv = new ContentValues();
        if (!ChannelUtils.isEmpty(model.getTitle())) {
            cv.put("title", model.getTitle());
        }
        if (!ChannelUtils.isEmpty(model.getUrl())) {
            cv.put("url", model.getUrl());
        }
        cv.put("deleted", model.isDeleted());
        if (model.getPosition() != -1) {
            cv.put("position", model.getPosition());
        }

        Logger.debug("getSynchronouUpdateValues title: " + model.getTitle());
        Logger.debug("getSynchronouUpdateValues postion: " + model.getPosition());
        return cv;
    }

    /**
     * Applies each model's fields to the row with its id and stamps one shared access time. The
     * list must not be null.
     */
    private void updateAccessDates(SQLiteDatabase db, List models, long when) {
        LeBookmarkSqlModel model;
        int size = models.size();
        for (int i = 0; i < size; i++) {
            model = (LeBookmarkSqlModel) models.get(i);
            final ContentValues cv = buildSyncValues(model);
            cv.put("access_date", when);
            db.update("bookmark", cv, "_id=" + model.getId(), null);
        }
    }

    // Transactional
    private void saveModel(SQLiteDatabase db, LeBookmarkSqlModel model, long when) {
        if (model == null) return;
        int type = model.getType();
        // Type 0 saves a folder and then its nested children under the id the upsert returns. Type
        // 1 saves a normalized URL. Other types are skipped. Both append at the end of the parent.
        switch (type) {
            case 0: // directory
                long id = upsertFolderState(db, model.getParent(),
                        model.getTitle(), getNextPosition(db, model.getParent()),
                        when, model.getDeleted());
                saveModelList(db, id, model.getChildren(), when);
                break;
            case 1:
                upsertUrlState(db, model.getParent(), model.getTitle(), LeSQLiteUtils.normalizeUrl(model.getUrl()),
                        getNextPosition(db, model.getParent()), when, model.getDeleted());
                break;
        }
    }

    // Transactional
    private void saveModelList(SQLiteDatabase db, long parent, List models, long when) {
        if (models == null) return;
        // Children are placed from the parent's next free position in list order, one 1,000,000
        // step apart. URLs here are stored as given, without normalizing.
        long pos = getNextPosition(db, parent);
        int size = models.size();
        for (int i = 0; i < size; i++) {
            LeBookmarkSqlModel model = (LeBookmarkSqlModel) models.get(i);
            if (model.getType() == 1) {
                upsertUrlState(db, parent, model.getTitle(), model.getUrl(), pos, when, model.getDeleted());
                pos += 1000000;
            } else {
                long id = upsertFolderState(db, parent, model.getTitle(), pos, when, model.getDeleted());
                saveModelList(db, id, model.getChildren(), when);
                pos += 1000000;
            }
        }
    }

    /**
     * Returns the first active row for the URL in this parent, or null.
     */
    private LeBookmarkSqlModel findActiveUrlModel(SQLiteDatabase db, long parent, String url) {
        Cursor c = db.query("bookmark", null,
                "parent=" + parent + " AND type=1 AND (url=? OR url=?) AND deleted=0",
                new String[]{url, LeSQLiteUtils.alternateUrl(url)}, null, null, null);
        return readModel(c);
    }

    private LeBookmarkSqlModel findFolderModel(SQLiteDatabase db, long parent, String title) {
        Cursor c = db.query("bookmark", null,
                "parent=" + parent + " AND type=0 AND title=?",
                new String[]{title}, null, null, null);
        return readModel(c);
    }

    private LeBookmarkSqlModel findModelById(SQLiteDatabase db, long id) {
        Cursor c = db.query("bookmark", null,
                "_id=" + id, null,
                null, null, null);
        return readModel(c);
    }

    /**
     * Loads a row with its active descendants in position order. It throws when the id is not
     * found, because the null model is passed on.
     */
    private LeBookmarkSqlModel findModelTree(SQLiteDatabase db, long id) {
        LeBookmarkSqlModel model = findModelById(db, id);
        loadChildrenByPosition(db, model);
        return model;
    }

    /**
     * Fills the tree below the model, deleted rows included: each level lists URLs sorted by url,
     * then folders sorted by title, with each folder loaded before the next one.
     */
    private void loadAllChildren(SQLiteDatabase db, LeBookmarkSqlModel model) {
        // URLs first
        Cursor c = db.query("bookmark", null,
                "parent=" + model.getId() + " AND type=1",
                null, null, null, "url ASC ");
        LeBookmarkSqlModel[] models = readModelArray(c);
        for (LeBookmarkSqlModel m : models) {
            model.addChild(m);
        }

        // Folders
        c = db.query("bookmark", null,
                "parent=" + model.getId() + " AND type=0",
                null, null, null, "title ASC ");
        models = readModelArray(c);
        for (LeBookmarkSqlModel subModel : models) {
            model.addChild(subModel);
            loadAllChildren(db, subModel);
        }
    }

    /**
     * Loads only non-deleted children in position order and recurses into folders.
     */
    private void loadChildrenByPosition(SQLiteDatabase db, LeBookmarkSqlModel model) {
        Cursor c = db.query("bookmark", null,
                "parent=" + model.getId() + " AND deleted=0",
                null, null, null, "position ASC ");
        LeBookmarkSqlModel[] models = readModelArray(c);
        for (LeBookmarkSqlModel subModel : models) {
            model.addChild(subModel);
            if (subModel.getType() == 0) {// folder
                loadChildrenByPosition(db, subModel);
            }
        }
    }

    /**
     * Reads only the first row, or returns null for a null or empty cursor. The cursor is closed
     * in both cases.
     */
    private LeBookmarkSqlModel readModel(Cursor c) {
        int colId, colType, colUrl, colTitle, colSrc, colLocalSrc, colParent,
                colPosition, colAccessDate, colCreateTime, colDeleted, colUpdated,
                colColor, colVisits;
        LeBookmarkSqlModel model = null;
        if (c != null) {
            if (c.getCount() > 0) {
                model = new LeBookmarkSqlModel();
                colId = c.getColumnIndex("_id");
                colType = c.getColumnIndex("type");
                colTitle = c.getColumnIndex("title");
                colUrl = c.getColumnIndex("url");
                colSrc = c.getColumnIndex("src");
                colLocalSrc = c.getColumnIndex("local_src");
                colColor = c.getColumnIndex("color");
                colVisits = c.getColumnIndex("visits");
                colParent = c.getColumnIndex("parent");
                colPosition = c.getColumnIndex("position");
                colCreateTime = c.getColumnIndex("create_time");
                colAccessDate = c.getColumnIndex("access_date");
                colDeleted = c.getColumnIndex("deleted");
                colUpdated = c.getColumnIndex("updated");
                c.moveToFirst();
                model.setId(c.getLong(colId));
                model.setType(c.getInt(colType));
                model.setTitle(c.getString(colTitle));
                model.setUrl(c.getString(colUrl));
                model.setSrc(c.getString(colSrc));
                model.setLocalSrc(c.getString(colLocalSrc));
                model.setColor(c.getInt(colColor));
                model.setVisits(c.getInt(colVisits));
                model.setParent(c.getLong(colParent));
                model.setPosition(c.getLong(colPosition));
                model.setCreateTime(c.getLong(colCreateTime));
                model.setAccessDate(c.getLong(colAccessDate));
                model.setDeleted(c.getInt(colDeleted));
                model.setUpdated(c.getInt(colUpdated));
            }
            c.close();
        }
        return (LeBookmarkSqlModel) model;
    }

    /**
     * Returns null for a null cursor and an empty array when there are no rows. Rows keep the
     * cursor's order, and the cursor is always closed.
     */
    private LeBookmarkSqlModel[] readModelArray(Cursor c) {
        int colId, colType, colUrl, colTitle, colSrc, colLocalSrc,
                colVisits, colParent, colPosition,
                colAccessDate, colCreateTime, colDeleted, colUpdated, colColor;
        int count;
        LeBookmarkSqlModel[] models = null;
        if (c != null) {
            count = c.getCount();
            models = new LeBookmarkSqlModel[count];
            if (count > 0) {
                colId = c.getColumnIndex("_id");
                colType = c.getColumnIndex("type");
                colTitle = c.getColumnIndex("title");
                colUrl = c.getColumnIndex("url");
                colSrc = c.getColumnIndex("src");
                colLocalSrc = c.getColumnIndex("local_src");
                colVisits = c.getColumnIndex("visits");
                colAccessDate = c.getColumnIndex("access_date");
                colParent = c.getColumnIndex("parent");
                colPosition = c.getColumnIndex("position");
                colColor = c.getColumnIndex("color");
                colCreateTime = c.getColumnIndex("create_time");
                colDeleted = c.getColumnIndex("deleted");
                colUpdated = c.getColumnIndex("updated");

                LeBookmarkSqlModel model;
                for (int i = 0; i < count; i++) {
                    c.moveToNext();
                    model = new LeBookmarkSqlModel();
                    model.setId(c.getLong(colId));
                    model.setType(c.getInt(colType));
                    model.setTitle(c.getString(colTitle));
                    model.setUrl(c.getString(colUrl));
                    model.setSrc(c.getString(colSrc));
                    model.setLocalSrc(c.getString(colLocalSrc));
                    model.setVisits(c.getInt(colVisits));
                    model.setAccessDate(c.getLong(colAccessDate));
                    model.setParent(c.getLong(colParent));
                    model.setPosition(c.getLong(colPosition));
                    model.setColor(c.getInt(colColor));
                    model.setCreateTime(c.getLong(colCreateTime));
                    model.setDeleted(c.getInt(colDeleted));
                    model.setUpdated(c.getInt(colUpdated));
                    models[i] = model;
                }
            }
            c.close();
        }
        return models;
    }

    // Asynchronous: post renumbering of the children
    private void renumberChildrenAsync(long parentId) {
        // Only the parent id is needed, and no listener is set, so the completion callback reports
        // nothing.
        BookmarkArg arg = new BookmarkArg();
        arg.code = 1001;
        LeBookmarkSqlModel model = new LeBookmarkSqlModel();
        model.setParent(parentId);
        arg.model = model;
        asyncHandler.startCustom(1001, null, asyncOperator, arg);
    }

    /**
     * prev and next are sibling ids. With both it takes their midpoint, with only one it goes
     * after prev or halves next, and when neither is above 0 nothing changes.
     */
    final void adjustPosition(SQLiteDatabase db, long id, long prev, long next) {
        if (prev > 0 && next > 0) {
            setMidPosition(db, id, prev, next);
        } else if (prev > 0) {
            setPositionAfter(db, id, prev);
        } else if (next > 0) {
            setHalfPositionOf(db, id, next);
        }
    }

    /**
     * Reads the current count and writes count + 1. Ids with no row are ignored.
     */
    private void recordVisit(SQLiteDatabase db, long id, long when) {
        LeBookmarkSqlModel model = findModelById(db, id);
        if (model != null) {
            final ContentValues cv = new ContentValues();
            cv.put("visits", model.getVisits() + 1);
            cv.put("access_date", when);
            db.update("bookmark", cv, "_id=" + model.getId(), null);
        }
    }

    // Synchronous and Transactional
    private void renameBookmarkInTx(SQLiteDatabase db, long id, String title) {
        db.beginTransaction();
        try {
            long when = System.currentTimeMillis();
            // The children are loaded before the upsert below, so they can be copied if the row
            // changes.
            LeBookmarkSqlModel model = findModelTree(db, id);
            long parent = model.getParent();
            long pos = model.getPosition();
            long newId = upsertFolder(db, parent, title, pos, when);
            // A different id means the upsert found or created another folder with the new title
            // in this parent. The subtree is then copied there and the old one soft-deleted. A
            // matching id means the title was unchanged, and only the times and flags were
            // refreshed.
            if (newId != model.getId()) {
                saveModelList(db, newId, model.getChildren(), when);
                softDeleteSubtree(db, model.getId(), when);
            }
            markAncestorsUpdated(db, parent, when);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Marks just this row. Its children keep their state.
     */
    private void softDeleteRow(SQLiteDatabase db, long id, long when) {
        ContentValues cv = new ContentValues();
        cv.put("access_date", when);
        cv.put("deleted", 1);
        cv.put("updated", 1);
        db.update("bookmark", cv, "_id=" + id, null);
    }

    /**
     * Marks every row in the table, with no WHERE clause.
     */
    private void softDeleteAll(SQLiteDatabase db, long when) {
        ContentValues cv = new ContentValues();
        cv.put("access_date", when);
        cv.put("deleted", 1);
        cv.put("updated", 1);
        db.update("bookmark", cv, null, null);
    }

    /**
     * Gives the active children fresh positions 1,000,000, 2,000,000, and so on, in their current
     * order, so halving and midpoints have room again. Example: positions 7, 15 and 4,000,000
     * become 1,000,000, 2,000,000 and 3,000,000.
     */
    final void renumberChildren(SQLiteDatabase db, long parentId) {
        String clause = "parent=" + parentId + " AND deleted=0";
        String[] colums = {"_id"};
        String orderBy = "position ASC ";

        Cursor c = database.query("bookmark", colums, clause, null, null, null, orderBy);
        if (c != null) {
            final ContentValues cv = new ContentValues();
            long pos = 0;
            while (c.moveToNext()) {
                pos += 1000000;
                cv.put("position", pos);
                db.update("bookmark", cv, "_id=" + c.getLong(0), null);
            }
            c.close();
        }
    }

    /**
     * The parent is read before the row is marked, so the right ancestor chain can be flagged.
     */
    final void softDeleteBookmark(SQLiteDatabase db, long id) {
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            long parentId = getParentId(db, id);
            softDeleteRow(db, id, now);
            markAncestorsUpdated(db, parentId, now);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Soft-deletes all descendants of the folder but not the folder itself. Ancestor flags are not
     * touched.
     */
    final void deleteChildren(SQLiteDatabase db, long parentId) {
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            softDeleteChildren(db, parentId, now);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            db.endTransaction();
        }
    }

    // Transactional; id 0 marks every bookmark as deleted
    final void deleteBookmarkTreeInTx(SQLiteDatabase db, long id) {
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            // Id 0 stands for the root, so the whole table is marked deleted.
            if (id == 0) {
                softDeleteAll(db, now);
            } else {
                long parentId = getParentId(db, id);
                softDeleteSubtree(db, id, now);
                markAncestorsUpdated(db, parentId, now);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The second argument becomes the folder title. Mode 1 places the new folder in front of its
     * siblings.
     */
    public long addFolder(long parentId, String url) {
        return addFolderByMode(parentId, url, 1);
    }

    /**
     * Runs synchronously and returns the folder id, or -1 when the write fails.
     */
    public long addFolderByMode(long parentId, String url, int action) {
        return insertFolder(database, parentId, url, action);
    }

    //synchronous
    public void deleteBookmarkTree(int id) {
        // The int id is widened to long, and 0 deletes everything.
        deleteBookmarkTreeInTx(database, id);
    }

    public void deleteBookmark(long id) {
        softDeleteBookmark(database, id);
    }

    /**
     * A null title and URL and position -1 keep the stored title, URL and position while the row
     * moves to the new parent.
     */
    public void moveBookmarkToParent(long id, long parentId) {
        updateBookmark(database, id, parentId, null, null, -1);
    }

    /**
     * See adjustPosition for how prevId and nextId are used.
     */
    public void setBookmarkPosition(long id, long prevId, long nextId) {
        adjustPosition(database, id, prevId, nextId);
    }

    /**
     * The URL is normalized first, so comparison with the stored URL uses the same form.
     */
    public void updateBookmarkTitleUrl(long id, long parentId, String title, String url) {
        updateBookmark(database, id, parentId, title, LeSQLiteUtils.normalizeUrl(url), -1);
    }

    //asynchronous
    public void addBookmark(long parentId, String title, String url) {
        // Mode 1 queues the URL to go in front of its siblings.
        addBookmarkByMode(parentId, title, url, 1);
    }

    public void addBookmarkByMode(long parentId, String title, String url, int action) {
        try {
            LeBookmarkSqlModel model = new LeBookmarkSqlModel();
            model.setParent(parentId);
            model.setTitle(title);
            model.setUrl(LeSQLiteUtils.normalizeUrl(url));
            // The type field carries the placement mode, which case 102 in BookmarkAsynOperator
            // reads as actionType for insertUrl.
            model.setType(action);

            BookmarkArg arg = new BookmarkArg();
            arg.model = model;
            arg.code = 102;
            asyncHandler.startCustom(102, null, asyncOperator, arg);
        } catch (Exception ex) {
            Logger.error("insert bookmark fail: " + ex.getMessage());
        }
    }

    /**
     * Nothing happens for an unknown id. A move to another parent copies the bookmark there and
     * soft-deletes the original. A URL change replaces the row through an upsert. Anything else
     * updates title and position in place. All of it runs in one transaction on db.
     */
    public void updateBookmark(SQLiteDatabase db, long id, long parentId, String title,
                                   String url, long position) {
        LeBookmarkSqlModel model = findModelById(db, id);
        if (model == null) return;
        db.beginTransaction();
        try {
            long oldParentId = model.getParent();
            long now = System.currentTimeMillis();
            String newTitle = model.getTitle();
            if (title != null && !title.equals(newTitle)) {
                newTitle = title;
            }
            boolean urlChanged = false;
            String newUrl = model.getUrl();
            // A URL change only counts for rows that already have a URL. For those, any different
            // non-null value replaces it.
            if (newUrl != null && url != null) {
                if (!newUrl.equals(url)) {
                    urlChanged = true;
                    newUrl = url;
                }
            }
            // Only a position above 0 replaces the stored one. Example: -1 keeps the stored
            // position.
            position = (position > 0) ? position : model.getPosition();
            // A negative parentId, or the current parent, means no move.
            if (parentId >= 0 && parentId != oldParentId) {
                if (model.getType() == 0) {
                    long newId = upsertFolder(db, parentId, newTitle, getNextPosition(db, parentId), now);
                    // The subtree is read here, before softDeleteSubtree below, because loading
                    // skips deleted rows and the copy would otherwise be empty.
                    saveModelList(db, newId, findModelTree(db, id).getChildren(), now);
                    markAncestorsUpdated(db, parentId, now);
                    softDeleteSubtree(db, id, now);
                } else {
                    upsertUrl(db, parentId, newTitle, newUrl, getNextPosition(db, parentId), now);
                    markAncestorsUpdated(db, parentId, now);
                    softDeleteRow(db, id, now);
                }
                markAncestorsUpdated(db, oldParentId, now);
            } else {
                if (urlChanged) {
                    // Marks the old row deleted and flags its ancestors. The upsert below then
                    // writes the new URL at the same position, reviving any row that already holds
                    // that URL in this folder.
                    deleteBookmark(id);
                    // Let the upsert handle url duplication
                    upsertUrl(db, oldParentId, newTitle, newUrl, position, now);
                } else {
                    final ContentValues cv = new ContentValues();
                    // newTitle is written here, so a null title keeps the stored one.
                    cv.put("title", newTitle);
                    cv.put("updated", 1);

                    cv.put("position", position);
                    db.update("bookmark", cv, "_id=" + id, null);
                }
                markAncestorsUpdated(db, oldParentId, now);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Applies field updates to existing rows first, then upserts each new model with its subtree,
     * all inside one transaction with one shared timestamp. Neither list may be null.
     */
    public void saveBookmarks(List models, List updatedModels) {
        database.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            updateAccessDates(database, updatedModels, now);
            // The success flag is set before the new models are saved, so what they write commits
            // at endTransaction as well.
            database.setTransactionSuccessful();
            int size = models.size();
            for (int i = 0; i < size; i++) {
                LeBookmarkSqlModel model = (LeBookmarkSqlModel) models.get(i);
                saveModel(database, model, now);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * True only when another active row in this parent holds the URL. Passing the bookmark's own
     * id keeps it from matching itself during an edit.
     */
    public boolean isUrlDuplicate(long parentId, String url, long id) {
        url = LeSQLiteUtils.normalizeUrl(url);
        LeBookmarkSqlModel model = findActiveUrlModel(database, parentId, url);
        return (model != null && !model.isDeleted() && model.getId() != id);
    }

    /**
     * Builds a synthetic root with id 0 holding the whole tree, deleted rows included.
     */
    public LeBookmarkSqlModel getRootBookmarks() {
        LeBookmarkSqlModel model = new LeBookmarkSqlModel();
        model.setId(0L);
        loadAllChildren(database, model);
        return model;
    }

    // Synchronous and Transactional
    public void renameBookmark(long id, String title) {
        renameBookmarkInTx(database, id, title);
    }

    public void clearUpdated() {
        clearUpdatedFlags(database);
    }

    /**
     * Matches the normalized URL and its alternate form among active rows only.
     */
    public boolean containsUrl(long parent, String url) {
        url = LeSQLiteUtils.normalizeUrl(url);
        long id = findActiveUrlId(database, parent, url);
        return (id > 0);
    }
    /**
     * Only the first row found with the title counts, and the result is true only when that row is
     * not deleted.
     */
    public boolean containsFolder(long parent, String title) {
        LeBookmarkSqlModel model = findFolderModel(database, parent, title);
        return (model != null && !model.isDeleted());
    }

    /**
     * Returns active rows from every folder in one array. Positions are only ordered within a
     * folder, so siblings from different folders are interleaved.
     */
    public LeBookmarkSqlModel[] getAllBookmarks() {
        Cursor c =database.query("bookmark", null,
                "deleted=0", null,
                null, null, "position ASC ");
        return readModelArray(c);
    }

    /**
     * Returns active folders from every level, oldest create_time first.
     */
    public LeBookmarkSqlModel[] getAllFolders() {
        Cursor c =database.query("bookmark", null,
                "type = 0 AND deleted=0", null,
                null, null, "create_time ASC ");
        return readModelArray(c);
    }

}
