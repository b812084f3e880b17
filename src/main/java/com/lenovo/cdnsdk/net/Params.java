/*
 * Collects request parameters in insertion order, silently skipping null keys or values, and
 * ignoring null or empty sources when merging.
 */
package com.lenovo.cdnsdk.net;

import java.util.LinkedHashMap;

public final class Params {

    public LinkedHashMap<String, String> map = new LinkedHashMap();

    public Params() {

    }

    public final void putAll(Params other) {
        if (other != null && other.map != null && !other.map.isEmpty()) {
            map.putAll(other.map);
        }
    }

    public final void put(String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }
}
