package com.evtatra.wifi.http;

import android.content.Context;

import com.evtatra.wifi.bean.WifiShareBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.AppSettings;
import com.evtatra.wifi.utils.WifiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The JSON bodies of the requests to the wifi servers.
 */
public class ConnResultParams {

    public static String buildRegisterBody(Context context) {
        try {
            JSONObject body = new JSONObject();
            body.put("imei", WifiUtil.getInstance().getIMEI());
            body.put("msisdn", WifiUtil.getInstance().getMSISDN());
            body.put("package", context.getPackageName());
            body.put("version", WifiUtil.getVersion());
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Asks the passwords of the given points (page counts from 0).
     */
    public static String buildPasswordBody(Context context, int page, String token, List<WifiPoint> points) {
        try {
            JSONArray aps = new JSONArray();
            for (WifiPoint point : points) {
                aps.put(new JSONObject().put("ssid", point.getSsid()).put("bssid", point.getBssid())
                        .put("security", point.getSecurity()));
            }
            return new JSONObject().put("token", token).put("page", page)
                    .put("package", context.getPackageName()).put("aps", aps).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shares passwords; each is encoded with the settings' key.
     */
    public static String buildShareParams(String token, List<WifiShareBean> shares) {
        try {
            JSONArray aps = new JSONArray();
            for (WifiShareBean share : shares) {
                aps.put(new JSONObject().put("ssid", share.getSsid()).put("bssid", share.getBssid())
                        .put("pwd", WifiUtil.encodePassword(share.getPassword())));
            }
            return new JSONObject().put("token", token).put("aps", aps).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The result (1 connected, 0 failed) of connecting to a point with the server's password.
     */
    public static String buildConnParams(Context context, WifiPoint point, int contype) throws JSONException {
        return new JSONObject().put("token", AppSettings.getInstance(context).getToken())
                .put("ssid", point.getSsid()).put("bssid", point.getBssid())
                .put("pwd", WifiUtil.encodePassword(point.getPasswordMajor()))
                .put("pwd2", WifiUtil.encodePassword(point.getPasswordMinor()))
                .put("contype", contype).toString();
    }
}
