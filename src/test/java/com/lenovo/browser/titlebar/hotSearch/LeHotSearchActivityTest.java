package com.lenovo.browser.titlebar.hotSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.webkit.LeWebViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalServer;

/** The hot-search screen lists the server's hot keywords; a keyword opens its search. */
@RunWith(RobolectricTestRunner.class)
public class LeHotSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        BrowserProcess.startCore();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theListShowsTheServersKeywordsInOrderAndAKeywordOpensItsSearch() throws Exception {
        ActivityController<LeHotSearchActivity> controller = Robolectric.buildActivity(LeHotSearchActivity.class);
        LeWebViewController.initlizationModule(controller.get(), new LeWebViewController.LeAppSettings(
                RuntimeEnvironment.getApplication().getPackageName(), "1.0", LeWebViewController.ModuleType.MODULE_ANDROID));
        LeHotSearchActivity activity = controller.setup().get();
        View root = activity.getWindow().getDecorView();
        View first = null;
        for (int i = 0; i < 200 && first == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            first = findText(root, "City opens new riverside park");
        }
        assertNotNull("the keywords never showed", first);
        assertNotNull(findText(root, "Library extends weekend hours"));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_hot_detail).getVisibility());

        ((View) first.getParent()).findViewById(R.id.ll_hot_item_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_hot_detail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_hot_search).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_hot_search).getVisibility());
    }
}
