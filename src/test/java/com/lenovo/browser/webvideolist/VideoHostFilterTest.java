package com.lenovo.browser.webvideolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Which sites' videos get the native player: the host lists and their refresh from the server. */
@RunWith(RobolectricTestRunner.class)
public class VideoHostFilterTest {

    @Before
    public void setUp() {
        CoreContext.sContext = RuntimeEnvironment.getApplication();
        VideoHostFilter.setLists(Collections.<String>emptyList(), Collections.<String>emptyList());
    }

    @Test
    public void theStartLoadsTheListsFromTheServer() throws Exception {
        localserver.LocalServer.start();
        // The start asks for the lists once its init has finished (LeMainActivity.afterInitFinished).
        BrowserProcess.launch();
        long end = System.currentTimeMillis() + 10000;
        while (!LeWebvideoListManager.isAssistent("http://video.example/a") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(LeWebvideoListManager.isAssistent("http://video.example/a"));
        assertTrue(VideoHostFilter.isBlacklisted("http://live.example/room"));
    }

    @Test
    public void answerReplacesTheListsAndKeepsTheVersion() {
        WebVideoListUpdater updater = new WebVideoListUpdater("http://platform.example/cloud-mobile-browser/api/video-website-access/config");
        String answer = "{\"code\":10000,\"data\":{\"version\":7,\"white\":[\"tv.example\"],\"black\":[\"live.example\"]}}";
        assertTrue(updater.parseContent(null, answer, false, true));
        assertTrue(VideoHostFilter.isWhitelisted("https://tv.example/show"));
        // Only the exact host counts, and a malformed address is never listed.
        assertFalse(VideoHostFilter.isWhitelisted("https://m.tv.example/show"));
        assertFalse(VideoHostFilter.isWhitelisted("tv.example"));
        assertTrue(VideoHostFilter.isBlacklisted("http://live.example/x"));
        assertEquals("7", updater.versionStore.getString());
    }

    @Test
    public void nothingNewOrACachedAnswerLeavesTheVersion() {
        WebVideoListUpdater updater = new WebVideoListUpdater("http://platform.example/cloud-mobile-browser/api/video-website-access/config");
        updater.versionStore.setValue("3");
        assertFalse(updater.parseContent(null, "{\"code\":0}", false, true));
        String cached = "{\"code\":10000,\"data\":{\"version\":9,\"white\":[\"tv.example\"],\"black\":[]}}";
        assertTrue(updater.parseContent(null, cached, true, true));
        assertEquals("3", updater.versionStore.getString());
        // A lists answer without its black list is refused and keeps the old lists.
        assertFalse(updater.parseContent(null, "{\"code\":10000,\"data\":{\"white\":[\"clips.example\"]}}", false, true));
        assertFalse(VideoHostFilter.isWhitelisted("http://clips.example/"));
    }

    @Test
    public void anAnswerWithoutItsWhiteListIsRefused() {
        WebVideoListUpdater updater = new WebVideoListUpdater("http://platform.example/cloud-mobile-browser/api/video-website-access/config");
        assertFalse(updater.parseContent(null, "{\"code\":10000,\"data\":{\"black\":[\"live.example\"]}}", false, true));
        assertFalse(VideoHostFilter.isBlacklisted("http://live.example/room"));
    }
}
