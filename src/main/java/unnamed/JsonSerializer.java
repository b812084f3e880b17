package unnamed;

import com.google.gson.Gson;

/** Writes an object as JSON text and reads it back (through Gson). */
public class JsonSerializer {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /** Reads JSON text as the given type (a TypeToken's type for generic lists); null for "". */
    public <T> T fromJson(String json, java.lang.reflect.Type type) {
        return gson.fromJson(json, type);
    }
}
