/*
 * Queues, resumes and restarts downloads for an XunLeiDownloadManager, and sets each task's
 * allowed network types from the current connection. A single instance is created through
 * getInstanceFor, which also registers it for connectivity broadcasts on the application context;
 * getInstance only returns that instance afterwards. While a network is active, tasks are changed
 * by writing status, control and network columns straight through the ContentResolver, with
 * buildIdSelection and buildIdArgs matching several ids at once. With no active network, the ids
 * go to the manager's own resume and restart methods instead. onReceive rewrites the network types
 * of rows in four status codes whenever connectivity changes and isWifiNetwork returns false.
 */
package com.lenovo.browser.download.facade;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.lenovo.browser.core.utils.ApkUtils;
import com.cyvolio.download.Downloads;
import com.cyvolio.download.XunLeiDownloadManager;

public class XLDownloadTaskController extends BroadcastReceiver {
    /**
     * The three fields below are filled only by getInstanceFor, and every other method
     * dereferences them, so a working instance has to come from there.
     */
    XunLeiDownloadManager downloadManager;
    ContentResolver contentResolver;
    ConnectivityManager connectivityManager;
    /**
     * Extra connectivity type codes that isWifiNetwork treats the same as the five mobile types.
     */
    public static final int TYPE_WIFI_GROUP_A = 10;
    public static final int TYPE_WIFI_GROUP_B = 11;
    public static final int TYPE_WIFI_GROUP_C = 12;
    public static final int TYPE_WIFI_GROUP_D = 14;
    static XLDownloadTaskController sInstance;

    /**
     * Only the first call does any work: it stores dm, takes the resolver and connectivity manager
     * from context, and registers the receiver on the application context, so the registration is
     * not tied to the context passed in. Later calls ignore both arguments and return the same
     * instance.
     */
    public static XLDownloadTaskController getInstanceFor(Context context,
                                                          XunLeiDownloadManager dm) {
        if (sInstance == null) {
            sInstance = new XLDownloadTaskController();
            sInstance.downloadManager = dm;
            sInstance.contentResolver = context.getContentResolver();
            sInstance.connectivityManager = ApkUtils.getConnectivityManager(context);
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(sInstance, filter);
        }
        return sInstance;
    }

    /**
     * Throws until getInstanceFor has run once.
     */
    public static XLDownloadTaskController getInstance() {
        if (sInstance == null) {
            throw new RuntimeException(
                    "need call SmartTaskController.getInstanceFor() method init");
        }
        return sInstance;
    }

