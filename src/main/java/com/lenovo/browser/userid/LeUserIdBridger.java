/*
 * Drives bookmark sync from a token: it either starts a network login or, when entered from
 * settings, shows the sync screen, and then reacts to the results that UserIdNet reports. A
 * successful login leads to a server fetch, the fetched content is merged into the local
 * bookmarks, and the merged JSON is uploaded. The end of the sync closes the waiting dialog and
 * may show a toast. Dialog and toast work is posted to a main-looper handler, so these methods can
 * be called from background threads. The isShowDialog flag, set for each sync by syncData, decides
 * whether the dialog and the result toast appear.
 */
package com.lenovo.browser.userid;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.favorite.BookmarkSyncer;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.home.right.main.HomePlaceholder;
import com.lenovo.browser.settinglite.SyncView;

import org.json.JSONObject;

public class LeUserIdBridger extends LeBasicContainer implements SyncListener {
    // 准备同步时的等待框
    private PopupDialog mWaitingDialog;
    /**
     * Created with this bridger as its listener, so every network result comes back through the
     * SyncListener methods below.
     */
    private UserIdNet mLeUserIdNet;

    private BookmarkSyncer mBookmarkSyncProcess;
    private HomePlaceholder mMainpageSyncProcess;

    private Handler mHandler;
    /**
     * False during silent syncs started through trySync or syncUserData; the success and failure
     * handlers set it back to true, so the next sync shows its dialog and toast by default.
     */
    private boolean isShowDialog = true;

    public LeUserIdBridger() {
        mLeUserIdNet = new UserIdNet(this);
        mHandler = new Handler(Looper.getMainLooper());
        mBookmarkSyncProcess = new BookmarkSyncer();
        mMainpageSyncProcess = new HomePlaceholder();

    }

    /**
     * Posted to the same handler as showWaitingDialog, so a dismiss issued after a show runs after
     * it and closes that dialog, rather than running first and finding nothing.
     */
    public void dismissWaitingDialog() {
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

    @Override
    public void onFetchServerDataSuccessed(UserAccount userAccount, String content, long version) {
        // 合并
        JSONObject mergeJsonModel = new JSONObject();
        // If the merge throws, the error is only logged and the object is uploaded without a
        // bookmark key.
        try {
            mergeJsonModel.put("bookmark", mBookmarkSyncProcess.syncFromServer(content, version));
        } catch (Exception e) {
            Logger.error(e);
        }
        mLeUserIdNet.uploadData(userAccount, mergeJsonModel.toString());
    }

    @Override
    public void onFinished(final boolean isSuccess, final String token) {
        // Token callbacks always show the dialog and toast, unlike the silent trySync and
        // syncUserData paths.
        isShowDialog = true;
        syncData(isSuccess, token, true);
    }

    public void onLoginStart() {
        showWaitingDialog();
    }

    public void onLoginSuccess(UserAccount userAccount) {
        mLeUserIdNet.fetchServerData(userAccount);
    }

    public void onReceiveUserInfo(String token) {
        // A request from settings only shows the sync screen and clears the flag, so no login
        // runs; a later call with the flag clear logs in with the token.
        if (!LeUserIdManager.getInstance().isFromSetting()) {
            mLeUserIdNet.login(token);
        } else {
            //从设置进入时显示同步界面
            mHandler.post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    SyncView syncView = new SyncView(CoreContext.sContext);
                    LeUserIdManager.getInstance().setSyncView(syncView);
                    LeUserIdManager.getInstance().setFromSetting(false);
                    LeControlCenter.getInstance().showFullScreen(syncView);
                }
            });

        }
    }

    public void onShowLoginView() {
        dismissWaitingDialog();
    }

    @Override
    public void onSyncFailed() {
        Logger.debug("robin", "同步失败");
        // The toast below needs sContext, so without it the method returns before dismissing the
        // dialog or resetting the flag.
        if (sContext == null) {
            return;
        }
        dismissWaitingDialog();
        if (isShowDialog) {
            showShortToast(sContext.getString(R.string.bookmark_sync_failed));
        }
        isShowDialog = true;
    }

    public void onSyncStart() {
        // Unlike showWaitingDialog, this keeps a dialog that is already on screen instead of
        // replacing it.
        if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
            showWaitingDialog();
        }
    }

    @Override
    public void onSyncSuccess() {
        Logger.debug("robin", "同步成功");
        //书签数据库更新提示
        LeBookmarkManager.getInstance().refreshDataAsync();
        //书签状态更新
        BookmarkManager.getInstance().clearUpdated();
        //心笔同步时间模块更新
        LeUserIdManager.getInstance().updateSyncTime();
        dismissWaitingDialog();
        if (isShowDialog) {
            showShortToast(sContext.getString(R.string.bookmark_sync_successed));
        }
        isShowDialog = true;
    }

    public void showShortToast(final String txt) {
        mHandler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                ChannelUtils.showToast(CoreContext.sContext, txt);
            }
        });
    }

    public void showWaitingDialog() {
        mHandler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                // Any earlier dialog is cancelled and dropped first, so at most one waiting dialog
                // is tracked at a time.
                if (mWaitingDialog != null) {
                    if (mWaitingDialog.isShowing()) {
                        mWaitingDialog.cancel();
                    }
                    mWaitingDialog = null;
                }

                mWaitingDialog = new PopupDialog(CoreContext.sContext);
                mWaitingDialog.setTag("setting_sync_waiting");
                DialogView dialogView = new DialogView(CoreContext.sContext);
                dialogView.setTitle(R.string.common_prompt);
                dialogView.setMessage(CoreContext.sContext.getString(R.string.bookmark_sync_waiting_text));
                // The dialog gets no buttons and is closed from code through dismissWaitingDialog.
                dialogView.setHasCancelButton(false);
                dialogView.setHasOkButton(false);
                mWaitingDialog.setContentView(dialogView);
                mWaitingDialog.showWithAnim();
            }
        });

    }

    /**
     * Stores the flag before login starts, so the result callbacks that follow see this sync's
     * choice. When isSuccess is false, only the flag changes.
     */
    public synchronized void syncData(boolean isSuccess, String token, final boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        if (isSuccess) {
            onReceiveUserInfo(token);
            if (isShowDialog) {
                showWaitingDialog();
            }
        }
    }
}
