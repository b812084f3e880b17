/*
 * Runs the browser's main screen: it starts the core managers, chooses between a splash ad and the
 * root view, turns launch intents into page loads or screens, and releases everything when the
 * user exits. Startup is split across onCreate, registerEvents and a SafeAsyncTask. The task's
 * onPreExecute handles the launch intent, doInBackground loads local data off the UI thread, and
 * afterInitFinished finally sets readyForInput, which gates key input. Event 4001 ends the splash,
 * and resetFocus then installs the RootView as the content view. Event 5003, broadcast 600 ms
 * after the root view is created, starts the update, extra-home-page and location checks. Fields
 * such as readyForInput, closing, exploreActive, splashView and handledFromOwnActivity are shared
 * by the lifecycle callbacks, and their order matters.
 */
package com.lenovo.browser;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.blacklist.LeBlackListManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LeBuildConfig;
import com.lenovo.browser.core.LeCoreManager;
import com.lenovo.browser.core.LeSafeBox;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeAsyncTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.download.DownloadConstants;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeRabbitHoleApi;
import com.lenovo.browser.explornic.LeTurnPageManager;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.framework.ui.CheckBoxGroup;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.global.ChannelManager;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.game.LeGameActivity;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.model.LeHotNewInfo;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.share.JsShareHandler;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeChangeListener;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.titlebar.hotSearch.HotSearchPacketHandler;
import com.lenovo.browser.titlebar.hotSearch.LeHotSearchActivity;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.version.LeCheckUpdateManager;
import com.lenovo.browser.version.LeVersion;
import com.lenovo.browser.version.download.DownloadConfig;
import com.lenovo.browser.version.download.DownloadHelper;
import com.lenovo.browser.version.download.downer.DownerTask;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.browser.videohome.viewmodel.VideoEvent;
import com.lenovo.browser.videohome.viewmodel.VideoHomeModel;
import com.lenovo.browser.webvideolist.LeWebvideoListManager;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.HomeWindow;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.cdnsdk.CdnSdk;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.basic.UserAgentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.chromium.media.MercuryMediaPlayer;

import unnamed.HistoryStore;
import unnamed.RootView;
import unnamed.KeyInterceptView;
import unnamed.HotNewsManager;
import unnamed.PushIntentHandler;
import unnamed.HomeViewControl;
import unnamed.NewsListControl;
import unnamed.JsonParser;
import unnamed.DelayedTaskManager;
import unnamed.CrashLogWriter;
import unnamed.VideoAdManager;
import unnamed.AdManager;
import unnamed.SplashAdManager;
import unnamed.SplashAdView;
import unnamed.JsonSerializer;
import unnamed.MultiProcessPrefs;
import unnamed.PrefValue;
import unnamed.NetworkTask;

/**
 * Listens on the event center for 4001, 5002, 5003 and 5004 (registered in registerEvents) and
 * reacts in onEventRecieved; it also receives two private broadcasts registered in
 * registerReceivers.
 */
public class LeMainActivity extends LeBasicActivity implements LeEventCenter.EventListener {

    public static final String ACTION_DOWNLOAD_NOTIFICATION = DownloadConstants.ACTION_DOWNLOAD_NOTIFICATION;
    /**
     * Set in onCreate and cleared in releaseResources only while LeBasicContainer still reports
     * this activity as its context. The background login in initAsync and the scanner launch in
     * handleInvokeIntent go through it.
     */
    public static LeMainActivity currentActivity;
    /**
     * Static one-shot: onCreate sets it to true, and the first handleViewDetailIntent clears it.
     * The first detail page after a launch therefore opens 1000 ms late, while later ones open at
     * once.
     */
    public static boolean pendingViewDetail;
    /**
     * True between onResume and onPause; onMultiWindowModeChanged reads it to decide whether a
     * resume must be replayed.
     */
    public static boolean isResumed;
    /**
     * Holds the data string of a VIEW_SETTING intent until goToPendingUrl passes it to goUrl.
     */
    private static String pendingUrl;

    /**
     * Stores the raw hot-search response body; hotSearchRecommendPref below stores one randomly
     * chosen entry from it, serialized back to JSON.
     */
    private MultiProcessPrefs hotSearchDataPref = new MultiProcessPrefs(LePrimitiveType.STRING, "hot_Search_Data", "");
    private MultiProcessPrefs hotSearchRecommendPref = new MultiProcessPrefs(LePrimitiveType.STRING,
            "hot_Search_recommend", "");
    /**
     * Kept so that onDestroy can unregister the receiver created in registerReceivers.
     */
    private BroadcastReceiver ownActivityReceiver;
    /**
     * Set by exitApp. While true, onPause skips broadcasting event 99 and onStop leaves
     * exploreActive as it is.
     */
    private boolean closing;
    private int hotSearchIntervalMs = 2000;

    /**
     * Wall-clock time at onCreate. The entry statistics event sends it, and exitApp with "clear
     * record" deletes history newer than it, which removes everything visited since this activity
     * was created.
     */
    private long startTime;

    /**
     * dispatchKeyEvent swallows every key while this is false. It is set to true by
     * afterInitFinished (on the UI thread), by every onResume, and by a first exitApp call that
     * arrives too early.
     */
    private boolean readyForInput;
    /**
     * Set by trackEntryEvent during onCreate. onResume records resume stats inline when it is true
     * and on a worker task otherwise.
     */
    private boolean entryTracked;
    /**
     * Starts as ORIENTATION_UNDEFINED, so the first configuration change always counts as an
     * orientation change and broadcasts event 112.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Armed once per onCreate; restoreLastSession clears it on its first call, so a session is
     * restored at most once per creation.
     */
    private boolean pendingRestore;
    /**
     * The two exit-dialog choices; they are written back to GlobalSettings only when the dialog is
     * confirmed.
     */
    private boolean clearDataOnExit = false;
    private boolean notRemindAgain = false;

    /**
     * With these initial values (showIntro false, firstRun true), registerEvents takes the
     * first-run branch, onPostExecute defers afterInitFinished to a worker task, and
     * applyDisplayFlags keeps FLAG_FULLSCREEN.
     */
    private boolean showIntro = false;
    private boolean firstRun = true;
    /**
     * Set by recycleAll, so that a soft exit followed by onDestroy recycles the managers only
     * once.
     */
    private boolean recycled = false;

    /**
     * Created lazily by addTouchListener and stays null until the first listener is added.
     */
    private List<TouchEventListener> touchListeners;

    /**
     * Created once by resetFocus and reused on every later call; releaseResources destroys it and
     * sets it back to null. Several paths (handleIntent, handleBackPress, onResume) branch on
     * whether it exists yet.
     */
    private RootView rootView;
    /**
     * An overlay container that replaces the whole content view while shown; its keyListener sees
     * keys before the activity does.
     */
    private KeyInterceptView superiorView;
    /**
     * Non-null while a splash ad is on screen. Back presses go to it, runPendingTasks reports it,
     * and event 4001 releases it and sets it to null.
     */
    private SplashAdView splashView;
    /**
     * When false, onPause and onStop skip the explore pause/stop calls and onDestroy tells
     * LeExploreManager so. installUpdateOnExit clears it, and onStop sets it back to true unless
     * the app is closing.
     */
    private boolean exploreActive = true;
    /**
     * elapsedRealtime at the last onResume; 0 means no stay-duration event is pending.
     */
    private long resumeStartTime = 0;
    /**
     * Wall-clock time of the last pause, reset to 0 by onResume; showSplashScreen passes it to
     * SplashAdManager.shouldShowSplash.
     */
    private long pauseTime = 0;
    /**
     * Set when multi-window mode starts while the activity is resumed; the next onPause consumes
     * it by posting onResume again.
     */
    private boolean multiWindowPending = false;
    private boolean enabled = true;
    /**
     * Set by either private broadcast and cleared in resumeManagers. While set, showSplashScreen
     * returns false and broadcastShowWindowEvent does nothing.
     */
    private boolean handledFromOwnActivity = false;
    /**
     * Remembers that a key DOWN passed through dispatchKeyEvent, so that only an UP following such
     * a DOWN triggers back, menu or headset handling.
     */
    private boolean keyDownHandled;

