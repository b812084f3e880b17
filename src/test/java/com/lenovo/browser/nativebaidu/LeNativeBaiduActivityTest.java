package com.lenovo.browser.nativebaidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The native search page (job 8): typing shows the clear button and the suggestion list, the
 * search button opens the search in the browser, a quick link opens its page; both finish the page.
 * Needs LeMainActivity's closure in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class LeNativeBaiduActivityTest {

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
    public void suggestionsAreTheWordsOfTheAnswerArray() {
        assertEquals(java.util.Arrays.asList("abc", "abd"), LeNativeBaiduSearchManager.parseSuggestions(
                "window.baidu.sug({q:\"ab\",p:false,s:[\"abc\",\"abd\"]});"));
        assertTrue(LeNativeBaiduSearchManager.parseSuggestions("no answer").isEmpty());
        assertTrue(LeNativeBaiduSearchManager.parseSuggestions(null).isEmpty());
    }
}
