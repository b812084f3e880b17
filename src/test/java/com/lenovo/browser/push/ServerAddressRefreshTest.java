package com.lenovo.browser.push;

import static org.junit.Assert.assertEquals;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.start.BrowserProcess;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DelayedTaskManager;
import unnamed.UnifyVersionStore;
import unnamed.UrlConfig;
import unnamed.UrlIssueStore;

/** The version check the start runs fetches the served addresses, and UrlConfig answers them. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressRefreshTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        BrowserProcess.installProviders();
        LeThreadCore.getInstance().start();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    @Test
    public void theVersionCheckRefreshesTheAddressesAndUrlConfigAnswersThem() {
        // Nothing fetched yet (the stores are process-wide, so an earlier start in this process may have fetched).
        UnifyVersionStore.getInstance().setOldVersion("unify_version", "0");
        UnifyVersionStore.getInstance().setOldVersion("url_issue", "0");

        // As LeMainActivity's start does: the unified versions, then (url_issue changed) the address list.
        DelayedTaskManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        long end = System.nanoTime() + 15_000_000_000L;
        while (!"3".equals(UnifyVersionStore.getInstance().getOldVersion("url_issue")) && System.nanoTime() < end) {
            BrowserProcess.settle(200);
        }
        BrowserProcess.settle(1000);

        assertEquals("https://fw.service.example/su?ie=utf-8&wd=%s", UrlIssueStore.getInstance().getLink("4", "baidu_sug"));
        assertEquals("https://portal.example/about", UrlIssueStore.getInstance().getLink("5", "about_url"));
        assertEquals("3", UnifyVersionStore.getInstance().getOldVersion("url_issue"));
        assertEquals("https://fw.service.example/urlissue/get", UrlConfig.getInstance().urlIssueUrl());
    }
}
