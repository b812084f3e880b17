package com.lenovo.browser.settinglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.explornic.LeTurnPageManager;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.version.LeCheckUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;
import unnamed.AppDatabase;
import unnamed.PrefValue;

/**
 * Settings jobs 1 to 4 through the program's own classes (waits on the base layer, the UI shell
 * and LeApplication being in the build): the settings screen with its registered items, a setting
 * that takes effect and is reset, the page background, and clearing browsing data.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private ActivityController<LeMainActivity> browser;

    @Before
    public void startBrowser() {
        browser = BrowserProcess.launch();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void closeBrowser() {
        browser.pause().stop().destroy();
    }

    @Test
    public void settingsOpenWithTheRegisteredItemsUnderTheirOwnIds() {
        LeSettingManager manager = LeSettingManager.getInstance();
        manager.showSettingView(-1);
        ShadowLooper.idleMainLooper();
        SettingView view = manager.getSettingView();
        assertNotNull(view.getParent());
        assertSame(view, manager.mSettingView);
        // The ad filter item and the permission item no longer share an id.
        assertEquals("setting_item_ad_filter", manager.getItem(LeSettingManager.SETTING_AD_FILTER).tag);
        assertEquals("setting_permission_show", manager.getItem(32).tag);
        assertEquals("setting_item_textsize", manager.getItem(LeSettingManager.SETTING_TEXTSIZE_ID).tag);
    }

    @Test
    public void aChosenTextSizeIsStoredAndResetPutsSwitchesBack() {
        LeSettingManager manager = LeSettingManager.getInstance();
        SettingItem textSize = manager.getItem(LeSettingManager.SETTING_TEXTSIZE_ID);
        textSize.onValueChanged(2);
        assertEquals(2, new PrefValue(LePrimitiveType.INTEGER, "setting_textsize", 1).getInt());
        assertEquals(130, ((SettingValue.OptionValue) textSize.getState().value).getCurrentOption().value);
        textSize.reset();
        assertEquals(1, new PrefValue(LePrimitiveType.INTEGER, "setting_textsize", 1).getInt());

        // Reset all (the confirmed reset item) puts the turn-page switches back to off.
        new PrefValue(LePrimitiveType.BOOLEAN, LeTurnPageManager.KEY_TURN_PAGE_VOLUMN, false).setValue(true);
        manager.getItem(12).getState().listener.onStart();
        ShadowLooper.idleMainLooper();
        assertFalse(LeTurnPageManager.getInstance().shouldHandleVolumnKey());
    }

    @Test
    public void aChosenPageBackgroundIsKeptAndOverridesThePageColours() {
        WebViewThemeView view = new WebViewThemeView(RuntimeEnvironment.getApplication());
        view.findViewById(2).performClick();
        assertEquals(2, WebViewThemeView.webviewBgColorSetting.getInt());
        assertTrue(WebViewThemeView.isOverrideColorsEnabled());
        view.findViewById(0).performClick();
        assertFalse(WebViewThemeView.isOverrideColorsEnabled());
    }

    @Test
    public void clearingRecentlyVisitedEmptiesTheVisitedSites() {
        SQLiteDatabase db = AppDatabase.getWritableDatabaseWhenReady();
        ContentValues row = new ContentValues();
        row.put("title", "Example");
        row.put("origin_url", "http://www.example/");
        row.put("url", "http://www.example/");
        db.insert("most_visited", null, row);
        new PrefValue(LePrimitiveType.BOOLEAN, "setting_clear_recent_visited", false).setValue(true);

        // Settings, "clear data", then the clear button's confirmed action.
        LeSettingManager manager = LeSettingManager.getInstance();
        manager.showSettingView(-1);
        ShadowLooper.idleMainLooper();
        manager.getItem(LeSettingManager.ID_CLEAT_DATA).getState().listener.onAction();
        manager.getSettingView().doRunnable.runSafely();
        ShadowLooper.idleMainLooper();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "most_visited"));
    }

    @Test
    public void checkForUpdateShowsTheNewerReleaseTheServerOffers() {
        // The started browser asks the release service (event 5003); the item shows what it kept.
        LeCheckUpdateManager updates = LeCheckUpdateManager.getInstance();
        for (int i = 0; i < 20 && updates.sCheckUpdateInfoJson.getString().isEmpty(); i++) {
            BrowserProcess.settle(500);
        }
        LeSettingManager manager = LeSettingManager.getInstance();
        manager.showSettingView(-1);
        ShadowLooper.idleMainLooper();
        manager.getItem(13).getState().listener.onAction();
        BrowserProcess.settle(1000);

        UpdateNoticeView notice = (UpdateNoticeView) LeControlCenter.getInstance().getCurrentFeatureView();
        assertEquals("Faster pages and fixes.",
                ((TextView) notice.findViewById(R.id.tv_update_describe)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.tv_version_info)).getText().toString().contains("9.0.0"));
    }
}
