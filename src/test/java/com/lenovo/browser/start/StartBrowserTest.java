package com.lenovo.browser.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.window.HomeWindow;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start command of the README (mvn -B test -Dtest=StartBrowserTest): starts the local stand-in server, creates the
 * application and launches the launcher activity as the home screen does, lets its start run, prints the view tree
 * with its texts and writes the screen as a PNG (to -Dstart.output, by default target/start/screen.png).
 * It is also the test of issue 18's job 1: the launch reaches the home page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LeApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartBrowserTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** The intent the home screen sends: MAIN/LAUNCHER, in a new task. */
    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest declares no launcher activity", info);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** Creates, starts, resumes and shows the activity the intent names, and lets its start run. */
    static ActivityController<LeMainActivity> launch(Intent intent) {
        ActivityController<LeMainActivity> controller = Robolectric.buildActivity(LeMainActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper (its delayed work too) for about three seconds of real time, while the program's background
     * threads and timers (the splash ends on a java.util.Timer) do their part.
     */
    static void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Test
    public void start() throws Exception {
        Intent intent = launcherIntent();
        assertEquals(LeMainActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = launch(intent).get();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + intent.getComponent().flattenToShortString() + ":");
        System.out.print(StartScreen.tree(screen));
        File png = new File(System.getProperty("start.output", "target/start"), "screen.png");
        StartScreen.png(screen, png);
        System.out.println("PNG: " + png.getAbsolutePath());

        assertTrue("the start did not reach the home page: " + LeControlCenter.getInstance().getCurrentShowingWindow(),
                LeControlCenter.getInstance().getCurrentShowingWindow() instanceof HomeWindow);
        assertTrue(screen.isShown());
    }
}
