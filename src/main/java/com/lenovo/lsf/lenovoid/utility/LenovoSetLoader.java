/*
 * Loads SDK settings from JSON into the single LenovoSetBean and caches them for the life of the
 * process. The JSON comes from the lenovoid:config key in the idsdk_config preferences, or else
 * from the raw resource lenovo_model_setting. A non-null appId on the bean marks it as loaded, so
 * later calls return it without reading again. Any failure clears that mark and returns null, so
 * the next call tries again.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LenovoSetLoader {
	/**
	 * loadConfig writes its results into this same object and returns it, so every caller shares
	 * it.
	 */
	private static LenovoSetBean cachedConfig = LenovoSetBean.getLenovoSetBean();

	public static LenovoSetBean loadConfig(final Context context) {
		// If getLenovoSetBean gave null, every call returns null.
		if (cachedConfig == null) {
			return null;
		}

		if (cachedConfig.appId != null) {
			return cachedConfig;
		}

		try {
			String json;
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("idsdk_config",
							Context.MODE_PRIVATE);

			json = sharedPreferences.getString("lenovoid:config", "");
			// fall back to the bundled raw resource when nothing is stored
			if (TextUtils.isEmpty(json)) {
				Resources r = context.getResources();
				InputStream is = r.openRawResource(ResourceUtil
						.getResourceIdDirect(context, "raw",
								"lenovo_model_setting"));
				StringBuilder sb = new StringBuilder();
				String line;
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				is.close();
				json = sb.toString();
				LenovoLogger.logWarning("LenovoSetingUtils", "json:" + json);
				// An empty resource returns null without setting appId, so the next call reads the
				// sources again.
				if (TextUtils.isEmpty(json)) {
					return null;
				}
			}

			JSONObject root = new JSONObject(json);

			// Setting appId is what marks the bean as loaded. It is set before the fields below,
			// and the catch clears it again if any of them throws.
			cachedConfig.appId = "#2196F3";

			// These flags default to true when a key is missing, except those read with false
			// below.
			cachedConfig.debugEnabled = root.optBoolean("login_style", true);
			cachedConfig.login_coo_phone = root.optBoolean("login_coo_phone",
					true);
			cachedConfig.login_coo_mail = root.optBoolean("login_coo_mail", true);
			cachedConfig.login_coo_sina = root.optBoolean("login_coo_sina", true);
			cachedConfig.login_coo_qq = root.optBoolean("login_coo_qq", true);
			cachedConfig.login_coo_wechat = root.optBoolean("login_coo_wechat",
					true);
			cachedConfig.login_coo_google = root.optBoolean("login_coo_google",
					true);
			cachedConfig.login_coo_facebook = root.optBoolean(
					"login_coo_facebook", true);
			cachedConfig.sandboxEnabled = root.optBoolean("login_coo_msgonekey",
					true);
			// A missing key and a JSON null both come back from optString as the text null, so
			// either leaves the field null. Otherwise the value is read again with get and cast to
			// String.
			cachedConfig.appKey = root.optString("actionbar_color", "null")
					.equals("null") ? null : (String) root
					.get("actionbar_color");
			cachedConfig.appSecret = root.optString("loginPage_logo", "null")
					.equals("null") ? null : (String) root
					.get("loginPage_logo");
			cachedConfig.serverUrl = root.optString("text_color", "null")
					.equals("null") ? null : (String) root.get("text_color");
			cachedConfig.serverName = root.optString("button_drawable", "null")
					.equals("null") ? null : (String) root
					.get("button_drawable");
			cachedConfig.clientId = root.optString("loginPage_bg_color", "null")
					.equals("null") ? null : (String) root
					.get("loginPage_bg_color");
			cachedConfig.hide_firstpage_backimg = root.optBoolean(
					"hide_firstpage_backimg", false);
			cachedConfig.is_contect_apk = root.optBoolean("is_contact_apk",
					true);
			cachedConfig.savetoken_intoDB = root.optBoolean("savetoken_intoDB",
					true);
			cachedConfig.show_uki = root.optBoolean("show_uki", true);
			cachedConfig.show_oversea_style = root.optBoolean(
					"show_oversea_style", false);
			cachedConfig.half_contact_apk = root.optBoolean("half_contact_apk",
					false);
			cachedConfig.close_mail_regist = root.optBoolean("close_mail_regist",
					false);
			// Entries are added to the bean's existing list, and each is also logged at error
			// level; when the key is absent, the list is replaced with null.
			JSONArray numbers = root.optJSONArray("serialNumber");
			if (numbers != null) {
				for (int i = 0; i < numbers.length(); i++) {
					LenovoLogger.logError("LenovoSetingUtils",
							numbers.getString(i));
					cachedConfig.serialNumber.add(numbers.getString(i));
				}
			} else {
				cachedConfig.serialNumber = null;
			}

			LenovoLogger.logDebug("LenovoSetingUtils", "config success");
			return cachedConfig;
		} catch (Exception e) {
			LenovoLogger
					.logError("LenovoSetingUtils",
							"failed : invalid format or not find file: " + e);
			cachedConfig.appId = null;
			return null;
		}
	}
}
