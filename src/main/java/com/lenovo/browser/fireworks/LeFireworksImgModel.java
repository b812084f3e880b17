/*
 * Parses a JSON object holding a "content" string and an "imgs" array into a list of per-image
 * maps with height, width and src. The constructor parses once and records the item count. Callers
 * then read an image's src by its position in that list.
 */
package com.lenovo.browser.fireworks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LeFireworksImgModel {
    private String content;
    private int count;
    private ArrayList items;

    /**
     * When parsing fails, items is null and count is 0, so a loop bounded by getCount reads
     * nothing.
     */
    public LeFireworksImgModel(String json) {
        this.items = parseJson(json);
        if (this.items != null) {
            this.count = this.items.size();
        } else {
            this.count = 0;
        }
    }

    private Object getValue(int i, String key) {
        if (this.items == null || this.items.isEmpty()) {
            return null;
        }
        // The position is not range-checked here, so a value outside 0..count-1 throws from
        // ArrayList.get.
        return ((Map) this.items.get(i)).get(key);
    }

    // Returns null when the JSON cannot be parsed
    private ArrayList parseJson(String json) {
        ArrayList list = new ArrayList();
        try {
            JSONObject object = new JSONObject(json);
            // A missing key or wrong type anywhere throws JSONException, so one malformed image
            // entry discards the whole list, though content may already have been set.
            this.content = object.getString("content");
            JSONArray array = object.getJSONArray("imgs");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map map = new HashMap();
                map.put("height", Integer.valueOf(item.getInt("height")));
                map.put("width", Integer.valueOf(item.getInt("width")));
                map.put("src", item.getString("src"));
                list.add(map);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCount() {
        return this.count;
    }

    public String getSrc(int position) {
        return (String) getValue(position, "src");
    }
}
