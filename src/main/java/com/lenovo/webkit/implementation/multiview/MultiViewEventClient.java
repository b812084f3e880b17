/*
 * Sits between one MultiView and the pool's own event client. It forwards each browser callback
 * only while that view is in the foreground; otherwise it returns null, false or 0. setMultiView
 * must run before any event arrives, since every method reads mMultiView, and the MultiView
 * constructor does this. Some callbacks add pool behaviour: prompts can carry page events, a
 * download of the current URL marks a download page, and URL loads are routed by the last click
 * data.
 */
package com.lenovo.webkit.implementation.multiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.SecurityState;

public class MultiViewEventClient implements IEventClient {

    /**
     * Holds the view built by the last onCreateWindow that got a window back; being static, it is
     * shared by all clients.
     */
    static MultiView sCnew_createWindow = null;
    private MultiView mMultiView;
    private ViewPool mPool;

    public MultiViewEventClient(ViewPool webpool) {
        mPool = webpool;
    }

    public Object ObjEvent(int i, Object aobj[]) {
        // A background view's event is dropped and the caller gets null; the other forwarding
        // methods use the same gate, returning false, 0 or making no call.
        if (mMultiView.isForeGround()) {
            return mPool.getEventClient().ObjEvent(i, aobj);
        } else {
            return null;
        }
    }

    public void VoidEvent(int i, Object aobj[]) {
        if (mMultiView.isForeGround()) {
            mPool.getEventClient().VoidEvent(i, aobj);
        }
    }

    public boolean booleanEvent(int i, Object aobj[]) {
        boolean flag = false;
        if (mMultiView.isForeGround())
            flag = mPool.getEventClient().booleanEvent(i, aobj);
        return flag;
    }

    public int intEvent(int i, Object aobj[]) {
        int j = 0;
        if (mMultiView.isForeGround())
            j = mPool.getEventClient().intEvent(i, aobj);
        return j;
    }

