package com.lenovo.browser.realm.newsmessage;

import io.realm.RealmConfiguration;

public class LeNewsMessageRealm {

    private static RealmConfiguration configuration;

    /**
     * Built on the first call, and the same instance is returned afterwards.
     */
    public static RealmConfiguration getConfiguration() {
        if (configuration == null) {
            configuration = new RealmConfiguration.Builder()
                    .a("news_message")
                    .a(0L)
                    .a(new LeNewsMessageModule())
                    .a(new LeNewsMessageMigration())
                    .a();
        }
        return configuration;
    }
}
