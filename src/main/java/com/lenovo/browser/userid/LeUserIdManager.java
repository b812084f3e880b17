/*
 * Singleton that connects the account SDK with the sync bridger. It reads the user name and token
 * only when permission 13 is granted, opens the account page when no token is available, and hands
 * tokens to the LeUserIdBridger it creates. loginAndSync syncs with a waiting dialog and toasts,
 * while trySync and syncUserData run silently on a background LeTask. It also holds the settings
 * SyncView, the from-settings flag and a one-shot LoginListener, and stores the last sync time in
 * a preference. UserIdNet reports a finished login back through onReceiveNoteUserInfo, which
 * starts the server fetch.
 */
package com.lenovo.browser.userid;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeTask;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.settinglite.SyncView;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

import unnamed.PrefValue;

public class LeUserIdManager extends LeBasicManager {
    /**
     * Milliseconds since the epoch of the last successful sync; 0 means never synced, which
     * getLastSyncTime shows as an empty string.
     */
    public static final PrefValue LAST_SYNC_TIME = new PrefValue(LePrimitiveType.LONG, "bookmark_sync_supernote_last_time", 0L);
    public final static String REALM_STRING = "notesync.example";
    private static LeUserIdManager sInstance;
    private SyncView mSyncView;

    /**
     * Must be set before UserIdNet reports a login, because onReceiveNoteUserInfo calls it
     * directly.
     */
    private LeUserIdBridger mListener;
    private UserAccount mCurrentUser;
    /**
     * One-shot: cleared once it has been notified, or by removeLoginListener.
     */
    private LoginListener mLoginListener;
    private boolean isFromSetting = false;

    /**
     * Initialises the account SDK with the activity that is current at first use.
     */
    private LeUserIdManager() {
        LenovoIDApi.init(LeMainActivity.currentActivity, null, null);
    }

