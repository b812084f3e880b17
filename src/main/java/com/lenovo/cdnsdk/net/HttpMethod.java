/*
 * Lists the two request methods, each printing as its upper-case verb through toString.
 */
package com.lenovo.cdnsdk.net;

public enum HttpMethod {

    GET("GET"),
    POST("POST");

    private final String value;

    HttpMethod(String _value) {
        value = _value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
