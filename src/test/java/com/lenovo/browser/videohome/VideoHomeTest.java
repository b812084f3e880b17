package com.lenovo.browser.videohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.download.DownloadManagerWrapper;
import com.lenovo.browser.download.DownloadService;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.share.ShareDialog;
import com.lenovo.browser.share.ShareItem;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.LeSuggestManager;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;
import com.lenovo.browser.videohome.swipeload.MyVerticalViewPager;
import com.lenovo.browser.videohome.view.DislikeDialog;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.NavigationBar;
import unnamed.VideoAdManager;

/** The video home the toolbar opens (its bar, short videos, their share and their ads, "not interested", a video's detail). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class VideoHomeTest extends RunningBrowserTest {

    @Override
    public void start() throws Exception {
        // a new process: no ad loaded yet
        VideoAdManager.cachedAds.clear();
        // the device's "not interested" history starts empty
        Files.deleteIfExists(LocalServer.state("browser/video_feedback.tsv"));
        super.start();
        NavigationBar toolbar = LeControlCenter.getInstance().getToolbarView();
        toolbar.onButtonClick(toolbar.getButton(9), 9);
        BrowserProcess.settle();
    }

    /** The shown views of the type under the root (of the id, unless 0). */
    private static <T extends View> List<T> shown(View root, Class<T> type, int id) {
        List<T> found = find(root, type);
        found.removeIf(view -> (id != 0 && view.getId() != id) || !view.isShown());
        return found;
    }

    private <T extends View> List<T> shown(Class<T> type, int id) {
        return shown(activity.getWindow().getDecorView(), type, id);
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

    /** One start for all: the video home's fragments keep their event observers for the activity's life. */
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

        // its share button: the share sheet's "copy" puts the video's stream address on the clipboard
        View page = page(pager, 1);
        String title = ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
        page.findViewById(R.id.iv_share).performClick();
        BrowserProcess.settle(1000);
        // the sheet comes in a dialog of its own
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (ShareItem item : shown(sheet, ShareDialog.class, 0).get(0).getShareItems()) {
            if (item.getId() == LeShareManager.ID_COPY_URL) {
                item.performClick();
            }
        }
        BrowserProcess.settle(1000);
        String stream = Files.readAllLines(LocalServer.data("browser/videos.txt")).stream().map(l -> l.split("\t"))
                .filter(f -> f.length > 8 && f[4].equals(title)).findFirst().get()[8];
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(stream, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        back();
        assertTrue(shown(MyVerticalViewPager.class, 0).isEmpty());
        int videos = grid.getAdapter().getItemCount();

        // "not interested" on a short video: a reason, then confirm
        Path feedback = LocalServer.state("browser/video_feedback.tsv");
        shown(View.class, R.id.iv_fead_back).get(0).performClick();
        BrowserProcess.settle(1000);
        Dialog dislike = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DislikeDialog)
                .findFirst().get();
        shown(dislike.getWindow().getDecorView(), CheckBox.class, 0).get(1).performClick();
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

    /** A video home that is gone no longer hears a theme change (200). */
    @Test
    public void aDestroyedVideoHomeNoLongerHearsAThemeChange() {
        ((LeBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("LeVideoHomeFrg")).detach(activity);
        BrowserProcess.settle(500);
        LeEventCenter.getInstance().broadcastEvent(200);
    }

    /** The short video pager's page at index, made as the user swipes to it. */
    private static View page(MyVerticalViewPager pager, int index) {
        pager.setCurrentItem(index);
        BrowserProcess.settle(1000);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /**
     * An ad page: its video plays to its end, the overlay's action is tapped. "View details" opens the ad's page over
     * the video; "download" fetches its app through the download manager (on a mobile network the user confirms the
     * traffic). Returns the action.
     */
    private String adEndsAndActs(View page) {
        TextView label = page.findViewById(R.id.tv_ad_interact);
        assertTrue(label.isShown());
        String title = ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
        shadowOf((VideoView) page.findViewById(R.id.video_play)).getOnCompletionListener().onCompletion(null);
        BrowserProcess.settle(1000);
        shown(page, TextView.class, R.id.tv_ad_del_intent).get(0).performClick();
        BrowserProcess.settle(1000);
        if (label.getText().equals(activity.getString(R.string.view_details))) {
            assertTrue(title, title.startsWith("Spring sale at Example Shop"));
            NewsDetailView landing = shown(page, NewsDetailView.class, 0).get(0);
            assertEquals("https://ads.example/adx/landing/9001", landing.getWebView().getCurrUrl());
        } else {
            assertTrue(title, title.startsWith("Play Example Game"));
            List<DialogView> traffic = shown(DialogView.class, 0);
            traffic.get(traffic.size() - 1).getOkButton().performClick();
            // the download service Android starts fetches the app: the test leaves no download running or waiting
            until(() -> {
                Intent started;
                while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    if (DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
                    }
                }
                try (Cursor c = activity.getContentResolver().query(DownloadManagerWrapper.CONTENT_URI, new String[]{"status"},
                        "uri=?", new String[]{"https://ads.example/download/files/video-ad.apk"}, null)) {
                    return c.getCount() == 1 && c.moveToFirst() && c.getInt(0) == 200;
                }
            });
        }
        return label.getText().toString();
    }

    /** The ad server's two ads (the start asks both placements): the fifth short video and the last. */
    @Test
    public void adsBetweenShortVideosOpenTheirPageOrDownloadTheirApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LePathProcessor.saveFullPath(new File(Environment.getExternalStorageDirectory(), "Download").getPath());
        until(() -> VideoAdManager.cachedAds.size() == 2 && !shown(View.class, R.id.iv_video_bg).isEmpty());
        shown(View.class, R.id.iv_video_bg).get(1).performClick();
        BrowserProcess.settle();
        MyVerticalViewPager pager = shown(MyVerticalViewPager.class, 0).get(0);
        int last = pager.getAdapter().getCount() - 1;

        Set<String> actions = new HashSet<>();
        actions.add(adEndsAndActs(page(pager, 4)));
        actions.add(adEndsAndActs(page(pager, last)));
        assertEquals(new HashSet<>(Arrays.asList(activity.getString(R.string.view_details),
                activity.getString(R.string.download))), actions);
    }
}
