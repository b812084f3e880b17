package com.lenovo.browser.nextagent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** Job 13: the next-page agent's host filter, refreshed from the server's config. */
@RunWith(RobolectricTestRunner.class)
public class NextAgentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        BrowserProcess.installProviders();
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
        // No activity runs here: checked background work (the cache loads) runs, whatever activity an earlier
        // test left behind.
        CoreContext.sActivity = null;
        StoragePaths.init(app);
        LeThreadCore.getInstance().start();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    @Test
    public void theConfigDecidesWhichFrontPagesRunTheAgentAndExcludesSubdomains() throws Exception {
        // What the start does after init (LeMainActivity.afterInitFinished).
        LeNextAgentManager.checkUpdate();
        for (int i = 0; i < 200 && !NextAgentHostFilter.isAgentAllowed("http://news.example/"); i++) {
            Thread.sleep(25);
        }

        assertTrue(NextAgentHostFilter.isAgentAllowed("http://news.example/"));
        assertFalse("front pages of other hosts", NextAgentHostFilter.isAgentAllowed("http://video.example/"));
        assertTrue("article pages of any host", NextAgentHostFilter.isAgentAllowed("http://video.example/a/1.html"));
        assertFalse("an excluded host", NextAgentHostFilter.isAgentAllowed("http://ads.news.example/a/1.html"));
        assertFalse("and its subdomains", NextAgentHostFilter.isAgentAllowed("http://x.ads.news.example/a/1.html"));
    }
}
