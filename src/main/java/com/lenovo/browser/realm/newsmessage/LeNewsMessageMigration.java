/*
 * A Realm migration for the news-message store that makes no schema changes.
 */
package com.lenovo.browser.realm.newsmessage;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class LeNewsMessageMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
