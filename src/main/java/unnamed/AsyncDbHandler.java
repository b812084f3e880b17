/*
 * Runs SQLite work on one background thread shared by every instance and hands each result back to
 * the handler that asked for it. Each async* method packs its arguments into a Request2 and posts
 * a message to the worker handler. The message carries the caller's token in what and an operation
 * code in arg1 (1 query, 2 insert, 3 update, 4 delete, 5 custom). WorkerHandler runs the
 * operation, stores the result in the request and sends it back with the same token and code.
 * handleMessage then calls the matching on*Complete hook, which subclasses override. Because one
 * looper serves all instances, requests from every instance run one at a time in the order they
 * were posted.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class AsyncDbHandler extends Handler {

    public interface CustomOperation {
        Object execute(SQLiteDatabase db, Object arg);
    }

    /**
     * Looper of the single worker thread; the first constructor call creates it, and every later
     * instance reuses it. The worker also locks on it while replying.
     */
    private static Looper sHandlerLooper;

    /**
     * Held weakly and read back with get() when each request runs, not when it is posted.
     */
    private final WeakReference<SQLiteDatabase> databaseRef;

    private Handler workerHandler;

    public AsyncDbHandler(SQLiteDatabase database) {
        databaseRef = new WeakReference<>(database);

        // The class lock keeps concurrent first constructions from starting more than one
        // LooperThread.
        synchronized (AsyncDbHandler.class) {
            if (sHandlerLooper == null) {
                // The LooperThread constructor calls start() before getLooper(), and getLooper()
                // waits until the new thread has prepared its looper.
                sHandlerLooper = new LooperThread("LeSQLiteAsyncHandler").getLooper();
            }
        }

        workerHandler = createWorkerHandler(sHandlerLooper);
    }

    /**
     * The constructor calls this, so an override runs before any subclass field initializers or
     * constructor body.
     */
    protected Handler createWorkerHandler(Looper looper) {
        return new WorkerHandler(looper);
    }

    protected void onInsertComplete(int token, Object cookie, long rowId) {
        // no-op
    }

    /**
     * The reply comes back through onDeleteComplete with the deleted row count and the same token
     * and cookie.
     */
    public final void asyncDelete(int token, Object cookie, String table, String whereClause, String[] selectionArgs) {
        Message msg = workerHandler.obtainMessage(token);
        msg.arg1 = 4;

        Request2 request = new Request2();
        request.replyHandler = this;
        request.table = table;
        request.cookie = cookie;
        request.selection = whereClause;
        request.selectionArgs = selectionArgs;

        msg.obj = request;
        workerHandler.sendMessage(msg);
    }

    protected void onUpdateComplete(int token, Object cookie, int updateCount) {
        // no-op
    }

    private class LooperThread extends HandlerThread {
        public LooperThread(String name) {
            super(name);
            start();
        }
    }

    /**
     * The operation runs on the worker thread with the live database, and its return value reaches
     * onCustomComplete unchanged.
     */
    public final void asyncCustom(int token, Object cookie, CustomOperation operation, Object arg) {
        Message msg = workerHandler.obtainMessage(token);
        msg.arg1 = 5;

        Request2 request = new Request2();
        request.replyHandler = this;
        request.operation = operation;
        request.operationArg = arg;
        request.cookie = cookie;

        msg.obj = request;
        workerHandler.sendMessage(msg);
    }

    /**
     * request.limit is never assigned anywhere in this class, so queries run without a limit.
     */
    public void asyncQuery(int token, Object cookie, String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Message msg = workerHandler.obtainMessage(token);
        msg.arg1 = 1;

        Request2 request = new Request2();
        request.replyHandler = this;
        request.table = table;
        request.cookie = cookie;
        request.projection = projection;
        request.selection = selection;
        request.selectionArgs = selectionArgs;
        request.groupBy = groupBy;
        request.having = having;
        request.orderBy = orderBy;

        msg.obj = request;
        workerHandler.sendMessage(msg);
    }

    protected void onDeleteComplete(int token, Object cookie, int deleteCount) {
        // no-op
    }

    protected class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            SQLiteDatabase db = databaseRef.get();

            int token = msg.what;
            int op = msg.arg1;

            Request2 request = (Request2) msg.obj;

            switch (op) {
                case 1:
                    Cursor cursor = null;
                    try {
                        cursor = db.query(request.table, request.projection, request.selection,
                                request.selectionArgs, request.groupBy, request.having, request.orderBy, request.limit);
                        if (cursor != null) {
                            // getCount makes the cursor fill its window here on the worker, so the
                            // reply thread doesn't run the query when it first reads rows.
                            cursor.getCount(); // eager load
                        }
                        // If the query throws, result stays null and onQueryComplete receives a
                        // null cursor.
                        request.result = cursor;
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    request.result = db.insert(request.table, null, request.values);
                    break;
                case 3:
                    request.result = db.update(request.table, request.values, request.selection, request.selectionArgs);
                    break;
                case 4:
                    request.result = db.delete(request.table, request.selection, request.selectionArgs);
                    break;
                case 5:
                    request.result = request.operation.execute(db, request.operationArg);
                    break;
            }

            // The reply goes to the issuing instance with the original token and operation code,
            // so its handleMessage can pick the right hook.
            synchronized (sHandlerLooper) {
                Message reply = request.replyHandler.obtainMessage(token);
                reply.obj = request;
                reply.arg1 = msg.arg1;
                reply.sendToTarget();
            }
        }
    }

    protected void onCustomComplete(int token, Object cookie, Object result) {
        // no-op
    }

    /**
     * Runs on the looper this handler was created on. Each cast expects the type WorkerHandler
     * stored for that code, for example a Long from insert under code 2 and an Integer from delete
     * under code 4.
     */
    @Override
    public void handleMessage(Message msg) {
        int token = msg.what;
        int op = msg.arg1;

        Request2 request = (Request2) msg.obj;

        switch (op) {
            case 1:
                onQueryComplete(token, request.cookie, (Cursor) request.result);
                break;
            case 2:
                onInsertComplete(token, request.cookie, (Long) request.result);
                break;
            case 3:
                onUpdateComplete(token, request.cookie, (Integer) request.result);
                break;
            case 4:
                onDeleteComplete(token, request.cookie, (Integer) request.result);
                break;
            case 5:
                onCustomComplete(token, request.cookie, request.result);
                break;
        }
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // no-op
    }

    /**
     * A new instance is made for each call, so requests share no state; it carries arguments to
     * the worker and the result back.
     */
    public static final class Request2 {
        private Handler replyHandler;
        private Object cookie;
        private String table;
        private String selection;
        private String[] projection;
        private String[] selectionArgs;
        private String groupBy;
        private String having;
        private String orderBy;
        private String limit;
        private ContentValues values;
        private Object result;
        private CustomOperation operation;
        private Object operationArg;
    }
}
