package com.evtatra.wifi.bean;

/**
 * Reply of the registration (doSdkReg): the device's ids.
 */
public class WifiRegisterBean extends WifiBaseBean {

    private ResEntity res;

    public ResEntity getRes() {
        return res;
    }

    public static class ResEntity {

        private String jeid;
        private String uid;

        public String getJeid() {
            return jeid;
        }

        public String getUid() {
            return uid;
        }
    }
}
