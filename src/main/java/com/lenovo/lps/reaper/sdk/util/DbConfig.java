package com.lenovo.lps.reaper.sdk.util;

/**
 * Name of the SDK's event database. The other-app dispatch knows an app's live database by this
 * exact name (older file formats carry a version number after it).
 */
public final class DbConfig {

    public static String getDatabaseName() {
        return "lenovo_reaper.db";
    }
}
