package com.evtatra.wifi;

import static com.evtatra.wifi.WifiTestSupport.ap;
import static com.evtatra.wifi.WifiTestSupport.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import unnamed.AccessPoint;
import unnamed.WifiConfigurer;
import unnamed.WifiDataManager;

/**
 * The rules the wifi feature rests on: which point is tried next, how scans and saved networks merge,
 * and how a point is configured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiRulesTest {

    private Context context;
    private WifiDataManager data;

    @Before
    public void setUp() {
        context = WifiTestSupport.start();
        data = WifiDataManager.getInstance(context);
    }

    private static WifiApBean.SuccEntity shared(String ssid, String pwd, String pwd2) {
        return new Gson().fromJson("{\"ssid\":\"" + ssid + "\",\"pwd\":\"" + pwd + "\",\"pwd2\":" + pwd2 + "}",
                WifiApBean.SuccEntity.class);
    }

    @Test
    public void nextPointSkipsTriedForgottenLockedAndOutOfRangePoints() {
        data.saveScanResults(Arrays.asList(ap("Strong", "[ESS]", -30), ap("Locked", "[WPA2-PSK-CCMP][ESS]", -20),
                ap("CMCC", "[ESS]", -80), ap("Weak", "[ESS]", -70)));
        assertEquals("Strong", data.getBestPoint(false).getSsid());
        assertEquals("CMCC", data.getBestPoint(true).getSsid());
        assertEquals("Weak", data.getNextPoint(new HashSet<>(Arrays.asList("Strong", "CMCC")), false).getSsid());

        WifiPoint weak = data.findPoint("Weak");
        weak.setForget(true);
        data.save(weak);
        assertFalse(data.hasMorePoints(new HashSet<>(Arrays.asList("Strong", "CMCC")), false));

        // A password from the server makes the locked point the best one.
        data.savePasswords(data.getConfiguredPoints(), Collections.singletonList(shared("Locked", "pw1", "null")));
        assertEquals("Locked", data.getBestPoint(false).getSsid());

        // The next scan no longer sees it: out of range, not tried.
        data.saveScanResults(Collections.singletonList(ap("Strong", "[ESS]", -30)));
        assertEquals(Integer.MAX_VALUE, data.findPoint("Locked").getRssi().intValue());
        assertEquals("Strong", data.getBestPoint(false).getSsid());
        assertNull(data.getNextPoint(Collections.singleton("Strong"), false));
    }

    @Test
    public void savedNetworksMergeWithScansIntoGroups() {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Office\"";
        saved.networkId = 7;
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        AccessPoint office = new AccessPoint(context, saved);
        assertEquals("Office", office.getKey());
        assertFalse(office.matches(ap("Office", "[ESS]", -50)));
        assertTrue(office.matches(ap("Office", "[WPA2-PSK-CCMP][ESS]", -50)));
        assertTrue(office.matches(ap("Office", "[WPA2-PSK-CCMP][ESS]", -60)));
        assertEquals(-50, office.getRssi());

        AccessPoint eap = new AccessPoint(context, ap("Campus", "[WPA2-EAP-CCMP][ESS]", -40));
        AccessPoint wep = new AccessPoint(context, ap("Old", "[WEP][ESS]", -90));
        AccessPoint far = new AccessPoint(context, wifiConfig("Far"));
        List<AccessPoint> points = new ArrayList<>(Arrays.asList(far, wep, office, eap));
        Collections.sort(points);
        assertEquals(Arrays.asList(eap, office, wep, far), points);
        assertEquals(AccessPoint.SECURITY_EAP, eap.getSecurity());
        assertEquals(AccessPoint.SECURITY_WEP, wep.getSecurity());

        data.saveAccessPoints(points);
        assertEquals(Collections.singletonList("Office"), ssids(data.getPasswordPoints()));
        assertEquals(Collections.singletonList("Old"), ssids(data.getConfiguredPoints()));
        assertEquals(7, data.findPoint("Office").getNetworkid());

        data.saveAccessPoints(Collections.singletonList(eap));
        assertEquals(-1, data.findPoint("Office").getNetworkid());
        assertTrue(data.getPasswordPoints().isEmpty());
    }

    @Test
    public void configurerEnablesSavedNetworksAndAddsTheOthers() {
        WifiConfigurer configurer = new WifiConfigurer(wifiManager());
        WifiPoint point = new WifiPoint();
        point.setSsid("Cafe");
        point.setSecurity(AccessPoint.SECURITY_PSK);
        assertEquals(-1, configurer.connect(point));

        point.setPasswordMajor("");
        point.setPasswordMinor("second-pw");
        int networkId = configurer.connect(point);
        WifiConfiguration added = shadowOf(wifiManager()).getWifiConfiguration(networkId);
        assertEquals("\"Cafe\"", added.SSID);
        assertEquals("\"second-pw\"", added.preSharedKey);
        assertTrue(shadowOf(wifiManager()).isNetworkEnabled(networkId));

        point.setNetworkid(networkId);
        int count = wifiManager().getConfiguredNetworks().size();
        assertEquals(networkId, configurer.connect(point));
        assertEquals(count, wifiManager().getConfiguredNetworks().size());

        WifiPoint campus = new WifiPoint();
        campus.setSsid("Campus");
        campus.setSecurity(AccessPoint.SECURITY_EAP);
        WifiConfiguration eap = shadowOf(wifiManager()).getWifiConfiguration(configurer.connect(campus, "me", "pw"));
        assertTrue(eap.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
        assertEquals("me", eap.enterpriseConfig.getIdentity());
    }

    private static WifiConfiguration wifiConfig(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.networkId = 9;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    private static List<String> ssids(List<WifiPoint> points) {
        List<String> ssids = new ArrayList<>();
        for (WifiPoint point : points) {
            ssids.add(point.getSsid());
        }
        return ssids;
    }
}
