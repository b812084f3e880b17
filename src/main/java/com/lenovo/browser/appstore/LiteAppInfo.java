/*
 * Lite-app record that extends AdEntry's fields with a version code, md5, enabled flag and notes,
 * and converts to and from JSON. fromJson needs every key, including name, version, url and icon.
 * fromBasicJson reads only type and id. cacheFileName and toJsonWithStatus write small objects
 * that identify the app. AppDownloadInfo separately parses a JSON text with "downurl" and
 * "app_name".
 */
package com.lenovo.browser.appstore;

import org.json.JSONException;
import org.json.JSONObject;

class LiteAppInfo extends AppEntry {

    boolean enabled;
    String md5;
    String remark;
    /**
     * The only field with a default: note starts as "", while md5 and remark start null and
     * versionCode starts at 0.
     */
    String note = "";
    int versionCode;

    public LiteAppInfo() {
    }

    public LiteAppInfo(String id, int versionCode, String md5) {
        this.id = id;
        this.versionCode = versionCode;
        this.md5 = md5;
    }

    JSONObject cacheFileName() throws JSONException {
        JSONObject item = new JSONObject();
        item.put("type", type);
        item.put("id", id);
        item.put("version", version);
        // Written as a string, matching fromJson, which reads "versioncode" as a string and parses
        // it.
        item.put("versioncode", String.valueOf(versionCode));
        item.put("md5", md5);
        return item;
    }

    static LiteAppInfo fromBasicJson(JSONObject item) throws JSONException {
        LiteAppInfo info = new LiteAppInfo();
        info.type = item.getString("type");
        info.id = item.getString("id");
        return info;
    }

    static LiteAppInfo fromJson(JSONObject item) throws JSONException {
        LiteAppInfo info = new LiteAppInfo();
        info.type = item.getString("type");
        info.id = item.getString("id");
        info.name = item.getString("name");
        info.version = item.getString("version");
        // For example, "12" becomes 12. A non-numeric string throws NumberFormatException, which
        // is not a JSONException.
        info.versionCode = Integer.parseInt(item.getString("versioncode"));
        info.targetUrl = item.getString("url");
        info.iconUrl = item.getString("icon");
        return info;
    }

    JSONObject toJsonWithStatus(String status) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("type", type);
        item.put("id", id);
        item.put("status", status);
        return item;
    }

    @Override
    public String toString() {
        // For example, id "news" with versionCode 3 gives "news-3".
        return id + "-" + versionCode;
    }

    static class AppDownloadInfo {
        String downloadUrl;
        String appName;

        /**
         * Despite the parameter name, the argument is JSON text. Null input, invalid JSON or a
         * missing key all give null rather than a partly filled object.
         */
        static AppDownloadInfo parse(String url) {
            if (url == null) {
                return null;
            }
            AppDownloadInfo info = new AppDownloadInfo();
            try {
                JSONObject item = new JSONObject(url);
                String downloadUrl = item.getString("downurl");
                String appName = item.getString("app_name");
                info.downloadUrl = downloadUrl;
                info.appName = appName;
            } catch (JSONException e) {
                return null;
            }
            return info;
        }
    }
}
