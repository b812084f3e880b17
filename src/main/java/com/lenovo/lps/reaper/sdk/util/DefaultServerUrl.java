package com.lenovo.lps.reaper.sdk.util;

/**
 * The report server used until the server configuration names another ("ServerUrl").
 */
public final class DefaultServerUrl {

    public static final String SERVER_URL = "https://stats-server.example";
}
