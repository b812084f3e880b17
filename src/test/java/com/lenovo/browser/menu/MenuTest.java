package com.lenovo.browser.menu;

import static com.lenovo.browser.framework.UiShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.UiShellTestSupport;
import com.lenovo.browser.framework.ui.RadioOptionList;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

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
        assertEquals(activity.getString(R.string.settings),
                ((TextView) center.getMenu().findViewById(R.id.menu_setting_text)).getText().toString());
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
    public void nightItemPutsTheNightThemeInForceAndATapBackReturnsToDay() {
        LeThemeManager themes = LeThemeManager.getInstance();
        String dayTheme = themes.getCurrentTheme().getFileName();
        int dayBackground = LeTheme.getColor("Settings_SettingView_BackgroundColor");
        chooseInNightDialog(2);
        assertTrue(themes.isNightTheme());
        assertTrue(GlobalSettings.nightMode.isEnabled());
        // The night package's colours are in force: the settings page's background is dark.
        assertEquals(0xFF1D1D1D, LeTheme.getColor("Settings_SettingView_BackgroundColor"));

        chooseInNightDialog(1);
        assertFalse(themes.isNightTheme());
        assertEquals(dayTheme, themes.getCurrentTheme().getFileName());
        assertFalse(GlobalSettings.nightMode.isEnabled());
        assertEquals(dayBackground, LeTheme.getColor("Settings_SettingView_BackgroundColor"));
    }

    /** The menu's night item opens the dark-mode dialog (Android 10 and later); the option is tapped. */
    private void chooseInNightDialog(int option) {
        center.onMenuClick();
        settle();
        center.getMenu().findViewById(R.id.menu_night_item).performClick();
        settle();
        RunningBrowserTest.find(activity.getWindow().getDecorView(), RadioOptionList.class).get(0)
                .findViewById(option).performClick();
        settle();
        settle();
    }

    @Test
    public void aMenuItemViewIsMeasuredLaidOutAndShowsItsText() {
        MenuItemView item = new MenuItemView(activity) {};
        item.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_setting", "menu_item_icon"));
        item.setText(R.string.settings);
        item.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
        TextView text = (TextView) item.getChildAt(0);
        assertEquals(activity.getString(R.string.settings), text.getText().toString());
        assertEquals(item.getMeasuredHeight(), text.getBottom());
    }

    @Test
    public void resetStateRestoresDefaultModes() {
        ExploreWindow.FULLSCREEN_PREF.setValue(true);
        center.getMenu().resetState();
        assertFalse(ExploreWindow.FULLSCREEN_PREF.isEnabled());
    }
}
