package com.evtatra.wifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiTestSupport;
import com.evtatra.wifi.utils.AppSettings;
import com.evtatra.wifi.widget.switchButton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiSettingActivityTest {

    @Before
    public void setUp() {
        WifiTestSupport.start();
    }

    @Test
    public void switchesKeepTheSettingsAndTheStatementOpens() {
        WifiSettingActivity activity = Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
        SwitchButton show = activity.findViewById(R.id.switch_show);
        SwitchButton share = activity.findViewById(R.id.switch_share);
        assertTrue(show.isChecked());
        assertFalse(share.isChecked());

        show.performClick();
        share.performClick();
        assertFalse(AppSettings.getInstance().isShowEnabled(true));
        assertTrue(AppSettings.getInstance().isShareEnabled(false));

        activity.findViewById(R.id.rl_declare).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiHtmlActivity.class.getName(), started.getComponent().getClassName());
        WifiHtmlActivity page = Robolectric.buildActivity(WifiHtmlActivity.class, started).setup().get();
        assertEquals(activity.getString(R.string.wifi_declare), page.getTitle().toString());
        assertEquals("file:///android_asset/wifi_declare_greentea.html",
                shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
