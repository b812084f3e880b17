package com.lenovo.lps.reaper.sdk.model;

/**
 * Another app whose stored events this SDK reports (cross-promoted apps named by the server
 * configuration, stand-alone apps under the external "reaper" folder, or older data files). The
 * report goes out under its app key, version and channel. A "game" flavor reports with its tag
 * and channel.
 */
public final class AppInfo {

    private String appKey;
    private String appLabel;
    private String packageName;
    private String flavor;
    private String tag;
    private String versionName = "";
    private int versionCode = -1;
    private int dataVersion;
    private boolean standalone;
    private String dataPath;
    private String channel;
    private String serverUrl;
    private String sdkVersion;
    private boolean reportOnProcessFinish;
    private int reportMode = -1;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFlavor() {
        return flavor;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName == null ? "" : versionName;
    }

    /**
     * The version the report carries: the version name.
     */
    public String getAppVersion() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setReportOnProcessFinish(Boolean reportOnProcessFinish) {
        this.reportOnProcessFinish = reportOnProcessFinish != null && reportOnProcessFinish;
    }

    public boolean isGame() {
        return "game".equalsIgnoreCase(flavor);
    }

    public String getGameTag() {
        return tag;
    }

    public String getGameChannel() {
        return channel != null ? channel : flavor;
    }

    /**
     * 0: page views are left out, 1: only page views are sent, other: everything.
     */
    public int getReportMode() {
        return reportMode;
    }

    @Override
    public String toString() {
        return "AppInfo[" + appLabel + ", " + packageName + ", " + flavor + ", " + tag + ", " + versionName + ", "
                + versionCode + ", " + dataVersion + ", " + standalone + ", " + appKey + ", " + channel + ", "
                + serverUrl + ", " + sdkVersion + ", " + reportOnProcessFinish + "]";
    }
}
