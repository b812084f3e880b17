package com.lenovo.browser.explornic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.download.DownloadManagerWrapper;
import com.lenovo.browser.framework.ui.CommonButton;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;
import com.lenovo.browser.pulltorefresh.PullToRefreshWebView;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.webkit.basic.ModuleLifeControl;
import com.lenovo.webkit.implementation.android.AndroidView;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PrefValue;

/**
 * A page's load in the title bar, a long-pressed image, the error page and file chooser, and save page, page
 * turning and pull to reload, on the system engine of the started browser: the engine's view reports what the user does on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageEngineTest.DeviceWebView.class)
public class PageEngineTest {

    /** The device's engine as far as these tests need it: it loads pages, pages the view and writes a page archive. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        final List<String> paged = new ArrayList<>();

        /** The page it lays out is taller than the screen. */
        @Implementation
        protected int getContentHeight() {
            return 3000;
        }

        @Implementation
        protected float getScale() {
            return 1f;
        }

        /** It fetches the page from its server (the local one, for the mapped hosts) and tells its clients. */
        @Implementation
        protected void loadUrl(final String url) {
            super.loadUrl(url);
            if (!url.startsWith("http")) {
                return;
            }
            final WebView view = (WebView) realView;
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> getWebViewClient().onPageStarted(view, url, null));
            new Thread(() -> {
                String page;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    page = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    main.post(() -> getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url));
                    return;
                }
                Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page);
                main.post(() -> {
                    if (title.find()) {
                        getWebChromeClient().onReceivedTitle(view, title.group(1));
                    }
                    getWebChromeClient().onProgressChanged(view, 100);
                    getWebViewClient().onPageFinished(view, url);
                });
            }).start();
        }

        @Implementation
        protected boolean pageUp(boolean top) {
            paged.add("up");
            return true;
        }

        @Implementation
        protected boolean pageDown(boolean bottom) {
            paged.add("down");
            return true;
        }

        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
            try {
                Files.write(new File(basename).toPath(), ("archive of " + getLastLoadedUrl()).getBytes(StandardCharsets.UTF_8));
                callback.onReceiveValue(basename);
            } catch (Exception e) {
                callback.onReceiveValue(null);
            }
        }
    }

    private static final String PAGE = "https://news.example/world/1.html";

    private ActivityController<LeMainActivity> controller;
    private LeMainActivity activity;
    private LeControlCenter center;
    private WebView engine;

    @Before
    public void start() throws Exception {
        LocalServer.start();
        // The system engine, chosen by the browser's engine setting (a browser started earlier in this JVM chose its
        // own; its modules are released first, as releaseModule does).
        Method release = ModuleLifeControl.class.getDeclaredMethod("releaseModule");
        release.setAccessible(true);
        release.invoke(null);
        LeExploreManager.DEBUG_MODULE_SELECTED_SP.setValue(LeExploreManager.DEBUG_MODULE_ANDROID);
        controller = BrowserProcess.launch();
        activity = controller.get();
        center = LeControlCenter.getInstance();
        center.goUrl(PAGE);
        BrowserProcess.settle();
        engine = engineOf(center.getCurrentExploreWrapper());
    }

    @After
    public void close() {
        PopupDialog.dismissAll();
        controller.pause().stop().destroy();
        LeExploreManager.DEBUG_MODULE_SELECTED_SP.setValue(LeExploreManager.DEBUG_MODULE_SELECTED);
    }

    private static WebView engineOf(LeExploreManager window) {
        return ((AndroidView) window.getExploreView().getChildAt(0)).getWebView();
    }

    private static DeviceWebView device(WebView view) {
        return (DeviceWebView) Shadow.extract(view);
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

    private boolean hasDownload(String column, String value) {
        try (Cursor c = activity.getContentResolver().query(DownloadManagerWrapper.CONTENT_URI, new String[]{"_id"},
                column + "=?", new String[]{value}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    private View decorView(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private static String shownAddress(TitleBarView bar) {
        View address = bar.findViewWithTag("titlebar_addressview");
        address.draw(new Canvas(Bitmap.createBitmap(Math.max(1, address.getWidth()), 50, Bitmap.Config.ARGB_8888)));
        return ((TitleBarView.AddressView) address).getDisplayString();
    }

    /**
     * Through the engine: an https page of the local server loads and the title bar follows it to its end. (The
     * bar's site icon has no route here: the engine reports the https state before the page start, which clears it,
     * and nothing hands the bar the host for the server's site check.)
     */
    @Test
    public void anHttpsPageLoadsAndTheTitleBarFollowsIt() {
        TitleBarView bar = center.getTitlebarView();
        String mall = "https://service.example/user_credits/client/mall";
        center.goUrl(mall);
        BrowserProcess.settle();
        assertEquals(mall, center.getCurrentUrl());
        assertEquals("Points mall", shownAddress(bar));
        assertEquals(View.GONE, bar.findViewWithTag("titlebar_stop").getVisibility());
        assertEquals(View.VISIBLE, bar.findViewWithTag("titlebar_refresh").getVisibility());
        // The address bar's badge: the safe icon on an https page, none on a plain http one.
        assertNotNull(ReflectionHelpers.callInstanceMethod(bar, "getAddressBarIcon"));
        center.goUrl("http://www.browser.example/start.html");
        BrowserProcess.settle();
        assertNull(ReflectionHelpers.callInstanceMethod(bar, "getAddressBarIcon"));
    }

    /** The user long-presses an image of the page; the engine's hit test names it. */
    private void longPressImage(String image) {
        device(engine).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        engine.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 40, 40, 0));
        // The engine hands the long press to the view's long-click listener (View.performLongClick).
        shadowOf(engine).getOnLongClickListener().onLongClick(engine);
        BrowserProcess.settle(500);
    }

    @Test
    public void aLongPressedImageOpensInANewWindowOrIsSaved() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String image = "https://news.example/world/photo.png";
        int count = center.getWindowManager().getWindowNumber();

        longPressImage(image);
        // No share app on this device: the menu offers save and open only.
        assertNull(decorView(R.id.popmenu_item_share_pic));
        decorView(R.id.popmenu_item_save_pic).performClick();
        BrowserProcess.settle(1000);
        // On a mobile network the user confirms the traffic; the image is then queued.
        List<DialogView> dialogs = findShown(DialogView.class);
        dialogs.get(dialogs.size() - 1).getOkButton().performClick();
        BrowserProcess.settle(1000);
        assertTrue(hasDownload("uri", image));

        longPressImage(image);
        decorView(R.id.popmenu_item_new_window).performClick();
        BrowserProcess.settle();
        assertEquals(count + 1, center.getWindowManager().getWindowNumber());
        assertEquals(image, center.getCurrentUrl());
    }

    private void chooseFromMenu(int item) {
        center.onMenuClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(item).performClick();
        BrowserProcess.settle(1000);
    }

    private void pressKey(int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        BrowserProcess.settle(300);
    }

    @Test
    public void thePageIsSavedForOfflineReadingAndTurnedByVolumeKeysAndButtons() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseFromMenu(R.id.menu_save_web_item);
        BrowserProcess.settle(500);
        try (Cursor c = activity.getContentResolver().query(DownloadManagerWrapper.CONTENT_URI, new String[]{"_data"},
                "mimetype=?", new String[]{"text/html"}, null)) {
            assertTrue(c.moveToLast());
            assertEquals("archive of " + PAGE, new String(Files.readAllBytes(new File(c.getString(0)).toPath()),
                    StandardCharsets.UTF_8));
        }

        PrefValue volumeKeys = new PrefValue(LePrimitiveType.BOOLEAN, LeTurnPageManager.KEY_TURN_PAGE_VOLUMN, false);
        PrefValue buttons = new PrefValue(LePrimitiveType.BOOLEAN, LeTurnPageManager.KEY_TURN_PAGE_BUTTON, false);
        try {
            pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
            assertTrue("off by default", device(engine).paged.isEmpty());
            volumeKeys.setValue(true);
            pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
            pressKey(KeyEvent.KEYCODE_VOLUME_UP);
            assertEquals("[down, up]", device(engine).paged.toString());

            buttons.setValue(true);
            ((ExploreWindow) center.getCurrentExploreWrapper().getExploreWindow()).updateTurnPageButton(true);
            BrowserProcess.settle(500);
            View turner = activity.getWindow().getDecorView().findViewWithTag("turn_page_button");
            assertNotNull(turner);
            turner.findViewWithTag("turn_down_page_button").performClick();
            turner.findViewWithTag("turn_up_page_button").performClick();
            assertEquals("[down, up, down, up]", device(engine).paged.toString());
        } finally {
            volumeKeys.setValue(false);
            buttons.setValue(false);
        }
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (float y = fromY; y <= toY; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingThePageDownReloadsIt() {
        PrefValue pull = new PrefValue(LePrimitiveType.BOOLEAN, "setting_pull_refresh", false);
        pull.setValue(true);
        try {
            // The setting is read as a page's window is made.
            LeExploreManager window = LeExploreManager.sWindowManager.openNewExploreWindow();
            window.loadUrl(PAGE);
            BrowserProcess.settle();
            WebView pulled = engineOf(window);
            shadowOf(pulled).getWebViewClient().onPageFinished(pulled, PAGE);
            BrowserProcess.settle(500);
            int reloads = shadowOf(pulled).getReloadInvocations();
            PullToRefreshWebView container = (PullToRefreshWebView) window.getExploreView().getParent();
            ShadowView.setUseRealViewAnimations(true);
            drag(container, 50, container.getHeight() - 50);
            assertTrue(container.isRefreshing());
            // The spinner moves to its place over the frames the screen draws; then the page reloads.
            Canvas screen = new Canvas(Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 30 && shadowOf(pulled).getReloadInvocations() == reloads; i++) {
                BrowserProcess.settle(50);
                for (int c = 0; c < container.getChildCount(); c++) {
                    ReflectionHelpers.callInstanceMethod(ViewGroup.class, container, "drawChild", ClassParameter.from(Canvas.class, screen),
                            ClassParameter.from(View.class, container.getChildAt(c)), ClassParameter.from(long.class, SystemClock.uptimeMillis()));
                }
            }
            assertEquals(reloads + 1, shadowOf(pulled).getReloadInvocations());
        } finally {
            ShadowView.setUseRealViewAnimations(false);
            pull.setValue(false);
            PullToRefreshWebView.pullRefreshEnabled = false;
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndAPageAsksForAPhotoOrFile() {
        shadowOf(engine).getWebViewClient().onReceivedError(engine, -2, "host not found", PAGE);
        assertEquals(1, findShown(ErrorPageView.class).size());
        int reloads = shadowOf(engine).getReloadInvocations();
        // Its first button reloads the page.
        List<CommonButton> buttons = new ArrayList<>();
        find(findShown(ErrorPageView.class).get(0), CommonButton.class, buttons);
        buttons.get(0).performClick();
        BrowserProcess.settle(500);
        assertEquals(reloads + 1, shadowOf(engine).getReloadInvocations());

        // <input type=file>: the user picks between photos and files; leaving answers the page with nothing.
        final List<Uri> answers = new ArrayList<>();
        ValueCallback<Uri> page = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                answers.add(value);
            }
        };
        ReflectionHelpers.callInstanceMethod(shadowOf(engine).getWebChromeClient(), "openFileChooser",
                ClassParameter.from(ValueCallback.class, page), ClassParameter.from(String.class, "*/*"));
        BrowserProcess.settle(1000);
        findShown(SlideDialogWithButtons.class).get(0).getCancelButton().performClick();
        BrowserProcess.settle(1000);
        // The file list shows; the user leaves it with the back key.
        pressKey(KeyEvent.KEYCODE_BACK);
        BrowserProcess.settle(1000);
        assertEquals("[null]", answers.toString());
    }
}
