package com.lenovo.browser.readmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

/** The hosts read mode reads (refreshed from the server) and a local text file in parts. */
@RunWith(RobolectricTestRunner.class)
public class ReadModeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
    public void theHostListRefreshOffersReadModeOnArticlePagesOfListedHosts() throws Exception {
        // A run before this one ended: its read-mode manager reset the list (LeReadModeManager.onRelease).
        ReadModeHostList.reset();
        // What the start does after init (LeMainActivity.afterInitFinished).
        LeReadModeManager.checkUpdate();
        for (int i = 0; i < 200 && !ReadModeHostList.isHostAllowed("http://news.example/a/1.html"); i++) {
            Thread.sleep(25);
        }

        assertTrue(ReadModeHostList.isHostAllowed("http://news.example/a/1.html"));
        assertTrue(ReadModeHostList.isHostAllowed("http://book.example/chapter/2"));
        assertFalse("a site's front page is no article", ReadModeHostList.isHostAllowed("http://news.example/"));
        assertFalse(ReadModeHostList.isHostAllowed("http://video.example/a/1.html"));
        assertFalse(ReadModeHostList.isHostAllowed("not a url"));
    }

    @Test
    public void aLocalTextFileIsShownInEscapedPartsUntilItsEnd() throws Exception {
        File file = folder.newFile("story.txt");
        StringBuilder text = new StringBuilder("<b>Title & line</b>\n");
        while (text.length() < ReadModeFilePage.PAGE_CHARS + 100) {
            text.append("word ");
        }
        text.append("THE END");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }

        ReadModeArticle first = new ReadModeFilePage(file.getAbsolutePath());
        assertTrue(first.isLocal());
        assertTrue(first.hasNext());
        assertEquals("file://" + file.getAbsolutePath(), first.getUrl());
        String html = first.buildLightHtml();
        assertTrue(html, html.contains("story.txt"));
        assertTrue(html, html.contains("&lt;b&gt;Title &amp; line&lt;/b&gt;<br/>"));
        assertFalse(html.contains("THE END"));

        ReadModeArticle second = first.getNext();
        assertFalse(second.hasNext());
        assertNull(second.getNext());
        assertTrue(second.buildLightHtml().contains("THE END"));
    }
}
