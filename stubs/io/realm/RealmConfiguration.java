/*
 * Stand-in for Realm's RealmConfiguration (Realm's runtime cannot load its native library here):
 * the file name, schema version, model classes (from @RealmModule modules) and migration of one
 * store.
 */
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RealmConfiguration {
    private final String fileName;
    private final long schemaVersion;
    private final List<Class<?>> classes;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        fileName = builder.fileName;
        schemaVersion = builder.schemaVersion;
        classes = Collections.unmodifiableList(builder.classes);
        migration = builder.migration;
    }

    public String getRealmFileName() {
        return fileName;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    /** The model classes of the modules; empty when no module was given (then any class). */
    List<Class<?>> getClasses() {
        return classes;
    }

    public static class Builder {
        private String fileName = "default.realm";
        private long schemaVersion;
        private final List<Class<?>> classes = new ArrayList<>();
        private RealmMigration migration;

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            fileName = name;
            return this;
        }

        public Builder schemaVersion(long version) {
            if (version < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher.");
            }
            schemaVersion = version;
            return this;
        }

        public Builder modules(Object module, Object... more) {
            List<Object> all = new ArrayList<>();
            all.add(module);
            all.addAll(Arrays.asList(more));
            for (Object m : all) {
                RealmModule annotation = m.getClass().getAnnotation(RealmModule.class);
                if (annotation == null) {
                    throw new IllegalArgumentException(m.getClass() + " is not a RealmModule.");
                }
                classes.addAll(Arrays.asList(annotation.classes()));
            }
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
