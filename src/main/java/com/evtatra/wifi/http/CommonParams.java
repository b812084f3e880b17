package com.evtatra.wifi.http;

import com.evtatra.wifi.utils.WifiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of each request to the wifi servers: who asks, with which version, and
 * what for.
 */
public class CommonParams {

    private static Map<String, String> common(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", WifiUtil.getWifiAppKey());
        params.put("version", WifiUtil.getVersion());
        params.put("source", WifiUtil.sourceCode);
        params.put("type", type);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public static Map<String, String> registerParams() {
        return common("register");
    }

    public static Map<String, String> passwordParams() {
        return common("password");
    }

    public static Map<String, String> getShareParams() {
        return common("share");
    }

    public static Map<String, String> getConnParams() {
        return common("conn");
    }
}
