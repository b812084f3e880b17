package com.lenovo.browser.explornic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.lite.LeLiterRealActivity0;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.basic.ModuleLifeControl;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The page scripts the browser puts into pages (js/explorer.js; js/hole.js and js/rabbit.js) and the calls
 * those scripts make back through the JS bridge, on the system web view (the engine the browser gives them to).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScriptsTest.PageWebView.class)
public class PageScriptsTest {

    /**
     * The engine's part that Robolectric's WebView lacks: a loaded page reports its load (progress, start, finish)
     * and enters the history; the scripts handed to the page are kept. Robolectric's WebView runs no script.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) {
                scripts.add(url);
                return;
            }
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
            pushEntryToHistory(url);
        }

        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            return steps < 0 ? canGoBack() : canGoForward();
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    private ActivityController<LeLiterRealActivity0> lite;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        PageWebView.scripts.clear();
        // The browser gives its page scripts to the system web view: that engine is chosen at the start (a browser
        // started earlier in this JVM chose its own; its modules are released first, as releaseModule does).
        Method release = ModuleLifeControl.class.getDeclaredMethod("releaseModule");
        release.setAccessible(true);
        release.invoke(null);
        LeExploreManager.DEBUG_MODULE_SELECTED_SP.setValue(LeExploreManager.DEBUG_MODULE_ANDROID);
    }

    @After
    public void tearDown() {
        if (lite != null) {
            lite.pause().stop().destroy();
        }
        LeExploreManager.DEBUG_MODULE_SELECTED_SP.setValue(LeExploreManager.DEBUG_MODULE_SELECTED);
    }

    private static boolean hasScript(String marker) {
        for (String script : PageWebView.scripts) {
            if (script.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSwipeScriptOfAPageTakesTheBrowserBackAndForward() {
        ActivityController<LeMainActivity> controller = BrowserProcess.launch();
        try {
            GlobalSettings.gestureEnabled.setValue(Boolean.TRUE);
            LeControlCenter center = LeControlCenter.getInstance();
            center.goUrl("http://www.browser.example/start.html");
            BrowserProcess.settle();
            center.goUrl("http://news.example/world/1.html");
            BrowserProcess.settle();
            assertTrue("the finished page gets js/explorer.js", hasScript("window.__gt_explorer"));

            LeWebView page = center.getCurrentExploreWrapper().getExploreView();
            LeJsCallbacker bridge = (LeJsCallbacker) shadowOf((WebView) page.getRealWebview())
                    .getJavascriptInterface(LeJsCallbacker.INTERFACE_NAME);
            bridge.onWebpageEvent(LeJsCallbacker.TYPE_EXPLORER_GOBACK, "");
            BrowserProcess.settle();
            assertEquals("http://www.browser.example/start.html", page.getCurrUrl());
            bridge.onWebpageEvent(LeJsCallbacker.TYPE_EXPLORER_GOFORWARD, "");
            BrowserProcess.settle();
            assertEquals("http://news.example/world/1.html", page.getCurrUrl());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A lite app opened with its rabbit-hole flag: the server names its pages, whose calls the browser answers. */
    private WebView openLiteApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("liter.rabbithole", true);
        lite = Robolectric.buildActivity(LeLiterRealActivity0.class, intent).setup();
        LeWebView explorer = (LeWebView) lite.get().getWindow().getDecorView().findViewWithTag("explore_view");
        WebView page = (WebView) explorer.getRealWebview();
        BrowserProcess.settle(1500);
        // The page is nearly loaded once the server has answered.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 90);
        return page;
    }

    private static boolean pageCalls(WebView page, String message) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        boolean taken = shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), message, "", result);
        BrowserProcess.settle(500);
        return taken;
    }

    @Test
    public void onlyPagesTheServerNamesGetTheRabbitHoleApiAndTheBrowserAnswersTheirCalls() {
        // Lite apps open from the started browser (its home icons).
        ActivityController<LeMainActivity> controller = BrowserProcess.launch();
        try {
            openLiteApp("http://weather.example/today.html");
            assertFalse(hasScript("window.__gt_rabbithole"));
            assertFalse(hasScript("window.wx = {"));
            lite.pause().stop().destroy();

            WebView page = openLiteApp("http://shop.example/pay.html");
            assertTrue("js/hole.js", hasScript("window.__gt_rabbithole = {call: call}"));
            assertTrue("js/rabbit.js", hasScript("window.wx = {"));
            // What hole.js sends for _rgetAndroidInfo(callback); the answer goes to its callbackFromNative.
            assertTrue(pageCalls(page, "gt_rabbithole={\"func\":\"_rgetAndroidInfo\",\"params\":\"{}\","
                    + "\"__msg_type\":\"call\",\"__msg_callback_id\":\"7\"}"));
            String answer = PageWebView.scripts.get(PageWebView.scripts.size() - 1);
            assertTrue(answer, answer.startsWith("javascript:callbackFromNative({\"func\":\"_rgetAndroidInfo\","
                    + "\"__msg_callback_id\":\"7\",\"result_code\":\"success\""));
            assertTrue(answer, answer.contains("\"sdk_int\":35"));
        } finally {
            lite.pause().stop().destroy();
            lite = null;
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aPageALinkLeadsToAwayFromTheRabbitHoleGetsNoAnswer() {
        ActivityController<LeMainActivity> controller = BrowserProcess.launch();
        try {
            WebView page = openLiteApp("http://shop.example/pay.html");
            String link = "http://weather.example/today.html";
            assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
            page.loadUrl(link);
            BrowserProcess.settle();
            int before = PageWebView.scripts.size();
            assertTrue(pageCalls(page, "gt_rabbithole={\"func\":\"_rgetAndroidInfo\",\"params\":\"{}\","
                    + "\"__msg_type\":\"call\",\"__msg_callback_id\":\"7\"}"));
            String after = PageWebView.scripts.subList(before, PageWebView.scripts.size()).toString();
            assertFalse(after, after.contains("callbackFromNative"));
        } finally {
            lite.pause().stop().destroy();
            lite = null;
            controller.pause().stop().destroy();
        }
    }
}
