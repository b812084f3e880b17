package com.lenovo.browser.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.home.LeHomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HomeViewControl;

/** The home view registers itself as the home control and moves between its screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    @Test
    public void homeViewScrollsBetweenScreens() {
        LeBasicContainer.sContext = RuntimeEnvironment.getApplication();
        HomeView home = new HomeView(RuntimeEnvironment.getApplication());
        HomeViewControl.ViewControl control = LeHomeManager.getInstance().getHomeViewControlInterface();
        assertSame(home, control);
        assertEquals(0, control.getCurrentState());
        control.setViewState(3);
        assertEquals(3, control.getCurrentState());
        control.setViewState(0);
        assertEquals(0, control.getCurrentState());
    }
}
