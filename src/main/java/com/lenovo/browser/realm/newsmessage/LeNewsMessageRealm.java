/*
 * Lazily builds and caches a single Realm configuration for the "news_message" database, at schema
 * version 0, with the news-message module and its empty migration.
 */
package com.lenovo.browser.realm.newsmessage;

import io.realm.RealmConfiguration;

public class LeNewsMessageRealm {

    private static RealmConfiguration configuration;

    public static RealmConfiguration getConfiguration() {
        if (configuration == null) {
            configuration = new RealmConfiguration.Builder()
                    .name("news_message")
                    .schemaVersion(0L)
                    .modules(new LeNewsMessageModule())
                    .migration(new LeNewsMessageMigration())
                    .build();
        }
        return configuration;
    }
}
