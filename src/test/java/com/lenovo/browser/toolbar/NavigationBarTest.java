package com.lenovo.browser.toolbar;

import static com.lenovo.browser.framework.UiShellTestSupport.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.framework.UiShellTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void homeButtonOfAPageWorksWithoutANetwork() {
        UiShellTestSupport.startBrowser();
        LeControlCenter center = LeControlCenter.getInstance();
        center.goUrlInNewWindow("http://www.example.com/");
        settle();
        assertTrue(center.isCurrentExploreWindow());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);

        NavigationBar toolbar = center.getToolbarView();
        toolbar.onButtonClick(toolbar.getButton(11), 11);
        settle();
        assertTrue(center.isCurrentHomeWindow());
    }
}
