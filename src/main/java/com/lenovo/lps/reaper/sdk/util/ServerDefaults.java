package com.lenovo.lps.reaper.sdk.util;

/**
 * Addresses of the configuration server known before any server configuration arrives: none, the
 * configuration server is reached by its name.
 */
public final class ServerDefaults {

    public static final String[] CONFIG_SERVER_IPS = {};
}
