/*
 * Sends commands from the app to the game page's JavaScript `game` object through
 * LeWebView.evaluateJavascript; neither call uses the value the script returns beyond logging it.
 */
package com.lenovo.browser.home.game.biz;

import com.lenovo.browser.core.Logger;
import com.lenovo.webkit.LeValueCallback;
import com.lenovo.webkit.LeWebView;

public class JavaCallJsUtils {
    public static void popCover(LeWebView webView) {
        webView.evaluateJavascript("javascript:game.popCover()", new LeValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.log("LeSmallGame", "--onBackProgress isSmallGame-evaluateJavascript- value = " + value);
            }
        });
    }

    /**
     * The int is concatenated into the script, so status 1 runs game.setNightStatus(1); the
     * callback logs the status that was sent, not the returned value.
     */
    public static void setNightStatus(LeWebView webView,int status){
        webView
                .evaluateJavascript("javascript:game.setNightStatus(" + status + ")",
                        new LeValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Logger.log("LeSmallGame","--setNightStatus status = " + status);
                            }
                        });
    }
}
