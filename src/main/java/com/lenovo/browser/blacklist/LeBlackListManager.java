/*
 * Singleton that syncs the blacklist with a server. loadData sends the stored version, and the
 * success callback parses the JSON reply into add and delete lists. It applies both lists through
 * the shared checker, then saves the server's version. Failures are only logged and leave the
 * stored version as it was, so the next load asks from the same point.
 */
package com.lenovo.browser.blacklist;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.framework.ui.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NetworkTask;
import unnamed.PrefValue;
import unnamed.UrlConfig;

public final class LeBlackListManager extends LeBasicContainer
        implements NetworkTask.NetworkTaskCallback {

    /**
     * Reads as 0 until a sync has stored a version.
     */
    private static final PrefValue BLACK_LIST_VERSION_SP =
            new PrefValue(LePrimitiveType.LONG, "black_list_version", 0L);

    private static LeBlackListManager sInstance;

    /**
     * Creates the single instance lazily, under a class lock, on the first call.
     */
    public static LeBlackListManager getInstance() {
        if (sInstance == null) {
            synchronized (LeBlackListManager.class) {
                if (sInstance == null) {
                    sInstance = new LeBlackListManager();
                }
            }
        }
        return sInstance;
    }

    private static final String JSON_ERROR_NO = "err_no";
    private static final String JSON_RESULT = "result";
    private static final String JSON_URL = "url";
    private static final String JSON_OPERATION = "operation";
    private static final String JSON_VERSION = "version";
    private static final int JSON_ERROR_NO_SUCCESS = 0; // 返回正确
    private static final int JSON_OPERATION_ADD = 0; // 增加黑名单
    private static final int JSON_OPERATION_DELETE = 1; // 删除黑名单

    private BlackListChecker mBlackListChecker;
    private DialogBuilder mDialog;
    private BlackListNetTask mBlackListNetTask;

    private LeBlackListManager() {
        mBlackListChecker = new BlackListChecker();
        // The dialog cannot be cancelled.
        mDialog = new DialogBuilder(sContext, sContext.getString(R.string.black_list_msg));
        mDialog.setHasCancel(false);
        mBlackListChecker.setListener(new BlackListChecker.Callback() {
        });
        mBlackListNetTask = new BlackListNetTask(UrlConfig.getInstance().blackListUrl());
        // Replies from the task arrive in this object's NetworkTaskCallback methods.
        mBlackListNetTask.setCallback(this);
    }

    public BlackListChecker getBlackListChecker() {
        return mBlackListChecker;
    }

    public void loadData() {
        long localVersion = BLACK_LIST_VERSION_SP.getLong();
        mBlackListNetTask.requestVersion(localVersion);
    }

    @Override
    public void onReceiveHeadSuccess() {
    }

    @Override
    public void onReceiveSuccess(byte[] rrs) {
        try {
            // A decode error, a JSON error or a missing key ends in the catch below without any
            // database change.
            String body = new String(rrs, "utf-8");
            JSONObject json = new JSONObject(body);
            int errNo = json.getInt(JSON_ERROR_NO);
            if (errNo == JSON_ERROR_NO_SUCCESS) {
                JSONArray itemArray = json.getJSONArray(JSON_RESULT);
                // An empty result array leaves the stored version untouched, so the same version
                // is sent next time.
                if (itemArray.length() > 0) {
                    final List<String> addList = new ArrayList<>();
                    final List<String> deleteList = new ArrayList<>();
                    for (int i = 0, n = itemArray.length(); i != n; ++i) {
                        final JSONObject item = itemArray.getJSONObject(i);
                        final String url = item.getString(JSON_URL);
                        final int operation = item.getInt(JSON_OPERATION);
                        // Each item is expected to hold a url and an operation code. For example,
                        // [{url:"a.com",operation:0},{url:"b.com",operation:1}] yields addList
                        // [a.com] and deleteList [b.com]. Other codes are logged and skipped,
                        // while a malformed item aborts the whole batch before any change.
                        switch (operation) {
                            case JSON_OPERATION_ADD:
                                addList.add(url);
                                break;
                            case JSON_OPERATION_DELETE:
                                deleteList.add(url);
                                break;
                            default:
                                Logger.error("chen", "BlackListTask Wrong Operation : " + operation);
                        }
                    }
                    // Adds run before deletes, so a URL that appears with both operations in one
                    // reply ends up removed.
                    mBlackListChecker.addUrls(addList);
                    mBlackListChecker.removeUrls(deleteList);
                    // The version is read and saved only after both database changes. If the
                    // version key is missing, those changes stay applied but the old version is
                    // kept.
                    long serverVersion = json.getLong(JSON_VERSION);
                    BLACK_LIST_VERSION_SP.setValue(serverVersion);
                }
            } else {
                Logger.error("chen", "BlackListTask Wrong Error No : " + errNo);
            }
        } catch (Exception e) {
            Logger.error("chen", e.toString());
        }
    }

    @Override
    public void onRequestFail() {
        Logger.debug("chen", "LeBlackListNetTask onRequestFail");
    }
}
