package com.lenovo.browser.nextagent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** The next-page agent's host filter, refreshed from the server's config. */
@RunWith(RobolectricTestRunner.class)
public class NextAgentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        BrowserProcess.startCore();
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
