/*
 * Keeps string pairs in insertion order. put silently drops a null key or value, and addAll copies
 * another map's pairs, letting later keys replace earlier ones.
 */
package unnamed;

import java.util.LinkedHashMap;

public class QueryMap {
    public LinkedHashMap<String, String> entries;

    public QueryMap() {
        initEntries();
    }

    private void initEntries() {
        entries = new LinkedHashMap<>();
    }

    public int size() {
        if (entries != null) {
            return entries.size();
        }
        return 0;
    }

    public void addAll(QueryMap queryMap) {
        if (queryMap != null && queryMap.entries != null && !queryMap.entries.isEmpty()) {
            entries.putAll(queryMap.entries);
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            entries.put(key, value);
        }
    }
}
