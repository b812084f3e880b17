package com.lenovo.lsf.lenovoid.api;

/**
 * The user's avatar: its address and version.
 */
public class AvatarResponse {
    private String url;
    private String version;
    private String errorCode;

    public String getUrl() {
        return url;
    }

    public String getAvatarUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public String getPortraitVersion() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }

    public void setError(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return errorCode;
    }
}
