/*
 * Game-portal helper that builds portal URLs, classifies URLs the browser sees, fetches the user's
 * game list, parses query strings, reports statistics and starts Lenovo ID login. The single
 * constant INIT carries the instance methods getGemeList and gotoLoginLenovoId, and the other
 * helpers are static. getGemeList forwards the portal cookie to the query API and hands at most
 * three games to a LeGameListCallBack. The login path picks a permission-gated direct login or the
 * system account chooser by Android version.
 */
package com.lenovo.browser.home.game.biz;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.melsaro.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.HttpResult;
import unnamed.ResponseCallback;

public enum  LeGameBiz {

    INIT;

    public static final String GAME_TAG = "gameId";
    public static final String GAME_HOST = "https://play.portal.example/";
    public static final String GAME_HOME_HOST = "https://play.portal.example/m/";
    private static final String GAME_API_HOST = "https://play.portal.example/back/game";
    public static final String GAME_HOME_PLF = "?plf=Phone_GreenTea_game";
    private static final String GAME_QQ_LOGIN_HOST = "https://ssl.ptlogin2.qq.com/jump";
    private static final String GAME_HOST_TAG = "play.portal.example";
    private static final String GAME_QQ_LOGIN_TAG = "YOUR_QQ_APP_ID";
    private static final String WEIBO_HOST = "passport.weibo.cn";
    private static final String GAME_LOAD_PLF = "Phone_GreenTea_mine_game";
    private static final String GAME_LOAD_URL = "back/game/start/?gameId=%1$s&plf=%2$s";
    private static final String GAME_QUERY = "/api/browserUserGame/query";
    private static final String GAME_TAG_USER = "gid";
    public static final String ALIPAY = "com.eg.android.AlipayGphone";
    public static final String WXPAY = "com.tencent.mm";

    /**
     * Sends the cookie the WebView holds for portal.example so the API can identify the user;
     * listCallBack is called only on a successful, non-empty response, and errors produce no
     * callback at all.
     */
    public void getGemeList(final LeGameListCallBack listCallBack) {
        String cookieValue = CookieManager.getInstance().getCookie("portal.example");
        Logger.log("LeSmallGame", "getGemeList  hasCookie = " + !TextUtils.isEmpty(cookieValue));
        HttpClient.<LeGameInfo>get(gameListUrl()).addHeader("Cookie", cookieValue).execute(new ResponseCallback<LeGameInfo>(LeGameInfo.class) {
            @Override
            public void onError(HttpResult httpResult) {
                super.onError(httpResult);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                super.onSuccess(httpResult);
                if (httpResult.getData() == null || !(httpResult.getData() instanceof LeGameInfo))
                    return;

                LeGameInfo leGameInfo = (LeGameInfo) httpResult.getData();
                Logger.log("LeSmallGame", leGameInfo.msg);
                // Empty lists are ignored; otherwise at most the first three items are reported.
                if (leGameInfo.gameBeans == null || leGameInfo.gameBeans.isEmpty())
                    return;

                // subList is a view over the parsed list, so five games yield items 0 to 2.
                listCallBack.onSuccess(leGameInfo.gameBeans.subList(0, Math.min(3, leGameInfo.gameBeans.size())));
            }
        });
    }

    private String gameListUrl() {
        return GAME_API_HOST + GAME_QUERY;
    }

    public static String getGameHomeUrl() {
        return GAME_HOME_HOST + GAME_HOME_PLF;
    }

    /**
     * With gameId "42" this yields GAME_HOST +
     * "back/game/start/?gameId=42&plf=Phone_GreenTea_mine_game"; an empty or null id gives ""
     * instead of a URL.
     */
    public static String getGameLoadUrl(String gameId) {
        return TextUtils.isEmpty(gameId)?"":String.format(GAME_HOST + GAME_LOAD_URL,gameId,GAME_LOAD_PLF);
    }

    /**
     * Substring checks only: the URL must contain the portal host and either "gameId" or "gid"
     * anywhere, so a portal page without those parameters is not a small game.
     */
    public static boolean isSmallGame(String url) {
        return url.contains(GAME_HOST_TAG) && (url.contains(GAME_TAG) || url.contains(GAME_TAG_USER));
    }

    /**
     * Exact string comparison, so the same page with any query string appended returns false.
     */
    public static boolean isGameHome(String url) {
        return TextUtils.equals(url, GAME_HOME_HOST);
    }

    public static boolean isGame(String url) {
        if(url.contains(GAME_HOST_TAG)) {
            return true;
        }
        return false;
    }

