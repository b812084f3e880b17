package com.evtatra.wifi.activity;

import static com.evtatra.wifi.WifiTestSupport.ap;
import static com.evtatra.wifi.WifiTestSupport.scan;
import static com.evtatra.wifi.WifiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiTestSupport;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.AppSettings;
import com.evtatra.wifi.widget.pinnedheaderlistview.PinnedHeaderListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import localserver.LocalServer;
import unnamed.WifiListAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiListActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = (Application) WifiTestSupport.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void scanned() {
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void listsGroupsRegistersAndFetchesSharedPasswords() {
        scan(ap("FreeCafe", "[ESS]", -40), ap("CMCC", "[ESS]", -50), ap("CafeNet", "[WPA2-PSK-CCMP][ESS]", -45),
                ap("Neighbour", "[WPA2-PSK-CCMP][ESS]", -70));
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        PinnedHeaderListView list = activity.findViewById(R.id.lv_wifi);

        scanned();
        final WifiListAdapter adapter = (WifiListAdapter) list.getAdapter();
        assertEquals(4, adapter.getCount());
        assertEquals("FreeCafe", ((WifiPoint) adapter.getItem(0, 0)).getSsid());
        assertEquals("CMCC", ((WifiPoint) adapter.getItem(1, 0)).getSsid());

        // The first refresh registers the device; the next one asks the passwords of the locked points.
        waitFor(() -> !AppSettings.getInstance().getToken().isEmpty());
        scanned();
        waitFor(() -> adapter.getCount() == 6);
        WifiPoint cafe = (WifiPoint) adapter.getItem(2, 0);
        assertEquals("CafeNet", cafe.getSsid());
        assertEquals("coffee2024", cafe.getPasswordMajor());
        assertEquals("cafe8888", cafe.getPasswordMinor());

        list.performItemClick(null, 5, 5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiConn2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("CafeNet", started.getStringExtra("wifi_ssid"));
        assertEquals(2, started.getIntExtra("click_from", 0));
    }
}
