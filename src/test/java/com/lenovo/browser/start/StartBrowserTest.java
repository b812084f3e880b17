package com.lenovo.browser.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.window.HomeWindow;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command of the README (mvn -B test -Dtest=StartBrowserTest): starts the local stand-in server, creates the
 * application and launches the launcher activity as the home screen does, lets its start run, prints the view tree
 * with its texts and writes the screen as a PNG (to -Dstart.output, by default target/start/screen.png).
 * It is also the test that the launch reaches the home page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LeApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartBrowserTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void start() throws Exception {
        Intent intent = BrowserProcess.launcherIntent();
        assertEquals(LeMainActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = BrowserProcess.launch(intent).get();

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
