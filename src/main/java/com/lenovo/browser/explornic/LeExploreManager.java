/*
 * Manages one browser window's web view. Construction wires the JavaScript bridge, the loading
 * tasks and a progress controller. Page events (start, progress, title, security, finish) are
 * forwarded to the shared title bar, toolbar and control views only while this wrapper is the
 * current one. The class also drives back, forward, refresh, stop and go-home navigation. Static
 * state (task list, bridge URL prefixes, resource interceptors, app settings) is shared by every
 * instance: the first constructor builds it lazily and releaseStatic wipes it when the activity is
 * destroyed. Static helpers pass settings and activity lifecycle calls on to the web-view
 * controller layer.
 */
package com.lenovo.browser.explornic;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.browser.PackageHolder;
import com.lenovo.browser.R;
import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.appstore.LeStoreManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.download.facade.DownloadPathUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.framework.ui.CheckBoxListDialogView;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.home.model.LeHotNewInfo;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.WebViewThemeView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.version.LeVersion;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.VideoHomeModel;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.HomeContentView;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.MultiWindowView;
import com.lenovo.browser.window.WindowAction;
import com.lenovo.webkit.LeCookieManager;
import com.lenovo.webkit.LeSaveWebArchiveCallback;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeWebViewController.ModuleType;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdBlocker;
import unnamed.FeatureFlags;
import unnamed.FileUtils;
import unnamed.JsonParser;
import com.google.gson.Gson;
import unnamed.MultiProcessPrefs;
import unnamed.PrefValue;
import unnamed.ResourceInterceptor;
import unnamed.UrlConfig;

/**
 * Acts as the progress listener of its own LoadProgressController, so progress fed in through
 * onProgressChanged comes back through onUIProcessChanged.
 */
public class LeExploreManager extends LeWindowWrapper implements LoadProgressController.ProgressListener{

    public static boolean DEBUG = false;
    /**
     * Shared by all instances. It is null before the first construction and after releaseStatic,
     * which is why every reader checks for null first.
     */
    private static List<LoadingTask> sTaskList;

    /**
     * These four values are mapped to ModuleType in checkModule. Any other stored value falls back
     * to the Mercury module.
     */
    public static final int DEBUG_MODULE_MERCURY = 0;
    public static final int DEBUG_MODULE_MULTIVIEW = 1;
    public static final int DEBUG_MODULE_ANDROID = 2;
    public static final int DEBUG_MODULE_UNDECIDED = 3;
    public static final int DEBUG_MODULE_SELECTED = 0;
    /**
     * Persisted debug choice of web core. It defaults to DEBUG_MODULE_SELECTED (0, Mercury) and is
     * only consulted when shouldLoadMercury passes.
     */
    public static PrefValue DEBUG_MODULE_SELECTED_SP = new PrefValue(LePrimitiveType.INTEGER, "debug_modele_selected", DEBUG_MODULE_SELECTED);

    /**
     * Persisted server index. setMercuryServer writes it and also pushes it to ModuleJudger, so
     * both stay in step.
     */
    public static PrefValue DEBUG_MERCURY_SERVER_SP = new PrefValue(LePrimitiveType.INTEGER, "debug_mercury_server", 0);

    /**
     * URL prefixes that receive the "greentea" bridge on platforms where it is not exposed
     * permanently (see handleJSInterface).
     */
    private static List<String> sJsInterfaceList;
    /**
     * Keyed by class, so each class can hold at most one interceptor. registerOverrider refuses a
     * second one until unregisterOverrider removes the first.
     */
    private static Map<Class, ResourceInterceptor> sOverriderMap = new HashMap<Class, ResourceInterceptor>();

    /**
     * Computed once by onActivityCreate and reused across later creations until releaseStatic sets
     * it back to null.
     */
    private static LeWebViewController.LeAppSettings sAppSettings;

    private boolean mIsBelongToInputUrl = false;
    /**
     * Last URL given to loadUrl or reported through notifyUrlRealted. getCurrentUrl and
     * getCurrentTitle fall back to it when the web view has nothing useful.
     */
    private String mOriginalUrl;

    /**
     * Limits ad-block injection to once per page load. resetStates clears it when a new load
     * starts.
     */
    private boolean mAdBlockExcuted = false;
    private LoadProgressController mProcessBarControl;

    /**
     * Title shown by getCurrentTitle while the model has not been loaded yet.
     */
    private String mUnLoadedTitle = "";

    /**
     * Static so the dialog's checkbox listener and button handlers share it. Every prompt resets
     * it to true, so an earlier unchecked box does not carry over.
     */
    private static boolean sRemeberTheSetting = true;

    /**
     * Optional observer for home switches, UI progress and refreshes. release sets it to null.
     */
    private ExplorerListener mExplornicListener;

    public LeExploreManager(BaseWindow wnd, WindowAction controller) {
        super(wnd, controller);
        // init runs after super, because it reads mWindow and the explore view that the superclass
        // constructor sets up.
        init();
    }

    /**
     * The shared lists are built only by the first instance after startup or after releaseStatic,
     * and later instances reuse them. The bridge callbacks and the progress controller are set up
     * per instance.
     */
    private void init() {
        if (sTaskList == null) {
            sTaskList = new ArrayList<LoadingTask>();
            // Besides adding the task, this also registers the JS injectors through createJsTask,
            // so injectors are registered each time the list is rebuilt.
            registerLoadingTasks();
        }

        if (sJsInterfaceList == null) {
            sJsInterfaceList = new ArrayList<String>();
            registerJSInterfaceUrls();
        }

        registerJsInterface(mWindow.getContentView(), getExploreView());
        initProcessBarControl();
    }

    private void initProcessBarControl() {
        // The controller starts stopped, and this wrapper becomes its listener so progress updates
        // reach onUIProcessChanged.
        mProcessBarControl = LoadProgressController.create();
        mProcessBarControl.stop();
        mProcessBarControl.setProgressListener(this);
    }

    public static String getAndroidUA() {
        return LeWebViewController.getAndroidUA();
    }

    public static void clearCookie(Context context) {
        LeCookieManager.removeCookie(context);
    }

