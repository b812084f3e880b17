/*
 * Wraps one pooled WebView and tracks the state its event client reads: whether the view is in the
 * foreground, whether it shows a download, whether progress is reported, and the last click
 * reported by page script. The page reaches it either through the JavaScript interface methods or
 * through JS prompts that mapToWebpageEvent decodes and routes to onWebpageEvent. On construction
 * it joins the observer list in MWebSettings and copies the pool's JavaScript interfaces onto its
 * own view.
 */
package com.lenovo.webkit.implementation.multiview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.implementation.android.AndroidView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiView extends AndroidView {

    private IEventClient mEventClient;
    private IEventClient mWebPoolEventClient;
    private ClickData mClickData;
    private boolean mIsNeedShowProgress = true;
    private boolean isDownloadPage = false;

    private boolean isForeground;
    private ViewPool mViewPool;

    protected AbsView.From mFrom;
    private ArrayList mJsInterfaces;

    public MultiView(Context context, IWebView iwebview, MultiViewEventClient eventclient, IEventClient eventclient1, AbsView.From
                     from, ViewPool webpool) {
        super(context, iwebview, eventclient);
        // Every forwarding method of the event client reads this view's state, so the link is made
        // before anything else.
        eventclient.setMultiView(this);
        mViewPool = webpool;
        mFrom = from;
        mEventClient = eventclient;
        mWebPoolEventClient = eventclient1;
        isForeground = true;
        if (WebJsCallback.couldInjectJsInterfaceSafely())
            WebJsCallback.getInstance().regeistJsObj(this);
        MWebSettings.getInstance(context).addObserver(getWebView());
        // Must exist before syncJsInterface, which reads and fills it; because it starts empty,
        // every interface in the pool's map gets added.
        mJsInterfaces = new ArrayList();
        syncJsInterface(((MDWebView)(mViewPool.iWebView)).mJsInterfaces);
        isDownloadPage = false;
    }

    public ClickData getClickData() {
        return mClickData;
    }

    public boolean isDownloadPage() {
        return isDownloadPage;
    }

    public boolean isForeGround() {
        return isForeground;
    }

    public boolean isNeedShowProgress() {
        return mIsNeedShowProgress;
    }

    boolean mapToWebpageEvent(String s, LeJsPromptResult jspromptresult) {
        boolean flag = false;
        // Returns false when the prompt text does not parse as page data, leaving the prompt to
        // the normal handler; otherwise the prompt is confirmed with the result of onWebpageEvent,
        // which is always an empty string.
        WebJsCallback.WebpageData webpagedata = WebJsCallback.WebpageData.parseWebpageData(s);
        if (webpagedata != null) {
            s = onWebpageEvent(webpagedata.mType, webpagedata.mData);
            jspromptresult.confirm(s);
            flag = true;
        }
        return flag;
    }

    public void onBackGround() {
        isForeground = false;
        getWebView().onPause();
    }

    @JavascriptInterface
    public void onClick(String s) {
        try {
            // Expects an object with string fields link and node. If either is missing, getString
            // throws, a warning is logged and the previous click data stays. A parsed click always
            // has loadOnClick false.
            JSONObject jsonobject = new JSONObject(s);
            if (jsonobject != null) {
                ClickData clickdata = new ClickData();
                clickdata.setLink(jsonobject.getString("link"));
                clickdata.setNode(jsonobject.getString("node"));
                clickdata.setLoadOnClick(false);
                mClickData = clickdata;
            }
        } catch (JSONException e) {
            Log.w("kestrel multiview", e.getMessage());
        }
    }

    public void onForeGround() {
        isForeground = true;
        getWebView().onResume();
    }

    @JavascriptInterface
    public void onWebJsClientFinished() {
        Log.v("kestrel log", "finished!");
    }

    /**
     * Type 1 carries a click payload and type 2 signals the page script finished; any other type
     * is ignored.
     */
    public String onWebpageEvent(int i, String s) {
        switch (i) {
        case 1:
            onClick(s);
            break;

        case 2:
            onWebJsClientFinished();
            break;
        }
        return "";
    }

    public void setDownloadPage(boolean flag) {
        isDownloadPage = flag;
    }

    protected void setFrom(AbsView.From from) {
        mFrom = from;
    }

    public void setNeedShowProgress(boolean flag) {
        mIsNeedShowProgress = flag;
    }

    // Adds interfaces that are new in the map, then removes those no longer present.
    protected void syncJsInterface(HashMap hashmap) {
        // Example: with current names [a, b] and map keys {b, c}, c is added and attached, then a
        // is detached, leaving [b, c].
        Iterator iterator = hashmap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!mJsInterfaces.contains(entry.getKey())) {
                mJsInterfaces.add(entry.getKey());
                addJSInterface(entry.getValue(), (String)entry.getKey());
            }
        }
        // Names to drop are collected first, because removing from mJsInterfaces while iterating
        // it would throw ConcurrentModificationException.
        ArrayList arraylist = new ArrayList();
        Iterator iterator1 = mJsInterfaces.iterator();
        while (iterator1.hasNext()) {
            String s = (String)iterator1.next();
            if (!hashmap.containsKey(s)) {
                arraylist.add(s);
            }
        }
        Iterator iterator2 = arraylist.iterator();
        while (iterator2.hasNext()) {
            String s1 = (String)iterator2.next();
            mJsInterfaces.remove(s1);
            removeJSInterface(s1);
        }
    }

    public String toString() {
        return Integer.toHexString(hashCode());
    }
}
