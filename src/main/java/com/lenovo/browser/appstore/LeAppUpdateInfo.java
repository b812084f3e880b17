/*
 * Holds an update response body and the number of updates it lists. filterUpdates removes each
 * "dataList" entry whose package the given list already holds at that version code or higher. It
 * decrements updateCount for each entry removed and stores the rewritten JSON back in json.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LeAppUpdateInfo {
	public LeAppUpdateInfo(int num, String json) {
		updateCount = num;
		this.json = json;
	}

	/**
	 * Tests whether the list holds the package at the given version code or
	 * a newer one.
	 */
	private boolean containsVersion(String packageName, String versionCode,
			List apks) {
		// Returns false for a null list or an empty name or version. With a local versionCode of
		// 5, server "5" gives true (no update needed) and "6" gives false. Non-numeric text makes
		// parseInt throw.
		if (apks != null && !TextUtils.isEmpty(packageName)
				&& !TextUtils.isEmpty(versionCode)) {
			LeApkInfo app = null;
			Iterator iterator = apks.iterator();
			while (iterator.hasNext()) {
				app = (LeApkInfo) iterator.next();
				if (app.id.equals(packageName)) {
					int localVer = app.versionCode;
					if (localVer >= Integer.parseInt(versionCode)) {
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Filter no update needed apks and update the update count.
	 */
	public boolean filterUpdates(List apks) {
		boolean result = false;
		// Returns false without touching json when either input is null or the JSON can't be read.
		if (json != null && apks != null) {
			try {
				JSONObject all = new JSONObject(json);
				JSONArray entries = all.getJSONArray("dataList");
				if (entries != null) {
					JSONObject currentEntry = null;
					JSONArray realEntries = new JSONArray();
					for (int i = 0; i < entries.length(); i++) {
						currentEntry = entries.getJSONObject(i);
						String packageName = currentEntry
								.getString("package_name");
						String verisonCode = currentEntry
								.getString("app_versioncode");
						// For example, a count of 3 with one entry already installed leaves 2.
						if (containsVersion(packageName, verisonCode, apks)) {
							// remove that entry
							updateCount--;
						} else {
							// add it
							realEntries.put(currentEntry);
						}
					}
					all.put("dataList", realEntries);
					json = all.toString();
					result = true;
				}
			} catch (JSONException e) {
			}
		}
		return result;
	}

	int updateCount;
	String json;
}
