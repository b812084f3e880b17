package com.evtatra.wifi.dao;

/**
 * A stored wifi access point: what the last scan saw of it, the system's network id (-1 when the
 * system has not saved it) and the passwords the server shared for it.
 */
public class WifiPoint {

    private String ssid;
    private String bssid;
    /** 0 open, 1 WEP, 2 PSK, 3 EAP. */
    private int security;
    private int networkid = -1;
    /** Integer.MAX_VALUE while out of range. */
    private Integer rssi = Integer.MAX_VALUE;
    private String passwordMajor;
    private String passwordMinor;
    /** Set after a failed connection: not tried again until new passwords come. */
    private boolean forget;
    private Long datetime;
    /** When the server was last asked for its passwords. */
    private Long connectTime;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getNetworkid() {
        return networkid;
    }

    public void setNetworkid(int networkid) {
        this.networkid = networkid;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public String getPasswordMajor() {
        return passwordMajor;
    }

    public void setPasswordMajor(String passwordMajor) {
        this.passwordMajor = passwordMajor;
    }

    public String getPasswordMinor() {
        return passwordMinor;
    }

    public void setPasswordMinor(String passwordMinor) {
        this.passwordMinor = passwordMinor;
    }

    public boolean getForget() {
        return forget;
    }

    public void setForget(boolean forget) {
        this.forget = forget;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public void setConnectTime(Long connectTime) {
        this.connectTime = connectTime;
    }
}
