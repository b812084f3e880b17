package com.lenovo.lps.reaper.sdk.util;

/**
 * Priority of an event that the server configuration does not name: LV1, reported in batches.
 */
public final class PriorityDefaults {

    public static final int DEFAULT_PRIORITY = 1;
}
