/*
 * Extends the WebView so that a page loaded through loadRabbitHoleUrl can exchange messages with
 * native code once a remote check approves it. After the load starts, the view either asks
 * LeRabbitHoleChecker about the URL, passing itself as the network callback, or disables the
 * bridge. The check result sets the enabled flag on whichever listener slots hold a
 * LeRabbitHoleWebViewListener. While enabled, the listener consumes marked prompts, injects two
 * bundled scripts per page load and answers one fixed script request with a bundled asset. A
 * States object owned by each listener records which injections already happened for the current
 * load, so the helper skips repeats.
 */
package com.lenovo.browser.explornic;

import android.content.Context;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.data.LeFileHelper;
import unnamed.NetworkTask.NetworkTaskCallback;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebResourceResponse;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;

import java.io.ByteArrayInputStream;

public class LeRabbitHoleWebView extends LeWebView implements NetworkTaskCallback {
    protected LeRabbitHoleCallbacker callbacker;

    /**
     * Per-load flags; reset clears all three and returns the same object, so it can be chained at
     * construction.
     */
    static class States {
        boolean holeInjected;
        boolean progressHandled;
        boolean weixinReplaced;

        States() {
        }

        States reset() {
            this.progressHandled = false;
            this.holeInjected = false;
            this.weixinReplaced = false;
            return this;
        }
    }

    public static class LeRabbitHoleWebViewListener extends LeSelectionWebBridger {
        protected LeRabbitHoleCallbacker callbacker;
        private boolean enabled;
        States states;

        public LeRabbitHoleWebViewListener(LeWebView client, LeRabbitHoleCallbacker callbacker) {
            super(client);
            this.enabled = false;
            this.callbacker = callbacker;
            this.states = new States().reset();
        }

        public void resetStates() {
            this.states.reset();
        }

        public void setEnabled(boolean enable) {
            this.enabled = enable;
        }

