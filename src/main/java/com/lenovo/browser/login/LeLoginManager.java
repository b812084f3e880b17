/*
 * Drives account sign-in through LenovoIDApi and hands the result to a LeLoginBridger for the
 * server login. loginByLenovoId fetches a token and looks up the user id on an AsyncTask. It then
 * caches that id in a preference, starts the server login, writes the token as a cookie and
 * records a statistics event. One instance is kept in sInstance, with a static bridger attached
 * when it is created; onRelease clears both, and the static login does nothing until getInstance
 * builds them again. On versions before Android 8.0 with the com.lenovo.lsf package installed,
 * account calls first go through LePermissionManager.
 */
package com.lenovo.browser.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.melsaro.webkit.CookieManager;
import com.melsaro.webkit.CookieSyncManager;

import unnamed.PrefValue;

public class LeLoginManager extends LeBasicManager {
    public static final String LOGCENTER_STATUS = "com.browser.lenovocenter.status";
    public static final String ACTION_LENOVOUSER_STATUS = "android.intent.action.LENOVOUSER_STATUS";
    private static final String LENOVOID = "4";
    /**
     * Set as the account type in loginByLenovoId; LoginNet checks for this same value to choose
     * the encrypted, signed request body.
     */
    private static final String LENOVOCENTER = "5";
    public static final String REALM_STRING = "supernote.lenovo.com";
    private static LeLoginManager sInstance;
    /**
     * Static so the static login method can reach it; set when getInstance creates the instance
     * and cleared in onRelease.
     */
    private static LeLoginBridger mListener;

    private String SHAREPREF_USERID = "lsf_userid";

