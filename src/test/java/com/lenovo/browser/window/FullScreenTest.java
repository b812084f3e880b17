package com.lenovo.browser.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Full-screen browsing from the menu, and the floating button that brings the bars back. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest extends RunningBrowserTest {

    @Override
    public void start() throws Exception {
        ExploreWindow.FULLSCREEN_PREF.setValue(false);
        super.start();
    }

    @Override
    public void close() {
        super.close();
        // The setting's value is kept in a static: the next test starts from the default again.
        ExploreWindow.FULLSCREEN_PREF.setValue(false);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void menuItemHidesTheBarsAndTheExitButtonBringsThemBack() {
        LeControlCenter center = LeControlCenter.getInstance();
        center.goUrl("http://www.example.com/");
        BrowserProcess.settle(1500);
        BaseWindow window = center.getCurrentExploreWrapper().getWindow();

        center.onMenuClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(R.id.menu_fullscreen_item).performClick();
        BrowserProcess.settle(1000);
        assertTrue(ExploreWindow.FULLSCREEN_PREF.isEnabled());
        assertTrue(center.getControlView().isCollapsed());
        View exit = window.findViewWithTag("fullscreen_button");
        assertEquals(View.VISIBLE, exit.getVisibility());

        tap(exit);
        BrowserProcess.settle(1000);
        assertFalse(center.getControlView().isCollapsed());
        assertEquals(View.GONE, exit.getVisibility());
    }
}
