/*
 * Callback contract through which a web view reports to its owner: page start, finish, progress
 * and errors, URL and request interception, JavaScript dialogs, context and selection menus,
 * downloads, window creation, custom views and fullscreen offsets. An implementation is passed to
 * IWebView.setEventClient or to the ADWebView constructors in MercuryWebViewFactory. Many methods
 * receive the reporting IWebView, so one client can serve several views.
 */
package com.lenovo.webkit.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.utils.SecurityState;
import com.melsaro.webkit.WebView;

import java.util.List;

public interface IEventClient {

    void onPageStarted(String url);

    void onPageFinish(IWebView view, String url);

    void onReceivedError(IWebView view, int errorCode,
                         String description, String failingUrl);

    boolean shouldOverrideUrlLoading(IWebView view, String url);

    /**
     * Two overloads: this one returns a WebResourceResponse for the URL, the other only answers
     * yes or no for a URL given its loader tag, resource type and main-frame flag.
     */
    WebResourceResponse shouldInterceptRequest(IWebView view, String url);

    boolean shouldInterceptRequest(final String url, String loaderTag,
                                   int resourceType, boolean isMainFrame);

    boolean shouldOverrideMultiView(String url);

    boolean  onPromptUserToSavePassword(final ValueCallback<Integer> valueCallback);

    View onGetErrorPage(Context context, Object errorPageInfo, int where);

    boolean onJsAlert(String url, String message, LeJsResult result);

    boolean onJsConfirm(String url, String message, LeJsConfirmResult result);

    boolean onJsPrompt(View caller, String url, String message, String defaultValue, LeJsPromptResult result);

    void onReceivedTitle(IWebView view, String title);

    void onReceivedIcon(IWebView view, Bitmap icon);

    void onDownloadStart(String url, String userAgent, final String contentDisposition,
                         final String mimetype, final long headerContentLength);

    boolean showLinkItemLongClickContextMenu(String urlBeClicked, Point lastTouchPos);

    boolean showPicItemLongCilckContextMenu(String urlBeClicked, Point lastTouchPos, WebView webView);

    boolean showBlankLongClickContextMenu();

    boolean onInterceptUrlLoading(IWebView view, String url);

    boolean onSelectionMenuShow(final String selectionText, final Point touchPos, final Point scrollPos,
                                final Rect selectionBackRect, boolean interruptTouchEvent, boolean withInput);

    boolean onEditableFocusedNodeChanged();

    void onSelectionMenuHidden();

    void onLoadResource(IWebView view, String url);

    void doUpdateVisitedHistory(IWebView view, List<String> cloneList, String url, boolean isReload);

    boolean onNewWindow(IWebView view);

    void onProgressChange(IWebView webView, int progress);

    Uri onSelectLocalFile(IHook<Uri> callback);

    boolean onShowCustomView(View view, IHook<Object> callback);

    void onHideCustomView();

    void onScrollChanged(int l, int t, int oldl, int oldt);

    /**
     * Receives the platform's GeolocationPermissions.Callback, through which the answer for origin
     * is given.
     */
    boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    /**
     * These four form a generic channel keyed by an int event code with any arguments, differing
     * only in return type.
     */
    void VoidEvent(int event, Object... args);

    Object ObjEvent(int event, Object... args);

    int intEvent(int event, Object... args);

    boolean booleanEvent(int event, Object... args);

    void onTraffic(String statistics, int increaseSize, int nodeCount);

    boolean useNewWindow();

    /**
     * Returns the IWebView for the new window, given whether it is a dialog and its url.
     */
    IWebView onCreateWindow(boolean isDialog, String url);

    void onDidFirstPaint(IWebView view);

    void onUpdateWebViewInfo();

    void onSecurityStateChange(SecurityState securityState);

    void onOffsetsForFullscreenChanged(float topControlsOffsetYPix,
                                       float contentOffsetYPix,
                                       float overdrawBottomHeightPix,
                                       float topContentOffsetYPix);
}
