/*
 * Static helpers for URL strings and ContentValues rows.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WebUtils {
    /**
     * Removes a trailing slash if present and adds one if absent: "a.com/" gives "a.com", "a.com"
     * gives "a.com/". Null is returned as is.
     */
    public static String toggleTrailingSlash(String url) {
        String res = url;

        if (url != null) {
            if (res.endsWith("/")) {
                res = res.substring(0, res.length() - 1);
            } else {
                res = res + "/";
            }
        }

        return res;
    }

    public static void removeNullValues(ContentValues contentValues) {
        // Keys are gathered first so the entries aren't removed while valueSet is being iterated.
        List<String> nullKeys = new ArrayList<>();

        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            if (entry.getValue() == null) {
                nullKeys.add(entry.getKey());
            }
        }

        int count = nullKeys.size();
        for (int i = 0; i < count; i++) {
            contentValues.remove(nullKeys.get(i));
        }
    }

    public static String ensureHttpScheme(String url) {
        return url != null
                && !url.contains("://") ?
                "http://" + url : url;

    }
}
