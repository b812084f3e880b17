package com.lenovo.browser.home.left.newslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.view.NewsContainerView;
import com.lenovo.browser.home.left.newslist.view.tab.LeLeftScreenTabViewHolder;
import com.lenovo.browser.home.left.newslist.view.tab.LeftScreenTabSelectionView;
import com.lenovo.browser.home.left.newslist.view.tab.PagerSlidingTabStrip;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The news channels managed through the tab editor that the news list's edit button opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class NewsChannelsTest extends RunningBrowserTest {

    private NewsContainerView news;
    private PagerSlidingTabStrip strip;

    @Override
    public void start() throws Exception {
        super.start();
        news = (NewsContainerView) LeHomeManager.getInstance().getNewsListViewControlInterface();
        strip = find(news, PagerSlidingTabStrip.class).get(0);
    }

    /** The channel titles the news list's tab strip shows. */
    private List<String> shownTabs() {
        List<String> names = new ArrayList<>();
        for (TextView tab : find(strip, TextView.class)) {
            names.add(tab.getText().toString());
        }
        return names;
    }

    /** The titles of the news the shown channel's list holds. */
    private List<String> shownNews() {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = news.getCurrentListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NewsItem) {
                titles.add(((NewsItem) adapter.getItem(i)).getTitleValue());
            }
        }
        return titles;
    }

    private static LeLeftScreenTabViewHolder.TabButton tab(RecyclerView grid, int position) {
        return ((LeLeftScreenTabViewHolder) grid.findViewHolderForAdapterPosition(position)).getButton();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void channelsAreAddedRemovedAndReorderedInTheTabEditor() throws Exception {
        List<String> before = shownTabs();
        ((ViewGroup) strip.getParent()).getChildAt(1).performClick();
        BrowserProcess.settle(1000);
        LeftScreenTabSelectionView editor = find(LeftScreenTabSelectionView.class).get(0);
        assertTrue(LeControlCenter.getInstance().isFullScreening(editor));
        List<RecyclerView> grids = find(editor, RecyclerView.class);
        RecyclerView selected = grids.get(0);
        RecyclerView unselected = grids.get(1);

        // Add: a tap on a channel of the lower grid.
        String added = tab(unselected, 0).getText().toString();
        tab(unselected, 0).performClick();
        BrowserProcess.settle(500);
        assertEquals(before.size() + 1, shownTabs().size());
        assertEquals(added, shownTabs().get(before.size()));

        // Reorder: "edit", then drag the second channel onto the third.
        TextView edit = find(editor, TextView.class).stream()
                .filter(t -> editor.getResources().getString(R.string.common_edit).contentEquals(t.getText()))
                .findFirst().get();
        edit.performClick();
        BrowserProcess.settle(500);
        String moved = tab(selected, 1).getText().toString();
        View from = tab(selected, 1);
        View to = selected.findViewHolderForAdapterPosition(2).itemView;
        float x = ((View) from.getParent()).getLeft() + from.getWidth() / 2f;
        float y = ((View) from.getParent()).getTop() + from.getHeight() / 2f;
        touch(selected, MotionEvent.ACTION_DOWN, x, y);
        Thread.sleep(150);
        // past the third's right edge (ItemTouchHelper's drop rule)
        float dx = (to.getLeft() - ((View) from.getParent()).getLeft()) * 1.3f;
        for (int i = 1; i <= 4; i++) {
            touch(selected, MotionEvent.ACTION_MOVE, x + dx * i / 4, y);
        }
        touch(selected, MotionEvent.ACTION_UP, x + dx, y);
        BrowserProcess.settle(500);
        assertEquals(moved, shownTabs().get(2));

        // Remove: "complete", "edit" again, then a tap on a channel of the upper grid.
        edit.performClick();
        edit.performClick();
        BrowserProcess.settle(500);
        String removed = tab(selected, 2).getText().toString();
        tab(selected, 2).performClick();
        BrowserProcess.settle(500);
        assertFalse(shownTabs().contains(removed));
        assertEquals(before.size(), shownTabs().size());
    }

    /** The shown channel holds the server's news from the start; a channel added in the editor, once picked, its own. */
    @Test
    public void theShownChannelAndAnAddedOneHoldTheirNews() throws Exception {
        // past the channel list's update from the server (two seconds after the list's first layout)
        BrowserProcess.settle();
        assertTrue(shownNews().toString(), shownNews().contains("City opens new riverside park"));

        ((ViewGroup) strip.getParent()).getChildAt(1).performClick();
        BrowserProcess.settle(1000);
        LeftScreenTabSelectionView editor = find(LeftScreenTabSelectionView.class).get(0);
        List<RecyclerView> grids = find(editor, RecyclerView.class);
        tab(grids.get(1), 0).performClick();
        BrowserProcess.settle(500);
        // The added channel is the upper grid's last; a tap on it picks it and closes the editor.
        tab(grids.get(0), grids.get(0).getAdapter().getItemCount() - 1).performClick();
        BrowserProcess.settle();
        assertTrue(shownNews().toString(), shownNews().contains("Leaders meet on river treaty"));
    }

    /** The shown news are reported to the feed's tracking address, whose answer the tracker reads. */
    @Test
    public void theShownNewsAreReportedAndTheAnswerRead() throws Exception {
        assertTrue(ShadowLog.getLogsForTag("NewTest").stream().anyMatch(l -> l.msg.startsWith("data:{")));
        assertTrue(ShadowLog.getLogsForTag("LeExtraRepotTask").isEmpty());
    }
}
