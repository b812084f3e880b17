/*
 * Keeps a tree of desktop bookmarks and folders in the computer_bookmark SQLite table and reads it
 * back as one flat Bookmark array. Callers get the object from getInstance, clear the table with
 * removeNode(0) and write a fresh tree with updateNodes. That write walks each node and its
 * children, and it reuses a row when a folder title or bookmark URL already exists under the same
 * parent. Siblings are ordered by a position column spaced 1,000,000 apart; when an add lands
 * below 16, a renumber request goes through CallbackDispatcher to TaskExecutor, which respaces
 * that parent's children. The add paths and single-node delete also flag every ancestor as updated
 * by walking parent ids.
 */
package com.lenovo.browser.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppDatabase;
import unnamed.AsyncDbHandler;
import unnamed.MessageListener;
import unnamed.WebUtils;

public final class ComputerBookmarkDb {
    /**
     * Assigned only on the main thread, either directly or through the posted runnable in
     * getInstance.
     */
    private static ComputerBookmarkDb instance = null;
    /**
     * Shared by the public methods; asynchronous tasks instead use the database handed to
     * TaskExecutor.execute.
     */
    private SQLiteDatabase database = null;
    private TaskExecutor taskExecutor = null;
    private CallbackDispatcher dispatcher = null;

    private ComputerBookmarkDb() {
        database = AppDatabase.getWritableDatabaseWhenReady();
        // The dispatcher is built on this same handle before the executor exists, so
        // queueUpdateTask always finds both set.
        dispatcher = new CallbackDispatcher(database);
        taskExecutor = new TaskExecutor();
    }

