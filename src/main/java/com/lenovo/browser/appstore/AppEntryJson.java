/*
 * Converts AppEntry objects to and from JSON text with org.json. Parsing reads an object, or an
 * array of objects, with the keys type, id, name, version, url and icon. Every parsed entry goes
 * through the AppEntry constructor with genType "added", so it gets an icon path derived from its
 * icon URL. Serializing writes the same keys, or only type, id and version when idVersionOnly is
 * true.
 */
package com.lenovo.browser.appstore;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppEntryJson {

    /**
     * Returns null for null input and for any JSONException, whether from malformed text or a
     * missing key, and logs nothing.
     */
    public static AppEntry fromJson(String json) {
        if (json == null) return null;

        JSONObject jsonObject;
        AppEntry entry = null;
        try {
            jsonObject = new JSONObject(json);
            entry = parseEntry(jsonObject);
        } catch (JSONException e) {
        }

        return entry;
    }

    /**
     * All six keys are required, because getString throws when one is absent. The JSON key "url"
     * fills targetUrl and "icon" fills iconUrl.
     */
    private static AppEntry parseEntry(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;

        String type = jsonObject.getString("type");
        String id = jsonObject.getString("id");
        String name = jsonObject.getString("name");
        String version = jsonObject.getString("version");
        String targetUrl = jsonObject.getString("url");
        String iconUrl = jsonObject.getString("icon");

        AppEntry entry = new AppEntry(type, id, name,
                version, targetUrl, iconUrl, "added");
        return entry;
    }

    /**
     * Returns null when the entry is null or toJsonObject fails.
     */
    public static String toJsonString(AppEntry entry, boolean idVersionOnly) {
        JSONObject jsonObject = toJsonObject(entry, idVersionOnly);
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return null;
    }

    /**
     * A null list gives "[]". Otherwise the elements follow the list order, each built with the
     * same idVersionOnly choice.
     */
    public static String listToJsonString(List<AppEntry> apps, boolean idVersionOnly) {
        JSONArray jsonArray = new JSONArray();
        if (apps != null) {
            final Iterator<AppEntry> iterator = apps.iterator();
            while (iterator.hasNext()) {
                final AppEntry entry = iterator.next();
                JSONObject jsonObject = toJsonObject(entry, idVersionOnly);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray.toString();
    }

    /**
     * All or nothing: one bad element makes the whole call log the error and return null. An empty
     * array gives an empty list.
     */
    public static List<AppEntry> parseList(String json) {
        if (json == null) return null;
        List<AppEntry> entryList;
        try {
            JSONArray jsonArray = new JSONArray(json);
            entryList = new ArrayList<>();

            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                AppEntry entry = parseEntry(jsonObject);
                if (entry != null) {
                    entryList.add(entry);
                }
            }
        } catch (JSONException e) {
            Logger.error("dev:JSONException:" + e);
            return null;
        }
        return entryList;
    }

    /**
     * org.json drops a key when it is put with a null value, so null fields are left out of the
     * object and are not written as JSON null.
     */
    public static JSONObject toJsonObject(AppEntry entry, boolean idVersionOnly) {
        if (entry == null) return null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", entry.type);
            jsonObject.put("id", entry.id);
            jsonObject.put("version", entry.version);
            if (!idVersionOnly) {
                jsonObject.put("name", entry.name);
                jsonObject.put("url", entry.targetUrl);
                jsonObject.put("icon", entry.iconUrl);
            }

            return jsonObject;
        } catch (JSONException e) {
        }
        return null;
    }
}
