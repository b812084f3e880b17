package com.lenovo.browser.home.view;

import static com.lenovo.browser.framework.UiShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.framework.UiShellTestSupport;
import com.lenovo.browser.home.LeHomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.HomeViewControl;
import unnamed.NavigationBar;

/** The home window's view registers itself as the home control and moves between its screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    private static void runFrames(HomeView home) {
        for (int i = 0; i < 60; i++) {
            settle();
            home.computeScroll();
        }
    }

    @Test
    public void homeViewScrollsToTheNewsListAndBack() {
        UiShellTestSupport.startBrowser();
        HomeViewControl.ViewControl control = LeHomeManager.getInstance().getHomeViewControlInterface();
        assertTrue(control instanceof HomeView);
        HomeView home = (HomeView) control;
        assertTrue(home.isAttachedToWindow());
        assertEquals(0, control.getCurrentState());

        // the news list's screen shows the toolbar's home button, the first screen hides it again
        NavigationBar toolbar = LeControlCenter.getInstance().getToolbarView();
        control.scrollToPrevious();
        runFrames(home);
        assertEquals(2, control.getCurrentState());
        assertEquals(View.VISIBLE, toolbar.getHomeButton().getVisibility());

        control.setViewState(0);
        runFrames(home);
        assertEquals(0, control.getCurrentState());
        assertEquals(View.GONE, toolbar.getHomeButton().getVisibility());
    }
}