    /**
     * Returns -1 when no row has this id, which stops the ancestor walk in getAncestorIds because
     * that loop only continues while the id is above 0.
     */
    private long getParentId(SQLiteDatabase db, long nodeId) {
        Cursor cursor = db.query("computer_bookmark",
                new String[]{"parent"}, "_id=" + nodeId,
                null, null, null, null, null);
        long parent = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                parent = cursor.getLong(0);
            }
            cursor.close();
        }
        return parent;
    }

    /**
     * Matches only bookmark rows (type 1) under this parent, accepting either the URL or the form
     * WebUtils.toggleTrailingSlash returns for it, and gives the first match's _id or -1.
     */
    private long findBookmarkByUrl(SQLiteDatabase db, long parentId, String url) {
        Cursor cursor = db.query("computer_bookmark",
                new String[]{"_id"},
                "parent=" + parentId + " AND " +
                        "type=1 AND " +
                        "(url=? OR url=?)",
                new String[]{url, WebUtils.toggleTrailingSlash(url)},
                null, null, null);
        long rowId = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowId = cursor.getLong(0);
            }
            cursor.close();
        }
        return rowId;
    }

    /**
     * addPosition 1 places the folder before the parent's first live child, 2 after its last, and
     * any other value at position 0.
     */
    private long addNodeTx(SQLiteDatabase db, long parent, String title,
                           int addPosition) {
        long position = 0;
        if (addPosition == 1) {
            position = this.getPrevPosition(database, parent);
        } else if (addPosition == 2) {
            position = this.getNextPosition(database, parent);
        } else {
            position = 0;
        }
        long id = -1;
        // The insert and the ancestor flagging commit together; an exception is logged and rolls
        // back both writes instead of propagating.
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            id = insertFolderRow(db, parent, title, position, now);
            markUpdated(db, parent, now);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
        // Below 16 there is little room left for halving, so the parent's children are queued for
        // respacing. Example: a first child at 20 gives a front insert 10, which queues the task;
        // the default mode's position 0 always queues it.
        if (position < 16) {
            queueUpdateTask(parent);
        }
        return id;
    }

    private long insertFolderRow(SQLiteDatabase db, long parent, String title, long position, long time) {
        return upsertFolderRow(db, parent, title, position, time, 0);
    }

    /**
     * An existing folder with the same title under the same parent is reused and takes the passed
     * state.
     */
    private long upsertFolderRow(SQLiteDatabase db, long parent, String title,
                                 long position, long time, int state) {
        // On the update branch only times, position and the two flags change; title, type and
        // parent stay as stored.
        ContentValues values = new ContentValues();
        values.put("create_time", time);
        values.put("access_date", time);
        // Every insert or update marks the row itself as updated, separately from the ancestor
        // flagging in markUpdated.
        values.put("updated", 1);
        values.put("position", position);
        values.put("deleted", state);
        long id = -1;
        // Reuse rule: the first folder with exactly this title under this parent.
        id = findFolderByTitle(db, parent, title);
        if (id > 0) {
            values.put("deleted", state);
            db.update("computer_bookmark", values, "_id=" + id, null);
        } else {
            values.put("type", 0);
            values.put("title", title);
            values.put("parent", parent);
            // SQLiteDatabase.insert returns -1 on error, so callers see -1 for both a failed
            // insert and a failed lookup-free path.
            id = db.insert("computer_bookmark", null, values);
        }
        return id;
    }

    /**
     * Same flow as addNodeTx, but the row is matched and stored by URL instead of title.
     */
    private long addBookmarkTx(SQLiteDatabase db, long parent, String title,
                               String url, int addPosition) {
        long position = 0;
        if (addPosition == 1) {
            position = this.getPrevPosition(database, parent);
        } else if (addPosition == 2) {
            position = this.getNextPosition(database, parent);
        } else {
            position = 0;
        }
        long id = -1;
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            id = insertBookmarkRow(db, parent, title, url, position, now);
            markUpdated(db, parent, now);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
        if (position < 16) {
            queueUpdateTask(parent);
        }
        return id;
    }

    private long insertBookmarkRow(SQLiteDatabase db, long parent, String title,
                                   String url, long position, long time) {
        return upsertBookmarkRow(db, parent, title, url, position, time, 0);
    }

    private long upsertBookmarkRow(SQLiteDatabase db, long parent, String title,
                                   String url, long position, long time, int state) {
        ContentValues values = new ContentValues();
        values.put("create_time", time);
        values.put("access_date", time);
        values.put("updated", 1);
        values.put("position", position);
        values.put("deleted", state);
        // A null title leaves an existing row's title unchanged on update and leaves the column
        // unset on insert.
        if (title != null) {
            values.put("title", title);
        }
        long id = -1;
        id = findBookmarkByUrl(db, parent, url);
        // A match takes the deleted flag from the state that was passed in.
        if (id > 0) {
            values.put("deleted", state);
            db.update("computer_bookmark", values, "_id=" + id, null);

        } else {
            values.put("type", 1);
            values.put("url", url);
            values.put("parent", parent);
            id = db.insert("computer_bookmark", null, values);
        }
        Log.i("COMDB", "add bookmark:" + id + " " + title + " " + parent);
        return id;
    }

    /**
     * Synchronized, so two first calls cannot both assign instance. Off the main thread it posts
     * creation of the shared instance to the UI thread and returns a separate object at once,
     * preparing a Looper for the calling thread first if it has none.
     */
    public static synchronized ComputerBookmarkDb getInstance() {
        if (instance == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                //创建instance
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        instance = new ComputerBookmarkDb();
                    }
                });
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                return new ComputerBookmarkDb();
            } else {
                instance = new ComputerBookmarkDb();
            }
        }
        return instance;
    }

    /**
     * 0 clears the whole table; any other value is taken as a row id and removes that node with
     * its whole subtree.
     */
    public void removeNode(int direction) {
        removeNodeInTx(database, direction);
    }

    /**
     * Deleting a single node looks up its parent before removing its row, so markUpdated flags
     * the ancestors.
     */
    private void removeNodeInTx(SQLiteDatabase db, long nodeId) {
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            // id 0 clears the whole table
            if (nodeId == 0) {
                clearAll(db, now);
            } else {
                long parentId = getParentId(db, nodeId);
                deleteNode(db, nodeId, now);
                markUpdated(db, parentId, now);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The parent id travels in the node's lastModified field, which TaskExecutor case 1001 reads
     * back. No callback or message is set, so completion does nothing further.
     */
    private void queueUpdateTask(long position) {
        Bookmark node = new Bookmark();
        node.setLastModified(position);
        final TaskRequest request = new TaskRequest();
        request.node = node;
        request.code = 1001;
        dispatcher.asyncCustom(1001,
                null,
                taskExecutor, request);
    }

    /**
     * Parents at 0 or below are the top level and have no ancestors to flag.
     */
    private void markUpdated(SQLiteDatabase db, long parent, long time) {
        if (parent > 0) {
            // Example: parent 7 whose parent is 3 whose parent is 0 gives "_id in (7,3)", so both
            // folders get updated=1 in one statement.
            String where = buildAncestorWhere(db, parent);
            if (where != null) {
                ContentValues values = new ContentValues();
                values.put("updated", 1);
                db.update("computer_bookmark", values, where, null);
            }
        }
    }


    /**
     * The whole list is written in one transaction with one timestamp; any exception, including a
     * non-Bookmark element failing the cast, is logged and undoes every write of the batch.
     */
    public void updateNodes(List<?> nodes) {
        database.beginTransaction();
        try {
            long time = System.currentTimeMillis();
            int count = nodes.size();
            for (int i = 0; i < count; i++) {
                Bookmark node = (Bookmark) nodes.get(i);
                saveNode(database, node, time);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * lastModified holds the parent id on this path; a position of 0 or less is replaced by one
     * step past the parent's last live child.
     */
    private void saveNode(SQLiteDatabase db, Bookmark node, long time) {
        if (node != null) {
            long position = node.getPosition();
            if (position <= 0) {
                position = getNextPosition(db, node.getLastModified());
            }

            // Node types other than 0 and 1 write nothing.
            switch (node.getType()) {
                case 0:  // folder
                    long id = upsertFolderRow(db, node.getLastModified(), node.getTitle(),
                            position, time, node.getDeletedInt());
                    // Children are stored under the folder's row id, whether that row was reused
                    // or newly inserted.
                    saveChildren(db, id, node.getChildren(), time);
                    break;
                case 1:  // bookmark
                    upsertBookmarkRow(db, node.getLastModified(), node.getTitle(),
                            WebUtils.ensureHttpScheme(node.getUrl()), position, time, node.getDeletedInt());
                    break;
            }
        }
    }

    /**
     * Children without their own position get successive slots 1,000,000 apart, starting past the
     * folder's last live child. Example: with the last live child at 3,000,000, two unpositioned
     * children get 4,000,000 and 5,000,000.
     */
    private void saveChildren(SQLiteDatabase db, long parentId,
                              List<?> children, long time) {
        if (children != null) {
            long initPosition = getNextPosition(db, parentId);
            int count = children.size();
            int addPosition = parentId < 12 ? -1 :
                    parentId == 12 ? 0 : 1;

            long nextPosition = initPosition;
            for (int i = 0; i < count; i++) {
                Bookmark node = (Bookmark) children.get(i);
                // A child that carries its own position is stored at that value, and the counter
                // moves to it.
                if (node.getPosition() > 0) {
                    nextPosition = node.getPosition();
                }
                if (node.getType() == 1) {
                    upsertBookmarkRow(db, parentId, node.getTitle(), node.getUrl(), nextPosition, time, node.getDeletedInt());
                    if (node.getPosition() <= 0) {
                        nextPosition += 1000000;
                    }
                } else {
                    long id = upsertFolderRow(db, parentId, node.getTitle(), nextPosition, time, node.getDeletedInt());
                    if (node.getPosition() <= 0) {
                        nextPosition += 1000000;
                    }
                    // Recurses with the new or reused folder id so grandchildren land under it.
                    saveChildren(db, id, node.getChildren(), time);
                }
            }
        }
    }

    /**
     * Returns every row, deleted ones included, ordered only by position, so siblings of different
     * parents interleave; each node's parent id is in its lastModified.
     */
    public Bookmark[] getNodes() {
        Cursor cursor = database.query("computer_bookmark",
                null, null, null, null, null,
                "position ASC ");
        return cursorToNodes(cursor);
    }

    /**
     * Gives null for a null cursor and an empty array for zero rows, and closes the cursor in both
     * non-null cases.
     */
    private Bookmark[] cursorToNodes(Cursor cursor) {
        Bookmark[] nodes = null;
        if (cursor != null) {
            int count = cursor.getCount();
            nodes = new Bookmark[count];
            if (count > 0) {
                // lookup fields
                int fieldId = cursor.getColumnIndex("_id");
                int fieldType = cursor.getColumnIndex("type");
                int fieldTitle = cursor.getColumnIndex("title");
                int fieldUrl = cursor.getColumnIndex("url");
                int fieldNote = cursor.getColumnIndex("src");
                int fieldAlias = cursor.getColumnIndex("local_src");
                int fieldOrder = cursor.getColumnIndex("visits");
                int fieldUpdateTime = cursor.getColumnIndex("access_date");
                int fieldFolderId = cursor.getColumnIndex("parent");
                int fieldPosition = cursor.getColumnIndex("position");
                int fieldSource = cursor.getColumnIndex("color");
                int fieldVersion = cursor.getColumnIndex("create_time");
                int fieldDeleted = cursor.getColumnIndex("deleted");
                int fieldFlags = cursor.getColumnIndex("updated");

                for (int i = 0; i < count; i++) {
                    cursor.moveToNext();
                    Bookmark node = new Bookmark();
                    node.setId(cursor.getLong(fieldId));
                    node.setType(cursor.getInt(fieldType));
                    node.setTitle(cursor.getString(fieldTitle));
                    node.setUrl(cursor.getString(fieldUrl));
                    node.setNote(cursor.getString(fieldNote));
                    node.setAlias(cursor.getString(fieldAlias));
                    node.setOrder(cursor.getInt(fieldOrder));
                    node.setUpdateTime(cursor.getLong(fieldUpdateTime));
                    // The parent column goes into lastModified, matching how saveNode and
                    // queueUpdateTask use that field.
                    node.setLastModified(cursor.getLong(fieldFolderId));
                    node.setPosition(cursor.getLong(fieldPosition));
                    node.setSource(cursor.getInt(fieldSource));
                    node.setSyncVersion(cursor.getLong(fieldVersion));
                    node.setDeletedFlag(cursor.getInt(fieldDeleted));
                    node.setFlagged(cursor.getInt(fieldFlags));
                    nodes[i] = node;
                }
            }
            cursor.close();
        }
        return nodes;
    }

    /**
     * The title is compared exactly through a bound argument; returns the first matching folder id
     * or -1.
     */
    private long findFolderByTitle(SQLiteDatabase db, long parentId, String title) {
        Cursor cursor = db.query("computer_bookmark",
                new String[]{"_id"},
                "parent=" + parentId + " AND " +
                        "type=0 AND " +
                        "title=?",
                new String[]{title},
                null, null, null);
        long rowId = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowId = cursor.getLong(0);
            }
            cursor.close();
        }
        return rowId;
    }

    /**
     * Example: [7, 3] builds "(7,3," and the trailing comma is cut before the closing bracket,
     * giving "_id in (7,3)". A null or empty list gives null, which makes markUpdated skip the
     * update.
     */
    private String buildIdInClause(List<Long> parents) {
        if (parents != null && parents.size() != 0) {
            String ids = "(";
            Iterator<Long> iterator = parents.iterator();
            while (iterator.hasNext()) {
                long id = iterator.next();
                ids = ids + id + ',';
            }
            ids = ids.substring(0, ids.length() - 1) + ")";
            return "_id in " + ids;
        }
        return null;
    }

    /**
     * The list starts with the given id itself and climbs until a parent of 0 or a missing row
     * (-1); parent links must not form a cycle, or the walk never ends.
     */
    private List<Long> getAncestorIds(SQLiteDatabase db, long parent) {
        List<Long> parents = new ArrayList<>();
        long ancestor = parent;
        while (ancestor > 0) {
            parents.add(ancestor);
            ancestor = getParentId(db, ancestor);
        }
        return parents;
    }

    /**
     * Depth first: every subfolder is emptied before this level's rows go, so no descendant is
     * left behind. Rows are removed outright rather than flagged as deleted.
     */
    private void deleteChildren(SQLiteDatabase db, long parent, long time) {
        // deal with subfolders first
        Cursor cursor = db.query("computer_bookmark", new String[]{"_id"},
                "parent=" + parent + " AND type=0",
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                deleteChildren(db, cursor.getLong(0), time);
            }
            cursor.close();
        }
        db.delete("computer_bookmark",
                "parent=" + parent,
                null);
    }

    private String buildAncestorWhere(SQLiteDatabase db, long nodeId) {
        return buildIdInClause(getAncestorIds(db, nodeId));
    }

    /**
     * Deleting the row first is harmless because deleteChildren finds descendants by the id value,
     * not by reading this row.
     */
    private void deleteNode(SQLiteDatabase db, long nodeId, long time) {
        db.delete("computer_bookmark", "_id=" + nodeId, null);
        deleteChildren(db, nodeId, time);
    }

    /**
     * Resetting sqlite_sequence restarts AUTOINCREMENT numbering, so the next inserted row gets
     * _id 1 again. Errors are logged and swallowed, so the caller's transaction still commits.
     */
    private void clearAll(SQLiteDatabase db, long time) {
        try {
            db.delete("computer_bookmark", null, null);
            db.execSQL("update sqlite_sequence set seq=0 where name='computer_bookmark'");
        } catch (Exception e) {
            Logger.error("remove data exception");
        }
    }

    /**
     * Only live rows (deleted=0) count. Example: a last live child at 3,000,000 gives 4,000,000;
     * no live children gives 1,000,000.
     */
    private long getNextPosition(SQLiteDatabase db, long parentId) {
        Cursor cursor = db.query("computer_bookmark",
                new String[]{"position"},
                "parent=" + parentId + " AND deleted=0",
                null, null, null,
                "position DESC LIMIT 1");
        long lastPosition = 1000000;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastPosition = cursor.getLong(0) + 1000000;
            }
            cursor.close();
        }
        return lastPosition;
    }

    // half of the smallest position, so a new node sorts before the first one
    private long getPrevPosition(SQLiteDatabase db, long parentId) {
        Cursor cursor = db.query("computer_bookmark",
                new String[]{"position"},
                "parent=" + parentId + " AND deleted=0",
                null, null, null,
                "position ASC LIMIT 1");
        // An empty parent gives 1,000,000; a first position of 10 gives 5. Once repeated inserts at
        // the front halve it below 16, the queued task renumbers the parent's children.
        long lastPosition = 2000000;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastPosition = cursor.getLong(0);
            }
            cursor.close();
        }
        return lastPosition >> 1;
    }

    /**
     * Respaces the parent's live children 1,000,000 apart in their current order, which restores
     * the room that front inserts halve away.
     */
    private void renumberChildren(SQLiteDatabase db, long parentId) {
        // Rows flagged as deleted are not touched and keep their old positions.
        Cursor cursor = db.query("computer_bookmark", new String[]{"_id"},
                "parent=" + parentId + " AND deleted=0", null, null, null, "position ASC");
        if (cursor != null) {
            ContentValues values = new ContentValues();
            long position = 0;
            while (cursor.moveToNext()) {
                position += 1000000;
                values.put("position", position);
                db.update("computer_bookmark", values, "_id=" + cursor.getLong(0), null);
            }
            cursor.close();
        }
    }

    /**
     * message and callback are both optional; when set, the callback is told when execute finishes
     * and again on completion.
     */
    private final class TaskRequest {
        public Bookmark node;
        public int code;
        public Message message;
        public MessageListener callback;
    }

    /**
     * Runs on the database handler with its own database; codes 101 and 102 pass the node type as
     * the insert position mode, and 1001 renumbers the children of the parent in lastModified.
     */
    private class TaskExecutor implements AsyncDbHandler.CustomOperation {
        /**
         * Failures are only logged, so the callback's onMessageStart still runs, with the
         * message's obj cleared beforehand.
         */
        @Override
        public Object execute(SQLiteDatabase sdb, Object token) {
            final TaskRequest request = (TaskRequest) token;
            final Bookmark node = request.node;

            try {
                switch (request.code) {
                    case 101:
                        addNodeTx(sdb, node.getLastModified(), node.getTitle(), node.getType());
                        break;
                    case 102:
                        addBookmarkTx(sdb, node.getLastModified(), node.getTitle(),
                                node.getUrl(), node.getType());
                        break;
                    case 1001:
                        renumberChildren(sdb, node.getLastModified());
                        break;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            if (request.callback != null) {
                if (request.message != null) {
                    request.message.obj = null;
                }
                request.callback.onMessageStart(request.message);
            }
            return null;
        }
    }

    /**
     * onCustomComplete stores the result it receives in message.obj and then calls onMessageStop,
     * which is the second of the two callback calls a request with a callback gets.
     */
    public class CallbackDispatcher extends AsyncDbHandler {
        public CallbackDispatcher(SQLiteDatabase sdb) {
            super(sdb);
        }

        @Override
        public void onCustomComplete(int token, Object cookie, Object result) {
            final TaskRequest request = (TaskRequest) cookie;
            if (request != null && request.callback != null) {
                if (request.message != null) {
                    request.message.obj = result;
                }
                request.callback.onMessageStop(request.message);
            }
        }
    }
}
