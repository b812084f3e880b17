package com.evtatra.wifi.bean;

/**
 * Reply of the password query (getSdkWifiApPro): res is the encoded JSON of a WifiApBean.
 */
public class WifiPasswordBean extends WifiBaseBean {

    private String res;

    public String getRes() {
        return res;
    }
}
