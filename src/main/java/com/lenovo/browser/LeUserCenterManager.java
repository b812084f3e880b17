/*
 * Keeps the browser's signed-in user state and the full-screen views that show it, as one lazily
 * created singleton. The login token and the raw user JSON are held in two static stored values,
 * USER_INFO_TOKEN and USER_INFO, which are read with f() and written with a(...). The in-memory
 * model mUserInfo is filled from that JSON or from a server reply, and updateModel pushes it to
 * whichever views exist. Login checks, nickname and avatar uploads, and data sync all start from
 * the stored token, so an empty or null token means logged out.
 */
package com.lenovo.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.usercenter.sync.LeUserSyncBridger;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.afr;
import unnamed.aga;
import unnamed.agb;
import unnamed.agd;
import unnamed.agi;
import unnamed.agj;
import unnamed.ts;

public class LeUserCenterManager extends LeBasicManager {
    private static LeUserCenterManager sInstance;
    private b mAccountManageView;
    private ck mUserCenterView;
    com.lenovo.browser.login.z mUserInfo = null;

    public static LeUserCenterManager getInstance() {
        LeUserCenterManager leUserCenterManager;
        // Lock on the class so concurrent first calls create only one instance; after onRelease
        // clears sInstance, the next call builds a fresh manager.
        synchronized (LeUserCenterManager.class) {
            if (sInstance == null) {
                sInstance = new LeUserCenterManager();
            }
            leUserCenterManager = sInstance;
        }
        return leUserCenterManager;
    }

    // Re-checks the Lenovo login state when returning to the account page.
    public static void onActivityResume() {
        if (sInstance != null && LeLoginManager.getInstance().isShowAccountPage()) {
            // If the external account check passes, the session is refreshed through
            // LeLoginManager and local state is left alone.
            if (LeLoginManager.getInstance().checkLenovoLogin()) {
                LeLoginManager.getInstance().loginByLenovoId(false);
            } else if (LeLoginManager.getLastLoginStatus()) {
                LeLoginManager.getInstance().setInAccountPage(false);
                LeLoginManager.setLastLoginStatus(false);
                LeLoginManager.setLenovoToken("");
                sInstance.logout();
                LeControlCenter.getInstance().backFullScreen();
            }
        }
    }

    @Override
    protected boolean onRelease() {
        if (this.mUserCenterView != null) {
            this.mUserCenterView = null;
        }
        if (this.mAccountManageView != null) {
            this.mAccountManageView = null;
        }
        // Clearing the static reference also makes onActivityResume a no-op until getInstance runs
        // again.
        sInstance = null;
        return true;
    }

    public com.lenovo.browser.login.z getUserInfo() {
        // The first call fills the model from the stored JSON and then asks for a server refresh;
        // loadUserInfo sees a non-null model, so it does not parse a second time.
        if (this.mUserInfo == null) {
            this.mUserInfo = parseUserInfoFromShared();
            loadUserInfo();
        }
        return this.mUserInfo;
    }

    public boolean isLogined() {
        // logout stores null, and TextUtils.isEmpty treats null and "" alike, so both count as
        // logged out.
        return !TextUtils.isEmpty(getUserInfoToken());
    }

    public String getUserInfoToken() {
        return (String) USER_INFO_TOKEN.f();
    }

    public void setUserInfoToken(String token) {
        USER_INFO_TOKEN.a((Object) token);
    }

    public void logout() {
        USER_INFO_TOKEN.a((Object) null);
    }

