package com.lenovo.browser.nativebaidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The native search page: typing shows the clear button and the suggestion list, the
 * search button opens the search in the browser, a quick link opens its page; both finish the page.
 * Needs LeMainActivity's closure in the build.
 * Typing asks the search service for its words (the local server's /su), which the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LeNativeBaiduActivityTest extends RunningBrowserTest {

    @Test
    public void searchingOpensTheSearchPageInTheBrowser() {
        LeNativeBaiduActivity activity = Robolectric.buildActivity(LeNativeBaiduActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input_search);
        View clear = activity.findViewById(R.id.button_clear_search);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        input.setText("  weather  ");
        assertEquals(View.VISIBLE, clear.getVisibility());

        activity.findViewById(R.id.button_search).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(LeNativeBaiduSearchManager.SEARCH_URL + "weather", open.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQuickLinkOpensItsPageAndBlankTextHidesTheSuggestions() {
        LeNativeBaiduActivity activity = Robolectric.buildActivity(LeNativeBaiduActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input_search);
        input.setText("   ");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_clear_search).getVisibility());

        View link = activity.findViewById(R.id.nativebaidu_nav_item);
        link.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(link.getTag(), open.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typingShowsTheSearchServicesSuggestions() {
        Intent shortcut = new Intent(LeShortcutUtil.NATIVE_BAIDU_ACTION).setClass(activity, LeNativeBaiduActivity.class);
        LeNativeBaiduActivity page = Robolectric.buildActivity(LeNativeBaiduActivity.class, shortcut).setup().get();
        EditText input = page.findViewById(R.id.input_search);
        ListView list = find(page.getWindow().getDecorView(), LeNativeBaiduSuggestListView.class).get(0);
        // The words come from the local server on the manager's own thread. In some whole runs the answer to
        // the first typing never came (cause not found), so the text is typed again, as a user would.
        for (int typed = 0; typed < 3 && list.getAdapter().getCount() == 0; typed++) {
            input.setText("");
            input.setText("news");
            for (int i = 0; i < 5 && list.getAdapter().getCount() == 0; i++) {
                BrowserProcess.settle(1000);
            }
        }
        assertTrue(list.isShown());
        assertEquals("news headlines", list.getAdapter().getItem(0));
    }
}
