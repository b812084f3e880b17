/*
 * Shows a single web page, given by URL and title extras, in an activity with a back button, a
 * title and a progress bar. onCreate styles the system bars and builds an AndroidView with an
 * inline IEventClient. It turns on JavaScript and DOM storage, turns off the cache and then loads
 * the page. The page talks back through JS prompts: event 122 returns an error-page image as
 * Base64 PNG through dispatchGreenteaEvent, and event 6 goes to LeJsCallbacker before the page
 * reloads. Non-http links are blocked, except mailto links, which are handed to an intent.
 */
package com.lenovo.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeWebkitTools;
import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IFeatureControl;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.ILifeControl;
import com.lenovo.webkit.basic.INaviControl;
import com.lenovo.webkit.basic.IUIComponent;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.implementation.mercury.AndroidView;
import com.lenovo.webkit.utils.SecurityState;
import com.melsaro.webkit.WebSettings;
import com.melsaro.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyActivity extends Activity implements IWebView {
    private ImageView backButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private FrameLayout webContainer;
    /**
     * Created in onCreate; dispatchGreenteaEvent and the prompt handler check it for null before
     * use.
     */
    AndroidView webView;
    /**
     * Read from the key_url and key_title extras that start sets.
     */
    private String pageUrl;
    private String pageTitle;

    /**
     * Returns an empty string when the object has no "token" string or reading it fails, so
     * callers get a non-null value.
     */
    private String parseToken(JSONObject jsonObject) {
        String token = "";

        try {
            token = jsonObject.getString("token");
        } catch (Exception ex) {

        }

        return token;
    }

    /**
     * Builds {"token": token, "data": data} and calls the page's onGreenteaEvent(want, json)
     * through a javascript: URL. A String that parses as a JSON object is embedded as an object,
     * otherwise as a plain string; other types are put as they are. The load is posted to the web
     * view's message queue, so it runs after this method returns.
     */
    private void dispatchGreenteaEvent(final int want, final String token, final Object data) {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("token", token);
            if (data instanceof String) {
                try {
                    JSONObject data_json = new JSONObject((String)data);
                    jo.put("data", data_json);
                } catch (Exception ex) {
                    jo.put("data", data);
                }
            } else {
                jo.put("data", data);
            }
            final String _json = jo.toString();

            Logger.log("dev:jsonData:" + _json);
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: want 122 and token "t" give
                        // javascript:onGreenteaEvent(122,{"token":"t","data":"..."});
                        final String url = "javascript:onGreenteaEvent(" + want +"," + _json+ ");";
                        // encodeNonAsciiUrl leaves javascript URLs unencoded and only trims them.
                        webView.loadUrl(encodeNonAsciiUrl(url));
                    }
                });
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /**
     * Launches this activity with the URL and title in the key_url and key_title extras that
     * onCreate reads.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        context.startActivity(intent);
    }

    /**
     * Handles JS event 122. The "url" field holds the error page number 1–4, which is mapped to a
     * drawable and returned to the page as Base64 PNG through event 122. A number outside 1–4
     * falls back to error_page_1. A non-numeric value throws NumberFormatException, which is
     * caught and logged.
     */
    private void handleErrorPage(String args) {
        try {
            JSONObject jo = new JSONObject(args);
            // getString throws JSONException when "url" is missing, and that exception is caught
            // and logged below.
            String url = jo.getString("url");
            int error_page_type = Integer.parseInt(url);
            int res_id = R.drawable.error_page_1;

            switch (error_page_type) {
                case 1:
                    res_id = R.drawable.error_page_1;
                    break;
                case 2:
                    res_id = R.drawable.error_page_2;
                    break;
                case 3:
                    res_id = R.drawable.error_page_3;
                    break;
                case 4:
                    res_id = R.drawable.error_page_4;
                    break;
            }

            // The token is echoed back in the reply event.
            String token = parseToken(jo);


            // decodeResource scales drawables to the screen density, so the PNG's pixel size
            // depends on the device.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), res_id);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // If decoding fails, the stream stays empty and the page receives an empty Base64
            // string.
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            }
            byte[] bitmapBytes = byteArrayOutputStream.toByteArray();

            try {
                // Any exception from encoding or dispatching is logged, so it does not escape the
                // prompt callback.
                dispatchGreenteaEvent(122, token, Base64.encodeToString(bitmapBytes, Base64.NO_WRAP));
            } catch (Exception ex) {
                Logger.log(ex.getMessage());
            }
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        } catch (NumberFormatException e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Acts only on API levels above O. Day mode gives a #fafafa bar with dark navigation icons,
     * and night mode gives a black bar with the light-bar flag cleared. Other system UI flags are
     * kept by OR-ing into, or masking, the current value.
     */
    private void applyNavigationBarStyle(boolean isNightMode) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Window window = getWindow();
            int flags = window.getDecorView().getSystemUiVisibility();
            String color;
            if (!isNightMode) {
                color = "#fafafa";
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                color = "#000000";
                flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.setNavigationBarColor(Color.parseColor(color));
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Percent-encodes each character that LeWebkitTools.hasChinese reports as Chinese, one at a
     * time, with URLEncoder.encode without a charset, which uses the platform default. Other
     * characters are left as they are, and the result is trimmed. Example: a path of /a followed
     * by one Chinese character keeps /a and replaces that character with its %XX bytes.
     */
    private String encodeNonAsciiUrl(String url) {
        String encodeUrl = null;
        if (LeWebkitTools.hasChinese(url)) {
            // javascript URLs are skipped, so the script text sent by dispatchGreenteaEvent is not
            // altered.
            if (!url.startsWith("javascript")){
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < url.length(); i++) {
                    char c = url.charAt(i);
                    if (LeWebkitTools.hasChinese(String.valueOf(c))) {
                        builder.append(URLEncoder.encode(String.valueOf(c)));
                    } else {
                        builder.append(c);
                    }
                }
                url = builder.toString();
            }
        }

        if (url != null) {
            encodeUrl = url.trim();
        }

        return encodeUrl;
    }


    /**
     * These IWebView methods do nothing or return null; the activity implements IWebView only as a
     * shell.
     */
    @Override
    public void setEventClient(IEventClient client) {

    }

    @Override
    public IUIComponent asUIComponent() {
        return null;
    }

    @Override
    public IFeatureControl asFeatureControl() {
        return null;
    }

    @Override
    public ILifeControl asLifeControl() {
        return null;
    }

    @Override
    public INaviControl asNaviControl() {
        return null;
    }

    @Override
    public Object shitcast() {
        return null;
    }

    @Override
    public String version() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar is made transparent with dark icons.
        // setSystemUiVisibility replaces every existing flag with the light-status-bar flag alone,
        // and clearing FLAG_TRANSLUCENT_STATUS lets setStatusBarColor take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置Window flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // The layout must provide iv_back, pb_privacy and fl_webView, because backButton,
        // progressBar and webContainer are used directly; tv_title is checked for null.
        setContentView(R.layout.layout_privacy);
        pageUrl = getIntent().getStringExtra("key_url");
        pageTitle = getIntent().getStringExtra("key_title");
        // The navigation bar always starts in day style here.
        applyNavigationBarStyle(false);

        backButton = (ImageView) this.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = (TextView) this.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(pageTitle);
        }

        progressBar = (ProgressBar) this.findViewById(R.id.pb_privacy);
        // Progress is drawn as a flat color clipped horizontally from the left, so the filled
        // width follows the progress value.
        int color = Color.parseColor("#ff2badf1");
        ColorDrawable colorDrawable = new ColorDrawable(color);
        ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(clipDrawable);

        LeWebViewController.initlizationModule(this, LeExploreManager.genAppSettings());

        webContainer = (FrameLayout) this.findViewById(R.id.fl_webView);
        // Inline event client: most callbacks are no-ops or return defaults, and only link
        // handling, page start and finish, progress and JS prompts do work.
        webView = new AndroidView(this, this, new IEventClient() {
            @Override
            public void doUpdateVisitedHistory(IWebView view, List<String> urls, String host, boolean isReload) {
            }

            @Override
            public int intEvent(int event, Object... args) {
                return 0;
            }

            @Override
            public boolean booleanEvent(int event, Object... args) {
                return false;
            }

            @Override
            public Object ObjEvent(int event, Object... args) {
                return null;
            }

            @Override
            public void VoidEvent(int event, Object... args) {

            }

            // Any URL starting with "http" returns false, so the view loads it itself. Every other
            // non-empty URL is consumed by returning true. mailto links are also parsed as intent
            // URIs and started, and failures such as having no mail app are ignored. An empty or
            // null URL returns false.
            @Override
            public boolean shouldOverrideUrlLoading(IWebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http") || url.startsWith("https")) {

                    } else {
                        if (url.startsWith("mailto:")) {
                            try {
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                startActivity(intent);
                            } catch (Exception ex) {

                            }
                        }
                        return true;
                    }
                }
                return false;
            }

            // The progress bar is shown while a page loads and hidden, keeping its space, when the
            // page finishes.
            @Override
            public void onPageStarted(String url) {
               if (progressBar != null) {
                   progressBar.setVisibility(View.VISIBLE);
               }
            }

            @Override
            public void onPageFinish(IWebView webView, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onProgressChange(IWebView webView, int progress) {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                    // Values above 95 are shown as full; for example, 97 becomes 100.
                    if (progress > 95) {
                        progressBar.setProgress(100);
                    }
                }
            }

            @Override
            public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedTitle(IWebView view, String title) {

            }

            @Override
            public void onReceivedIcon(IWebView view, Bitmap icon) {

            }

            @Override
            public void onLoadResource(IWebView view, String url) {

            }

            @Override
            public IWebView onCreateWindow(boolean isDialog, String url) {
                return null;
            }

            @Override
            public boolean onNewWindow(IWebView view) {
                return false;
            }

            @Override
            public boolean useNewWindow() {
                return false;
            }

            @Override
            public boolean onInterceptUrlLoading(IWebView webView, String url) {
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IWebView view, String url) {
                return null;
            }

            @Override
            public boolean shouldInterceptRequest(String url, String loaderTag, int resourceType, boolean isMainFrame) {
                return false;
            }

            @Override
            public boolean onJsAlert(String url, String message, LeJsResult result) {
                return false;
            }

            // Page events arrive as prompt calls whose url argument
            // LeJsCallbacker.WebpageEvent.parse turns into a type and data. Type 122 asks for an
            // error-page image. Type 6 is passed to the shared LeJsCallbacker, and then the page
            // reloads. Every prompt, handled or not, is cancelled and reported as consumed, so the
            // page never sees a native prompt dialog.
            @Override
            public boolean onJsPrompt(View view, String oldUrl, String url, String defaultValue, LeJsPromptResult leJsPromptResult) {
                LeJsCallbacker.WebpageEvent event = LeJsCallbacker.WebpageEvent.parse(url);
                if (event.type ==  122) {
                    //扩展JS接口
                    handleErrorPage(event.data);
                }
                if (event.type == 6) {
                    LeJsCallbacker.getInstance().onWebpageEvent(event.type, event.data);
                    if (PrivacyActivity.this.webView != null) {
                        PrivacyActivity.this.webView.reload();
                    }
                }
                leJsPromptResult.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(String url, String message, LeJsConfirmResult result) {
                return false;
            }

            @Override
            public boolean onShowCustomView(View view, IHook<Object> callback) {
                return false;
            }

            @Override
            public void onHideCustomView() {

            }

            @Override
            public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix, float contentOffsetYPix, float overdrawBottomHeightPix, float topContentOffsetYPix) {

            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long headerContentLength) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onTraffic(String statistics, int increaseSize, int nodeCount) {

            }

            @Override
            public void onDidFirstPaint(IWebView view) {

            }

            @Override
            public void onUpdateWebViewInfo() {

            }

            @Override
            public void onSelectionMenuHidden() {

            }

            @Override
            public boolean onSelectionMenuShow(String selectionText, Point touchPos, Point scrollPos, Rect selectionBackRect, boolean interruptTouchEvent, boolean withInput) {
                return false;
            }

            @Override
            public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                return false;
            }

            @Override
            public Uri onSelectLocalFile(IHook<Uri> callback) {
                return null;
            }

            @Override
            public View onGetErrorPage(Context context, Object errorPageInfo, int where) {
                return null;
            }

            @Override
            public boolean onPromptUserToSavePassword(ValueCallback<Integer> valueCallback) {
                return false;
            }

            @Override
            public void onSecurityStateChange(SecurityState state) {

            }

            @Override
            public boolean shouldOverrideMultiView(String url) {
                return false;
            }

            @Override
            public boolean onEditableFocusedNodeChanged() {
                return false;
            }

            @Override
            public boolean showBlankLongClickContextMenu() {
                return false;
            }

            @Override
            public boolean showLinkItemLongClickContextMenu(String limitUrl, Point imgPoint) {
                return false;
            }

            @Override
            public boolean showPicItemLongCilckContextMenu(String stringExtra, Point lastTouchPoint,WebView webView) {
                return false;
            }
        }, false);
        webView.getWebView().setTopControlHeight(0);
        WebSettings settings = webView.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        // With caching off, each open fetches the page anew; JavaScript must stay enabled for the
        // prompt bridge and onGreenteaEvent calls to work.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        webContainer.addView(webView);

        // Loaded only after the view is configured and placed in the container.
        webView.loadUrl(pageUrl);
    }
}
