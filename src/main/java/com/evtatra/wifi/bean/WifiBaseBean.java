package com.evtatra.wifi.bean;

/**
 * Reply of the wifi server: code 1000 is success.
 */
public class WifiBaseBean {

    private int code;

    public int getCode() {
        return code;
    }
}