    /**
     * Builds the exit confirmation with two check boxes. The clear-record box starts from
     * GlobalSettings.exitClearRecord and also seeds clearDataOnExit. Confirming stores both
     * choices and then calls exitApp; cancelling only dismisses, so the settings stay unchanged.
     */
    private void showExitDialog() {
        final PopupDialog exitDialog = new PopupDialog(this);
        CheckBoxGroup content = new CheckBoxGroup(this);
        content.setTitle(R.string.menu_exit_msg);

        String clearRecordText = getResources().getString(R.string.menu_exit_clear);
        clearDataOnExit = GlobalSettings.exitClearRecord.isEnabled();
        Logger.debug("hm:isClearCheck:" + clearDataOnExit);
        // The listeners only update the fields; nothing is persisted until the confirm button is
        // pressed.
        DownloadCheckBox.CheckListener listener = new DownloadCheckBox.CheckListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                clearDataOnExit = isChecked;
            }
        };
        content.addCheckBox(clearRecordText, clearDataOnExit, listener);

        String notRemindText = getResources().getString(R.string.not_remind_again);
        DownloadCheckBox.CheckListener notRemindListener = new DownloadCheckBox.CheckListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                notRemindAgain = isChecked;
            }
        };
        content.addCheckBox(notRemindText, GlobalSettings.exitNotRemind.isEnabled(), notRemindListener);
        content.setTextColor(LeThemeOldApi.getDialogContentTextColor());

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before exitApp runs, because exitApp reads exitClearRecord to decide
                // whether to delete this session's history.
                GlobalSettings.exitClearRecord.setValue(Boolean.valueOf(clearDataOnExit));
                GlobalSettings.exitNotRemind.setValue(Boolean.valueOf(notRemindAgain));

                exitDialog.dismiss();
                exitApp();
            }
        };
        content.getOkButton().setOnClickListener(confirmListener);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        };
        content.getCancelButton().setOnClickListener(cancelListener);

        exitDialog.setContentView(content);
        exitDialog.showWithAnim();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setContentView(View content) {
        // Every content swap (root view, splash, superior view, BaseContainer) goes through here
        // and logs the view's content description.
        super.setContentView(content);
        Logger.debug("activity setcontentview " + content.getContentDescription());
    }

    /**
     * Shows content full-screen in the KeyInterceptView, which becomes the activity's content view
     * in place of the root view. A null content is ignored. Content that is already showing is
     * removed first, so its listener gets onRequestClose before the new listener takes over.
     * resetFocus brings the root view back.
     */
    public void showSuperiorView(View content, KeyInterceptView.KeyListener listener) {
        if (content == null) {
            return;
        }

        if (superiorView == null) {
            superiorView = new KeyInterceptView(this);
            superiorView.setContentDescription("superiorview");
        }

        if (isSuperiorViewShowing()) {
            removeSuperiorView();
        }

        superiorView.attachContent(content, listener);
        setContentView(superiorView);
    }

    /**
     * Both intent filters feed one receiver. FROMOWNACTIVITY only marks the next resume as coming
     * from the browser's own screens. VIEW_TASK also returns an open explore page to the home
     * screen.
     */
    private void registerReceivers() {
        this.ownActivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null && action.equals("com.lenovo.browser.action.FROMOWNACTIVITY")) {
                        handledFromOwnActivity = true;
                    } else if (action != null && action.equals("com.lenovo.browser.action.VIEW_TASK")) {
                        handledFromOwnActivity = true;
                        switchExploreToHome();
                    }
                }
            }
        };
        registerReceiver(ownActivityReceiver, new IntentFilter("com.lenovo.browser.action.FROMOWNACTIVITY"));
        registerReceiver(ownActivityReceiver, new IntentFilter("com.lenovo.browser.action.VIEW_TASK"));
    }

    /**
     * Waits 500 ms on the UI thread and then switches to home only if the window still showing at
     * that moment is an ExploreWindow; any other window is left alone.
     */
    private void switchExploreToHome() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (LeControlCenter.getInstance().getCurrentShowingWindow() != null && LeControlCenter.getInstance()
                        .getCurrentShowingWindow() instanceof ExploreWindow) {
                    ((LeExploreManager) LeControlCenter.getInstance().getCurrentWrapper()).switchToHome(true);
                }
            }
        }, 500);
    }

    /**
     * Expects superiorView to be non-null; its callers check isSuperiorViewShowing or null first.
     * The listener is told to close before its views are removed.
     */
    private void removeSuperiorView() {
        if (superiorView.keyListener != null) {
            superiorView.keyListener.onRequestClose();
        }
        superiorView.removeAllViews();
    }

    /**
     * Counts as showing only while the overlay is attached to a parent, i.e. while it is the
     * current content view.
     */
    public boolean isSuperiorViewShowing() {
        return superiorView != null && superiorView.getParent() != null;
    }

    /**
     * Adding the same listener twice has no effect, so each listener sees a touch event once.
     */
    public void addTouchListener(TouchEventListener listener) {
        if (touchListeners == null) {
            touchListeners = new ArrayList<TouchEventListener>();
        }
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void removeTouchListener(TouchEventListener listener) {
        if (touchListeners != null) {
            touchListeners.remove(listener);
        }
    }

    public void postTask(LeThreadTask task) {
        LeThreadCore.getInstance().post(task);
    }

    /**
     * Listeners observe every touch before normal dispatch and cannot consume it; the event always
     * continues to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListeners != null) {
            for (TouchEventListener l : touchListeners) {
                l.handleTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Exits at once when needConfirm is false or the user ticked "don't remind again"; otherwise
     * the exit dialog asks first.
     */
    public void checkExitConfirm(boolean needConfirm) {
        boolean noLongerPrompt = GlobalSettings.exitNotRemind.isEnabled();

        if (needConfirm && !noLongerPrompt) {
            showExitDialog();
        } else {
            exitApp();
        }
    }

    /** The first-run intro (intro/LeIntroRootView) is about to go: the browser's screen comes back beneath it. */
    public void onIntroFinishing() {
        resetFocus();
    }

    /** The intro has ended and noted itself as seen: the start goes on as at the end of the splash (event 4001). */
    public void onIntroFinished() {
        LeEventCenter.getInstance().broadcastEvent(4001);
    }

    /**
     * The first call creates the RootView and schedules night-mode sync and event 5003 600 ms
     * later on the current looper, so that follow-up work runs once per root view. Every call
     * makes the root view the content view again, paints the decor white, and discards any
     * superior view after notifying its listener.
     */
    public void resetFocus() {
        if (rootView == null) {

            rootView = new RootView(LeMainActivity.this);

            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    LeControlCenter.getInstance().changeNightModeBySystem(LeMainActivity.this);
                    LeEventCenter.getInstance().broadcastEvent(5003);
                }
            }, 600);
        }

        setContentView(rootView);
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        if (superiorView != null) {
            removeSuperiorView();
            superiorView = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void moveToBack() {
        moveTaskToBack(true);
    }

    /**
     * Runs on every resource lookup. When the system font scale is anything other than 1.0 (for
     * example 1.3), the configuration is replaced by a default one, so text is not scaled by the
     * system font-size setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Ends the app in a fixed order: mark a normal exit, clear this session's history if chosen,
     * stop the download service when allowed, notify the news list, flag closing, and start a
     * pending update install. After that it either tears down in-process (soft exit) or kills the
     * process. The early return means an exit requested before readyForInput is dropped, but it
     * sets readyForInput, so a second request goes through.
     */
    public void exitApp() {
        Logger.log("try close app>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // exit is ignored until the activity is ready for input
        if (!readyForInput) {
            readyForInput = true;
            return;
        }

        CrashLogWriter.markNormalExit();
        if (GlobalSettings.exitClearRecord.isEnabled()) {
            long deleteTime = getStartTime();
            HistoryStore.getInstance().deleteNewerThan(deleteTime);
        }
        if (LeDownloadManager.isCanCloseDownloadService()) {
            LeDownloadManager.killDownloadService();
        }
        NewsListControl.NewsListListener newsListViewControlInterface = LeHomeManager.getInstance()
                .getNewsListViewControlInterface();
        if (newsListViewControlInterface != null) {
            newsListViewControlInterface.onAppExit();
        }
        closing = true;
        installUpdateOnExit();
        // Soft exit finishes the activity and recycles the managers in-process. Otherwise the
        // process is killed, so pause statistics are recorded first because onPause will not run.
        if (DeviceUtils.useSoftExit()) {
            closeExploreWindows();
            stopExploreLoading();
            finish();
            recycleAll();
        } else {
            Log.i("TestStatistics", "try close app>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            trackPauseStats();
            killApp();
        }
        Logger.log("close it>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    }

    /**
     * Runs on exit and on every moveTaskToBack. When the rabbit-hole API says pages must not
     * pause, exploreActive is cleared so that the following onPause/onStop/onDestroy leave explore
     * pages running.
     */
    private void installUpdateOnExit() {
        if (LeRabbitHoleApi.getInstance().isShouldNotPause()) {
            setExploreActive(false);
        }
        LeCheckUpdateManager.getInstance().installNewVersionWhenExit();
    }

    private void stopExploreLoading() {
        LeExploreManager currentExploreWrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (currentExploreWrapper != null) {
            currentExploreWrapper.stopLoading();
        }
    }

    /**
     * Calls showMovableView on every ExploreWindow in the window list and skips other window
     * types. trackPauseStats also calls it on every pause.
     */
    public void closeExploreWindows() {
        if (LeControlCenter.getInstance().getWindowManager() != null) {
            List<BaseWindow> list = LeControlCenter.getInstance().getWindowManager().getWindowList();
            if (list != null) {
                for (BaseWindow win : list) {
                    if (win instanceof ExploreWindow) {
                        ExploreWindow exporeWin = (ExploreWindow) win;
                        if (exporeWin != null) {
                            exporeWin.showMovableView();
                        }
                    }
                }
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Restores the session that CrashLogWriter saved in onSaveInstanceState, but only on the first
     * call after onCreate. It also needs a valid saved session not older than 15 * 60 * 1000 =
     * 900,000 ms. For example, a session saved 20 minutes ago (1,200,000 ms) is discarded rather
     * than restored.
     */
    public void restoreLastSession() {
        Logger.debug("tk processed is " + pendingRestore);
        if (pendingRestore == false) return;
        pendingRestore = false;

        CrashLogWriter.SessionInfo sessionInfo = CrashLogWriter.loadLastSession();
        if (sessionInfo == null) {
            return;
        }
        if (!sessionInfo.isValid()) {
            return;
        }
        if (System.currentTimeMillis() - sessionInfo.getTimestamp() > 15 * 60 * 1000) {
            CrashLogWriter.discardSession(sessionInfo, this);
            return;
        }
        CrashLogWriter.restoreSession(sessionInfo);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        installUpdateOnExit();
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * An orientation change broadcasts event 112 once per new orientation. Every configuration
     * change hides the soft keyboard and re-syncs night mode with the system setting.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("CW", " onConfigurationChanged:" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
            LeEventCenter.getInstance().broadcastEvent(112);
        }
        LeControlCenter.getInstance().hideInput();

        LeControlCenter.getInstance().changeNightModeBySystem(this);
    }

    private void goToPendingUrl() {
        LeControlCenter.getInstance().goUrl(pendingUrl);
    }

    /**
     * The order matters: the activity is attached and the core manager started before anything
     * uses statistics or preferences, and startTime is set before registerEvents sends the entry
     * event that reports it. The intent itself is handled later by initAsync's onPreExecute and by
     * resumeManagers, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LeBasicContainer.attach(this);

        Logger.log("CW", "mainactivity onCreate:" + System.currentTimeMillis());
        currentActivity = this;
        LeCoreManager.start(getPackageName(), this, LeSharedPrefManager.getFactory(),
                LeNetworkManager.createUrlProcessor(), LeBuildConfig.debug);
        LeStatisticsManager.initPrivate();
        // The device's own IMEI, none where getImei falls back to the made-up one (init then starts the push client).
        String imei = DeviceUtils.getImei();
        LeStatisticsManager.init(this, imei.equals(DeviceUtils.getPseudoImei()) ? "" : imei, null);
        MercuryMediaPlayer.PlayerClassNameHolder
                .setPlayerClassName("com.lenovo.webkit.video"
                        + ".LeMecuryPlayerDelegateImpl");
        LeLoginManager.getInstance().initLenovoID(this);
        LenovoIDApi.removeLog(true);
        int defaultDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
        DisplayUtils.setMultiDisplayEnabled(defaultDisplayId);
        startTime = System.currentTimeMillis();
        applyDisplayFlags();
        loadHotSearch();
        initDatabaseLater();

        // Reports a disconnected state to the network manager at start.
        notifyNetworkChanged(false);

        registerReceivers();

        listenThemeChanges();

        entryTracked = false;

        initAsync();
        registerEvents();
        LeRabbitHoleApi.getInstance();
        new JsShareHandler().register();

        // Arms the one-shot session restore and the delayed first news-detail open for this
        // activity instance.
        pendingRestore = true;
        pendingViewDetail = true;
        setFloatVideoView(false);

        VideoAdManager.INIT.initAds(LeApplication.instance, UserAgentItem.getUserAgentManually());
        LeHotNewsService.start(this);
    }

    /**
     * Writes the float_video_view flag into the WebViewChromiumPrefs shared preferences
     * asynchronously; onCreate always resets it to false.
     */
    public void setFloatVideoView(boolean mode) {
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE);
        sharedPrefs.edit().putBoolean("float_video_view", mode).apply();
    }

    private void notifyNetworkChanged(boolean connected) {
        LeNetworkManager.onNetworkChanged(connected);
    }

    /**
     * Sends the entry event, registers the four observed events, and picks how the first screen
     * appears. On the first-run branch a launch with intent data shows the root view at once;
     * otherwise the splash ad becomes the content view and event 4001 later swaps in the root
     * view. The other branches only create explore early if allowed, and the non-first-run branch
     * shows the root view immediately.
     */
    private void registerEvents() {
        trackEntryEvent();
        LeThemeManager.getInstance().initialThemeWhenFirstLoad();
        LeEventCenter.getInstance().registerObserver(this, 4001);
        LeEventCenter.getInstance().registerObserver(this, 5002);
        LeEventCenter.getInstance().registerObserver(this, 5003);
        LeEventCenter.getInstance().registerObserver(this, 5004);
        if (showIntro && LeCustomManager.getInstance().shouldShowIntro()) {
            initExploreEarly();
        } else if (firstRun) {
            initExploreEarly();
            boolean showFirst = checkLaunchIntent();
            SplashAdManager.getInstance().fetchSplashConfig(this);
            showHomeIfNeeded(showFirst);
        } else {
            initExploreEarly();

            resetFocus();
        }

        LeTelephonyManager.getInstance().registerListener(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    /**
     * Posts resetFocus to the UI thread only when no splash was put up. With a splash, the root
     * view waits for event 4001.
     */
    private void showHomeIfNeeded(boolean showFirst) {
        if (showFirst)

            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    resetFocus();
                }
            });
    }

    /**
     * Tablets only, and only when the launch intent carries no data URI. The URL comes from a
     * system property, or from a fixed URL on multi-display devices, and is opened 250 ms later.
     * An empty or missing property opens nothing.
     */
    private void loadExtraHomePage() {
        Intent i = getIntent();
        if (i != null && (i.getData() != null)) {
            return;
        }
        if (DeviceUtils.isTablet(getApplicationContext())) {
            String url = ApkUtils.getSystemProperty("persist.config.extrahomepage");
            if (DisplayUtils.isMultiDisplay(getApplicationContext())) {
                url = "https://live.example/?f=stee";
            }
            if (!TextUtils.isEmpty(url)) {
                final String u = url;
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (LeControlCenter.getInstance() != null) {
                            LeControlCenter.getInstance().goUrl(u);
                        }
                    }
                }, 250);
            }
        }
    }

    /**
     * Shows the location rationale at most once per 176,400,000 ms (49 hours), measured from the
     * time stored under pref_show_permission_location. The new time is written before the
     * permission check, so a declined dialog stays quiet for the next 49 hours as well. A negative
     * gap (the clock moved back) skips the check entirely. If the permission is already granted, a
     * location fix is forced without a dialog.
     */
    private void checkLocationPermission() {
        long elapsed = 0;
        SharedPreferences prefs = this.getSharedPreferences("per_check_time", MODE_PRIVATE);
        if (prefs != null) {
            elapsed = prefs.getLong("pref_show_permission_location", 0);
        }
        long duration = System.currentTimeMillis() - elapsed;
        if (duration >= 0 && Math.abs(duration) >= 176400000L) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("pref_show_permission_location", System.currentTimeMillis());
            editor.commit();
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            int has = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (has != PackageManager.PERMISSION_GRANTED) {
                LePermissionManager.getInstance().showPermissionDialog(
                        this,
                        this.getString(R.string.permission_location_title),
                        this.getString(R.string.permission_location_des),
                        new LePermissionManager.PermissionCallback() {
                            @Override
                            public void doAction() {
                                LeLocationManager.getInstance().forceLocation();
                            }

                            @Override
                            public void doCancel() {

                            }
                        });
            } else if (has == PackageManager.PERMISSION_GRANTED) {
                LeLocationManager.getInstance().forceLocation();
            }
        }
    }

    /**
     * Creates the explore layer here only when LeCustomManager allows early init. onPreExecute in
     * initAsync makes the same check and otherwise creates it, so exactly one of the two calls
     * runs.
     */
    private void initExploreEarly() {
        LeEventCenter.getInstance();
        if (!LeCustomManager.getInstance().shouldInitExplorerEarly()) {
            return;
        }
        LeExploreManager.onActivityCreate(this);
    }

    private void trackEntryEvent() {
        ParamMap map = new ParamMap();
        map.put(1, "time", String.valueOf(startTime));
        map.put(2, "versionName", DeviceUtils.getVersionName(this));
        map.put(3, "channel", ChannelManager.getLenovoChannel());
        LeStatisticsManager.trackEvent("entry", "entryenter", null, 0, map);
        entryTracked = true;
    }

    /**
     * Returns true when the root view should appear immediately, either because the intent carries
     * a data URI or because no splash view is available. Returns false after the splash has been
     * made the content view.
     */
    private boolean checkLaunchIntent() {
        Intent intent = getIntent();

        if (intent != null && intent.getData() != null) {
            return true;
        } else {
            splashView = (SplashAdView) SplashAdManager.getInstance().getSplashView(this, true);
            if (splashView == null) {
                return true;
            }
            setContentView(splashView);
            return false;
        }
    }

    private void resetHomeView() {
        HomeViewControl.ViewControl homeViewControlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
        if (homeViewControlInterface != null) {
            homeViewControlInterface.pauseScroll();
        }
    }

    /**
     * Routes the current intent by action and then tags it with main_intent_handled, so the
     * repeated calls from onPreExecute and every resumeManagers act on it only once. onNewIntent
     * swaps in a fresh intent without the tag. Nothing happens until rootView exists. An intent
     * relaunched from recents is not routed and instead tries a session restore. fromSplash is
     * true only for the startup call and makes a null action load the default page.
     */
    public void handleIntent(boolean fromSplash) {
        if (rootView == null) {
            Log.e("push", "tk handle intent mRootView == nul ");
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            Log.e("push", "tk handle intent intent == nul ");
            return;
        } else if (intent.getBooleanExtra("main_intent_handled", false)) {
            Log.e("push", "tk handle intent handled == true ");
            return;
        }
        // Cleared on every handled intent; a VIEW intent that PushIntentHandler dispatches can set
        // it again, and handleBackPress then clears the home screen once.
        LeControlCenter.getInstance().set3rdInvokeFlag(false);
        String action;

        Log.e("push", "tk handle intent start flags: " + intent.getFlags());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            action = intent.getAction();
            if (action == null) {
                loadDefaultPageIfNeeded(fromSplash);
            } else if (action.equals(Intent.ACTION_MAIN)) {
                PushIntentHandler.INIT.trackEntry((String) null);

            } else if (action.equals(Intent.ACTION_VIEW)) {
                LeControlCenter.getInstance().clearScreen();
                resetHomeView();
                if (!PushIntentHandler.INIT.dispatchIntent(intent, this)) {
                    handleViewIntent(intent);
                }
            } else if (action.equals(LeDownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                LeControlCenter.getInstance().clearScreen();
                showDownloads();
            } else if (action.equals(LeShortcutUtil.ACTION_INVOKE_FROM_LAUNCHER)) {
                LeControlCenter.getInstance().clearScreen();
                handleInvokeIntent(intent, fromSplash);
            } else if (action.equals(LeAppManager.ACTION_LITE_LAUCHER)) {
                LeAppManager.handleLaucher(intent);
            } else if (action.equals(Intent.ACTION_SEARCH)) {
                LeControlCenter.getInstance().clearScreen();
                handleSearchIntent(intent);
            } else if (action.equals("com.lenovo.browser.notify.weather") || action.equals("com.lenovo.browser.notify.open")) {
                LeControlCenter.getInstance().clearScreen();
                resetHomeView();
                handleNotifyIntent(intent);
            } else if (action.equals("com.lenovo.browser.notify.hot")) {
                HotNewsManager.trackClick("notify_hots");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                LeHotSearchActivity.start(this);
            } else if (action.equals("com.lenovo.browser.CAPTURE")) {
                LeControlCenter.getInstance().jumpFromCapture(intent);
            } else if (action.equals("com.lenovo.browser.action.VIEW_DETAIL")) {
                LeControlCenter.getInstance().clearScreen();
                handleViewDetailIntent(intent);
            } else if (action.equals("com.lenovo.browser.action.VIEW_SETTING")) {
                Logger.debug("rw handle intent start +++00");
                LeStatisticsManager.trackEvent("clipboard", "click", null, 0);
                LeControlCenter.getInstance().clearScreen();
                // Kept in the static field so the URL survives until goToPendingUrl passes it to
                // LeControlCenter.
                pendingUrl = intent.getDataString();
                goToPendingUrl();
            } else {
                Logger.debug("tk handle intent start try reStore");
                restoreLastSession();
            }
        } else {
            Logger.debug("tk handle intent start try reStore");
            Logger.debug("tk onResume from home!!!!!!");
            restoreLastSession();
        }
        // Checked after routing, regardless of the branch above, so an INSERT intent carrying
        // title and url extras adds a bookmark. Failures while adding are only logged.
        if (Intent.ACTION_INSERT.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    String title = bundle.getString("title");
                    String url = bundle.getString("url");
                    LeBookmarkManager.getInstance().addBookmark(title, url);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

        intent.putExtra("main_intent_handled", true);
    }

    /**
     * Always returns false, so onPreExecute and resumeManagers always call handleIntent; the
     * main_intent_handled extra is what stops an intent from being handled twice.
     */
    private boolean isIntentHandled() {
        return false;
    }

    /**
     * For every ExploreWindow that has a web view, pushes the view's current URL and title back
     * into the window; it runs on each resume.
     */
    private void refreshExploreTitles() {
        if (LeControlCenter.getInstance().getWindowManager() != null) {
            List<BaseWindow> list = LeControlCenter.getInstance().getWindowManager().getWindowList();
            if (list != null) {
                for (BaseWindow win : list) {
                    if (win instanceof ExploreWindow) {
                        ExploreWindow exporeWin = (ExploreWindow) win;
                        LeWebView webView = exporeWin.getExploreView();
                        if (webView != null) {
                            String url = webView.getCurrUrl();
                            String title = webView.getCurrTitle();
                            if (exporeWin != null) {
                                exporeWin.notifyUrlChanged(url, title);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the startup call (fromSplash true) loads the custom default page for an intent without
     * an action; later resumes do nothing for such an intent.
     */
    private void loadDefaultPageIfNeeded(boolean fromSplash) {
        if (fromSplash) {
            LeCustomManager.getInstance().loadDefaultPage();
        }
    }

    /**
     * Re-themes the screen after a theme change: navigation bar colors, a relayout of the root
     * view, the text size from setting item 2 applied to the window manager and explore pages, and
     * finally the root theme. Nothing runs once LeSafeBox is disabled for this activity by
     * recycleAll. It also stops early when setting item 2 is missing, before text size and root
     * theme are applied.
     */
    private void listenThemeChanges() {
        LeThemeManager.getInstance().setListener(new ThemeChangeListener() {

            @Override
            public void onThemeChanged() {
                if (!LeSafeBox.isEnabled(LeMainActivity.this)) {
                    return;
                }

                boolean isNightTheme = LeThemeManager.getInstance().isNightTheme();
                setNavBarNightMode(isNightTheme);
                ViewUtils.requestLayoutTree(rootView);
                SettingItem settingItem = LeSettingManager.getInstance().getItem(2);
                if (settingItem == null) {
                    return;
                }
                // getValue2 of setting item 2 must hold an Integer here; the cast throws
                // otherwise.
                int textSize = (Integer) settingItem.getValue2();
                LeWindowManager wm = LeControlCenter.getInstance().getWindowManager();
                if (wm != null) {
                    wm.onSettingTextSizeChanged(textSize);
                }
                LeExploreManager.setTextSizeSafely(textSize, true);
                LeThemeManager.changeRootTheme(rootView);
            }
        });
    }

    private void initBackgroundService() {
        DelayedTaskManager.getInstance().resetHomeOperation(this);
    }

    private void initDatabaseLater() {
        postTask(new LeThreadTask(10) {
            @Override
            public void runSafely() {
                LeBrowserSqliter.initDatabase(LeMainActivity.this);
            }
        });
    }

    /**
     * Splits startup across threads. onPreExecute initializes the CDN SDK, creates explore when it
     * wasn't created early, and handles the launch intent. doInBackground loads engines, ad-block
     * data, hot words, the blacklist and the login state off the UI thread. onPostExecute then
     * runs afterInitFinished, which is what finally enables key input.
     */
    private void initAsync() {

        SafeAsyncTask<String, Integer, String> task = new SafeAsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                LeSearchEngineManager.getInstance().loadSearchEngineFromLocal();
                LeAdBlockManager.getInstance().loadDatas(false);
                LeHotWordsManager.getInstance().loadHotWordLocalData();

                DelayedTaskManager.getInstance().initialize(LeMainActivity.this);
                LeBlackListManager.getInstance().loadData();
                LeVersion.getInstance();
                // Background delayed tasks are reset only after an inner version upgrade.
                if (LeVersion.getInstance().isInnerVersionUpgrade()) {
                    initBackgroundService();
                }
                // With a stored Lenovo login, the session is refreshed through currentActivity;
                // without one, cached user info and user-center bookmarks are cleared.
                if (LeLoginManager.getInstance().checkLenovoLogin(getApplicationContext())) {
                    LeLoginManager.getInstance().loginByLenovoId(currentActivity, false);
                } else {
                    LeUserCenterManager.getInstance().setUserInfoNullWhenlogout();
                    LeUserCenterManager.getInstance().clearBookmarkData();
                }
                LeDownloadManager.getInstance().getIterceptConfig();

                // Any stored "smartconnect" preference that is true is forced back to false on
                // every start.
                PrefValue prefSmartConnect = new PrefValue(LePrimitiveType.BOOLEAN, "smartconnect", false);
                if (prefSmartConnect.isEnabled()) {
                    prefSmartConnect.setValue(Boolean.valueOf(false));
                }

                LeExploreManager.enableSpdy(false, true);
                LeMainPageManager.getInstance().transferMainpageBoookMark();

                LeImageModelManager.getInstance().setShouldLoadImage(true);
                LeExploreManager.setImageModeSafely(true, true);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // On the first-run path afterInitFinished goes to a worker task instead of running
                // directly in onPostExecute.
                if (showIntro || !firstRun) {
                    afterInitFinished();
                } else {
                    postTask(new LeThreadTask(10) {
                        @Override
                        public void runSafely() {
                            afterInitFinished();
                        }
                    });
                }
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
            }

            @Override
            protected void onPreExecute() {
                CdnSdk instance;
                Application application;
                // Tablets register with the pad publisher ID and app version "2", phones with the
                // phone publisher ID and "1"; the other arguments are the same.
                String cdnSdkId = getResources().getString(R.string.cdnsdk_id);
                String publisherId;
                String agentVersion;
                String appVersion;
                if (DeviceUtils.isTablet(getApplicationContext())) {
                    instance = CdnSdk.INIT;
                    application = getApplication();
                    publisherId = DeviceUtils.getPadPublisherId();
                    agentVersion = DeviceUtils.getAgentVersion();
                    appVersion = "2";
                } else {
                    instance = CdnSdk.INIT;
                    application = getApplication();
                    publisherId = DeviceUtils.getPublisherId();
                    agentVersion = DeviceUtils.getAgentVersion();
                    appVersion = "1";
                }
                instance.init(application, publisherId, cdnSdkId, agentVersion, appVersion);

                if (!LeCustomManager.getInstance().shouldInitExplorerEarly()) {
                    LeExploreManager.onActivityCreate(LeMainActivity.this);
                }

                // The startup intent is handled here with fromSplash true. A launch without a data
                // URI is also counted as a plain entry.
                if (!LeMainActivity.this.isIntentHandled()) {
                    Log.e("push", "startTask tk handle Intent!");
                    LeMainActivity.this.handleIntent(true);
                    Intent intent = getIntent();
                    if (intent != null && intent.getData() == null) {
                        PushIntentHandler.INIT.trackEntry((String) null);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Runs after background init. It starts update checks for the next-agent, read-mode and
     * web-video-list modules. readyForInput is set in a UI-thread runnable, so dispatchKeyEvent
     * sees it on the thread that reads it.
     */
    private void afterInitFinished() {
        LeSettingManager.getInstance();
        LeNextAgentManager.checkUpdate();
        LeReadModeManager.checkUpdate();
        LeWebvideoListManager.checkUpdate();
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeImageModelManager.getInstance();
                readyForInput = true;
            }
        });
        notifyExploreStarted();
        LeNetworkManager.getInstance().init();
    }

    private void notifyExploreStarted() {
        LeExploreManager.onJustStarted(this);
    }

    /**
     * Normalizes the VIEW data URI. Read mode or a QQ-login game page can claim the intent first;
     * otherwise the URL opens in a new window and the other windows are detached. An empty
     * normalized URL does nothing.
     */
    private void handleViewIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String uri = StringHelper.normalizeUrl(data.toString());
            if (!TextUtils.isEmpty(uri)) {
                if (LeReadModeManager.getInstance().on3rdInvoking(intent)) {
                    return;
                }
                if (LeGameActivity.launchIfQqLoginGame(this, uri)) {
                    return;
                }
                LeControlCenter.getInstance().goUrlInNewWindow(uri);
                LeControlCenter.getInstance().dettachOtherWindows();
            }
        }
    }

    private void handleInvokeIntent(Intent intent, boolean fromSplash) {
        Uri uri = intent.getData();

        if (uri == null) {
            return;
        }

        if (intent.hasExtra("open_url")) {
            String url = intent.getStringExtra("open_url");
            if (url != null) {
                PushIntentHandler.INIT.trackEntry(url);

                if (url.startsWith("scanner://")) {

                    Intent i = new Intent(currentActivity, CaptureActivity.class);
                    i.setFlags(android.R.style.Animation);
                    currentActivity.startActivity(i);
                } else {
                    openUrl(url, fromSplash);
                }
                return;
            }
        }

        if (uri != null) {
            String url = uri.toString();
            openUrl(url, fromSplash);

            PushIntentHandler.INIT.trackEntry(url);
        }
    }

    /**
     * Leaves full screen first. A URL equal to the current page's URL is ignored. During startup
     * (fromSplash) the URL loads in the current window; later it opens in a new window and the
     * others are detached.
     */
    private void openUrl(String url, boolean fromSplash) {
        if (LeControlCenter.getInstance().isFullScreening()) {
            LeControlCenter.getInstance().exitFullScreen();
        }

        if (url.equals(LeControlCenter.getInstance().getCurrentUrl())) {
            return;
        }

        if (fromSplash) {
            LeControlCenter.getInstance().goUrl(url);
        } else {
            LeControlCenter.getInstance().goUrlInNewWindow(url);
            LeControlCenter.getInstance().dettachOtherWindows();
        }
    }

    public void setExploreActive(boolean active) {
        exploreActive = active;
    }

    /**
     * Asked before the status bar comes back: while the splash still covers the screen, the start work that its
     * end runs (event 4001) is still pending and the full screen stays.
     */
    public boolean runPendingTasks() {
        return splashView != null;
    }

    /**
     * While the turn-page manager wants volume keys, a volume press turns the page and returns
     * true, so the system does not change the volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (LeTurnPageManager.getInstance().shouldHandleVolumnKey()) {
                    LeTurnPageManager.getInstance().handleVolumnKeyDown();
                    return true;
                }

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (LeTurnPageManager.getInstance().shouldHandleVolumnKey()) {
                    LeTurnPageManager.getInstance().handleVolumnKeyUp();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The matching key-up is consumed too, so the system never sees a half-handled volume key
     * while page turning is active.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (LeTurnPageManager.getInstance().shouldHandleVolumnKey()) {
                    return true;
                }
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (LeTurnPageManager.getInstance().shouldHandleVolumnKey()) {
                    return true;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Gives an attached superior view's key listener the first chance at every key; its result
     * decides whether the activity sees the key.
     */
    private boolean handleKeyInSuperior(KeyEvent event) {
        if (!isSuperiorViewShowing()) {
            return false;
        }
        if (superiorView.keyListener != null) {
            return superiorView.keyListener.onKeyEvent(event);
        }
        return false;
    }

    /**
     * Swallows all keys until startup is done and while LeSafeBox is enabled for this activity.
     * Back, menu and the headset button act only on an UP whose DOWN also passed through here. For
     * example, a BACK down swallowed before readyForInput leaves keyDownHandled false, so its UP
     * is consumed without going back. Every other UP except DPAD_CENTER is consumed too, while
     * DOWN events reach super after the superior view has declined them.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!readyForInput || !LeSafeBox.isEnabled(this)) {
            Logger.log("CW", "MainActivity not ready");
            return true;
        }
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            // dh captures the flag before an UP clears it, so the current UP can still see its own
            // DOWN.
            keyDownHandled = true;
        }
        boolean dh = keyDownHandled;
        if (action == KeyEvent.ACTION_UP) {
            keyDownHandled = false;
        }

        if (handleKeyInSuperior(event)) {
            return true;
        }

        if (action == KeyEvent.ACTION_UP) {
            if (dh) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        handleBackPress();
                        return true;
                    // Menu hides the keyboard on explore pages. A visible dialog swallows the key,
                    // and a feature view may claim it before the control center's menu opens.
                    case KeyEvent.KEYCODE_MENU:
                        BaseWindow w = LeControlCenter.getInstance().getCurrentShowingWindow();
                        if (w != null && w instanceof ExploreWindow) {
                            LeControlCenter.getInstance().hideInput();
                        }
                        if (rootView != null) {
                            if (rootView.isDialogVisible()) {
                                return true;
                            }
                            if (rootView.getFeatureView() != null && rootView.getFeatureView().onMenuKey()) {
                                return true;
                            }
                        }

                        LeControlCenter.getInstance().onMenuClick();
                        return true;
                    case KeyEvent.KEYCODE_HEADSETHOOK:  // headset button
                        // The headset button is passed to AudioManager, and then the UP is
                        // consumed with the others below.
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.dispatchMediaKeyEvent(event);
                        break;
                    default:
                }
            }
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Back is handled in priority order: close the multi-window panel, notify the video home, let
     * the splash handle it, exit without confirmation if there is no root view yet, and finally
     * let the control center navigate back. When the control center has nowhere to go, the task
     * moves to the background instead of finishing. When it did go back after a third-party
     * launch, the pushed home screen is cleared once.
     */
    private void handleBackPress() {
        if (LeControlCenter.getInstance().getLeMultiWinFrg() != null) {
            LeControlCenter.getInstance().getLeMultiWinFrg().closeWithAnimation();
            return;
        }

        VideoHomeModel.getInstance().post(new VideoEvent(0x1000));

        if (splashView != null) {
            splashView.handleBack();
            return;
        }

        if (rootView == null) {
            checkExitConfirm(false);
            return;
        }

        if (!LeControlCenter.getInstance().onBackPressed()) {
            moveToBack();
        } else {
            if (LeControlCenter.getInstance().get3rdInvokeFlag()) {
                PushIntentHandler.INIT.clearHomeScreen();
                LeControlCenter.getInstance().set3rdInvokeFlag(false);
            }
        }
    }

    /**
     * Re-enables input, starts the stay timer and broadcasts event 98 with the current intent.
     * Stats and window titles are refreshed inline or on a worker task. With a root view, a splash
     * may be shown (in which case no show-window event is sent); without one, the work waits for a
     * worker task. pauseTime returns to 0 so that only a real pause feeds the splash decision.
     */
    @Override
    protected void onResume() {

        Log.i("CW", "tk mainactivity resume:" + System.currentTimeMillis());
        super.onResume();
        readyForInput = true;
        resumeStartTime = SystemClock.elapsedRealtime();
        Intent intent = getIntent();
        LeEventCenter.getInstance().broadcastEvent(98, intent);
        isResumed = true;
        if (entryTracked) {
            trackResumeStats();
            refreshExploreTitles();
        } else {
            postTask(new LeThreadTask(10) {
                @Override
                public void runSafely() {
                    trackResumeStats();
                    refreshExploreTitles();
                }
            });
        }

        if (rootView != null) {
            if (!showSplashScreen()) {
                broadcastShowWindowEvent();
            }
            resumeManagers();
        } else {
            postTask(new LeThreadTask() {
                @Override
                public void runSafely() {
                    if (rootView != null) {
                        broadcastShowWindowEvent();
                    }
                    resumeManagers();
                }
            });
        }
        pauseTime = 0;
        Log.i("CW", "tk mainactivity resume end:" + System.currentTimeMillis());
    }

    /**
     * Reports the resume and loads the saved page-view count into the static counter that
     * trackPauseStats writes back.
     */
    private void trackResumeStats() {
        LeStatisticsManager.trackResume(this, 1000, null);
        LeStatisticsManager.sPvCount = GlobalSettings.pvCount.getInt();
    }

    /**
     * Clears handledFromOwnActivity only after onResume has read it for the splash and show-window
     * decisions. Explore is resumed and the intent handled on the UI thread; downloads, the status
     * bar and user info refresh directly.
     */
    private void resumeManagers() {

        handledFromOwnActivity = false;

        LeControlCenter
                .getInstance()
                .postToUiThread(
                        new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                LeExploreManager.onActivityResume(LeMainActivity.this);
                                if (!isIntentHandled()) {
                                    Log.e("push", "doOnResume tk handle Intent!");
                                    LeMainActivity.this.handleIntent(false);
                                }
                            }
                        });

        LeDownloadManager.resumeDownload();
        StatusBarHelper.refreshStatusBarInFullScreen();

        LeUserCenterManager.getInstance().loadUserInfo(getApplicationContext());
    }

    /**
     * Records pause statistics, dismisses update dialogs on the UI thread, pauses explore pages
     * unless exploreActive is false or the rabbit-hole API forbids pausing, and pauses the news
     * list. Video is paused only while a superior view is shown over a web view. Event 99 is
     * skipped during exit.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log.i("CW", "mainactivity pause:" + System.currentTimeMillis());
        isResumed = false;

        trackPauseStats();

        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeCheckUpdateManager.getInstance().dismissFolwReminder();
                LeCheckUpdateManager.getInstance().dismissPromptDialog();
            }
        });

        if (exploreActive) {
            if (!LeRabbitHoleApi.getInstance().isShouldNotPause()) {
                LeExploreManager.onActivityPause(this);
            }
        }
        NewsListControl.NewsListListener mNewsListListener = LeHomeManager.getInstance()
                .getNewsListViewControlInterface();
        if (mNewsListListener != null) {
            mNewsListListener.onPause();
        }
        if (isSuperiorViewShowing() && LeControlCenter.getCurrentShowingWebView() != null) {
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().onActivityPause();
            } else {
                LeVideoManagerLegacy.getInstance().onActivityPause();
            }
        }
        if (!closing) {
            LeEventCenter.getInstance().broadcastEvent(99);
        }
        // A resume that was pending because multi-window mode started is replayed here as a posted
        // onResume call, after this pause has finished.
        if (multiWindowPending) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    onResume();
                }
            });
            multiWindowPending = false;
        }

        Log.i("CW", "mainactivity pause end:" + System.currentTimeMillis());
    }

    /**
     * Saves the page-view counter and stamps pauseTime. One stay event is sent per resume. For
     * example, a resume at elapsed 10,000 ms and a pause at 70,000 ms send a duration of 60000.
     * resumeStartTime then goes back to 0, so a second call before the next resume, such as
     * exitApp after a pause, sends nothing.
     */
    private void trackPauseStats() {
        closeExploreWindows();
        LeStatisticsManager.trackPause(this, 1001, null);
        int mPvCount = LeStatisticsManager.sPvCount;
        GlobalSettings.pvCount.setValue(Integer.valueOf(mPvCount));

        pauseTime = System.currentTimeMillis();
        if (resumeStartTime > 0) {
            long stayTime = SystemClock.elapsedRealtime() - resumeStartTime;
            ParamMap map = new ParamMap();
            map.put(1, "duration", String.valueOf(stayTime));
            map.put(2, "start_time", String.valueOf(resumeStartTime));
            LeStatisticsManager.trackEvent("app", "stay", null, 0, map);
            resumeStartTime = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tears down in order: cancel any in-flight update download, leave full screen, release views
     * and managers, stop statistics, unregister the receiver and the event observers, then release
     * the update manager and theme dimensions before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Log.i("CW", "mainactivity destroy");
        cleanupDownloadedUpdate();
        LeControlCenter.getInstance().clearFullScreen();
        releaseResources();
        LeStatisticsManager.destroy();
        entryTracked = false;

        if (ownActivityReceiver != null) {
            unregisterReceiver(ownActivityReceiver);
            ownActivityReceiver = null;
        }

        LeEventCenter.getInstance().unregisterObserver(this, 4001);
        LeEventCenter.getInstance().unregisterObserver(this, 5003);
        LeEventCenter.getInstance().unregisterObserver(this, 5002);
        LeCheckUpdateManager.getInstance().release();
        ThemeDimens.clear();
        super.onDestroy();
    }

    /**
     * If stored update info names a release URI with a running download task, the partly
     * downloaded APK is deleted, the download is cancelled and its notification removed. With no
     * stored info, or no task for that URI, nothing is touched.
     */
    private void cleanupDownloadedUpdate() {
        PrefValue pref = new PrefValue(LePrimitiveType.STRING, "check_update_info", "");
        String updateJsonBean = pref.getString();
        if (!TextUtils.isEmpty(updateJsonBean)) {
            LeCheckUpdateManager.UpdateInfo updateInfo = LeCheckUpdateManager.UpdateInfo.parse(updateJsonBean);
            if (!TextUtils.isEmpty(updateInfo.getReleaseUri())) {
                if (DownloadConfig.getInstance().hasTask(updateInfo.getReleaseUri())) {
                    DownerTask downloader = DownloadConfig.getInstance().getDownloader(updateInfo.getReleaseUri());
                    if (downloader != null) {
                        File file = new File(LeCheckUpdateManager.getInstance()
                                .appPath(DownloadHelper.getFilePrefix(this) + updateInfo.getStrategyId()));
                        if (file.exists()) {
                            file.delete();
                        }
                        downloader.cancel();
                        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(downloader.notificationId);
                    }
                }
            }
        }
    }

    /**
     * recycleAll is skipped if a soft exit already ran it. A fresh BaseContainer becomes the
     * content view before rootView is destroyed, so the destroyed view is no longer attached.
     */
    private void releaseResources() {
        LeBasicManager.lazyRecycle();
        LeLeftScreenNewsDetailManager.getInstance().reset();
        if (!recycled) {
            recycleAll();
        }

        setContentView(new BaseContainer(this));

        if (rootView != null) {
            rootView.destroy();
            rootView = null;
        }
        if (superiorView != null) {
            superiorView = null;
        }

        if (splashView != null) {
            splashView.release();
        }

        PopupDialog.recycle();
        LeExploreManager.onActivityDestory(this, !exploreActive);

        if (LeBasicContainer.checkContext(this)) {
            currentActivity = null;
        }
        AdManager.getInstance().release();
    }

    /**
     * Ends the process at once; no later lifecycle callbacks run, which is why exitApp records
     * pause stats before calling it.
     */
    private void killApp() {
        Process.killProcess(Process.myPid());
    }

    /**
     * Disables LeSafeBox first, so the theme listener and dispatchKeyEvent stop acting while the
     * managers and the control center are recycled.
     */
    private void recycleAll() {
        LeSafeBox.disable(this);

        LeBasicManager.eagerRecycle();
        LeControlCenter.recycle();
        LePermissionManager.getInstance().recycle();
        recycled = true;
    }

    /**
     * Explore is started with the current web view, or with the left-screen news-detail web view
     * when no page web view is showing.
     */
    @Override
    protected void onStart() {
        Logger.log("CW", "mainactivity start");
        super.onStart();
        LeWebView explore = LeControlCenter.getCurrentShowingWebView();
        LeExploreManager.onActivityStart(this, explore == null ? LeLeftScreenNewsDetailManager.getInstance().getCurrWebView() : explore);
    }

    /**
     * Stops the same web view onStart would pick, under the same exploreActive and rabbit-hole
     * rules as onPause. Outside an exit, exploreActive is set back to true, so a false set by
     * moveTaskToBack lasts only for one pause/stop cycle.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("CW", "mainactivity stop:" + System.currentTimeMillis());

        if (exploreActive) {
            if (!LeRabbitHoleApi.getInstance().isShouldNotPause()) {
                LeWebView explore = LeControlCenter.getCurrentShowingWebView();
                LeExploreManager.onActivityStop(this, explore == null ? LeLeftScreenNewsDetailManager.getInstance().getCurrWebView() : explore);
            }
        }

        if (!closing) {
            exploreActive = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        Logger.debug("tk ..... onSaveInstanState " + state);
        // Saves the session that restoreLastSession may bring back after the activity is created
        // again.
        CrashLogWriter.saveSession();
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("CW", " onNewIntent:" + intent.toString());
        // Replacing the stored intent lets the next resumeManagers → handleIntent act on it,
        // because the new intent does not carry the main_intent_handled tag yet.
        setIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false suppresses the system options menu; the menu key is handled in
        // dispatchKeyEvent instead.
        return false;
    }

    /**
     * Decides whether a resume shows a splash ad. Landscape, a resume from the browser's own
     * screens, or an intent with a non-MAIN action that hasn't been handled yet all skip it. For
     * example, a fresh VIEW intent returns false here, while the same intent after handleIntent
     * tagged it may still get a splash. The splash appears only if none is showing and
     * SplashAdManager approves given pauseTime. Portrait is forced when an explore page or a
     * feature view lies beneath it. It gets a 3-second skip time.
     */
    private boolean showSplashScreen() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (handledFromOwnActivity) {
            return false;
        }
        Intent intent = getIntent();
        String action = intent.getAction();

        boolean handled = intent.getBooleanExtra("main_intent_handled", false);
        if (action != null && !Intent.ACTION_MAIN.equals(action) && !handled) {
            return false;
        }

        if (splashView == null && SplashAdManager.getInstance().shouldShowSplash(this, pauseTime)) {
            splashView = (SplashAdView) SplashAdManager.getInstance().getSplashView(this, false);
            if (splashView != null) {
                BaseWindow currWindow = LeControlCenter.getInstance().getCurrentShowingWindow();
                if (currWindow != null && currWindow instanceof ExploreWindow ||
                        currWindow == null && LeControlCenter.getInstance().getCurrentFeatureView() != null) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                splashView.setSkipTime(3);

                setContentView(splashView);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Broadcasts event 5001 with the current intent only when a non-explore window is showing and
     * no feature view covers it. It does nothing for own-activity resumes or before the root view
     * exists.
     */
    private void broadcastShowWindowEvent() {
        if (handledFromOwnActivity) {
            return;
        }
        if (rootView == null) {
            return;
        }
        if (LeControlCenter.getInstance().getCurrentFeatureView() == null) {
            BaseWindow currWindow = LeControlCenter.getInstance().getCurrentShowingWindow();

            if (currWindow != null && currWindow instanceof ExploreWindow) {
                // explore windows need no show event
            } else if (currWindow != null) {
                LeEventCenter.getInstance().broadcastEvent(5001, getIntent());
            }
        }
    }

    /**
     * 4001 ends the splash, 5003 runs the checks that follow root-view creation, 5002 carries a
     * Boolean night flag for the navigation bar, and 5004 re-syncs night mode with the system.
     */
    @Override
    public void onEventRecieved(int eventType, Object data) {
        switch (eventType) {
            case 4001:
                resetFocus();

                // 90 ms after the root view is back, the splash is released, full screen is
                // cleared, a MAIN launch restores the last session, rotation is unlocked if an
                // explore page shows, and the show-window event is sent.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        if (splashView != null) {
                            splashView.release();
                            splashView = null;
                        }
                        SplashAdManager.getInstance().release();
                        restoreOnMainIntent();
                        BaseWindow currentWindow = LeControlCenter.getInstance().getCurrentShowingWindow();
                        if (currentWindow != null && currentWindow instanceof ExploreWindow) {
                            // enable rotate
                            LeMainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                        broadcastShowWindowEvent();
                    }
                }, 90);

                break;
            case 5003:
                // The update check waits until the notification check's dialog has completed, and
                // then runs on the UI thread.
                PushIntentHandler.INIT.checkNotification(this, new PushIntentHandler.DialogCallback() {
                    @Override
                    public void onComplete() {
                        LeControlCenter.getInstance()
                                .postToUiThread(new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        LeCheckUpdateManager.getInstance().checkUpdate();
                                    }
                                });
                    }
                });
                loadExtraHomePage();
                checkLocationPermission();
                break;
            case 5002:
                // data must be a non-null Boolean for event 5002, or the unboxing throws.
                setNavBarNightMode((Boolean) data);
                break;
            case 5004:
                LeControlCenter.getInstance().changeNightModeBySystem(LeMainActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts event 118 with the new mode. Entering multi-window while resumed arms
     * multiWindowPending for the next onPause. Leaving it while paused posts two tasks 100 ms
     * later: one locks a home window to portrait, and one refreshes the current explore page if
     * there is one.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        LeEventCenter.getInstance().broadcastEvent(118, Boolean.valueOf(isInMultiWindowMode));
        if (isInMultiWindowMode) {
            if (isResumed) {
                multiWindowPending = true;
            }
        } else {
            if (!isResumed) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (LeControlCenter.getInstance().getCurrentShowingWindow() != null
                                && LeControlCenter.getInstance().getCurrentShowingWindow() instanceof HomeWindow) {
                            LeBasicContainer.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }, 100);
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (!(LeControlCenter.getInstance().getCurrentExploreWrapper() == null)) {
                            LeControlCenter.getInstance().getCurrentExploreWrapper().refresh();
                        }
                    }

                }, 100);
            }
        }
    }

    /**
     * Tablets are skipped, and only SDK levels above O change anything. Light themes set the
     * light-navigation-bar flag on a near-white bar, and dark themes clear it on a black bar.
     */
    private void setNavBarNightMode(boolean bDark) {
        if (DeviceUtils.isTablet(this)) {
            return;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Window window = getWindow();
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            String navColor;

            if (!bDark) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                navColor = "#fafafa";
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                navColor = "#000000";
            }
            window.setNavigationBarColor(Color.parseColor(navColor));
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * A missing extras bundle or query causes an exception that is caught and logged, so nothing
     * opens.
     */
    private void handleSearchIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String query = bundle.getString("query");
            LeControlCenter.getInstance().goUrlInNewWindow(LeSearchManager.getInstance().buildSearchUrl(query));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * When the data URI is exactly "notify", the click is tracked as notify_weather if the query
     * contains that marker text and as hotnews otherwise. A null or empty query then searches for
     * an empty string. A null extras bundle, or a null query together with the "notify" URI,
     * throws, and the exception is only logged.
     */
    private void handleNotifyIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String query = bundle.getString("query");
            Uri u = intent.getData();
            if (u != null) {
                if (TextUtils.equals(u.toString(), "notify")) {
                    HotNewsManager.trackClick(query.contains("天气") ? "notify_weather" : "hotnews");
                }
            }
            if (TextUtils.isEmpty(query)) {
                query = "";
            }
            LeControlCenter.getInstance().goUrlInNewWindow(LeSearchManager.getInstance().buildSearchUrl(query));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only a MAIN launch restores the previous session when the splash ends; other actions have
     * been routed by handleIntent already.
     */
    private void restoreOnMainIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && Intent.ACTION_MAIN.equals(action)) {
                restoreLastSession();
            }
        }
    }

    /**
     * Tablets and large displays may rotate freely. On KitKat and later the status bar turns
     * translucent, and full screen is cleared here only off the first-run path; otherwise event
     * 4001 clears it once the splash ends.
     */
    private void applyDisplayFlags() {
        boolean isTablet = DeviceUtils.isTablet(getApplicationContext());
        boolean isLargeDisplay = DeviceUtils.isLargeDisplay();
        if (isTablet || isLargeDisplay) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (StatusBarHelper.isKitKatOrLater()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!firstRun) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void showDownloads() {
        LeDownloadManager.getInstance().showDownloadView();
    }

    /**
     * Opens a new home window, switches the home view to state 2 and opens the news detail from
     * the id, url and type extras. The first call after onCreate waits 1000 ms on the UI thread,
     * while later calls act at once. If no home window could be opened nothing is shown, but the
     * delay flag is still used up.
     */
    private void handleViewDetailIntent(Intent intent) {
        if (LeControlCenter.getInstance().openNewHomeWindow() != null) {
            final Bundle bundle = intent.getExtras();
            final int id = bundle.getInt("id");
            final String url = bundle.getString("url");
            final String type = bundle.getString("type");
            if (pendingViewDetail) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        HomeViewControl.ViewControl homeViewControlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
                        NewsListControl.NewsListListener newsListViewControlInterface = LeHomeManager.getInstance()
                                .getNewsListViewControlInterface();
                        if (homeViewControlInterface != null) {
                            homeViewControlInterface.setViewState(2);
                        }
                        if (newsListViewControlInterface != null) {
                            newsListViewControlInterface.openNewsDetail(url, id, type, 400, null);
                        }
                    }
                }, 1000);
            } else {
                HomeViewControl.ViewControl homeViewControlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
                NewsListControl.NewsListListener newsListViewControlInterface = LeHomeManager.getInstance()
                        .getNewsListViewControlInterface();
                if (homeViewControlInterface != null) {
                    homeViewControlInterface.setViewState(2);
                }
                if (newsListViewControlInterface != null) {
                    newsListViewControlInterface.openNewsDetail(url, id, type, 400, null);
                }
            }
        }
        pendingViewDetail = false;
    }

    /**
     * Fetches hot-search data and stores the raw body even when it is empty. When it parses and
     * the first group has entries, one entry is picked uniformly and stored as the recommendation.
     * For example, a first group of 5 entries gives nextInt(5), one of indices 0 to 4. Failures
     * and header callbacks do nothing, so the stored values from earlier runs stay.
     */
    private void loadHotSearch() {
        HotSearchPacketHandler packetHandler = new HotSearchPacketHandler();
        packetHandler.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] rawData) {
                String content = new String(rawData);
                if (hotSearchDataPref != null) hotSearchDataPref.setValue((Object) content);
                if (!TextUtils.isEmpty(content)) {
                    LeHotNewInfo newList = JsonParser.parse(LeHotNewInfo.class, content);
                    if (newList != null && newList.data != null && newList.data.size() > 0) {
                        if (newList.data.get(0).list != null && newList.data.get(0).list.size() > 0) {
                            List<LeHotNewsBean> list = newList.data.get(0).list;
                            Random r = new Random();
                            int n = list.size();
                            int result = r.nextInt(n);
                            JsonSerializer gson = new JsonSerializer();
                            String recommendStr = gson.toJson(list.get(result));
                            if (hotSearchRecommendPref != null) hotSearchRecommendPref.setValue((Object) recommendStr);
                        }
                    }
                }
            }

            @Override
            public void onRequestFail() {

            }
        });
        packetHandler.request(null, false, null);
    }

    /**
     * Implemented by code that must see every touch on the activity; it is registered through
     * addTouchListener and cannot consume the event.
     */
    public static interface TouchEventListener {
        public void handleTouch(MotionEvent event);
    }
}
