/*
 * Fetches computer bookmarks over the network through BookmarkSyncRequester. The requester reports
 * back through onFetchBookMarkDataSuccess or onSyncBookMarkFailed. Results are stored by
 * ComputerBookmarkSync, and the caller's Messenger receives PC_BOOKMARK_MSG with arg1 set to 0
 * when cached data is current, 1 after a successful store, or -1 on failure. mRunning blocks a
 * second request until a callback clears it. The waiting dialog is always created and cancelled on
 * the main looper.
 */
package com.lenovo.browser.favorite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;

public class LeComputerBookmarkBridger extends LeBasicContainer implements BookmarkSyncRequester.SyncCallback {

    /**
     * Set to 1 by a failure and reset to 0 at the start of each sync, so a failure before the
     * posted dialog runs stops the dialog from appearing.
     */
    private int mBookMarkSyncState = 0;

    private boolean mRunning = false;

    /*
     * get bookmark sync net requester
     */
    private BookmarkSyncRequester mSyncNet = new BookmarkSyncRequester(this);
    private Messenger mViewMessenger;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ComputerBookmarkSync mBookmarkSyncProcess = new ComputerBookmarkSync();
    private PopupDialog mWaitingDialog;

    /**
     * Does nothing without a Messenger; any exception from send, such as a gone receiver, is
     * ignored.
     */
    private void callMessenger(int cmdId) {
        try {
            if (null != mViewMessenger) {
                Message msg = Message.obtain();
                msg.what = LeBookmarkManager.PC_BOOKMARK_MSG;
                msg.arg1 = cmdId;
                mViewMessenger.send(msg);
            }
        } catch (Exception e) {

        }
    }

    public void clearCachedValue() {
        if (mBookmarkSyncProcess != null) {
            mBookmarkSyncProcess.clearSyncState();
        }
    }

    public synchronized void dismissWaitingDialog() {

        mHandler.post(new SafeRunnable() {

            @Override
            public void runSafely() {
                if (mWaitingDialog != null) {
                    mWaitingDialog.cancel();
                    mWaitingDialog = null;
                }
            }

        });

    }

    /**
     * mRunning is cleared first so a new sync can start. If storing the data throws, the error is
     * logged, no 1 message is sent, and the dialog is still dismissed.
     */
    @Override
    public void onFetchBookMarkDataSuccess(String ver, String data, long timestamp) {
        mRunning = false;
        try {
            mBookmarkSyncProcess.syncBookmarks(data, timestamp);
            callMessenger(1);
        } catch (Exception e) {
            Logger.error(e);
        }

        dismissWaitingDialog();

    }

    @Override
    public void onSyncBookMarkFailed() {
        mBookMarkSyncState = 1;
        mRunning = false;
        dismissWaitingDialog();
        callMessenger(-1);
    }

    /**
     * Any earlier dialog is cancelled before a new one is built, so at most one waiting dialog is
     * held. The dialog has no buttons and closes only through dismissWaitingDialog.
     */
    public void showWaitingDialog() {

        mHandler.post(new SafeRunnable() {

            @Override
            public void runSafely() {
                if (mWaitingDialog != null) {
                    if (mWaitingDialog.isShowing() == true) {
                        mWaitingDialog.cancel();
                    }
                    mWaitingDialog = null;
                }
                if (mBookMarkSyncState == 1) {
                    return;
                }

                mWaitingDialog = new PopupDialog(CoreContext.sContext);
                mWaitingDialog.setTag("setting_sync_waiting");
                DialogView dialogView = new DialogView(CoreContext.sContext);
                dialogView.setTitle(R.string.common_prompt);
                dialogView
                        .setMessage(CoreContext.sContext
                                .getString(R.string.bookmark_sync_waiting_text));
                dialogView.setHasCancelButton(false);
                dialogView.setHasOkButton(false);
                mWaitingDialog.setContentView(dialogView);
                mWaitingDialog.showWithAnim();

            }

        });

    }

    /**
     * sync Computer bookmark data
     * @param url url for get bookmarks
     * @param msgHandler if you need a callback message for messenger, set the value
     */
    public boolean syncBookMarkData(String url, Messenger msgHandler, boolean showWaitDialog, boolean isForceNew) {

        // Reset before the running check, so even a rejected call clears an earlier failure state.
        mBookMarkSyncState = 0;
        // request status running,can't resend
        if (mRunning) {
            return false;
        }

        mViewMessenger = msgHandler;

        // cache data is available
        if (mBookmarkSyncProcess != null && !isForceNew && !mBookmarkSyncProcess.isSyncDue()) {
            callMessenger(0);
            return true;
        }
        if (showWaitDialog) {
            showWaitingDialog();
        }

        if (null != mSyncNet) {
            mRunning = true;
            mSyncNet.requestBookmarks(url);
            return true;
        }
        return false;
    }

}
