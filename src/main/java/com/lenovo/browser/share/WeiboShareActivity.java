/*
 * Shares a page to Weibo as plain text and reports the result back to the page on screen. onCreate
 * registers the share handler, reads the title and URL from the launching intent's extras, and
 * sends the message at once. The Weibo client's reply arrives through onNewIntent, which hands it
 * to the handler so one of the three callbacks runs. Each callback calls gtb.onShareFinish with
 * true on success or false on cancel or failure, then finishes the activity.
 */
package com.lenovo.browser.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.webkit.LeWebView;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareActivity extends Activity implements WbShareCallback {
    /**
     * Created and registered in onCreate, before shareText or onNewIntent use it.
     */
    private WbShareHandler shareHandler = null;
    private String shareTitle = "";
    private String shareUrl = "";
    LeWebView webView;

    private void shareText(){
        TextObject textObject = new TextObject();
        // The message is the fixed phrase around the title, a newline, the URL, a newline, then
        // the rss_share_suffix string.
        String shareText = "我正在读【"+shareTitle+"】分享给你一起看"+ "\n" + shareUrl + "\n" + getResources().getString(R.string.rss_share_suffix);
        textObject.text = shareText;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;
        shareHandler.shareMessage(weiboMessage, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("CMM", "WeiboShareActivity onCreate");
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        Bundle extras = getIntent().getExtras();
        shareTitle = extras.getString("key_share_title");
        shareUrl = extras.getString("key_share_url");
        shareText();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("CMM", "WeiboShareActivity onNewIntent~");
        super.onNewIntent(intent);
        // 从微博客户端返回到当前应用时，在此处接收微博客户端返回的分享结果
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        // The web view is looked up when the callback runs, so the result goes to whatever page is
        // showing then; if there is none, the activity just finishes.
        webView = LeControlCenter.getCurrentShowingWebView();
        // 分享成功
        if (webView != null) {
            String js = "gtb.onShareFinish" + "(" + true + ");";
            LeJsInvoker.injectJsContent(webView,js, false);
        }
        finish();
    }

    @Override
    public void onWbShareCancel() {
        webView = LeControlCenter.getCurrentShowingWebView();
        // 取消分享
        if (webView != null) {
            String js = "gtb.onShareFinish" + "(" + false + ");";
            LeJsInvoker.injectJsContent(webView,js, false);
        }
        finish();
    }

    @Override
    public void onWbShareFail() {
        webView = LeControlCenter.getCurrentShowingWebView();
        // 分享失败
        if (webView != null) {
            String js = "gtb.onShareFinish" + "(" + false + ");";
            LeJsInvoker.injectJsContent(webView,js, false);
        }
        finish();
    }
}
