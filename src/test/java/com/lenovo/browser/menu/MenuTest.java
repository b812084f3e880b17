package com.lenovo.browser.menu;

import static com.lenovo.browser.framework.UiShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.UiShellTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private LeMainActivity activity;
    private LeControlCenter center;

    @Before
    public void setUp() {
        activity = UiShellTestSupport.startBrowser();
        center = LeControlCenter.getInstance();
    }

    @Test
    public void menuKeyOpensTheMenuAndBackClosesIt() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle();
        assertTrue(center.isMenuShow());

        assertTrue(center.onBackPressed());
        settle();
        assertFalse(center.isMenuShow());
    }

    @Test
    public void toolbarMenuButtonTogglesTheMenu() {
        center.getToolbarView().getMenuButton().performClick();
        settle();
        assertTrue(center.isMenuShow());
        center.onMenuClick();
        settle();
        assertFalse(center.isMenuShow());
    }

    @Test
    public void settingsItemOpensSettingsAndRecordsIt() {
        center.onMenuClick();
        settle();
        center.getMenu().findViewById(R.id.menu_setting_item).performClick();
        settle();
        assertFalse(center.isMenuShow());
        assertTrue(center.isFullScreening());
        assertTrue(center.getMenu().settingEnteredPref.isEnabled());
    }

    @Test
    public void fullScreenItemFlipsTheSetting() {
        boolean before = ExploreWindow.FULLSCREEN_PREF.isEnabled();
        center.onMenuClick();
        settle();
        center.getMenu().findViewById(R.id.menu_fullscreen_item).performClick();
        settle();
        assertEquals(!before, ExploreWindow.FULLSCREEN_PREF.isEnabled());
        assertFalse(center.isMenuShow());
    }

    @Test
    public void resetStateRestoresDefaultModes() {
        ExploreWindow.FULLSCREEN_PREF.setValue(true);
        center.getMenu().resetState();
        assertFalse(ExploreWindow.FULLSCREEN_PREF.isEnabled());
    }
}
