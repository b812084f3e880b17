/*
 * Navigation, content and JavaScript operations of one web view, reached through
 * IWebView.asNaviControl. Several queries answer through a ValueCallback instead of a return
 * value, and the top-control, selection and editable-focus methods drive UI around the page.
 */
package com.lenovo.webkit.basic;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface INaviControl {

    String getUrl();

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    String getTitle();

    boolean isFullscreen();

    int getProgress();

    void stopLoading();

    void goback();

    void goforward();

    boolean canGoback();

    boolean canGoforward();

    boolean canGo(int steps);

    void reload();

    void exitFullscreen();

    void exitSeletionMode();

    boolean isInSelectionMode();

    int getTouchMode();

    /**
     * Two screenshot variants: this one signals completion through a Runnable, showScreenshot2
     * delivers a Uri through a ValueCallback.
     */
    void showScreenshot(boolean private_mode, Runnable done);

    String getSelectionText();

    void destroy();

    /**
     * Takes the snapshot as Object rather than a Bitmap.
     */
    void updateTopControlSnapBitmap(Object bitmap);

    void setTopControlHeight(int topControlsHeightPix);

    void updateTopControlState(boolean shown, boolean animate, boolean triggeredByActivity);

    void backEditableFocus();

    void advanceEditableFocus();

    void setEnableFullscreenPlayer(boolean enable);

    void setEnableAutoHideTopControl(boolean enable);

    void testLoadInterface(String url);

    int getViewScrollYRange();

    int getViewScrollY();

    void addJSInterface(Object object, String name);

    void removeJSInterface(String name);

    void showScreenshot2(boolean private_mode, ValueCallback<Uri> uri);

    void evaluateJavascript(String script, ValueCallback<String> result);

    void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> result, int id);

    void selectExpandOnCurrentHandle();

    void selectExpandOnLastTouchPos();

    boolean isReady();

    boolean isMobilePage();

    /**
     * Returned as Object, so callers must know the concrete list type.
     */
    Object copyBackForwardList();

    void postUrl(String url, byte postData[]);

    void performSelectionAction(int action);

    void clearHistory();

    /**
     * Answers through the callback rather than a return value, as does canAdvanceEditableFocus.
     */
    void canBackEditableFocus(ValueCallback<Boolean> callback);

    void canAdvanceEditableFocus(ValueCallback<Boolean> callback);

}
