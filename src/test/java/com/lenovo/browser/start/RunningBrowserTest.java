package com.lenovo.browser.start;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A test on the started browser: the local server up, the browser started from the launcher before each test
 * (a test that needs more before the start overrides start() and calls it last) and closed after it.
 */
public abstract class RunningBrowserTest {

    protected ActivityController<LeMainActivity> controller;
    protected LeMainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void start() throws Exception {
        controller = BrowserProcess.launch(launchIntent());
        activity = controller.get();
    }

    /** The intent that starts the browser: the launcher's, unless the test starts it another way. */
    protected Intent launchIntent() {
        return BrowserProcess.launcherIntent();
    }

    @After
    public void close() {
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        BrowserProcess.awaitAnalytics();
    }

    /** Hands an intent to the running single-task activity, as Android does: pause, new intent, resume. */
    protected void send(Intent intent) {
        controller.pause().newIntent(intent).resume();
        BrowserProcess.settle();
    }

    /** The views of the type on the browser's screen, in layout order. */
    protected <T extends View> List<T> find(Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
