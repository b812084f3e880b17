/*
 * Hosts a pooled LeWebView that shows one news article, painting a loading label over it until the
 * page renders, then injecting the article JSON through a page-side setData call once loading
 * finishes. Page scripts call back through the shared LeJsCallbacker bridge, where numeric event
 * ids route to sharing, comment editing, opening another article, reloading, and pushing user info
 * or a login token into the page. Reading time builds up across activity pause and start events
 * and link navigation. It is reported as a "stay" statistic plus a detail-link ping when the view
 * is destroyed. Callers set the tracking fields, call loadNews, may call setJsonData at any point,
 * and must call destroy so the web view goes back to the pool.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.ExternalUrlHandler;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.ExploreSelectionMenu;
import com.lenovo.browser.explornic.ScreenshotHelper;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.left.newslist.model.NewsRequestParams;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.VideoUtils;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.implementation.mercury.AndroidView;
import com.lenovo.webkit.video.MeVideoManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewsListControl;
import unnamed.PlayedUrlTracker;
import unnamed.VideoModuleTracker;

public class NewsDetailView extends BaseContainer {
    private LeWebView webView;
    private NewsDetailWebClient webClient;
    /**
     * Stays false until load progress reaches 80, a page finishes or an error page is requested;
     * while false, dispatchDraw covers the web view with the loading label.
     */
    private boolean pageRendered;
    /**
     * initialUrl is set by loadNews; currentUrl follows navigation. Together they decide token
     * delivery and which time intervals count as reading time.
     */
    private String initialUrl;
    private String currentUrl;
    private String loadingText;
    private int backgroundColor;
    private boolean fullscreen = false;
    private CustomShowListener customShowListener;
    /**
     * Keeps the last JSON passed to setJsonData, so onPageFinish can inject it when the data
     * arrived before the page finished loading.
     */
    private String pendingJsonData;
    /**
     * pageLoaded and dataInjected together gate setData, so the article data is injected at most
     * once per completed load.
     */
    private boolean pageLoaded;
    private NewsDetailListener detailListener;
    private boolean dataInjected;
    private boolean darkBackground;
    private LeLeftScreenNewsContentPageFragment.PageBottomViewListener bottomViewListener;

    // 99: news detail activity paused, 98: news detail activity started
    private LeEventCenter.EventListener eventObserver = new LeEventCenter.EventListener() {
        @Override
        public void onEventRecieved(int id, Object event) {
            switch (id) {
                case 99:
                    if(webView != null){
                        LeWebView.onActivityPause(null);
                    }
                    // A zero start time means no interval is open, for example after two pauses in
                    // a row, so nothing is added.
                    if(mPageStartTime > 0){
                        mProcessTime += (System.currentTimeMillis() - mPageStartTime);
                    }
                    mPageStartTime = 0;
                    break;
                case 98:
                    mPageStartTime = System.currentTimeMillis();
                    if(webView != null){
                        LeWebView.onActivityStart(null, webView);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * startTime is the wall-clock time at construction and goes into the detail link.
     * mPageStartTime is the start of the current counted interval, or 0 when the clock is stopped.
     * mProcessTime holds the milliseconds of intervals already closed.
     */
    private long startTime = 0;
    private long mPageStartTime = 0;
    private long mProcessTime = 0;
    private String mCategory = "";
    private String mType = "";
    private String mAdType = "";
    private String mDetailLink = "";
    private String mUrl;
    private String mId = "";

    public NewsDetailView(Context context, boolean darkBackground) {
        super(context);
        // Needed so that dispatchDraw runs and can paint the loading label over the child web
        // view.
        setWillNotDraw(false);
        // Comments start enabled only for the light background; page event 124 can change this
        // later.
        this.commentsEnabled = !darkBackground;
        this.darkBackground = darkBackground;
        initLoadingText();
        // The web view must exist before registerEvents, because the pause and start handlers call
        // into it.
        initWebView();
        registerEvents();
        applyTheme();
        // The clock starts at construction, so time before the page loads also counts toward the
        // stay duration.
        startTime = System.currentTimeMillis();
        mPageStartTime = startTime;
    }

    /**
     * Fills the placeholders in mDetailLink and fires the result through PlayedUrlTracker. Each
     * substitution builds on the previous result. For example,
     * "x?s=_START_TIME_&d=_DURATION_TIME_&p=_PLAYED_TIME_" with startTime 1000 and duration 5000
     * becomes "x?s=1000&d=5000&p=-1". An empty link sends nothing.
     */
    private void sendDetailLink(long duration) {
        if (TextUtils.isEmpty(mDetailLink))
            return;
        String url = mDetailLink;

        int index = mDetailLink.indexOf("_START_TIME_");
        if (index > 0) {
            url = mDetailLink.replaceAll("_START_TIME_", String.valueOf(startTime));
        }

        index = mDetailLink.indexOf("_DURATION_TIME_");
        if (index > 0) {
            url = url.replace("_DURATION_TIME_", String.valueOf(duration));
        }

        index = mDetailLink.indexOf("_PLAYED_TIME_");
        if (index > 0) {
            url = url.replace("_PLAYED_TIME_", String.valueOf(-1));
        }
        Log.i("NewTes", "detail link:" + url);

        new PlayedUrlTracker(url, null).execute();
    }

    /**
     * Public, and written directly by the page through event 124 as well as by
     * resetCommentsEnabled.
     */
    public boolean commentsEnabled;

    /**
     * Expects JSON with title, url and type; if any key is missing, nothing is shared. The type
     * selects the target, and an unrecognised type falls back to the generic share, which is given
     * the web view.
     */
    private void share2(String json){
        // The channel check comes before parsing, so on share-disabled channels page requests are
        // ignored entirely.
        if(ChannelUtils.isShareDisabled()){
            return;
        }
        Log.d("devuser", "shareNews" + json);
        try {
            JSONObject shareInfo = new JSONObject(json);
            if(!shareInfo.has("title") || !shareInfo.has("url") || !shareInfo.has("type")){
                return ;
            }

            String title = shareInfo.getString("title");
            String url = shareInfo.getString("url");
            String type = shareInfo.getString("type");

            switch (type){
                case "wechat_moments":
                    // Each WeChat and QQ share registers with its SDK right before sharing, so no
                    // separate setup call is needed.
                    LeShareManager.getInstance().registerToWeChat();
                    // 1: WeChat timeline scene
                    LeShareManager.getInstance().shareWebpageToWeChat(title, url, null, 1);
                    break;
                case "wechat_friends":
                    LeShareManager.getInstance().registerToWeChat();
                    // 0: WeChat session scene
                    LeShareManager.getInstance().shareWebpageToWeChat(title, url, null, 0);
                    break;
                case "QQ": {
                    LeShareManager.getInstance().registerToTencent();
                    LeShareManager.getInstance().shareToQQ(title, url, null);
                }
                break;
                case "weibo":
                    LeShareManager.getInstance().shareToWeiBo(title, url);
                    break;
                default:
                    LeShareManager.getInstance().share(title, url, webView);
                    break;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Requires url, id and type. The id arrives as a string and is parsed to int, so "12" works,
     * while "abc" throws NumberFormatException, which is caught and the request dropped. If the
     * news list control is absent, nothing opens.
     */
    private void openNews(String json){
        Log.d("devuser", "openNews "+json);
        try {
            JSONObject o = new JSONObject(json);
            if(!o.has("url") || !o.has("id") || !o.has("type")){
                return;
            }

            String url = o.getString("url");
            int id = Integer.valueOf(o.getString("id"));
            String type = o.getString("type");
            NewsListControl.NewsListListener control = LeHomeManager.getInstance().getNewsListViewControlInterface();
            if (control != null) {
                control.openNewsDetail(url, id,
                        type, 0, null);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * userName and commentId are read only when both are present; otherwise the comment editor is
     * opened with null for both.
     */
    private void showComment(String json){
        Log.d("devuser", "comment "+json);
        try {
            JSONObject o = new JSONObject(json);
            String userName = null;
            Integer id = null;
            if(o.has("userName") && o.has("commentId")) {
                userName = o.getString("userName");
                id = Integer.valueOf(o.getString("commentId"));
            }
            LeLeftScreenNewsDetailManager.getInstance().showEditCommentView(userName, id);
        }catch (JSONException | NumberFormatException e){
            e.printStackTrace();
        }
    }

    private void initLoadingText() {
        loadingText = getContext().getResources().getString(R.string.common_loading_text);
    }

    private void initWebView() {
        // The view is borrowed from LeWebViewPool, which is why release hands it back instead of
        // destroying it.
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTag("explore_view");
        final int TEST_TOP_CONTROL_HEIGHT = 0;
        webView.setTopControlHeight(TEST_TOP_CONTROL_HEIGHT);
        webClient = new NewsDetailWebClient(webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setListener(webClient);
        // Exposes the shared LeJsCallbacker to page scripts under the name "greentea".
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View realView = webView.getRealWebview();
            // Only available from API 23 on. Example: with a screen height of 2000, the threshold
            // is 3000; a view 1800 tall at scrollY 1200 reaches 3000 and shows the bottom view,
            // while at scrollY 1100 it hides it. Every scroll event calls one of the two.
            realView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    int h = (int)(ViewUtils.getScreenHeight(getContext()) * 1.5f);
                    if(realView.getHeight() + scrollY >= h){
                        if(bottomViewListener != null) {
                            bottomViewListener.showBottomView();
                        }
                    }else {
                        if(bottomViewListener != null) {
                            bottomViewListener.hideBottomView();
                        }
                    }
                }
            });
        }

        LeWebView realWebview =  webView;
        // Reaches the underlying Android web view through the cast to AndroidView to change
        // settings that LeWebView does not expose; on API 21+ mixed content is allowed and video
        // autoplay is forced.
        Object nativeWebView = realWebview.asIWebView().asUIComponent().getAndroidView(getContext());
        AndroidView nativeAndroidWebView = (AndroidView)nativeWebView;
        if (android.os.Build.VERSION.SDK_INT >= 21)
        {
            com.melsaro.webkit.WebSettings nativeWebSettings = nativeAndroidWebView.getWebView().getSettings();
            nativeWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            nativeWebSettings.setEnableVideoForceAutoPlay(true);
        }

        // Web page event ids dispatched by the JS bridge
        LeJsCallbacker.WebpageEventListener jsEventListener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int id, String event) {
                switch (id) {
                    case 124:
                        NewsDetailView.this.commentsEnabled = "true".equals(event);
                        break;
                    case 6:
                        reload();
                        break;
                    case 128:
                        share2(event);
                        break;
                    case 133:
                        showComment(event);
                        break;
                    case 126:
                        setCommentCount(event);
                        break;
                    case 129:
                        sendUserInfo();
                        break;
                    case 127:
                        sendUserToken();
                        break;
                    case 130:
                        openNews(event);
                        break;
                    case 110:
                        ChannelUtils.openLink(getContext(), event);
                    default:
                        break;
                }
                return "";
            }
        };

        // Registration is on the process-wide LeJsCallbacker singleton, keyed by event id.
        LeJsCallbacker.getInstance().register(110, jsEventListener);
        LeJsCallbacker.getInstance().register(125, jsEventListener);
        LeJsCallbacker.getInstance().register(124, jsEventListener);
        LeJsCallbacker.getInstance().register(27, jsEventListener);
        LeJsCallbacker.getInstance().register(6, jsEventListener);
        LeJsCallbacker.getInstance().register(126, jsEventListener);
        LeJsCallbacker.getInstance().register(128, jsEventListener);
        LeJsCallbacker.getInstance().register(129, jsEventListener);
        LeJsCallbacker.getInstance().register(130, jsEventListener);
        LeJsCallbacker.getInstance().register(133, jsEventListener);
        LeJsCallbacker.getInstance().register(127, jsEventListener);
        // A web view is hidden at first on a dark background; its content is still loaded.
        addView(webView);
        webView.setVisibility(darkBackground ? INVISIBLE : VISIBLE);
    }

    /**
     * A uid of -1 is reported as 1, so the result is "uid=1"; any other uid, such as 42, gives
     * "uid=42".
     */
    private String getUniqueId(){
        int uid = DeviceUtils.getUid();
        return "uid=" + (uid == -1? 1 : uid);
    }

    /**
     * If VideoModuleTracker.pendingDetail is set, the flag is consumed and nothing is reported.
     * Otherwise the duration is the closed intervals plus the open one. Example: mProcessTime 4000
     * with the clock started 2000 ms ago gives 6000. The clocks are then zeroed, so a later call
     * starts from zero.
     */
    private void trackStay(){
        if(VideoModuleTracker.pendingDetail) {
            VideoModuleTracker.pendingDetail = false;
        }else{
            ParamMap paramMap = new ParamMap();
            long tempProcess = 0;
            if(mPageStartTime > 0){
                tempProcess = (System.currentTimeMillis() - mPageStartTime);
            }

            long duration = 0;
            if(mProcessTime > 0) {
                Log.i("NewTest", "trackStay mProcessTime=" + mProcessTime + " tempProcess=" + tempProcess);
                duration = mProcessTime + tempProcess;
            }else{
                duration = tempProcess;
            }
            paramMap.put(1, "duration", String.valueOf(duration));
            paramMap.put(2, "category", mCategory);
            paramMap.put(4, "id", mId);
            paramMap.put(3, "type", mType);
            paramMap.put(5, "url", mUrl);

            String newsSource = LeSharedPrefManager.getFactory().createStore().readString(getContext(), "sp_news_source", "");
            // mAdType is reported only when it contains the literal marker; otherwise the stored
            // news source preference is sent, defaulting to an empty string.
            String adType = (!TextUtils.isEmpty(mAdType)) && mAdType.contains("广告") ? mAdType : newsSource;
            paramMap.putExtra("persver10", adType);

            LeStatisticsManager.trackEvent("news_detail", "stay", null, 0, paramMap);
            sendDetailLink(duration);
            startTime = 0;
            mProcessTime = 0;
            mPageStartTime = 0;
        }
    }

    private void registerEvents() {
        LeEventCenter.getInstance().registerObserver(eventObserver, 99);
        LeEventCenter.getInstance().registerObserver(eventObserver, 98);
    }

    /**
     * Builds "gtb.setUserInfo(<json>);" from the shared request parameters with an empty category
     * and runs it in the page.
     */
    private void sendUserInfo() {
        String json = NewsRequestParams.getInstance().toJsonWithCategory("");
        String funcName = "gtb.setUserInfo";
        String url = funcName + "(" + json + ");";
        LeJsInvoker.injectJsContent(webView, url, false);
        Log.d("devuser", "sendUserInfo "+json);
    }

    private boolean isOnInitialHost() {
        if (initialUrl == null || currentUrl == null) return false;
        String initialHost = Uri.parse(initialUrl).getHost();
        return initialHost != null && initialHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

    private void sendUserToken() {
        // The token is pushed only while the page is on the host of the article that loadNews
        // opened, so pages reached by navigation never receive it.
        if (!isOnInitialHost()) {
            return;
        }
        try {
            JSONObject user = new JSONObject();
            String token = LeUserCenterManager.getInstance().getUserInfoToken();
            // Without a login token, the device IMEI is sent instead with type "imei", as an empty
            // string when unavailable.
            if(token == null){
                token = DeviceUtils.getImei();
                user.put("type", "imei");
                user.put("imei", (token == null? "" : token));
            }else{
                user.put("type", "token");
                user.put("token", token);
            }
            String funcName = "gtb.setUser";
            String url = funcName + "(" + user.toString() + ");";
            LeJsInvoker.injectJsContent(webView, url, false);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        backgroundColor = LeTheme.getColor("LeftScreenNewsDetailsView_BackgroundColor");
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Unregisters first, so pause and start events no longer touch the web view. trackStay runs
     * before recycling because it reads the timing fields. Clearing webView turns reload and the
     * event handlers into no-ops.
     */
    private void release(){
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 99);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 98);
        if (webView != null) {
            trackStay();
            webView.stopLoading();
            LeWebViewPool.getInstance().recycleWebView(webView);
            webView = null;
        }
    }

    private void setCommentCount(String json){
        LeLeftScreenNewsDetailManager.getInstance().setCommentCount(json);
    }
    /**
     * Synchronized, and a no-op until the page has loaded or once data was already injected; it
     * calls the page's global setData with the raw JSON.
     */
    private synchronized void setData(String jsonData) {
        if (!pageLoaded || dataInjected) return;
        dataInjected = true;

        String funcName = "setData";
        String url = funcName + "(" + jsonData + ");";
        LeJsInvoker.injectJsContent(webView, url, false);
    }

    /**
     * Clearing the flags brings back the loading label and lets pending JSON be injected again
     * when the reload finishes.
     */
    public void reload() {
        if (webView == null) return;
        dataInjected = false;
        pageRendered = pageLoaded = false;
        webView.reload();
    }

    /**
     * An empty URL is ignored. Flags are reset so the new page shows the loading label and accepts
     * fresh data. The snapshot callback enables the comment button once the snapshot is ready.
     */
    public void loadNews(String newsUrl, String id) {
        if (TextUtils.isEmpty(newsUrl)) return;
        pageRendered = pageLoaded = dataInjected = false;
        mId = id;
        webView.loadUrl(newsUrl);
        initialUrl = newsUrl;
        currentUrl = initialUrl;
        ScreenshotHelper.requestSnapshot(webView, new ScreenshotHelper.SnapshotCallback() {
            @Override
            public void onReady() {
                LeLeftScreenNewsDetailManager.getInstance().enableCommentButton();
            }
        });
    }

    public boolean isCommentsEnabled(){
        return commentsEnabled;
    }

    /**
     * Restores the constructor default, which overrides whatever page event 124 set.
     */
    public void resetCommentsEnabled(){
        this.commentsEnabled = !darkBackground;
    }

    public void destroy() {
        release();
    }

    /**
     * Children draw first. Until the page renders, a full background fill and the loading text are
     * drawn on top, hiding the web view. The text is centred on the web view's measured size.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(pageRendered) return;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(LeThemeOldApi.getSubTextColor());
        textPaint.setTextSize(ThemeDimens.getTextSize());

        int x = LeTextUtil.getCenteredTextX(webView.getMeasuredWidth(), textPaint, loadingText);
        int y = LeTextUtil.getTextBaseline(webView.getMeasuredHeight(), textPaint);

        canvas.drawColor(darkBackground ? 0xff212121 : backgroundColor);
        canvas.drawText(loadingText, x, y, textPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent on every event not to intercept, so the web view receives all gestures
        // inside this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public LeWebView getWebView() {
        return webView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The web view sits at the origin and takes the full size that onMeasure gave it.
        ViewUtils.layoutAt(webView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measureView(webView, width, height);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public static interface CustomShowListener {
        public void onFullscreenChanged(boolean fullscreen);
    }

    public void setUrl(String url){
        mUrl = url;
    }

    public void setCategory(String category){
        mCategory = category;
    }

    public void setType(String type){
        mType = type;
    }

    public void setDetailLink(String detailLink){
        mDetailLink = detailLink;
    }

    public void setAdType(String adType){
        mAdType = adType;
    }

    /**
     * Receives the web view callbacks and updates the outer view's flags and timing fields
     * directly.
     */
    class NewsDetailWebClient extends ExploreSelectionMenu {
        private long lastDownloadTime;
        String pendingUrl = null;
        private String downloadTag = "";

        NewsDetailWebClient(LeWebView leWebView) {
            super(leWebView);
        }

        boolean handleJsPrompt(LeWebView webView, String message, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(webView, message, result);
        }

        @Override
        public void onReceivedTitle(LeWebView webView, String result) {
        }

        @Override
        public boolean onJsPrompt(LeWebView webView, String url, String message, String defaultValue, LeJsPromptResult result) {
            LeJsCallbacker.WebpageEvent.parse(message);
            if(!handleJsPrompt(webView, message, result)){
                result.cancel();
            }
            return true;
        }

        @Override
        public void onDidFirstPaint(LeWebView webView) {

        }

        /**
         * Clears the loading label so the error state can show, and logs the error code; it
         * returns null.
         */
        @Override
        public View onGetErrorPage(Context context, int errorCode) {
            if (!pageRendered) {
                pageRendered = true;
                NewsDetailView.this.postInvalidate();
            }
            LeStatisticsManager.trackEvent("rss_error", "error", null, errorCode);
            return null;
        }

        @Override
        public void onPageFinish(LeWebView view, String url) {
            // A finished load while data is pending and already injected clears the flag, so the
            // data is injected again into this page.
            if (pendingJsonData != null && dataInjected) {
                dataInjected = false;
            }

            // javascript: URLs are skipped. about:blank ends the loading label but does not count
            // as loaded, so data waits for a real page.
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                if (!pageRendered) {
                    pageRendered = true;
                    NewsDetailView.this.postInvalidate();
                }

                if (url.startsWith("about:blank")) {
                    return;
                }

                pageLoaded = true;
                if (!dataInjected && pendingJsonData != null) NewsDetailView.this.setData(pendingJsonData);
            }
            if(initialUrl != null && url != null && url.contains(initialUrl)){
                mPageStartTime = System.currentTimeMillis();
                currentUrl = url;
                Log.i("NewTest", "reset First page");
            }
            if(detailListener != null){
                detailListener.onPageLoaded(view, url);
            }
        }

        @Override
        public void onProgressChange(LeWebView view, int newProgress) {
            // At 80% progress the label is removed early rather than waiting for the finish
            // callback.
            if(newProgress >= 80 && !pageRendered){
                pageRendered = true;
                NewsDetailView.this.invalidate();
            }
        }

        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> hook) {
            fullscreen = true;
            VideoUtils.lockLandscape(LeMainActivity.currentActivity);
            MeVideoManager.getInstance().onShowCustomView();
            LeControlCenter.getInstance().hideStatusBar();
            if (customShowListener != null) {
                customShowListener.onFullscreenChanged(true);
            }
            NewsDetailView.this.setSystemUiVisibility(true);
            return true;
        }

        @Override
        public void onHideCustomView() {
            fullscreen = false;
            LeVideoManager.getInstance().exitFullscreenVideoPlayer();
            VideoUtils.restoreOrientation(LeMainActivity.currentActivity);
            MeVideoManager.getInstance().onHideCustomView();
            LeControlCenter.getInstance().showStatusBar();
            if (customShowListener != null) {
                customShowListener.onFullscreenChanged(false);
            }
            NewsDetailView.this.setSystemUiVisibility(false);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            String testUrl = StringHelper.normalizeUrl(url);
            long currentTime = System.currentTimeMillis();
            if (!LeLeftScreenNewsDetailManager.getInstance().shouldDownload(NewsDetailView.this.getContext(), downloadTag, url, lastDownloadTime, currentTime)) {
                return;
            }

            lastDownloadTime = currentTime;

            LeLeftScreenNewsDetailManager.getInstance().onDownloadStart(testUrl, userAgent, contentDisposition, mimetype, contentLength);
        }

        @Override
        public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
            boolean isAdModel = LeLeftScreenNewsDetailManager.getInstance().isAdModel(null);
            if(currentUrl != null && currentUrl.contains(initialUrl)){
                if(mPageStartTime > 0) {
                    mProcessTime += (System.currentTimeMillis() - mPageStartTime);
                    Log.i("NewTest", "calc the first page time:" + mProcessTime);
                }
            }

            currentUrl = url;
            mPageStartTime = 0;
            if (initialUrl.equals(url) || isAdModel) {
               if(isAdModel){
                   boolean hooked = false;
                   if (!TextUtils.isEmpty(url) && url.startsWith("hap://")) {
                       Log.i("NewTest", "NewsDetail check ad deeplink not do:");
                       return true;
                   }else {
                       hooked = ExternalUrlHandler.handleUrl(NewsDetailView.this.getContext(), view, url);
                   }

                   if (!hooked) {
                       return super.shouldOverrideUrlLoading(view, url);
                   }else{
                       Log.i("NewTest", "NewsDetail check ad deeplink to do:");
                       return true;
                   }
               }else {
                   return super.shouldOverrideUrlLoading(view, url);
               }
            }else {
                // Any other link is taken over: http and https are loaded in this same web view,
                // other schemes are dropped, and true is always returned.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    NewsDetailView.this.webView.loadUrl(url);
                }else {
                    Log.i("NewTest", "NewsDetail check deeplink not deal with:");
                }
                return true;
            }
        }
    }

    /**
     * Null is ignored. Data is stored first, so if the page has not loaded yet onPageFinish
     * injects it; otherwise injection is posted to the UI thread.
     */
    public void setJsonData(final String jsonData) {
        if (jsonData == null) return;
        pendingJsonData = jsonData;
        if (!pageLoaded) return;
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                NewsDetailView.this.setData(jsonData);
            }
        });
    }

    public static interface NewsDetailListener {
        public void onPageLoaded(LeWebView webView, String url);
    }

    public void setNewsDetailListener(NewsDetailListener listener) {
        detailListener = listener;
    }

    /**
     * Works on the current main activity's window and only on API 19+. Entering sets five flags,
     * while leaving clears three, so IMMERSIVE_STICKY and LAYOUT_FULLSCREEN stay set.
     */
    public void setSystemUiVisibility(boolean impersive){
        final Window window = LeMainActivity.currentActivity.getWindow();
        final View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= 19) {
            int oldUi = decorView.getSystemUiVisibility();
            int newUi = oldUi;
            if (impersive) {
                newUi |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                newUi |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                newUi |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newUi |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                newUi |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                newUi &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newUi &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                newUi &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            decorView.setSystemUiVisibility(newUi);
        }else{
            return;
        }
    }

    public void setCustomShowListener(CustomShowListener listener) {
        customShowListener = listener;
    }

    public void setBottomViewListener(LeLeftScreenNewsContentPageFragment.PageBottomViewListener bottomViewListener) {
        this.bottomViewListener = bottomViewListener;
    }
}