    public static String getCookie(String url) {
        return LeCookieManager.getCookie(url);
    }

    /**
     * The external-URL handler is asked first. Each registered interceptor is then asked in the
     * map's unspecified order, and the loop stops at the first one that claims the URL. Returns
     * false when nobody claims it.
     */
    public static boolean handleBuildInUrl(LeWebView webView, String url) {
        if (ExternalUrlHandler.handleUrl(webView.getContext(), webView, url)) {
            return true;
        }
        if (sOverriderMap == null) {
            return false;
        }
        for (Map.Entry<Class, ResourceInterceptor> entry : sOverriderMap.entrySet()) {
            ResourceInterceptor overrider = entry.getValue();
            if (overrider != null && overrider.shouldIntercept(url)) {
                return true;
            }
        }
        return false;
    }

    // Where the JS interface cannot be injected safely, expose it only to registered urls
    private boolean handleJSInterface(LeWebView webView, String url) {
        // On API 18 and above the bridge was already added permanently in registerJsInterface, so
        // nothing changes here and false is returned. Below that, the bridge is added or removed
        // on every load, so leaving a registered prefix strips it again.
        if (couldInjectJsInterfaceSafely()) {
            return false;
        }
        if (containsJSInterfaceUrl(url)) {
            webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
            return true;
        } else {
            webView.removeJSInterface("greentea");
            return false;
        }
    }

