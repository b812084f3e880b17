package com.lenovo.browser.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.window.LeWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The facade opens pages from the started browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class LeControlCenterTest extends RunningBrowserTest {

    @Test
    public void goUrlOpensInTheCurrentWindowAndGoUrlInNewWindowInANewOne() {
        LeControlCenter center = LeControlCenter.getInstance();
        LeWindowManager manager = center.getWindowManager();
        int windows = manager.getWindowNumber();
        int index = manager.getCurrentIndex();

        center.goUrl("http://www.browser.example/start.html");
        BrowserProcess.settle();
        assertEquals(windows, manager.getWindowNumber());
        assertEquals(index, manager.getCurrentIndex());
        assertEquals("http://www.browser.example/start.html", center.getCurrentUrl());

        LeExploreManager opened = center.goUrlInNewWindow("http://www.example.com/");
        BrowserProcess.settle();
        assertEquals(windows + 1, manager.getWindowNumber());
        assertEquals(manager.getWindowNumber() - 1, manager.getCurrentIndex());
        assertEquals("http://www.example.com/", center.getCurrentUrl());
        assertSame(opened, center.getCurrentWrapper());
    }
}
