package com.lenovo.browser.home.left.newslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.cdnsdk.CdnSdk;
import com.lenovo.cdnsdk.CdnApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import unnamed.NewsListContract;
import unnamed.NewsListLoader;
import unnamed.Providers;

/**
 * The news feed of a channel (refresh, then load more) through NewsListLoader as a NewsListView
 * drives it, against the feed SDK's local stand-in (channels: NewsChannelsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /** What a news list view is told by the loader. */
    private static class ShownNews implements NewsListContract.View {
        final List<String> titles = new ArrayList<>();
        final List<Long> publishTimes = new ArrayList<>();
        String refreshMessage;
        boolean loadMoreDone;
        boolean updatedOffMainThread;

        @Override
        public void updateNews(NewsListContract.Model model, boolean reset, UpdateCallback callback) {
            updatedOffMainThread |= Looper.myLooper() != Looper.getMainLooper();
            titles.clear();
            publishTimes.clear();
            for (NewsItem item : model.getItems()) {
                titles.add(item.getTitleValue());
                publishTimes.add(item.getPublishTimeValue());
            }
            if (callback != null) {
                callback.onUpdated();
            }
        }

        @Override
        public void onRefreshComplete(String message) {
            refreshMessage = message;
        }

        @Override
        public void onLoadMoreComplete(boolean state, boolean retry) {
            loadMoreDone = true;
        }

        @Override
        public void reportVisibleAds(NewsListContract.Model model) {
        }
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // What the start does for the feed SDK (LeMainActivity).
        CdnSdk.INIT.init(RuntimeEnvironment.getApplication(), "position-1", "device-1", "oaid-1", CdnApi.MobileType.PHONE);
        // The browser's start runs the background threads (LeCoreManager.start); the ad requests go through them.
        LeThreadCore.getInstance().start();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer", done.call());
    }

    @Test
    public void channelNewsRefreshThenLoadMore() throws Exception {
        final ShownNews view = new ShownNews();
        NewsListLoader loader = new NewsListLoader("recommend", "1");
        loader.addListener(view);

        loader.refresh(false);
        await(() -> view.refreshMessage != null);
        assertEquals("为您更新了4条内容", view.refreshMessage);
        assertEquals(4, view.titles.size());
        assertTrue(view.titles.contains("City opens new riverside park"));
        assertFalse(loader.isFirstLoad());

        // The list's end reached: the next page is appended (its ad request fails: no ad server).
        loader.startLoading();
        await(() -> view.loadMoreDone);
        assertEquals(6, view.titles.size());
    }

    @Test
    public void aFirstLoadMoreDatesItsNewsNoLaterThanNow() throws Exception {
        final ShownNews view = new ShownNews();
        NewsListLoader loader = new NewsListLoader("recommend", "1");
        loader.addListener(view);

        // The list's end reached before any refresh: the page is appended to an empty list.
        loader.startLoading();
        await(() -> view.loadMoreDone);
        assertFalse(view.publishTimes.isEmpty());
        for (long time : view.publishTimes) {
            assertTrue(time <= System.currentTimeMillis() / 1000);
        }
    }

    @Test
    public void savedNewsAreShownOnTheMainThreadAtTheNextStart() throws Exception {
        final ShownNews first = new ShownNews();
        NewsListLoader loader = new NewsListLoader("recommend", "1");
        loader.addListener(first);
        loader.refresh(false);
        await(() -> first.refreshMessage != null);
        await(() -> Providers.getModelCache().getRecentNews("recommend", 10).size() == first.titles.size());

        // The next start: a new loader reads the saved news first.
        final ShownNews view = new ShownNews();
        NewsListLoader next = new NewsListLoader("recommend", "1");
        next.addListener(view);
        next.loadMore(null);
        await(() -> !view.titles.isEmpty());
        assertTrue(view.titles.contains("City opens new riverside park"));
        assertFalse(view.updatedOffMainThread);
    }
}
