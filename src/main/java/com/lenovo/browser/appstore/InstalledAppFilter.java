/*
 * Removes apps that are already installed from an update reply. It holds the reply JSON and its
 * entry count. removeInstalled rewrites dataJson so its dataList keeps only the entries no
 * installed app covers, and it lowers installedCount once for each entry it drops.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InstalledAppFilter {
    /**
     * Starts at the count the caller passes (InstalledAppsUploader passes the dataList length), so
     * after removeInstalled it matches the entries that remain.
     */
    int installedCount;
    String dataJson;


    public InstalledAppFilter(int installedCount, String dataJson) {
        this.installedCount = installedCount;
        this.dataJson = dataJson;
    }

    /**
     * An entry counts as installed when an installed app has the same package name and a
     * versionCode at least the entry's version. For example, installed 12 against "10" gives true,
     * and against "13" gives false. An empty name or version gives false, so the entry is kept.
     */
    private boolean isInstalled(String packageName, String packageVersion, List<InstalledApp> installedAppList) {
        if (installedAppList == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(packageVersion)) {
            return false;
        }
        Iterator<InstalledApp> iterator = installedAppList.iterator();
        while (iterator.hasNext()) {
            InstalledApp installedApp = iterator.next();
            if (installedApp.packageName.equals(packageName) && installedApp.versionCode >= Integer.parseInt(packageVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false and leaves dataJson and installedCount unchanged for null input or a JSON
     * error. For example, with 5 entries of which 2 match, the count goes from 5 to 3 and dataList
     * keeps 3 entries.
     */
    public boolean removeInstalled(List<InstalledApp> installedAppList) {
        if (dataJson == null || installedAppList == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            JSONArray jsonArray = jsonObject.getJSONArray("dataList");
            if (jsonArray == null) {
                return false;
            }

            JSONArray newArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String packageName = jo.getString("package_name");
                String packageVersion = jo.getString("app_versioncode");
                if (isInstalled(packageName, packageVersion, installedAppList)) {
                    installedCount--;
                } else {
                    newArray.put(jo);
                }
            }

            // Only dataList is replaced; other top-level keys of the reply stay as they were.
            jsonObject.put("dataList", newArray);
            dataJson = jsonObject.toString();

            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