    public static boolean isQQLogin(String url) {
        return url.contains(GAME_QQ_LOGIN_HOST) && url.contains(GAME_QQ_LOGIN_TAG);
    }

    public static boolean isWeiBoLogin(String url) {
        return url.contains(WEIBO_HOST);
    }

    private void loginByLenovoId(){
        LeLoginManager.getInstance().loginByLenovoId(LeMainActivity.currentActivity,
                false);
    }

    /**
     * Existence is tested by asking PackageManager for the application info; NameNotFoundException
     * means absent, and an empty name returns false without a lookup.
     */
    private static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param startTime   开始时间
     * @param typeLoad    2：游戏内 1：游戏首页
     */
    public static void gameDuration(long startTime, int typeLoad, String gameId) {
        // startTime must come from SystemClock.elapsedRealtime for the difference to mean
        // anything; for example, a start of 1000 and a current time of 6000 report duration "5000"
        // ms.
        long endTime = SystemClock.elapsedRealtime();
        long duration = endTime - startTime;
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "duration", duration + "");
        paramMap.put(2, "start_time", startTime + "");
        if (!TextUtils.isEmpty(gameId)) {
            paramMap.put(3, "gameId", gameId);
        }
        // Only typeLoad 2 is treated as in-game; every other value reports as the game home page.
        String code = typeLoad == 2 ? "game_load_duration" : "game_home_duration";
        LeStatisticsManager.trackEvent(code, "game", null, 0, paramMap);
    }


    public static boolean isInstalledApk(Context context, int payWay) {
        // payWay 2 checks the WeChat package and 1 checks the Alipay package; any other value maps
        // to "", so the result is false.
        String apk = payWay == 2 ? WXPAY : payWay == 1 ? ALIPAY : "";
        return checkApkExist(context, apk);
    }


    public static Map<String, String> parseURLParam(String url) {
        Map<String, String> paramMap = new HashMap<>();
        // Turning '?' into ';' lets one split find the query; a URL with neither character has no
        // query and gives an empty map.
        String urlTemp = url.replace("?", ";");
        if (!urlTemp.contains(";"))
            return paramMap;

        // the query part is the second segment
        if (urlTemp.split(";").length > 1) {
            // Only the second segment is parsed, so "h?a=1&b=2" gives {a=1, b=2}; text after a
            // further ';' or '?' is dropped.
            String param = urlTemp.split(";")[1];
            String[] paramArr = param.split("&");
            for (String p : paramArr) {
                // A pair without '=' or with an empty value maps to ""; values are not
                // URL-decoded, and a later duplicate key overwrites an earlier one.
                String[] kv = p.split("=");
                paramMap.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return paramMap;
    }

    /**
     * 数据统计
     */
    public static void trackEvent(String url, String gameSource) {
        String webPage = "url";
        ParamMap paraMap = new ParamMap();
        paraMap.put(1, webPage, url);
        LeStatisticsManager.trackEvent(gameSource, "entergame", null, 0, paraMap);
    }

    /**
     * Below Android O, a device with the com.lenovo.lsf package first goes through permission
     * request 13 and logs in only when it is granted, showing a toast otherwise; without that
     * package, login starts directly. From O on, only an Activity context can proceed, through the
     * account chooser, and other contexts do nothing.
     */
    public void gotoLoginLenovoId(final Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (LeUserCenterManager.isLsfInstall(context,"com.lenovo.lsf")) {
                LePermissionManager.getInstance().processPermission(13, new LePermissionManager.PermissionCallback() {
                    @Override
                    public void doOnDeniedPermission() {
                        Toast.makeText(context, context.getString(R.string.perimission_no_account), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doOnGrantedPermission() {
                        loginByLenovoId();
                    }
                });
            } else {
                loginByLenovoId();
            }
        } else {
            if (context instanceof Activity){
                newChooseAccountIntent((Activity) context);
            }
        }
    }

    /**
     * The chooser is limited to com.lenovo.lsf.account accounts, and its result returns to the
     * activity's onActivityResult with request code 101; without the lsf package it falls back to
     * Lenovo ID login.
     */
    private void newChooseAccountIntent(Activity context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && LeUserCenterManager.isLsfInstall(context, "com.lenovo.lsf")) {
            Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.lenovo.lsf.account"}
                    , null, null, null, null);
            context.startActivityForResult(intent , 101);
        } else {
            loginByLenovoId();
        }
    }
}
