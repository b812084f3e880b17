/*
 * Listens for page event 132 from the JavaScript bridge and turns its JSON payload into a share
 * action. register() installs a listener with LeJsCallbacker. The listener picks the event's web
 * view, falling back to the one currently shown, and hands the payload to handleShareRequest. That
 * method reads title, url and type, then dispatches on type to a LeShareManager call or to the
 * system clipboard.
 */
package com.lenovo.browser.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.webkit.LeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsShareHandler {


    public void register() {
        LeJsCallbacker.WebpageEventListener eventListener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int eventId, String data) {
                if (eventId == 132) {
                    LeWebView targetWebView = webView;
                    // A null web view from the bridge is replaced by the currently showing one; if
                    // that is null too, the request is dropped without any share.
                    if (webView == null)
                        targetWebView = LeControlCenter.getCurrentShowingWebView();
                    if (targetWebView != null) {
                        handleShareRequest(targetWebView, data);

                    }
                }
                // Every event reaching this listener gets an empty string back, whether or not a
                // share was started.
                return "";
            }
        };

        LeJsCallbacker.getInstance().register(132, eventListener);
    }

    private void handleShareRequest(final LeWebView webView, String data) {
        // While sharing is disabled through ChannelUtils the payload is not even parsed.
        if (!ChannelUtils.isShareDisabled()) {
            Log.d("jsmith", "shareWebPage" + data);

            try {
                JSONObject jsonObj = new JSONObject(data);
                // All three keys must be present; a payload missing any of them, such as
                // {"title":"a","url":"b"}, is ignored without error.
                if (jsonObj.has("title") && jsonObj.has("url") && jsonObj.has("type")) {
                    String title = jsonObj.getString("title");
                    String url = jsonObj.getString("url");
                    String type = jsonObj.getString("type");
                    switch (type) {
                        case "QQ":
                            LeShareManager.getInstance().registerToTencent();
                            LeShareManager.getInstance().shareToQQ(title, url, null);
                            break;
                        // The wechat_moments and wechat_friends cases differ only in the final
                        // argument passed to shareWebpageToWeChat, 1 and 0.
                        case "wechat_moments":
                            LeShareManager.getInstance().registerToWeChat();
                            LeShareManager.getInstance().shareWebpageToWeChat(title, url, null, 1);
                            break;
                        case "wechat_friends":
                            LeShareManager.getInstance().registerToWeChat();
                            LeShareManager.getInstance().shareWebpageToWeChat(title, url, null, 0);
                            break;
                        case "weibo":
                            LeShareManager.getInstance().shareToWeiBo(title, url);
                            break;
                        case "qrcode":
                            LeShareManager.getInstance().shareToQRCode(url, title, url);
                            break;
                        case "clipboard":
                            // Copies only the url, not the title, as plain text; below API level
                            // HONEYCOMB this case does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            {
                                ClipboardManager cmb = (ClipboardManager) LeBasicContainer.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("text", url);
                                cmb.setPrimaryClip(clip);
                            }
                            break;
                        default:
                            // Any other type string, including an empty one, falls back to the
                            // generic share, the only path that uses the web view.
                            LeShareManager.getInstance().share(title, url, webView);
                            break;
                    }

                }
            } catch (JSONException e) {
                // Malformed JSON is only printed: no share happens and the listener still returns
                // normally.
                e.printStackTrace();
            }
        }
    }
}