        @Override
        public final boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result) {
            // Prompts carrying rabbit-hole or webpage data messages are consumed here
            boolean handled;
            if (this.enabled) {
                // handleUrl returns true when the marker is present, which makes handled false and
                // cancels the prompt below; with no callbacker, no prompt is treated as a bridge
                // message.
                handled = this.callbacker == null || !this.callbacker.handleUrl(url, message);
            } else {
                // While disabled, a marked prompt is still swallowed but is not forwarded to any
                // listener.
                handled = LeRabbitHoleCallbacker.extractRabbitHoleParam(message) == null;
            }
            // Text that parses as a webpage event is also cancelled, whether or not the bridge is
            // enabled.
            if (!handled || LeJsCallbacker.WebpageEvent.parse(message) != null) {
                result.cancel();
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChange(LeWebView view, int newProgress) {
            if (this.enabled) {
                // Progress dropping below 80 after an injection means a new load started, so the
                // flags clear. Example: 100 injects, the next page reports 10 and resets, then 85
                // injects again; exactly 80 does nothing.
                if (this.states.progressHandled && newProgress < 80) {
                    resetStates();
                } else if (newProgress > 80 && !this.states.progressHandled) {
                    LeRabbitHoleHelper.inject(view, this.states);
                    this.states.progressHandled = true;
                }
            }
        }

        @Override
        public final LeWebResourceResponse shouldInterceptRequest(LeWebView view, String url) {
            // Interception needs the bridge enabled and a callbacker; otherwise the request takes
            // the normal path.
            if (this.enabled && this.callbacker != null) {
                LeWebResourceResponse response = LeRabbitHoleHelper.interceptRequest(view.getContext(), view, url, this.states);
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    static class LeRabbitHoleHelper {
        /**
         * Static caches shared by every view, so the asset text and its bytes are read once and
         * reused.
         */
        private static byte[] weixinJsBytes;
        private static String rabbitJs;

        private LeRabbitHoleHelper() {
        }

        static void inject(LeWebView browserView, States states) {
            injectHoleJs(browserView, states);
            injectRabbitJs(browserView, states);
        }

        // Serves the local rabbit script in place of the weixin js sdk
        static LeWebResourceResponse interceptRequest(Context ctx, LeWebView client, String requestUrl, States states) {
            if ("http://res.wx.qq.com/open/js/jweixin-1.0.0.js".equals(requestUrl)) {
                // The hole script goes in before the replacement is served, even if the asset then
                // fails to load.
                injectHoleJs(client, states);
                if (weixinJsBytes == null) {
                    String rabbitJs = loadRabbitJs(ctx);
                    if (rabbitJs != null) {
                        weixinJsBytes = rabbitJs.getBytes();
                    }
                }
                if (weixinJsBytes != null) {
                    if (states != null) {
                        // Marking the replacement stops injectRabbitJs from loading the same
                        // script again at 80% progress.
                        states.weixinReplaced = true;
                    }
                    Logger.log("CW", "replace weixin js!!");
                    return new LeWebResourceResponse("", "", new ByteArrayInputStream(weixinJsBytes));
                }
            }
            // No URL match or an unreadable asset returns null, letting the caller fall back to
            // default request handling.
            return null;
        }

        private static String loadRabbitJs(Context ctx) {
            if (rabbitJs == null) {
                rabbitJs = LeFileHelper.readAsset(ctx, "js/rabbit.js");
            }
            return rabbitJs;
        }

        private static boolean injectRabbitJs(LeWebView view, States states) {
            // Skipped when the script is already in, whether put there by this method or by the
            // intercepted request.
            if (states == null || states.weixinReplaced) {
                return false;
            }
            LeJsInvoker.injectJsFile(view, "js/rabbit.js", true);
            states.weixinReplaced = true;
            Logger.log("CW", "inject rabbit");
            return true;
        }

        private static boolean injectHoleJs(LeWebView view, States states) {
            if (states == null || states.holeInjected) {
                return false;
            }
            LeJsInvoker.injectJsFile(view, "js/hole.js", true);
            states.holeInjected = true;
            Logger.log("CW", "inject hole");
            return true;
        }
    }

    public LeRabbitHoleWebView(LeBasicActivity activity, boolean isDark) {
        super(activity, isDark);
        // The callbacker must exist before installListener, which hands it to the new listener;
        // created later, the listener would hold null and never forward messages.
        this.callbacker = new LeRabbitHoleCallbacker();
        new LeRabbitHoleFuncHandler().createListener(activity, this);
        installListener();
    }

    protected LeRabbitHoleWebViewListener createListener2(LeRabbitHoleWebView webview) {
        return new LeRabbitHoleWebViewListener(webview, this.callbacker);
    }

    public void installListener() {
        LeRabbitHoleWebViewListener rabbitholeWebListener = createListener2(this);
        // An existing primary listener is kept and this one goes into the extra slot.
        if (getListener() != null) {
            setExtraListener(rabbitholeWebListener);
        } else {
            setListener(rabbitholeWebListener);
        }
    }

    public void loadRabbitHoleUrl(final String url, final boolean check) {
        super.loadUrl(url);
        // Recording the host lets accept reject messages from pages on other hosts.
        this.callbacker.setCheckedUrl(url);

        // Runs 10 ms after the load starts; when no check is requested, the bridge is switched
        // off.
        postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (check) {
                    LeRabbitHoleChecker.checkUrl(getContext(), url, LeRabbitHoleWebView.this);
                } else {
                    updateHoleStatus(false);
                }
            }
        }, 10);

    }

    public void updateHoleStatus(boolean enable) {
        LeWebViewAndChromeClientListener listener = getListener();
        // Both slots are checked because installListener may have put the listener in either one.
        if (listener != null && (listener instanceof LeRabbitHoleWebViewListener)) {
            ((LeRabbitHoleWebViewListener) listener).setEnabled(enable);
        }
        listener = getExtraListener();
        if (listener != null && (listener instanceof LeRabbitHoleWebViewListener)) {
            ((LeRabbitHoleWebViewListener) listener).setEnabled(enable);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        int state = LeRabbitHoleChecker.parseState(data);
        // States -1 and 0 disable the bridge and any other value enables it; the raw value is
        // stored either way.
        if (state == -1 || state == 0) {
            updateHoleStatus(false);
        } else {
            updateHoleStatus(true);
        }
        this.callbacker.setState(state);
    }

    @Override
    public void onRequestFail() {
        // A failed check request leaves the bridge disabled.
        updateHoleStatus(false);
    }
}
