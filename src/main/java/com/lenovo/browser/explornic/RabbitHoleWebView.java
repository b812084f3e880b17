/*
 * A web view that, after a load, asks a server whether the page should get the bridge scripts and
 * switches its listener on or off by the answer. loadRabbitHoleUrl records the host for the bridge
 * and then starts the check shortly after. The NetworkTask callbacks turn the server's reply into
 * setRabbitHoleEnabled. While enabled, the listener passes marked prompt messages to the bridge,
 * injects the two scripts once progress passes 80, and can serve rabbit.js in place of one fixed
 * script request. Each listener keeps an InjectState so that each script goes in at most once per
 * page load.
 */
package com.lenovo.browser.explornic;

import android.content.Context;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebResourceResponse;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;

import java.io.ByteArrayInputStream;

import unnamed.FileUtils;
import unnamed.NetworkTask;

/**
 * 加载页面后向服务端查询是否启用rabbit hole，启用时注入hole.js和rabbit.js
 */
public class RabbitHoleWebView extends LeWebView implements NetworkTask.NetworkTaskCallback {

    protected RabbitHoleJsBridge rabbitHandler = new RabbitHoleJsBridge();

    public RabbitHoleWebView(LeBasicActivity context, boolean from_profile) {
        super(context, from_profile);
        new LeRabbitHoleFuncHandler().createListener(context, this);

        // Field initialisers run after super(), so rabbitHandler is already set here and the
        // listener receives the shared bridge.
        installListener();
    }

    /**
     * This is called from the constructor, so an override that returns a listener subclass runs
     * before the override's own class fields are initialised.
     */
    protected RabbitHoleWebViewListener createListener2(RabbitHoleWebView view) {
        return new RabbitHoleWebViewListener(view, rabbitHandler);
    }

    public void installListener() {
        RabbitHoleWebViewListener listener = createListener2(this);
        // When a listener is already installed, the bridge listener goes into the extra slot
        // instead of replacing it.
        if (getListener() != null) {
            setExtraListener(listener);
        } else {
            setListener(listener);
        }
    }


    public static class RabbitHoleWebViewListener extends SelectionMenuListener {
        protected RabbitHoleJsBridge rabbitHandler;
        InjectState injectState;
        private boolean enabled = false;

        public RabbitHoleWebViewListener(LeWebView webView, RabbitHoleJsBridge handler) {
            super(webView);
            rabbitHandler = handler;
            injectState = new InjectState().reset();
        }

