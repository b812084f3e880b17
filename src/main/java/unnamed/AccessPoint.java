package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/**
 * One wifi network as the wifi pages see it: from a network the system saved (network id, out of
 * range until a scan result matches it) or from a scan result (in range, not saved).
 */
public class AccessPoint implements Comparable<AccessPoint> {

    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    /** Names of the carriers' public hotspots, which sign in through a web page. */
    private static final String[] PUBLIC_SSIDS = {"CMCC", "CMCC-WEB", "CMCC-EDU", "ChinaNet", "ChinaUnicom"};

    private final String ssid;
    private final int security;
    private final int networkId;
    private String bssid;
    private int rssi = Integer.MAX_VALUE;

    public AccessPoint(Context context, WifiConfiguration config) {
        ssid = normalizeSsid(config.SSID);
        security = getSecurity(config);
        networkId = config.networkId;
        bssid = config.BSSID;
    }

    public AccessPoint(Context context, ScanResult result) {
        ssid = result.SSID;
        security = getSecurity(result);
        networkId = -1;
        bssid = result.BSSID;
        rssi = result.level;
    }

    /** The SSID without the quotes the system puts around it; "" for null. */
    public static String normalizeSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Whether the SSID is one of the carriers' public hotspots. */
    public static boolean isPublic(String ssid) {
        if (ssid == null) {
            return false;
        }
        for (String name : PUBLIC_SSIDS) {
            if (name.equalsIgnoreCase(ssid)) {
                return true;
            }
        }
        return false;
    }

    static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return config.wepKeys[0] != null ? SECURITY_WEP : SECURITY_NONE;
    }

    static int getSecurity(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        } else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return SECURITY_PSK;
        }
        return SECURITY_NONE;
    }

    /** The key the pages group access points by: the SSID. */
    public String getKey() {
        return ssid;
    }

    /**
     * Whether the scan result is this network (same SSID and security); if so this access point
     * takes the result's signal and BSSID.
     */
    public boolean matches(ScanResult result) {
        if (!ssid.equals(result.SSID) || security != getSecurity(result)) {
            return false;
        }
        if (rssi == Integer.MAX_VALUE || result.level > rssi) {
            rssi = result.level;
            bssid = result.BSSID;
        }
        return true;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getSecurity() {
        return security;
    }

    public int getNetworkId() {
        return networkId;
    }

    /** Integer.MAX_VALUE while out of range. */
    public int getRssi() {
        return rssi;
    }

    /** In range first, then the stronger signal, then saved networks, then by SSID. */
    @Override
    public int compareTo(AccessPoint other) {
        boolean inRange = rssi != Integer.MAX_VALUE;
        boolean otherInRange = other.rssi != Integer.MAX_VALUE;
        if (inRange != otherInRange) {
            return inRange ? -1 : 1;
        }
        if (inRange && rssi != other.rssi) {
            return other.rssi - rssi;
        }
        boolean saved = networkId != -1;
        if (saved != (other.networkId != -1)) {
            return saved ? -1 : 1;
        }
        return ssid.compareToIgnoreCase(other.ssid);
    }
}
