/*
 * Stand-in for Realm's RealmMigration (Realm's runtime cannot load its native library here): called
 * when a file's stored schema version is lower than its configuration's.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
