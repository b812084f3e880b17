/*
 * Represents one APK, either installed locally or listed by the store, on top of the shared app
 * fields. It adds an MD5 signature, a numeric version code, a local path and an install flag.
 * Static factories build instances from a brief or a full JSON object, and toJson and toStatusJson
 * write reduced JSON objects back out. The nested download-info class reads a download URL and an
 * app name from JSON text.
 */
package com.lenovo.browser.appstore;

import org.json.JSONException;
import org.json.JSONObject;

class LeApkInfo extends LeAppInfo {
	public LeApkInfo() {

	}

	/**
	 * Used for local packages: the package name becomes the id and the MD5 goes into signature,
	 * while type and name stay null and version keeps the inherited "0".
	 */
	public LeApkInfo(String packageName, int versionCode, String md5) {
		this.id = packageName;
		this.versionCode = versionCode;
		this.signature = md5;
	}

	/*
	 * { "type": "{type}", "id": "{application_id}" }
	 */
	static LeApkInfo fromBriefJson(JSONObject obj) throws JSONException {
		LeApkInfo info = new LeApkInfo();
		info.type = obj.getString("type");
		info.id = obj.getString("id");
		return info;
	}

	/*
	 * { "type": "{type}", "id": "{application_id}", "name":"{application_name}",
	 * "version": "{default_version}", "versioncode":"{version_code}", "url":
	 * "{application_url}", "icon": "{application_icon}" }
	 */
	static LeApkInfo fromJsonFull(JSONObject obj) throws JSONException {
		LeApkInfo info = new LeApkInfo();
		info.type = obj.getString("type");
		info.id = obj.getString("id");
		info.name = obj.getString("name");
		info.version = obj.getString("version");

		// convert version code string to int
		String verCodeRawString = obj.getString("versioncode");
		// Integer.parseInt throws NumberFormatException rather than JSONException on text such as
		// "12a", so the declared exception does not cover it.
		info.versionCode = Integer.parseInt(verCodeRawString);

		info.targetUrl = obj.getString("url");
		info.iconUrl = obj.getString("icon");
		return info;
	}

	/**
	 * Writes versionCode back as a string, for example 57 becomes "57", which is the same form
	 * fromJsonFull reads.
	 */
	JSONObject toJson() throws JSONException {
		JSONObject ret = new JSONObject();
		// not need to save url & name
		ret.put("type", this.type);
		ret.put("id", this.id);
		ret.put("version", this.version);
		ret.put("versioncode", String.valueOf(this.versionCode));
		ret.put("md5", this.signature);
		return ret;
	}

	JSONObject toStatusJson(String status) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("type", this.type);
		obj.put("id", this.id);
		obj.put("status", status);
		return obj;
	}

	@Override
	public String toString() {
		// For example, id "a.b" with versionCode 3 gives "a.b-3".
		return id + "-" + versionCode;
	}

	static class LeApkDownloadInfo {
		String downUrl;
		String appName;

		/**
		 * Returns null when json is null, is not valid JSON, or lacks either key; result is
		 * assigned only after both reads succeed, so a half-filled object is never returned.
		 */
		static LeApkDownloadInfo fromJson(String json) {
			LeApkDownloadInfo result = null;
			if (json != null) {
				LeApkDownloadInfo info = new LeApkDownloadInfo();
				try {
					JSONObject obj = new JSONObject(json);
					String con = obj.getString("downurl");
					String name = obj.getString("app_name");
					info.downUrl = con;
					info.appName = name;
					result = info;
				} catch (JSONException e) {

				}
			}
			return result;
		}
	}

	/**
	 * Set by the three-argument constructor and written as "md5" by toJson.
	 */
	String signature;//MD5
	String extra = "";

	int versionCode;

	String apkPath;

	boolean installed;
}
