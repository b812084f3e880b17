package com.lenovo.browser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import unnamed.AdBlocker;
import unnamed.UnifyVersionStore;

/** The per-site ad-block scripts pushed by the server, put into the finished page. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        BrowserProcess.installProviders();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreContext.sContext = activity.getApplicationContext();
        // No activity runs here: checked background work (the cache loads) runs, whatever activity an earlier
        // test left behind.
        CoreContext.sActivity = null;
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
        // No rules fetched yet; the start asks for them when the universion answer names a new adb_block version.
        UnifyVersionStore.getInstance().setOldVersion("adb_block", "0");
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

        // What the page's view hands its engine (whichever engine the process chose).
        final List<String> scripts = new ArrayList<>();
        LeWebView webView = new LeWebView(activity) {
            @Override
            public void evaluateJavascript(String statement, LeValueCallback<String> result) {
                scripts.add(statement);
                super.evaluateJavascript(statement, result);
            }
        };
        assertTrue(LeAdBlockManager.getInstance().injectAdBlockJs(webView, "http://news.example/world/1.html", false));
        assertEquals(1, scripts.size());
        String script = scripts.get(0);
        assertTrue(script, script.contains("'.ad-banner, .ad-side { display: none !important; }'"));
        assertTrue(script, script.startsWith("(function(){"));

        assertFalse("a host without a rule gets nothing",
                LeAdBlockManager.getInstance().injectAdBlockJs(webView, "http://weather.example/", false));
        assertEquals(1, scripts.size());
    }
}
