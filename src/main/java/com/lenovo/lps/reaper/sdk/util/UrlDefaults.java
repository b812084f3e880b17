package com.lenovo.lps.reaper.sdk.util;

/**
 * The configuration server used until the server configuration names another ("ConfigServerUrl").
 */
public final class UrlDefaults {

    public static final String CONFIG_SERVER_URL = "https://stats-server.example";
}