    /**
     * With an active network, the allowed types are set to 3 when isWifiNetwork returns true and
     * to 2 otherwise, and auto-resume is switched on. With no active network, the request is
     * enqueued unchanged. Returns the id the manager assigns.
     */
    public long enqueueDownload(XunLeiDownloadManager.Request request) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (this.isWifiNetwork()) {
                request.setAllowedNetworkTypes(3);
            } else {
                request.setAllowedNetworkTypes(2);
            }
            request.setAllowedAutoResume(true);
        }
        return this.downloadManager.enqueue(request);
    }

    /**
     * Returns the number of rows changed, or 0 for a null or empty id list.
     */
    public int resumeTasks(long... taskIds) {
        int count = 0;
        if (taskIds == null || taskIds.length == 0) {
            return count;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Moves the rows back to status 190 with control and the failure count cleared,
                // and sets network types by the same rule as enqueueDownload.
                ContentValues values = new ContentValues();
                values.put("control", 0);
                values.put("status", 190);
                values.put("numfailed", 0);
                if (this.isWifiNetwork()) {
                    values.put("allowed_network_types", 3);
                } else {
                    values.put("allowed_network_types", 2);
                }
                // A single id updates its item URI directly. Several ids use an _id selection: ids
                // {4, 9} give "(_id = ? OR _id = ? )" with args {"4", "9"}.
                if (taskIds.length == 1) {
                    Uri uri = ContentUris.withAppendedId(XunLeiDownloadManager.getDownloadUri(), taskIds[0]);
                    count = this.contentResolver.update(uri, values, null, null);
                } else {
                    count = this.contentResolver.update(XunLeiDownloadManager
                                    .getDownloadUri(), values,
                            buildIdSelection(taskIds), buildIdArgs(taskIds));
                }

            } else {
                // With no active network, the manager's own resume handles the ids, and its count
                // is returned.
                count = this.downloadManager.resumeDownload(taskIds);
            }
        }
        return count;
    }

    /**
     * Restarts only if every matching row has status 200 or an error status. A single row in any
     * other state makes the whole call return 0 with nothing changed.
     */
    public int restartTasks(long... taskIds) {
        int count = 0;
        if (taskIds == null || taskIds.length == 0) {
            return count;
        }
        String[] projection = {"status",};
        Cursor cursor = contentResolver.query(
                XunLeiDownloadManager.getDownloadUri(), projection,
                buildIdSelection(taskIds), buildIdArgs(taskIds), null);
        // An empty result leaves isAfterLast true at once, so the check passes and the update
        // below still runs.
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int downloadStatus = cursor.getInt(0);
                switch (downloadStatus) {
                    case 200:
                        break;
                    default:
                        if (Downloads.Impl.isStatusError(downloadStatus)) {
                            break;
                        } else {
                            // Returning from inside the try still reaches finally, so the cursor
                            // is closed on this path too.
                            return 0;
                        }
                }
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        // On top of the resume fields, a restart resets progress: current bytes to 0, total bytes
        // to -1, and the stored file path to null.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            ContentValues values = new ContentValues();
            if (this.isWifiNetwork()) {
                values.put("allowed_network_types", 3);
            } else {
                values.put("allowed_network_types", 2);
            }
            values.put("current_bytes", 0);
            values.put("total_bytes", -1);
            values.putNull("_data");
            values.put("control", 0);
            values.put("status", 190);
            values.put("numfailed", 0);
            count = contentResolver.update(XunLeiDownloadManager.getDownloadUri(),
                    values, buildIdSelection(taskIds), buildIdArgs(taskIds));
        } else {
            // With no active network, the manager's own restart handles the ids, and its count is
            // returned.
            count = downloadManager.restartDownload(taskIds);
        }
        return count;
    }

    /**
     * Runs on each connectivity broadcast. Only when a network is active and isWifiNetwork returns
     * false does it update rows with status 190, 192, 195 or 194, setting their allowed types to
     * 2. Other rows, and the case where isWifiNetwork is true, are left alone.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            String where;
            String[] args;
            ContentValues values = new ContentValues();
            if (!this.isWifiNetwork()) {
                where = "status=? OR status=? OR status=? OR status=?";
                args = new String[]{"190", "192", "195", "194"};
                values.put("allowed_network_types", 2);
                Log.d("SmartTaskController", "onReceive wifi");
                this.contentResolver.update(XunLeiDownloadManager.getDownloadUri(),
                        values, where, args);
            }
        }
    }

    /**
     * Returns true for the five mobile types and the four extra codes above. Returns false for
     * TYPE_WIFI, for any other type, or when no network is active.
     */
    boolean isWifiNetwork() {
        boolean is = false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case TYPE_WIFI_GROUP_A:
                case TYPE_WIFI_GROUP_B:
                case TYPE_WIFI_GROUP_C:
                case TYPE_WIFI_GROUP_D:
                    is = true;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    break;
            }
        }
        return is;
    }

    /**
     * Build a selection that matches any rows whose _id
     * is one of the given IDs.
     */
    static String buildIdSelection(long[] ids) {
        // Both callers reject empty id arrays first; an empty array here would yield "()".
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0)
                selection.append("OR ");
            selection.append("_id").append(" = ? ");
        }
        selection.append(")");
        return selection.toString();
    }

    /**
     * Build the selection arguments for {@link #buildIdSelection(long[])}
     * from the given list of IDs.
     */
    static String[] buildIdArgs(long[] ids) {
        // Element i binds to the i-th placeholder that buildIdSelection builds for the same array.
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = Long.toString(ids[i]);
        }
        return args;
    }

}
