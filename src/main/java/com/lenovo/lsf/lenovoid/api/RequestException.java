package com.lenovo.lsf.lenovoid.api;

import javax.net.ssl.SSLException;

/**
 * A request that did not reach the server or got no answer.
 */
public class RequestException extends Exception {
    /** The secure connection failed (bad certificate or clock). */
    public static final int TYPE_SSL = 1;
    /** Any other network failure. */
    public static final int TYPE_NETWORK = 0;

    private final int errorType;

    public RequestException(Throwable cause) {
        super(cause);
        errorType = cause instanceof SSLException ? TYPE_SSL : TYPE_NETWORK;
    }

    public int getErrorType() {
        return errorType;
    }
}
