package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lenovo.browser.core.Logger;

/**
 * Reads a JSON text into an object of the given class (through Gson); null for bad or no text. A field marked with
 * FieldName is read from the key that it names.
 */
public final class JsonParser {

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
        FieldName name = field.getAnnotation(FieldName.class);
        return name != null ? name.name() : field.getName();
    }).create();

    private JsonParser() {
    }

    public static <T> T parse(Class<T> clazz, String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger.debug("JsonParser", "bad json for " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
