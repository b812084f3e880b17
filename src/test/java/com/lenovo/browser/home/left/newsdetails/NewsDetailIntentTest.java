package com.lenovo.browser.home.left.newsdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.start.BrowserProcess;

import localserver.LocalServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Issue 12 job 3 / issue 18 job 6: a news push's click opens the news detail at the start. The push opens the browser
 * with a push://push.com/news_detail link (p_id, p_url); PushIntentHandler builds the item (source "推荐"). The
 * VIEW_DETAIL action (id, url, type) reaches NewsContainerView.openNewsDetail, whose item has no source, and the
 * detail's toolbar (isAdModel) throws on it in first-commit code: that path is not tested.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class NewsDetailIntentTest {

    private ActivityController<LeMainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @After
    public void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newsPushClickShowsTheNewsDetail() {
        String url = "http://news.browser.example/article/1001.html";
        // p_url runs to the link's last character but one
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://push.com/news_detail?p_id=1001&p_url=" + url + "&"))
                .setClassName("com.lenovo.browser", LeMainActivity.class.getName());
        controller = BrowserProcess.launch(intent);

        NewsDetailContainerView detail = find(controller.get().getWindow().getDecorView(), NewsDetailContainerView.class);
        assertNotNull("no news detail shown", detail);
        assertEquals(url, LeLeftScreenNewsDetailManager.getInstance().getCurrWebView().getCurrUrl());
    }
}