    /**
     * Returns the existing instance when reuse() accepts it. Otherwise it creates one under a
     * class lock with a double null check and attaches a new LeLoginBridger. An existing instance
     * that reuse() refuses is still returned as it is.
     */
    public static LeLoginManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null) {
            synchronized (LeLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLoginManager();
                    sInstance.setListener(new LeLoginBridger());
                }
            }
        }
        return sInstance;
    }

    public static void login(final LoginAccount account, final boolean interactive) {
        // Does nothing when the manager was never created or has been released, so a login
        // requested then is dropped without any callback.
        if (sInstance != null && mListener != null) {
            mListener.login(account, interactive);
        }
    }

    @Override
    protected boolean onRelease() {
        Logger.log("CM:LoginManager recycle");
        mListener = null;
        sInstance = null;
        return true;
    }

    public void setListener(LeLoginBridger listener) {
        mListener = listener;
    }

    /**
     * 获取联想账号登录状态
     */
    public boolean checkLenovoLogin(Context context) {
        // On Android 8.0 or later, or when com.lenovo.lsf is absent, the SDK status alone decides.
        // Otherwise ONLINE counts only if LePermissionManager's checkSelfPermission(13) also
        // passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LenovoIDApi.getStatus(context) == LOGIN_STATUS.ONLINE;
        } else if (LeUserCenterManager.isLsfInstall(context, "com.lenovo.lsf")) {
            return (LePermissionManager.getInstance()
                    .checkSelfPermission(13)
                    && (LenovoIDApi.getStatus(context) == LOGIN_STATUS.ONLINE));
        } else {
            return LenovoIDApi.getStatus(context) == LOGIN_STATUS.ONLINE;
        }
    }

    public void clearCachedlsfID(){
        // Both cached-id methods build a PrefValue over the same key with an empty default;
        // clearing stores an empty value under the key that loginByLenovoId fills.
        PrefValue pref = new PrefValue(LePrimitiveType.STRING,SHAREPREF_USERID,"");
        pref.setValue("");
    }
    public String getCachedlsfID() {
        PrefValue pref = new PrefValue(LePrimitiveType.STRING,SHAREPREF_USERID,"");
        return pref.getString();
    }

    /**
     * 获取用户信息
     */
    public void getUkiInfo(final Context context, final AvatarCallback callback) {
        OnUkiInfoListener mOnUkiInfoListener;
        mOnUkiInfoListener = new OnUkiInfoListener() {
            @Override
            public void onResult(UkiInfo info) {
                // The result is rescheduled through LeThreadCore with no delay. callback is called
                // only when the error code is empty; otherwise nothing is reported to it.
                if (context != null) {
                    LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            if (TextUtils.isEmpty(info.getErrorcode())) {
                                String nickname = info.getAlias();
                                Bitmap avatar = info.getAvatar();
                                callback.onUserInfoLoaded(avatar,nickname);
                            }
                        }
                    }, 0);
                }
            }
        };
        LenovoIDApi.getUkiInfo(context, mOnUkiInfoListener,REALM_STRING);

    }

    /**
     * 初始化联想账号 SDK
     */
    public void initLenovoID(Activity activity) {
        LenovoIDApi.init(activity, "", null);
        // Without the com.lenovo.lsf package, a logout-finish listener is registered at init so
        // that a logout refreshes the user center; loginOutLenovoId registers the same listener on
        // demand.
        if(!LeUserCenterManager.isLsfInstall(activity, "com.lenovo.lsf")) {
            LenovoIDApi.setLogoutFinishListener(new OnLogoutFinishListener() {
                @Override
                public void onLogoutFinish() {
                    LeUserCenterManager.getInstance().updateWhenLoginOut();
                }
            });
        }
    }

    public void showAccountPage(final Context context) {
        // Opens the page directly unless the device is below Android 8.0 with com.lenovo.lsf
        // installed. In that case it first asks LePermissionManager and shows a toast if the
        // request is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !LeUserCenterManager.isLsfInstall(context, "com.lenovo.lsf")) {
            LenovoIDApi.showAccountPage(context,REALM_STRING,null);
        } else {
            LePermissionManager.getInstance().processPermission(
                    13,
                    new LePermissionManager.PermissionCallback() {
                        @Override
                        public void doOnGrantedPermission() {
                            LenovoIDApi.showAccountPage(context,REALM_STRING,null);
                        }

                        @Override
                        public void doOnDeniedPermission() {
                            onGetAccountsPermissionDenied();
                        }
                    });
        }

    }

    public void loginByLenovoId(final Activity context, final boolean interactive) {
        final Context appContext = context;
        final OnAuthenListener listener = new OnAuthenListener() {
            @Override
            public void onFinished(boolean isSucc, final String errMsg) {
                // On success the SDK's second argument carries the token, not an error, so errMsg
                // becomes the account's st and later the cookie value.
                if (isSucc) {
                    final LoginAccount account = new LoginAccount();
                    account.setType(LENOVOCENTER);
                    account.setSt(errMsg);
                    account.setRealm(REALM_STRING);
                    // The user id lookup runs in doInBackground; onPostExecute then continues on
                    // the main thread with caching, login, cookie and statistics.
                    new AsyncTask<Void, Void, AccountInfo>() {
                        @Override
                        protected AccountInfo doInBackground(Void... params) {
                            return loadAccount(params);
                        }

                        protected AccountInfo loadAccount(Void... params) {
                            return LenovoIDApi.getUserId(appContext,errMsg,REALM_STRING);
                        }

                        @Override
                        protected void onPostExecute(AccountInfo result) {
                            onAccountLoaded(result);
                        }

                        protected void onAccountLoaded(AccountInfo info) {
                            String userid = info.getUserId();
                            PrefValue pref = new PrefValue(LePrimitiveType.STRING,SHAREPREF_USERID,"");
                            // The id is cached before login starts, so getCachedlsfID sees it
                            // while the server login is pending; the same id goes into the account
                            // as luid for LoginNet's credentials.
                            pref.setValue(userid);
                            account.setLuid(userid);
                            // The static login goes through mListener; if the manager was released
                            // meanwhile, this call is skipped but the cookie and statistics steps
                            // still run.
                            login(account, interactive);
                            syncCookieToUrls(appContext, errMsg);
                            Logger.debug("LeSmallGame","--syncCookieToUrls-----");

                            // 将 userid 保存到 ParamMap 中
                            ParamMap params = new ParamMap();
                            params.put(1, "ts", userid);
                            LeStatisticsManager.trackEvent("in", "loginfo", "", 0, params);
                        }
                    }.execute();
                } else {
                    Log.d("TestUC", "get LenovoId token errMsg = " + errMsg);
                }
            }
        };

        // The token is requested at once on Android 8.0 or later, when com.lenovo.lsf is absent,
        // or when GET_ACCOUNTS is already granted. Only otherwise is permission requested; a
        // refusal shows a toast and broadcasts status off so listeners are not left waiting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !LeUserCenterManager.isLsfInstall(context, "com.lenovo.lsf")
                || ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            LenovoIDApi.getStData(context, REALM_STRING, listener, null);
        } else {
            LePermissionManager.getInstance().processPermissionByContext(
                    context,
                    13,
                    new LePermissionManager.PermissionCallback() {
                        @Override
                        public void doOnGrantedPermission() {
                            LenovoIDApi.getStData(appContext, REALM_STRING, listener, null);
                        }

                        @Override
                        public void doOnDeniedPermission() {
                            onGetAccountsPermissionDenied();
                            Intent intent = new Intent(LOGCENTER_STATUS);
                            intent.putExtra("status", "off");
                            try {
                                appContext.sendBroadcast(intent);
                            } catch (Exception e) {

                            }

                        }
                    });
        }
    }

    public void loginOutLenovoId(Context context) {
        // Nothing is logged out here directly: a logout-finish listener that updates the user
        // center is registered, then the account page is opened.
        LenovoIDApi.setLogoutFinishListener(new OnLogoutFinishListener() {
            @Override
            public void onLogoutFinish() {
                LeUserCenterManager.getInstance().updateWhenLoginOut();
            }
        });
        showAccountPage(context);
    }

    private void onGetAccountsPermissionDenied() {
        ChannelUtils.showToast(sContext, "使用账号的权限未授权，将无法进行账号登录和同步");
    }

    /**
     * Removes session cookies, sets the token as a cookie for the domain and persists it. Before
     * Lollipop this uses CookieSyncManager, which is created before use and synced afterwards;
     * later versions flush CookieManager instead.
     */
    private void syncCookieToUrls(Context context,String token) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cm = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cm.removeSessionCookie();
        } else {
            cm.removeSessionCookies(null);
        }
        cm.setCookie("lenovo.com.cn", "random=" + token + ";Domain=.lenovo.com.cn;Path = /");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cm.flush();
        }
    }




}
