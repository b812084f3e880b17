package com.lenovo.browser.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.NavigationBar;
import unnamed.ToolbarView;

/** The tabs screen from the menu's multi-window item, and a page toolbar's home and tabs buttons. */
@RunWith(RobolectricTestRunner.class)
public class TabsScreenTest extends RunningBrowserTest {

    /** The menu button, then the menu's multi-window item; returns the tabs' title views, in order. */
    private List<TextView> openTabsScreen(LeControlCenter center) {
        center.getToolbarView().getMenuButton().performClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(R.id.menu_multi_window).performClick();
        BrowserProcess.settle(1500);
        assertNotNull(center.getLeMultiWinFrg());
        return titles();
    }

    /** Opens each URL in a new window, in turn. */
    private void openInNewWindows(LeControlCenter center, String... urls) {
        for (String url : urls) {
            center.goUrlInNewWindow(url);
            BrowserProcess.settle(1500);
        }
    }

    private List<TextView> titles() {
        List<TextView> titles = new ArrayList<>();
        for (TextView view : find(TextView.class)) {
            if (view.getId() == R.id.tv_win_title) {
                titles.add(view);
            }
        }
        return titles;
    }

    @Test
    public void tabsScreenSwitchesClosesAndOpensTabs() {
        LeControlCenter center = LeControlCenter.getInstance();
        LeWindowManager windows = center.getWindowManager();
        openInNewWindows(center, "http://www.example.com/", "http://www.example.org/");
        int count = windows.getWindowNumber();

        List<TextView> titles = openTabsScreen(center);
        assertEquals(count, titles.size());
        ((View) titles.get(count - 2).getParent()).performClick();
        BrowserProcess.settle(1500);
        assertNull(center.getLeMultiWinFrg());
        assertEquals(count - 2, windows.getCurrentIndex());
        assertEquals("http://www.example.com/", center.getCurrentExploreWrapper().getCurrentUrl());

        titles = openTabsScreen(center);
        ((View) titles.get(count - 1).getParent()).findViewById(R.id.iv_win_delete).performClick();
        BrowserProcess.settle(1500);
        assertEquals(count - 1, windows.getWindowNumber());
        assertEquals(count - 1, titles().size());
        center.getLeMultiWinFrg().getView().findViewById(R.id.iv_mulit_win_add).performClick();
        BrowserProcess.settle(1500);
        assertNull(center.getLeMultiWinFrg());
        assertEquals(count, windows.getWindowNumber());
        assertTrue(center.isCurrentHomeWindow());
    }

    @Test
    public void closingTwoTabsInTurnClosesTheTabsChosen() {
        LeControlCenter center = LeControlCenter.getInstance();
        LeWindowManager windows = center.getWindowManager();
        openInNewWindows(center, "http://www.example.com/", "http://www.example.org/", "http://www.example.net/");
        int count = windows.getWindowNumber();

        List<TextView> titles = openTabsScreen(center);
        ((View) titles.get(count - 3).getParent()).findViewById(R.id.iv_win_delete).performClick();
        BrowserProcess.settle(1500);
        // The example.org tab has moved into the closed tab's place.
        ((View) titles().get(count - 3).getParent()).findViewById(R.id.iv_win_delete).performClick();
        BrowserProcess.settle(1500);
        assertEquals(count - 2, windows.getWindowNumber());
        assertEquals("http://www.example.net/", windows.getWrapper(count - 3).getCurrentUrl());
    }

    @Test
    public void pageToolbarTabsButtonOpensTheTabsScreenAndHomeButtonGoesHome() {
        LeControlCenter center = LeControlCenter.getInstance();
        center.goUrl("http://www.example.com/");
        BrowserProcess.settle(1500);
        assertTrue(center.isCurrentExploreWindow());
        NavigationBar toolbar = center.getToolbarView();
        ToolbarView buttons = toolbar.getToolbarContent();
        assertEquals(View.VISIBLE, buttons.getForwardButton().getVisibility());

        assertEquals(View.VISIBLE, toolbar.getMultiButton().getVisibility());
        toolbar.getMultiButton().performClick();
        BrowserProcess.settle(1500);
        assertNotNull(center.getLeMultiWinFrg());
        center.getLeMultiWinFrg().getView().findViewById(R.id.iv_mulit_win_back).performClick();
        BrowserProcess.settle(1500);
        assertNull(center.getLeMultiWinFrg());

        View home = buttons.getExploreToHomeButton();
        assertEquals(View.VISIBLE, home.getVisibility());
        home.performClick();
        BrowserProcess.settle(1500);
        assertTrue(center.isCurrentHomeWindow());
    }
}
