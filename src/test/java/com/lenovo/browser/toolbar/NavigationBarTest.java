package com.lenovo.browser.toolbar;

import static com.lenovo.browser.framework.UiShellTestSupport.settle;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.framework.UiShellTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.NavigationBar;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {

    @Test
    public void homeButtonOfAPageGoesBackToTheHomeWindow() {
        UiShellTestSupport.startBrowser();
        LeControlCenter center = LeControlCenter.getInstance();
        center.goUrlInNewWindow("http://www.example.com/");
        settle();
        assertTrue(center.isCurrentExploreWindow());

        NavigationBar toolbar = center.getToolbarView();
        // id 11: the home button shown on explore windows
        toolbar.onButtonClick(toolbar.getButton(11), 11);
        settle();
        assertTrue(center.isCurrentHomeWindow());
    }
}
