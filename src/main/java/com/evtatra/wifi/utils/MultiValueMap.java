package com.evtatra.wifi.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map holding several values under one key; get never returns null.
 */
public class MultiValueMap<K, V> {

    private final Map<K, List<V>> store = new HashMap<K, List<V>>();

    public void put(K key, V value) {
        List<V> values = store.get(key);
        if (values == null) {
            values = new ArrayList<V>(3);
            store.put(key, values);
        }
        values.add(value);
    }

    public List<V> get(K key) {
        List<V> values = store.get(key);
        return values != null ? values : Collections.<V>emptyList();
    }
}
