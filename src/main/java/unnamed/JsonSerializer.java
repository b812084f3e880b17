package unnamed;

import com.google.gson.Gson;

/** Writes an object as JSON text (through Gson). */
public class JsonSerializer {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
