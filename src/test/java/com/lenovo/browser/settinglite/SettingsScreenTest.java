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

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.explornic.LeTurnPageManager;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.userid.LeUserIdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;
import unnamed.AppDatabase;
import unnamed.PrefValue;

/**
 * Settings through the program's own classes: the settings screen with its registered
 * items, a setting that takes effect and is reset, the page background and the image mode, clearing
 * browsing data, the update check, about and permissions; the user id's sync page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends RunningBrowserTest {

    @Override
    @Before
    public void start() throws Exception {
        super.start();
        ShadowLooper.idleMainLooper();
    }

    @Override
    @After
    public void close() {
        com.lenovo.lsf.lenovoid.LenovoIDApi.setLogout(activity);
        super.close();
    }

    @Test
    public void settingsOpenWithTheRegisteredItemsUnderTheirOwnIds() {
        LeSettingManager manager = openSettings();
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
        // Settings, "theme", then its page-background row, which shows the colours full screen.
        LeSettingManager manager = openSettings();
        openItem(manager, LeSettingManager.SETTING_THEME_ID);
        manager.getSettingView().findViewWithTag("setting_custom_theme_webview").performClick();
        BrowserProcess.settle(500);
        WebViewThemeView view = (WebViewThemeView) LeControlCenter.getInstance().getCurrentFeatureView();
        view.findViewById(2).performClick();
        assertEquals(2, WebViewThemeView.webviewBgColorSetting.getInt());
        assertTrue(WebViewThemeView.isOverrideColorsEnabled());
        view.findViewById(0).performClick();
        assertFalse(WebViewThemeView.isOverrideColorsEnabled());
    }

    @Test
    public void smartNoImageModeLoadsPageImagesOnlyOnWifi() {
        // "Smart" in the image-mode dialog (as the menu and the news toolbar show it), on a mobile network.
        connectTo(android.net.ConnectivityManager.TYPE_MOBILE);
        LeImageModelManager.ImageModeDialog dialog = new LeImageModelManager.ImageModeDialog(activity);
        dialog.show();
        dialog.onItemSelected(1);
        assertFalse(LeImageModelManager.getInstance().getShouldLoadImage());
        assertFalse(com.lenovo.browser.explornic.LeExploreManager.getIsLoadImageSafely());

        // On Wi-Fi the network change (event 115) turns the page images on.
        connectTo(android.net.ConnectivityManager.TYPE_WIFI);
        assertTrue(com.lenovo.browser.explornic.LeExploreManager.getIsLoadImageSafely());
    }

    /** The device's network becomes the given type; the data connection's change reaches the browser's listener. */
    private static void connectTo(int type) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        type, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) app.getSystemService(
                android.content.Context.TELEPHONY_SERVICE);
        org.robolectric.Shadows.shadowOf(phone).getListener().onDataConnectionStateChanged(
                type == android.net.ConnectivityManager.TYPE_WIFI ? android.telephony.TelephonyManager.DATA_DISCONNECTED
                        : android.telephony.TelephonyManager.DATA_CONNECTED, android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
        ShadowLooper.idleMainLooper();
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
        LeSettingManager manager = openSettings();
        manager.getItem(LeSettingManager.ID_CLEAT_DATA).getState().listener.onAction();
        manager.getSettingView().doRunnable.runSafely();
        ShadowLooper.idleMainLooper();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "most_visited"));
    }

    @Test
    public void tappingASwitchRowTurnsItsSettingOver() {
        LeSettingManager manager = openSettings();
        boolean before = com.lenovo.browser.global.GlobalSettings.gestureEnabled.isEnabled();
        // The row as drawn (its toggle shows the stored state), not its small toggle.
        drawAndTap(manager.getItem(LeSettingManager.SETTING_GUESTURE_BACKFORWARD_ID).view);
        assertEquals(!before, com.lenovo.browser.global.GlobalSettings.gestureEnabled.isEnabled());
    }

    @Test
    public void aGroupWithNoRowsYetIsDrawn() {
        // A settings group with no rows, as an option page with no options has.
        SettingGroupView group = new SettingGroupView(activity);
        group.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 480, 100);
        group.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 100,
                android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(0, group.getChildCount());
    }

    /** Draws the row as the screen does, then taps it. */
    private static void drawAndTap(android.view.View row) {
        row.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, row.getWidth()),
                Math.max(1, row.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        row.performClick();
    }

    @Test
    public void textSizeAndUserAgentReachTheOpenPageOnLeavingSettings() {
        LeControlCenter center = LeControlCenter.getInstance();
        center.goUrl("http://www.example.com/");
        BrowserProcess.settle(1500);
        com.melsaro.webkit.WebSettings page = ((com.melsaro.webkit.WebView) center.getCurrentExploreWrapper()
                .getExploreView().getRealWebview()).getSettings();
        LeSettingManager manager = openSettings();
        chooseOption(manager, LeSettingManager.SETTING_TEXTSIZE_ID, 2);
        chooseOption(manager, LeSettingManager.SETTING_UA_ID, 3);

        center.exitFullScreen();
        BrowserProcess.settle(500);
        assertEquals(130, page.getTextZoom());
        assertEquals(com.lenovo.browser.explornic.LeExploreManager.getUASafely(), page.getUserAgentString());
        assertFalse(com.lenovo.webkit.LeWebViewController.getAndroidUA().equals(page.getUserAgentString()));
    }

    /** Opens settings, as the menu does. */
    private static LeSettingManager openSettings() {
        LeSettingManager manager = LeSettingManager.getInstance();
        manager.showSettingView(-1);
        ShadowLooper.idleMainLooper();
        return manager;
    }

    /** Taps a settings row and lets the page it opens show. */
    private static void openItem(LeSettingManager manager, int itemId) {
        manager.getItem(itemId).view.performClick();
        BrowserProcess.settle(500);
    }

    /** Settings' option row, then the option at the index on the page it opens. */
    private static void chooseOption(LeSettingManager manager, int itemId, int index) {
        openItem(manager, itemId);
        OptionView options = (OptionView) manager.getSettingView().findViewWithTag("setting_option_view");
        find(options, OptionView.OptionItemView.class).get(index).performClick();
    }

    @Test
    public void theAdFilterPagesBlockAdsSwitchTurnsBlockingOff() {
        LeSettingManager manager = openSettings();
        openItem(manager, LeSettingManager.SETTING_AD_FILTER);
        drawAndTap(manager.getSettingView().findViewWithTag("setting_item_ad_filter_setting"));
        assertFalse(new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true).isEnabled());
    }

    @Test
    public void aboutOpensFromSettingsWithTheAppsNameAndVersion() {
        LeSettingManager manager = openSettings();
        openItem(manager, LeSettingManager.SETTING_ABOUT_ID);
        AboutView about = (AboutView) manager.getSettingView().findViewWithTag("about");
        assertNotNull(about);
        assertTrue(hasText(about, RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        // The version the program states (LeVersion), as the manifest gives it.
        assertTrue(hasText(about, activity.getString(R.string.settings_about_version) + " "
                + com.lenovo.browser.version.LeVersion.INNER_VERSION));
    }

    @Test
    public void feedbackOpensItsFormFromSettings() {
        LeSettingManager manager = openSettings();
        openItem(manager, 30);
        assertTrue(LeControlCenter.getInstance().getCurrentFeatureView() instanceof com.lenovo.browser.feedback.FeedbackPage);
    }

    @Test
    public void permissionsShowWhatIsGrantedAndLeadToTheSystemPage() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LeSettingManager manager = openSettings();
        openItem(manager, 32);

        SettingView settings = manager.getSettingView();
        SettingItemStateView location = (SettingItemStateView) settings.findViewWithTag("setting_permission_item_location");
        SettingItemStateView camera = (SettingItemStateView) settings.findViewWithTag("setting_permission_item_camera");
        assertEquals(app.getString(R.string.permission_go_setting), location.data.statusText);
        assertEquals(app.getString(R.string.settings_notify_open), camera.data.statusText);

        // A permission row leads to the system's page of this app; its info row explains the use.
        location.performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());
        settings.findViewWithTag("setting_permission_item_locationinfo").performClick();
        BrowserProcess.settle(500);
        PermissionDetailView detail = (PermissionDetailView) LeControlCenter.getInstance().getCurrentFeatureView();
        assertTrue(hasText(detail, app.getString(R.string.setting_permission_location_use)
                + app.getString(R.string.setting_permission_use_common1)
                + app.getString(R.string.setting_permission_use_common2)));
    }

    @Test
    public void syncNowOnTheSyncPageUploadsTheBookmarksToTheNoteService() throws Exception {
        // Settings register no sync row in this version and nothing sets the "from settings"
        // flag: with it set, the user id's sync shows the sync page (LeUserIdBridger), as the row would.
        com.lenovo.browser.favorite.BookmarkManager.getInstance().addBookmark(0, "Mail", "http://mail.example/");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        assertFalse(com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper.loginWithPassword(activity,
                "demo@mail.example", "demo1234", com.lenovo.lsf.lenovoid.utility.Utility.getAccountType(
                        "demo@mail.example"), null).failed);
        String st = com.lenovo.lsf.lenovoid.LenovoIDApi.getStData(activity, LeUserIdManager.REALM_STRING);
        java.nio.file.Path synced = LocalServer.state("settings/sync-" + com.lenovo.lsf.lenovoid.LenovoIDApi
                .getUserId(activity, st, LeUserIdManager.REALM_STRING).getUserId() + ".json");
        java.nio.file.Files.deleteIfExists(synced);
        LeUserIdManager.LAST_SYNC_TIME.setValue(0L);
        LeUserIdManager.getInstance().setFromSetting(true);
        LeUserIdManager.getInstance().loginAndSync(activity, false);
        waitFor(() -> LeControlCenter.getInstance().getCurrentFeatureView() instanceof SyncView);
        SyncView page = (SyncView) LeControlCenter.getInstance().getCurrentFeatureView();

        // "Sync now" signs in to the note service and uploads; the page shows the time of the sync.
        SyncContentView.UserInfoView info = find(page, SyncContentView.UserInfoView.class).get(0);
        find(page, SyncContentView.SyncNowButton.class).get(0).performClick();
        String done = activity.getString(R.string.bookmark_sync_successed);
        waitFor(() -> LeUserIdManager.LAST_SYNC_TIME.getLong() != 0L
                && done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String content = com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(synced))
                .getAsJsonObject().get("content").getAsString();
        assertTrue(content, content.contains("\"title\":\"Mail\""));
        assertEquals(done, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.settings_sync_last_sync_time)
                + LeUserIdManager.getInstance().getLastSyncTime(activity), shownText(info, "lastSyncText"));
        LeUserIdManager.getInstance().onLogout();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text a self-drawn view draws (its field). */
    private static String shownText(Object view, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field text = view.getClass().getDeclaredField(field);
        text.setAccessible(true);
        return (String) text.get(view);
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
