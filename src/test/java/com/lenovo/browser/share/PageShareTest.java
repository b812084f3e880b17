package com.lenovo.browser.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.wxapi.WXEntryActivity;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.basic.ModuleLifeControl;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A share the page asks for (its script's event 132, as LeMainActivity registers it) with WeChat, QQ and Weibo
 * installed: each app gets the page's address, and the answers of WeChat (through the open SDK to WXEntryActivity) and
 * Weibo (to WeiboShareActivity) reach the page's script as gtb.onShareFinish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class PageShareTest extends RunningBrowserTest {

    private static final String PAGE = "http://www.browser.example/start.html";

    private LeWebView page;

    /** Lets the engine modules go, as releaseModule does, so that the next start chooses its engine anew. */
    private static void releaseEngine() {
        ReflectionHelpers.callStaticMethod(ModuleLifeControl.class, "releaseModule");
    }

    @Override
    public void start() throws Exception {
        // The system engine (its page scripts can be read back), chosen by the browser's engine setting (a browser
        // started earlier in this JVM chose its own).
        releaseEngine();
        LeExploreManager.DEBUG_MODULE_SELECTED_SP.setValue(LeExploreManager.DEBUG_MODULE_ANDROID);
        super.start();
        LeControlCenter.getInstance().goUrl(PAGE);
        BrowserProcess.settle();
        page = LeControlCenter.getCurrentShowingWebView();
        for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
            // Each takes shared text (the browser's share is on only where some app does).
            ResolveInfo sender = new ResolveInfo();
            sender.activityInfo = new ActivityInfo();
            sender.activityInfo.packageName = app;
            sender.activityInfo.name = app + ".Share";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/plain"), sender);
        }
    }

    @Override
    public void close() {
        super.close();
        LeExploreManager.DEBUG_MODULE_SELECTED_SP.setValue(LeExploreManager.DEBUG_MODULE_SELECTED);
        releaseEngine();
    }

    private Intent ask(String type) {
        LeJsCallbacker.getInstance().onWebpageEvent(page, 132,
                "{\"title\":\"Start\",\"url\":\"" + PAGE + "\",\"type\":\"" + type + "\"}");
        BrowserProcess.settle(500);
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** The intent goes to the app and carries the page's address. */
    private static void handedOn(Intent intent, String app) {
        assertEquals(app, intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage());
        boolean carries = false;
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            carries |= value instanceof String && ((String) value).contains(PAGE);
        }
        assertTrue(intent.toString(), carries);
    }

    private String lastPageScript() {
        return shadowOf((WebView) page.getRealWebview()).getLastEvaluatedJavascript();
    }

    @Test
    public void eachAppTakesThePageAndItsAnswerReachesThePage() {
        handedOn(ask("wechat_friends"), "com.tencent.mm");
        handedOn(ask("wechat_moments"), "com.tencent.mm");
        // WeChat answers as its app does, through the open SDK's channel to this app's WXEntryActivity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(activity, answer);
        Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        assertEquals("gtb.onShareFinish(true);", lastPageScript());

        handedOn(ask("QQ"), "com.tencent.mobileqq");

        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class, ask("weibo"))
                .setup();
        handedOn(shadowOf(activity.getApplication()).getNextStartedActivity(), "com.sina.weibo");
        // The Weibo client answers "cancelled".
        weibo.newIntent(new Intent().putExtra(WbShareHandler.KEY_ERRCODE, 1));
        assertEquals("gtb.onShareFinish(false);", lastPageScript());
    }
}
