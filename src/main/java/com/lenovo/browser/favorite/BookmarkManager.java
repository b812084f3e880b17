/*
 * Stores a tree of folders (type 0) and pages (type 1) in the single SQLite table "bookmark". Each
 * row points to its parent by id, and siblings are ordered by a sparse "position" number. Deletion
 * is soft: it sets deleted=1, and most edits also set updated=1 on the touched row and on its
 * chain of ancestors, which clearUpdated later resets. Public methods mostly work directly on the
 * shared database on the caller's thread. Page insertion and sibling renumbering are wrapped in a
 * Task, queued on BookmarkWorker, and executed by TaskHandler, which switches on the task's action
 * code.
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

import java.util.ArrayList;
import java.util.List;

import unnamed.AppDatabase;
import unnamed.AsyncDbHandler;
import unnamed.MessageListener;
import unnamed.WebUtils;

public final class BookmarkManager {

    /**
     * A new entry placed below this position makes its parent's siblings be renumbered, because
     * placing an entry first halves the lowest position each time and soon leaves no gap. Example:
     * starting from 1000000, sixteen halvings give 500000, 250000 … 30 and then 15, which is below
     * 16.
     */
    private static final int POS_MIN_STEP = 16;
    /**
     * Gap between neighbouring siblings when an entry is appended or children are renumbered.
     * Example: renumbered children get 1000000, 2000000, 3000000 in order.
     */
    private static final int POS_DEFAULT_STEP = 1000000;
    /**
     * Shared instance, assigned by getInstance only when the creating code runs on the main
     * thread.
     */
    private static BookmarkManager instance;
    private BookmarkWorker worker = null;
    private SQLiteDatabase database = null;
    private TaskHandler handler = null;

    private BookmarkManager() {
        // The worker is built on the same writable database. The single TaskHandler is handed over
        // with every queued task so that its execute method carries out the request.
        database = AppDatabase.getWritableDatabaseWhenReady();
        worker = new BookmarkWorker(database);
        handler = new TaskHandler();
    }

    /**
     * Returns the last live child's position plus one step, or one step alone when the parent has
     * no live children. Example: if the highest live child sits at 3000000, this returns 4000000.
     * Soft-deleted rows are left out of the search.
     */
    private long getNextPosition(SQLiteDatabase db, long parent) {
        long pos = POS_DEFAULT_STEP;
        Cursor cursor = db.query("bookmark",
                new String[]{"position"},
                "parent=" + parent + " AND deleted=0",
                null, null, null, "position DESC LIMIT 1");
        if (cursor != null) {
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                pos = POS_DEFAULT_STEP + cursor.getLong(0);
            }
            cursor.close();
        }

        return pos;
    }

    /**
     * Matches the URL both as given and with its trailing slash toggled by
     * WebUtils.toggleTrailingSlash. Deleted rows are included in the search. Returns the first
     * match's id, or -1 when nothing matches. The parent id is concatenated into the SQL, while
     * the URLs are bound as arguments.
     */
    private long findUrlId(SQLiteDatabase db, long parent, String url) {
        long id = -1;
        Cursor cursor = db.query("bookmark",
                new String[]{"_id"},
                "parent=" + parent + " AND type=1 AND (url=? OR url=?)",
                new String[]{url, WebUtils.toggleTrailingSlash(url)},
                null, null, null);
        if (cursor != null) {
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }

        return id;
    }

    /**
     * The position is computed before the transaction. Mode 2 appends after the last live child,
     * mode 1 takes half of the first child's position, and any other mode leaves position 0.
     * Position 0 is below POS_MIN_STEP, so any other mode always triggers a renumber. An exception
     * is logged rather than thrown.
     */
    private long insertFolder(SQLiteDatabase db, long parent, String title, int pos) {
        long id = -1;
        long now = System.currentTimeMillis();
        long position = 0;
        // 2 appends after the last child, 1 places before the first child
        if(pos == 2){
            position = getNextPosition(database, parent);
        }else if(pos == 1){
            position = getFirstPosition(database, parent);
        }
        // Writing the row and flagging its ancestors share one transaction, so both are committed
        // or both are rolled back.
        db.beginTransaction();
        try {
            id = upsertFolder(db, parent, title, position, now);
            markUpdated(db, parent, now);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
        // The renumber is queued only after the transaction has ended. It respaces all live
        // children of the parent, including the entry just added.
        if (position < POS_MIN_STEP) {
            scheduleRenumber(parent);
        }

        return id;
    }

    private long upsertFolder(SQLiteDatabase db, long parent, String title, long position, long at) {
        // try_delete 0 leaves the folder live, including a soft-deleted folder that is matched and
        // revived.
        return upsertFolder(db, parent, title, position, at, 0);
    }

    /**
     * The title is the folder's identity within a parent, so a folder with the same title is
     * reused rather than duplicated. A match takes try_delete as its deleted flag, like a new row.
     */
    private long upsertFolder(SQLiteDatabase db, long parent, String title, long position, long at, int try_delete) {
        long id;
        ContentValues values = new ContentValues();
        // Both timestamps take the same instant, so a reused folder also has its create_time
        // reset.
        values.put("create_time", at);
        values.put("access_date", at);
        values.put("updated", 1);
        values.put("position", position);
        values.put("deleted", try_delete);

        // This lookup also finds soft-deleted folders, so a deleted folder with this title comes
        // back to life with the new position and timestamps, unless try_delete is set.
        id = findFolderId(db, parent, title);
        // findFolderId returns -1 when nothing matches, so any positive id means an existing row.
        if(id>0){
            String whereClause = "_id=" + id;
            db.update("bookmark", values, whereClause, null);
        }else{
            // Type, title and parent are written only on insert, because a matched row already has
            // the same parent and title.
            values.put("type", 0);
            values.put("title", title);
            values.put("parent", parent);
            id = db.insert("bookmark", null, values);
        }

        return id;
    }

    /**
     * Works like insertFolder but for a page row: mode 2 appends, mode 1 goes before the first
     * child, and any other value gives position 0 followed by a renumber. The upsert and the
     * ancestor flagging share one transaction, and a failure is logged.
     */
    private long insertUrl(SQLiteDatabase db, long parent, String title, String url, int pos) {
        long id = -1;
        long now = System.currentTimeMillis();
        long position = 0;
        // 2 appends after the last child, 1 places before the first child
        if(pos == 2){
            position = getNextPosition(database, parent);
        }else if(pos == 1){
            position = getFirstPosition(database, parent);
        }
        db.beginTransaction();
        try {
            id = upsertUrl(db, parent, title, url, position, now);
            markUpdated(db, parent, now);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
        if (position < POS_MIN_STEP) {
            scheduleRenumber(parent);
        }

        return id;
    }

    private long upsertUrl(SQLiteDatabase db, long parent, String title, String url, long position, long at) {
        // Passes try_delete 0, so a matched deleted page is revived as live.
        return upsertUrl(db, parent, title, url, position, at, 0);
    }

    /**
     * A null title keeps the stored title on an existing row and leaves it unset on a new one.
     * Like upsertFolder, a matched row takes try_delete as its deleted flag.
     */
    private long upsertUrl(SQLiteDatabase db, long parent, String title, String url, long position, long at, int try_delete) {
        long id;
        ContentValues values = new ContentValues();
        // Each write resets both create_time and access_date to the same instant, whether the row
        // is inserted or updated.
        values.put("create_time", at);
        values.put("access_date", at);
        values.put("updated", 1);
        values.put("position", position);
        values.put("deleted", try_delete);

        if (title != null) {
            values.put("title", title);
        }
        // The lookup ignores the deleted flag, so adding a URL that was deleted earlier under this
        // parent reuses the old row and does not create a second one.
        id = findUrlId(db, parent, url);
        if(id>0){
            String whereClause = "_id=" + id;
            db.update("bookmark", values, whereClause, null);
        }else{
            // Type, URL and parent are set only on a new row, because a matched row already has
            // this parent and an equivalent URL.
            values.put("type", 1);
            values.put("url", url);
            values.put("parent", parent);
            id = db.insert("bookmark", null, values);
        }
        return id;
    }

    /**
     * Builds an update row from a node. Title and URL are included only when non-empty according
     * to ChannelUtils.isEmpty, and position only when it is not -1, so omitted columns keep their
     * stored values. The deleted flag is always written.
     */
    private ContentValues toContentValues(Bookmark bookmarkNode) {
        ContentValues content = new ContentValues();
        if (!ChannelUtils.isEmpty(bookmarkNode.getTitle())) {
            content.put("title", bookmarkNode.getTitle());
        }
        if (!ChannelUtils.isEmpty(bookmarkNode.getUrl())) {
            content.put("url", bookmarkNode.getUrl());
        }
        content.put("deleted",
                bookmarkNode.isDeleted());
        if (bookmarkNode.getPosition() != -1L) {
            content.put("position",
                    bookmarkNode.getPosition());
        }

        Logger.debug("getSynchronouUpdateValues title: "+bookmarkNode.getTitle());
        Logger.debug("getSynchronouUpdateValues postion: "+bookmarkNode.getPosition());

        return content;
    }

    /**
     * Reads only the first row of the cursor and always closes it. Returns null for a null or
     * empty cursor. The parent column is stored through setLastModified, which is how the rest of
     * this class reads a node's parent. The color column goes to setSource and the visits column
     * to setOrder.
     */
    private Bookmark readBookmark(Cursor c) {
        Bookmark bookmarkNode = null;
        if (c != null) {
            if (c.getCount() > 0) {
                bookmarkNode = new Bookmark();
                int colId = c.getColumnIndex("_id");
                int colType = c.getColumnIndex("type");
                int colTitle = c.getColumnIndex("title");
                int colUrl = c.getColumnIndex("url");
                int colNote = c.getColumnIndex("src");
                int colAlias = c.getColumnIndex("local_src");
                int colColor = c.getColumnIndex("color");
                int colOrder = c.getColumnIndex("visits");
                int colParentId = c.getColumnIndex("parent");
                int colPosition = c.getColumnIndex("position");
                int colSyncVersion = c.getColumnIndex("create_time");
                int colUpdateTime = c.getColumnIndex("access_date");
                int colIsDel = c.getColumnIndex("deleted");
                int colIsUpdate = c.getColumnIndex("updated");

                c.moveToFirst();
                bookmarkNode.setId(c.getLong(colId));
                bookmarkNode.setType(c.getInt(colType));
                bookmarkNode.setTitle(c.getString(colTitle));
                bookmarkNode.setUrl(c.getString(colUrl));
                bookmarkNode.setNote(c.getString(colNote));
                bookmarkNode.setAlias(c.getString(colAlias));
                bookmarkNode.setSource(c.getInt(colColor));
                bookmarkNode.setOrder(c.getInt(colOrder));
                bookmarkNode.setLastModified(c.getLong(colParentId));
                bookmarkNode.setPosition(c.getLong(colPosition));
                bookmarkNode.setSyncVersion(c.getLong(colSyncVersion));
                bookmarkNode.setUpdateTime(c.getInt(colUpdateTime));
                bookmarkNode.setDeletedFlag(c.getInt(colIsDel));
                bookmarkNode.setFlagged(c.getInt(colIsUpdate));
            }
            c.close();
        }

        return bookmarkNode;
    }

    /**
     * On the main thread this creates and stores the shared instance. On any other thread it posts
     * creation of the shared instance to the UI thread, prepares a Looper for the calling thread
     * if it has none, and returns a separate instance that is not stored. After the posted task
     * has run, later calls return the shared instance. The method is synchronized on the class.
     */
    public static synchronized BookmarkManager getInstance() {
        if (instance == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // the shared instance is created on the UI thread; this caller gets its own one
                SafeRunnable task = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        instance = new BookmarkManager();
                    }
                };
                LeControlCenter.getInstance().postToUiThread(task);
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                return new BookmarkManager();
            } else {
                instance = new BookmarkManager();
            }
        }

        return instance;
    }

    /**
     * Turns an id list into an SQL condition. Example: [7, 3] builds "(7,3," and drops the
     * trailing comma to give "_id in (7,3)". Returns null for a null or empty list, so callers
     * must check before using the result.
     */
    private String buildIdInClause(List<Long> ids) {
        if(ids == null || ids.size() == 0){
            return null;
        }
        String idList = "(";
        for (Long id : ids) {
            idList += id + ",";
        }
        idList = idList.substring(0, idList.length() - 1) + ")";
        return "_id in " + idList;
    }

    /**
     * Resets the flag on every row that currently has it set, whatever its parent or deleted
     * state.
     */
    private void clearUpdatedFlags(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("updated", 0);
        String whereClause = "updated=1";
        db.update("bookmark", values, whereClause, null);
    }

    /**
     * Flags the entry and all of its ancestors up to the root. Ids of 0 or below are skipped.
     * Example: folder 7, whose parent is 3, which sits under root 0, gives the condition "_id in
     * (7,3)".
     */
    private void markUpdated(SQLiteDatabase db, long id, long at) {
        if(id>0){
            String whereClause = buildAncestorClause(db, id);
            if (whereClause != null) {
                ContentValues values = new ContentValues();
                values.put("updated", 1);
                db.update("bookmark", values, whereClause, null);
            }
        }
    }

    private void adjustPosition(SQLiteDatabase db, long id, long prev, long next) {
        // Addition binds more tightly than the shift, so this is (a + b) >> 1, the midpoint of the
        // two positions. Example: 2000000 and 3000000 give 2500000. An id with no row contributes
        // -1 to the sum.
        long adjustPos = getPosition(db, prev) + getPosition(db, next) >> 1;
        setPosition(db, id, adjustPos);
    }

    /**
     * Copies a list of nodes under the parent, carrying each node's deleted flag. Nodes with a
     * positive position use it. Others take a running value that starts at the parent's next free
     * position and grows by one step after each of them. Example: if the last child is at 2000000,
     * two unpositioned nodes get 3000000 and 4000000. Folders recurse using the id from
     * upsertFolder, so a same-titled existing folder receives the children.
     */
    private void insertChildren(SQLiteDatabase db, long parent, List<?> children, long at) {
        if (children == null) {
            return;
        }
        long position = getNextPosition(db, parent);
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            Bookmark node = (Bookmark) children.get(i);
            if (node.getPosition() > 0) {
                position = node.getPosition();
            }

            if (node.getType() == 1) {
                upsertUrl(db, parent, node.getTitle(), node.getUrl(), position, at, node.getDeletedInt());
                if (node.getPosition() <= 0) {
                    position += POS_DEFAULT_STEP;
                }
            } else { // folder
                long fid = upsertFolder(db, parent, node.getTitle(), position, at, node.getDeletedInt());
                if (node.getPosition() <= 0) {
                    position += POS_DEFAULT_STEP;
                }
                insertChildren(db, fid, node.getChildren(), at);
            }
        }
    }

    /**
     * Attaches live children in ascending position and recurses into folders only. Deleted rows
     * and their subtrees are left out.
     */
    private void loadActiveSubtree(SQLiteDatabase db, Bookmark node) {
        long parent = node.getId();
        Cursor cursor = db.query("bookmark", null,
                "parent=" + parent + " AND deleted=0"
                , null, null, null, "position ASC ");
        Bookmark[] nodes = readBookmarks(cursor);
        for(Bookmark bn:nodes){
            node.addChild(bn);
            if(bn.getType()==0){
                loadActiveSubtree(db, bn);
            }
        }
    }

    /**
     * The node's getLastModified value is its parent id, and a non-positive position means the
     * next free position is used. The folder case reuses pos to hold the folder id returned by
     * upsertFolder, which then becomes the parent for its children. A page's URL is normalized
     * with ensureHttpScheme before the upsert.
     */
    private void syncBookmark(SQLiteDatabase db, Bookmark node, long at) {
        if (node == null) {
            return;
        }

        long pos = node.getPosition();
        if (pos <= 0) {
            pos = getNextPosition(db, node.getLastModified());
        }

        switch (node.getType()) {
            case 0: // folder
                pos = upsertFolder(db, node.getLastModified(), node.getTitle(), pos, at, node.getDeletedInt());
                insertChildren(db, pos, node.getChildren(), at);
                break;

            case 1: // page
                String url = WebUtils.ensureHttpScheme(node.getUrl());
                upsertUrl(db, node.getLastModified(), node.getTitle(), url, pos, at, node.getDeletedInt());
                break;
        }
    }

    /**
     * Writes each changed node's non-empty fields from toContentValues, plus the shared
     * access_date, to the row with that node's id. No ancestor flags are set here.
     */
    private void touchAccessDates(SQLiteDatabase db, List<?> nodes, long now) {
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            Bookmark node = (Bookmark) nodes.get(i);
            ContentValues values = toContentValues(node);
            values.put("access_date", now);
            String whereClause = "_id=" + node.getId();
            db.update("bookmark", values, whereClause, null);
        }
    }

    /**
     * Returns half of the smallest live position. With no live children, the default of 2000000
     * halves to 1000000. Example: if the first child is at 1000000, the new entry goes to 500000.
     */
    private long getFirstPosition(SQLiteDatabase db, long parent) {
        long pos = 2 * POS_DEFAULT_STEP;
        Cursor cursor = db.query("bookmark",
                new String[]{"position"},
                "parent=" + parent + " AND deleted=0",
                null, null, null, "position ASC LIMIT 1");
        if (cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                pos = cursor.getLong(0);
            }
            cursor.close();
        }

        return pos >> 1;
    }

    /**
     * Like findUrlId, but only matches live rows.
     */
    private long findActiveUrlId(SQLiteDatabase db, long parent, String url) {
        long id = -1;
        Cursor cursor = db.query("bookmark",
                new String[]{"_id"},
                "parent=" + parent + " AND type=1 AND (url=? OR url=?) AND deleted=0",
                new String[]{url, WebUtils.toggleTrailingSlash(url)},
                null, null, null);
        if (cursor != null) {
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }

        return id;
    }

    /**
     * Marks this single row only. Its children and ancestor flags are left to the caller.
     */
    private void markDeleted(SQLiteDatabase db, long id, long at) {
        ContentValues values = new ContentValues();
        values.put("access_date", at);
        values.put("deleted", 1);
        values.put("updated", 1);
        String whereClause = "_id=" + id;
        db.update("bookmark", values, whereClause, null);
    }

    /**
     * If both ids are positive, the entry moves to the midpoint of those two rows' positions. If
     * only the first is positive, it moves one step after that row. If only the second is
     * positive, it moves to half of that row's position. If neither is positive, nothing changes.
     */
    private void repositionBookmark(SQLiteDatabase db, long id, long parent, long pos) {
        if (parent > 0 && pos > 0) {
            adjustPosition(db, id, parent, pos);
        } else if (parent > 0) {
            placeAfter(db, id, parent);
        } else if (pos > 0) {
            placeBefore(db, id, pos);
        }
    }

    /**
     * Unlike loadActiveSubtree, this includes deleted rows. It first adds page children sorted by
     * URL, then folder children sorted by title, and recurses into each folder. So in every child
     * list all pages come before all folders.
     */
    private void loadFullSubtree(SQLiteDatabase db, Bookmark node) {
        Cursor cursor = db.query("bookmark", null,
                "parent=" + node.getId() + " AND type=1"
                , null, null, null, "url ASC ");
        Bookmark[] nodes = readBookmarks(cursor);
        for(Bookmark bn:nodes){
            node.addChild(bn);
        }
        cursor = db.query("bookmark", null,
                "parent=" + node.getId() + " AND type=0"
                , null, null, null, "title ASC ");
        nodes = readBookmarks(cursor);
        for(Bookmark bn:nodes){
            node.addChild(bn);
            loadFullSubtree(db, bn);
        }
    }

    /**
     * Returns null for a null cursor and an empty array for an empty one. The first moveToNext
     * steps from before the first row onto row 0. The cursor is always closed. Column mapping
     * matches readBookmark, with parent stored through setLastModified.
     */
    private Bookmark[] readBookmarks(Cursor cursor) {
        Bookmark[] nodes = null;
        if (cursor != null) {
            int count = cursor.getCount();
            nodes = new Bookmark[count];
            if (count > 0) {
                int colId = cursor.getColumnIndex("_id");
                int colType = cursor.getColumnIndex("type");
                int colTitle = cursor.getColumnIndex("title");
                int colUrl = cursor.getColumnIndex("url");
                int colNote = cursor.getColumnIndex("src");
                int colAlias = cursor.getColumnIndex("local_src");
                int colOrder = cursor.getColumnIndex("visits");
                int colUpdateTime = cursor.getColumnIndex("access_date");
                int colParentId = cursor.getColumnIndex("parent");
                int colPosition = cursor.getColumnIndex("position");
                int colSource = cursor.getColumnIndex("color");
                int colSyncVersion = cursor.getColumnIndex("create_time");
                int colIsDel = cursor.getColumnIndex("deleted");
                int colIsUpdate = cursor.getColumnIndex("updated");

                for (int i = 0; i < count; i++) {
                    cursor.moveToNext();
                    Bookmark node = new Bookmark();
                    node.setId(cursor.getLong(colId));
                    node.setType(cursor.getInt(colType));
                    node.setTitle(cursor.getString(colTitle));
                    node.setUrl(cursor.getString(colUrl));
                    node.setNote(cursor.getString(colNote));
                    node.setAlias(cursor.getString(colAlias));
                    node.setOrder(cursor.getInt(colOrder));
                    node.setUpdateTime(cursor.getInt(colUpdateTime));
                    node.setLastModified(cursor.getLong(colParentId));
                    node.setPosition(cursor.getLong(colPosition));
                    node.setSource(cursor.getInt(colSource));
                    node.setSyncVersion(cursor.getLong(colSyncVersion));
                    node.setDeletedFlag(cursor.getInt(colIsDel));
                    node.setFlagged(cursor.getInt(colIsUpdate));

                    nodes[i] = node;
                }
            }
            cursor.close();
        }

        return nodes;
    }

    /**
     * The parent id travels through setLastModified on an otherwise empty Bookmark. The task has
     * no callback, so TaskHandler sends no notification when it finishes.
     */
    private void scheduleRenumber(long parent) {
        Bookmark nodeInfo = new Bookmark();
        nodeInfo.setLastModified(parent);
        Task task = new Task();
        task.bookmark = nodeInfo;
        task.action = CMD_RENUMBER;
        worker.asyncCustom(CMD_RENUMBER, null, handler, task);
    }

    /**
     * Returns -1 when the row does not exist. getAncestorIds relies on this, and on a root parent
     * of 0, to end its walk.
     */
    private long getParentId(SQLiteDatabase db, long id) {
        long parent = -1;
        Cursor cursor = db.query("bookmark", new String[]{"parent"},
                "_id=" + id, null,
                null, null, null, null);
        if (cursor != null) {
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                parent = cursor.getLong(0);
            }
            cursor.close();
        }

        return parent;
    }

    /**
     * Returns the full first live row matching either slash variant of the URL, or null if there
     * is none.
     */
    private Bookmark findActiveUrl(SQLiteDatabase db, long parent, String url) {
        Cursor cursor = db.query("bookmark", null,
                "parent=" + parent + " AND type=1 AND (url=? OR url=?) AND deleted=0",
                new String[]{url, WebUtils.toggleTrailingSlash(url)},
                null, null, null);

        return readBookmark(cursor);
    }

    /**
     * Works depth first: it recurses into live subfolders, then marks every live direct child as
     * deleted. The order matters. Marking first would give subfolders deleted=1, and the deleted=0
     * query would then skip them, leaving their contents live.
     */
    private void softDeleteChildren(SQLiteDatabase db, long parent, long at) {
        Cursor cursor = db.query("bookmark", new String[]{"_id"},
                "parent=" + parent + " AND type=0 AND deleted=0",
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                softDeleteChildren(db, cursor.getLong(0), at);
            }
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("access_date", at);
        values.put("deleted", 1);
        values.put("updated", 1);
        String whereClause = "parent=" + parent + " AND deleted=0";
        db.update("bookmark", values, whereClause, null);
    }

    /**
     * Returns -1 when no row has this id. That -1 then feeds into the position arithmetic of
     * adjustPosition, placeBefore and placeAfter.
     */
    private long getPosition(SQLiteDatabase db, long id) {
        long pos = -1;
        Cursor cursor = db.query("bookmark",
                new String[]{"position"},
                "_id=" + id,
                null, null, null, null);
        if (cursor != null) {
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                pos = cursor.getLong(0);
            }
            cursor.close();
        }

        return pos;
    }

    /**
     * Needs an exact title match and includes deleted folders. This is what lets upsertFolder
     * revive a deleted folder with the same title.
     */
    private long findFolderId(SQLiteDatabase db, long parent, String title) {
        long id = -1;
        Cursor cursor = db.query("bookmark",
                new String[]{"_id"},
                "parent=" + parent + " AND type=0 AND title=?",
                new String[]{title},
                null, null, null);
        if (cursor != null) {
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }

        return id;
    }

    /**
     * Marks the root row, then all of its live descendants, with the same timestamp. Ancestor
     * flags are left to the caller.
     */
    private void softDeleteTree(SQLiteDatabase db, long id, long at) {
        ContentValues values = new ContentValues();
        values.put("access_date", at);
        values.put("deleted", 1);
        values.put("updated", 1);
        String whereClause = "_id=" + id;
        db.update("bookmark", values, whereClause, null);

        softDeleteChildren(db, id, at);
    }

    /**
     * Matches deleted rows too, and returns null when the id is absent.
     */
    private Bookmark findById(SQLiteDatabase db, long id) {
        Cursor cursor = db.query("bookmark",
                null,
                "_id=" + id,
                null, null, null, null);

        return readBookmark(cursor);
    }

    /**
     * Returns the first folder with this exact title under the parent, deleted or not, or null.
     */
    private Bookmark findFolderByTitle(SQLiteDatabase db, long parent, String title) {
        Cursor cursor = db.query("bookmark",
                null,
                "parent=" + parent + " AND type=0 AND title=?",
                new String[]{title},
                null, null, null);

        return readBookmark(cursor);
    }

    /**
     * The visits column is read through getOrder, incremented, and written back with a new
     * access_date. The updated flag is not set, so visits are not flagged for sync. A missing id
     * does nothing.
     */
    private void recordVisit(SQLiteDatabase db, long id, long at) {
        Bookmark node = findById(db, id);
        if (node == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("visits", node.getOrder() + 1);
        values.put("access_date", at);
        String whereClause = "_id=" + node.getId();
        db.update("bookmark", values, whereClause, null);
    }

    private Bookmark loadWithChildren(SQLiteDatabase db, long id) {
        // findById includes deleted rows, but only live descendants are attached below the loaded
        // node.
        Bookmark node = findById(db, id);
        loadActiveSubtree(db, node);

        return node;
    }

    /**
     * Flags only this row. Its ancestors are not marked.
     */
    private void setPosition(SQLiteDatabase db, long id, long pos) {
        ContentValues values = new ContentValues();
        values.put("position", pos);
        values.put("updated", 1);
        String whereClause = "_id=" + id;
        db.update("bookmark", values, whereClause, null);
    }

    /**
     * Renaming is done as an upsert under the same parent and at the same position. If a folder
     * with the new title already exists there, deleted or not, it is reused, the live children are
     * copied into it, and the old tree is soft-deleted. All of this runs in one transaction.
     */
    private void renameBookmark(SQLiteDatabase db, long id, String newTitle) {
        db.beginTransaction();
        try {
            Bookmark node = loadWithChildren(db, id);

            long at = System.currentTimeMillis();
            long fid = upsertFolder(db, node.getLastModified(), newTitle, node.getPosition(), at);
            insertChildren(db, fid, node.getChildren(), at);
            // If the title is unchanged, upsertFolder matches this same row, so fid equals the id
            // and nothing is deleted.
            if (fid != node.getId()) {
                softDeleteTree(db, node.getId(), at);
            }
            markUpdated(db, node.getLastModified(), at);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The path starts with the given id and then follows parents until an id of 0 or below.
     * Example: id 7 with parent 3, whose parent is 0, gives [7, 3].
     */
    private List<Long> getAncestorIds(SQLiteDatabase db, long id) {
        List<Long> path = new ArrayList<Long>();
        while (id > 0) {
            path.add(id);
            id = getParentId(db, id);
        }

        return path;
    }

    private void placeBefore(SQLiteDatabase db, long id, long next) {
        long pos = getPosition(db, next);
        // Halves the next entry's position. Example: if it sits at 1000000, this entry goes to
        // 500000.
        setPosition(db, id, pos>>1);
    }

    private String buildAncestorClause(SQLiteDatabase db, long id) {
        List<Long> pathIds = getAncestorIds(db, id);
        return buildIdInClause(pathIds);
    }

    private void placeAfter(SQLiteDatabase db, long id, long prev) {
        long pos = getPosition(db, prev);
        // Example: if the previous entry is at 2000000, this entry goes to 3000000.
        setPosition(db, id, pos + POS_DEFAULT_STEP);
    }

    private void softDeleteAll(SQLiteDatabase db, long at) {
        ContentValues values = new ContentValues();
        values.put("access_date", at);
        values.put("deleted", 1);
        values.put("updated", 1);
        // With no where clause, every row in the table is marked, including rows that were already
        // deleted.
        db.update("bookmark", values, null, null);
    }

    /**
     * Rewrites the live children's positions as 1000000, 2000000, … in their current order,
     * restoring even gaps. Deleted children keep their old positions. The same ContentValues is
     * reused because each put replaces the position key.
     */
    private void renumberChildren(SQLiteDatabase db, long parent) {
        String[] columns = new String[]{"_id"};
        String whereClause = "parent=" + parent + " AND deleted=0";
        Cursor cursor = database.query("bookmark", columns, whereClause, null,
                null, null, "position ASC ");
        if (cursor != null) {
            long pos = POS_DEFAULT_STEP;
            ContentValues values = new ContentValues();
            while (cursor.moveToNext()) {
                values.put("position", pos);
                whereClause = "_id=" + cursor.getLong(0);
                db.update("bookmark", values, whereClause, null);
                pos += POS_DEFAULT_STEP;
            }
            cursor.close();
        }
    }

    /**
     * Marks only this row, not its children, and flags the parent chain. The parent lookup still
     * works after marking because marking does not change the parent column.
     */
    private void softDeleteBookmark(SQLiteDatabase db, long id) {
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            markDeleted(db, id, now);
            long parent = getParentId(db, id);
            markUpdated(db, parent, now);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Soft-deletes every live descendant. The folder itself stays live, and no updated flags are
     * set on it or its ancestors.
     */
    private void deleteFolderContents(SQLiteDatabase db, long id) {
        db.beginTransaction();
        try {
            long at = System.currentTimeMillis();
            softDeleteChildren(db, id, at);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    private void deleteBookmarkOrAll(SQLiteDatabase db, long id) {
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            // An id of 0 stands for the root and soft-deletes the whole table. Any other id
            // removes that subtree and flags its parent chain.
            if (id == 0) {
                softDeleteAll(db, now);
            } else {
                softDeleteTree(db, id, now);
                long parent = getParentId(db, id);
                markUpdated(db, parent, now);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    // -- Request types for the custom operation
    private static final int CMD_RENAME = 304;
    /**
     * In this class only scheduleRenumber and addBookmark build Task objects, using this code and
     * CMD_ADD_BOOKMARK. The other codes appear only as cases in TaskHandler.
     */
    private static final int CMD_RENUMBER = 1001;

    private static final int CMD_UPDATE_ACCESS = 303;
    private static final int CMD_UPDATE_POSITION = 302;
    private static final int CMD_UPDATE_BOOKMARK = 301;
    private static final int CMD_UPDATE_BOOKMARK_FORCE = 305;

    private static final int CMD_SOFT_DELETE_BOOKMARK = 203;
    private static final int CMD_DELETE_FOLDER_CONTENTS = 202;
    private static final int CMD_DELETE_BOOKMARK_OR_ALL = 201;

    private static final int CMD_ADD_FOLDER = 101;
    private static final int CMD_ADD_BOOKMARK = 102;

    /**
     * Adds a folder entry before the first child of the parent.
     *
     * @param parent The parent folder identifier.
     * @param title  The display title for the folder.
     * @return The identifier of the inserted or reused entry.
     */
    public long addFolder(long parent, String title) {
        // Mode 1 places the folder before the current first live child.
        return addFolder(parent,title,1);
    }

    /**
     * Adds a folder entry.
     *
     * @param parent The parent folder identifier.
     * @param title  The display title for the folder.
     * @param position  1 to place it first, 2 to place it last, otherwise position 0.
     * @return The identifier of the inserted or reused entry.
     */
    public long addFolder(long parent, String title,int position) {
        // Runs synchronously on the caller's thread against the shared database and returns the
        // new or reused id.
        return insertFolder(database, parent, title, position);
    }

    /**
     * Marks the entry rooted at the specified identifier as deleted;
     * an identifier of 0 marks every entry as deleted.
     *
     * @param id The identifier of the root entry to be removed.
     */
    public void removeBookmarkById(int id) {
        // The int id is widened to long. Passing 0 soft-deletes every row.
        deleteBookmarkOrAll(database, id);
    }

    /**
     * Marks the entry as deleted and flags its ancestors as updated.
     *
     * @param id The identifier of the entry to mark.
     */
    public void removeBookmark(long id) {
        // Children are not marked. Only the row itself and its ancestors' updated flags change.
        softDeleteBookmark(database, id);
    }

    /**
     * Moves a bookmark to another folder, appending it at the end.
     *
     * @param id     The identifier of the bookmark to relocate.
     * @param folder The destination folder identifier.
     */
    public void moveBookmark(long id, long folder) {
        // A null title and URL keep the stored values, and -1 keeps the position. If the folder is
        // the current parent, the entry is only re-flagged in place.
        updateBookmark(database, id, folder, null, null, -1);
    }

    /**
     * Adjusts the position of the specified bookmark.
     *
     * @param id      The identifier of the bookmark to adjust.
     * @param prev The identifier of the entry that will precede.
     * @param next The identifier of the entry that will follow.
     */
    public void setBookmarkPosition(long id, long prev, long next) {
        // The two ids are passed on as the two reference rows used by repositionBookmark.
        repositionBookmark(database, id, prev, next);
    }

    /**
     * Updates the title and URL of an existing bookmark, or moves it
     * to a different parent folder and appends it to the end.
     *
     * @param id     The identifier of the bookmark to modify.
     * @param folder The new parent folder identifier or the current one.
     * @param title  The optional new title, or null to keep the existing title.
     * @param url    The new URL.
     */
    public void updateBookmark(long id, long folder, String title, String url) {
        // The URL is normalized first so that comparing it with the stored URL and matching
        // existing rows use the same form.
        url = WebUtils.ensureHttpScheme(url);
        updateBookmark(database, id, folder, title, url, -1);
    }

    /**
     * Queues a page insertion before the first child without waiting for the response.
     *
     * @param parent The parent folder identifier.
     * @param title  The bookmark title.
     * @param url    The bookmark URL.
     */
    public void addBookmark(long parent, String title, String url) {
        // Mode 1 places the page before the current first live child.
        addBookmark(parent,title,url,1);
    }

    /**
     * Queues a page insertion without waiting for the response.
     *
     * @param parent The parent folder identifier.
     * @param title  The bookmark title.
     * @param url    The bookmark URL.
     * @param position    1 to place it first, 2 to place it last, otherwise position 0.
     */
    public void addBookmark(long parent, String title, String url, int position) {
        // Building and queueing are wrapped so that any exception is logged rather than thrown.
        // The insert itself runs later in TaskHandler.
        try {
            Bookmark bookNode = new Bookmark();
            bookNode.setLastModified(parent);
            bookNode.setTitle(title);
            bookNode.setUrl(WebUtils.ensureHttpScheme(url));
            // the type field carries the requested position mode to the worker
            bookNode.setType(position);

            Task task = new Task();
            task.bookmark = bookNode;
            task.action = CMD_ADD_BOOKMARK;
            // No callback or message is set, so the caller gets no id back and no completion
            // notification.
            worker.asyncCustom(CMD_ADD_BOOKMARK, null, handler, task);
        } catch (Exception e) {
            Logger.error("insert bookmark fail: " + e.getMessage());
        }
    }

    /**
     * Updates an existing bookmark
     *  or moves it to a different parent folder and appends it to the end.
     *
     * @param db     The SQLiteDatabase.
     * @param id     The identifier of the bookmark to modify.
     * @param folder The new parent folder identifier or the current one.
     * @param title  The optional new title, or null to keep the existing title.
     * @param url    The new URL.
     * @param pos     The item position, or a non-positive value to keep the current one.
     */
    public void updateBookmark(SQLiteDatabase db, long id, long folder, String title, String url, long pos) {
        // A missing id returns before any transaction is opened.
        Bookmark node = findById(db, id);
        if (node == null) {
            return;
        }

        db.beginTransaction();
        try {
            long parent = node.getLastModified();
            long at = System.currentTimeMillis();

            String newTitle = title;
            // A null title, or one equal to the stored title, keeps the stored title.
            if (newTitle == null || newTitle.equals(node.getTitle())) {
                newTitle = node.getTitle();
            }

            String newUrl = node.getUrl();
            boolean urlChanged = false;
            // The URL counts as changed only if both the stored and the new URL are non-null and
            // differ. A null url never changes it.
            if (newUrl != null && url != null && !newUrl.equals(url)) {
                newUrl = url;
                urlChanged = true;
            }

            long newPos = node.getPosition();
            if (pos > 0) {
                newPos = pos;
            }

            // Moving to another parent copies the entry to the end of the target. A folder's live
            // subtree is copied and the original tree soft-deleted. A page gets an upserted copy
            // and the old row is marked deleted.
            if (folder >= 0 && folder != parent) {
                if (node.getType() == 0) {
                    long fid = upsertFolder(db, folder, newTitle, getNextPosition(db, folder), at);
                    insertChildren(db, fid, loadWithChildren(db, id).getChildren(), at);
                    markUpdated(db, folder, at);
                    softDeleteTree(db, id, at);
                } else {
                    upsertUrl(db, folder, newTitle, newUrl, getNextPosition(db, folder), at);
                    markUpdated(db, folder, at);
                    markDeleted(db, id, at);
                }
            } else if (urlChanged) {
                // removeBookmark soft-deletes the old row and flags its ancestors in a nested
                // transaction on the shared database field. A row for the new URL is then inserted
                // or revived under the same parent at the kept or given position.
                removeBookmark(id);
                upsertUrl(db, parent, newTitle, newUrl, newPos, at);
            } else {
                // Same parent and same URL: title, position and updated flag are rewritten in
                // place.
                ContentValues values = new ContentValues();
                values.put("title", newTitle);
                values.put("updated", 1);
                values.put("position", newPos);
                String whereClause = "_id=" + id;
                db.update("bookmark", values, whereClause, null);
            }
            // The old parent's chain is flagged in every branch, including after a move.
            markUpdated(db, parent, at);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Synchronizes bookmarks with the database, reconciling insertions and updates.
     *
     * @param additions      Bookmarks to be added.
     * @param changes        Bookmarks to be updated.
     */
    public void syncBookmarks(List<?> additions, List<?> changes) {
        // Both lists are applied under one outer transaction with a shared timestamp. Changes
        // update existing rows by id, and each addition goes through syncBookmark, which inserts
        // it or revives a matching row.
        database.beginTransaction();
        try {
            long at = System.currentTimeMillis();
            touchAccessDates(database, changes, at);
            database.setTransactionSuccessful();
            int count = additions.size();
            for (int i = 0; i < count; i++) {
                Bookmark node = (Bookmark) additions.get(i);
                syncBookmark(database, node, at);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Checks whether a URL already exists under a folder, matching both URL variants
     * and ignoring a specified exclusion.
     *
     * @param parent The parent folder identifier.
     * @param url    The URL to search for.
     * @param exclude  The entry identifier to exclude from the search.
     * @return True if a match exists; otherwise, false.
     */
    public boolean hasDuplicateUrl(long parent, String url, long exclude) {
        // A live row matching either slash variant of the URL counts only if its id differs from
        // exclude.
        url = WebUtils.ensureHttpScheme(url);
        Bookmark node = findActiveUrl(database, parent, url);
        return node != null && !node.isDeleted() && node.getId() != exclude;
    }

    /**
     * Loads the entire bookmark tree under the root folder.
     *
     * @return The root bookmark node with all its descendants attached.
     */
    public Bookmark loadRootTree() {
        // A synthetic node with id 0 acts as the root. Deleted rows are included because
        // loadFullSubtree does not filter them.
        Bookmark topNode = new Bookmark();
        topNode.setId(0);
        loadFullSubtree(database, topNode);

        return topNode;
    }

    /**
     * Updates the title of a specific bookmark entry.
     *
     * @param id       The identifier of the entry.
     * @param newTitle The new title text.
     */
    public void renameBookmarkById(long id, String newTitle) {
        // Runs synchronously in its own transaction, and a failure is only logged.
        renameBookmark(database, id, newTitle);
    }

    /**
     * Clears the dirty flag on all modified items.
     */
    public void clearUpdated() {
        // Affects all rows in the table, not one folder.
        clearUpdatedFlags(database);
    }

    /**
     * Checks whether a URL exists directly under a folder.
     *
     * @param parent The parent folder identifier.
     * @param url    The URL to look for.
     * @return True if the URL exists; otherwise, false.
     */
    public boolean containsUrl(long parent, String url) {
        url = WebUtils.ensureHttpScheme(url);
        // Only live pages directly under the parent count, with or without a trailing slash.
        return findActiveUrlId(database, parent, url) > 0;
    }

    /**
     * Checks whether a folder exists under a parent.
     *
     * @param parent The parent folder identifier.
     * @param title  The folder title to look for.
     * @return True if the folder exists; otherwise, false.
     */
    public boolean containsFolder(long parent, String title) {
        // The lookup may return a deleted folder, so its deleted flag is checked before reporting
        // a match.
        Bookmark node = findFolderByTitle(database, parent, title);
        return node != null && !node.isDeleted();
    }

    /**
     * Retrieves all non-deleted bookmark entries ordered by position.
     *
     * @return An array of bookmark nodes.
     */
    public Bookmark[] listAllBookmarks() {
        // A flat list across all parents, so positions from different folders are interleaved in
        // one order.
        Cursor cursor = database.query("bookmark",
                null,
                "deleted=0", null, null, null,
                "position ASC ");

        return readBookmarks(cursor);
    }

    /**
     * Retrieves all non-deleted folder entries ordered by creation time.
     *
     * @return An array of folder nodes.
     */
    public Bookmark[] listFolders() {
        // Sorted by create_time, which upserts reset on each write, so a reused folder moves
        // toward the end.
        Cursor cursor = database.query("bookmark",
                null,
                "type = 0 AND deleted=0",
                null, null, null, "create_time ASC ");

        return readBookmarks(cursor);
    }

    /**
     * Physically removes every row, unlike the soft-delete paths, so nothing is left flagged as
     * deleted or updated.
     */
    public void deleteAll(){
        database.beginTransaction();
        try{
            database.delete("bookmark",null,null);
            database.setTransactionSuccessful();
        }catch (Exception e) {
            Logger.error(e);
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Completion side of the queued tasks. It does nothing unless the cookie is a Task with a
     * callback. Otherwise it stores the result in the task's message, when one is present, and
     * passes that message, or null, to onMessageStop.
     */
    public class BookmarkWorker extends AsyncDbHandler {
        public BookmarkWorker(SQLiteDatabase db) {
            super(db);
        }

        @Override
        public void onCustomComplete(int cmd, Object cookie, Object result) {
            Task task = (Task) cookie;
            if (task == null || task.callback == null) {
                return;
            }

            Message result_msg = null;
            if (task.message != null) {
                result_msg = task.message;
                task.message.obj = result;
            }
            task.callback.onMessageStop(result_msg);
        }
    }

    /**
     * Carries a queued request. The bookmark holds the arguments: parent or target id in the
     * lastModified field and, for adds, the position mode in the type field. Callback and message
     * are optional.
     */
    private final class Task {
        public int action;
        public Bookmark bookmark;
        public MessageListener callback;
        public Message message;
    }

    /**
     * Runs the request named by the task's action code. Exceptions are logged. Afterwards, if a
     * callback is set, it clears message.obj and calls onMessageStart with the message. It always
     * returns null.
     */
    private class TaskHandler implements AsyncDbHandler.CustomOperation {
        @Override
        public Object execute(SQLiteDatabase db, Object cookie) {
            Task task = (Task) cookie;
            Bookmark node = task.bookmark;
            try {
                switch (task.action) {
                    case CMD_ADD_BOOKMARK:
                        // the type field carries the requested position mode
                        insertUrl(db, node.getLastModified(), node.getTitle(), node.getUrl(), node.getType());
                        break;

                    case CMD_ADD_FOLDER:
                        // As with pages, the type field holds the position mode passed to
                        // insertFolder.
                        insertFolder(db, node.getLastModified(), node.getTitle(), node.getType());
                        break;

                    case CMD_DELETE_BOOKMARK_OR_ALL:
                        // The lastModified field holds the id to delete, and 0 means all rows.
                        deleteBookmarkOrAll(db, node.getLastModified());
                        break;

                    case CMD_DELETE_FOLDER_CONTENTS:
                        deleteFolderContents(db, node.getId());
                        break;

                    case CMD_SOFT_DELETE_BOOKMARK:
                        // Unlike the other cases, this uses the shared database field rather than
                        // the db argument.
                        softDeleteBookmark(database, node.getId());
                        break;

                    case CMD_UPDATE_BOOKMARK:
                        // The node's lastModified field is the target parent and its position
                        // field the requested position.
                        updateBookmark(db, node.getId(), node.getLastModified(), node.getTitle(), node.getUrl(), node.getPosition());
                        break;
                    case CMD_UPDATE_BOOKMARK_FORCE:
                        // Makes exactly the same call as the plain update case.
                        updateBookmark(db, node.getId(), node.getLastModified(), node.getTitle(), node.getUrl(), node.getPosition());
                        break;
                    case CMD_UPDATE_POSITION:
                        // The lastModified and position fields carry the two reference ids that
                        // repositionBookmark uses.
                        repositionBookmark(db, node.getId(), node.getLastModified(), node.getPosition());
                        break;
                    case CMD_UPDATE_ACCESS:
                        recordVisit(db, node.getId(), System.currentTimeMillis());
                        break;
                    case CMD_RENAME:
                        renameBookmark(db, task.bookmark.getId(), task.bookmark.getTitle());
                        break;
                    case CMD_RENUMBER:
                        renumberChildren(db, node.getLastModified());
                        break;
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
            // The callback hears about the task after the switch whether or not it threw, and
            // message.obj is cleared first.
            if (task.callback != null) {
                if (task.message != null) {
                    task.message.obj = null;
                }
                task.callback.onMessageStart(task.message);
            }
            return null;
        }
    }

}
