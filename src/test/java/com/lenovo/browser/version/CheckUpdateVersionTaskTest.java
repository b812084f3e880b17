package com.lenovo.browser.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

/**
 * Job 5: the self-update check asks the release service and keeps the offer of a newer version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckUpdateVersionTaskTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        CoreContext.sContext = RuntimeEnvironment.getApplication();
        LeThreadCore.getInstance().start();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    @Test
    public void offerOfANewerReleaseIsKept() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        CheckUpdateVersionTask task = new CheckUpdateVersionTask(UrlConfig.getInstance().checkUpdateReleaseUrl());
        task.setCallback(new NetworkTask.NetworkTaskCallback() {
            @Override
            public void onReceiveHeadSuccess() {
            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                done.countDown();
            }

            @Override
            public void onRequestFail() {
                done.countDown();
            }
        });
        task.request(null, false, null);
        assertTrue(done.await(15, TimeUnit.SECONDS));

        LeCheckUpdateManager.UpdateInfo info =
                LeCheckUpdateManager.UpdateInfo.parse(LeCheckUpdateManager.getInstance().sCheckUpdateInfoJson.getString());
        assertNotNull(info);
        assertEquals(42, info.getStrategyId());
        assertTrue(info.getReleaseUri().endsWith("/download/files/browser-update.apk"));
    }
}
