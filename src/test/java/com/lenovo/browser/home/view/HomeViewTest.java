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

import java.lang.reflect.Proxy;

import unnamed.HomeStateMachine;
import unnamed.HomeViewControl;
import unnamed.NavigationBar;
import unnamed.PageLayoutCallbacks;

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

    /** Records the news list's last margin top that the state machine lays out. */
    private static PageLayoutCallbacks.PageScrollListener newsListRecorder(final int[] marginTop) {
        return (PageLayoutCallbacks.PageScrollListener) Proxy.newProxyInstance(
                HomeViewTest.class.getClassLoader(),
                new Class<?>[]{PageLayoutCallbacks.PageScrollListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setNewsListViewMarginTop")) {
                        marginTop[0] = (Integer) args[0];
                    }
                    return null;
                });
    }

    @Test
    public void aDragUpFromTheFirstScreenMovesTheNewsListByTheDragOnce() {
        UiShellTestSupport.startBrowser();
        int[] marginTop = new int[1];
        HomeStateMachine machine = new HomeStateMachine(newsListRecorder(marginTop));
        machine.setOffset(0);
        int start = marginTop[0];

        machine.setPageAnimated(-5, false);

        assertEquals(start - 5, marginTop[0]);
    }

    @Test
    public void aDragWhileSwitchingToTheMainPageKeepsTheNewsListInPlace() {
        UiShellTestSupport.startBrowser();
        int[] marginTop = new int[1];
        HomeStateMachine machine = new HomeStateMachine(newsListRecorder(marginTop));
        machine.setOffset(0);
        machine.setRatio(0.5f);
        int halfway = marginTop[0];

        machine.setPageAnimated(-1, false);

        assertEquals(halfway - 1, marginTop[0]);
    }
}
