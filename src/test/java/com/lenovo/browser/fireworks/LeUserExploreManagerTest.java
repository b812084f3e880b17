package com.lenovo.browser.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeUserExploreManagerTest {
    // The word searched for is taken from a result page's address (what the page title handler
    // gathers); pages that carry none give null.
    @Test
    public void queryWordOfSearchPages() {
        LeUserExploreManager manager = LeUserExploreManager.getInstance();
        assertEquals("天气", manager.getQueryString("https://m.baidu.com/s?from=1&word=%E5%A4%A9%E6%B0%94"));
        assertEquals("green tea", manager.getQueryString("https://www.example.com/search?q=green+tea"));
        assertNull(manager.getQueryString("https://news.example.com/a/123.html"));
        assertNull(manager.getQueryString("javascript:void(0)"));
        assertNull(manager.getQueryString(null));
    }
}
