/*
 * Shows a hot-search screen with two states: a fragment listing trending keywords, and a detail
 * pane whose embedded web view loads a search for the keyword the user picks. Picking a keyword
 * hides the list and shows the detail pane. The system back key, the toolbar back button and the
 * home button lead back to the list. The web view is started and stopped with
 * onActivityStart/onActivityStop as the activity resumes and pauses and as the detail pane is
 * shown and hidden. The time between onResume and onPause is reported as stay time. onCreate must
 * run initHotSearchFragment before checkOrientation, because the margin code reads the rootLayout
 * that it finds.
 */
package com.lenovo.browser.titlebar.hotSearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.ExploreSelectionMenu;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.titlebar.TitlebarProgressBar;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;

import unnamed.HotNewsManager;

public class LeHotSearchActivity extends FragmentActivity implements View.OnClickListener {

    private HotSearchWebListener webListener;
    private FrameLayout hotSearchContainer;
    private LeWebView webView;
    private FrameLayout webContainer;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView homeButton;
    private TitlebarProgressBar progressBar;
    private LinearLayout rootLayout;
    private RelativeLayout detailContainer;
    private RelativeLayout bottomBar;
    /**
     * Static reference set in onCreate; it is cleared only on the back-key path that finishes the
     * activity.
     */
    public static LeHotSearchActivity instance;
    private LeHotSearchFrg hotSearchFragment;
    /**
     * Language recorded at creation; onConfigurationChanged compares against it to detect a locale
     * switch.
     */
    private String language = "";
    /**
     * Elapsed-realtime stamp taken in onResume; zero means no pending measurement, so stay time is
     * reported once per resume.
     */
    private long pageStartTime;

