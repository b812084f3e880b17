/*
 * Hosts a pooled web view that shows one news detail page and draws a hint text over it until the
 * page first paints or fails. The nested bridge class receives the web view's callbacks and sets
 * the owner's pageRendered, pageFinished and dataInjected flags, which dispatchDraw and setData
 * read. News JSON given through setJsonData is held until a page finishes and is then injected
 * once per load as a setData script call. Script calls from the page arrive as numbered events on
 * one registered listener and are routed to share, open, comment, user, reload and dial handlers.
 * loadNews stores the news url that the navigation and host checks compare against, and destroy
 * returns the web view to the pool.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExplornicMainBridger;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsCallbacker.WebpageEventListener;
import com.lenovo.browser.explornic.LeJsCallbacker.WebpageEvent;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.LeWebViewHelper;
import com.lenovo.browser.explornic.LeWebViewHelper.LeWebViewHelperListener;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.left.LeNewsListViewControlContract.NewsListView;
import com.lenovo.browser.home.left.newslist.httptask.LeChannelProvider;
import com.lenovo.browser.home.left.newslist.model.LeAdUserInfo;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import org.json.JSONException;
import org.json.JSONObject;

public class LeLeftScreenNewsDetailsView extends LeView {
    /**
     * Taken from the shared pool in initWebView and handed back to it by scheduleRecycle.
     */
    LeWebView webView;
    private LeLeftScreenNewsWebBridgerAndChrome webBridge;
    private int backgroundColor;
    /**
     * While false, dispatchDraw paints the hint text over the page. Set by first paint, by an
     * error page, or by page finish when ModuleJudger reports useAndroid.
     */
    boolean pageRendered;
    /**
     * Gates setData: JSON is only injected after a non-blank page has finished loading.
     */
    boolean pageFinished;
    /**
     * Latest news JSON, kept so that onPageFinish can inject it when the page finishes after
     * setJsonData was called.
     */
    String jsonData;
    /**
     * Keeps setData to at most one injection per load. It is cleared by loadNews, reloadPage and
     * onPageFinish.
     */
    boolean dataInjected;
    private String hintText;
    /**
     * The plain news url passed to loadNews, without the appended query, used by the link and host
     * checks.
     */
    String url;
    NewsDetailListener detailListener;
    boolean standalone;
    /**
     * Starts as the opposite of standalone; page event 124 sets it true only when its parameter is
     * exactly "true".
     */
    public boolean interactive;

    public LeLeftScreenNewsDetailsView(Context context, boolean standalone) {
        super(context);
        // Clears the will-not-draw flag so this view takes part in drawing even without a
        // background.
        setWillNotDraw(false);
        // Outside standalone mode the view starts interactive and the web view is shown at once;
        // in standalone mode it stays hidden until first paint.
        interactive = !standalone;
        this.standalone = standalone;
        initHintText();
        initWebView();
        initTheme();
    }

    /**
     * Handles page event 128. The JSON must hold title, url and type, or nothing is shared. Calls
     * faster than isFastDoubleClick allows are dropped.
     */
    final void shareNews(String json) {
        if (ChannelUtils.isFastDoubleClick()) {
            return;
        }
        Log.d("zhaoyun", "shareNews" + json);
        try {

            JSONObject config = new JSONObject(json);
            if (config.has("title") && config.has("url") && config.has("type")) {
                final String title = config.getString("title");
                final String url = config.getString("url");
                final String type = config.getString("type");

                 // The snapshot is taken inside the callback passed to showScreenshot2 with true,
                 // and showScreenshot2 is then called with false before cropping and sharing.
                 LeWebViewHelper.showScreenshot2(webView, true, new SafeRunnable() {
           
            @Override
            public void runSafely() {
                Bitmap bitmap = LeBitmapUtil.getSnapBitmap(webView);
                LeWebViewHelper.showScreenshot2(webView, false, null);


                // crop a centered square from the snapshot
                if (bitmap != null) {
                    // Both sides take the shorter edge, so the crop is a square. For 1920x1080 it
                    // is 1080x1080 starting at x (1920-1080)/2 = 420, y 0. For 1080x1920 it starts
                    // at x 0 and keeps the top 1080 rows.
                    int w = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    int h = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    if(w > 0){
                        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w ) / 2, 0, w, h);
                    }
                }
                // The two wechat types differ only in the last argument, 0 or 1. The weibo case
                // passes just the url. Any unknown type goes to the generic share with the web
                // view.
                switch (type) {
                    case "wechat_friends":
                        LeShareManager.getInstance().registerToWeChat();
                        LeShareManager.getInstance().shareWebpageToWeChat(title, url, bitmap, 0);
                        break;

                    case "wechat_moments":
                        LeShareManager.getInstance().registerToWeChat();
                        LeShareManager.getInstance().shareWebpageToWeChat(title, url, bitmap, 1);
                        break;

                    case "weibo":
                        LeShareManager.getInstance().registerToWeibo();
                        LeShareManager.getInstance().shareToWeiBo(url);
                        break;

                    case "QQ":
                        LeShareManager.getInstance().registerToTencent();
                        LeShareManager.getInstance().shareToQQ(title, url, bitmap);
                        break;

                    default:
                        LeShareManager.getInstance().share(title, url, webView);
                }
            }

        });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles page event 130. It needs url, id and type. A non-numeric id throws
     * NumberFormatException, which is caught, so nothing opens. Nothing happens either when the
     * home manager has no news list interface.
     */
    final void openNews(String json) {
        Log.d("zhaoyun", "openNews " + json);
        try {

            JSONObject config = new JSONObject(json);
            if (config.has("url") && config.has("id") && config.has("type")) {
                String url = config.getString("url");
                int news_id = Integer.valueOf(config.getString("id"));
                String source = config.getString("type");

                NewsListView iNewsListViewInterface = LeHomeManager
                        .getInstance().getNewsListViewControlInterface();
                if(iNewsListViewInterface != null) {
                    iNewsListViewInterface.openNews(url, news_id, source,
                            0, null);
                }
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles page event 133. When userName and commentId are both present, the editor opens as a
     * reply, e.g. userName "a", commentId "7" gives reply_to "a", tid 7. Otherwise both are null
     * and the editor opens without a reply target.
     */
    final void showCommentEditor(String json) {
        Log.d("zhaoyun", "comment " + json);



        try {
            String reply_to = null;
            Integer tid = null;
            JSONObject obj = new JSONObject(json);
            if(obj.has("userName") && obj.has("commentId")){
                reply_to = obj.getString("userName");
                tid = Integer.valueOf(obj.getString("commentId"));
            }

            LeLeftScreenNewsDetailManager.getInstance().showEditCommentView(reply_to, tid);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initHintText() {
        hintText = getContext().getResources().getString(R.string.browser_left_newsdetails_hint);
    }

    private void initWebView() {
        // The pooled web view is tagged, given the Android user agent and this view's bridge, and
        // the callback object is exposed to page script under the name "greentea".
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTag("explore_view");
        webView.setTopControlHeight(0);

        webBridge = new LeLeftScreenNewsWebBridgerAndChrome(this, webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setListener(webBridge);
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        // One listener serves every registered event id. Ids with no case, such as 125 and 27,
        // fall to default and do nothing. The listener always returns an empty string to the page.
        WebpageEventListener listerner = new WebpageEventListener() {

            @Override
            public String onWebpageEvent(LeWebView view, int methodId, String param) {
                switch (methodId) {
                    case 129:
                        sendUserInfo();
                        break;

                    case 127:
                        sendUserToken();
                        break;

                    case 126:
                        setCommentCount(param);
                        break;

                    case 128:
                        shareNews(param);
                        break;

                    case 130:
                        openNews(param);
                        break;

                    case 133:
                        showCommentEditor(param);
                        break;

                    case 124:
                        interactive = "true".equals(param);
                        break;

                    case 6:
                        reloadPage();
                        break;

                    case 110:
                        ChannelUtils.dialPhone(getContext(), param);
                        break;

                    default:
                        break;
                }
                return "";
            }
        };
        // Each id must be registered here for its case in the switch above to be reached.
        LeJsCallbacker.getInstance().register(110, listerner);
        LeJsCallbacker.getInstance().register(125, listerner);
        LeJsCallbacker.getInstance().register(124,
                listerner);
        LeJsCallbacker.getInstance().register(27,
                listerner);
        LeJsCallbacker.getInstance().register(6, listerner);
        LeJsCallbacker.getInstance().register(126,
                listerner);
        LeJsCallbacker.getInstance().register(128,
                listerner);
        LeJsCallbacker.getInstance().register(129,
                listerner);
        LeJsCallbacker.getInstance().register(130,
                listerner);
        LeJsCallbacker.getInstance().register(133,
                listerner);
        LeJsCallbacker.getInstance().register(127,
                listerner);

        // Added before the visibility is set, so a standalone page is never shown before the
        // delayed reveal in onDidFirstPaint.
        addView(webView);

        if (standalone) {
            webView.setVisibility(INVISIBLE);
        } else {
            webView.setVisibility(VISIBLE);
        }

    }

    /**
     * Handles page event 129 by calling the page's gtb.setUserInfo with the request JSON built for
     * an empty argument.
     */
    final void sendUserInfo() {
        String json = LeAdUserInfo.getInstance().buildRequestJson("");
        LeJsInvoker.injectJsContent(webView, "gtb.setUserInfo(" + json + ");", false);
        Log.d("zhaoyun", "sendUserInfo " + json);
    }

    /**
     * Builds the uid query part. A device uid of -1 becomes "uid=1"; any other value, e.g. 42,
     * gives "uid=42".
     */
    private String getUniqueId() {
        int id = DeviceUtils.getUid();
        if (id == -1) {
            return "uid=1";
        }
        return "uid=" + id;

    }

    /**
     * True only when the current page's host equals the stored news url's host, ignoring case. It
     * is false if either url is null.
     */
    private boolean isOnNewsHost() {
        String pageUrl = webView == null ? null : webView.getCurrUrl();
        String newsHost = url == null ? null : Uri.parse(url).getHost();
        return pageUrl != null && newsHost != null && newsHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Handles page event 127. Pages on other hosts get nothing. With a login token the page
     * receives {"type":"token","token":...}. Without one it receives the IMEI, or an empty string
     * if that is null.
     */
    final void sendUserToken() {
        if (!isOnNewsHost()) {
            return;
        }
        JSONObject json = new JSONObject();
        String token = null;
        try {
            token = LeUserCenterManager.getInstance().getUserInfoToken();
            if (token == null) {
                String uid = DeviceUtils.getImei();
                json.put("type", "imei");
                json.put("imei", uid == null ? "" : uid);
            } else {
                json.put("type", "token");
                json.put("token", token);
            }
            LeJsInvoker.injectJsContent(webView, "gtb.setUser(" + json.toString() + ");", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-read on every theme change; the color is used as the hint background outside standalone
     * mode.
     */
    private void initTheme() {
        backgroundColor = LeTheme.getColor("LeftScreenNewsDetailsView_BackgroundColor");
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Forwards web view callbacks to the owning view and updates the owner's load flags, which the
     * owner's drawing and data injection read.
     */
    static class LeLeftScreenNewsWebBridgerAndChrome extends LeExplornicMainBridger {
        LeLeftScreenNewsWebBridgerAndChrome(LeLeftScreenNewsDetailsView view, LeWebView webView) {
            super(webView);
            this.owner = view;
        }

        String lastUrl = null;
        private long lastDownloadTime;
        final LeLeftScreenNewsDetailsView owner;

        /**
         * Lets the callback singleton map a prompt message to a registered page event; false means
         * no event matched.
         */
        boolean dispatchJsPrompt(LeWebView view, String message, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(view, message, result);
        }

        private String downloadTag = "";

        @Override
        public boolean onShowCustomView(View view, LeIHook cb) {
            // Custom views such as fullscreen video go to the current or legacy video manager,
            // depending on useMercury. Returning true marks the callback as handled.
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().showFullscreenVideoPlayer(view, cb);
            } else {
                LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, cb);
            }
            return true;
        }

        @Override
        public void onProgressChange(LeWebView view, int progress) {

        }

        @Override
        public void onDidFirstPaint(LeWebView view) {
            // In standalone mode the reveal and the removal of the hint wait 600 ms after first
            // paint. Otherwise both happen at once.
            if (owner.standalone) {
                owner.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (owner.webView != null) {
                            owner.webView.setVisibility(VISIBLE);
                        }
                        owner.pageRendered = true;
                        owner.invalidate();
                    }
                }, 600);
            } else {
                owner.pageRendered = true;
                owner.invalidate();
            }

        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            owner.postInvalidate();
        }

        /**
         * Marks the page rendered so the hint is no longer drawn, records the error code in
         * statistics, and returns no custom error view.
         */
        @Override
        public View onGetErrorPage(Context context, int errCode) {
            owner.pageRendered = true;
            owner.postInvalidate();
            LeStatisticsManager.trackEvent("rss_error", "error", null, errCode);
            return null;
        }

        @Override
        public void onPageFinish(LeWebView view, String url) {

            // Clears the injected flag on every page finish so the stored JSON can be injected
            // again below for the newly loaded page.
            if (owner.jsonData != null && owner.dataInjected) {
                owner.dataInjected = false;
            }

            if (ModuleJudger.getInstance().useAndroid()) {
                owner.pageRendered = true;
            }
            // Empty urls and javascript: urls skip everything up to the listener. about:blank
            // returns early, so it neither sets pageFinished nor reaches the listener.
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                owner.postInvalidate();
                if (url.startsWith("about:blank")) {
                    return;
                }
                owner.pageFinished = true;
                if (!owner.dataInjected && owner.jsonData != null) {
                    owner.setData(owner.jsonData);
                }
            }

            if (owner.detailListener != null) {
                owner.detailListener.onPageLoaded(view, url);
            }

        }

        /**
         * Outside ad mode, any url other than the stored news url opens in a new source detail
         * view, given the web view of the current feature target. Returning true keeps this view
         * on the news page. Same-url and ad-mode navigation go to the base bridger.
         */
        @Override
        public boolean shouldOverrideUrlLoading(LeWebView view, String url) {

            // links away from the loaded news page open in a separate source view
            if (!owner.url.equals(url)
                    && !LeLeftScreenNewsDetailManager.getInstance().isAdModel(null)) {
                LeWebView webView = LeWebViewHelper.findWebView(LeControlCenter.getInstance()
                        .getFeatureView().getCurrentTargetView());
                LeSourceDetailView dlg = new LeSourceDetailView(owner.getContext());
                dlg.loadPage(url, webView);

                return true;

            }

            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentdisposition,
                String mimetype, long contentLength) {
            // The manager decides with the previous and current times whether to download, and the
            // stored time only advances when it agrees.
            String fileName = StringHelper.getFileNameFromUrl(url);
            long downloadTime = System.currentTimeMillis();
            if (LeLeftScreenNewsDetailManager.getInstance().shouldDownload(owner.getContext(),
                    downloadTag, url, lastDownloadTime, downloadTime)) {
                lastDownloadTime = downloadTime;
                LeLeftScreenNewsDetailManager.getInstance().onDownloadStart(fileName, userAgent,
                        contentdisposition, mimetype, contentLength);
            }

        }

        /**
         * Always reports the prompt handled. When no page event matches the message, the prompt
         * result is cancelled.
         */
        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue,
                LeJsPromptResult result) {
            WebpageEvent.parse(message);
            if (!dispatchJsPrompt(view, message, result)) {
                result.cancel();
            }
            return true;
        }
    }

    /**
     * Posts to the main looper with no delay, so the recycle runs after the current message.
     * Loading is stopped before the web view goes back to the pool.
     */
    private void scheduleRecycle() {
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new SafeRunnable() {

            @Override
            public void runSafely() {
                if (webView != null) {
                    webView.stopLoading();
                    LeWebViewPool.getInstance().recycleWebView(webView);
                }
            }

        }, 0);
    }

    final void setCommentCount(final String data) {
        LeLeftScreenNewsDetailManager.getInstance().setCommentCount(data);
    }

    /**
     * Synchronized with its flag check so that calls from the page-finish callback and from posted
     * setJsonData runnables inject at most once until the flag is cleared.
     */
    final synchronized void setData(String data) {
        if (!pageFinished || dataInjected) {
            return;
        } else {
            dataInjected = true;
        }
        String js = "setData(" + data + ");";
        LeJsInvoker.injectJsContent(webView, js, false);
    }

    /**
     * Clears all three load flags before reloading, so the hint shows again and the stored JSON is
     * re-injected when the reload finishes.
     */
    public void reloadPage() {
        if (webView != null) {
            dataInjected = false;
            pageRendered = false;
            pageFinished = false;
            webView.reload();
        }
    }

    /**
     * The ID argument is not read here.
     */
    public void loadNews(String url, int ID) {
        pageRendered = false;
        pageFinished = false;
        dataInjected = false;

        // Standalone and ad-mode pages load the url as given. Otherwise the uid and channel are
        // appended as a query, plus the city when location info is present.
        if (standalone) {
            webView.loadUrl(url);
        } else if (LeLeftScreenNewsDetailManager.getInstance().isAdModel(null)) {
            webView.loadUrl(url);
        } else if (LeLocationManager.getInstance().getLocationInfo() != null) {
            webView.loadUrl(StringHelper.appendQuery(url, getUniqueId() + "&channel="
                    + LeChannelProvider.getChannel() + "&city="
                    + LeLocationManager.getInstance().getLocationInfo().getCity()));
        } else {
            webView.loadUrl(StringHelper.appendQuery(url, getUniqueId() + "&channel="
                    + LeChannelProvider.getChannel()));
        }
        // Stores the url without the appended query, so the equality and host checks compare
        // against the plain address.
        this.url = url;

        // The comment button is enabled only once the helper reports the web view ready.
        LeWebViewHelper.runWhenReady(webView, new LeWebViewHelperListener() {
            @Override
            public void onReady() {
               LeLeftScreenNewsDetailManager.getInstance().enableCommentButton();
            }
        });
    }

    public boolean getInteractive() {
        return interactive;
    }

    /**
     * Sets interactive back to the constructor value rather than inverting it.
     */
    public void toggleInteractive() {
        interactive = !standalone;
    }

    public void destroy() {
        scheduleRecycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Until pageRendered, the whole view is filled with the fixed 0xff212121 color in
        // standalone mode, or with the theme color otherwise, and the hint is drawn centered on
        // the web view's measured size over the page.
        if (!pageRendered) {
            Paint paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getSubTextColor());
            int x = LeTextUtil.getCenteredTextX(webView.getMeasuredWidth(), paint, hintText);
            int y = LeTextUtil.getTextBaseline(webView.getMeasuredHeight(), paint);
            if (standalone) {
                canvas.drawColor(0xff212121);
            } else {
                canvas.drawColor(backgroundColor);
            }
            canvas.drawText(hintText, x, y, paint);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getParent is called on every event, so this view is expected to be attached when touches
        // arrive.
        ViewParent parent = getParent();
        // keep the parent from intercepting touches meant for the page
        parent.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public LeWebView getWebView() {
        return webView;
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The web view takes the full measured size of this view and is placed at its top-left
        // corner.
        ViewUtils.layoutAt(webView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given, whatever the mode, and measures the web view to the same
        // size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        ViewUtils.measureView(webView, widthSize, heightSize);
    }

    @Override
    public void onThemeChanged() {
        initTheme();
    }

    /**
     * A null json is ignored and keeps any earlier data. Otherwise it is stored for onPageFinish,
     * and if the page has already finished, setData is posted to the UI thread. The once-per-load
     * guard in setData turns a duplicate injection into a no-op.
     */
    public void setJsonData(final String json) {
        if (json == null) {
            return;
        }
        jsonData = json;
        if (pageFinished) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

                @Override
                public void runSafely() {
                    setData(json);
                }
            });
        }
    }

    public void setNewsDetailListener(NewsDetailListener listener) {
        this.detailListener = listener;
    }

    /**
     * Called from onPageFinish after the flags are updated, except for empty urls, javascript:
     * urls and about:blank.
     */
    public interface NewsDetailListener {
        void onPageLoaded(LeWebView webView, String url);
    }

}