    public IWebView onCreateWindow(boolean flag, String s) {
        IWebView iwebview = null;
        if (mMultiView.isForeGround()) {

            // The pool's client creates the window. A non-null result is cast to MDWebView, so it
            // must be one, and its own pool then builds an empty view for it.
            IWebView iterator = mPool.getEventClient().onCreateWindow(flag,s);
            MDWebView mdwebview = (MDWebView)iterator;
            if (mdwebview != null) {
                sCnew_createWindow = mdwebview.mMultiViewPool.createEmptyView(iterator);
            }
            iwebview = (IWebView) iterator;
        }
        return iwebview;
    }

    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
        if (mMultiView.isForeGround()) {
            mPool.getEventClient().onDownloadStart(s, s1, s2, s3, l);
            // Only a download whose URL equals the pool's current URL marks the page; a null URL
            // or a download of another link leaves the flag unchanged.
            if (s != null && s.equals(mPool.getCurUrl())) {
                mMultiView.setDownloadPage(true);
            }
        }
    }

    public View onGetErrorPage(Context context, Object obj, int i) {
        View view = null;
        if (mMultiView.isForeGround()) {
            view = mPool.getEventClient().onGetErrorPage(context, obj,i);
        }
        return view;
    }

    public void onHideCustomView() {
        if (mMultiView.isForeGround()) {
            mPool.getEventClient().onHideCustomView();
        }
    }

    public boolean onInterceptUrlLoading(IWebView iwebview, String s) {
        boolean flag = false;
        if (mMultiView.isForeGround())
            flag = mPool.getEventClient().onInterceptUrlLoading(iwebview, s);
        return flag;
    }

    public boolean onJsAlert(String s, String s1, LeJsResult leJsResult) {
        boolean flag = false;
        if (mMultiView.isForeGround())
            flag = mPool.getEventClient().onJsAlert(s, s1, leJsResult);
        return flag;
    }

    public boolean onJsPrompt(String s, String s1, String s2, LeJsPromptResult jspromptresult) {
        boolean flag;
        // Not gated by foreground: a prompt that decodes as page data is consumed and confirmed
        // here, and any other prompt goes to the pool's client even from a background view.
        if (mMultiView.mapToWebpageEvent(s1, jspromptresult)) {
            flag = true;
        } else {
            flag = mPool.getEventClient().onJsPrompt(s, s1, s2, jspromptresult);
        }
        return flag;
    }

    public void onLoadResource(IWebView iwebview, String s) {
        if (mMultiView.isForeGround()) {
            mPool.getEventClient().onLoadResource(iwebview, s);
        }
    }

    public boolean onNewWindow(IWebView iwebview) {
        boolean flag = false;
        if (mMultiView.isForeGround())
            flag = mPool.getEventClient().onNewWindow(iwebview);
        return flag;
    }

    public void onPageFinish(IWebView iwebview, String s) {
        if (mMultiView.isForeGround()) {
            mPool.getEventClient().onPageFinish(iwebview, s);
            // Once a download page finishes loading, the pool deletes its last view item.
            if (mMultiView.isDownloadPage()) {
                mPool.delLastViewItem();
            }
        }
    }

    public void onPageStarted(String s) {
        Log.e("kestrel Multiview", s);
        if (mMultiView.isForeGround())
            mPool.getEventClient().onPageStarted(s);
    }

    public void onProgressChange(IWebView iwebview, int i) {
        // Progress reaches the pool only when the view is in the foreground and wants progress
        // shown.
        if (mMultiView.isForeGround() && mMultiView.isNeedShowProgress())
            mPool.getEventClient().onProgressChange(iwebview, i);
        // At 100 the page script is injected whether or not the view is in the foreground, and a
        // foreground download page makes the pool go back.
        if (i == 100) {
            WebJsCallback.getInstance().injectJs(mMultiView);
            if (mMultiView.isNeedShowProgress()) {
                mMultiView.setNeedShowProgress(true);
            }
            if (mMultiView.isForeGround() && mMultiView.isDownloadPage()) {
                mPool.gobackForDownload();
            }
        }
    }

    public void onReceivedIcon(IWebView iwebview, Bitmap bitmap) {
        if (mMultiView.isForeGround())
            mPool.getEventClient().onReceivedIcon(iwebview, bitmap);
    }

    public void onReceivedTitle(IWebView iwebview, String s) {
        if (mMultiView.isForeGround())
            mPool.getEventClient().onReceivedTitle(iwebview, s);
        // Injection runs on every title, foreground or not, so a page can receive the script both
        // here and at 100 percent progress.
        WebJsCallback.getInstance().injectJs(mMultiView);
        Log.v("kestrel Multiview", s);
    }

    public void onSecurityStateChange(SecurityState securitystate) {
        if (mMultiView.isForeGround())
            mPool.getEventClient().onSecurityStateChange(securitystate);
    }

    public Uri onSelectLocalFile(IHook ihook) {
        Uri uri=null;
      if (mMultiView.isForeGround())
          uri = mPool.getEventClient().onSelectLocalFile(ihook);
      return uri;
    }

    public boolean onShowCustomView(View view, IHook ihook, boolean flag) {
        boolean flag1 = false;
        if (mMultiView.isForeGround())
            flag1 = mPool.getEventClient().onShowCustomView(view, ihook, flag);
        return flag1;
    }

    public void onTraffic(String s, int i, int j) {
    }

    public void setMultiView(MultiView multiview) {
        mMultiView = multiview;
    }

    public boolean shouldOverrideMultiView(String s) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(IWebView iwebview, String s) {
        boolean flag;
        Log.e("kestrel Multiview", s);
        flag = false;
        if (mMultiView.isForeGround()) {
            if (mPool.getEventClient().shouldOverrideUrlLoading(iwebview, s)) {
                flag = true;
            } else {
                // Reached only when the pool's client declines. With no click data the WebView
                // loads the URL itself, and loadOnClick swallows the load. Otherwise, isValidUrl
                // on the clicked link and the new URL picks the path. Click data stays until the
                // next click replaces it, so it also steers later loads.
                ClickData clickdataX = mMultiView.getClickData();
                if (clickdataX != null) {
                    if (clickdataX.isLoadOnClick()) {
                        flag =  true;
                    } else if (mPool.isValidUrl(clickdataX.getLink(), s)) {
                        // Unless the node contains both target and _blank, the URL opens through
                        // the pool, along with the current page URL. A node holding target=_blank
                        // matches both, so false is returned and the WebView loads it.
                        if (!clickdataX.getNode().contains("target") || !clickdataX.getNode().contains("_blank")) {
                            mPool.loadUrl(s, iwebview.asNaviControl().getUrl(), true);
                            flag = true;
                        }

                    } else {
                        // A URL that isValidUrl rejects goes through loadUrlSingle, and the load
                        // is consumed.
                        mPool.loadUrlSingle(s);
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    public boolean showBlankLongClickContextMenu() {
        boolean flag = false;
        if (mMultiView.isForeGround())
            flag = mPool.getEventClient().showBlankLongClickContextMenu();
        return flag;
    }

    public boolean showLinkItemLongClickContextMenu(String s, Point point) {
        boolean flag = false;
        if (mMultiView.isForeGround())
            flag = mPool.getEventClient().showLinkItemLongClickContextMenu(s, point);
        return flag;
    }

    public boolean showPicItemLongCilckContextMenu(String s, Point point) {
        boolean flag = false;
        if (mMultiView.isForeGround())
            flag = mPool.getEventClient().showPicItemLongCilckContextMenu(s, point);
        return flag;
    }

    public boolean useNewWindow() {
        boolean flag = false;
        if (mMultiView.isForeGround())
            flag = mPool.getEventClient().useNewWindow();
        return flag;
    }
}
