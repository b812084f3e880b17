package com.lenovo.browser.blacklist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

/** The URL blacklist refreshed from the server and checked before a page loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlackListTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
        StoragePaths.init(app);
        LeThreadCore.getInstance().start();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    @Test
    public void theRefreshAppliesAddsAndRemovalsAndTheCheckIgnoresSchemeCaseAndSlash() throws Exception {
        LeBlackListManager manager = LeBlackListManager.getInstance();
        manager.loadData();
        BlackListChecker checker = manager.getBlackListChecker();
        for (int i = 0; i < 200 && !checker.isBlocked("malware.example/download"); i++) {
            Thread.sleep(25);
        }

        assertTrue(checker.isBlocked("https://MALWARE.example/download/"));
        assertTrue(checker.isBlocked("http://blocked.example/"));
        // Added at version 1 and removed at version 2 of the same answer.
        assertFalse(checker.isBlocked("http://bad.example/page"));
        assertFalse(checker.isBlocked("http://news.example/"));
        assertFalse(checker.isBlocked(null));
    }
}
