package com.lenovo.browser.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.download.facade.DownloadListView;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.titlebar.hotSearch.LeHotSearchActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import unnamed.CrashLogWriter;

/** The ways into the browser, each from the started browser and an intent to it (the launch is StartBrowserTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class StartIntentsTest extends RunningBrowserTest {

    private static final String PAGE = "http://www.browser.example/start.html";

    private static String currentUrl() {
        return LeControlCenter.getInstance().getCurrentUrl();
    }

    @Test
    public void linkFromAnotherAppOpensInNewTab() {
        send(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).addCategory(Intent.CATEGORY_BROWSABLE));

        assertTrue(LeControlCenter.getInstance().getCurrentShowingWindow() instanceof ExploreWindow);
        assertEquals(PAGE, currentUrl());
    }

    @Test
    public void systemAndNotificationSearchOpenTheEnginesResults() {
        send(new Intent(Intent.ACTION_SEARCH).putExtra("query", "weather"));
        assertEquals(LeSearchManager.getInstance().buildSearchUrl("weather"), currentUrl());

        send(new Intent("com.lenovo.browser.notify.open", Uri.parse("notify")).putExtra("query", "news"));
        assertEquals(LeSearchManager.getInstance().buildSearchUrl("news"), currentUrl());
    }

    @Test
    public void launcherShortcutOpensItsUrlAndScannerShortcutStartsTheScanner() {
        send(new Intent(LeShortcutUtil.ACTION_INVOKE_FROM_LAUNCHER, Uri.parse("http://www.browser.example/"))
                .putExtra("open_url", PAGE));
        assertEquals(PAGE, currentUrl());

        send(new Intent(LeShortcutUtil.ACTION_INVOKE_FROM_LAUNCHER, Uri.parse("scanner://scan"))
                .putExtra("open_url", "scanner://scan"));
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookmarkFromAnotherAppShowsTheFilledAddView() {
        send(new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.dir/bookmark")
                .putExtra("title", "Start page").putExtra("url", PAGE));

        assertTrue(LeControlCenter.getInstance().isFullScreening(LeBookmarkManager.getInstance().getBookmarkAddView()));
    }

    @Test
    public void notificationClicksOpenTheirScreens() {
        send(new Intent(LeDownloadManager.ACTION_NOTIFICATION_CLICKED));
        assertTrue(LeControlCenter.getInstance().getCurrentFeatureView() instanceof DownloadListView);

        send(new Intent("com.lenovo.browser.notify.hot", Uri.parse("LeHotSearchActivity")));
        assertEquals(LeHotSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        send(new Intent("com.lenovo.browser.CAPTURE", Uri.parse(PAGE)));
        assertEquals(PAGE, currentUrl());

        send(new Intent("com.lenovo.browser.action.VIEW_SETTING", Uri.parse("http://www.browser.example/setting")));
        assertEquals("http://www.browser.example/setting", currentUrl());
    }

    @Test
    public void backAtTheRootGoesToBackgroundAndExitAsksFirst() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());

        send(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        controller.saveInstanceState(new Bundle());
        GlobalSettings.exitNotRemind.setValue(Boolean.FALSE);
        activity.checkExitConfirm(true);
        BrowserProcess.settle();
        assertTrue(PopupDialog.hasDialog());
        List<DownloadCheckBox> boxes = find(DownloadCheckBox.class);
        assertEquals(2, boxes.size());
        boxes.get(1).performClick();
        View ok = find(com.lenovo.browser.framework.ui.CheckBoxGroup.class).get(0).getOkButton();
        ok.performClick();

        assertTrue(GlobalSettings.exitNotRemind.isEnabled());
        assertTrue(activity.isFinishing());
        assertNull("a normal exit keeps no session", CrashLogWriter.loadLastSession());
    }

    @Test
    public void killedSessionIsRestoredAtTheNextStart() {
        send(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        controller.saveInstanceState(new Bundle());
        controller.pause().stop().destroy();

        controller = BrowserProcess.launch();
        activity = controller.get();

        assertEquals(PAGE, currentUrl());
        assertNull(CrashLogWriter.loadLastSession());
    }
}
