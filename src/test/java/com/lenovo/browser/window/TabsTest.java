package com.lenovo.browser.window;

import static com.lenovo.browser.framework.UiShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.UiShellTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BrowserContainer;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private LeControlCenter center;
    private LeWindowManager manager;

    @Before
    public void setUp() {
        UiShellTestSupport.startBrowser();
        center = LeControlCenter.getInstance();
        manager = center.getWindowManager();
    }

    @Test
    public void openSwitchAndCloseTabs() {
        int start = manager.getWindowNumber();
        assertNotNull(center.openNewHomeWindow());
        settle();
        assertEquals(start + 1, manager.getWindowNumber());
        assertEquals(manager.getWindowNumber() - 1, manager.getCurrentIndex());

        assertTrue(manager.switchWindow(0, null, true));
        settle();
        assertEquals(0, manager.getCurrentIndex());

        manager.closeCurrentWindow(null);
        settle();
        assertEquals(start, manager.getWindowNumber());
    }

    @Test
    public void backgroundTabWaitsUnshownAndIsLoadedWhenShown() {
        int start = manager.getWindowNumber();
        LeExploreManager background = center.goUrlInBackground("http://www.example.com/", true);
        settle();
        assertEquals(start + 1, manager.getWindowNumber());
        assertTrue(background.getModel().isTemporary());
        assertTrue(background.getModel().isNewWindow());
        assertEquals("http://www.example.com/", background.getModel().getUrl());
        assertFalse(manager.getCurrentWrapper() == background);

        assertEquals(null, manager.openBackgroundExploreWindow("", true));
    }

    @Test
    public void multiWindowPanelOpensFromTheToolbarAndBackClosesIt() {
        center.getControlView().showMultiWindow();
        settle();
        assertTrue(center.getControlView().isMultiWinShown());
        assertTrue(center.getToolbarView().getMultiButton().isSelected());

        assertTrue(center.onBackPressed());
        settle();
        assertFalse(center.getControlView().isMultiWinShown());
        assertFalse(center.getToolbarView().getMultiButton().isSelected());
    }

    @Test
    public void aClosedMultiWindowPanelLeavesTheControlView() {
        center.getControlView().showMultiWindow();
        settle();
        assertTrue(center.onBackPressed());
        settle();
        center.getControlView().showMultiWindow();
        settle();
        center.getControlView().hideMultiWinImmediately();
        settle();
        for (int i = 0; i < center.getControlView().getChildCount(); i++) {
            assertFalse(center.getControlView().getChildAt(i) instanceof MultiWindowView);
        }
    }

    @Test
    public void aReleasedControlViewNoLongerTakesOrientationEvents() {
        BrowserContainer released = new BrowserContainer(center.getControlView().getContext());
        released.release();
        LeEventCenter.getInstance().broadcastEvent(112);
        settle();
    }
}
