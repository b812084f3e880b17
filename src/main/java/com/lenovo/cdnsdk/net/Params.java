package com.lenovo.cdnsdk.net;

import java.util.LinkedHashMap;

/**
 * Parameter map that keeps insertion order.
 */
public final class Params {

    public LinkedHashMap<String, String> map = new LinkedHashMap();

    public Params() {

    }

    /**
     * Null or empty input is ignored. Keys that are already present are overwritten.
     */
    public final void putAll(Params params1) {
        if (params1 != null && params1.map != null && !params1.map.isEmpty()) {
            map.putAll(params1.map);
        }
    }

    /**
     * Pairs with a null key or value are dropped silently.
     */
    public final void put(String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }
}
