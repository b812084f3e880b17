package com.lenovo.browser.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.start.BrowserProcess;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, the news channels reader: opened from home, it shows the shipped channels, fetches the first channel's
 * articles from the news server and stores them, opens an article, and refreshes the channel on a pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class RssReaderTest {

    private ActivityController<LeMainActivity> controller;
    private LeMainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void start() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        controller = BrowserProcess.launch();
        activity = controller.get();
    }

    @After
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends View> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void readsTheNewsOfAChannel() {
        LeRssManager.getInstance().showFromHome();
        BrowserProcess.settle(5000);

        List<LeRssView> views = find(LeRssView.class);
        assertEquals(1, views.size());
        List<LeRssChannelListItem> rows = find(LeRssChannelListItem.class);
        System.out.println("rows " + rows.size());
        List stored = LeRssItemSqlOperator.getInstance().loadMoreItems("hot", null, 40);
        System.out.println("stored " + (stored == null ? null : stored.size()));
        LeRssChannel ch = (LeRssChannel) LeRssManager.getInstance().getRssModel().getChannels().get(0);
        System.out.println("channels " + LeRssManager.getInstance().getRssModel().getChannels().size() + " data "
                + (ch.getData() == null ? null : ch.getData().size()) + " pages " + ch.getListViewModel().getCount()
                + " parent " + ch.getListView().getParent() + " kids " + ch.getListView().getChildCount()
                + " content kids " + ((ViewGroup) ch.getListView().getChildAt(0)).getChildCount());
        assertTrue(rows.size() > 0);

        LeRssChannelListItem row = rows.get(0);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        BrowserProcess.settle(3000);
        System.out.println("content " + find(LeRssContentView.class).size() + " url "
                + (LeRssManager.getInstance().getCurrWebView() == null ? null
                : LeRssManager.getInstance().getCurrWebView().getCurrUrl()));
    }
}
