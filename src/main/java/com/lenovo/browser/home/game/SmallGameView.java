/*
 * Hosts a game page in a web view inside a container, painting a loading message over it until the
 * page is ready and bridging page script calls back to the app. The constructor reads the night
 * flag, loads the loading text, builds the web view with its client and script bridge, then reads
 * theme colors; loadGame must be called afterwards to show a page. The contentReady flag is shared
 * by the client callbacks and dispatchDraw: starting a load clears it, and progress, finish or
 * error set it and request a redraw. Page scripts reach the app through the game listener given to
 * LeJsCallbacker and through numeric events handled by one listener that reloads, injects user
 * data or opens news.
 */
package com.lenovo.browser.home.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.ExploreSelectionMenu;
import com.lenovo.browser.explornic.ScreenshotHelper;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.game.biz.JavaCallJsUtils;
import com.lenovo.browser.home.game.biz.LeGameAction;
import com.lenovo.browser.home.game.biz.LeGameBiz;
import com.lenovo.browser.home.game.biz.LeGameJsCallAppListener;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newslist.model.NewsRequestParams;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.implementation.mercury.AndroidView;
import com.melsaro.webkit.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChannelHelper;
import unnamed.NewsListControl;

public class SmallGameView extends BaseContainer {
    private LeWebView exploreView;
    private Context context;
    private String loadingText;
    /**
     * False while a page is loading; while false, dispatchDraw fills the background and draws the
     * centered loading text over the web view.
     */
    private boolean contentReady;
    private int backgroundColor;
    private GameWebClient loadWebViewClient;
    /**
     * Current page URL, set by loadGame and overwritten by shouldOverrideUrlLoading; host checks,
     * game detection and back handling all read it.
     */
    private String url;
    private LeGameAction gameAction;
    /**
     * 1 when the night theme was active at construction, else 0; it is sent to the page after each
     * finished load and is not refreshed by onThemeChanged.
     */
    private int nightTheme = 0;


    public SmallGameView(Context context, LeGameAction gameAction) {
        super(context);
        this.context = context;
        nightTheme = LeThemeManager.getInstance().isNightTheme() ? 1 : 0;
        // Clears the will-not-draw flag so the container takes part in drawing the loading
        // overlay.
        setWillNotDraw(false);
        this.gameAction = gameAction;
        initLoadingText();
        initViews();
        applyTheme();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews hands it to LeJsCallbacker. The callbacks that touch UI, sharing or gameAction
     * post their work to the main looper, so it runs on the main thread whatever thread the call
     * comes from.
     */
    private LeGameJsCallAppListener jsCallAppListener = new LeGameJsCallAppListener() {
        @Override
        public void doChangeScreen(final int status) {
            // Orientation requests only take effect when the host is LeGameLoadActivity; any other
            // context ignores them.
            if (context == null) return;
            if (context instanceof LeGameLoadActivity) {
                ((LeGameLoadActivity) context).setScreenOrientation(status);
                Logger.debug("LeSmallGame", "-doChangeScreen-status-- " + status);
            }
        }

        @Override
        public boolean isInstalledApk(int status) {
            Logger.debug("LeSmallGame", "-isInstalledApk-status-- " + status);
            return LeGameBiz.isInstalledApk(getContext(), status);
        }

        @Override
        public void doShare(final String title, final String text, final String url, final String img, final int flag) {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        public void run() {
                            LeShareManager.getInstance().shareGame(title, text, url, img, flag);
                        }
                    });

        }

