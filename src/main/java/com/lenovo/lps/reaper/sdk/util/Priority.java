package com.lenovo.lps.reaper.sdk.util;

/**
 * Report priority of an event; the ordinal is what the event table stores. LV0 events are sent at
 * once, LV1 events in batches.
 */
public enum Priority {
    LV0, LV1
}
