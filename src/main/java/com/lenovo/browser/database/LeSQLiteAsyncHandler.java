/*
 * Runs SQLite query, insert, update, delete and custom operations on one shared background thread
 * and delivers each result back on this handler's thread. A start method packs its arguments into
 * a LeWorkerArgs. It puts the caller's token in the message's what and an operation code in arg1:
 * 1 query, 2 insert, 3 update, 4 delete, 5 custom. The worker runs the operation on the weakly
 * held database and stores the result in the same args object. It then sends the args back to
 * replyTo, where handleMessage picks the matching on...Complete hook by arg1.
 */
package com.lenovo.browser.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class LeSQLiteAsyncHandler extends Handler {
    /**
     * One looper is shared by every instance and created by the first constructor, so all their
     * database work runs one message at a time on a single thread.
     */
    static Looper sLooper = null;
    private Handler mHandler;
    /**
     * Held weakly, so this handler does not keep the database object reachable.
     */
    final WeakReference mDatabase;

    class LeHandlerThread extends HandlerThread {

        final LeSQLiteAsyncHandler handler;

        public LeHandlerThread(LeSQLiteAsyncHandler handlerOwner, String name) {
            super(name);
            handler = handlerOwner;
            // The thread starts itself here, so the constructor can ask for its looper straight
            // after creating it; HandlerThread.getLooper waits until the looper is ready.
            start();
        }
    }

    /**
     * Called on the worker thread with the database and the custom cookie; whatever it returns is
     * handed to onCustomComplete.
     */
    public interface CustomListener {
        Object execute(SQLiteDatabase db, Object cookie);
    }

    /**
     * The same instance carries the request to the worker and the result back.
     */
    public static final class LeWorkerArgs {
        String table;
        String[] columns;
        String selection;
        String[] selectionArgs;
        String groupBy;
        String having;
        String orderBy;
        String limit;
        ContentValues values;
        /**
         * Holds a Cursor for query, a Long row id for insert, an Integer count for update and
         * delete, and any object for custom.
         */
        Object result;
        /**
         * Only the custom listener receives this cookie; the cookie that start methods take is
         * stored in token and is what the completion hooks receive.
         */
        Object cookie;
        Handler replyTo;
        Object token;
        CustomListener listener;
    }

    // Runs the database operation on the worker thread and posts the result back to the owner
    public class LeWorkerHandler extends Handler {
        final LeSQLiteAsyncHandler owner;

        public LeWorkerHandler(LeSQLiteAsyncHandler handler, Looper looper) {
            super(looper);
            owner = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            SQLiteDatabase db = (SQLiteDatabase) owner.mDatabase
                    .get();
            // The caller's int token travels in what and is copied into the reply unchanged.
            int token = msg.what;
            int op = msg.arg1;
            LeWorkerArgs leWorkerArgs = (LeWorkerArgs) msg.obj;
            switch (op) {
                case 1:
                    Cursor cursor;
                    try {
                        cursor = db.query(leWorkerArgs.table, leWorkerArgs.columns,
                                leWorkerArgs.selection, leWorkerArgs.selectionArgs,
                                leWorkerArgs.groupBy, leWorkerArgs.having,
                                leWorkerArgs.orderBy, leWorkerArgs.limit);
                        // Forces the query to run here rather than on the receiving thread
                        if (cursor != null) {
                            cursor.getCount();
                        }
                    } catch (Exception e) {
                        // A failing query reaches onQueryComplete as a null cursor instead of
                        // throwing; no other operation catches exceptions here.
                        cursor = null;
                    }
                    leWorkerArgs.result = cursor;
                    break;
                case 2:
                    // SQLiteDatabase.insert returns the new row id, or -1 on error, boxed as a
                    // Long that handleMessage unboxes.
                    leWorkerArgs.result = db.insert(leWorkerArgs.table, null, leWorkerArgs.values);
                    break;
                case 3:
                    ((LeWorkerArgs) msg.obj).result = Integer.valueOf(db.update(leWorkerArgs.table,
                            leWorkerArgs.values, leWorkerArgs.selection, leWorkerArgs.selectionArgs)
                    );
                    break;
                case 4:
                    leWorkerArgs.result = Integer.valueOf(db.delete(leWorkerArgs.table,
                            leWorkerArgs.selection, leWorkerArgs.selectionArgs));
                    break;
                case 5:
                    leWorkerArgs.result = leWorkerArgs.listener.execute(db, leWorkerArgs.cookie);
                    break;
            }

            synchronized (sLooper) {
                // The reply reuses the args object and copies the operation code into arg1, so
                // handleMessage on the owner's thread can choose the right hook.
                Message reply = leWorkerArgs.replyTo.obtainMessage(token);
                reply.obj = leWorkerArgs;
                reply.arg1 = msg.arg1;
                reply.sendToTarget();
            }
        }
    }

    public LeSQLiteAsyncHandler(SQLiteDatabase db) {
        mDatabase = new WeakReference(db);
        synchronized (LeSQLiteAsyncHandler.class) {
            if (sLooper == null) {
                // getLooper blocks until the new thread's looper is running, so sLooper is never
                // stored before it is usable.
                sLooper = new LeHandlerThread(this, "LeSQLiteAsyncHandler").getLooper();
            }
        }
        // The worker handler is private to this instance but posts to the shared looper.
        mHandler = createWorkerHandler(sLooper);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised.
     */
    protected Handler createWorkerHandler(Looper looper) {
        return new LeWorkerHandler(this, looper);
    }

    /**
     * The completion hooks do nothing by default; subclasses override the ones they need. They run
     * on the thread of this handler's looper.
     */
    protected void onDeleteComplete(int token, Object cookie, int result) {
    }

    protected void onInsertComplete(int token, Object cookie, long result) {
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    }

    protected void onUpdateComplete(int token, Object cookie, int result) {
    }

    protected void onCustomComplete(int token, Object cookie, Object result) {
    }

    @Override
    public void handleMessage(Message msg) {
        LeWorkerArgs argss = (LeWorkerArgs) msg.obj;
        // The hooks receive the caller's cookie, which is stored in argss.token.
        switch (msg.arg1) {
            case 1:
                onQueryComplete(msg.what, argss.token, (Cursor) argss.result);
                return;
            case 2:
                onInsertComplete(msg.what, argss.token, ((Long) argss.result).longValue());
                return;
            case 3:
                onUpdateComplete(msg.what, argss.token, ((Integer) argss.result).intValue());
                return;
            case 4:
                onDeleteComplete(msg.what, argss.token, ((Integer) argss.result).intValue());
                return;
            case 5:
                onCustomComplete(msg.what, argss.token, argss.result);
                return;
            // Any other operation code is ignored.
            default:
                return;
        }
    }

    /**
     * Here token goes in what, cookie comes back to onCustomComplete, and customCookie is what the
     * listener gets.
     */
    public final void startCustom(int token, Object cookie, CustomListener listener, Object customCookie) {
        Message message = mHandler.obtainMessage(token);
        message.arg1 = 5;
        LeWorkerArgs args = new LeWorkerArgs();
        args.replyTo = this;
        args.listener = listener;
        args.cookie = customCookie;
        args.token = cookie;
        message.obj = args;
        mHandler.sendMessage(message);
    }

    /**
     * The row count deleted arrives in onDeleteComplete with this token and cookie.
     */
    public final void startDelete(int token, Object cookie, String table, String selection, String[] selectionArgs) {
        Message message = mHandler.obtainMessage(token);
        message.arg1 = 4;
        LeWorkerArgs args = new LeWorkerArgs();
        args.replyTo = this;
        args.table = table;
        args.token = cookie;
        args.selection = selection;
        args.selectionArgs = selectionArgs;
        message.obj = args;
        mHandler.sendMessage(message);
    }

    /**
     * No limit can be passed, so args.limit stays null and the query has no LIMIT clause.
     */
    public void startQuery(int token, Object cookie, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Message message = mHandler.obtainMessage(token);
        message.arg1 = 1;
        LeWorkerArgs args = new LeWorkerArgs();
        args.replyTo = this;
        args.table = table;
        args.token = cookie;
        args.columns = columns;
        args.selection = selection;
        args.selectionArgs = selectionArgs;
        args.groupBy = groupBy;
        args.having = having;
        args.orderBy = orderBy;
        message.obj = args;
        mHandler.sendMessage(message);
    }

}
