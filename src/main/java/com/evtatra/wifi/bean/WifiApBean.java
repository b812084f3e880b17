package com.evtatra.wifi.bean;

import java.util.List;

/**
 * The access points whose shared passwords the server found.
 */
public class WifiApBean {

    private List<SuccEntity> succ;

    public List<SuccEntity> getSucc() {
        return succ;
    }

    public static class SuccEntity {

        private String ssid;
        private String bssid;
        private String pwd;
        private String pwd2;

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }

        /** The password most reported. */
        public String getPwd() {
            return pwd;
        }

        /** The next password, tried when the first one fails. */
        public String getPwd2() {
            return pwd2;
        }
    }
}
