/*
 * Acts as the browser's web view client: it receives page lifecycle, JavaScript dialog, download,
 * permission, file-chooser, long-press and fullscreen callbacks from one web view and forwards
 * them to that window's LeExploreManager and to the statistics, history, download and ad-blocking
 * services. A BrowseRecord (stayTracker) carries the current page's URL, title, referrer and start
 * time across onPageStarted, onReceivedTitle, onPageFinish and reportStayStatistics, which report
 * how long a page was viewed. Long-press handlers store the target URL (and for images the web
 * view) in fields that MenuClickListener reads once an item is chosen. setExploreManager has to be
 * called before most callbacks, because they use exploreManager without a null check. Many
 * callbacks first return early when the hosting activity is no longer alive.
 */
package com.lenovo.browser.explornic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import androidx.core.app.ActivityCompat;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.blacklist.LeBlackListManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ContextUtils;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeAsyncTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.fileexplorer.LeFileExplorerManager;
import com.lenovo.browser.framework.ui.DialogBuilder;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopMenu;
import com.lenovo.browser.framework.ui.PopMenuItem;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.SlideDialog;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;
import com.lenovo.browser.framework.ui.DialogContentView;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.pickimage.ImagePickerView;
import com.lenovo.browser.pickimage.PickImageView;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.titlebar.InputHistory;
import com.lenovo.browser.video.VideoUtils;
import com.lenovo.browser.window.WindowAction;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeUpdateFileValueCallback;
import com.lenovo.webkit.LeWebResourceResponse;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeWebViewLocation;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.video.MeVideoManager;
import com.melsaro.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ControlCenterPanel;
import unnamed.PushIntentHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import unnamed.AdBlocker;
import unnamed.ElemHideInjector;
import unnamed.AdImageInfo;
import unnamed.RegexHelper;
import unnamed.FileUtils;
import unnamed.PrefValue;

/**
 * Built around one LeWebView, whose context is kept for dialogs, pickers and activity-alive
 * checks. NewApi lint is suppressed for the whole class, and only some API-sensitive calls carry
 * their own SDK_INT checks.
 */
@SuppressLint("NewApi")
public class ExploreWebClient extends ExploreSelectionMenu {
    public static ArrayList<String> urlList = new ArrayList<String>();
    /**
     * Once shouldOverrideUrlLoading sets this, it stays true for the life of this client, so
     * onPageStarted records currentPageUrl only for loads that start before the first non-blocked
     * override.
     */
    private boolean urlOverridden = false;

    /**
     * Favicons are stored as one file per host under this directory when the app data path exists;
     * getHistoryIconDir chooses between it and the images-path fallback below.
     */
    private static final String historyIconDir = StoragePaths.getAppDataPath() + "/historyicon";
    private static final String fallbackHistoryIconDir = StoragePaths.getImagesPath() + "/historyicon";
    /**
     * URL of the link or image that was last long-pressed, read by MenuClickListener. The
     * new-window and background-window items clear it after use; copy and save-picture leave it
     * set.
     */
    private String longClickUrl;

    /**
     * for avoid downloading multi time
     */
    private String lastDownloadUrl = "";
    /**
     * Wall-clock milliseconds of the last accepted download. Together with lastDownloadUrl it
     * forms the 1500 ms window in onDownloadStart that drops repeated requests for the same URL.
     */
    private long lastDownloadTime;

    /**
     * Obtained once in the constructor; shouldOverrideUrlLoading consults it before any other
     * step, including the activity-alive check.
     */
    private com.lenovo.browser.blacklist.BlackListChecker blackListChecker;

    /**
     * Written only in onPageStarted, and only while urlOverridden is still false.
     */
    private String currentPageUrl;

    private LeExploreManager exploreManager;
    /**
     * Page-stay record. A start time of 0 means no page is being timed, and in that state no stay
     * event is sent.
     */
    private BrowseRecord stayTracker = null;

    /**
     * Static, so the location throttling in onPageFinish is shared by every client: a forced
     * location fix at most once an hour, otherwise a user-info refresh at most once a minute.
     */
    public static long lastLocationTime;

    /**
     * Static running total of the bytes reported through onTraffic, summed across every client.
     */
    private static long trafficBytes = 0;

    /**
     * Web view of the last image long-press; the share and ad-shield menu items act on it rather
     * than on the client's own view.
     */
    private WebView picWebView;

    /**
     * Gson instance created on first use; it parses and writes the JSON held in the shield_ad_list
     * and save_web_img preferences.
     */
    private Gson jsonParser = null;

    /**
     * Tells the fullscreen picker's exit handler whether an image has already been delivered, so
     * the file callback is not answered a second time with null.
     */
    private boolean pickingImage = false;

    private Context context;

    /**
     * Keeps the web view's context for dialogs, pickers and liveness checks. The explore manager
     * is not known at this point and is supplied later through setExploreManager.
     */
    public ExploreWebClient(LeWebView webView) {
        super(webView);
        context = webView.getContext();
        blackListChecker = LeBlackListManager.getInstance().getBlackListChecker();
        stayTracker = new BrowseRecord();
    }

    public void setExploreManager(LeExploreManager manager) {
        exploreManager = manager;
    }

    /**
     * Checks on every call whether the app data root exists; if it does not, the images path is
     * used instead, so icons can end up in either place. Example: with no app data root, the
     * favicon for host h is written to the images path plus /historyicon/h.
     */
    public static String getHistoryIconDir() {
        String dir;
        if (!new File(StoragePaths.getAppDataPath() + "/").exists()) {
            dir = fallbackHistoryIconDir;
        } else {
            dir = historyIconDir;
        }
        return dir;
    }

