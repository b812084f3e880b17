/*
 * Stand-in for Realm's runtime (Realm's native library cannot load here). It keeps, per
 * configuration, the stored objects of each model class in memory and in one JSON file under the
 * directory that Realm.init gives (the app's files folder). Objects are stored and handed out as
 * copies of their fields; an object with a @PrimaryKey replaces the stored one with the same key.
 * Writes happen inside executeTransaction, which saves the file when the transaction ends, or
 * rolls back to the saved file when it throws.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Gson GSON = new Gson();
    private static File sDirectory;
    /** One store per file, shared by every Realm opened on it. */
    private static final Map<String, Store> STORES = new HashMap<>();

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        sDirectory = context.getFilesDir();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (sDirectory == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        File file = new File(sDirectory, configuration.getRealmFileName());
        Store store = STORES.get(file.getPath());
        if (store == null) {
            store = new Store(file);
            store.load(configuration);
            STORES.put(file.getPath(), store);
        }
        return new Realm(configuration, store);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        synchronized (store) {
            inTransaction = true;
            try {
                transaction.execute(this);
                store.save(configuration.getSchemaVersion());
            } catch (RuntimeException e) {
                store.load(configuration);
                throw e;
            } finally {
                inTransaction = false;
            }
        }
    }

    /** Stores a copy of the object, replacing the stored one with the same primary key. */
    public <E extends RealmObject> void copyToRealmOrUpdate(E object) {
        checkWrite();
        Class<?> type = object.getClass();
        checkClass(type);
        List<Object> rows = store.rows(type);
        Field key = primaryKey(type);
        Object copy = copy(object);
        if (key != null) {
            Object value = read(key, object);
            for (int i = 0; i < rows.size(); i++) {
                if (Objects.equals(read(key, rows.get(i)), value)) {
                    rows.set(i, copy);
                    return;
                }
            }
        }
        rows.add(copy);
    }

    public <E extends RealmObject> void copyToRealmOrUpdate(Iterable<E> objects) {
        for (E object : objects) {
            copyToRealmOrUpdate(object);
        }
    }

    /** Copies of the given objects, detached from the store. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> list = new ArrayList<>();
        for (E object : objects) {
            list.add(copy(object));
        }
        return list;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        checkClass(type);
        return new RealmQuery<>(this, type);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Removes the stored objects equal in every field to one of the given ones. */
    boolean delete(Class<?> type, List<?> objects) {
        checkWrite();
        List<JsonElement> gone = new ArrayList<>();
        for (Object object : objects) {
            gone.add(GSON.toJsonTree(object));
        }
        List<Object> rows = store.rows(type);
        int before = rows.size();
        rows.removeIf(row -> gone.contains(GSON.toJsonTree(row)));
        return rows.size() < before;
    }

    /** Copies of the stored objects of a class, for RealmQuery. */
    @SuppressWarnings("unchecked")
    <E> List<E> rowsOf(Class<E> type) {
        checkOpen();
        List<E> list = new ArrayList<>();
        synchronized (store) {
            for (Object row : store.rows(type)) {
                list.add((E) copy(row));
            }
        }
        return list;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkClass(Class<?> type) {
        List<Class<?>> classes = configuration.getClasses();
        if (!classes.isEmpty() && !classes.contains(type)) {
            throw new IllegalArgumentException(type.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** The objects of one file, by class name, and the file's schema version. */
    private static final class Store {
        private final File file;
        private final Map<String, List<Object>> tables = new LinkedHashMap<>();

        Store(File file) {
            this.file = file;
        }

        List<Object> rows(Class<?> type) {
            List<Object> rows = tables.get(type.getName());
            if (rows == null) {
                rows = new ArrayList<>();
                tables.put(type.getName(), rows);
            }
            return rows;
        }

        void load(RealmConfiguration configuration) {
            tables.clear();
            if (!file.exists()) {
                return;
            }
            try {
                JsonObject root = JsonParser.parseString(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                long version = root.get("schemaVersion").getAsLong();
                for (Map.Entry<String, JsonElement> table : root.getAsJsonObject("tables").entrySet()) {
                    Class<?> type = Class.forName(table.getKey());
                    List<Object> rows = rows(type);
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        rows.add(GSON.fromJson(row, type));
                    }
                }
                if (version > configuration.getSchemaVersion()) {
                    throw new IllegalArgumentException("The schema version of " + file.getName()
                            + " is " + version + ", higher than " + configuration.getSchemaVersion());
                }
                if (version < configuration.getSchemaVersion()) {
                    if (configuration.getMigration() == null) {
                        throw new IllegalStateException("Migration is required for " + file.getName());
                    }
                    configuration.getMigration().migrate(new DynamicRealm(configuration), version,
                            configuration.getSchemaVersion());
                    save(configuration.getSchemaVersion());
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }

        void save(long schemaVersion) {
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", schemaVersion);
            JsonObject json = new JsonObject();
            for (Map.Entry<String, List<Object>> table : tables.entrySet()) {
                JsonArray rows = new JsonArray();
                for (Object row : table.getValue()) {
                    rows.add(GSON.toJsonTree(row));
                }
                json.add(table.getKey(), rows);
            }
            root.add("tables", json);
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }
}