    private boolean containsJSInterfaceUrl(String url) {
        if (sJsInterfaceList == null) {
            return false;
        }
        for (int i = 0; i < sJsInterfaceList.size(); i++) {
            String s = sJsInterfaceList.get(i);
            if (url != null && s != null && url.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    public static void enableNightThemeSafely(boolean value) {
        LeWebViewController.enableNightTheme(value);
    }
    public static int getMercuryServer() {
        return DEBUG_MERCURY_SERVER_SP.getInt();
    }
    /**
     * Persists the value first, then applies it to ModuleJudger at once, so getMercuryServer and
     * the live setting agree.
     */
    public static void setMercuryServer(int value) {
        DEBUG_MERCURY_SERVER_SP.setValue(value);
        ModuleJudger.getInstance().setServerType(value);
    }

    public static void setTextSizeSafely(int size, boolean force) {
        LeWebViewController.setTextSize(size, force);
    }

    public static void setPrivateBrowsingEnableSafely(boolean value, boolean force) {
        LeWebViewController.setPrivateBrowsingEnable(value, force);
    }

    public static void clearPasswordsSafely() {
        LeWebViewController.clearPasswords();
    }

    public static void clearCacheSafely() {
        LeWebViewController.clearCache();
    }

    public static String getWebCoeVersion() {
        return LeWebView.getVersion();
    }

    public static void setUASafely(LeWebViewController.UserAgents value, boolean force) {
        LeWebViewController.setUA(value, force);
    };

    public static String getUASafely() {
        return LeWebViewController.getUAString();
    }

    public static void setAcceptCookieSafely(boolean value) {
        LeWebViewController.setAcceptCookie(sContext, value);
    }

    public static void setEnableJavaScriptSafely(boolean value, boolean force) {
        LeWebViewController.setEnableJavaScript(value, force);
    }

    public static boolean getPrivateBrowsingEnableSafely() {
        return LeWebViewController.getPrivateBrowsingEnable();
    }

    public static boolean getIsLoadImageSafely() {
        return LeWebViewController.getIsLoadImage();
    }

    /**
     * True on API 18 and above. This decides whether the "greentea" bridge is exposed permanently
     * or only to registered URL prefixes.
     */
    public static boolean couldInjectJsInterfaceSafely() {
        return Build.VERSION.SDK_INT > 17;
    }

    public static void setEnableTextAutoSizingSafely(boolean value, boolean force) {
        // The middle flag passed to the controller is always false from this wrapper.
        LeWebViewController.setEnableTextAutoSizing(value, false, force);
    }

    public static void setImageModeSafely(boolean mode, boolean force) {
        LeWebViewController.setImageMode(mode, force);
    }

    /**
     * When shouldLoadMercury fails, the result is always MODULE_ANDROID, whatever the stored
     * preference says. Otherwise the stored integer is mapped: 1 gives MODULE_MULTIVIEW, 2 gives
     * MODULE_ANDROID, and an unknown value such as 7 keeps the initial MODULE_MERCURY.
     */
    private static ModuleType checkModule() {
        if (!shouldLoadMercury()) {
            return ModuleType.MODULE_ANDROID;
        }
        int selected = DEBUG_MODULE_SELECTED_SP.getInt();
        ModuleType ret = ModuleType.MODULE_MERCURY;
        switch (selected) {
            case DEBUG_MODULE_MERCURY:
                ret = ModuleType.MODULE_MERCURY;
                break;
            case DEBUG_MODULE_MULTIVIEW:
                ret = ModuleType.MODULE_MULTIVIEW;
                break;
            case DEBUG_MODULE_ANDROID:
                ret = ModuleType.MODULE_ANDROID;
                break;
            case DEBUG_MODULE_UNDECIDED:
                ret = ModuleType.MODULE_UNDECIDED;
                break;
            default:
                break;
        }
        Logger.error("zyb" + " " + "selected =" + ret);
        return ret;
    }

    public static void enableSpdy(boolean value, boolean force) {
        LeWebViewController.enableSpdy(value, force);
    }

    public static void enableSingleProcess(boolean value, boolean force) {
        LeWebViewController.enableSingleProcess(value, force);
    }

    public static boolean getEnableSpdy() {
        return LeWebViewController.getEnableSpdy();
    }

    public static boolean getEnableSingleProcess() {
        return LeWebViewController.getEnableSingleProcess();
    }

    public static boolean isInWhiteList(String url) {
        if (!TextUtils.isEmpty(url)) {
            String wetherUrl = LeMainPageManager.getInstance().getWeatherUrl();
            if (!TextUtils.isEmpty(wetherUrl)
                    && (url.startsWith(wetherUrl) || wetherUrl.startsWith(url)))
                return true;
        }
        return false;
    }

    public static void showGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        sRemeberTheSetting = true;
        // Whitelisted origins are granted at once with retain set to true, and no dialog is shown.
        if (isInWhiteList(origin)) {
            callback.invoke(origin, true, sRemeberTheSetting);
            return;
        }
        final PopupDialog dialog = new PopupDialog(sContext);
        CheckBoxListDialogView dialogView = new CheckBoxListDialogView(sContext);
        dialogView.setTitle(R.string.prompt_geolocation_title);
        dialogView.setMessage(sContext.getResources().getString(R.string.prompt_geolocation_hint, origin));
        dialogView.getMessageView().setGravity(Gravity.LEFT);
        String rememberText = sContext.getResources().getString(R.string.prompt_geolocation_remember);
        DownloadCheckBox.CheckListener checkListener = new DownloadCheckBox.CheckListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                sRemeberTheSetting = checked;
            }
        };
        // The checkbox starts checked, matching the reset above. The buttons read the shared flag
        // when clicked, so the box's final state becomes the retain argument of the callback.
        dialogView.addCheckBox(rememberText, sRemeberTheSetting, checkListener);
        dialogView.setTextColor(LeThemeOldApi.getDialogContentTextColor());
        dialogView.setPositiveButtonText(R.string.prompt_allow);
        dialogView.setNegativeButtonText(R.string.prompt_notallow);
        dialogView.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.invoke(origin, true, sRemeberTheSetting);
                dialog.dismiss();
            }
        });
        dialogView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.invoke(origin, false, sRemeberTheSetting);
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.showWithAnim();
    }

    public static boolean isMercury() {
        return checkModule() == ModuleType.MODULE_MERCURY;
    }

    /**
     * All three checks must pass: SDK 14 or higher, a supported device, and the feature flag
     * enabled. Any failure forces the Android module in checkModule.
     */
    public static boolean shouldLoadMercury() {
        if (DeviceUtils.getSdkVersion() < 14) {
            return false;
        }
        if (DeviceUtils.isUnsupportedDevice()) {
            return false;
        }
        if (!FeatureFlags.isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * True on API 19 and above. registerJsInjectors uses it to decide whether the explorer.js
     * injector is registered.
     */
    public static boolean kikatWebview() {
        return DeviceUtils.getSdkVersion() > 18;
    }

    /**
     * Does nothing once this wrapper is recycled or after releaseStatic has dropped the shared
     * list. force is passed to each task as fromStart: the delayed start path passes true, while
     * the progress and finish paths pass false.
     */
    private void exeLaterLoading(final LeWebView webView, final String url, final boolean force) {

        if (mRecycled) {
            return;
        }

        List<LoadingTask> list = sTaskList;
        if (list == null) {
            return;
        }

        for (LoadingTask task : list) {
            if (task != null) {
                task.execute(webView, url, force);
            }
        }
    }

    // Run the loading tasks again 1.5s after the page has started
    private void postExecute(final LeWebView webView, final String url) {
        if (webView == null) {
            return;
        }

        // The runnable is posted on the web view itself. It goes through exeLaterLoading, which
        // checks mRecycled, so a wrapper recycled during the 1.5 s wait runs nothing.
        webView.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                exeLaterLoading(webView, url, true);
            }
        }, 1500);
    }

    private void registerLoadingTasks() {
        registerLoadingTask(createJsTask());
    }

    private void registerLoadingTask(LoadingTask task) {
        sTaskList.add(task);
    }

    /**
     * Injectors are registered before the task is created, so they already exist when the task
     * first executes.
     */
    private LoadingTask createJsTask() {
        registerJsInjectors();
        return LeJsInvoker.createJsTask();
    }

    /**
     * The explorer.js injector is registered only on API 19+ when Mercury is not in use. Its
     * condition reads setting item 8 at injection time, so toggling that setting affects later
     * pages. The second injector names no file and is gated by the "setting_ad" preference, which
     * defaults to true.
     */
    public void registerJsInjectors() {
        if (LeExploreManager.kikatWebview() && !ModuleJudger.getInstance().useMercury()){
            LeJsInvoker.JsInjector adGuardJS = new LeJsInvoker.JsInjector(null, "js/explorer.js", null, new LeJsInvoker.InjectCondition() {
                @Override
                public boolean shouldInject() {
                    boolean result = (boolean) LeSettingManager.getInstance().getItem(8).getValue2();
                    return result;
                }
            }, false);

            LeJsInvoker.registerJsInjector(adGuardJS);
        }

        LeJsInvoker.JsInjector lenovoAd = new LeJsInvoker.JsInjector(null, null, null, new LeJsInvoker.InjectCondition() {
            @Override
            public boolean shouldInject() {
                return new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true).isEnabled();
            }
        }, true);

        LeJsInvoker.registerJsInjector(lenovoAd);
    }

    /**
     * Returns true only when the interceptor is non-null and its class is not registered yet.
     * releaseStatic empties the map but keeps it, so registration still works after a release.
     */
    public static boolean registerOverrider(Class cls, ResourceInterceptor overrider) {
        if (overrider != null && !sOverriderMap.containsKey(cls)) {
            sOverriderMap.put(cls, overrider);
            return true;
        }
        return false;
    }

    public static void unregisterOverrider(Class cls) {
        sOverriderMap.remove(cls);
    }

    public static void onJustStarted(Activity activity) {
        LeWebViewController.onJustStarted(activity);
        // The ad blocker is initialised with the same activity right after the controller's start
        // hook.
        AdBlocker.getInstance().init(activity);
        Logger.log("CW", "webview juststart");
    }

    /**
     * The settings combine the module chosen by checkModule with the package name and the outer
     * version. They are computed fresh on each call; the cache lives in onActivityCreate.
     */
    public static LeWebViewController.LeAppSettings genAppSettings() {
        LeWebViewController.ModuleType moduleType = checkModule();
        Logger.log("zyb web core is seletced to "
                + moduleType.name());
        LeWebViewController.LeAppSettings appSettings = new LeWebViewController.LeAppSettings(
                PackageHolder.packageName, LeVersion.getInstance()
                        .getOuterVersion(), moduleType);
        return appSettings;
    }

    /**
     * The module must be initialised before the top control height and web view colours are
     * applied, which is why those calls follow. The cached settings keep the module choice stable
     * until the activity is destroyed.
     */
    public static void onActivityCreate(Activity activity) {
        if (sAppSettings == null)
            sAppSettings = genAppSettings();
        LeWebViewController.initlizationModule(activity, sAppSettings);

        setMercuryTopControlHeightOnStartup();
        genCloudServer();
        WebViewThemeView.applyWebViewColors();
        Logger.log("CW", "webview init");
    }

    private static void setMercuryTopControlHeightOnStartup() {
        // The title bar height is rounded to whole pixels, for example 56.4 becomes 56, so the web
        // view's top control area matches the title bar.
        int offsetY = Math.round(ThemeDimens.getTitlebarHeight());
        LeWebViewController.setTopControlHeight(offsetY);
    }

    private static void genCloudServer(){
    }

    public static void onActivityResume(Activity activity) {
        LeWebView.onActivityResume(activity);
        // The status bar is hidden again on resume only when the current window is an explore
        // window and the fullscreen preference is on.
        if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            if (ExploreWindow.FULLSCREEN_PREF.isEnabled()) {
                LeControlCenter.getInstance().hideStatusBar();
            }
        }
        Logger.log("CW", "webview resume");
    }

    public static void onActivityStart(Activity activity,
            LeWebView leWebView) {
        LeWebView.onActivityStart(activity, leWebView);
        Logger.log("CW", "webview start");
    }

    public static void onActivityStop(Activity activity,
            LeWebView leWebView) {
        LeWebView.onActivityStop(activity, leWebView);
        Logger.log("CW", "webview stop");
    }

    public static void onActivityDestory(Activity activity, boolean isChanging) {
        // Static state is released even when the activity is only being recreated, so the next
        // construction rebuilds the lists. Web view teardown happens only when the activity is
        // really finishing.
        releaseStatic();
        if (isChanging == false) {
            LeWebView.onActivityDestroy(activity);
            Logger.log("CW", "webview release");
        }
    }


    public static void onActivityPause(Activity activity) {
        LeWebView.onActivityPause(activity);
        Logger.log("CW", "webview pause");
    }

    @Override
    public boolean canGoBack() {
        // Always true, because goBack handles an empty history itself by going home or closing a
        // temporary window.
        return true;
    }

    public void notifyUrlRealted(LeWebView webView, String url, String title) {

        // Updates only for a non-empty URL as judged by ChannelUtils, which keeps a blank report
        // from wiping the stored URL and title bar text.
        if (!ChannelUtils.isEmpty(url)) {
            mOriginalUrl = url;
            LeControlCenter.getInstance().getTitlebarView().onUrlChanged(webView, url, title);
            LeControlCenter.getInstance().getToolbarView().onPageLoaded(webView);
        }
    }

    public void belongToInputUrl(boolean value) {
        mIsBelongToInputUrl = value;
    }

    public boolean isBelongToInputUrl() {
        return mIsBelongToInputUrl;
    }

    public void onSwitchWebView(final LeWebView leWebView, String url, String title) {
        // Ignored unless this wrapper is the current one, so a background window cannot overwrite
        // the shared title bar.
        if (!belongToMe()) {
            return;
        }

        notifyUrlRealted(leWebView, url, title);
    }

    public void test(LeWebView view, String url) {
        exeLaterLoading(view, url, false);
    }

    public void onCallback(LeWebView view, String url, int progress, PageEvent event) {
        // Loading tasks run on page finish or once progress passes 70. For example progress 71
        // triggers them, while 70 does not because the comparison is strict.
        if (event == PageEvent.ONPAGEFINISH
                || (event == PageEvent.ONPROGRESSCHANGED
                && progress > LoadProgress.ALMOSTFINISH.value)) {
            exeLaterLoading(view, url, false);
        }

        if (event == PageEvent.ONPAGEFINISH) {
            // Ad-block script is injected once per load, only on the finish event, only if the
            // setting is on and only when the reported progress is above 70. A finish that arrives
            // with progress 60 skips it and leaves the flag clear.
            if (new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true).isEnabled()
                    && !mAdBlockExcuted && progress > LoadProgress.ALMOSTFINISH.value) {
                mAdBlockExcuted = true;
                LeAdBlockManager.getInstance().injectAdBlockJs(view, url, false);
            }
        }

        exeWhileLoading(view, url);
    }

    private void exeWhileLoading(LeWebView view, String url) {
    }

    public void onPageFinish(LeWebView webView, String url) {
        // Night mode is applied even for background windows. The ownership check only guards title
        // bar work.
        enterNightMode(getExploreView());
        if (!belongToMe()) {
            return;
        }
    }

    public void onPageStarted(String url) {
        enterNightMode(getExploreView());
        if (!belongToMe()) {
            return;
        }
        if (LeControlCenter.getInstance().getTitlebarView() != null) {
            LeControlCenter.getInstance().getTitlebarView().resetForUrl(url);
        }
    }

    private boolean belongToMe() {
        LeWindowWrapper wrapper = LeControlCenter.getInstance().getCurrentWrapper();
        // Ownership means being the control center's current wrapper according to equals.
        return wrapper != null && wrapper.equals(this);
    }

    @Override
    public String getCurrentUrl() {
        String mUrl = mOriginalUrl;
        String realUrl = getExploreView().getCurrUrl();
        if (TextUtils.isEmpty(mOriginalUrl)
                && (TextUtils.isEmpty(realUrl) || "about:blank".equalsIgnoreCase(realUrl))
                && getModel() != null && !TextUtils.isEmpty(getModel().getUrl())) {
            return getModel().getUrl();
        }
        if (!ChannelUtils.isEmpty(realUrl)) {
            return realUrl;
        }

        return mUrl;
    }

    public int getProgress() {
        // Reported progress comes from the controller. Once release has dropped the controller, 0
        // is returned.
        return mProcessBarControl == null ? 0
                : mProcessBarControl.getReportedProgress();
    }

    public int getFakeProgress() {
        // Raw controller progress, as opposed to the reported value above. It is also 0 after
        // release.
        return mProcessBarControl == null ? 0 : mProcessBarControl.getProgress();
    }

    @Override
    public boolean onUIProcessChanged(LeWebView view, int progress) {
        if (mExplornicListener != null){
            mExplornicListener.onUIProgressChanged(view, progress);
        }
        enterNightMode(getExploreView());
        if (!belongToMe()) {
            return false;
        }
        return true;
    }

    /**
     * After a current-window check, the title goes to the title bar and to the control view entry
     * at this window's index. An open multi-window popup is then repositioned.
     */
    public void onReceivedTitle(LeWebView view, String title) {
        if (!belongToMe()) {
            return;
        }

        if (LeControlCenter.getInstance().getTitlebarView() != null) {
            LeControlCenter.getInstance().getTitlebarView().onReceivedTitle2(view, title);
        }

        if (LeControlCenter.getInstance().getControlView() != null) {
            LeControlCenter.getInstance().getControlView().updateTitle(title,
                    LeControlCenter.getInstance().getWindowManager().getIndex(this));
        }

        notifyMultiWindow();
    }

    public void onSecurityStateChange(LeSecurityState state) {
        if (!belongToMe()) {
            return;
        }

        if (LeControlCenter.getInstance().getTitlebarView() != null) {
            LeControlCenter.getInstance().getTitlebarView().setSecurityState(state);
        }
    }

    /**
     * Used when leaving fullscreen to give the web view back a top control area equal to the title
     * bar height.
     */
    public void setWebViewTopControlHeightToTitlebarHeight() {
        int offsetY = Math.round(ThemeDimens.getTitlebarHeight());
        if (getExploreView() != null) {
            getExploreView().setTopControlHeight(offsetY);
        }
    }

    @Override
    public void enterFullScreen(boolean fullScreen) {
        super.enterFullScreen(fullScreen);
        if (getExploreView() != null) {
            getExploreView().setTopControlHeight(0);
        }
    }

    /**
     * The top control height is restored only when the title bar is not hidden and the window is
     * in NORMAL state. Otherwise it stays at the 0 set by enterFullScreen.
     */
    @Override
    public void backFullScreen() {
        super.backFullScreen();
        if (LeControlCenter.getInstance().getTitlebarView() == null
                || getWindow() == null) {
            return;
        }

        boolean leEnabled = LeControlCenter.getInstance().getTitlebarView().isTopControlHidden();
        if (!leEnabled
                && getWindow().getState() == BaseWindow.WindowState.NORMAL) {
                if (getExploreView() != null) {
                    setWebViewTopControlHeightToTitlebarHeight();
                }
        }
    }

    @Override
    public void onSettingTextSizeChanged(int split) {
        setTextSizeSafely(split, true);
    }

    public MultiWindowView getShowingMultiWindow() {
        View view = LeControlCenter.getInstance().getShowingPopup();
        if (view != null && view instanceof MultiWindowView) {
                return (MultiWindowView) view;
        }
        return null;
    }

    /**
     * True when the title bar hides itself or the window is in FULL state.
     */
    public boolean isShouldTopControl() {
        return LeControlCenter.getInstance().getTitlebarView().isTopControlHidden()
                || (getWindow() != null && getWindow().getState() == BaseWindow.WindowState.FULL);
    }

    /**
     * Acts only while a MultiWindowView is the showing popup. The popup is moved to this window's
     * index.
     */
    private void notifyMultiWindow() {
        MultiWindowView multiWindow = getShowingMultiWindow();
        if (multiWindow != null) {
            multiWindow.setTopOffset(LeControlCenter.getInstance().getWindowManager()
                    .getIndex(this));
        }
    }

    /**
     * Nothing happens on a multi-display context. A temporary model closes the current window; any
     * other model switches to home and keeps the current page as the default model.
     */
    private void cannotGoback(boolean closeOnFail, Context context) {
        if (DisplayUtils.isMultiDisplay(context)) return;
        if (mModel.isTemporary()) {
            LeControlCenter.getInstance().getWindowManager().closeCurrentWindow(null);
        } else {
            switchToHome(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        return goBack(false, false);
    }

    public void beforeGoBack() {
    }

    public boolean canExploreGoBack() {
        return getExploreView().canGoBack();
    }

    @Override
    public boolean canGoForward(){
        return getExploreView().canGoForward();
    }

    /**
     * With showTitleBar set, the result is whether forward navigation was possible, and navigation
     * itself waits for the slide-out animation. Without it, navigation is immediate and its own
     * result is returned. Both paths refresh the title bar 150 ms later.
     */
    @Override
    public boolean goForward(boolean showTitleBar){
        ExploreWindow wnd = getExploreWindow();
        if (wnd == null){
            return false;
        }
        final LeWebView webView = wnd.getExploreView();
        if (webView == null) {
            return false;
        }
        boolean ret = false;
        if (showTitleBar){
            ret = webView.canGoForward();

            if (ret && wnd != null) {
                wnd.slideOutView(webView, new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (webView != null) {
                            webView.goForward();
                            postSwitchWebView(webView, false);
                        }
                    }
                });
            }
        }else{
            ret = webView.goForward();
            if (ret) {
                postSwitchWebView(webView, false);
            }
        }
        return ret;
    }

    @Override
    public boolean closeWindow(){
        // Closing an explore window means returning to home without making this page the default
        // model.
        switchToHome(false);
        return true;
    }

    @Override
    public boolean goBack(Boolean displayTitleBar, boolean force, boolean closeOnFail) {
        // Event code 4096 is posted to the video home model before any back handling.
        VideoHomeModel.getInstance().post(new CodedEvent(4096));

        ExploreWindow wnd = getExploreWindow();
        if (wnd == null){
            return false;
        }
        final LeWebView webView = wnd.getExploreView();
        if (webView == null) {
            return false;
        }

        // An active fullscreen video or element absorbs the back press. Only the fullscreen exits
        // and true is returned.
        if (webView.isFullscreen()){
            webView.exitFullscreen();
            return true;
        }

        boolean ret = false;
        // The forced path checks history first and navigates after the fade-out animation. Either
        // path calls cannotGoback when history is empty and still reports true, so false comes
        // back only when the window or web view is missing.
        if (force){
            ret = webView.canGoBack();
            if (ret && wnd != null) {
                wnd.fadeOutView(webView, new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        webView.goBack();
                        postSwitchWebView(webView, true);
                    }
                });
            } else {
                cannotGoback(closeOnFail, webView.getContext());
                ret = true;
            }
        }else{

            if (webView.canGoBack()){
                webView.goBack();
                ret = true;
                postSwitchWebView(webView, true);
            } else {
                cannotGoback(closeOnFail, webView.getContext());
                ret = true;
            }
        }
        return ret;
    }

    /**
     * URL and title are read when the runnable runs on the main looper 150 ms later, not when it
     * is posted.
     */
    private void postSwitchWebView(final LeWebView webView, final boolean back){
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                onSwitchWebView(webView, webView.getCurrUrl(), webView.getCurrTitle());
            }
        }, 150);
    }

    /**
     * Returns null only when the wrapper currently has no window. Callers that use the result
     * directly assume a window is attached.
     */
    public LeWebView getExploreView() {
        ExploreWindow wnd = getExploreWindow();
        if (wnd != null) {
            return wnd.getExploreView();
        }
        return null;
    }

    /**
     * Skipped under Mercury and in light themes. Otherwise night.js is injected, and since this
     * runs on start, progress and finish, a page gets it several times.
     */
    public void enterNightMode(LeWebView webView) {
        if (webView == null){
            return;
        }
        if (ModuleJudger.getInstance().useMercury()){
            return;
        }
        boolean isDarkTheme = LeThemeManager.getInstance().isDarkTheme();
        if(isDarkTheme) {
            LeJsInvoker.injectJsFile(webView, "js/night.js", true);
        }
    }

    @Override
    public LeExploreManager fetchNewForegroundExplorer(boolean bCurrent) {
        // true opens a new foreground explore window; false reuses this wrapper.
        return bCurrent ? sWindowManager.openNewExploreWindow()
                : this;
    }

    public ExploreWindow getExploreWindow() {
        return (ExploreWindow)getWindow();
    }

    /**
     * Reload is followed by a listener notice and a cleared progress bar.
     */
    @Override
    public void refresh() {
        LeWebView webview = getExploreView();
        if (webview != null) {
            webview.reload();
        }

        if (mExplornicListener != null) {
            mExplornicListener.onRefresh();
        }

        progressChangedWhilePageRefresh();
    }
    public void stopLoading() {
        LeWebView webview = getExploreView();
        if (webview != null) {
            // Local file pages are not stopped
            String currentTitle = getCurrentUrl();
            // An empty current URL also skips stopping the view. The progress controller is
            // updated either way.
            if (!TextUtils.isEmpty(currentTitle)) {
                String currentTitleLowerCase = currentTitle.toLowerCase();
                if(!currentTitleLowerCase.startsWith("file:")){
                    webview.stopLoading();
                }
            }
        }
        progressChangedWhilePageStop();
    }



    /**
     * The refresh, stop and loading paths each map to a single progress controller call. All of
     * them are silent once release has cleared the controller.
     */
    private void progressChangedWhilePageRefresh() {
        if (mProcessBarControl != null) {
            mProcessBarControl.clearProgress();
        }
    }

    private void progressChangedWhilePageStop() {
        if (mProcessBarControl != null) {
            mProcessBarControl.startProgress();
        }
    }

    private void progressChangedWhilePageLoading(LeWebView webView, int progress) {
        if (mProcessBarControl != null) {
            mProcessBarControl.onProgressChanged(webView, progress);
        }
    }

    @Override
    public void getAyncWebViewData(final PageInfoCallback callback) {
        // A one-shot listener for source 121 is registered before the script that reports title
        // and URL is injected. The listener unregisters itself only after handing a result to a
        // non-null callback. A reply that fails to parse is delivered as null.
        LeJsCallbacker.getInstance().register(121, new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int source, String data) {
                if(source == 121){
                    PageInfo pageInfo = PageInfo.parseFromJson(data);
                    if (callback != null) {
                        callback.onPageInfo(pageInfo);
                        LeJsCallbacker.getInstance().unregister(121);
                    }
                }
                return "";
            }
        });
        LeNextAgentManager.getInstance().injectJSToGetTitleAndUrl(getExploreView());
    }

    @Override
    public void release() {
        super.release();
        // The listener is detached before the controller is dropped, so it cannot call back into a
        // released wrapper.
        if (mProcessBarControl != null) {
            mProcessBarControl.setProgressListener(null);
            mProcessBarControl = null;
        }
        mExplornicListener = null;
    }

    public void setExplornicListener(ExplorerListener listener) {
        mExplornicListener = listener;
    }

    @Override
    public LeWindowWrapper resume() {
        LeWindowWrapper wnd = super.resume();

        // The title bar is refreshed 150 ms after resuming. A model that was never loaded, such as
        // a restored tab, loads its URL now and is marked loaded.
        postSwitchWebView(getExploreView(), false);
        if (mModel != null && !mModel.isLoaded()) {
            loadUrl(mModel.getUrl());
            mModel.setLoaded(true);
        }
        if (mModel != null && !mModel.isLoaded()) {
            loadUrl(mModel.getUrl());
            mModel.setLoaded(true);
        }

        return wnd;
    }

    /**
     * The bridge decision and the page-view count both use the base URL.
     */
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType,
            String encoding, String historyUrl) {
        LeWebView webview = getExploreView();
        handleJSInterface(webview, baseUrl);
        webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        LeStatisticsManager.countPv(baseUrl, false);
    }

    public void loadUrl(String url) {
        loadUrl(url, true);
    }
    /**
     * Empty URLs are ignored. The bridge decision and the page-view count use the raw URL, while
     * the web view, the title bar and mOriginalUrl get the version fixed by ChannelUtils.fixUrl.
     * The model is marked loaded first, so a later resume does not load it again.
     */
    public void loadUrl(String url, boolean startWork) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final String validUrl = validateUrl(url);
        final LeWebView webView = getExploreView();
        handleJSInterface(webView, url);
        getModel().setLoaded(true);
        webView.loadUrl(validUrl);

        // onStart runs 20 ms later on the UI thread. It resets the loading tasks and schedules
        // their delayed run.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                // The window may have been released during the delay.
                if (mWindow == null){
                    return;
                }
                onStart(getExploreView(), validUrl, PageEvent.POSTLOADURL);
            }
        }, 20);
        if (startWork){
            LeControlCenter.getInstance().getTitlebarView().setUrl(validUrl);
        }
        mOriginalUrl = validUrl;
        LeStatisticsManager.countPv(url, false);
    }

    private String validateUrl(String url){
        return ChannelUtils.fixUrl(url);
    }

    public void onStart(LeWebView webView, String url, PageEvent event) {
        // The reset must come before scheduling, or tasks already executed on the previous page
        // would refuse to run again.
        resetStates();
        postExecute(webView, url);
    }

    /**
     * Clears the ad-block flag and every task's executed flag so the new page can trigger both
     * again.
     */
    private void resetStates() {
        if (sTaskList == null) {
            return;
        }

        mAdBlockExcuted = false;
        for (LoadingTask task : sTaskList){
            task.reset();
        }
    }

    public void onProgressChanged(LeWebView webView, int newProgress) {
        // Progress goes through the controller, which reports back through onUIProcessChanged.
        progressChangedWhilePageLoading(webView, newProgress);
    }

    @Override
    public String toString() {
        if (mWindow != null){
            return mWindow.toString();
        }
        return super.toString();
    }

    /**
     * The archive is named from the current time and saved under the download root, after making
     * sure that directory exists. The callback shows a failure toast for a null result. Otherwise
     * it records a completed download whose name is the page title, or the URL when the title is
     * empty, with the saved file's size.
     */
    public static void saveWebpage(final LeExploreManager p) {
        final Context context = p.getWindow().getContext();
        final LeWebView webView = p.getExploreView();
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日_HH点mm分ss秒");
        String title = "网页_"+format.format(date);
        String path = LePathProcessor.getFullPathWithoutCategory();
        DownloadPathUtils.ensureDirectory(path);
        path = path + File.separator + title;

        webView.saveWebArchive(path, new LeSaveWebArchiveCallback() {
            @Override
            public void done(String value) {
                int stringId = R.string.save_web_fail;
                if(value != null){
                    String path = FileUtils.normalizeSeparators(value);
                    Logger.debug(path);
                    File file = new File(path);
                    String title = webView.getCurrTitle();
                    if(ChannelUtils.isEmpty(title)){
                        title = webView.getCurrUrl();
                    }
                    LeDownloadManager.getInstance()
                            .addCompletedDownload(title, path, file.length());
                    stringId = R.string.save_web_success;
                }
                ChannelUtils.showToast(context, stringId);
            }
        });
    }

    public static void startNextAgent(LeExploreManager p) {
        LeWebView webView = p.getExploreView();
        LeNextAgentManager.getInstance().startNextAgent(webView);
    }

    public static void stopNextAgent(LeExploreManager p) {
        LeWebView webView = p.getExploreView();
        LeNextAgentManager.getInstance().stopNextAgent(webView);
    }

    /**
     * Switching to home clears the temporary flag on the returned model so it survives. This
     * wrapper's loading is stopped when the returned window is an explore window. The title bar is
     * hidden and the listener is told.
     */
    public void switchToHome(boolean changeDefaultModel) {
        LeWindowWrapper wrapper = LeControlCenter.getInstance().getWindowManager().changeModeToHome(changeDefaultModel);
        if (wrapper != null){
            if (wrapper.getModel() != null && wrapper.getModel().isTemporary()){
                wrapper.getModel().setTemporary(false);
            }
            BaseWindow wnd = wrapper.getWindow();
            if (wnd != null && wnd instanceof ExploreWindow){
                stopLoading();
            }
        }
        LeControlCenter.getInstance().getTitlebarView().setVisibility(View.GONE);

        if (mExplornicListener != null) {
            mExplornicListener.onSwitchToHome(this);
        }
        // Pick a random hot news entry as the search recommendation
        MultiProcessPrefs recommend = new MultiProcessPrefs(LePrimitiveType.STRING, "hot_Search_recommend", "");
        String data = new MultiProcessPrefs(LePrimitiveType.STRING, "hot_Search_Data", "").getString();
        if (!TextUtils.isEmpty(data)){
            // A recommendation is stored only when the first data group has a non-empty list. For
            // 5 entries the random index falls in 0 to 4. Event 555 is broadcast after the value
            // is stored.
            LeHotNewInfo hotNew = JsonParser.parse(LeHotNewInfo.class, data);
            if (hotNew != null && hotNew.data != null && hotNew.data.size() > 0
                    && hotNew.data.get(0).list != null && hotNew.data.get(0).list.size() > 0) {
                List<LeHotNewsBean> newsBeans = hotNew.data.get(0).list;
                int position = new Random().nextInt(newsBeans.size());
                LeHotNewsBean bean = newsBeans.get(position);
                Gson serializer = new Gson();
                recommend.setValue((Object) serializer.toJson(bean));
                LeEventCenter.getInstance().broadcastEvent(555);
            }
        }
    }

    public void setUnLoadedTitle(String title) {
        mUnLoadedTitle = title;
    }

    public String getUnLoadedTitle() {
        return mUnLoadedTitle;
    }

    public interface PageInfoCallback {
        void onPageInfo(PageInfo pageInfo);
    }

    /**
     * Precedence: the web view's title, unless it is empty or "about:blank". For an unloaded model
     * the unloaded title is used; otherwise a title derived from the stored URL, and failing that
     * the URL itself. Returns "" when there is no web view.
     */
    @Override
    public String getCurrentTitle() {
        String originalTitle = "";
        if (getExploreView() != null){
            originalTitle = getExploreView().getCurrTitle();
            if (ChannelUtils.isEmpty(originalTitle) ||
                    originalTitle.equalsIgnoreCase("about:blank")) {
                if (mModel != null && !mModel.isLoaded()) {
                    originalTitle = mUnLoadedTitle;
                }else {
                    originalTitle = StringHelper.getTitleFromUrl(mOriginalUrl);
                    if (ChannelUtils.isEmpty(originalTitle)) {
                        originalTitle = mOriginalUrl;
                    }
                }
            }
        }
        return originalTitle;
    }

    /**
     * Custom JS callbacks are removed before the web view goes back to the pool for reuse.
     */
    public static void releaseExplorer(LeWebView value) {
        if (value != null) {
            LeCustomManager.getInstance().unregisterJsCallback(value);
            LeWebViewPool.getInstance().recycleWebView(value);
        }
    }

    /**
     * The task and prefix lists are set to null so the next construction rebuilds them. The
     * interceptor map is only emptied, because registerOverrider does not check it for null.
     */
    public static void releaseStatic() {
        if (sTaskList != null) {
            sTaskList.clear();
            sTaskList = null;
        }
        if (sOverriderMap != null){
            sOverriderMap.clear();
        }
        if (sJsInterfaceList != null) {
            sJsInterfaceList.clear();
            sJsInterfaceList = null;
        }
        sAppSettings = null;
    }

    public static class PageInfo {
        public String title;
        public String url;
        public PageInfo(String title, String url){
            this.title = title;
            this.url = url;
        }
        /**
         * Returns null for null input, malformed JSON, or a missing "title" or "url" key, since
         * getString throws JSONException in those cases.
         */
        public static PageInfo parseFromJson(String data){
            if (data == null){
                return null;
            }
            try {
                JSONObject object = new JSONObject(data);
                String title = object.getString("title");
                String url = object.getString("url");
                return new PageInfo(title, url);
            } catch (JSONException e) {
                return null;
            }
        }
    }
    /**
     * Must be called while the shared prefix list exists, that is after a manager has been
     * constructed and before releaseStatic.
     */
    public static void registerJSInterfaceUrl(String url) {
        sJsInterfaceList.add(url);
    }

    private void registerJSInterfaceUrls() {
        registerJSInterfaceUrl(LeStoreManager.MAIN_URL);
        registerJSInterfaceUrl(UrlConfig.getInstance().liteappUrl());
        registerJSInterfaceUrl("file:///data/data/com.lenovo.browser/files/data/weblite/mb.example" +
                "/liteapp");
        registerJSInterfaceUrl("file:///android_asset/weblite/liteapp_domain/liteapp");
    }

    private void registerJsInterface(HomeContentView vContent, LeWebView webView) {
        // On API 18+ the bridge stays exposed for every page. Below that, handleJSInterface adds
        // and removes it per load.
        if(couldInjectJsInterfaceSafely()){
            webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        }
        // One listener serves sources 1, 3, 4, 5 and 6. Source 5 falls to the default branch and
        // returns "". Sources 3 and 4 act on the current explore wrapper, which may not be this
        // one, and are posted to the UI thread. Source 6 refreshes on the calling thread.
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int source, String data) {
                String result = "";
                switch (source) {
                    // Echoes the data back as a toast, a log entry and the return value.
                    case 1:
                        result = "js callback test:" + data;
                        LeControlCenter.getInstance().toast(result);
                        Logger.log(result);
                        break;
                    case 3:
                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                LeExploreManager explorer = LeControlCenter.getInstance()
                                        .getCurrentExploreWrapper();
                                if (explorer != null) {
                                    explorer.goBack(false, BaseWindow.forceHide);
                                }
                            }
                        });
                        break;
                    case 4:
                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                LeExploreManager explorer = LeControlCenter.getInstance()
                                        .getCurrentExploreWrapper();
                                if (explorer != null) {
                                    explorer.goForward(BaseWindow.forceHide);
                                }
                            }
                        });
                        break;
                    case 6:
                        LeExploreManager explorer = LeControlCenter.getInstance()
                                .getCurrentExploreWrapper();
                        if (explorer != null) {
                            explorer.refresh();
                        }
                        break;
                    default:
                        break;
                }
                return result;
            }
        };
        LeJsCallbacker.getInstance().register(1, listener);
        LeJsCallbacker.getInstance().register(3, listener);
        LeJsCallbacker.getInstance().register(4, listener);
        LeJsCallbacker.getInstance().register(5, listener);
        LeJsCallbacker.getInstance().register(6, listener);
        // App, store and RabbitHole callbacks are registered here too, so each construction
        // repeats their registration.
        LeAppManager.registerAppCallback();
        LeStoreManager.getInstance().registerJsCallback();
        LeRabbitHoleApi.getInstance().registerCallback();
    }

    public interface ExplorerListener{
        void onSwitchToHome(LeExploreManager p);
        void onUIProgressChanged(LeWebView view, int process);
        void onRefresh();
    }
    /**
     * This code compares only POSTLOADURL, ONPAGEFINISH and ONPROGRESSCHANGED.
     */
    public enum PageEvent {
        POSTLOADURL,        SHOULDOVERRIDELOADING,        ONRECIEVETITLE, ONPAGESTART,      ONPAGEFINISH,    ONPROGRESSCHANGED
    }


    /**
     * Gate on the executed flag: the first execute after a reset returns true and later calls
     * return false. The base class does no other work.
     */
    public static class LoadingTask {
        boolean executed;

        public boolean execute(LeWebView webview, String url, boolean fromStart) {
            if (executed){
                return false;
            }
            executed = true;
            return true;
        }

        public void reset() {
            executed = false;
        }
    }

    public enum LoadProgress {
        START(0),

        AFTERSTART(10),

        /**
         * The threshold for running loading tasks and ad-block injection in onCallback, compared
         * strictly with greater-than.
         */
        ALMOSTFINISH(70),

        FINISH(100),
        ;

        int value;

        LoadProgress(int value) {
            this.value = value;
        }
    }

}
