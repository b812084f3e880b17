package com.lenovo.browser.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.right.main.HomeItem;
import com.lenovo.browser.home.right.main.LeMainPageBridger;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The news channels reader: the home tile opens it; it shows the shipped channels, fetches the first
 * channel's articles from the news server (the local server's data/browser/rss_items.txt) and stores them, opens
 * an article tapped in the list, and on a pull asks the server again (nothing new: it says so).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class RssReaderTest extends RunningBrowserTest {

    private static MotionEvent event(int action, int y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    private static void touch(View view, int action, int y) {
        view.dispatchTouchEvent(event(action, y));
    }

    @Test
    public void theHomeTileShowsTheChannelsArticlesAndOpensOne() {
        HomeItem tile = new HomeItem();
        tile.setSrc(LeMainPageManager.ICON_SRC_RSS);
        tile.setUrl(LeRssManager.RSS_SCHEME);
        new LeMainPageBridger().onGridItemClick(tile);
        BrowserProcess.settle(5000);

        assertTrue(LeRssManager.isShowing());
        assertEquals(3, LeRssManager.getInstance().getRssModel().getChannels().size());
        assertEquals(14, LeRssItemSqlOperator.getInstance().loadMoreItems("hot", null, 40).size());
        // 14 articles make two full pages of six; the last two wait for the next page.
        List<LeRssChannelListItem> rows = find(LeRssChannelListItem.class);
        assertEquals(2, rows.size());

        touch(rows.get(0), MotionEvent.ACTION_DOWN, 10);
        touch(rows.get(0), MotionEvent.ACTION_UP, 10);
        BrowserProcess.settle(3000);
        assertEquals("http://news.browser.example/rss/hot/01.html",
                LeRssManager.getInstance().getCurrWebView().getCurrUrl());

        LeControlCenter.getInstance().backFullScreen();
        BrowserProcess.settle(1000);
        LeRssChannelListView list = LeRssManager.getInstance().getCurrentChannel().getListView();
        // The pull as the list takes it: down, a drag past three header heights, up.
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 10));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 2000));
        list.onTouchEvent(event(MotionEvent.ACTION_UP, 2000));
        BrowserProcess.settle(3000);
        assertEquals(activity.getString(com.lenovo.browser.R.string.rss_channel_hot)
                + activity.getString(com.lenovo.browser.R.string.rss_channel_no_update),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageOfStoredArticlesHoldsNoMoreThanTheCountAskedFor() {
        HomeItem tile = new HomeItem();
        tile.setSrc(LeMainPageManager.ICON_SRC_RSS);
        tile.setUrl(LeRssManager.RSS_SCHEME);
        new LeMainPageBridger().onGridItemClick(tile);
        BrowserProcess.settle(5000);

        // 14 stored articles of the first channel, read six at a time.
        List<LeRssItemModel> page = LeRssItemSqlOperator.getInstance().loadMoreItems("hot", null, 6);
        assertEquals(6, page.size());
        assertEquals(6, LeRssItemSqlOperator.getInstance().loadMoreItems("hot", page.get(5), 6).size());
    }

    @Test
    public void aRowPictureTakenAgainAfterTwoRecycleSchedulesIsKept() {
        LeRssItemModel item = new LeRssItemModel();
        item.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The row leaves the screen twice, then is drawn again before the recycle delay ends.
        item.scheduleRecycle();
        item.scheduleRecycle();
        Bitmap drawn = item.getBitmap();
        BrowserProcess.settle(3000);
        assertFalse(drawn.isRecycled());
    }
}
