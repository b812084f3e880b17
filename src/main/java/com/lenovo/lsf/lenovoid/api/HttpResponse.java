package com.lenovo.lsf.lenovoid.api;

import java.nio.charset.StandardCharsets;

/**
 * A server answer: the status code and the body.
 */
public class HttpResponse {
    public int statusCode;
    private byte[] bytes;

    public HttpResponse() {
    }

    public HttpResponse(int statusCode, byte[] bytes) {
        this.statusCode = statusCode;
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getBody() {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
