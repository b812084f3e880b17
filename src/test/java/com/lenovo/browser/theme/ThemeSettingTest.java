package com.lenovo.browser.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.theme.view.ThemeWallView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PrefValue;

/** A colour theme chosen on the settings' theme page (its package in the assets). */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingTest extends RunningBrowserTest {

    /** The theme manager lives on in this JVM: the next test's browser starts with the default theme again. */
    @After
    public void backToTheDefaultTheme() {
        LeThemeManager.getInstance().loadDefaultTheme();
    }

    @Test
    public void aColourThemeChosenOnTheThemePageColoursTheTitleBar() {
        LeSettingManager settings = LeSettingManager.getInstance();
        settings.showSettingView(-1);
        BrowserProcess.settle(500);
        settings.getSettingView().findViewWithTag("setting_item_theme").performClick();
        BrowserProcess.settle(1000);
        // The theme wall lists the packages the assets hold: tap "Ocean blue".
        ThemeWallView wall = find(settings.getSettingView(), ThemeWallView.class).get(0);
        View oceanBlue = null;
        for (TextView item : find(wall, TextView.class)) {
            if ("Ocean blue".contentEquals(item.getText())) {
                oceanBlue = item;
            }
        }
        oceanBlue.performClick();
        BrowserProcess.settle(500);

        assertTrue(LeThemeManager.getInstance().isColorTheme());
        assertEquals(LeThemeManager.THEME_OCEAN_BLUE, LeThemeManager.getInstance().getCurrentTheme().getFileName());
        assertEquals(0xFF64B5F6, LeTheme.getThemeColor());
        assertEquals(0xFF64B5F6, ((ColorDrawable) LeControlCenter.getInstance().getTitlebarView().getBackground()).getColor());
    }

    @Test
    public void nightModeWithAMissingSavedDayThemeKeepsTheCurrentTheme() {
        // Night mode was on when the browser last ran, over a day theme whose package is gone.
        LeThemeManager themes = LeThemeManager.getInstance();
        ReflectionHelpers.<PrefValue>getField(themes, "mIsNightThemePref").setValue(true);
        ReflectionHelpers.<PrefValue>getField(themes, "mCurrentThemePref").setValue("Gone.thm");
        themes.initialThemeWhenFirstLoad();
        BrowserProcess.settle(500);

        assertEquals(LeThemeManager.THEME_DEFAULT, themes.getCurrentTheme().getFileName());
    }
}
