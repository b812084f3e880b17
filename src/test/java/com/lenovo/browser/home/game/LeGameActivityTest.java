package com.lenovo.browser.home.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.lenovo.browser.R;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.home.game.biz.LeGameBiz;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.webkit.basic.ModuleLifeControl;
import com.melsaro.webkit.WebView;
import com.melsaro.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * LeGameActivity shows the game centre; LeGameLoadActivity plays a game whose page (through the "greentea" bridge
 * object it calls) turns the screen and leaves the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LeGameActivityTest extends RunningBrowserTest {

    /** The game centre is opened from the running browser (its home, a push, the user centre). */
    @Override
    public void start() throws Exception {
        releaseWebLayer();
        super.start();
    }

    @Override
    public void close() {
        super.close();
        releaseWebLayer();
    }

    /**
     * A new process: the web layer is set up once a process, with the engine the browser picks (the game view runs
     * on Mercury's); drop the one that an earlier test in this JVM set up with another engine.
     */
    private static void releaseWebLayer() {
        ReflectionHelpers.callStaticMethod(ModuleLifeControl.class, "releaseModule");
    }

    /** The game view's engine as far as the scripts the browser hands its page go (its stand-in runs none). */
    @Implements(WebView.class)
    public static class GameEngine extends ShadowViewGroup {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }

        boolean ran(String prefix) {
            for (String script : scripts) {
                if (script.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void gameCentreShowsItsPage() {
        LeGameActivity activity = Robolectric.buildActivity(LeGameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = activity.findViewById(R.id.fl_game_home);
        assertNotNull(container);
        assertTrue(container.getChildCount() > 0);
        assertNotNull(container.findViewById(R.id.fl_game_load_parent));
    }

    @Test
    public void gamePageTurnsTheScreenAndExits() {
        Intent intent = new Intent().putExtra("game_url", LeGameBiz.getGameLoadUrl("102"));
        LeGameLoadActivity activity = Robolectric.buildActivity(LeGameLoadActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LeJsCallbacker.getInstance().doChangeScreen(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        LeJsCallbacker.getInstance().doExitGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** A game link whose query holds a parameter with an empty value opens the game. */
    @Test
    public void gamePageWithAnEmptyParameterOpens() {
        Intent intent = new Intent().putExtra("game_url", LeGameBiz.getGameLoadUrl("102") + "&from=");
        LeGameLoadActivity activity = Robolectric.buildActivity(LeGameLoadActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.fl_game_load));
        assertTrue(((ViewGroup) activity.findViewById(R.id.fl_game_load)).getChildCount() > 0);
    }

    /** The game page asks for the user and gets it; once the user follows a link to another site, that page does not. */
    @Test
    @Config(instrumentedPackages = "com.melsaro.webkit", shadows = GameEngine.class)
    public void onlyTheGamePagesGetTheUser() {
        Intent intent = new Intent().putExtra("game_url", LeGameBiz.getGameLoadUrl("102"));
        LeGameLoadActivity activity = Robolectric.buildActivity(LeGameLoadActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView engine = find(activity.getWindow().getDecorView(), WebView.class).get(0);
        GameEngine page = Shadow.extract(engine);

        LeJsCallbacker.getInstance().onWebpageEvent(LeJsCallbacker.TYPE_API_USER_TOKEN, "");
        assertTrue(page.ran("gtb.setUser("));

        String link = "http://news.example/world/1.html";
        WebViewClient client = ReflectionHelpers.getField(engine, "mWebViewClient");
        assertFalse(client.shouldOverrideUrlLoading(engine, link));
        engine.loadUrl(link);
        shadowOf(Looper.getMainLooper()).idle();
        page.scripts.clear();
        LeJsCallbacker.getInstance().onWebpageEvent(LeJsCallbacker.TYPE_API_USER_TOKEN, "");
        assertFalse(page.ran("gtb.setUser("));
    }
}
