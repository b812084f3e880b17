/*
 * Shows a web page at full size under a slim toolbar that holds a centred page title and a close
 * button. The constructor sets the sizes first and then builds a vertical layout with the toolbar
 * above the web view, so initSizes has to run before initViews. The web view's listener keeps http
 * and https navigation inside this view, writes received titles into the toolbar, and hands
 * "leapp" links, and other schemes when enabled, to the system as browsable intents. Pressing the
 * close button hides the web view and notifies the CloseListener set through
 * setOnCloseClickListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeUpdateFileValueCallback;
import com.lenovo.webkit.LeWebResourceResponse;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.implementation.mercury.AndroidView;
import com.melsaro.webkit.CookieManager;
import com.melsaro.webkit.WebSettings;
import com.melsaro.webkit.WebView;

/**
 * Has one child, contentLayout, which the overridden onMeasure and onLayout size and place
 * directly.
 */
public class WebPageView extends BaseContainer implements View.OnClickListener {

    /**
     * Null until setOnCloseClickListener is called; while it is null the close button does
     * nothing.
     */
    private  CloseListener closeListener;
    /**
     * Holds the status-bar height read in initSizes.
     */
    private int contentWidth;
    /**
     * Used both for the toolbar height and for the square close button, 40 dp.
     */
    private int toolbarHeight;
    private int buttonMargin;
    /**
     * Caps the title width at 200 dp; longer titles are cut off with an ellipsis.
     */
    private int maxTitleWidth;

    protected LinearLayout contentLayout ;
    protected LeWebView webView;
    protected RelativeLayout toolbar;

    private ImageView stopButton;
    private TextView titleView;


    public WebPageView(Context context) {
        super(context);
        // ViewGroups skip their own drawing by default; this turns drawing back on for this
        // container.
        setWillNotDraw(false);
        initSizes();
        initViews();
    }

