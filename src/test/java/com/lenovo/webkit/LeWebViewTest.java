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
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.implementation.android.ADWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The web-view layer on the system engine: start, a tab's web view, settings, pool and cookies. */
@RunWith(RobolectricTestRunner.class)
public class LeWebViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
    public void cookiesAreKeptPerSite() {
        LeCookieManager.setCookie(activity, "http://video.example/", "sid=42");
        assertTrue(LeCookieManager.getCookie("http://video.example/page").contains("sid=42"));
    }
}