    public void setUserInfo(JSONObject info) {
        if (info != null) {
            try {
                // Each field is copied in order, so a missing key throws partway: earlier fields
                // stay updated, while the token and the raw JSON are not stored.
                if (this.mUserInfo == null) {
                    this.mUserInfo = new com.lenovo.browser.login.z();
                }
                this.mUserInfo.d(info.getString("type"));
                this.mUserInfo.c(info.getString("nick_name"));
                this.mUserInfo.g(info.getString("avatar"));
                this.mUserInfo.f(info.getString("token"));
                this.mUserInfo.a(info.getInt("credits"));
                USER_INFO_TOKEN.a((Object) info.getString("token"));
                USER_INFO.a(info.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so views receive whatever fields were set.
            updateModel();
        }
    }

    public void loginoutLenovo() {
        // When the account check passes, sign-out is left to LeLoginManager and nothing local is
        // cleared here; otherwise the local cleanup matches onActivityResume.
        if (LeLoginManager.getInstance().checkLenovoLogin()) {
            LeLoginManager.getInstance().loginoutLenovoId();
            return;
        }
        LeLoginManager.setLenovoToken("");
        LeLoginManager.setLastLoginStatus(false);
        logout();
        LeControlCenter.getInstance().backFullScreen();
    }

    private com.lenovo.browser.login.z parseUserInfoFromShared() {
        // Returns an empty model, never null, when nothing is stored; on bad JSON it keeps only
        // the fields read before the failure.
        com.lenovo.browser.login.z userInfo = new com.lenovo.browser.login.z();
        try {
            if (!TextUtils.isEmpty((CharSequence) USER_INFO.f())) {
                JSONObject json = new JSONObject((String) USER_INFO.f());
                userInfo.d(json.getString("type"));
                userInfo.c(json.getString("nick_name"));
                userInfo.g(json.getString("avatar"));
                userInfo.f(json.getString("token"));
                userInfo.a(json.getInt("credits"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public void loadUserInfo() {
        // No request is made without a token, and the model is filled from storage first so views
        // have data before the reply arrives.
        if (isLogined()) {
            if (this.mUserInfo == null) {
                this.mUserInfo = parseUserInfoFromShared();
            }
            ag httpModel = new ag();
            httpModel.a(new ce(this));
            httpModel.b(null, false, null);
        }
    }

    public void showAccoutManageView() {
        if (isLogined()) {
            if (this.mAccountManageView == null) {
                // The view is built once with the model as it is now, which may be null; later
                // changes reach it only through updateModel.
                this.mAccountManageView = new b(sContext, this.mUserInfo);
            }
            loadUserInfo();
            LeControlCenter.getInstance().showFullScreen(this.mAccountManageView, this.mAccountManageView.a());
        }
    }

    public void showLoginView() {
        com.lenovo.browser.login.w loginView = LeLoginManager.getInstance().getLoginView();
        LeControlCenter.getInstance().showFullScreen(loginView, loginView.c());
    }

    public void showUserCenterView() {
        showUserCenterView(this.mUserInfo);
        ParamMap map = new ParamMap();
        String loginstr = "no";
        // The label is "yes" when the model is null at this point, and "no" otherwise.
        if (this.mUserInfo == null) {
            loginstr = "yes";
        }
        map.put(Integer.valueOf(1), "login_state", loginstr);
        LeStatisticsManager.trackEvent("user_center", "click", null, 0, map);
    }

    public void showUserCenterView(com.lenovo.browser.login.z usericonfo) {
        if (this.mUserCenterView == null) {
            // As with the account view, later calls with another model do not rebuild this view;
            // they reuse the first one.
            this.mUserCenterView = new ck(sContext, usericonfo);
        }
        loadUserInfo();
        LeControlCenter.getInstance().showFullScreen(this.mUserCenterView, this.mUserCenterView.a());
    }

    void updateModel() {
        // Either view may be absent, so each is checked and updated on its own.
        if (this.mUserCenterView != null) {
            this.mUserCenterView.setUserInfoModel(this.mUserInfo);
        }
        if (this.mAccountManageView != null) {
            this.mAccountManageView.setUserInfoModel(this.mUserInfo);
        }
    }

    public void onUpdateNickName(String nickName) {
        // mUserInfo must already be set, since there is no null check; the stored value becomes
        // the model's toString result rather than the server JSON.
        this.mUserInfo.c(nickName);
        USER_INFO.a(this.mUserInfo.toString());
        updateModel();
    }

    public void updateNameTask(String nickName) {
        new ci(this, nickName).b(null, false, null);
    }

    public void onSaveCropAvatar() {
        if (this.mAccountManageView != null) {
            // Upload happens only while the account view exists; the file is AVATAR_FILE_NAME
            // inside the folder returned by af.e().
            updateAvatarTask(new File(af.e(), AVATAR_FILE_NAME));
        }
    }

    // Uploads the avatar file as a multipart form together with the user token.
    public void updateAvatarTask(File logofile) {
        aga MEDIA_TYPE_PNG = aga.a("image/png");
        agd call = new agd();
        // The multipart body has two parts in this order: a plain "token" field with the current
        // stored token and a "logo" file part typed image/png under the file's own name; the
        // callback object is given this manager and the same file.
        call.a(new agi().a(ts.a().ag()).a(new agb().a(agb.e).a(afr.a("Content-Disposition", "form-data; name=\"token\""), agj.a(null, USER_INFO_TOKEN.f())).a(afr.a("Content-Disposition", "form-data; name=\"logo\";filename=\"" + logofile.getName() + "\""), agj.a(MEDIA_TYPE_PNG, logofile)).a()).a()).a(new cf(this, logofile));
    }

    final void onUpdateAvatar(File logoFile) {
        Bitmap logoBt = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
        // One decoded bitmap yields two circle icons, size 45 for the account view and 132 for the
        // user center avatar.
        Bitmap tAvatar = LeBitmapUtil.createCircleIcon(logoBt, 45);
        Bitmap avatar = LeBitmapUtil.createCircleIcon(logoBt, 132);
        if (!(this.mAccountManageView == null || this.mAccountManageView.getContentView() == null)) {
            this.mAccountManageView.getContentView().b().a(new BitmapDrawable(sContext.getResources(), tAvatar));
        }
        if (!(this.mUserCenterView == null || this.mUserCenterView.getAvatar() == null)) {
            this.mUserCenterView.getAvatar().setIcon(new BitmapDrawable(sContext.getResources(), avatar));
        }
        // The source is recycled only after both icons are made, so it must not be used after this
        // line.
        logoBt.recycle();
    }

    private LeUserSyncBridger mSyncBridger;
    public void startSyncData(boolean showProgress) {
        String token;
        // The bridger is created lazily and kept, so all three sync methods share one instance.
        if (this.mSyncBridger == null) {
            this.mSyncBridger = new LeUserSyncBridger();
        }
        token = getUserInfoToken();
        Log.i("CM", "token present = " + !TextUtils.isEmpty(token));
        if (showProgress) {
            this.mSyncBridger.showWaitingDialog();
        }
        // Main page data syncs even with an empty token, while bookmarks sync only when a token
        // exists; this method passes false as the last argument, while the single-kind methods
        // below pass true.
        this.mSyncBridger.syncMainPageData(token, showProgress, false);
        if (!TextUtils.isEmpty(token)) {
            this.mSyncBridger.syncBookMarkData(token, showProgress, false);
        }
    }

    public void startSyncBookMarksData(boolean showProgress) {
        if (this.mSyncBridger == null) {
            this.mSyncBridger = new LeUserSyncBridger();
        }
        String token = getUserInfoToken();
        // Without a token, bookmark sync is skipped with no dialog or error.
        if (!TextUtils.isEmpty(token)) {
            this.mSyncBridger.syncBookMarkData(token, showProgress, true);
        }
    }

    public void startSyncMainPagesData(boolean showProgress) {
        if (this.mSyncBridger == null) {
            this.mSyncBridger = new LeUserSyncBridger();
        }
        String token = getUserInfoToken();
        Log.i("CM", "token present = " + !TextUtils.isEmpty(token));
        // Unlike bookmarks, main page sync runs even when the token is empty.
        this.mSyncBridger.syncMainPageData(token, showProgress, true);
    }

    /**
     * Static, so the stored JSON is shared by every instance and outlives onRelease; it holds the
     * user JSON that parseUserInfoFromShared reads, and the default is null.
     */
    public static unnamed.y USER_INFO = new unnamed.y(com.lenovo.browser.core.l.STRING, "user_info", (Object) null);
    /**
     * Also static and defaulting to null; logout writes null back, which isLogined reads as logged
     * out.
     */
    public static unnamed.y USER_INFO_TOKEN = new unnamed.y(com.lenovo.browser.core.l.STRING, "user_info_token", (Object) null);
    public static final String AVATAR_FILE_NAME = "avatar.png";
}
