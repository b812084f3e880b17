/*
 * Holds one result of the app search. AppSearchRequest.parseResponse creates one for each element
 * of the response array and fills it through the setters.
 */
package com.lenovo.browser.appstore;

public class AppInfo {

    /**
     * Response keys for these fields: k→key, d→description, s→size, hqt→hqType, pn→packageName,
     * icon→iconUrl, t→type, sch→scheme, vc→versionCode, detailUrl, downloadUrl and
     * bizinfo→bizInfo.
     */
    public String iconUrl;
    public String description;
    public String downloadUrl;
    public String detailUrl;
    public String key;
    /**
     * type, hqType and scheme have setters but no getters, so readers use these public fields
     * directly.
     */
    public int type;
    public int hqType;
    public String scheme;
    public String bizInfo;
    public String packageName;
    public String versionCode;
    /**
     * Boxed Long, so it is null until setSize runs. Unboxing it before then throws.
     */
    public Long size;

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setHqType(int hqType) {
        this.hqType = hqType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getSize() {
        return size;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getBizInfo() {
        return bizInfo;
    }

    public void setBizInfo(String bizInfo) {
        this.bizInfo = bizInfo;
    }
}
