package unnamed;

import com.google.gson.Gson;

/** Writes an object as JSON text and reads it back (through Gson). */
public class JsonSerializer {

    // the keys JsonParser reads: a field marked with FieldName is written under the key that it names
    private final Gson gson = new com.google.gson.GsonBuilder().setFieldNamingStrategy(field -> {
        FieldName name = field.getAnnotation(FieldName.class);
        return name != null ? name.name() : field.getName();
    }).create();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /** Reads JSON text as the given type (a TypeToken's type for generic lists); null for "". */
    public <T> T fromJson(String json, java.lang.reflect.Type type) {
        return gson.fromJson(json, type);
    }
}
