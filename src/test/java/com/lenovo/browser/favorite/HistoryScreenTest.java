package com.lenovo.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.database.StoreTestSupport;
import com.lenovo.browser.framework.ui.ButtonBar;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.HistoryItem;
import unnamed.HistoryStore;

/** History through the history screen the started browser's menu opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class HistoryScreenTest extends RunningBrowserTest {

    private static final String PAGE = "http://www.browser.example/";

    private LeControlCenter center;

    @Override
    public void start() throws Exception {
        StoreTestSupport.forgetProcess();
        super.start();
        center = LeControlCenter.getInstance();
    }

    /**
     * A visit is recorded when the page's title arrives (ExploreWebClient.onReceivedTitle); the stand-in engine loads
     * no content and reports none, so the visits are recorded through the call that callback makes.
     */
    private HistoryView openHistoryAfterVisiting(String... pages) throws InterruptedException {
        for (int i = 0; i < pages.length; i++) {
            LeHistoryManager.getInstance().addHistory("Page " + pages[i], PAGE + pages[i] + ".html");
            // The store writes the visit in the background, and the screen reloads from it 100 ms after the call:
            // the write ends first, as on a device.
            int visits = i + 1;
            StoreTestSupport.await(() -> stored().size() == visits);
            BrowserProcess.settle(300);
        }
        center.onMenuClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(R.id.menu_history_item).performClick();
        BrowserProcess.settle(1000);
        // The panel drops a close while the screen still slides in.
        settleWhile(() -> center.getFeatureView().isAnimating());
        assertTrue(center.getCurrentFeatureView() instanceof HistoryView);
        return (HistoryView) center.getCurrentFeatureView();
    }

    @Test
    public void tappingAVisitedPageReopensIt() throws InterruptedException {
        HistoryView history = openHistoryAfterVisiting("a", "b");
        assertEquals("[Page b, Page a]", titles(history).toString());

        tap(row(history, "Page a"));
        // The screen slides out before the panel hides.
        settleWhile(() -> center.isFullScreening());

        assertFalse("still shown: " + center.getCurrentFeatureView() + ", animating: " + center.getFeatureView().isAnimating(),
                center.isFullScreening());
        assertEquals(PAGE + "a.html", center.getCurrentUrl());
    }

    @Test
    public void checkedEntriesAreDeletedAndClearEmptiesTheHistory() throws InterruptedException {
        HistoryView history = openHistoryAfterVisiting("a", "b", "c");
        row(history, "Page c").performLongClick();
        BrowserProcess.settle(1000);
        tap(row(history, "Page b"));
        tap(bars(history).get(1).findViewById(ButtonBar.firstButtonId));
        confirm();
        assertFalse(LeHistoryManager.sIsInManage);
        assertEquals("[Page c, Page a]", stored().toString());
        assertEquals("[Page c, Page a]", titles(history).toString());

        tap(bars(history).get(0).findViewById(ButtonBar.firstButtonId));
        // Not confirm(): its fixed wait could let the screen's reload run before the store is cleared.
        find(SlideDialogWithButtons.class).get(0).getOkButton().performClick();
        StoreTestSupport.await(() -> stored().isEmpty());
        // The screen's list follows the store from the background.
        settleWhile(() -> !history.isHistoryEmpty());
        assertTrue(history.isHistoryEmpty());
        assertEquals("[]", titles(history).toString());
    }

    /** Lets the browser run, half a second at a time and for at most ten seconds, while the condition holds. */
    private static void settleWhile(BooleanSupplier condition) {
        for (int i = 0; i < 20 && condition.getAsBoolean(); i++) {
            BrowserProcess.settle(500);
        }
    }

    private void confirm() {
        tap(find(SlideDialogWithButtons.class).get(0).getOkButton());
    }

    private static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        BrowserProcess.settle(1000);
    }

    private static List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (HistoryItem item : HistoryStore.getInstance().queryRecent(0)) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static List<ButtonBar> bars(HistoryView history) {
        List<ButtonBar> bars = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            if (history.getChildAt(i) instanceof ButtonBar) {
                bars.add((ButtonBar) history.getChildAt(i));
            }
        }
        return bars;
    }

    private static List<HistoryItemView> rows(HistoryView history) {
        ViewGroup list = find(history, HistoryListView.class).get(0);
        List<HistoryItemView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof HistoryItemView) {
                rows.add((HistoryItemView) list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> titles(HistoryView history) {
        List<String> titles = new ArrayList<>();
        for (HistoryItemView row : rows(history)) {
            titles.add(row.getItemModel().getTitle());
        }
        return titles;
    }

    private static HistoryItemView row(HistoryView history, String title) {
        for (HistoryItemView row : rows(history)) {
            if (title.equals(row.getItemModel().getTitle())) {
                return row;
            }
        }
        return null;
    }
}