    /**
     * Returns the existing instance when reuse() accepts it. Otherwise a new one is built under
     * the class lock only when none exists, and a fresh LeUserIdBridger is attached as its
     * listener. A non-null instance whose reuse() returns false skips creation and is returned as
     * is.
     */
    public static LeUserIdManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeUserIdManager.class) {
                if (sInstance == null) {
                    sInstance = new LeUserIdManager();
                    sInstance.setListener(new LeUserIdBridger());
                }
            }
        }
        return sInstance;
    }

    private void onGetAccountsPermissionDenied() {
        ChannelUtils.showToast(sContext, "使用通讯录的权限未授权，将无法进行账号登录和同步");
    }

    /**
     * Set when the account page or login is shown, so that updateUsername refreshes the sync view
     * once on the way back; updateUsername clears it again.
     */
    private boolean inAccountPage = false;

    /**
     * Does nothing until an instance exists.
     */
    public static void updateUsername() {
        if (sInstance != null) {
            sInstance.checkLogin();
            if (sInstance.mSyncView != null && sInstance.inAccountPage) {
                sInstance.mSyncView.refreshSyncState();
                sInstance.inAccountPage = false;
            }
        }
    }

    /**
     * Returns true only when a user name is present and a listener is waiting; a logged-in user
     * with no pending listener gives false. The listener is dropped after notification so it fires
     * once.
     */
    public boolean checkLogin() {
        String username = getUserName(sContext);
        if (!TextUtils.isEmpty(username) && mLoginListener != null) {
            mLoginListener.onUsernameReady(username);
            mLoginListener = null;
            return true;
        }
        return false;
    }

    public String getLastSyncTime(Context context) {
        long lastSyncTime = LeUserIdManager.LAST_SYNC_TIME.getLong();
        // Formats only the date part, in the default locale's style.
        if (lastSyncTime != 0L)
            return DateFormat.getDateInstance().format(new Date(lastSyncTime));
        return "";
    }

    public String getToken(Context context, boolean gettoken) {
        // Without permission 13, this method and getUserName return null, which loginAndSync and
        // trySync treat as having no token.
        if (LePermissionManager.getInstance().checkSelfPermission(13)) {
            return LenovoIDApi.getStData(LeMainActivity.currentActivity, REALM_STRING, gettoken);
        }
        return null;
    }

    public String getUserName(Context context) {
        if (LePermissionManager.getInstance().checkSelfPermission(13)) {
            return LenovoIDApi.getUserName(LeMainActivity.currentActivity);
        }
        return null;
    }

    public boolean isFromSetting() {
        return isFromSetting;
    }

    public void login(LoginListener listener) {
        mLoginListener = listener;
        // When checkLogin cannot notify, the account page opens; updateUsername later re-runs
        // checkLogin for the waiting listener.
        if (!checkLogin()) {
            showAccountPage(sContext);
        }
    }

    public void loginAndSync(final Context context, final boolean gettoken) {
        new LeTask() {
            @Override
            protected String runInBackground(String... strings) {
                // The token lookup runs off the UI thread. With no token the user is sent to
                // login; otherwise the bridger's onFinished starts a sync with dialog and toasts.
                String token = getToken(context, gettoken);
                Logger.log("kestrel over synce context: " + context);
                Logger.log("kestrel over synce token: " + (token != null ? "present" : "null"));
                if (token == null) {

                    inAccountPage = true;

                    if (mListener != null) {
                        // Closes any waiting dialog before the login UI appears.
                        mListener.onShowLoginView();
                    }

                    LePermissionManager.getInstance().processPermission(13,
                            new LePermissionManager.PermissionCallback() {
                                @Override
                                public void doOnDeniedPermission() {
                                    onGetAccountsPermissionDenied();
                                }

                                @Override
                                public void doOnGrantedPermission() {
                                    // On grant, the SDK token request is repeated with the same
                                    // gettoken flag.
                                    LenovoIDApi.getStData(LeMainActivity.currentActivity, REALM_STRING, gettoken);
                                }
                            });
                } else {
                    if (mListener != null) {
                        mListener.onFinished(true, token);
                    }
                }
                return super.runInBackground(strings);
            }
        }.start();
    }

    public void onLogout() {
        if (mSyncView != null) {
            mSyncView.onSyncQuit();
        }
    }

    /**
     * Called by UserIdNet after a successful login; keeps the account and asks the bridger to
     * fetch the server data.
     */
    protected void onReceiveNoteUserInfo(UserAccount userAccount, JSONObject jsonModel) {
        mCurrentUser = userAccount;
        Logger.debug("kestrel JsonModel received\n userid modle  " + userAccount.toString());
        mListener.onLoginSuccess(mCurrentUser);
    }

    @Override
    protected boolean onRelease() {
        // Clearing the singleton makes the next getInstance build a new manager and bridger.
        sInstance = null;
        return super.onRelease();
    }

    public void removeLoginListener() {
        mLoginListener = null;
    }

    public void setFromSetting(boolean fromSetting) {
        isFromSetting = fromSetting;
    }

    public void setListener(LeUserIdBridger listener) {
        mListener = listener;
    }

    public void setSyncView(SyncView syncView) {
        mSyncView = syncView;
    }

    public void showAccountPage(Context context) {
        inAccountPage = true;
        LePermissionManager.getInstance().processPermission(13,
                new LePermissionManager.PermissionCallback() {
                    @Override
                    public void doOnDeniedPermission() {
                        onGetAccountsPermissionDenied();
                    }

                    @Override
                    public void doOnGrantedPermission() {
                        LenovoIDApi.showAccountPage(LeMainActivity.currentActivity, REALM_STRING, null);
                    }
                });
    }

    /**
     * Silent sync with a token already in hand: the bridger gets isShowDialog false, so there is
     * no waiting dialog or result toast. A null token or missing listener does nothing.
     */
    public void syncUserData(final Context context, final String token) {
        new LeTask() {
            @Override
            protected String runInBackground(String... strings) {
                if (token != null && mListener != null) {
                    Logger.log("kestrel over synce token received");
                    mListener.syncData(true, token, false);
                }
                return super.runInBackground(strings);
            }
        }.start();
    }

    /**
     * Like syncUserData, but the token is fetched first on the background thread; a null token, as
     * when permission 13 is missing, ends quietly without opening the account page.
     */
    public void trySync(final Context context, final boolean gettoken) {
        new LeTask() {
            @Override
            protected void onResult(String result) {
            }

            @Override
            protected void onProgress(Integer... values) {
            }

            @Override
            protected String runInBackground(String... strings) {
                Logger.debug("robin startTrySync");
                String token = getToken(context, gettoken);
                if (token != null && mListener != null) {
                    mListener.syncData(true, token, false);
                }
                Logger.debug("robin trySync finished");
                return null;
            }

            @Override
            protected void onPrepare() {
            }
        }.start();
    }

    public void updateSyncTime() {
        // Stored and shown on the UI thread after a delay of 100, so the preference write and the
        // view refresh happen together.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeUserIdManager.LAST_SYNC_TIME.setValue(System.currentTimeMillis());
                if (mSyncView != null) {
                    mSyncView.refreshLastSyncTime();
                }
            }
        }, 100);
    }

    public interface LoginListener {
        void onUsernameReady(String username);
    }
}
