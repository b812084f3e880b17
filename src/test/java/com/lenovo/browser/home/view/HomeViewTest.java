package com.lenovo.browser.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.home.LeHomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.HomeViewControl;

/** The home view registers itself as the home control and scrolls between its screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    private static void runFrames(HomeView home) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.computeScroll();
        }
    }

    @Test
    public void homeViewScrollsToTheNewsListAndBack() {
        LeBasicContainer.sContext = RuntimeEnvironment.getApplication();
        HomeView home = new HomeView(RuntimeEnvironment.getApplication());
        HomeViewControl.ViewControl control = LeHomeManager.getInstance().getHomeViewControlInterface();
        assertSame(home, control);
        assertEquals(0, control.getCurrentState());

        control.scrollToPrevious();
        runFrames(home);
        assertEquals(2, control.getCurrentState());

        control.setViewState(0);
        runFrames(home);
        assertEquals(0, control.getCurrentState());
    }
}
