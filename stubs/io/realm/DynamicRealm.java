/*
 * Stand-in for Realm's DynamicRealm (Realm's runtime cannot load its native library here): the file
 * being migrated, handed to a RealmMigration.
 */
package io.realm;

public class DynamicRealm {
    private final RealmConfiguration configuration;

    DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }
}