        @Override
        public void doReLoad(final String url) {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            reloadGame();
                        }
                    });
            Logger.debug("LeSmallGame", "--doReLoad-- " + url);
        }

        @Override
        public void doClose() {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        public void run() {
                            if (gameAction != null) {
                                gameAction.onClose();
                                Logger.debug("LeSmallGame", "--doClose-- ");
                            }
                        }
                    });
        }

        @Override
        public void doExitGame() {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        public void run() {
                            if (gameAction != null) {
                                gameAction.onExitGame();
                                Logger.debug("LeSmallGame", "--onExitGame-- ");
                            }
                        }
                    });
        }

        @Override
        public void doLogin() {
            Logger.debug("LeSmallGame", "--doLogin-- ");
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        public void run() {
                           LeGameBiz.INIT.gotoLoginLenovoId(getContext());
                        }
                    });
        }

    };

    /**
     * Needs url, id and type all present, else nothing happens. id is read as a string and parsed,
     * so "id":"42" gives 42, while a non-numeric id throws NumberFormatException, which is caught
     * and printed just like malformed JSON. Nothing opens when the news list listener is null.
     */
    private void openNews(String data) {
        Log.d("devlog", "openNews " + data);
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("url") && jo.has("id") && jo.has("type")) {
                String url = jo.getString("url");
                int id = Integer.valueOf(jo.getString("id"));
                String type = jo.getString("type");
                NewsListControl.NewsListListener n = LeHomeManager.getInstance().getNewsListViewControlInterface();
                if (n != null) {
                    n.openNewsDetail(url, id, type,0,null);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Web view client that flips contentReady, routes navigations and downloads, and forwards
     * prompts to the script bridge.
     */
    class GameWebClient extends ExploreSelectionMenu {
        private String lastDownloadUrl = "";
        /**
         * Compared with the new request time in shouldDownload; updated only when a download is
         * accepted.
         */
        private long lastDownloadTime;

        GameWebClient(LeWebView webView) {
            super(webView);
        }

        @Override
        public void onProgressChange(LeWebView view, int progress) {
            // Clears the overlay once progress reaches 80; the flag check limits this to one
            // invalidate per load.
            if (progress >= 80 && !contentReady) {
                contentReady = true;
                invalidate();
            }
        }

        @Override
        public void onPageStarted(LeWebView view, String url) {
            super.onPageStarted(view, url);

            // In LeGameActivity a game URL is handed off to LeGameLoadActivity as soon as it
            // starts loading; other hosts keep it in this view.
            if (LeGameBiz.isSmallGame(SmallGameView.this.url) && getContext() instanceof LeGameActivity) {
                LeGameLoadActivity.start(getContext(), SmallGameView.this.url);
            }
        }

        @Override
        public void onPageFinish(LeWebView view, String url) {
            // The night flag is sent on every finish, before the check below, so javascript:
            // finishes send it too.
            JavaCallJsUtils.setNightStatus(exploreView, nightTheme);
            // Finishes with an empty or javascript: URL do not mark the page ready.
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                if (!contentReady) {
                    contentReady = true;
                    postInvalidate();
                }
                if (url.startsWith("about:blank")) {
                }
            }
        }

        @Override
        public boolean onJsPrompt(LeWebView view, String url, String msg, String defaultValue, LeJsPromptResult result) {
            // Prompts carry script-to-app messages: a message the callbacker does not map is
            // cancelled, and true is returned in every case so the prompt counts as handled here.
            if (!dispatchJsPrompt(view, msg, result)) {
                result.cancel();
            }
            return true;
        }

        boolean dispatchJsPrompt(LeWebView view, String msg, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(view, msg, result);
        }

        @Override
        public View onGetErrorPage(Context context, int errorCode) {
            // A load error also removes the overlay; returning null supplies no custom error view.
            if (!contentReady) {
                contentReady = true;
                postInvalidate();
            }
            return null;
        }

        @Override
        public void onDidFirstPaint(LeWebView view) {

        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {

        }

        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> callBack) {
            return true;
        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            String filename = StringHelper.getFileNameFromUrl(url);
            long requestTimeStamp = System.currentTimeMillis();
            if (LeLeftScreenNewsDetailManager.getInstance().shouldDownload(getContext(),
                    lastDownloadUrl, url,
                    lastDownloadTime, requestTimeStamp)) {
                lastDownloadTime = requestTimeStamp;
                LeLeftScreenNewsDetailManager.getInstance().onDownloadStart(filename, userAgent, contentDisposition, mimetype, contentLength);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
            // While the current URL matches isWeiBoLogin, a navigation to that same URL is
            // swallowed.
            if (LeGameBiz.isWeiBoLogin(SmallGameView.this.url) && TextUtils.equals(SmallGameView.this.url, url)) {
                return true;
            }
            Logger.debug("LeSmallGame", "--shouldOverrideUrlLoading---url = " + url);
            // Stored before branching, so URLs handed off below also become the current url.
            SmallGameView.this.url = url;
            // Game URLs inside LeGameActivity open LeGameLoadActivity; non-http schemes such as
            // tel: go to an ACTION_VIEW intent, and a start failure such as no matching app is
            // printed while the navigation is still consumed.
            if (LeGameBiz.isSmallGame(SmallGameView.this.url) && getContext() instanceof LeGameActivity) {
                LeGameLoadActivity.start(getContext(), SmallGameView.this.url);
                return true;
            } else if (!url.startsWith("http") && !url.startsWith("https")) {
                Uri contentUrl = Uri.parse(url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
                    context.startActivity(intent);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // http and https URLs fall through to the base client.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void initLoadingText() {
        loadingText = getContext().getResources().getString(R.string.common_loading_text);
    }

    /**
     * Builds the web view and its client, wires both script channels, and adds the view last.
     */
    private void initViews() {
        exploreView = new LeWebView(getContext());
        Logger.debug("LeSmallGame",getContext()+"--initViews---mExploreView = " + exploreView);
        exploreView.setTag("explore_view");
        exploreView.setTopControlHeight(0);
        loadWebViewClient = new GameWebClient(exploreView);
        exploreView.setUATem(LeExploreManager.getAndroidUA());
        exploreView.setListener(loadWebViewClient);

        LeJsCallbacker.getInstance().setLeGameJsCallAppApi(jsCallAppListener);
        // The same LeJsCallbacker singleton that holds the game listener is exposed to page script
        // as greentea.
        this.exploreView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        // The cast expects the UI component to be an AndroidView; the settings below apply only on
        // Lollipop and later.
        AndroidView uAndroidView = (AndroidView) exploreView.asIWebView().asUIComponent().getAndroidView(getContext());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = uAndroidView.getWebView().getSettings();
            // compatibility mode: block active mixed content such as scripts
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setEnableVideoForceAutoPlay(true);
        }

        // One listener serves four event ids and returns an empty string to the page for each: 6
        // reloads, 129 and 127 inject user data, and 130 opens news with the event parameter.
        LeJsCallbacker.WebpageEventListener l = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int eventId, String param) {
                switch (eventId) {
                    case 6: {
                        SmallGameView.this.reloadGame();
                        break;
                    }
                    case 129: {
                        SmallGameView.this.sendUserInfo();
                        break;
                    }
                    case 130: {
                        SmallGameView.this.openNews(param);
                        break;
                    }
                    case 127: {
                        SmallGameView.this.sendUser();
                        break;
                    }
                }
                return "";
            }
        };
        LeJsCallbacker.getInstance().register(6, l);
        LeJsCallbacker.getInstance().register(129, l);
        LeJsCallbacker.getInstance().register(130, l);
        LeJsCallbacker.getInstance().register(127, l);

        addView(exploreView);
        exploreView.setVisibility(VISIBLE);
    }

    /**
     * True only when url's host equals the host of GAME_HOST; a null url gives false, so both
     * user-data senders do nothing on other hosts.
     */
    private boolean isOnGameHost() {
        return url != null && TextUtils.equals(Uri.parse(LeGameBiz.GAME_HOST).getHost(), Uri.parse(url).getHost());
    }

    private void sendUserInfo() {
        //把用户信息发送到h5
        if (!isOnGameHost()) {
            return;
        }
        // News request parameters are serialized to JSON and passed straight into the
        // gtb.setUserInfo call.
        String info = NewsRequestParams.getInstance().toJsonWithCategory("");
        LeJsInvoker.injectJsContent(exploreView, "gtb.setUserInfo(" + info + ");", false);
        Log.d("devlog", "sendUserInfo " + info);
    }

    /**
     * Falls back from the login token to the IMEI: with token t the script is
     * gtb.setUser({"type":"token","token":"t"}); with a null token and IMEI e it is
     * {"type":"imei","imei":"e"}. Only a null token triggers the fallback, and an empty value is
     * sent as "".
     */
    private void sendUser() {
//      发送用户信息（Token）到h5
        if (!isOnGameHost()) {
            return;
        }
        try {
            JSONObject user = new JSONObject();
            String idInfo = LeUserCenterManager.getInstance().getUserInfoToken();
            String type = "token";
            if (idInfo == null) {
                type = "imei";
                idInfo = DeviceUtils.getImei();
            }
            user.put("type", type);
            user.put(type, TextUtils.isEmpty(idInfo) ? "" : idInfo);
            LeJsInvoker.injectJsContent(exploreView, "gtb.setUser(" + user.toString() + ");", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the uid query pair, e.g. uid 10057 gives uid=10057, and -1 gives uid=1.
     */
    private String getUniqueId() {
        int jzId = DeviceUtils.getUid();
        if (jzId == -1) {
            return "uid=1";
        }
        return "uid=" + jzId;
    }

    private void applyTheme() {
        backgroundColor = LeTheme.getColor("LeftScreenNewsDetailsView_BackgroundColor");
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Stops loading and returns the view to the shared pool; the exploreView reference is kept.
     */
    private void releaseWebView() {
        if (exploreView != null) {
            exploreView.stopLoading();
            LeWebViewPool.getInstance().recycleWebView(exploreView);
        }
    }

    /**
     * Clears contentReady so the overlay shows, then appends uid, channel and, when a location is
     * known, the city. With uid 10057 and city C, appendQuery receives
     * uid=10057&channel=<prefix>&city=C. The snapshot callback enables the comment button once the
     * snapshot is ready.
     */
    public void loadGame(String url) {
        this.url = url;
        contentReady = false;
        if(LeLocationManager.getInstance().getLocationInfo()!=null) {
            exploreView.loadUrl(StringHelper.appendQuery(url,
                    getUniqueId() + "&channel=" + ChannelHelper.getVersionCodePrefix()+"&city="+ LeLocationManager.getInstance().getLocationInfo().getCity()));
        }else{
            exploreView.loadUrl(StringHelper.appendQuery(url,
                    getUniqueId() + "&channel=" + ChannelHelper.getVersionCodePrefix()));
        }
        ScreenshotHelper.requestSnapshot(exploreView,
                new ScreenshotHelper.SnapshotCallback() {
                    @Override
                    public void onReady() {
                        LeLeftScreenNewsDetailManager.getInstance().enableCommentButton();
                    }
                });
    }
   /**
    * Returns true when back was consumed: on a game page it asks the page to pop its cover; off
    * the game home it goes back in history and returns whether that worked; on the game home or
    * with no view it returns false so the host handles back.
    */
   public boolean handleBackPress(){
    if (exploreView != null) {
        if (LeGameBiz.isSmallGame(url)) {
            JavaCallJsUtils.popCover(exploreView);
            Logger.debug("LeSmallGame", "--onBackProgress isSmallGame-popCover- ");
            return true;
        }else if(!LeGameBiz.isGameHome(url)){
            Logger.debug("LeSmallGame", "--onBackProgress no isGameHome-goBack- ");
           return exploreView.goBack();
        }
    }
  return false;
}

    /**
     * In LeGameActivity a reload goes to the game home URL through loadGame, which re-adds the
     * query parameters; other hosts reload the current page. contentReady is cleared either way.
     */
    public void reloadGame() {
        if (exploreView != null) {
            contentReady = false;
            if(getContext() instanceof LeGameActivity){
                loadGame(LeGameBiz.getGameHomeUrl());
                Logger.debug("LeSmallGame","--reload    mExploreView = " + exploreView);

            }else{
                exploreView.reload();
            }

        }
    }
    public void releaseGame(){
        releaseWebView();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children so it covers the web view: a background fill,
        // then text centered horizontally at a baseline derived from the web view's measured
        // height.
        super.dispatchDraw(canvas);
        if (!contentReady) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(LeThemeOldApi.getSubTextColor());
            paint.setTextSize(ThemeDimens.getTextSize());
            int x = LeTextUtil.getCenteredTextX(exploreView.getMeasuredWidth(), paint, loadingText);
            int y = LeTextUtil.getTextBaseline(exploreView.getMeasuredHeight(), paint);
            canvas.drawColor(backgroundColor);
            canvas.drawText(loadingText, x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keeps ancestors from intercepting any touch in this view, so gestures like horizontal
        // swipes reach the game rather than a scrolling parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes the full size the parent offers regardless of measure mode and passes it all to the
     * web view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measureView(exploreView, width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The web view is placed at the container's top-left corner and fills it.
        ViewUtils.layoutAt(exploreView, 0, 0);
    }

    @Override
    public void onThemeChanged() {
        // Only the background color and wallpaper update; the page keeps the night flag set at
        // construction.
        applyTheme();
    }
  /**
   * Returns the underlying web view behind the LeWebView wrapper.
   */
  public View getWebView(){
      return exploreView.getRealWebview();
  }
}
