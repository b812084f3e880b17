package com.lenovo.browser.home.right.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The speed-dial data: custom tiles added, refused twice, deleted; tile colours as indexes. */
@RunWith(RobolectricTestRunner.class)
public class MainPageDataTest {

    private static HomeItem find(String url) {
        for (HomeItem item : LeMainPageManager.getInstance().getAppList()) {
            if (url.equals(item.getUrl())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void customTileIsAddedOnceAndDeleted() {
        BrowserProcess.installProviders();
        LeBasicContainer.sContext = RuntimeEnvironment.getApplication();
        LeMainPageManager manager = LeMainPageManager.getInstance();
        manager.loadDatas();
        manager.loadViews();
        manager.loadViewsWithData();
        String url = "http://fw.alpha.example/custom";

        assertTrue(manager.insertMainPageGridItem("Custom", url));
        HomeItem item = find(url);
        assertNotNull(item);
        assertEquals("Custom", item.getTitle());
        assertEquals(0L, item.getParent());
        assertFalse(item.isPreset());

        assertFalse(manager.insertMainPageGridItem("Again", url));
        assertFalse(manager.insertMainPageGridItem("Bad", "not a url"));

        manager.deleteMainPageGridItem(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(find(url));
        assertFalse(manager.containItemWithUrl(url));
    }

    @Test
    public void argbColoursMapToTheNearestIndex() {
        assertEquals(LeMainPageManager.RED, LeMainPageDataSmriti.mapColorToIndex(0xFFE53935));
        assertEquals(LeMainPageManager.BLUE, LeMainPageDataSmriti.mapColorToIndex(0xFF2080F0));
        assertEquals(LeMainPageManager.GREEN, LeMainPageDataSmriti.mapColorToIndex(LeMainPageManager.GREEN));
        assertEquals(LeMainPageManager.TRANSPARENT, LeMainPageDataSmriti.mapColorToIndex(0x00123456));
    }
}
