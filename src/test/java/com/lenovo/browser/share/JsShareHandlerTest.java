package com.lenovo.browser.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleLifeControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The page's share event 132, as LeMainActivity registers it: a "clipboard" share copies
 * the page address; with no app on the device that takes shared text, sharing is off and
 * nothing happens. Needs the share part's closure (LeShareManager, ShareDialog) in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class JsShareHandlerTest {
    private LeBasicActivity activity;
    private LeWebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LeBasicActivity.class).setup().get();
        CoreContext.activityStart(activity.getPackageName(), activity);
        LeWebViewController.initlizationModule(activity, new LeWebViewController.LeAppSettings(
                activity.getPackageName(), "1.0", LeWebViewController.ModuleType.MODULE_ANDROID));
        webView = LeWebViewPool.getInstance().getAvailableWebView(activity);
        new JsShareHandler().register();
    }

    /** Lets the system engine go (as releaseModule does), so that a browser started next chooses its own. */
    @After
    public void tearDown() throws Exception {
        Method release = ModuleLifeControl.class.getDeclaredMethod("releaseModule");
        release.setAccessible(true);
        release.invoke(null);
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private static final String EVENT = "{\"title\":\"Today\",\"url\":\"http://news.example/a\",\"type\":\"clipboard\"}";

    @Test
    public void aClipboardShareCopiesThePageAddress() {
        ResolveInfo sender = new ResolveInfo();
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.packageName = "org.example.notes";
        sender.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), sender);

        assertEquals("", LeJsCallbacker.getInstance().onWebpageEvent(webView, 132, EVENT));
        assertEquals("http://news.example/a", clipboard());
    }

    @Test
    public void withNoAppTakingSharedTextNothingIsShared() {
        LeJsCallbacker.getInstance().onWebpageEvent(webView, 132, EVENT);
        assertFalse("http://news.example/a".equals(clipboard()));
    }
}
