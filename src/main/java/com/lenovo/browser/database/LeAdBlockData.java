package com.lenovo.browser.database;

/**
 * One row of the adblock table, keyed by host.
 */
public class LeAdBlockData {
    private String code;
    private String host;
    private String template;

    public String getHost() {
        return this.host;
    }

    public void setHost(String str) {
        this.host = str;
    }

    public String getTemplate() {
        return this.template;
    }

    public void setTemplate(String str) {
        this.template = str;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String str) {
        this.code = str;
    }
}
