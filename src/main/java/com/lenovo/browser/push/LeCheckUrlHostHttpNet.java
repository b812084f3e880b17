/*
 * Network task that asks the server for the status of one host and caches it in a map keyed by
 * host name. After storing it, the task broadcasts event 210 with a 50 ms delay. isSafeAddress2
 * answers from that cache only, so it returns false until a reply for that host has arrived. The
 * task is its own callback, and requestHost records the host that the next reply is filed under.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class LeCheckUrlHostHttpNet extends NetworkTask implements NetworkTask.NetworkTaskCallback {

    /**
     * Raw map from host strings to Integer status values.
     */
    private TreeMap hostStatusMap = new TreeMap();// string host,int status
    private String host;

    public LeCheckUrlHostHttpNet(String url) {
        super(url);
        setHeaderParam(getDefaultHeaderParam());
        setCallback(this);
    }

    private boolean parseResult(JSONObject result) {
        try {
            result = result.getJSONObject("result");
            int status = result.getInt("status");
            // The status is filed under the last host passed to requestHost, not under a host read
            // from the reply.
            hostStatusMap.put(host, status);

            LeEventCenter.getInstance().broadcastEventDelayed(210, 50L);
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    public void requestHost(String hostName) {
        String param;
        param = "&host=" + hostName;
        this.host = hostName;
        request(param, false, null);
    }

    public boolean isSafeAddress2(String host) {
        boolean result = false;
        if (!ChannelUtils.isEmpty(host)) {
            if (hostStatusMap == null) {
                hostStatusMap = new TreeMap();
            }
            Integer status = (Integer) hostStatusMap.get(host);
            Logger.debug("CM isSafeAddress() host / status = " + host + " / " + status);

            // An unknown host, an empty host or any status other than 1 gives false.
            if (status == null) {
                result = false;
            } else {
                result = (status == 1);
            }
        }
        return result;
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        try {
            String response = new String(data);

            JSONObject jsObject = LeNetUtils.parseResponse(response, this.getClass().getName());
            if (jsObject != null) {
                parseResult(jsObject);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onRequestFail() {

    }

    @Override
    public void onReceiveHeadSuccess() {

    }

}