    /**
     * Updates the tracked page without reporting anything. URL and title always replace the old
     * values, and a null or empty title becomes an empty string. The start time is set only when
     * no timing is running, so a stay already in progress keeps its original start.
     */
    public void recordPageVisit(String realUrl, String realTitle) {
        if (stayTracker != null) {
            stayTracker.setUrl(realUrl);
            if (TextUtils.isEmpty(realTitle)) {
                realTitle = "";
            }
            stayTracker.setTitle(realTitle);
            if (stayTracker.getStartTime() == 0) {
                stayTracker.setStartTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Sets or clears immersive system UI flags on the current activity's decor view. The decor
     * view is fetched before the version check, so LeMainActivity.currentActivity must be non-null
     * even on versions below KITKAT, where the method returns without changing any flags.
     */
    public void setFullScreenSystemUi(boolean full) {
        View decor = LeMainActivity.currentActivity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int uiOptions = decor.getSystemUiVisibility();
        if (full) {
            // IMMERSIVE_STICKY lets the user swipe the system bars in for a moment without leaving
            // this mode.
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // Only three of the five flags are removed here; LAYOUT_FULLSCREEN and
            // IMMERSIVE_STICKY remain set in uiOptions.
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        decor.setSystemUiVisibility(uiOptions);
    }

    /**
     * Ends the current stay. When timing is running and the user-experience switch is on, it sends
     * a web_scanner/stay event with the user id, page host, title, start and end time and the
     * referrer's host. The record is then cleared in every case.
     */
    public void reportStayStatistics() {
        if (stayTracker == null) {
            return;
        }
        if (stayTracker.getStartTime() != 0
                && GlobalSettings.ueSwitch.isEnabled()) {
            ParamMap paramsMap = new ParamMap();
            // Fields are numbered 1 to 5 in a fixed order. If parsing a host throws, that field is
            // simply left out and the event is still sent.
            paramsMap.put(1, "u_id", DeviceUtils.getUserId());
            String stayUrl = stayTracker.getUrl();
            String referUrl = null;
            if (!TextUtils.isEmpty(stayUrl)) {
                try {
                    // Only the host is sent, never the path or query.
                    paramsMap.put(2, "url", Uri.parse(stayUrl).getHost());
                } catch (Exception e) {
                    //do nothing
                }
            }
            paramsMap.put(3, "title", stayTracker.getTitle());
            paramsMap.put(4, "start_time", String.valueOf(stayTracker.getStartTime()));
            // Start and end are epoch milliseconds, so a stay that started at 1000 and ends at
            // 61000 spans 60 seconds.
            paramsMap.put(5, "end_time", String.valueOf(System.currentTimeMillis()));
            referUrl = stayTracker.getReferUrl();
            if (!TextUtils.isEmpty(referUrl)) {
                try {
                    // The referrer host goes into an extra slot instead of a numbered field.
                    paramsMap.putExtra("preserve10", Uri.parse(referUrl).getHost());
                } catch (Exception e) {
                    //do nothing
                }
            }

            LeStatisticsManager.trackEvent("web_scanner",
                    "stay",
                    null, 0, paramsMap);
        }
        // The reset runs even when no event was sent, so an old start time cannot carry over into
        // the next report.
        stayTracker.setStartTime(0);
        stayTracker.setEndTime(0);
        stayTracker.setUrl("");
        stayTracker.setTitle("");
        stayTracker.setReferUrl("");
    }

    @Override
    public LeWebView onCreateWindow(boolean isDialog, String url) {
        if(!ContextUtils.isActivityAlive(context)){
            return null;
        }
        if (isDialog) {
            LeExploreManager newMgr = LeControlCenter.getInstance().goUrlInNewWindow(url);
            // Marking the window dismissable lets handleBackToPrevious send it back after a
            // download starts, if it has no history.
            if (newMgr != null && newMgr.getModel() != null) {
                newMgr.getModel().setDismissable(true);
            }
            return null;
        } else {
            LeExploreManager manager = this.exploreManager;
            manager = LeExploreManager.sWindowManager.openNewExploreWindow();
            if (null != manager) {
                return manager.getExploreView();
            }
        }

        return null;
    }

    @Override
    public void onDidFirstPaint(LeWebView view) {
        if (view != null) {
            AdBlocker.getInstance().injectElemHideLocals(exploreManager.getExploreWindow().getExploreView(), view.getCurrUrl());
        }
    }
    @Override
    public void onDownloadStart(String url,
                                String contentDisposition, String mimetype, String realFileName,
                                long contentLength) {
        if(!ContextUtils.isActivityAlive(context)){
            return;
        }
        if (url == null) {
            return;
        }
        /**
         * avoid download the same file multiTime
         */
        long currentTime = System.currentTimeMillis();
        // Example: a second tap on the same link 800 ms after the first returns here; at 1600 ms
        // it downloads again. A different URL downloads immediately.
        if (lastDownloadUrl.equals(url) && (currentTime - lastDownloadTime) < 1500) {
            return;
        }
        lastDownloadTime = currentTime;
        lastDownloadUrl = url;
        String fileName = realFileName;
        if (realFileName != null && realFileName.length() > 0) {
            // Runs of non-breaking spaces are removed rather than turned into normal spaces, so
            // "a", two U+00A0, "b.mp4" becomes "ab.mp4".
            fileName = realFileName.replaceAll("\\u00A0+", "");
        }

        // The media test is applied to the cleaned file name, not to the URL.
        if (isMediaUrl(fileName)) {
            final String realName = fileName;
            final String downloadUrl = url;
            final String downloadDisposition = contentDisposition;
            final String downloadMimetype = mimetype;
            final long downloadContentLength = contentLength;
            String title = getWindowContext().getString(R.string.common_prompt);
            String msg = getWindowContext().getString(R.string.download_video_msg);
            final PopupDialog popup = new PopupDialog(getWindowContext());
            DialogView content = new DialogView(getWindowContext());
            content.setTitle(title);
            content.setMessage(msg);
            content.setPositiveButtonText(R.string.download_play);
            content.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String type = "video/*";
                    if (realName.toLowerCase().startsWith("video")) {
                        type = "video/*";
                    } else {
                        type = "audio/*";
                    }
                    Uri uri = Uri.parse(downloadUrl);
                    intent.setDataAndType(uri, type);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        //do nothing if play failed
                    }
                }
            });
            content.setNegativeButtonText(R.string.download);
            // The download button passes the same arguments the direct branch below would use.
            content.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    LeDownloadManager.getInstance().download(downloadUrl, null,
                            downloadDisposition,
                            downloadMimetype, realName, downloadContentLength, null, true);
                }
            });
            popup.setContentView(content);
            popup.showWithAnim();
        } else {
            LeDownloadManager.getInstance().download(url, null,
                    contentDisposition,
                    mimetype, fileName, contentLength, null, true);
        }

        handleBackToPrevious(url);
        MeVideoManager.getInstance().relocateMediaPlayer();
    }

    @Override
    public boolean onEditableFocusedNodeChanged() {
        LeControlCenter.getInstance().getRootView().getAssistContainer().onFocusChanged();
        return true;
    }

    @Override
    public boolean onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if(!ContextUtils.isActivityAlive(context)){
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LePermissionManager.getInstance().processPermission(5, new LePermissionManager.PermissionCallback() {
                @Override
                public void doOnDeniedPermission() {
                    // Denial is passed with retain false, so the decision is not remembered for
                    // this origin.
                    callback.invoke(origin, false, false);
                }

                @Override
                public void doOnGrantedPermission() {
                    // The retain flag is taken from shouldShowRequestPermissionRationale for
                    // coarse location.
                    callback.invoke(origin, true, ActivityCompat.shouldShowRequestPermissionRationale(LeBasicContainer.sActivity, Manifest.permission.ACCESS_COARSE_LOCATION));
                }
            });
        } else {
            LeExploreManager.showGeolocationPermissionsShowPrompt(origin, callback);
        }
        return true;
    }

    @Override
    public View onGetErrorPage(Context context, int errorCode) {
        if (ModuleJudger.getInstance().useMercury()) {
            return null;
        }
        if(!ContextUtils.isActivityAlive(this.context)){
            return null;
        }
        LeStatisticsManager.trackEvent("page_error",
                "error",
                null, errorCode);
        return new ErrorPageView(context);
    }

    @Override
    public void onHideCustomView() {
        setFullScreenVideo(false);
    }

    @Override
    public boolean onInterceptUrlLoading(LeWebView view, String url) {
        if(!ContextUtils.isActivityAlive(context)){
            return false;
        }
        if (LeExploreManager.handleBuildInUrl(view, url)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onJsAlert(String url, String message, final LeJsResult result) {
        final String title = getWindowContext().getString(R.string.js_alert_title);
        final PopupDialog popup = new PopupDialog(getWindowContext());
        DialogContentView content = new DialogContentView(getWindowContext());
        content.setTitle(title);
        content.getMessageView().setGravity(Gravity.LEFT);
        content.getMessageView().setText(message);
        content.setHasCancelButton(false);
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (result != null) {
                    result.confirm();
                }
            }
        });
        content.setHasCancelButton(false);
        popup.setContentView(content);
        popup.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(String url, String message, final LeJsConfirmResult result) {

        DialogBuilder builder = new DialogBuilder(getWindowContext(), message);
        builder.setDialogListener(new DialogBuilder.DialogListener() {
            @Override
            public void onConfirm() {
                result.confirm();
            }

            @Override
            public void onCancel() {
                result.cancel();
            }

            @Override
            public void onDismiss() {
                result.cancel();
            }
        });

        builder.showWithAnimation();
        return true;
    }

    @Override
    public boolean onJsPrompt(LeWebView webview, String url, String message, String defaultValue,
                              LeJsPromptResult result) {
        if (webview != null) {
            LeWebViewAndChromeClientListener extraConfig = webview.getExtraListener();
            if (extraConfig != null) {
                if (extraConfig.onJsPrompt(webview, url, message, defaultValue, result)) {
                    result.confirm("");
                    return true;
                }
            }
        }
        return LeJsCallbacker.getInstance().mapToWebpageEvent(webview, message, result);
    }

    @Override
    public void onLoadResource(LeWebView webview, String resourceUrl) {
    }

    @Override
    public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix, float bottomControlsOffsetYPix,
                                              float contentOffsetYPix, float overdrawBottomHeightPix) {
        Log.i("AwTopControl", "offset topControlsOffsetYPix:" + topControlsOffsetYPix + " contentOffsetYPix:" + contentOffsetYPix);
        if (LeControlCenter.getInstance().getTitlebarView() != null) {
            LeControlCenter.getInstance().getTitlebarView().hideByOffset(contentOffsetYPix - ThemeDimens.getTitlebarHeight());
        }
    }

    @Override
    public void onPageFinish(LeWebView webview, String url) {
        if(!ContextUtils.isActivityAlive(context)){
            return;
        }
        if (stayTracker != null) {
            stayTracker.setUrl(url);
        }
        exploreManager.onPageFinish(webview, url);
        exploreManager.onCallback(webview, url, LeExploreManager.LoadProgress.FINISH.value, LeExploreManager.PageEvent.ONPAGEFINISH);
        // Clearing the flag here means updateTitleIfEmpty, reached through onReceivedTitle, acts
        // only on titles that arrive before the typed page finishes loading.
        exploreManager.belongToInputUrl(false);
        LeNextAgentManager.getInstance().startNextAgent(webview);
        if (LeWebViewController.getEnableSpdy()) {
            Date logDate = Calendar.getInstance().getTime();
            // Example: with lastLocationTime at T, a finish at T+30 s does nothing, at T+5 min
            // refreshes user info and at T+2 h forces a new location. Either branch moves
            // lastLocationTime forward. The first call after start, with the field at 0, always
            // forces a location.
            if (logDate.getTime() > (lastLocationTime + 3600 * 1000)) {
                lastLocationTime = logDate.getTime();
                LeWebViewLocation.forceLocation();
            } else if (logDate.getTime() > (lastLocationTime + 60 * 1000)) {
                lastLocationTime = logDate.getTime();
                onUpdateWebViewInfo();
            }
        }

        // When the manager does not drive the top controls itself, the web view gets the fixed
        // height from WebSettingManager again after each load.
        if (!exploreManager.isShouldTopControl() && null != webview) {
            webview.setTopControlHeight(WebSettingManager.getInstance().getTopControlHeight());
        }
        // By this point the tracked URL and title hold this page's values, and those are what push
        // tracking receives.
        PushIntentHandler.INIT.trackPush(stayTracker.getUrl(), stayTracker.getTitle());
    }

    @Override
    public void onPageStarted(LeWebView webview, String url) {
        PrefValue isEnableAdBlock = new PrefValue(LePrimitiveType.STRING, "shield_ad_key", "");
        // The domain comes from the web view's current URL, not from the url argument. It is
        // stored in the shield_ad_key preference and used for the matching below.
        String urlKey = RegexHelper.extractDomain(webview.getCurrUrl());

        isEnableAdBlock.setValue(urlKey);
        PrefValue shieldAdlist = new PrefValue(LePrimitiveType.STRING, "shield_ad_list", "");
        if (jsonParser == null) {
            jsonParser = new Gson();
        }
        // shield_ad_list holds a JSON array of AdImageInfo. Every entry whose domain equals urlKey
        // is injected again as a hide rule built from its src and tag. Gson returns null for an
        // empty string, so an empty preference skips the loop.
        List<AdImageInfo> savedShieldAdList = jsonParser.fromJson(shieldAdlist.getString(), new TypeToken<List<AdImageInfo>>() {
        }.getType());
        if (savedShieldAdList != null && savedShieldAdList.size() > 0) {
            for (int i = 0; i < savedShieldAdList.size(); i++) {
                if (urlKey.equals(savedShieldAdList.get(i).getDomain())) {
                    AdBlocker.getInstance().injectElemHideAppend(webview, webview.getCurrUrl(), savedShieldAdList.get(i).getSrc(), savedShieldAdList.get(i).getTag());
                }
            }
        }
        if(stayTracker != null){
            String preUrl = stayTracker.getUrl();
            // A start for the same URL, such as a reload, keeps the current stay running. A
            // different URL reports the old stay and starts timing the new page, with the old URL
            // as its referrer.
            if(!preUrl.equals(url)){
            	//统计页面停留时间
                String preTitle = stayTracker.getTitle();
                if (stayTracker.getStartTime() != 0
                        && GlobalSettings.ueSwitch.isEnabled()) {
                    ParamMap paramsMap = new ParamMap();
                    paramsMap.put(1, "u_id", DeviceUtils.getUserId());
                    String referUrl = null;
                    if(!TextUtils.isEmpty(preUrl)){
                        try {
                            paramsMap.put(2, "url", Uri.parse(preUrl).getHost());
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                    paramsMap.put(3, "title", preTitle);
                    paramsMap.put(4, "start_time", String.valueOf(stayTracker.getStartTime()));
                    paramsMap.put(5, "end_time", String.valueOf(System.currentTimeMillis()));
                    referUrl = stayTracker.getReferUrl();
                    if(!TextUtils.isEmpty(referUrl)){
                        try {
                            paramsMap.putExtra("preserve10", Uri.parse(referUrl).getHost());
                        } catch (Exception e) {
                            //do nothing
                        }
                    }

                    LeStatisticsManager.trackEvent("web_scanner",
                            "stay",
                            null, 0,paramsMap);
                }
                
                // Unlike reportStayStatistics, the record is not cleared; start time, referrer and
                // URL are overwritten. The old title stays until onReceivedTitle replaces it.
                stayTracker.setStartTime(System.currentTimeMillis());
                stayTracker.setReferUrl(preUrl);
            	stayTracker.setUrl(url);
            }
        }
        if(!ContextUtils.isActivityAlive(context)){
            return;
        }
        if(!urlOverridden) {
            currentPageUrl = url;
        }
        exploreManager.onPageStarted(url);
        exploreManager.onCallback(exploreManager.getExploreView(), url, LeExploreManager.LoadProgress.START.value, LeExploreManager.PageEvent.ONPAGESTART);
        if (exploreManager.getExploreView() != null) {
            AdBlocker.getInstance().injectElemHideCookies(exploreManager.getExploreWindow().getExploreView(), url);
        }
        if (!exploreManager.isShouldTopControl()) {
            int toolbarHeight = WebSettingManager.getInstance().getTopControlHeight();
            exploreManager.getExploreView().setTopControlHeight(toolbarHeight);
        }
    }


    @Override
    public void onProgressChange(LeWebView webview, int progress) {
        if(!ContextUtils.isActivityAlive(context)){
            return;
        }
        if (ModuleJudger.getInstance().useMercury() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            progress += 1;
        }
        exploreManager.onProgressChanged(null, progress);
        exploreManager.onCallback(webview, webview.getCurrUrl(), progress, LeExploreManager.PageEvent.ONPROGRESSCHANGED);
    }

    @Override
    public boolean onPromptUserToSavePassword(final ValueCallback<Integer> callback) {
        if(!ContextUtils.isActivityAlive(context)){
            return false;
        }
        RememberPasswordDialog dialog = new RememberPasswordDialog(context);
        dialog.setCallback(callback);
        dialog.showWithAnim();
        return true;
    }

    @Override
    public void onReceivedIcon(LeWebView webView, final Bitmap icon) {
        saveFavicon(webView.getCurrUrl(), icon);
    }

    @Override
    public void onReceivedTitle(final LeWebView webView, String title) {
        if (stayTracker != null) {
            stayTracker.setTitle(title);
        }
        if(!ContextUtils.isActivityAlive(context)){
            return;
        }
        if (webView != null) {
            AdBlocker.getInstance().injectElemHideCss(webView, webView.getCurrUrl());
            AdBlocker.getInstance().injectOnErrorHandler(webView);
        }
        exploreManager.onReceivedTitle(webView, title);
        exploreManager.onCallback(webView, webView.getCurrUrl(), LeExploreManager.LoadProgress.AFTERSTART.value, LeExploreManager.PageEvent.ONRECIEVETITLE);
        notifySwitchWebView(webView, webView.getCurrUrl(), title);

        addToHistory(webView.getCurrUrl(), title);
        updateTitleIfEmpty(title);
        LeReadModeManager.getInstance().onReceivedTitle(title, webView.getCurrUrl());
    }

    @Override
    public void onSecurityStateChange(LeSecurityState securityState) {
        if(!ContextUtils.isActivityAlive(context)){
            return;
        }
        exploreManager.onSecurityStateChange(securityState);
    }

    @Override
    public Uri onSelectLocalFile(final LeUpdateFileValueCallback callback) {
        if(!ContextUtils.isActivityAlive(context)){
            return null;
        }
        showSelectTypeDialog(callback);
        return null;
    }

    @Override
    public boolean onShowCustomView(View view, LeIHook<Object> hook) {
        setFullScreenVideo(true);

        return true;
    }

    @Override
    public void onTraffic(String channel, int bytes, int bytesAcceptEncoding) {
        if (bytes != 0) {
            trafficBytes += bytes;
        } else if (bytesAcceptEncoding != 0) {
            trafficBytes += bytesAcceptEncoding;
        }
    }

    @Override
    public void onUpdateWebViewInfo() {
        String locateString = "";
        LocationInfo info = LeLocationManager.getInstance().getLocationInfo();
        if (info != null) {
            // Location values are key:value pairs, each ending in a semicolon, for example
            // lon:1.5;lat:2.5;rad:30.0;pro:P;city:C;dis:D;
            locateString = "lon:" + String.valueOf(info.getLongitude())
                    + ";lat:" + String.valueOf(info.getLatitude())
                    + ";rad:" + String.valueOf(info.getRadius())
                    + ";pro:" + info.getProvince()
                    + ";city:" + info.getCity()
                    + ";dis:" + info.getDistrict()
                    + ";"
            ;
        }

        String temp = "";
        temp += "gt_ver=" + LeNetworkManager.getVersion();
        temp += "&gt_uid=" + LeNetworkManager.getUid();

        String imei = DeviceUtils.getImei();
        if (imei == null || imei.isEmpty()) {
            // When the IMEI is null or empty, the device id is used in its place.
            imei = DeviceUtils.getDeviceId();
        }
        temp += "&mercury=" + LeWebView.getVersion() + "&loc="
                + locateString;
        // The IMEI is added last but at the front, so it comes first in the final string.
        temp = "imei=" + imei + "&" + temp;

        // The whole string is encoded, separators included, so & and = become %26 and %3D and
        // spaces become +. The one-argument encode uses the platform's default charset.
        temp = URLEncoder.encode(temp);
        LeWebViewController.setUserInfo(temp);
    }

    @Override
    public LeWebResourceResponse shouldInterceptRequest(LeWebView view, String url) {
        if(!ContextUtils.isActivityAlive(context)){
            return null;
        }
        if (null != view) {
            LeWebViewAndChromeClientListener listener = view.getExtraListener();
            if (null != listener) {
                return listener.shouldInterceptRequest(view, url);
            }
        }

        return null;
    }

    @Override
    public boolean shouldInterceptRequest(String url,String baseUrl,int resType,boolean isMainFrame) {
        return AdBlocker.getInstance().shouldBlockRequest(url, baseUrl, resType, isMainFrame);
    }

    @Override
    public boolean shouldOverrideMultiView(String url) {
        if(!ContextUtils.isActivityAlive(context)){
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
        if (blackListChecker.isBlocked(url)) {
            // The blacklist check runs before the activity-alive check, so blocked URLs are caught
            // even when the activity is gone.
            view.loadUrl("file:///android_res/raw/loaderror.html");
            return true;
        }
        urlOverridden = true;
        if(!ContextUtils.isActivityAlive(context)){
            return false;
        }
        Logger.debug(view.getDescript() + " override url:" + url);
        if (LeExploreManager.handleBuildInUrl(view, url)) {
            return true;
        }
        notifySwitchWebView(view, url, view.getCurrTitle());
        exploreManager.onStart(view, url, LeExploreManager.PageEvent.SHOULDOVERRIDELOADING);
        LeStatisticsManager.countPv(url, true);
        if (exploreManager.getExploreView() != null) {
            AdBlocker.getInstance().injectElemHideCookies(exploreManager.getExploreWindow().getExploreView(), url);
        }
        return false;
    }

    @Override
    public boolean showBlankLongClickContextMenu() {
        return false;
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(String url, Point position) {
        if(!ContextUtils.isActivityAlive(context)){
            return false;
        }
        longClickUrl = url;
        int[] contentIds = new int[]{
                R.id.popmenu_item_new_window,
                R.id.popmenu_item_new_preview_window,
                R.id.popmenu_item_copy,
                R.id.popmenu_item_expand
        };
        int[] strIds = new int[]{
                R.string.open_in_new_window,
                R.string.open_in_background,
                R.string.copy_link,
                R.string.selection_expand
        };

        showContextMenu(contentIds, strIds, position);
        return true;
    }

    @Override
    public boolean showPicItemLongCilckContextMenu(String url, Point touchPos, WebView webView) {
        if(!ContextUtils.isActivityAlive(context)){
            return false;
        }
        longClickUrl = url;

        picWebView = webView;
        int[] contentIds = null;
        int[] strIds = null;
        if (LeShareManager.getInstance().checkSharePackage()) {
            // The whitelist check uses the domain of the image's web view URL.
            String currentUrl = RegexHelper.extractDomain(webView.getUrl());
            PrefValue enableAd = new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true);
            if(!AdBlocker.matcher.containsWhiteListHost(currentUrl) && enableAd.isEnabled()){
                contentIds = new int[]{
                        R.id.popmenu_item_save_pic,
                        R.id.popmenu_item_share_pic,
                        R.id.popmenu_item_new_window,
                        R.id.popmenu_item_ad_shield
                };
                strIds = new int[]{
                        R.string.save_pic,
                        R.string.share_pic,
                        R.string.open_in_new_window,
                        R.string.shield_ad
                };
            } else {
                contentIds = new int[]{
                        R.id.popmenu_item_save_pic,
                        R.id.popmenu_item_share_pic,
                        R.id.popmenu_item_new_window
                };
                strIds = new int[]{
                        R.string.save_pic,
                        R.string.share_pic,
                        R.string.open_in_new_window
                };
            }
            
        } else {
            contentIds = new int[]{
                    R.id.popmenu_item_save_pic,
                    R.id.popmenu_item_new_window
            };

            strIds = new int[]{
                    R.string.save_pic,
                    R.string.open_in_new_window
            };
        }
        showContextMenu(contentIds, strIds, touchPos);
        return true;
    }

    /**
     * Called after each download start. A window marked dismissable, as onCreateWindow marks
     * dialog windows, whose view cannot go back is sent back through goBack(false, false, true),
     * and true is returned. Returns false when there is no manager, no dismissable window, or when
     * back history exists.
     */
    private boolean handleBackToPrevious(String url) {
        if (exploreManager == null) {
            return false;
        }
        WindowAction mWindow = exploreManager.getModel();
        if (mWindow != null && mWindow.isDismissable()) {
            LeWebView webview = exploreManager.getExploreWindow().getExploreView();
            if (webview != null && !webview.canGoBack()) {
                exploreManager.goBack(false, false, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards to the manager, so exploreManager must already be set.
     */
    private void notifySwitchWebView(LeWebView ew, String url, String title) {
        exploreManager.onSwitchWebView(ew, url, title);
    }

    /**
     * Writes the icon as PNG to the icon directory, named after the host, on a new thread, once
     * per host: an existing file is kept, so later icon changes for that site are not saved. The
     * host is parsed on the calling thread, and a URL without a host produces a file named null.
     */
    private void saveFavicon(String url, final Bitmap icon) {
        if (null == icon) {
            return;
        }
        final String host = Uri.parse(url).getHost();
        new Thread(new SafeRunnable() {
            @Override
            public void runSafely() {
                String historyDir = getHistoryIconDir();

                File fileDir = new File(historyDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                String faviconPath = historyDir + "/" + host;

                File file = new File(faviconPath);
                if (file.isFile()) {
                    return;
                }

                try {
                    OutputStream outStream = new FileOutputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The quality value 100 has no effect for PNG, which is lossless. The whole
                    // image is compressed into memory before it is written.
                    icon.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    outStream.write(bos.toByteArray(), 0, bos.toByteArray().length);
                    outStream.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }

        }).start();

    }

    /**
     * Builds a PopMenu with one item per id and string pair and shows it through the control
     * center. Null arrays, or arrays of different lengths, log an error with a stack trace and
     * show nothing.
     */
    private void showContextMenu(int[] contentIds, int[] strIds, Point position) {
        if (null == contentIds || null == strIds || contentIds.length != strIds.length) {
            Logger.error("argument illegale", new Exception().fillInStackTrace());
            return;
        }
        PopMenu contextMenu = new PopMenu(exploreManager.getExploreWindow().getContext());
        // Every item uses menuListener, which switches on the item id, so an id that
        // MenuClickListener does not list does nothing when chosen.
        contextMenu.setPopMenuClickListener(menuListener);

        int len = contentIds.length;
        for (int i = 0; i < len; i++) {
            PopMenuItem contextItem = new PopMenuItem(exploreManager.getExploreWindow().getContext());
            contextItem.setId(contentIds[i]);
            contextItem.setTitle(strIds[i]);
            contextMenu.addItem(contextItem);
        }

        LeControlCenter.getInstance().showPopMenu(contextMenu, null);
    }

    private MenuClickListener menuListener = new MenuClickListener();

    /**
     * Acts on the longClickUrl and picWebView captured when the menu was opened; the selected item
     * id picks the action.
     */
    private class MenuClickListener implements com.lenovo.browser.core.ui.PopupMenuItems.MenuClickCallback {

        @Override
        public void onMenuItemSelected(int position, int itemId) {
            switch (itemId) {
                case R.id.popmenu_item_new_window:
                    // Opens a new window and loads the link into it, then clears longClickUrl so a
                    // later selection cannot reuse it.
                    if (longClickUrl != null) {
                        LeExploreManager manager = exploreManager;
                        manager = LeExploreManager.sWindowManager.openNewExploreWindow();
                        if (null != manager) {
                            manager.loadUrl(longClickUrl);
                        }
                        longClickUrl = null;
                    }
                    break;
                case R.id.popmenu_item_copy:
                    if (longClickUrl != null) {
                        // Uses the text ClipboardManager. The copied URL stays in longClickUrl
                        // after copying.
                        ClipboardManager cm = (ClipboardManager) exploreManager.getWindow().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(longClickUrl);
                        ApkUtils.notifyCopied(longClickUrl);
                    }
                    break;

                case R.id.popmenu_item_save_pic:
                    // The current page URL is passed together with the image URL.
                    LeDownloadManager.getInstance().downloadImage(longClickUrl, exploreManager.getCurrentUrl());
                    break;

                case R.id.popmenu_item_new_preview_window:
                    if (longClickUrl != null) {
                        LeExploreManager manager = exploreManager;
                        LeExploreManager.sWindowManager.openBackgroundExploreWindow(longClickUrl, true);
                        longClickUrl = null;
                    }
                    break;
                case R.id.popmenu_item_expand:
                    if (exploreManager != null && exploreManager.getExploreView() != null) {
                        exploreManager.getExploreView().selectExpandOnLastTouchPos();
                    }
                    break;
                case R.id.popmenu_item_share_pic:
                    if (picWebView != null) {
                        // Sharing is asynchronous: the web view delivers a Uri to the callback,
                        // and only a non-null Uri is passed on, along with the page title and URL.
                        picWebView.shareImage(new ValueCallback<Object>() {
                            @Override
                            public void onReceiveValue(Object o) {
                                Uri imgUri = (Uri) o;
                                if (imgUri != null) {
                                    LeShareManager.getInstance().shareImage(picWebView.getTitle(), picWebView.getUrl(), imgUri);
                                }
                            }
                        });
                    }
                    break;
                case R.id.popmenu_item_ad_shield:
                    // Reads the image info saved under save_web_img as a single AdImageInfo,
                    // appends it to the shield_ad_list array and writes the array back, so
                    // onPageStarted reapplies it on later visits to that domain. Shielding the
                    // same image twice stores two entries, and both are injected.
                    PrefValue saveImgUrl = new PrefValue(LePrimitiveType.STRING, "save_web_img", "");
                    if (jsonParser == null) {
                        jsonParser = new Gson();
                    }
                    AdImageInfo curImgAdInfo =
                            jsonParser.fromJson(saveImgUrl.getString(), new TypeToken<AdImageInfo>() {
                            }.getType());
                    PrefValue shieldAdlist = new PrefValue( LePrimitiveType.STRING, "shield_ad_list", "");
                    List<AdImageInfo> savedShieldAdList = jsonParser.fromJson(shieldAdlist.getString(), new TypeToken<List<AdImageInfo>>() {
                    }.getType());
                    if (savedShieldAdList == null) {
                        savedShieldAdList = new ArrayList<AdImageInfo>();
                    }
                    savedShieldAdList.add(curImgAdInfo);
                    shieldAdlist.setValue(jsonParser.toJson(savedShieldAdList));
                    // The template is read from assets once and then cached in a static field
                    // shared by all clients.
                    if (ElemHideInjector.appendHideScript == null) {
                        ElemHideInjector.appendHideScript = FileUtils.readAssetText(picWebView.getContext(), "adterminator/appendHideRule");
                    }
                    // Without a template, the rule has already been saved; only the immediate hide
                    // is skipped.
                    if (TextUtils.isEmpty(ElemHideInjector.appendHideScript)) {
                        return;
                    }
                    // The template takes the image src and tag as its two format arguments, in
                    // that order. The script runs in isolated world 1 rather than the page's main
                    // world.
                    String hideScript = String.format(ElemHideInjector.appendHideScript, curImgAdInfo.getSrc(), curImgAdInfo.getTag());
                    picWebView.evaluateJavascriptInIsolatedWorld(hideScript, null, 1);
                    break;
            }

        }
    }

    /**
     * Offers two sources. The positive button opens the image picker; the negative button opens
     * the file explorer in mode 2 at the full path from LePathProcessor. Each branch answers the
     * callback itself.
     */
    private void showSelectTypeDialog(final LeUpdateFileValueCallback callback) {
        final SlideDialog dialog = new SlideDialog(context);
        final SlideDialogWithButtons content = new SlideDialogWithButtons(context);
        content.setTitle(R.string.select_type_title);

        content.setPositiveButtonText(R.string.all_photo);
        content.setNegativeButtonText(R.string.select_type_file);
        content.setPositiveButtonTextColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor"));

        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPickImageDialog(callback);
            }
        });
        content.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LeFileExplorerManager.startMe(2, LePathProcessor.getFullPathWithoutCategory(), new LeFileExplorerManager.ResultCallback() {

                    @Override
                    public void onResult(Bundle b) {
                        // The explorer returns the chosen path under RESULT_FILE; an empty or
                        // missing path answers the callback with null.
                        String result = b.getString("RESULT_FILE");
                        if (!TextUtils.isEmpty(result)) {
                            Uri values = Uri.fromFile(new File(result));
                            callback.onFileSelected(values);
                        } else {
                            callback.onFileSelected((Uri) null);
                        }
                    }
                });
            }
        });
        // A tap outside the sheet answers with null. A button press dismisses without calling this
        // listener, so the chosen picker gives the only answer.
        dialog.setDismissListener(new SlideDialog.DismissListener() {
            @Override
            public void onDismiss() {
                callback.onFileSelected((Uri) null);
            }
        });
        dialog.setContentView(content);
        dialog.showWithAnim();
    }

    /**
     * Shows the picker fullscreen and always returns null; results go only through callback.
     * Choosing a picker view opens it in portrait fullscreen with its own select listener.
     */
    private Uri showPickImageDialog(final LeUpdateFileValueCallback callback) {
        final ImagePickerView dialog = new ImagePickerView(context, null);
        dialog.setListener(new ImagePickerView.Listener() {

            @Override
            public void onPicked(final View v) {
                // onSelected delivers the chosen file. onConfirm leaves fullscreen on the UI
                // thread after an 80 ms delay.
                PickImageView.SelectListener listener = new PickImageView.SelectListener() {

                    @Override
                    public void onThemeChanged() {
                        LeTheme.setFeatureWallpaper(v);
                    }

                    @Override
                    public void onSelected(String result) {
                        Uri uri = Uri.fromFile(new File(result));
                        callback.onFileSelected(uri);
                        // Set after delivery so the exit handler below knows an answer was already
                        // given.
                        setPickingImage(true);
                    }

                    @Override
                    public void onConfirm() {
                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                LeControlCenter.getInstance().exitFullScreen();
                            }
                        }, 80);
                    }
                };
                // The picked view must be a PickImageView, or this cast throws ClassCastException.
                PickImageView picker = (PickImageView) v;
                picker.setSelectListener(listener);
                picker.onThemeChanged();
                LeControlCenter.getInstance().showPortaitFullScreen(v, new ControlCenterPanel.PlaybackControlsAdapter() {
                    @Override
                    public void onExit(View v) {
                    }

                    @Override
                    public boolean isDismissible() {
                        return true;
                    }
                });
            }
        });
        // Reset before showing, so a pick from an earlier session cannot stop this session's null
        // answer.
        setPickingImage(false);
        LeControlCenter.getInstance().showFullScreen(dialog, new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onExit(View v) {
                // Example: the user picks an image, onSelected sets the flag, and exiting does
                // nothing. The user backs out without picking, the flag is still false, and the
                // callback receives null.
                if (!pickingImage) {
                    callback.onFileSelected((Uri) null);
                }
            }

            @Override
            public boolean isDismissible() {
                return true;
            }
        });
        return null;
    }

    private void setPickingImage(boolean pickingImage) {
        this.pickingImage = pickingImage;
    }

    /**
     * True when the name starts with video or audio, ignoring case: "Video_clip.mp4" matches,
     * "my_video.mp4" does not.
     */
    private boolean isMediaUrl(String url) {
        return !ChannelUtils.isEmpty(url)
                && (url.toLowerCase().startsWith("video")
                || url.toLowerCase().startsWith("audio"));
    }

    /**
     * Dialogs use the explore window's context, not the stored one, so exploreManager must be set.
     */
    private Context getWindowContext() {
        return exploreManager.getWindow().getContext();
    }

    /**
     * Null URLs are skipped. An empty title is replaced by the URL's host.
     */
    private void addToHistory(String url, String title) {
        if (url != null) {
            if (ChannelUtils.isEmpty(title)) {
                title = StringHelper.getHost(url);
            }
            LeHistoryManager.getInstance().addHistory(title, url);
        }
    }

    /**
     * Acts only outside private browsing, and only for a page reached by typed input. It clears
     * the input flag before checking the title, so an empty title still uses up the one chance. A
     * background task then fills inputUrlTitle of the first InputHistory row, and only if that
     * title is empty, so existing titles are never overwritten.
     */
    private void updateTitleIfEmpty(String title) {
        if (LeExploreManager.getPrivateBrowsingEnableSafely()) {
            return;
        }
        if (!exploreManager.isBelongToInputUrl()) {
            return;
        }
        exploreManager.belongToInputUrl(false);
        if (ChannelUtils.isEmpty(title)) {
            return;
        }
        new SafeAsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                List<InputHistory> result = InputHistory.queryAll();
                if (!ChannelUtils.isEmpty(result)) {
                    // The row at index 0 of queryAll is taken as the entry for the typed URL; the
                    // order comes from InputHistory.
                    InputHistory fisrtHistory = result.get(0);
                    if (TextUtils.isEmpty(fisrtHistory.inputUrlTitle)) {
                        fisrtHistory.inputUrlTitle = title;
                        InputHistory.update(fisrtHistory);
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String result) {
            }
        }.execute();
    }

    /**
     * Switches the current explore window into or out of fullscreen, locks landscape on entry and
     * restores orientation on exit, then applies the system UI flags. Nothing happens when there
     * is no current explore wrapper.
     */
    private void setFullScreenVideo(boolean full) {
        LeExploreManager manager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (manager != null) {
            String hostUrl = manager.getCurrentUrl();
            boolean mIsYoukuPage = false;
            if (!TextUtils.isEmpty(hostUrl)) {
                String host = StringHelper.getHost(hostUrl);
                if (!TextUtils.isEmpty(host)) {
                    // For this one host, orientation is left unchanged in both directions; the
                    // window and system UI still switch.
                    if (host.equals("tbm-auth.alicdn.com")) {
                        mIsYoukuPage = true;
                    }
                }
            }
            if (full) {
                manager.getExploreWindow().enterFullScreen2(false);
                if (!mIsYoukuPage){
                    VideoUtils.lockLandscape(LeMainActivity.currentActivity);
                }
            } else {
                manager.getExploreWindow().resetFullScreenViews();
                if (!mIsYoukuPage) {
                    VideoUtils.restoreOrientation(LeMainActivity.currentActivity);
                }
            }
            setFullScreenSystemUi(full);
        }
    }

}
