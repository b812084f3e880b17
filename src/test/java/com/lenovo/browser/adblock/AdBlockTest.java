package com.lenovo.browser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeWebViewPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import localserver.LocalServer;
import unnamed.AdBlocker;
import unnamed.UnifyVersionStore;

/** Job 14: the per-site ad-block scripts pushed by the server, put into the finished page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdBlockTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreContext.sContext = activity.getApplicationContext();
        StoragePaths.init(activity);
        LeThreadCore.getInstance().start();
        LeWebViewController.initlizationModule(activity, new LeWebViewController.LeAppSettings(
                activity.getPackageName(), "1.0", LeWebViewController.ModuleType.MODULE_ANDROID));
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    @Test
    public void aSitesRuleFillsItsTemplateAndRunsInThePage() throws Exception {
        // The start asks for the rules when the universion answer names a new adb_block version.
        UnifyVersionStore.getInstance().setNewVersion("adb_block", "2");
        LeAdBlockManager.getInstance().loadDatas(false);
        File template = new File(StoragePaths.getDataPath() + "/hide_css.dat");
        File rules = new File(AdBlocker.kernelFilePath);
        for (int i = 0; i < 200 && !(template.isFile() && rules.isFile()
                && "2".equals(UnifyVersionStore.getInstance().getOldVersion("adb_block"))); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(200);
        // The filter rules the ad blocker loads at the next start come with the same update.
        assertTrue(rules.isFile());

        LeWebView webView = LeWebViewPool.getInstance().getAvailableWebView(activity);
        assertTrue(LeAdBlockManager.getInstance().injectAdBlockJs(webView, "http://news.example/world/1.html", false));
        String script = shadowOf((WebView) webView.getRealWebview()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("'.ad-banner, .ad-side { display: none !important; }'"));
        assertTrue(script, script.startsWith("(function(){"));

        assertFalse("a host without a rule gets nothing",
                LeAdBlockManager.getInstance().injectAdBlockJs(webView, "http://weather.example/", false));
        assertEquals(script, shadowOf((WebView) webView.getRealWebview()).getLastEvaluatedJavascript());
    }
}
