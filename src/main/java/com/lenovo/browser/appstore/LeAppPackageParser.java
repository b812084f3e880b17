/*
 * Converts LeAppInfo entries to and from JSON text. Parsing requires six keys per object and
 * builds entries with status "added". Any JSONException makes a single-object or list parse return
 * null rather than a partial result. Serialization always writes type, id and version, and adds
 * name, url and icon unless brief is set.
 */
package com.lenovo.browser.appstore;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeAppPackageParser {
	private LeAppPackageParser() {

	}

	/**
	 * parse LeAppInfo from a json string
	 */
	static public LeAppInfo fromJsonString(String json) {
		LeAppInfo result = null;
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				// A missing key or non-object text ends here with result still null.
				result = fromJsonObject(obj);
			} catch (JSONException e) {
			}
		}
		return result;
	}

	static private LeAppInfo fromJsonObject(JSONObject obj)
			throws JSONException {
		if (obj == null)
			return null;
		String type = obj.getString("type");
		String id = obj.getString("id");
		String name = obj.getString("name");
		String version = obj.getString("version");
		String url = obj.getString("url");
		String icon = obj.getString("icon");
		// The "added" status makes the constructor derive iconPath from the icon URL.
		return new LeAppInfo(type, id, name, version, url, icon,
				"added");
	}

	/**
	 * convert LeAppInfo to json string
	 */
	static public String toJsonString(LeAppInfo app, boolean brief) {
		String result = null;
		JSONObject all = toJsonObject(app, brief);
		if (all != null) {
			result = all.toString();
		}
		return result;
	}

	/**
	 * A null list gives "[]"; every element is cast to LeAppInfo.
	 */
	static public String listToJsonString(List list, boolean brief) {
		JSONArray array = new JSONArray();
		LeAppInfo tmp = null;
		if (list != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				tmp = (LeAppInfo) iterator.next();
				array.put(toJsonObject(tmp, brief));
			}
		}
		return array.toString();
	}

	/**
	 * parse a list of LeAppInfo from a json array string
	 */
	static public List parseList(String listStr) {
		// One bad element aborts the whole list: the exception is logged and null is returned.
		List result = null;
		if (listStr != null) {
			try {
				JSONArray arr = new JSONArray(listStr);
				List localList = new ArrayList();
				JSONObject item = null;
				LeAppInfo app = null;
				for (int i = 0; i < arr.length(); i++) {
					item = arr.getJSONObject(i);
					app = fromJsonObject(item);
					if (app != null) {
						localList.add(app);
					}
				}
				result = localList;
			} catch (JSONException e) {
				Logger.error("gyy:JSONException:" + e);
			}
		}
		return result;
	}

	/**
	 * {"type":"{type}","id":"{application_id}","name":"{application_name}","version"
	 * :"{default_version}","url":"{application_url}","icon":
	 * "{application_icon}"}
	 * 
	 * @param brief
	 *            if true, name, url and icon are left out
	 */
	static public JSONObject toJsonObject(LeAppInfo app, boolean brief) {
		// org.json's put drops a key whose value is null, so null fields are absent from the
		// output. Returns null for a null app.
		JSONObject result = null;
		if (app != null) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("type", app.type);
				obj.put("id", app.id);
				obj.put("version", app.version);
				if (!brief) {
					obj.put("name", app.name);
					obj.put("url", app.targetUrl);
					obj.put("icon", app.iconUrl);
				}
				result = obj;
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
