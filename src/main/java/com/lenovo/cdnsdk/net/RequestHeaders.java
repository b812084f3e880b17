/*
 * Keeps request headers in a map that preserves insertion order.
 */
package com.lenovo.cdnsdk.net;

import java.util.LinkedHashMap;

public final class RequestHeaders {

    public LinkedHashMap<String, String> map = new LinkedHashMap();

    public RequestHeaders() {

    }
}
