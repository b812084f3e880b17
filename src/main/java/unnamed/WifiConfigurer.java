package unnamed;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.WifiUtil;

/**
 * Joins the wifi points: a network the system saved is enabled again; otherwise a configuration
 * is added for the point (open, or with a password) and enabled. Each call returns the network id,
 * or -1 when the system refused it.
 */
public class WifiConfigurer {

    private final WifiManager wifiManager;

    public WifiConfigurer(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Joins a point that needs no more from the user: saved in the system, open, or with a
     * password shared by the server (the first one, else the second).
     */
    public int connect(WifiPoint point) {
        if (point.getNetworkid() != -1) {
            return enable(point.getNetworkid());
        }
        if (point.getSecurity() == AccessPoint.SECURITY_NONE) {
            WifiConfiguration config = newConfig(point);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            return add(config);
        }
        String password = !TextUtils.isEmpty(point.getPasswordMajor()) ? point.getPasswordMajor()
                : point.getPasswordMinor();
        if (TextUtils.isEmpty(password)) {
            return -1;
        }
        return connect(point, WifiUtil.decodePassword(password));
    }

    /** Joins a WEP or PSK point with the given password. */
    public int connect(WifiPoint point, String password) {
        WifiConfiguration config = newConfig(point);
        if (point.getSecurity() == AccessPoint.SECURITY_WEP) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepKeys[0] = isHex(password) ? password : quote(password);
            config.wepTxKeyIndex = 0;
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = password.length() == 64 && isHex(password) ? password : quote(password);
        }
        return add(config);
    }

    /** Joins an EAP (PEAP) point with the user's identity and password. */
    public int connect(WifiPoint point, String identity, String password) {
        WifiConfiguration config = newConfig(point);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        WifiEnterpriseConfig enterprise = new WifiEnterpriseConfig();
        enterprise.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        enterprise.setIdentity(identity);
        enterprise.setPassword(password);
        config.enterpriseConfig = enterprise;
        return add(config);
    }

    private static WifiConfiguration newConfig(WifiPoint point) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(point.getSsid());
        return config;
    }

    private int add(WifiConfiguration config) {
        int networkId = wifiManager.addNetwork(config);
        return networkId == -1 ? -1 : enable(networkId);
    }

    private int enable(int networkId) {
        return wifiManager.enableNetwork(networkId, true) ? networkId : -1;
    }

    private static String quote(String text) {
        return "\"" + text + "\"";
    }

    private static boolean isHex(String text) {
        return (text.length() == 10 || text.length() == 26 || text.length() == 58 || text.length() == 64)
                && text.matches("[0-9A-Fa-f]+");
    }
}
