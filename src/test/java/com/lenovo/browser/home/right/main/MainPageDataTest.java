package com.lenovo.browser.home.right.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.database.StoreTestSupport;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.start.BrowserProcess;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The speed-dial data: custom tiles added, refused twice, deleted; tile colours as indexes. The grid itself as its
 * manager builds it on the started browser (no page of this version's home hosts it).
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageDataTest {

    private static HomeItem find(String url) {
        for (HomeItem item : LeMainPageManager.getInstance().getAppList()) {
            if (url.equals(item.getUrl())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void customTileIsAddedOnceAndDeleted() {
        BrowserProcess.installProviders();
        LeBasicContainer.sContext = RuntimeEnvironment.getApplication();
        LeMainPageManager manager = LeMainPageManager.getInstance();
        manager.loadDatas();
        manager.loadViews();
        manager.loadViewsWithData();
        String url = "http://fw.alpha.example/custom";

        assertTrue(manager.insertMainPageGridItem("Custom", url));
        HomeItem item = find(url);
        assertNotNull(item);
        assertEquals("Custom", item.getTitle());
        assertEquals(0L, item.getParent());
        assertFalse(item.isPreset());

        assertFalse(manager.insertMainPageGridItem("Again", url));
        assertFalse(manager.insertMainPageGridItem("Bad", "not a url"));

        manager.deleteMainPageGridItem(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(find(url));
        assertFalse(manager.containItemWithUrl(url));
    }

    /** Editing a tile's url only by its trailing slash keeps the tile, with its new title. */
    @Test
    public void tileEditedOnlyByItsTrailingSlashStays() throws Exception {
        StoreTestSupport.start();
        MainPageManager pages = MainPageManager.getInstance();
        long id = pages.addPage(0L, "Slash", "http://fw.alpha.example/slash", 1);
        pages.updateTitleAndUrl(id, -1L, "Slashed", "http://fw.alpha.example/slash/");

        List<HomeItem> items = new ArrayList<>();
        pages.getChildren(0L, items);
        HomeItem kept = null;
        for (HomeItem item : items) {
            if (item.getId() == id) {
                kept = item;
            }
        }
        assertNotNull(kept);
        assertEquals("Slashed", kept.getTitle());
    }

    /** The store tile follows the store's count while in a window, and once taken out the event center lets it go. */
    @Test
    public void storeTileTakenOutOfItsWindowIsNotKeptAlive() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        Robolectric.setupActivity(Activity.class).setContentView(root);
        HomeTagIconView tile = new HomeTagIconView(RuntimeEnvironment.getApplication());
        root.addView(tile);
        LeEventCenter.getInstance().broadcastEvent(109, 3);
        assertEquals(3, tile.getTagNum());
        root.removeView(tile);
        WeakReference<HomeTagIconView> ref = new WeakReference<>(tile);
        tile = null;
        for (int i = 0; i < 10 && ref.get() != null; i++) {
            System.gc();
        }
        assertNull(ref.get());
    }

    @Test
    public void argbColoursMapToTheNearestIndex() {
        assertEquals(LeMainPageManager.RED, LeMainPageDataSmriti.mapColorToIndex(0xFFE53935));
        assertEquals(LeMainPageManager.BLUE, LeMainPageDataSmriti.mapColorToIndex(0xFF2080F0));
        assertEquals(LeMainPageManager.GREEN, LeMainPageDataSmriti.mapColorToIndex(LeMainPageManager.GREEN));
        assertEquals(LeMainPageManager.TRANSPARENT, LeMainPageDataSmriti.mapColorToIndex(0x00123456));
    }

    /** A tile opens its page, the scanner tile the scanner, the add tile the lite-app store; edit mode deletes a tile. */
    @Test
    public void gridOpensItsTilesAndDeletesOneInEditMode() throws Exception {
        LocalServer.start();
        StoreTestSupport.forgetProcess();
        ActivityController<LeMainActivity> controller = BrowserProcess.launch();
        try {
            String page = "http://www.browser.example/start.html";
            MainPageManager.getInstance().addPage(0L, "Start", page, 1);
            MainPageManager.getInstance().addPage(0L, "Scan", "scanner://scan", 2);
            LeMainPageManager manager = LeMainPageManager.getInstance();
            manager.loadDatas();
            manager.loadViews();
            manager.loadViewsWithData();
            MainPageLayout layout = manager.getMainPage();
            layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 720, 1280);
            MainPageGridView grid = (MainPageGridView) ((HomePageScrollContainer) layout.getChildAt(0)).getGridView();
            // children: the two tiles, the add tile, the edit bars
            MainPageGridItem start = (MainPageGridItem) grid.getChildAt(0);
            MainPageGridItem scan = (MainPageGridItem) grid.getChildAt(1);
            assertEquals(page, start.getItemModel().getUrl());
            assertEquals("scanner://scan", scan.getItemModel().getUrl());

            start.performClick();
            BrowserProcess.settle(1000);
            assertEquals(page, LeControlCenter.getInstance().getCurrentUrl());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            scan.performClick();
            assertEquals(CaptureActivity.class.getName(), shadowOf(controller.get())
                    .getNextStartedActivityForResult().intent.getComponent().getClassName());

            grid.getChildAt(2).performClick();
            BrowserProcess.settle(1000);
            assertTrue(LeControlCenter.getInstance().getCurrentUrl().startsWith("http://miniapps.example/exlite"));

            start.performLongClick();
            assertEquals(View.GONE, grid.getChildAt(2).getVisibility());
            start.draw(new Canvas(Bitmap.createBitmap(start.getWidth(), start.getHeight(), Bitmap.Config.ARGB_8888)));
            Rect cross = start.crossIcon.getBounds();
            long now = SystemClock.uptimeMillis();
            float x = start.getLeft() + cross.centerX();
            float y = start.getTop() + cross.centerY();
            grid.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.onInterceptTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            start.performClick();
            assertEquals(View.GONE, start.getVisibility());
            assertTrue(manager.exitEditionModeIfNecessary(true));
            BrowserProcess.settle(1000);

            List<HomeItem> left = new ArrayList<>();
            MainPageManager.getInstance().getChildren(0L, left);
            assertEquals(1, left.size());
            assertEquals("scanner://scan", left.get(0).getUrl());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
