package com.lenovo.cdnsdk.net;

/**
 * Result of one CdnRequest: the raw body in message, the bean mapped from it in data (null when
 * the body did not map), and on failure the error that ended the request.
 */
public final class CdnResponse {

    public int code;
    public String message;
    public Object data;
    public Throwable error;
}
