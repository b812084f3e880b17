package com.lenovo.browser.explornic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Native-to-page calls and the scripts put into each loading page. */
@RunWith(RobolectricTestRunner.class)
public class LeJsInvokerTest {

    private final List<String> scripts = new ArrayList<>();
    private LeWebView webView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreContext.sContext = activity.getApplicationContext();
        LeWebViewController.initlizationModule(activity, new LeWebViewController.LeAppSettings(
                activity.getPackageName(), "1.0", LeWebViewController.ModuleType.MODULE_ANDROID));
        // What the page's view hands its engine (whichever engine the process chose).
        webView = new LeWebView(activity) {
            @Override
            public void evaluateJavascript(String statement, LeValueCallback<String> result) {
                scripts.add(statement);
                super.evaluateJavascript(statement, result);
            }
        };
    }

    private String lastScript() {
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    @Test
    public void theLoadingTaskPutsEachAllowedScriptIntoThePageOncePerLoad() {
        final boolean[] allowed = {true};
        LeJsInvoker.registerJsInjector(new LeJsInvoker.JsInjector("window.injected = 1;", null, "^https?://news\\.example/",
                new LeJsInvoker.InjectCondition() {
                    @Override
                    public boolean shouldInject() {
                        return allowed[0];
                    }
                }, true));
        LeExploreManager.LoadingTask task = LeJsInvoker.createJsTask();

        assertTrue(task.execute(webView, "http://news.example/a/1.html", true));
        assertEquals("(function(){window.injected = 1;\n})();", lastScript());
        // Once a load: the progress callbacks that follow do not inject again.
        assertFalse(task.execute(webView, "http://news.example/a/1.html", false));

        task.reset();
        LeJsInvoker.injectJsContent(webView, "marker();", false);
        task.execute(webView, "http://video.example/", true);
        assertEquals("pages the pattern leaves out get nothing", "marker();", lastScript());

        task.reset();
        allowed[0] = false;
        task.execute(webView, "http://news.example/b/2.html", true);
        assertEquals("nor while the condition is off", "marker();", lastScript());
    }

    @Test
    public void greenTeaEventsReachThePageAsQuotedData() {
        LeJsInvoker.invokeGreenTeaEvent(webView, 20, "[{\"id\":\"com.example.app\",\"status\":\"downloading\"}]", false);
        assertEquals("onGreenTeaEvent(20, \"[{\\\"id\\\":\\\"com.example.app\\\",\\\"status\\\":\\\"downloading\\\"}]\");",
                lastScript());
    }
}
