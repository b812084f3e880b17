/*
 * Finds a city ID from a name or pinyin fragment, using a JSON table bundled as an app asset. The
 * constructor reads and parses the whole table once. findCityId then walks it as province objects
 * holding named arrays of city entries, and returns the ID of the first entry whose pinyin or name
 * contains the given text. If loading failed, every lookup returns null.
 */
package com.lenovo.browser.home.top.headgraph.presenter;

import com.lenovo.browser.LeBasicContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:城市匹配处理类
 */
public class LeCityCalculator {
    /**
     * Stays null when reading or parsing failed, which findCityId treats as no match.
     */
    private JSONObject cityData;

    public LeCityCalculator() {
        // The asset is read and parsed synchronously on whatever thread constructs this object.
        loadCityList();
    }

    /**
     * 加载中文-城市ID数据
     */
    private void loadCityList() {
        try {
            InputStream inputStream = LeBasicContainer.sContext.getAssets().open("city_list.dat");
            // All chunks are collected first and decoded together with the default charset, so a
            // multi-byte character split across two reads stays whole.
            byte[] buf = new byte[2048];
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            int size;
            while ((size = inputStream.read(buf)) > 0) {
                builder.write(buf, 0, size);
            }
            inputStream.close();
            cityData = new JSONObject(builder.toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据名称或拼音获取城市 ID
     */
    public String findCityId(String cityName) {
        // Matching is by substring, so "州" matches the first city whose name contains it.
        if (cityName != null && cityData != null) {
            try {
                Iterator<String> provinceKeys = cityData.keys();
                while (provinceKeys.hasNext()) {
                    String provinceKey = provinceKeys.next();
                    JSONObject provinceObj = cityData.getJSONObject(provinceKey);
                    Iterator<String> cityKeys = provinceObj.keys();
                    while (cityKeys.hasNext()) {
                        JSONArray cityArray = provinceObj.getJSONArray(cityKeys.next());
                        for (int y = 0; y < cityArray.length(); y++) {
                            JSONObject cityObj = cityArray.getJSONObject(y);
                            boolean find = false;
                            if (cityObj.has("pinyin")) {
                                String pinyin = cityObj.getString("pinyin");
                                if (pinyin.contains(cityName)) {
                                    find = true;
                                }
                            }
                            if (cityObj.has("name")) {
                                String name = cityObj.getString("name");
                                // A pinyin hit carries through here, so an entry matches if either
                                // field contains the text. A matching entry that lacks an id is
                                // skipped, and the search goes on.
                                if (find || name.contains(cityName)) {
                                    find = true;
                                }
                            }
                            if (find && cityObj.has("id")) {
                                return cityObj.getString("id");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A value of the wrong JSON type anywhere in the table ends the whole search with
                // null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
