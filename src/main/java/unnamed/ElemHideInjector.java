/*
 * Injects element-hiding work into a web view: an on-error handler, per-domain CSS, an appended
 * hide rule, cookies and localStorage entries. Script templates are read from assets on first use
 * and kept in static fields. They are then filled with String.format and run in isolated world 1
 * with no callback. Per-domain data comes from ElementHideRule, keyed by the domain RegexHelper
 * extracts from the page URL.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.webkit.LeCookieManager;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;

public class ElemHideInjector {

    public static String onErrorHandlerScript = null;
    public static String cssBlockScript = null;
    public static String appendHideScript = null;
    public static String cookieScript = null;


    public static void injectOnErrorHandler(LeWebView view) {
        if (view == null) {
            return;
        }
        if (onErrorHandlerScript == null) {
            onErrorHandlerScript = FileUtils.readAssetText(view.getContext(), "adterminator/onerrorhandler");
        }

        view.evaluateJavascriptInIsolatedWorld(onErrorHandlerScript, null, 1);
    }

    public static void injectElemHideCss(LeWebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        // No CSS for the domain means nothing is injected and the template is not even read.
        String cssBlockJson = ElementHideRule.buildCssBlock(RegexHelper.extractDomain(url));
        if (TextUtils.isEmpty(cssBlockJson)) {
            return;
        }

        if (cssBlockScript == null) {
            cssBlockScript = FileUtils.readAssetText(view.getContext(), "adterminator/cssblock");
        }

        if (TextUtils.isEmpty(cssBlockScript)) {
            return;
        }

        // The template takes the JSON as its single format argument.
        String javascript = String.format(cssBlockScript, cssBlockJson);
        view.evaluateJavascriptInIsolatedWorld(javascript, null, 1);
    }

    public static void injectElemHideAppend(LeWebView view, String url, String query, String action) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (appendHideScript == null) {
            appendHideScript = FileUtils.readAssetText(view.getContext(), "adterminator/appendHideRule");
        }

        if (TextUtils.isEmpty(appendHideScript)) {
            return;
        }
        // query and action fill the template's two format arguments, in that order.
        String javascript = String.format(appendHideScript, query, action);
        view.evaluateJavascriptInIsolatedWorld(javascript, null, 1);
    }

    public static void injectElemHideCookies(LeWebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        ArrayList<String> cookieRules = ElementHideRule.getCookieRules(RegexHelper.extractDomain(url));
        if (cookieRules != null && cookieRules.size() > 0) {
            for (String cookie : cookieRules) {
                // The "$gmttime$" placeholder becomes System.currentTimeMillis() written as
                // decimal digits before the cookie is set for the page URL.
                if (cookie != null && cookie.contains("$gmttime$")) {
                    cookie = cookie.replace("$gmttime$", String.valueOf(System.currentTimeMillis()));
                }
                LeCookieManager.setCookie(view.getContext(), url, cookie);
            }
        }
    }

    public static void injectElemHideLocals(LeWebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        ArrayList<String> localRules = ElementHideRule.getLocalRules(RegexHelper.extractDomain(url));
        if (localRules != null && localRules.size() > 0) {
            for (String local : localRules) {
                if (local != null && local.contains("$gmttime$")) {
                    local = local.replace("$gmttime$", String.valueOf(System.currentTimeMillis()));
                }
                // Each rule is pasted verbatim as setItem's argument list, so it must already be
                // JavaScript arguments, such as a quoted key and value separated by a comma.
                String javascript = String.format("javascript: (function(){window.localStorage.setItem(%s)})()", local);
                view.evaluateJavascriptInIsolatedWorld(javascript, null, 1);
            }
        }
    }
}
