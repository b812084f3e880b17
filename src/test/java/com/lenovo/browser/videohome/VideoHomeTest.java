package com.lenovo.browser.videohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.LeSuggestManager;
import com.lenovo.browser.videohome.swipeload.MyVerticalViewPager;
import com.lenovo.browser.videohome.view.DislikeDialog;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import unnamed.NavigationBar;
import unnamed.VideoAdManager;

/** Issue 12 job 6: the video home the toolbar opens (its bar, short videos and their ads, "not interested", a video's detail). */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class VideoHomeTest {

    private ActivityController<LeMainActivity> controller;
    private LeMainActivity activity;
    private View decor;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void start() throws Exception {
        // a new process: no ad loaded yet
        VideoAdManager.cachedAds.clear();
        // the device's "not interested" history starts empty
        Files.deleteIfExists(LocalServer.state("browser/video_feedback.tsv"));
        controller = BrowserProcess.launch();
        activity = controller.get();
        decor = activity.getWindow().getDecorView();
        NavigationBar toolbar = LeControlCenter.getInstance().getToolbarView();
        toolbar.onButtonClick(toolbar.getButton(9), 9);
        BrowserProcess.settle();
    }

    @After
    public void close() throws Exception {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The process ends with the activity: the video home's observers (LeVideoHomeFrg never
        // unregisters them) do not outlive it into the next test's process.
        Field field = LeEventCenter.class.getDeclaredField("mObservers");
        field.setAccessible(true);
        SparseArray<List<LeEventCenter.EventListener>> observers =
                (SparseArray<List<LeEventCenter.EventListener>>) field.get(LeEventCenter.getInstance());
        for (int i = 0; i < observers.size(); i++) {
            observers.valueAt(i).removeIf(l -> l.getClass().getName().startsWith("com.lenovo.browser.videohome."));
        }
    }

    private static <T extends View> List<T> find(View view, Class<T> type, int id, List<T> found) {
        if (type.isInstance(view) && (id == 0 || view.getId() == id) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, id, found);
            }
        }
        return found;
    }

    private <T extends View> List<T> shown(Class<T> type, int id) {
        return find(decor, type, id, new ArrayList<T>());
    }

    /** Lets the browser run until the condition holds (the feeds arrive from the local server). */
    private static void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            BrowserProcess.settle(500);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        BrowserProcess.settle(1000);
    }

    /** One start for all: the video home's fragments keep their event observers for the process's life. */
    @Test
    public void barShortVideosNotInterestedAndAVideosDetail() throws Exception {
        assertTrue(LeControlCenter.getInstance().isCurrentVideoHomeWindow());
        TabLayout tabs = shown(TabLayout.class, R.id.tab_video_home).get(0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("小视频", tabs.getTabAt(0).getText().toString());
        until(() -> !shown(View.class, R.id.iv_video_bg).isEmpty());
        List<View> thumbnails = shown(View.class, R.id.iv_video_bg);
        RecyclerView grid = (RecyclerView) thumbnails.get(0).getParent().getParent();

        // a short video opens in the vertical pager at its place
        thumbnails.get(1).performClick();
        BrowserProcess.settle();
        MyVerticalViewPager pager = shown(MyVerticalViewPager.class, 0).get(0);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().getCount() >= 2);
        back();
        assertTrue(shown(MyVerticalViewPager.class, 0).isEmpty());
        int videos = grid.getAdapter().getItemCount();

        // "not interested" on a short video: a reason, then confirm
        Path feedback = LocalServer.state("browser/video_feedback.tsv");
        shown(View.class, R.id.iv_fead_back).get(0).performClick();
        BrowserProcess.settle(1000);
        Dialog dislike = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DislikeDialog)
                .findFirst().get();
        find(dislike.getWindow().getDecorView(), CheckBox.class, 0, new ArrayList<CheckBox>()).get(1).performClick();
        dislike.findViewById(R.id.view_dislike_confirm).performClick();
        BrowserProcess.settle();
        assertEquals(videos - 1, grid.getAdapter().getItemCount());
        assertEquals(1, Files.readAllLines(feedback).size());

        // the bar: search, then scan

        shown(View.class, R.id.fl_top_search).get(0).performClick();
        BrowserProcess.settle(1000);
        assertTrue(LeControlCenter.getInstance().isFullScreening(LeSuggestManager.getInstance().getSuggestView()));
        LeControlCenter.getInstance().backFullScreen();
        BrowserProcess.settle(1000);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shown(View.class, R.id.iv_qr_code).get(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserProcess.settle(1000);
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a video of another channel opens its detail page
        tabs.getTabAt(1).select();
        until(() -> !shown(unnamed.NewsCardBase.class, 0).isEmpty());
        List<unnamed.NewsCardBase> cards = shown(unnamed.NewsCardBase.class, 0);
        cards.get(0).performClick();
        BrowserProcess.settle();
        NewsDetailView detail = shown(NewsDetailView.class, 0).get(0);
        assertNotNull(detail.getWebView());
        assertTrue(detail.getWebView().getCurrUrl(), detail.getWebView().getCurrUrl().startsWith("https://video.example/watch/"));
    }
}