    @SuppressLint("SourceLockedOrientationActivity")
    private void checkOrientation() {
        applyThemeStyle();
        if (!DeviceUtils.isLargeScreen(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        int margin = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ViewUtils.getScreenWidth(this) / 4 : 0;
        setContentMargin(margin);
    }

    private void setContentMargin(int margin) {
        // The cast requires the root layout's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        rootLayout.setLayoutParams(params);
    }

    /**
     * Any exception from startActivity is swallowed, so the caller never sees a failure to launch.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, LeHotSearchActivity.class);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void registerJsCallback(LeWebView webView) {
        // The JS interface is added only when LeExploreManager allows it, but the event listener
        // below is registered either way.
        if (LeExploreManager.couldInjectJsInterfaceSafely()) {
            webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        }
        // Reload the page when the web page reports event 6
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int event, String data) {
                // Reloads the web view passed into registerJsCallback, not the activity's field.
                if (event == 6 && webView != null) {
                    webView.reload();
                }
                return "";
            }
        };

        // Registers on the shared LeJsCallbacker singleton under event id 6.
        LeJsCallbacker.getInstance().register(6, listener);
    }

    private void applyThemeStyle() {
        StatusBarHelper.updateStatusBarColor(this, LeThemeOldApi.getTitlebarBg());
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, the status bar is black in night theme and white otherwise.
            window.setStatusBarColor(Color.parseColor(LeThemeManager.getInstance().isNightTheme() ? "#000000" : "#ffffff"));
        }
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        // Above API 26, the navigation bar colour follows the theme. Night theme clears the
        // light-navigation-bar flag so that the bar's icons are drawn light on the near-black
        // background.
        if (Build.VERSION.SDK_INT > 26) {
            int color;
            if (LeThemeManager.getInstance().isNightTheme()) {
                color = Color.rgb(11, 12, 16);
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                color = Color.rgb(255, 255, 255);
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.setNavigationBarColor(color);
        }
        // The flags are written back on every API level; below 27 the value is unchanged.
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    private void initHotSearchFragment() {
        rootLayout = findViewById(R.id.ll_hot_search_root);
        hotSearchContainer = findViewById(R.id.fl_hot_search);
        // The listener is copied into each page fragment only when data is parsed, so it must be
        // set before the load completes.
        hotSearchFragment = LeHotSearchFrg.newInstance(this, R.id.fl_hot_search);
        hotSearchFragment.setListener(new OnKeywordSelectedListener() {
            @Override
            public void onKeywordSelected(String keyword) {
                if (detailContainer == null || hotSearchContainer == null) {
                    return;
                }
                detailContainer.setVisibility(View.VISIBLE);
                hotSearchContainer.setVisibility(View.GONE);

                if (webView != null) {
                    // The web view was stopped while hidden, so it is restarted before loading.
                    LeWebView.onActivityStart(null, webView);
                    String searchUrl = LeSearchManager.getInstance().buildSearchUrl(keyword);
                    webView.loadUrl(searchUrl);
                    // After 800 ms the history is cleared, which leaves the search page as the
                    // first entry. The back button then finds canGoBack false and returns to the
                    // list instead of an earlier keyword's page.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.clearHistory();
                            }
                        }
                    }, 800);
                }
            }
        });
    }

    private void initViews() {
        detailContainer = findViewById(R.id.fl_hot_detail);
        // Starts hidden so the keyword list is what the user sees first.
        detailContainer.setVisibility(View.GONE);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        forwardButton = findViewById(R.id.iv_forward);
        forwardButton.setOnClickListener(this);
        homeButton = findViewById(R.id.iv_home);
        homeButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.rl_bottom_bar);

        webContainer = findViewById(R.id.fl_hot_search_parent);
        // The progress bar is added after the web view, so the FrameLayout draws it on top.
        progressBar = new TitlebarProgressBar(this);
        progressBar.setVisibility(View.GONE);
        webView = new LeWebView(this);
        registerJsCallback(webView);
        webView.setTag("explore_view");
        webView.setTopControlHeight(0);
        // Handles URL filtering, JS prompts, the progress bar and the forward-button state for
        // this web view.
        webListener = new HotSearchWebListener(webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setListener(webListener);

        // Clears any children from the layout before the web view and progress bar are added.
        webContainer.removeAllViews();
        webContainer.addView(webView);
        webContainer.addView(progressBar);

        if (LeThemeManager.getInstance().isDarkTheme()) {
            bottomBar.setBackgroundResource(R.color.night_content);
        } else {
            bottomBar.setBackgroundResource(R.color.ad_filter_list_header);
        }
    }

    public interface OnKeywordSelectedListener {
        void onKeywordSelected(String keyword);
    }

    @Override
    public void onBackPressed() {
        // When the list is already showing, or the views are missing, back finishes the activity.
        // Otherwise it stops the web view and returns to the list.
        if (detailContainer == null || hotSearchContainer == null || detailContainer.getVisibility() != View.VISIBLE) {
            finish();
            instance = null;
            return;
        }
        detailContainer.setVisibility(View.GONE);
        if (webView != null) {
            LeWebView.onActivityStop(null, webView);
        }
        hotSearchContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Walks the web history first; only when there is none does it return to the list.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else if (detailContainer != null && hotSearchContainer != null) {
                    detailContainer.setVisibility(View.GONE);
                    if (webView != null) {
                        LeWebView.onActivityStop(null, webView);
                    }
                    hotSearchContainer.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_forward:
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
                break;

            case R.id.iv_home:
                // Home returns to the list no matter how much history the web view holds.
                if (detailContainer == null || hotSearchContainer == null) {
                    return;
                }
                detailContainer.setVisibility(View.GONE);
                if (webView != null) {
                    LeWebView.onActivityStop(null, webView);
                }
                hotSearchContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A language change finishes the activity. Otherwise the margin is recomputed with the
        // same quarter-width rule for the new orientation.
        if (!language.equals(newConfig.locale.getLanguage())) {
            language = newConfig.locale.getLanguage();
            finish();
        } else {
            int margin = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    ViewUtils.getScreenWidth(this) / 4 : 0;
            setContentMargin(margin);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hot_search);
        // Set before the init calls so that they, and callbacks they trigger, see the instance and
        // the current language.
        instance = this;
        language = getResources().getConfiguration().locale.getLanguage();
        // initViews creates the webView that the keyword listener loads into; checkOrientation
        // needs rootLayout from the line above.
        initHotSearchFragment();
        initViews();
        checkOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the fragment's onDestroy directly from the activity's teardown.
        if (hotSearchFragment != null) {
            hotSearchFragment.onDestroy();
        }
        if (webView != null) {
            // Teardown stops loading, removes the view from its parent, detaches it and releases
            // it. Nulling the field makes delayed callbacks, such as the history-clearing
            // runnable, skip their work.
            webView.stopLoading();
            ViewUtils.detachFromParent(webView);
            webView.dettach();
            webView.release();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageStartTime > 0) {
            // Passes the resume timestamp to HotNewsManager, then zeroes it so a second pause
            // reports nothing.
            HotNewsManager.trackStayTime(pageStartTime);
            pageStartTime = 0;
        }
        if (webView != null) {
            LeWebView.onActivityStop(null, webView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = SystemClock.elapsedRealtime();
        if (webView != null) {
            LeWebView.onActivityStart(null, webView);
        }
    }

    /**
     * Web-view callbacks for the detail pane: JS prompt routing, URL filtering, the progress bar
     * and the forward-button state. Error pages, titles, downloads and custom views are ignored.
     */
    class HotSearchWebListener extends ExploreSelectionMenu {
        HotSearchWebListener(LeWebView webView) {
            super(webView);
        }

        /**
         * True when LeJsCallbacker mapped the prompt message to a registered webpage event, such
         * as event 6 reloading the page.
         */
        boolean handleJsPrompt(LeWebView view, String message, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(view, message, result);
        }

        // Only http(s) URLs are loaded inside the view
        @Override
        public boolean shouldOverrideUrlLoading(LeWebView webView, String url) {
            // An empty URL is blocked: returning true keeps the view from loading it.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            // Any URL starting with "http", which includes https, loads in place; every other
            // scheme is blocked.
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }
            return true;
        }

        @Override
        public View onGetErrorPage(Context context, int errorType) {
            // Returning null supplies no custom error view.
            return null;
        }

        @Override
        public void onPageStarted(LeWebView webView, String url) {
            super.onPageStarted(webView, url);
            // Shown and reset to 0 at each page start; it is hidden again in onPageFinish.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onReceivedTitle(LeWebView webView, String title) {
        }

        @Override
        public void onPageFinish(LeWebView webView, String url) {
            progressBar.setVisibility(View.GONE);
            // After each load, the forward button's image and enabled state follow the activity's
            // web view history.
            if (LeHotSearchActivity.this.webView.canGoForward()) {
                forwardButton.setBackgroundResource(R.drawable.toolbar_forward);
                forwardButton.setEnabled(true);
            } else {
                forwardButton.setBackgroundResource(R.drawable.toolbar_forward_disabled);
                forwardButton.setEnabled(false);
            }
        }

        @Override
        public void onProgressChange(LeWebView webView, int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void onDownloadStart(String url, String contentDisposition, String mimetype, String sourceUrl, long contentLength) {
        }

        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result) {
            // Prompts that map to no event are cancelled. The method returns true in every case,
            // marking the prompt as consumed.
            if (!handleJsPrompt(view, message, result)) {
                result.cancel();
            }
            return true;
        }

        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> callback) {
            // Custom-view requests are reported as handled without showing anything.
            return true;
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onDidFirstPaint(LeWebView webview) {
        }
    }
}
