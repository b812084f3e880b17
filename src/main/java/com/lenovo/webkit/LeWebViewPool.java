/*
 * Tracks LeWebView instances in two lists: dirty views loaded with about:blank that are waiting
 * for first paint, and available views ready to hand out. onWebViewInPool detaches a view, blanks
 * it and installs the shared LeRecycledWebViewListener. When that listener sees the blank page's
 * first paint, it moves the view to the available list. onWebViewOutPool takes a view back out,
 * removes the listener and flags its history for clearing, which handleDoUpdateVisitedHistory
 * later carries out. getAvailableWebView constructs a new LeWebView, recycleWebView releases the
 * view it is given, and release frees every view still listed.
 */
package com.lenovo.webkit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LeWebViewPool {

    public static final String LOGTAG = "LeWebViewPool";
    public static final boolean USE_WEBVIEW_POOL = false;
    private static LeWebViewPool sInstance;
    public static final int MAX_CAPACITY = 2;
    public static final String BLANK_URL = "about:blank";
    /**
     * Views parked on about:blank whose first paint has not arrived yet.
     */
    private ArrayList<LeWebView> mDirtyWebViewList;
    /**
     * Views whose blank page has painted and whose history has been cleared.
     */
    private ArrayList<LeWebView> mAvailableWebViewList;
    /**
     * One listener shared by every pooled view; it tells them apart by its webView argument.
     */
    private LeRecycledWebViewListener mListener;
    private boolean mForbidUsingRecycledOnce;
   
    private LeWebViewPool() {
        mDirtyWebViewList = new ArrayList<LeWebView>();
        
        mAvailableWebViewList = new ArrayList<LeWebView>();
        mListener = new LeRecycledWebViewListener();
        mForbidUsingRecycledOnce = false;
    }
    
    public void setForbidUsingRecycledOnce() {
        mForbidUsingRecycledOnce = true;
    }

    private class LeRecycledWebViewListener extends LeWebViewAndChromeClientAbstractListener {

        @Override
        public void onDidFirstPaint(LeWebView webView) {
            // set current webView BLANK_URL recycled
            if (webView != null && webView.getCurrUrl() != null
                    && webView.getCurrUrl().equals(BLANK_URL)) {
                // The contains check stops a repeated first paint of the same blank page from
                // adding the view twice.
                if (!mAvailableWebViewList.contains(webView)) {
                    Log.d(LOGTAG, "onDidFirstPaint of BLANK_URL set webview available, webview: " + webView);
                    onWebViewBecameAvailable(webView);
                } else {
                    Log.w(LOGTAG, "onDidFirstPaint webview is already in Available List!");
                }
            }
        }
        
        @Override
        public void onUpdateWebViewInfo() {
            LocationInfo locationInfo = LeLocationManager.getInstance().getLocationInfo();
            // Stays empty when no location is known, so the final string then ends in "loc=".
            String loc = "";
            if (locationInfo != null) {
                loc = "lon:" + locationInfo.getLongitude() + ";lat:" + locationInfo.getLatitude() + ";rad:"
                        + locationInfo.getRadius() + ";pro:" + locationInfo.getProvince() + ";city:"
                        + locationInfo.getCity() + ";dis:" + locationInfo.getDistrict() + ";";
            }
            // Builds "imei=..&gt_ver=..&gt_uid=..&mercury=..&loc=.." and URL-encodes the whole
            // string once.
            String gt_ver = "gt_ver=" + LeNetworkManager.getVersion();
            gt_ver += "&gt_uid=" + LeNetworkManager.getUid();
            String imei = DeviceUtils.getImei();
            // Falls back to the device id when the IMEI is null or empty.
            if (imei == null || imei.isEmpty()) {
                imei = DeviceUtils.getDeviceId();
            }
            String mercury = "mercury=" + LeWebView.getVersion();
            String userInfo = "imei=" + imei + "&" + gt_ver + "&" + mercury + "&" 
                    + "loc=" + loc;
            // The whole string is encoded at once, so its &, =, : and ; separators also reach
            // setUserInfo percent-encoded.
            LeWebViewController.setUserInfo(URLEncoder.encode(userInfo));
        }
    }

    public static LeWebViewPool getInstance() {
        if (sInstance == null) {
            sInstance = new LeWebViewPool();
        }
        return sInstance;
    }

    private void onWebViewBecameAvailable(LeWebView webView) {
        Log.d(LOGTAG, "onWebViewBecameAvailable webview: " + webView);
        // Clears history first so the available view carries no back entries; the remove-then-add
        // pair moves it from dirty to available.
        webView.clearHistory();
        mDirtyWebViewList.remove(webView);
        mAvailableWebViewList.add(webView);
    }

    private void onWebViewInPool(LeWebView webView) {
        Log.d(LOGTAG, "onWebViewInPool webview: " + webView);
        // This guard keeps a view from being listed twice and set up again.
        if (mDirtyWebViewList.contains(webView)) {
            Log.e(LOGTAG, "onWebViewInPool webView already in pool!");
            return;
        }
        mDirtyWebViewList.add(webView);

        // detach it from parent and dettach, but not release it
        ViewUtils.detachFromParent(webView);
        webView.dettach();
        // This blank load produces the onDidFirstPaint that later marks the view available through
        // mListener.
        webView.loadUrl(BLANK_URL);
        webView.clearHistory();
        webView.setListener(mListener);
        webView.updateTopControlState(false, true, false);
        // Add to webViewAvailable when onDidFirstPaint!
    }

    private void onWebViewOutPool(LeWebView webView) {
        Log.d(LOGTAG, "onWebViewOutPool has available view! parent: " + webView.getParent() + " webview: " + webView);

        mAvailableWebViewList.remove(webView);
        webView.setListener(null);
        // handleDoUpdateVisitedHistory reads this flag to clear the leftover about:blank entry
        // once the first real page is recorded.
        webView.setNeedsClearHistory(true);
        webView.attach();
    }

    public LeWebView getAvailableWebView(Context context) {
        Log.d(LOGTAG, "getAvailableWebView in, available webview count: " + mAvailableWebViewList.size());
        return new LeWebView(context);
    }

    public int getWebViewCountInPool() {
        return mDirtyWebViewList.size() + mAvailableWebViewList.size();
    }

    public void handleDoUpdateVisitedHistory(LeWebView webView, List<String> historyList,
            String url, boolean isReload) {
        Log.d(LOGTAG, "handleDoUpdateVisitedHistory in, webVIew: " + webView);
        // Acts only for a flagged view and a non-empty URL other than about:blank.
        if (webView != null && webView.isNeedsClearHistory() && !TextUtils.isEmpty(url)
                && !BLANK_URL.equals(url)) {
            if (historyList != null && historyList.size() > 1 && historyList.get(0) != null
                    && BLANK_URL.equals(historyList.get(0))) {
                webView.setNeedsClearHistory(false);
                Log.d(LOGTAG, "handleDoUpdateVisitedHistory clearHistory");
                webView.clearHistory();
            }
        }
    }

    public void recycleWebView(LeWebView webView) {
        Log.d(LOGTAG, "recycleWebView! webview: " + webView + ", pool size: " + getWebViewCountInPool());
        Log.d(LOGTAG, "Max capacity reached! Just release this webview");
        // Performs the same teardown steps as onWebViewInPool but then releases the view instead
        // of listing it, so the pool count stays unchanged.
        ViewUtils.detachFromParent(webView);
        webView.dettach();
        webView.loadUrl(BLANK_URL);
        webView.clearHistory();
        webView.release();
    }

    public boolean shouldHandleGetTitle(String title) {
        // True only when the title is exactly about:blank.
        return !TextUtils.isEmpty(title) && BLANK_URL.equals(title);
    }

    public String getBlankURLTitle(LeWebView webView) {
        String title = webView.getCurrUrl();
        return title;
    }

    public void release() {
        Log.d(LOGTAG,"release WebViewPool! count: " + getWebViewCountInPool());
        // Null entries are skipped; both lists are emptied after their views are released.
        for (LeWebView view : mDirtyWebViewList) {
            if (view != null) {
                view.release();
            }
        }
        mDirtyWebViewList.clear();
        for (LeWebView view : mAvailableWebViewList) {
            if(view != null) {
                view.release();
            }
        }
        mAvailableWebViewList.clear();
    }
}
