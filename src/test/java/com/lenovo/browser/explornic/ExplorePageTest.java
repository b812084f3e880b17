package com.lenovo.browser.explornic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.framework.ui.DialogContentView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.SimpleMessageView;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.utils.SecurityState;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.HistoryItem;
import unnamed.HistoryStore;

/** Jobs 3, 4, 6 and 7 on a page of the started browser: the engine's reports reach the page's client as the engine sends them. */
@RunWith(RobolectricTestRunner.class)
public class ExplorePageTest {

    private static final String PAGE = "https://news.example/world/1.html";

    private ActivityController<LeMainActivity> controller;
    private LeMainActivity activity;
    private LeControlCenter center;
    private LeWebView page;
    private ExploreWebClient client;

    @Before
    public void start() throws Exception {
        LocalServer.start();
        controller = BrowserProcess.launch();
        activity = controller.get();
        center = LeControlCenter.getInstance();
        center.goUrl(PAGE);
        BrowserProcess.settle();
        page = center.getCurrentExploreWrapper().getExploreView();
        client = (ExploreWebClient) page.getListener();
    }

    @After
    public void close() {
        PopupDialog.dismissAll();
        controller.pause().stop().destroy();
    }

    private <T extends View> List<T> findShown(Class<T> type) {
        List<T> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String shownAddress(TitleBarView bar) {
        View address = bar.findViewWithTag("titlebar_addressview");
        address.draw(new Canvas(Bitmap.createBitmap(Math.max(1, address.getWidth()), 50, Bitmap.Config.ARGB_8888)));
        return ((TitleBarView.AddressView) address).getDisplayString();
    }

    @Test
    public void theLoadStateOfThePageShowsInTheTitleBar() {
        TitleBarView bar = center.getTitlebarView();
        View stop = bar.findViewWithTag("titlebar_stop");
        View refresh = bar.findViewWithTag("titlebar_refresh");

        client.onPageStarted(page, PAGE);
        BrowserProcess.settle(500);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());

        client.onProgressChange(page, 60);
        client.onReceivedTitle(page, "World news");
        client.onSecurityStateChange(new LeSecurityState(SecurityState.SECURITY_STATE_SECURE));
        client.onProgressChange(page, 99);
        client.onPageFinish(page, PAGE);
        BrowserProcess.settle(1000);
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertTrue(shownAddress(bar), shownAddress(bar).startsWith("World"));
    }

    @Test
    public void pagePromptsAskTheUserAndAnswerThePage() {
        assertTrue(client.onJsAlert(PAGE, "Saved", null));
        BrowserProcess.settle(500);
        DialogContentView alert = findShown(DialogContentView.class).get(0);
        assertEquals("Saved", alert.getMessageView().getText().toString());
        alert.getOkButton().performClick();
        BrowserProcess.settle(500);
        assertFalse(PopupDialog.hasDialog());

        // confirm(): OK answers true, the other button false.
        com.melsaro.webkit.JsResult confirmed = new com.melsaro.webkit.JsResult();
        client.onJsConfirm(PAGE, "Leave?", new LeJsConfirmResult(confirmed));
        BrowserProcess.settle(500);
        findShown(SimpleMessageView.class).get(0).getOkButton().performClick();
        assertTrue(confirmed.getResult());
        com.melsaro.webkit.JsResult refused = new com.melsaro.webkit.JsResult();
        client.onJsConfirm(PAGE, "Leave?", new LeJsConfirmResult(refused));
        BrowserProcess.settle(500);
        findShown(SimpleMessageView.class).get(0).getCancelButton().performClick();
        assertFalse(refused.getResult());

        // Save password: remember answers 1.
        final List<Integer> answers = new ArrayList<>();
        client.onPromptUserToSavePassword(new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                answers.add(value);
            }
        });
        BrowserProcess.settle(500);
        findShown(SimpleMessageView.class).get(0).getOkButton().performClick();
        assertEquals("[1]", answers.toString());

        // Geolocation: the site may locate the user once the app holds the location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        final List<String> allowed = new ArrayList<>();
        client.onGeolocationPermissionsShowPrompt("https://news.example", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed.add(origin + " " + allow);
            }
        });
        BrowserProcess.settle(500);
        assertEquals("[https://news.example true]", allowed.toString());
    }

    /** A long press on a link of the page, as the engine reports it: the link menu, then an item of it. */
    private void longPressLinkAndChoose(String link, int item) {
        client.showLinkItemLongClickContextMenu(link, new Point(20, 20));
        BrowserProcess.settle(500);
        activity.getWindow().getDecorView().findViewById(item).performClick();
        BrowserProcess.settle();
    }

    @Test
    public void aLongPressedLinkOpensInABackgroundOrNewWindowOrIsCopied() {
        LeWindowManager windows = center.getWindowManager();
        int count = windows.getWindowNumber();
        String link = "http://news.example/world/2.html";

        longPressLinkAndChoose(link, R.id.popmenu_item_new_preview_window);
        assertEquals(count + 1, windows.getWindowNumber());
        assertEquals("the page stays in front", PAGE, center.getCurrentUrl());

        longPressLinkAndChoose(link, R.id.popmenu_item_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressLinkAndChoose(link, R.id.popmenu_item_new_window);
        assertEquals(count + 2, windows.getWindowNumber());
        assertEquals(link, center.getCurrentUrl());
    }

    private static boolean inHistory(String url) {
        for (HistoryItem item : HistoryStore.getInstance().queryRecent(0)) {
            if (url.equals(item.getUrl())) {
                return true;
            }
        }
        return false;
    }

    private void chooseFromMenu(int item) {
        center.onMenuClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(item).performClick();
        BrowserProcess.settle(1000);
    }

    @Test
    public void visitedPagesAreKeptInHistoryButNotWhileBrowsingPrivately() throws Exception {
        client.onReceivedTitle(page, "World news");
        for (int i = 0; i < 100 && !inHistory(PAGE); i++) {
            Thread.sleep(20);
        }
        assertTrue(inHistory(PAGE));

        chooseFromMenu(R.id.menu_no_record_item);
        try {
            assertTrue(LeExploreManager.getPrivateBrowsingEnableSafely());
            center.goUrl("http://news.example/world/3.html");
            BrowserProcess.settle();
            client.onReceivedTitle(page, "More news");
            BrowserProcess.settle(500);
            assertFalse(inHistory("http://news.example/world/3.html"));
        } finally {
            chooseFromMenu(R.id.menu_no_record_item);
        }
        assertFalse(LeExploreManager.getPrivateBrowsingEnableSafely());
    }
}
