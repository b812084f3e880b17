package com.lenovo.browser.usercenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.login.AvatarCallback;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.login.LoginAccount;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.usercenter.sync.LeUserSyncBridger;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.PrefValue;

/**
 * The signed-in browser user: the server token and profile (kept in preferences), the Lenovo ID
 * profile (nickname and avatar), logout, and the bookmark sync started for the user.
 */
public class LeUserCenterManager extends LeBasicManager {
    public static PrefValue USER_INFO = new PrefValue(LePrimitiveType.STRING, "user_info", null);
    public static PrefValue USER_INFO_TOKEN = new PrefValue(LePrimitiveType.STRING, "user_info_token", null);

    private static LeUserCenterManager sInstance;
    private LoginAccount mUserInfo;
    private LoginAccount mUkiInfo;
    private LeUserSyncBridger mSyncBridger;

    public static LeUserCenterManager getInstance() {
        synchronized (LeUserCenterManager.class) {
            if (sInstance == null) {
                sInstance = new LeUserCenterManager();
            }
            return sInstance;
        }
    }

    public static boolean isLsfInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(getUserInfoToken());
    }

    public String getUserInfoToken() {
        return USER_INFO_TOKEN.getString();
    }

    public void setUserInfoToken(String token) {
        USER_INFO_TOKEN.setValue(token);
    }

    public LoginAccount getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = parseUserInfo(USER_INFO.getString());
        }
        return mUserInfo;
    }

    /** Stores the user the browser server answered with (type, nick_name, avatar, token, credits). */
    public void setUserInfo(JSONObject info) {
        if (info == null) {
            return;
        }
        mUserInfo = parseUserInfo(info.toString());
        if (!TextUtils.isEmpty(info.optString("token"))) {
            USER_INFO_TOKEN.setValue(info.optString("token"));
        }
        USER_INFO.setValue(info.toString());
    }

    private static LoginAccount parseUserInfo(String data) {
        LoginAccount userInfo = new LoginAccount();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                userInfo.setType(json.optString("type"));
                userInfo.setNickName(json.optString("nick_name"));
                userInfo.setAvatar(json.optString("avatar"));
                userInfo.setToken(json.optString("token"));
                userInfo.setPassPort(json.optString("passport", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /** Fetches the browser profile by token, and the Lenovo ID nickname and avatar. */
    public void loadUserInfo(Context context) {
        if (!isLogined()) {
            return;
        }
        new LeGetUserInfoTask().requestDirect(null, false, null);
        if (LeLoginManager.getInstance().checkLenovoLogin(context)) {
            LeLoginManager.getInstance().getUkiInfo(context, new AvatarCallback() {
                @Override
                public void onUserInfoLoaded(Bitmap b, String name) {
                    LoginAccount account = new LoginAccount();
                    account.setNickName(name);
                    account.setAvatarBitmap(b);
                    mUkiInfo = account;
                }
            });
        }
    }

    public LoginAccount getUserUkiInfo() {
        return mUkiInfo;
    }

    public void updateNameTask(final String nickName) {
        String url;
        try {
            url = LeUrlPublicPath.getInstance().getUpdateNicknameUrl() + "?token="
                    + URLEncoder.encode(getUserInfoToken(), "UTF-8") + "&nick_name=" + URLEncoder.encode(nickName, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return;
        }
        new LeHttpTask(url, null, null) {
            @Override
            protected boolean onPrepareRequest(NetworkRequest task) {
                task.setMethod(NetworkRequest.METHOD_POST);
                return true;
            }

            @Override
            protected boolean parseContent(NetworkRequest task, String data, boolean isFromCacheFile, boolean useDefault) {
                try {
                    if (!TextUtils.isEmpty(data) && new JSONObject(data).getInt("err_no") == 0) {
                        getUserInfo().setNickName(nickName);
                        USER_INFO.setValue(mUserInfo.toString());
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }.requestDirect(null, false, null);
    }

    /** Signs out of the Lenovo account through the SDK's account page, else clears the local user. */
    public void loginoutLenovo() {
        if (LeLoginManager.getInstance().checkLenovoLogin(sContext)) {
            LeLoginManager.getInstance().loginOutLenovoId(sContext);
        } else {
            updateWhenLoginOut();
        }
    }

    /** The account was signed out: the token, the profile and the synced bookmarks' version go. */
    public void updateWhenLoginOut() {
        setUserInfoNullWhenlogout();
        LeLoginManager.getInstance().clearCachedlsfID();
        clearBookmarkData();
    }

    public void setUserInfoNullWhenlogout() {
        USER_INFO_TOKEN.setValue(null);
        USER_INFO.setValue(null);
        mUserInfo = null;
        mUkiInfo = null;
    }

    public void clearBookmarkData() {
        getSyncBridger().clearBookmarkCachedValue();
    }

    public void showUserCenterView() {
        com.lenovo.browser.center.LeControlCenter.getInstance().goUserHome();
    }

    public void showUserCenterStatistics(Context context) {
        ParamMap map = new ParamMap();
        map.put(1, "login_state", isLogined() ? "yes" : "no");
        LeStatisticsManager.trackEvent("user_center", "click", null, 0, map);
    }

    /** Bookmarks sync only with a token: download, merge, upload (LeUserSyncBridger). */
    public void startSyncData(boolean showProgress) {
        String token = getUserInfoToken();
        if (!TextUtils.isEmpty(token)) {
            getSyncBridger().syncBookMarkData(token, showProgress, false);
        }
    }

    /** The bookmark screens' sync: with progress, the bridger shows its waiting dialog. */
    public void startSyncBookMarksData(boolean showProgress) {
        String token = getUserInfoToken();
        if (!TextUtils.isEmpty(token)) {
            getSyncBridger().syncBookMarkData(token, showProgress, true);
        }
    }

    private LeUserSyncBridger getSyncBridger() {
        if (mSyncBridger == null) {
            mSyncBridger = new LeUserSyncBridger();
        }
        return mSyncBridger;
    }
}
