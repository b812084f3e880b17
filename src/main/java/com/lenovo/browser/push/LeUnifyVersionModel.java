/*
 * Plain holder for one unified version entry, pairing a data key with its version string.
 */
package com.lenovo.browser.push;

public class LeUnifyVersionModel {
    private String key;
    private String version;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
