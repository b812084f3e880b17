/*
 * Hosts a pooled web view inside a swipe-to-refresh layout, so pulling down reloads the page.
 * Whether a pull can start depends on the stored pull-refresh setting, which the constructor
 * copies into a static flag, and on whether the page sits at its top or has been marked as failed.
 * The layout starts disabled, and finishRefresh enables it and then hides the spinner. Horizontal
 * drags are left to the web view.
 */
package com.lenovo.browser.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;

import unnamed.PrefValue;

public abstract class PullToRefreshWebView extends SwipeRefreshLayout implements ThemeListener {
    private PrefValue pullRefreshSetting;
    private LeWebView webView;
    private int touchSlop;
    private Handler handler;
    private float lastTouchX;
    /**
     * Static, so every instance shares it, and each new instance overwrites it with the current
     * setting value.
     */
    public static boolean pullRefreshEnabled;
    /**
     * When true, isAtTop reports the top whatever the scroll position, so a failed page can still
     * be pulled to reload.
     */
    private boolean receivedError = false;

    public PullToRefreshWebView(Context context) {
        super(context);
        pullRefreshSetting = new PrefValue(LePrimitiveType.BOOLEAN, "setting_pull_refresh", false);
        webView = createWebView(context);
        pullRefreshEnabled = pullRefreshSetting.isEnabled();
        touchSlop = ViewUtils.dpToPx(getContext(), 5);
        handler = new Handler(Looper.getMainLooper());
        addView(webView);
        canChildScrollUp();
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        // start position of the progress indicator
        setProgressViewOffset(false, 0, ThemeDimens.getPadding() * 2);
        // Pulling stays off until finishRefresh is called.
        setEnabled(false);
        onThemeChanged();
    }

    protected LeWebView createWebView(Context context) {
        return LeWebViewPool.getInstance().getAvailableWebView(context);
    }

    @Override
    public boolean canChildScrollUp() {
        // Returning true blocks the pull, so a pull can start only when the page is at the top and
        // the setting is on.
        return !isAtTop() || !pullRefreshEnabled;
    }

    public void finishRefresh() {
        setEnabled(true);
        // After the layout is enabled, the spinner is cleared 100 ms later on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, 100);
    }

    public LeWebView getRefreshableView() {
        return webView;
    }

    private boolean isAtTop() {
        if(receivedError)
            return true;
        if (webView == null) {
            return false;
        }
        int scrollY = webView.asIWebView().asNaviControl().getViewScrollY();
        int webViewContentHeight = (int) (webView.asIWebView().asUIComponent().getContentHeight() * webView.asIWebView().asUIComponent().getScale());
        boolean atTop = scrollY == 0;
        // Content that exactly fills the view also counts as the bottom. For example, content
        // height 500 at scale 2 in a 1000-pixel view with scrollY 0 gives 0, so isAtTop returns
        // false.
        boolean atBottom = (webViewContentHeight - webView.asIWebView().asUIComponent().getRealView().getHeight() - scrollY) == 0;
        return atTop && !atBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                x = 0;
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move of more than 5 dp is not intercepted, which leaves sideways
                // swipes to the web view.
                if (Math.abs(lastTouchX - ev.getX()) > touchSlop) {
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onThemeChanged() {
        setColorSchemeColors(LeTheme.getColor("common_theme"));
    }

    public void setReceivedError(boolean receivedError) {
        this.receivedError = receivedError;
    }
}