        public void resetInjectState() {
            injectState.reset();
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public final boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result) {


            // While enabled, marked messages go to the bridge. While disabled they are still
            // consumed, so the page never gets a prompt dialog for them.
            if (enabled) {
                if (rabbitHandler != null && rabbitHandler.handleUrl(url, message)) {
                    result.cancel();
                    return true;
                }
            } else {
                if (RabbitHoleJsBridge.extractRabbitHole(message) != null) {
                    result.cancel();
                    return true;
                }
            }

            // Messages accepted by LeJsCallbacker.WebpageEvent.parse are consumed here in either
            // state.
            if (LeJsCallbacker.WebpageEvent.parse(message) != null) {
                result.cancel();
                return true;
            }

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChange(LeWebView view, int newProgress) {
            if (enabled) {
                // Progress below 80 after an injection means a new load has started, so the flags
                // are reset. For example, 100 followed by 10 resets the state, and the next value
                // above 80 injects again. A value of exactly 80 matches neither branch.
                if (injectState.ready && newProgress < 80) {
                    resetInjectState();
                } else if (newProgress > 80 && !injectState.ready) {
                    //注入脚本
                    ScriptInjector.injectScripts(view, injectState);
                    injectState.ready = true;
                }
            }
        }

        @Override
        public final LeWebResourceResponse shouldInterceptRequest(LeWebView view, String url) {
            if (enabled && rabbitHandler != null) {
                LeWebResourceResponse response = ScriptInjector.replaceWeixinRequest(view.getContext(), view, url, injectState);
                if (response != null) return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

    }

    /**
     * holeInjected and rabbitInjected keep injectScripts and the request replacement from adding
     * the same script twice. ready marks that progress-based injection has already run for this
     * load.
     */
    private static class InjectState {
        boolean holeInjected;
        boolean rabbitInjected;
        boolean ready;

        InjectState reset() {
            ready = false;
            holeInjected = false;
            rabbitInjected = false;
            return this;
        }
    }

    private static class ScriptInjector {
        /**
         * These static caches are shared by all web views. The asset is read once, and the same
         * bytes are reused for every replaced response.
         */
        private static String scriptText;
        private static byte[] scriptBytes;

        static LeWebResourceResponse replaceWeixinRequest(Context context, LeWebView webView, String url, InjectState state) {
            // Any other URL returns null, so the request loads normally.
            if (!"http://res.wx.qq.com/open/js/jweixin-1.0.0.js".equals(url)) {
                return null;
            }

            // hole.js goes in before the replacement is served. Setting rabbitInjected afterwards
            // stops injectScripts from adding rabbit.js a second time.
            injectHoleJs(webView, state);
            if (scriptBytes == null) {
                String js = loadRabbitJs(context);
                if (js != null) {
                    scriptBytes = js.getBytes();
                }
            }
            if (scriptBytes != null) {
                if(state!=null){
                    state.rabbitInjected = true;
                }
                Logger.debug("CW", "replace weixin js!!");
                // The MIME type and encoding are passed as empty strings, and the body is the
                // cached script bytes.
                return new LeWebResourceResponse("", "",
                        new ByteArrayInputStream(scriptBytes));
            } else {
                // If the asset could not be read, null lets the original request load.
                return null;
            }
        }

        private static String loadRabbitJs(Context context) {
            if (scriptText == null) {
                scriptText = FileUtils.readAssetText(context, "js/rabbit.js");
            }
            return scriptText;
        }

        static void injectScripts(LeWebView webView, InjectState state) {
            injectHoleJs(webView, state);
            injectRabbitJs(webView, state);
        }

        private static boolean injectRabbitJs(LeWebView webView, InjectState state) {
            if (state == null) return false;
            if (!state.rabbitInjected) {
                LeJsInvoker.injectJsFile(webView, "js/rabbit.js", true);
                state.rabbitInjected = true;
                Logger.debug("CW", "inject rabbit");
                return true;
            }
            return false;
        }

        private static boolean injectHoleJs(LeWebView webView, InjectState state) {
            if (state == null) return false;
            if (!state.holeInjected) {
                LeJsInvoker.injectJsFile(webView, "js/hole.js", true);
                state.holeInjected = true;
                Logger.debug("CW", "inject hole");
                return true;
            }
            return false;
        }
    }

    public void loadRabbitHoleUrl(final String url, final boolean checkRabbit) {
        super.loadUrl(url);
        rabbitHandler.setCheckedUrl(url);

        // The check runs 10 ms after loadUrl has been issued and the checked host recorded.
        postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (checkRabbit) {
                    RabbitHoleRequest.checkRabbitHole(getContext(), url, RabbitHoleWebView.this);
                } else {
                    // Without a check, the feature is disabled explicitly so that the previous
                    // page's enabled state does not carry over.
                    setRabbitHoleEnabled(false);
                }
            }
        }, 10);
    }

    @Override
    public void onReceiveHeadSuccess() {

    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        int state = RabbitHoleRequest.parseState(data);
        // Any state other than -1 and 0 enables the feature. For example, 2 enables it and is also
        // stored as the callback id.
        final boolean enabled = state != -1 && state != 0;


        setRabbitHoleEnabled(enabled);
        rabbitHandler.setCallbackId(state);
    }

    @Override
    public void onRequestFail() {
        // A failed request disables the feature, the same as a reply of 0.
        setRabbitHoleEnabled(false);
    }

    public void setRabbitHoleEnabled(boolean enable) {
        // Both slots are checked because installListener may have put the bridge listener in
        // either one.
        LeWebViewAndChromeClientListener listener = getListener();
        if (listener != null && listener instanceof RabbitHoleWebViewListener) {
            ((RabbitHoleWebViewListener) listener).setEnabled(enable);
        }
        listener = getExtraListener();
        if (listener != null && listener instanceof RabbitHoleWebViewListener) {
            ((RabbitHoleWebViewListener) listener).setEnabled(enable);
        }
    }
}
