package com.lenovo.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.basic.ModuleLifeControl;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.implementation.android.ADWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The web-view layer on the system engine: start, a tab's web view, settings, pool and cookies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LeWebViewTest.HistoryWebView.class)
public class LeWebViewTest {
    /**
     * Robolectric's WebView moves in a history (goBackOrForward) but puts no loaded page in it and
     * does not answer canGoBackOrForward, which the layer asks before it moves: as the engine
     * does, each loaded page enters the history, and the question is answered from it.
     */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            pushEntryToHistory(url);
        }

        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            return steps < 0 ? canGoBack() : canGoForward();
        }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The engine is chosen once a process: a browser started earlier in this JVM (by another test) chose its own.
        // Its modules are released first, as ModuleLifeControl.releaseModule does.
        Method release = ModuleLifeControl.class.getDeclaredMethod("releaseModule");
        release.setAccessible(true);
        release.invoke(null);
        LeWebViewController.initlizationModule(activity, new LeWebViewController.LeAppSettings(
                activity.getPackageName(), "1.0", LeWebViewController.ModuleType.MODULE_ANDROID));
    }

    private static WebView engineView(LeWebView webView) {
        return (WebView) webView.getRealWebview();
    }

    @Test
    public void theChosenEngineBacksEveryNewWebView() {
        assertTrue(ModuleJudger.getInstance().useAndroid());
        assertFalse(ModuleJudger.getInstance().useMercury());
        LeWebView webView = LeWebViewPool.getInstance().getAvailableWebView(activity);
        assertTrue(webView.asIWebView() instanceof ADWebView);
        assertTrue(webView.getRealWebview() instanceof WebView);
    }

    @Test
    public void aTabLoadsPagesReportsThemAndGoesBackAndForward() {
        LeWebView webView = LeWebViewPool.getInstance().getAvailableWebView(activity);
        final List<String> events = new ArrayList<>();
        webView.setListener(new LeWebViewAndChromeClientAbstractListener() {
            @Override
            public void onPageStarted(LeWebView view, String url) {
                events.add("started " + url);
            }

            @Override
            public void onPageFinish(LeWebView view, String url) {
                events.add("finished " + url);
            }
        });
        shadowOf(engineView(webView)).performSuccessfulPageLoadClientCallbacks();

        webView.loadUrl("http://video.example/one");
        webView.loadUrl("http://video.example/two");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.contains("started http://video.example/one"));
        assertTrue(events.contains("finished http://video.example/two"));
        assertEquals("http://video.example/two", webView.getCurrUrl());
        assertTrue(webView.canGoBack());
        assertTrue(webView.goBack());
        assertEquals("http://video.example/one", webView.getCurrUrl());
        assertTrue(webView.goForward());
        assertEquals("http://video.example/two", webView.getCurrUrl());
    }

    @Test
    public void jsConfirmAnswersReachTheEngineResultOfEitherEngine() {
        com.melsaro.webkit.JsResult engineResult = new com.melsaro.webkit.JsResult();
        new LeJsConfirmResult(engineResult).confirm();
        assertTrue(engineResult.getResult());
        new LeJsConfirmResult(engineResult).cancel();
        assertFalse(engineResult.getResult());
        // An unknown or missing result is ignored rather than failing the dialog.
        new LeJsConfirmResult(null).confirm();
        new LeJsConfirmResult("other").cancel();
    }

    @Test
    public void globalSettingsReachTheOpenWebViewsAndArePersisted() {
        LeWebView webView = LeWebViewPool.getInstance().getAvailableWebView(activity);
        android.webkit.WebSettings settings = engineView(webView).getSettings();

        LeWebViewController.setEnableJavaScript(false, false);
        assertFalse(settings.getJavaScriptEnabled());
        assertFalse(LeWebViewController.getEnableJavascript());

        LeWebViewController.setImageMode(false, false);
        assertFalse(settings.getLoadsImagesAutomatically());

        LeWebViewController.setTextSize(150, false);
        assertEquals(150, settings.getTextZoom());
        // A forced text size turns text auto-sizing off.
        assertEquals(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS, settings.getLayoutAlgorithm());

        LeWebViewController.setUA(LeWebViewController.UserAgents.Desktop, false);
        assertEquals(WebSettingManager.getInstance().getUAString(null), settings.getUserAgentString());

        LeWebViewController.setPrivateBrowsingEnable(true, false);
        assertTrue(LeWebViewController.getPrivateBrowsingEnable());
        assertTrue(activity.getSharedPreferences("LEWEBSETTINGS", 0).getAll().size() > 0);
    }

    @Test
    public void recycledWebViewIsBlankedAndReleased() {
        LeWebView webView = LeWebViewPool.getInstance().getAvailableWebView(activity);
        webView.loadUrl("http://video.example/one");
        LeWebViewPool.getInstance().recycleWebView(webView);
        assertEquals(LeWebViewPool.BLANK_URL, shadowOf(engineView(webView)).getLastLoadedUrl());
        assertNull(webView.getListener());
        assertEquals(0, LeWebViewPool.getInstance().getWebViewCountInPool());
    }

    @Test
    public void cookiesThePagesSetAreReadAndClearedThroughTheLayer() {
        // The start turns cookies on for the chosen engine (on the system engine the layer sets none itself).
        LeWebViewController.onJustStarted(activity);
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.CookieManager.getInstance().setCookie("http://video.example/", "sid=42");
        assertTrue(LeCookieManager.getCookie("http://video.example/page").contains("sid=42"));
        LeCookieManager.removeCookie(activity);
        assertNull(LeCookieManager.getCookie("http://video.example/page"));
    }
}
