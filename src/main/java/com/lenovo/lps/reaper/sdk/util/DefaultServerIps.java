package com.lenovo.lps.reaper.sdk.util;

/**
 * Backup report servers, one of which is picked at random when the report server fails
 * ("ServerIp" in the server configuration replaces them).
 */
public final class DefaultServerIps {

    public static final String[] SERVER_IPS = { "https://stats.example" };
}
