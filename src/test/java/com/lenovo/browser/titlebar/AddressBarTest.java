package com.lenovo.browser.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.framework.ui.SimpleMessageView;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The address bar opens what is typed and keeps it; suggestions while typing (sites, quick apps, the
 * search engine's words); clearing the records. */
@RunWith(RobolectricTestRunner.class)
public class AddressBarTest extends RunningBrowserTest {

    private static <T extends View> List<T> shown(List<T> views) {
        views.removeIf(view -> !view.isShown());
        return views;
    }

    private <T extends View> T findShown(Class<T> type) {
        List<T> found = shown(find(type));
        assertFalse("no " + type.getSimpleName() + " shown", found.isEmpty());
        return found.get(0);
    }

    /** Touches the title bar's address, as the user does to type: the suggest screen comes with its input. */
    private EditText touchAddress() {
        View address = LeControlCenter.getInstance().getTitlebarView().findViewWithTag("titlebar_input_area");
        address.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, 10, 0));
        BrowserProcess.settle(1000);
        return LeSuggestManager.getInstance().getSuggestView().getSuggestTitlebar().getEditTextView();
    }

    private static void type(EditText input, String text) {
        input.setText(text);
        BrowserProcess.settle(1500);
    }

    private static void submit(EditText input) {
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        BrowserProcess.settle();
    }

    private static boolean hasSearchRecord(String text) {
        for (SearchRecord record : SearchRecordStore.getInstance().getRecent(100)) {
            if (text.equals(record.getSearchText())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasInputHistory(String url) {
        for (InputHistory input : InputHistory.queryAll()) {
            if (url.equals(input.inputUrl)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTypedSearchAndATypedAddressOpenAndAreKept() {
        LeControlCenter center = LeControlCenter.getInstance();
        EditText input = touchAddress();
        type(input, "weather");
        submit(input);
        assertEquals(LeSearchManager.getInstance().buildSearchUrl("weather"), center.getCurrentUrl());
        assertTrue(hasSearchRecord("weather"));

        input = touchAddress();
        type(input, "www.browser.example/start.html");
        submit(input);
        assertEquals("http://www.browser.example/start.html", center.getCurrentUrl());
        assertTrue(hasInputHistory("www.browser.example/start.html"));
    }

    private List<String> suggestions() {
        SuggestListView list = findShown(SuggestListView.class);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getModel().size(); i++) {
            SuggestItemModel item = (SuggestItemModel) list.getModel().getItem(i);
            words.add(item.getAction() + ":" + item.getTag());
        }
        return words;
    }

    @Test
    public void aTypedWordShowsTheSearchEnginesWords() {
        type(touchAddress(), "weath");
        List<String> words = suggestions();
        assertTrue(words.toString(), words.contains(LeSuggestManager.TYPE_SEARCH + ":weather today"));
    }

    @Test
    public void typingSuggestsSearchesAndSitesAndTheRecordsCanBeCleared() {
        EditText input = touchAddress();
        type(input, "news");
        List<String> words = suggestions();
        assertTrue(words.toString(), words.contains(LeSuggestManager.TYPE_SUGGESTURL + ":news"));
        assertTrue(words.toString(), words.contains(LeSuggestManager.TYPE_QUICK_APP + ":News Digest"));

        submit(input);
        assertTrue(hasSearchRecord("news"));
        // The empty input shows the kept records with their clear button; clearing asks first.
        input = touchAddress();
        type(input, "");
        TwoButtonSuggestHeaderView records = findShown(TwoButtonSuggestHeaderView.class);
        List<IconButton> buttons = shown(find(records, IconButton.class));
        buttons.get(buttons.size() - 1).performClick();
        BrowserProcess.settle(1000);
        findShown(SimpleMessageView.class).getOkButton().performClick();
        BrowserProcess.settle(1000);
        assertFalse(hasSearchRecord("news"));
        assertTrue(InputHistory.isEmpty());
    }

    @Test
    public void reopeningTheBrowserLeavesTheSuggestScreenOneThemeObserver() throws Exception {
        touchAddress();
        controller.pause().stop().destroy();
        start();
        touchAddress();
        SparseArray<List<LeEventCenter.EventListener>> observers =
                ReflectionHelpers.getField(LeEventCenter.getInstance(), "mObservers");
        int count = 0;
        for (LeEventCenter.EventListener listener : observers.get(200)) {
            if (listener.getClass().getEnclosingClass() == LeSuggestManager.class) {
                count++;
            }
        }
        assertEquals(1, count);
    }
}
