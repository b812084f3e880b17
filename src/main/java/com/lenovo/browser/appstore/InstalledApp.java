package com.lenovo.browser.appstore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app package as the store page and the store manager see it: installed on the device, or
 * asked for by the page (download, upgrade, open, install, status). The page names it by "id"
 * (the package name) and "type" ("apk"); status is one of nonexist, downloading, downloaded,
 * installing, installed.
 */
class InstalledApp {
    String packageName;
    int versionCode;
    String versionName;
    String signature; // MD5 of the signing key
    String type = "apk";
    String name;
    String downloadUrl;
    String fileName;
    String apkPath;
    String status;
    boolean notifyOnInstall;

    InstalledApp() {
    }

    InstalledApp(String packageName, int versionCode, String signature) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.signature = signature;
    }

    /*
     * { "type": "apk", "id": "{package}", "name": "{app name}", "versioncode": "{code}",
     *   "url": "{download address}" }; null without an id.
     */
    static InstalledApp parseDownloadItem(JSONObject item) {
        String id = item.optString("id", null);
        if (id == null || id.isEmpty()) {
            return null;
        }
        InstalledApp app = new InstalledApp();
        app.packageName = id;
        app.type = item.optString("type", "apk");
        app.name = item.optString("name", id);
        app.versionName = item.optString("version", null);
        app.versionCode = parseCode(item.optString("versioncode", "0"));
        app.downloadUrl = item.optString("url", null);
        app.fileName = app.name + ".apk";
        return app;
    }

    /* { "type": "apk", "id": "{package}"[, "versioncode": "{code}"] }; null without an id. */
    static InstalledApp parseStatusItem(JSONObject item) {
        String id = item.optString("id", null);
        if (id == null || id.isEmpty()) {
            return null;
        }
        InstalledApp app = new InstalledApp();
        app.packageName = id;
        app.type = item.optString("type", "apk");
        app.versionCode = parseCode(item.optString("versioncode", "0"));
        return app;
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The installed-app entry the store page reads: type, id, version, versioncode, md5. */
    JSONObject toJson() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("type", type);
        ret.put("id", packageName);
        ret.put("version", versionName);
        ret.put("versioncode", String.valueOf(versionCode));
        ret.put("md5", signature);
        return ret;
    }

    /** The status entry the store page reads: type, id, status. */
    JSONObject toJson(String status) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("type", type);
        entry.put("id", packageName);
        entry.put("status", status);
        return entry;
    }

    /** The store's answer to a download request: { "downurl": "...", "app_name": "..." }. */
    static class DownloadTicket {
        String url;
        String fileName;

        /** Null for no text, bad JSON or a missing key. */
        static DownloadTicket parse(String json) {
            if (json == null) {
                return null;
            }
            try {
                JSONObject response = new JSONObject(json);
                DownloadTicket ticket = new DownloadTicket();
                ticket.url = response.getString("downurl");
                ticket.fileName = response.getString("app_name") + ".apk";
                return ticket;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
