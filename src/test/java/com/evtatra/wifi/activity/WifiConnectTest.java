package com.evtatra.wifi.activity;

import static com.evtatra.wifi.WifiTestSupport.ap;
import static com.evtatra.wifi.WifiTestSupport.scan;
import static com.evtatra.wifi.WifiTestSupport.waitFor;
import static com.evtatra.wifi.WifiTestSupport.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiTestSupport;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import localserver.LocalServer;
import unnamed.WifiDataManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiConnectTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = (Application) WifiTestSupport.start();
    }

    /** The background service stores what the scan saw. */
    private void scanned() {
        Robolectric.buildService(WifiService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WifiConfiguration lastEnabled() {
        int networkId = shadowOf(wifiManager()).getLastEnabledNetwork().first;
        return shadowOf(wifiManager()).getWifiConfiguration(networkId);
    }

    /** The supplicant joins the network and the network comes up. */
    private void joined(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager()).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.ASSOCIATING));
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setExtraInfo("\"" + ssid + "\"");
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsTheBestPointAndTriesTheNextOnTimeout() {
        scan(ap("FreeCafe", "[ESS]", -40), ap("Airport", "[ESS]", -60), ap("Locked", "[WPA2-PSK-CCMP][ESS]", -30));
        scanned();
        WifiConn2Activity activity = Robolectric.buildActivity(WifiConn2Activity.class).setup().get();
        assertEquals("\"FreeCafe\"", lastEnabled().SSID);
        assertEquals(activity.getString(R.string.wifi_state_connecting),
                ((TextView) activity.findViewById(R.id.tv_wifi_status)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(activity.getString(R.string.wifi_conn_fail_next),
                ((TextView) activity.findViewById(R.id.tv_wifi_status)).getText().toString());
        assertTrue(WifiDataManager.getInstance(app).findPoint("FreeCafe").getForget());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("\"Airport\"", lastEnabled().SSID);
    }

    @Test
    public void joinsWithASharedPasswordAndSharesItAfterTheCheck() throws Exception {
        AppSettings.getInstance().setShareEnabled(true);
        scan(ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", -40));
        scanned();
        String password = "pw" + System.nanoTime();
        WifiConn2Activity activity = Robolectric.buildActivity(WifiConn2Activity.class, new Intent()
                .putExtra("click_from", 2).putExtra("wifi_ssid", "HomeNet").putExtra("wifi_password", password))
                .setup().get();
        assertEquals("\"" + password + "\"", lastEnabled().preSharedKey);

        joined("HomeNet");
        final TextView status = activity.findViewById(R.id.tv_wifi_status);
        final String success = activity.getString(R.string.wifi_conn_success);
        waitFor(() -> success.equals(status.getText().toString()));
        final Path shares = LocalServer.state("wifi/shares.tsv");
        waitFor(() -> read(shares).contains("\t" + password + "\n"));
    }

    @Test
    public void firstConnectPageShowsSuccessAfterTheNetworkCheck() {
        scan(ap("FreeCafe", "[ESS]", -40));
        scanned();
        WifiConnActivity activity = Robolectric.buildActivity(WifiConnActivity.class,
                new Intent().putExtra("wifi_ssid", "FreeCafe")).setup().get();
        assertEquals("\"FreeCafe\"", lastEnabled().SSID);

        joined("FreeCafe");
        final TextView message = activity.findViewById(R.id.tv_conn_message);
        final String success = activity.getString(R.string.wifi_connected_success);
        waitFor(() -> success.equals(message.getText().toString()));
    }

    private static String read(Path file) {
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
