package com.evtatra.wifi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        WifiTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void statusViewFollowsTheWifiBroadcastsWhileAttached() {
        WifiStatusView view = new WifiStatusView(activity);
        activity.setContentView(view);
        TextView text = view.findViewById(R.id.tv_wifi_status);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接", text.getText().toString());

        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("免费WiFi", text.getText().toString());
    }

    @Test
    public void connectAndCheckRowsShowTheirStates() {
        ConnectStatusView status = new ConnectStatusView(activity);
        status.setWifiConnecting("HomeNet");
        TextView connecting = status.findViewById(R.id.tv_connecting);
        assertEquals(activity.getString(R.string.wifi_connecting_ssid, "HomeNet"), connecting.getText().toString());
        assertEquals(View.GONE, status.findViewById(R.id.tv_name).getVisibility());
        status.setWifiConnected("HomeNet");
        assertEquals(View.GONE, connecting.getVisibility());
        assertEquals("HomeNet", ((TextView) status.findViewById(R.id.tv_name)).getText().toString());

        StateCheckView check = new StateCheckView(activity, null);
        check.showLoading();
        assertEquals(View.VISIBLE, check.findViewById(R.id.progress_id).getVisibility());
        check.showErrorWithText("Wifi被断开");
        assertEquals(View.GONE, check.findViewById(R.id.progress_id).getVisibility());
        assertEquals("Wifi被断开", ((TextView) check.findViewById(R.id.tv_state)).getText().toString());

        AdvertFooter footer = new AdvertFooter(activity, null);
        footer.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, footer.getVisibility());

        ShinyTextView shiny = new ShinyTextView(activity, null);
        shiny.setText("WiFi");
        shiny.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertTrue(shiny.getPaint().getShader() instanceof LinearGradient);
    }
}