    /**
     * Converts dp sizes using the display density; for example, 40 dp at density 2.0 gives 80 px
     * for toolbarHeight. It also tints the status bar with the toolbar's background colour.
     */
    private void initSizes() {
        contentWidth = ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity);
        StatusBarHelper.applyStatusBarColor(Color.parseColor("#f0f0f0"));
        toolbarHeight = ViewUtils.dpToPx(getContext(), 40);
        buttonMargin = ViewUtils.dpToPx(getContext(), 10);
        maxTitleWidth = ViewUtils.dpToPx(getContext(), 200);
    }

    /**
     * Creates a web view that fills its parent, configures the underlying WebView reached through
     * the AndroidView wrapper, installs the navigation listener and appends the view to
     * contentLayout. contentLayout and the toolbar must therefore already exist.
     */
    private void initWebView(){
        webView = new LeWebView(getContext());
        webView.setTopControlHeight(0);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cast expects the UI component to return an AndroidView; the settings below come from
        // the WebView it wraps.
        AndroidView view = (AndroidView)webView.asIWebView().asUIComponent().getAndroidView(getContext());
        WebView androidWebView = view.getWebView();
        WebSettings settings = androidWebView.getSettings();

        // setWebContentsDebuggingEnabled exists only from API 19, and it is switched on only when
        // the remote-debug setting is on.
        if (Build.VERSION.SDK_INT >= 19 && WebSettingManager.getInstance().isRemoteDebugEnabled()) {
            view.getWebView().setWebContentsDebuggingEnabled(true);
        }

        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSupportZoom(true);
        // Cookie acceptance is set on the shared CookieManager, so it affects every web view that
        // uses it, not just this one.
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        // Most callbacks return false or null and so keep the default behaviour; only titles and
        // URL overriding are handled here.
        webView.setListener(new LeWebViewAndChromeClientListener() {
            @Override
            public void onProgressChange(LeWebView leWebView, int newProgress) {
            }

            @Override
            public LeWebView onCreateWindow(boolean isUserGesture, String filterUrl) {
                return null;
            }

            @Override
            public boolean shouldOverrideMultiView(String url) {
                return false;
            }

            @Override
            public boolean onJsAlert(String url, String message, LeJsResult result) {
                return false;
            }

            @Override
            public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                return false;
            }

            @Override
            public boolean onJsPrompt(LeWebView leWebView, String url, String message, String defaultValue, LeJsPromptResult result) {
                return false;
            }

            @Override
            public void onReceivedTitle(final LeWebView leWebView, String title) {
                // A null or empty title clears the toolbar text instead of leaving the previous
                // page's title in place.
                if(titleView != null){
                    titleView.setText(title != null && !title.isEmpty() ? title : "");
                }
            }

            @Override
            public void onReceivedIcon(LeWebView leWebView, Bitmap icon) {
            }

            @Override
            public void onPageStarted(LeWebView leWebView, String url) {
            }

            @Override
            public void onPageFinish(LeWebView leWebView, String url) {

            }

            @Override
            public boolean onInterceptUrlLoading(LeWebView leWebView, String url) {
                return false;
            }

            @Override
            public boolean onJsConfirm(String url, String message, LeJsConfirmResult result) {
                return false;
            }

            @Override
            public View onGetErrorPage(Context context, int error) {
                return null;
            }

            @Override
            public boolean onSelectionMenuShow(String selectText, Point startPos, Point endPos, Rect rect, boolean isShow, boolean isHyperLink) {
                return false;
            }

            @Override
            public void onSelectionMenuHidden() {
            }

            @Override
            public void onSecurityStateChange(LeSecurityState state) {

            }

            @Override
            public boolean showLinkItemLongClickContextMenu(String url, Point point) {
                return false;
            }

            @Override
            public boolean showPicItemLongCilckContextMenu(String imgUrl, Point point, WebView webView) {
                return false;
            }

            @Override
            public boolean showBlankLongClickContextMenu() {
                return false;
            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }

            @Override
            public void onDidFirstPaint(LeWebView leWebView) {

            }

            @Override
            public void onScrollChanged(LeWebView leWebView, int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onHideCustomView() {

            }

            @Override
            public boolean onShowCustomView(View view, LeIHook<Object> callback) {
                return false;
            }

            @Override
            public void onTraffic(String host, int receivedLength, int totalMobileRXBytes) {

            }

            @Override
            public void onOffsetsForFullscreenChanged(float leTopControlOffset, float leBottomControlOffset, float androidTopControlOffset, float androidBottomControlOffset) {

            }

            @Override
            public void onUpdateWebViewInfo() {
            }

            // Always returns true, so the engine never loads a URL by itself. http and https URLs
            // are loaded into this view explicitly. "leapp" schemes, and any other scheme when
            // getCurlToDeepLink returns 1, are launched as intents. Everything else is dropped
            // without notice, including unparsable URLs and failed launches.
            @Override
            public boolean shouldOverrideUrlLoading(LeWebView leWebView, String url) {
                try {
                    // A parse failure reaches the outer catch, which also returns true.
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    if (uri == null || scheme == null) {
                        return true;
                    }
                    if (scheme.equals("http") || scheme.equals("https")) {
                        leWebView.loadUrl(url);
                        return true;
                    } else if (scheme.startsWith("leapp")) {
                        // app deep-link
                        try {
                            Intent intent;
                            // URI_INTENT_SCHEME reads the action, extras and target from the URI
                            // text; restrictToBrowsable then clears the target.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            restrictToBrowsable(intent);
                            Context context = getContext();
                            // If no activity matches or the launch fails, the exception is caught
                            // and ignored and the page stays where it was.
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        // other schemes are opened only when deep links are enabled
                        int support = SplashAdManager.getInstance().getCurlToDeepLink(getContext());
                        // Any other value means the link is dropped.
                        if (support == 1) {
                            Intent intent = null;
                            try {
                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                restrictToBrowsable(intent);
                                Context context = getContext();
                                context.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                    return true;
                }
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(LeWebView leWebView, String url, boolean isReload) {

            }

            @Override
            public boolean onEditableFocusedNodeChanged() {
                return false;
            }

            @Override
            public void onLoadResource(LeWebView leWebView, String url) {

            }

            @Override
            public boolean onPromptUserToSavePassword(ValueCallback<Integer> valueCallback) {
                return false;
            }

            @Override
            public boolean shouldInterceptRequest(String type, String url, int responseCode, boolean isRedirect) {
                return  false;
            }

            @Override
            public LeWebResourceResponse shouldInterceptRequest(LeWebView leWebView, String url) {
                return null;
            }

            @Override
            public void onReceivedError(LeWebView leWebView, int errorCode, String description, String failingUrl) {
            }

            @Override
            public Uri onSelectLocalFile(LeUpdateFileValueCallback callback) {
                return null;
            }

            @Override
            public void release() {

            }
        });
        contentLayout.addView(webView);
    }



    /**
     * Narrows an intent built from page content. The browsable category limits matching to
     * activities that declare it. Clearing the component, and the selector from API 15 where
     * setSelector exists, means the URI cannot pick a specific component.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= 15) {
            intent.setSelector(null);
        }
    }

    /**
     * contentLayout must exist before initToolbar and initWebView add into it, and the toolbar is
     * added first so it sits above the web view.
     */
    private void initViews() {

        contentLayout = new LinearLayout(getContext());
        contentLayout.setBackgroundColor(Color.WHITE);

        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        initToolbar();
        initWebView();

        // Becomes this container's only child, the one view that onMeasure and onLayout handle.
        addView(contentLayout);

    }

    /**
     * Protected, so a subclass can replace the toolbar; it must still create titleView, because
     * the title callback writes into it when it is not null.
     */
    protected void initToolbar() {
        toolbar = new RelativeLayout(getContext());
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));
        toolbar.setBackgroundColor(Color.parseColor("#f0f0f0"));

        titleView = new TextView(getContext());
        titleView.setMaxWidth(maxTitleWidth);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(17);
        toolbar.addView(titleView);
        // addView without params gave the title the RelativeLayout's default params, so this cast
        // holds and the centring rule applies to the child already added.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        stopButton = new ImageView(getContext());
        stopButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        stopButton.setImageResource(R.drawable.toolbar_stop);
        stopButton.setOnClickListener(this);
        // Id 100 is the value onClick checks to recognise this button.
        stopButton.setId(100);

        // A square button as tall as the toolbar, centred vertically at the left edge with a 10 dp
        // margin.
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(toolbarHeight, toolbarHeight);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.setMargins(buttonMargin, 0, 0, 0);
        toolbar.addView(stopButton, leftParams);

        // Full width and a fixed height, added before the web view so the toolbar comes first in
        // the vertical layout.
        LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
        contentLayout.addView(toolbar, relParams);
    }

    /**
     * webView is created in the constructor, so this works only on a fully built instance.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Hides only the web view; the toolbar stays visible.
     */
    public void hideWebView() {
        if (webView != null && contentLayout != null) {
            webView.setVisibility(GONE);
        }
    }

    public LeWebView getWebView(){
        return webView;
    }

    @Override
    public void onClick(View v) {
        // Ignores the click unless it came from the close button and a listener is set; the web
        // view is hidden before the listener runs.
        if (v.getId() == 100 && closeListener != null) {
            if(webView != null) {
                webView.setVisibility(View.GONE);
            }
            closeListener.onCloseClicked();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places contentLayout at the top-left using its measured size; the bounds passed in are
        // not used.
        ViewUtils.layoutAt(contentLayout, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size from both specs whatever their mode, and gives all of it to
        // contentLayout.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils.measureView(this.contentLayout, widthSize, heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Replaces any earlier listener; passing null turns the close button off.
     */
    public void setOnCloseClickListener(CloseListener listener) {
        closeListener = listener;
    }

    /**
     * Package-private callback fired when the close button is pressed.
     */
    interface CloseListener {
        void onCloseClicked();
    }

}
