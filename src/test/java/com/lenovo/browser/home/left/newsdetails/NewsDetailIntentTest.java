package com.lenovo.browser.home.left.newsdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.start.RunningBrowserTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A news push's click opens the news detail at the start. The push opens the browser
 * with a push://push.com/news_detail link (p_id, p_url); PushIntentHandler builds the item (source "推荐").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class NewsDetailIntentTest extends RunningBrowserTest {

    private static final String URL = "http://news.browser.example/article/1001.html";

    /** The browser is started by the news push's click. */
    @Override
    protected Intent launchIntent() {
        // p_url runs to the link's last character but one
        return new Intent(Intent.ACTION_VIEW, Uri.parse("push://push.com/news_detail?p_id=1001&p_url=" + URL + "&"))
                .setClassName("com.lenovo.browser", LeMainActivity.class.getName());
    }

    @Test
    public void newsPushClickShowsTheNewsDetail() {
        assertFalse("no news detail shown", find(NewsDetailContainerView.class).isEmpty());
        assertEquals(URL, LeLeftScreenNewsDetailManager.getInstance().getCurrWebView().getCurrUrl());
    }

    /** The notification's VIEW_DETAIL action (id, url, type) opens its news detail (openNewsDetail). */
    @Test
    public void viewDetailActionShowsItsNewsDetail() {
        String url = "http://news.browser.example/article/1002.html";
        send(new Intent(LeHomeManager.ACTION_VIEW_DETAIL).setClassName("com.lenovo.browser", LeMainActivity.class.getName())
                .putExtra("id", 1002).putExtra("url", url).putExtra("type", "news"));
        assertEquals(url, LeLeftScreenNewsDetailManager.getInstance().getCurrWebView().getCurrUrl());
    }

    /** Pushes opened by the push SDK (extra source "sdk") are counted per day: two clicks count 2. */
    @Test
    public void sdkPushClicksAreCountedPerDay() {
        for (int i = 0; i < 2; i++) {
            send(new Intent(Intent.ACTION_VIEW, Uri.parse("push://push.com/news_detail?p_id=1001&p_url=" + URL + "&"))
                    .setClassName("com.lenovo.browser", LeMainActivity.class.getName()).putExtra("source", "sdk"));
        }
        assertEquals(2, activity.getSharedPreferences("avatar_file", Context.MODE_PRIVATE).getLong("record_num", 0));
    }
}
