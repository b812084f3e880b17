package com.lenovo.browser.explornic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.framework.ui.DialogContentView;
import com.lenovo.browser.framework.ui.PopMenu;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.SimpleMessageView;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.share.ShareDialog;
import com.lenovo.browser.share.ShareItem;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.utils.SecurityState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.HistoryItem;
import unnamed.HistoryStore;
import unnamed.PrefValue;
import unnamed.RootView;

/**
 * On a page of the started browser's second engine: the engine's reports reach the page's client as
 * the engine sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melsaro.webkit", shadows = ExplorePageTest.SecondEngine.class)
public class ExplorePageTest extends RunningBrowserTest {

    /** The second engine's view as far as its text selection, saved images and page scripts go (its stand-in draws none). */
    @Implements(com.melsaro.webkit.WebView.class)
    public static class SecondEngine extends ShadowViewGroup {
        String selection = "";
        final List<Integer> actions = new ArrayList<>();
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected String getSelectionText() {
            return selection;
        }

        @Implementation
        protected void performSelectionAction(int id) {
            actions.add(id);
        }

        @Implementation
        protected void exitSelectionMode() {
            selection = "";
        }

        /** Hands the long-pressed image as the file it saved. */
        @Implementation
        protected void shareImage(ValueCallback<Object> callback) throws Exception {
            File image = new File(realView.getContext().getCacheDir(), "shared.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            callback.onReceiveValue(Uri.fromFile(image));
        }

        @Implementation
        protected void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> callback, int worldId) {
            scripts.add(script);
        }
    }

    private static final String PAGE = "https://news.example/world/1.html";

    private LeControlCenter center;
    private LeWebView page;
    private ExploreWebClient client;

    @Override
    public void start() throws Exception {
        super.start();
        center = LeControlCenter.getInstance();
        center.goUrl(PAGE);
        BrowserProcess.settle();
        page = center.getCurrentExploreWrapper().getExploreView();
        client = (ExploreWebClient) page.getListener();
    }

    @Override
    public void close() {
        PopupDialog.dismissAll();
        super.close();
    }

    private static <T extends View> List<T> shown(List<T> views) {
        views.removeIf(view -> !view.isShown());
        return views;
    }

    private <T extends View> List<T> findShown(Class<T> type) {
        return shown(find(type));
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

    /** The second engine's view of the current page. */
    private com.melsaro.webkit.WebView engine() {
        LeWebView current = center.getCurrentExploreWrapper().getExploreView();
        return ((com.lenovo.webkit.implementation.mercury.AndroidView) current.getChildAt(0)).getWebView();
    }

    private SecondEngine shadowOfEngine() {
        return (SecondEngine) Shadow.extract(engine());
    }

    private com.melsaro.webkit.WebChromeClient engineClient() {
        return ReflectionHelpers.getField(engine(), "mWebChromeClient");
    }

    /** The user selects text of the page (or of a form field): the engine shows the program's selection menu. */
    private void select(String text, boolean inField) {
        shadowOfEngine().selection = text;
        engineClient().onSelectionMenuShown(text, new Rect(20, 200, 300, 240), inField, false);
        BrowserProcess.settle(500);
    }

    private void chooseFromSelection(int action) {
        List<SelectionContextMenu> menus = findShown(SelectionContextMenu.class);
        menus.get(menus.size() - 1).findViewById(action).performClick();
        BrowserProcess.settle();
    }

    // The selection menu's actions (LeSelectionContextMenuController).
    private static final int COPY = 2, SEARCH = 3, SHARE = 4, CUT = 5, PASTE = 6, OPEN = 8;

    @Test
    public void selectedTextIsCopiedSearchedOpenedOrSharedAndAFieldsTextCutOrPasted() {
        select("breaking news", false);
        chooseFromSelection(COPY);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("breaking news", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        int windows = center.getWindowManager().getWindowNumber();
        select("breaking news", false);
        chooseFromSelection(SEARCH);
        assertEquals(windows + 1, center.getWindowManager().getWindowNumber());
        assertEquals(LeSearchManager.getInstance().buildSearchUrl("breaking news"), center.getCurrentUrl());

        // An address is opened instead of searched.
        select("http://news.example/world/2.html", false);
        chooseFromSelection(OPEN);
        assertEquals("http://news.example/world/2.html", center.getCurrentUrl());

        select("breaking news", false);
        chooseFromSelection(SHARE);
        assertEquals(1, findShown(ShareDialog.class).size());
        PopupDialog.dismissAll();

        select("my address", true);
        chooseFromSelection(CUT);
        chooseFromSelection(PASTE);
        assertEquals("[" + android.R.id.cut + ", " + android.R.id.paste + "]", shadowOfEngine().actions.toString());
    }

    /** The user long-presses an image: the second engine names it and its page, and the program's image menu shows. */
    private void longPressImage(String image) {
        engineClient().onImageMenuShown(engine(), new Point(40, 40), image, image, PAGE);
        BrowserProcess.settle(500);
        assertEquals(1, findShown(PopMenu.class).size());
    }

    @Test
    public void aLongPressedImageIsSharedOrShieldedAsAnAd() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = LeShareManager.MOBILE_QQ_PACKAGE_NAME;
        shadowOf(activity.getPackageManager()).installPackage(qq);
        String image = "https://ads.news.example/banner.png";

        longPressImage(image);
        activity.getWindow().getDecorView().findViewById(R.id.popmenu_item_share_pic).performClick();
        BrowserProcess.settle(1000);
        for (ShareItem item : findShown(ShareDialog.class).get(0).getShareItems()) {
            if (item.getId() == LeShareManager.ID_IMAGE_QQ) {
                item.performClick();
            }
        }
        BrowserProcess.settle(500);
        Intent shared = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LeShareManager.MOBILE_QQ_PACKAGE_NAME, shared.getPackage());
        assertTrue(new File(shared.getStringExtra("imageLocalUrl")).isFile());

        // Shield: the image is hidden in the page at once and kept for the site's later pages.
        longPressImage(image);
        activity.getWindow().getDecorView().findViewById(R.id.popmenu_item_ad_shield).performClick();
        BrowserProcess.settle(500);
        List<String> scripts = shadowOfEngine().scripts;
        assertTrue(scripts.toString(), scripts.get(scripts.size() - 1).contains(image));
        assertTrue(new PrefValue(LePrimitiveType.STRING, "shield_ad_list", "").getString().contains(image));
    }

    /** The soft keyboard of a form field takes the bottom of the screen: the window (adjustResize) shortens the root. */
    private void keyboard(int height) {
        View root = findShown(RootView.class).get(0);
        root.getLayoutParams().height = height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : root.getHeight() - height;
        root.requestLayout();
        BrowserProcess.settle(500);
    }

    /**
     * The form bar. Its buttons move between fields only once the engine says it can (canAdvanceEditableFocus):
     * neither engine's wrapper ever answers true in this version, so the test stops at the bar.
     */
    @Test
    public void aFormFieldsKeyboardBringsThePreviousAndNextBarAboveIt() {
        keyboard(200);
        List<AssistToolBar.AssistToolButton> buttons =
                shown(find(findShown(AssistToolBar.class).get(0), AssistToolBar.AssistToolButton.class));
        assertEquals(activity.getString(R.string.assist_tool_previous), buttons.get(0).getText());
        assertEquals(activity.getString(R.string.assist_tool_next), buttons.get(1).getText());

        keyboard(0);
        assertTrue(findShown(AssistToolBar.class).isEmpty());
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
