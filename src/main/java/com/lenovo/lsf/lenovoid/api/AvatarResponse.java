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

    void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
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
}
