package com.lenovo.browser.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.database.StoreTestSupport;
import com.lenovo.browser.intro.LeIntroRootView;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.CrashLogWriter;
import unnamed.NavigationBar;
import unnamed.PrefValue;
import unnamed.RestorePromptView;

/**
 * The launch screens on the started browser: the first-run intro, the launch splash image and the restore prompt. This
 * version shows none of them by itself (no caller), so each is shown the way its own code expects: the intro and the
 * splash as the activity's content (as the ad splash is, until resetFocus puts the browser back), the prompt in the
 * root view's float layer with a listener that restores or drops the last session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class LaunchScreensTest extends RunningBrowserTest {

    private static final String PAGE = "http://www.browser.example/start.html";

    @Override
    public void start() throws Exception {
        StoreTestSupport.forgetProcess();
        super.start();
    }

    private static void drag(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static String currentUrl() {
        return LeControlCenter.getInstance().getCurrentUrl();
    }

    /** The intro locks portrait; a swipe turns to its last page, whose button brings the browser back and notes it seen. */
    @Test
    public void introTurnsItsPagesThenShowsTheBrowser() {
        LeIntroRootView intro = new LeIntroRootView(activity);
        activity.setContentView(intro);
        BrowserProcess.settle(500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        int width = intro.getWidth();
        View pages = intro.getChildAt(0);
        drag(intro, width * 0.8f, width * 0.2f);
        BrowserProcess.settle(1000);
        assertEquals(width, pages.getScrollX());

        find(intro, ImageButton.class).get(0).performClick();
        BrowserProcess.settle(1000);
        assertFalse(intro.isAttachedToWindow());
        assertTrue(LeControlCenter.getInstance().isCurrentHomeWindow());
        assertEquals("7.0.0", new PrefValue(LePrimitiveType.STRING, "version_name", "").getString());
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /** The splash image is fetched from the server within its online window, kept, and shown by the welcome view. */
    @Test
    public void splashImageIsDownloadedAndShown() {
        LeWelcomeManager welcome = LeWelcomeManager.getInstance();
        assertNull(welcome.getWelcomeView(activity));

        welcome.checkUpdate();
        View view = null;
        for (int i = 0; i < 20 && view == null; i++) {
            BrowserProcess.settle(500);
            view = welcome.getWelcomeView(activity);
        }
        assertNotNull("no splash image kept", view);
        activity.setContentView(view);
        BrowserProcess.settle(1000);
        LeWelcomeView shown = (LeWelcomeView) view;
        assertNotNull(shown.bitmap);
        assertEquals(360, shown.bitmap.getWidth());
    }

    /** The prompt's restore reopens the last session's page; its close button drops the session. */
    @Test
    public void restorePromptReopensOrDropsTheLastSession() {
        final List<String> heard = new ArrayList<>();
        RestorePromptView.RestorePromptListener listener = new RestorePromptView.RestorePromptListener() {
            @Override
            public void onRestoreRequested() {
                heard.add("restore");
                CrashLogWriter.restoreSession(CrashLogWriter.loadLastSession());
            }

            @Override
            public void onDismissed() {
                heard.add("dismissed");
                CrashLogWriter.discardSession(null, activity);
            }
        };
        LeControlCenter.getInstance().goUrl(PAGE);
        BrowserProcess.settle(1000);
        controller.saveInstanceState(new Bundle());
        NavigationBar toolbar = LeControlCenter.getInstance().getToolbarView();
        toolbar.onButtonClick(toolbar.getButton(11), 11);
        BrowserProcess.settle(1000);
        assertTrue(LeControlCenter.getInstance().isCurrentHomeWindow());

        RestorePromptView prompt = new RestorePromptView(activity);
        prompt.setListener(listener);
        LeControlCenter.getInstance().showFloatView(prompt, prompt.getPopupCallback());
        BrowserProcess.settle(1000);
        assertTrue(prompt.isShown());
        ViewGroup content = (ViewGroup) prompt.getChildAt(0);
        content.getChildAt(1).performClick();
        BrowserProcess.settle(1000);
        assertEquals(PAGE, currentUrl());
        assertNull(prompt.getParent());
        assertEquals("[restore, dismissed]", heard.toString());

        heard.clear();
        controller.saveInstanceState(new Bundle());
        assertNotNull(CrashLogWriter.loadLastSession());
        RestorePromptView second = new RestorePromptView(activity);
        second.setListener(listener);
        LeControlCenter.getInstance().showFloatView(second, second.getPopupCallback());
        BrowserProcess.settle(1000);
        ((ViewGroup) second.getChildAt(0)).getChildAt(0).performClick();
        BrowserProcess.settle(1000);
        assertNull(second.getParent());
        assertEquals("[dismissed]", heard.toString());
        assertNull(CrashLogWriter.loadLastSession());
    }
}
