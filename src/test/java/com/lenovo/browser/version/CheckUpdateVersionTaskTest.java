package com.lenovo.browser.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/**
 * The self-update check asks the release service and keeps the offer of a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateVersionTaskTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        BrowserProcess.installProviders();
        CoreContext.sContext = RuntimeEnvironment.getApplication();
        LeThreadCore.getInstance().start();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    @Test
    public void offerOfANewerReleaseIsKept() throws Exception {
        // The browser asks on the UI thread, once its start is done (LeMainActivity, event 5003).
        LeCheckUpdateManager manager = LeCheckUpdateManager.getInstance();
        manager.checkUpdate();
        for (int i = 0; i < 300 && manager.sCheckUpdateInfoJson.getString().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        LeCheckUpdateManager.UpdateInfo info = LeCheckUpdateManager.UpdateInfo.parse(manager.sCheckUpdateInfoJson.getString());
        assertNotNull(info);
        assertEquals(42, info.getStrategyId());
        assertTrue(info.getReleaseUri().endsWith("/download/files/browser-update.apk"));
    }
}
