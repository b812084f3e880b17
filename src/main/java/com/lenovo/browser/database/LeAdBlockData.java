/*
 * Plain holder for one ad-block row, a host key with its template and code, as read and written by
 * LeAdBlockSqlOperator against the adblock table.
 */
package com.lenovo.browser.database;

public class LeAdBlockData {
    private String code;
    private String host;
    private String template;

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTemplate() {
        return this.template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
