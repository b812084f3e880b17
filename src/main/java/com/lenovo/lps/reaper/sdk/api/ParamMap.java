/*
 * Collects up to five indexed custom name/value pairs and an open-ended map of extra key/value
 * pairs, and converts them to and from JSON text. put and putExtra are the only ways data is
 * stored, and both pass strings through revise, which cuts names and keys to 128 characters and
 * values to 8192. toString writes through buildParamtoString and buildStringtoParam reads the same
 * layout back, so both must agree on the "name", "value" and "extra" keys and on the "key"/"name"
 * fields of each extra entry.
 */
package com.lenovo.lps.reaper.sdk.api;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamMap {

	/**
	 * Slot i holds parameter index i+1; every public method takes 1-based indexes from 1 to 5.
	 */
	private String name[] = new String[5];
	private String value[] = new String[5];
	/**
	 * LinkedHashMap keeps insertion order, so extras are written and copied in the order they were
	 * added; putting an existing key again keeps its original position.
	 */
	private Map extraParams = new LinkedHashMap();

	private static final String TAG = "ParamMap";

	public static final String SPECIAL_EXTRA_PARAM_TOKEN = "SPECIAL_TOKEN";
	public static final String SPECIAL_EXTRA_PARAM_CHANNEL = "SPECIAL_CHANNEL";
	public static final String SPECIAL_EXTRA_PARAM_VCODE = "SPECIAL_V_CODE";
	public static final String SPECIAL_EXTRA_PARAM_VNAME = "SPECIAL_V_NAME";

	public static final int PARAM_INDEX_1 = 1;
	public static final int PARAM_INDEX_2 = 2;
	public static final int PARAM_INDEX_3 = 3;
	public static final int PARAM_INDEX_4 = 4;
	public static final int PARAM_INDEX_5 = 5;

	public ParamMap() {
		for (int i = 0; i < 5; i++) {
			name[i] = "";
			value[i] = "";
		}
	}

	private void buildJSONArray(JSONArray mExtraArray, Map.Entry entry)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("key", entry.getKey());
		jsonObject.put("name", entry.getValue());
		mExtraArray.put(jsonObject);
	}

	/**
	 * Always emits five names and five values because getName and getValue turn null into "".
	 * Extras become an array of objects with "key" and "name" fields. Returns null if org.json
	 * rejects a value.
	 */
	private String buildParamtoString(ParamMap param) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonName = new JSONArray();
		JSONArray jsonValue = new JSONArray();
		JSONArray mExtraArray = new JSONArray();
		for (int i = 1; i <= 5; i++) {
			putString(jsonName, param.getName(i));
			putString(jsonValue, param.getValue(i));
		}
		try {
			jsonObject.put("name", jsonName);
			jsonObject.put("value", jsonValue);
			jsonObject.put("extra", mExtraArray);
			Set<?> set = param.getExtraParams().entrySet();
			for (Iterator<?> iterator = set.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				buildJSONArray(mExtraArray, entry);
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			Logger.error(TAG, e.getMessage(), e);
			return null;
		}
	}

	public static ParamMap buildStringtoParam(String jsonString) {
		ParamMap param = new ParamMap();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonName = jsonObject.getJSONArray("name");
			JSONArray jsonValue = jsonObject.getJSONArray("value");
			if (jsonName != null && jsonValue != null) {
				// Reads at most five pairs: a six-element name array gives num 5, a three-element
				// one gives num 3. A value array shorter than num throws and ends parsing.
				int num = 5;
				if (5 >= jsonName.length()) {
					num = jsonName.length();
				}
				for (int i = 1; i <= num; i++) {
					param.put(i, jsonName.getString(i - 1),
							jsonValue.getString(i - 1));
				}
			}
			// Any JSONException is logged and the partly filled ParamMap is still returned, so a
			// missing "extra" key keeps the pairs already read.
			JSONArray mExtraArray = jsonObject.getJSONArray("extra");
			if (mExtraArray != null) {
				int num = mExtraArray.length();
				for (int i = 0; i < num; i++) {
					JSONObject jsonExtra = (JSONObject) mExtraArray.get(i);
					param.putExtra(jsonExtra.getString("key"),
							jsonExtra.getString("name"));
				}
			}
		} catch (JSONException e) {
			Logger.error(TAG, e.getMessage(), e);
		}
		return param;
	}

	/**
	 * Index must be 1 to 5 and both strings non-null; empty strings pass.
	 */
	private boolean check(int index, String name, String value) {
		String message = "";
		if (index < 1 || index > 5) {
			message = String
					.format("index of custom parameter should greater than %s and less than %s.",
							0, 6);
		} else if (name == null) {
			message = "name of custom parameter should not be null or empty.";
		} else if (value == null) {
			message = "value of custom parameter should not be null or empty.";
		} else {
			return true;
		}
		
		Logger.debug(TAG, message);
		return false;
	}

	/**
	 * Example: a 200-character name is cut to its first 128 characters. On null data the length
	 * call throws and the catch returns the null unchanged.
	 */
	private String revise(String data, int length) {
		try {
	        if (data.length() > length) {
	        	Logger.error(
	        			TAG,
	        			"Each length of parameters value should less than 128 character, or will be CUT");
	            data = data.substring(0, length);
	        }
	    } catch (Exception e) {
	        return data;
	    }
		return data;
	}

	private void putString(JSONArray array, String value) {
		if (value != null) {
			array.put(value);
		}
	}

	/**
	 * Unlike the constructor, this leaves the slots null rather than ""; getName, getValue,
	 * isEmpty and copy all treat null as empty.
	 */
	public void clear() {
		name = new String[5];
		value = new String[5];
		extraParams.clear();
	}

	/**
	 * Copies only slots with a non-empty name, each at its own index, then the extras in order;
	 * the copy gets its own arrays and map.
	 */
	public ParamMap copy() {
		ParamMap param = new ParamMap();
		for (int i = 0; i < 5; i++) {
			if (name[i] != null && name[i].length() != 0)
				param.put(i + 1, name[i], value[i]);
		}

		Set<?> set = extraParams.entrySet();
		for (Iterator<?> iterator = set.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			param.putExtra((String) entry.getKey(), (String) entry.getValue());
		}

		return param;
	}

	public Map getExtraParams() {
		return extraParams;
	}

	public String getName(int index) {
		if (index < 1 || index > 5)
			return "";
		else
			return name[index - 1] == null ? "" : name[index - 1];
	}

	public String getValue(int index) {
		if (index < 1 || index > 5)
			return "";
		else
			return value[index - 1] == null ? "" : value[index - 1];
	}

	/**
	 * Looks only at names, so extras and a value stored under an empty name do not count.
	 */
	public boolean isEmpty() {
		for (int i = 0; i < 5; i++) {
			if (name[i] != null && name[i].length() != 0)
				return false;
		}
		return true;
	}

	public boolean put(int index, String name, String value) {
		try {
			if (check(index, name, value)) {
				this.name[index - 1] = revise(name, 128);
				this.value[index - 1] = revise(value, 8192);
				return true;
			}
		} catch (Exception e) {
			Logger.error(TAG, "ParamMap.put Exception: " + e.getMessage(), e);
			return false;
		}
		return false;
	}

	public String putExtra(String key, String value) {
		key = revise(key, 128);
		value = revise(value, 8192);
		return (String) extraParams.put(key, value);
	}

	public void putExtras(Map map) {
		if (map != null) {
			Set<?> set = map.entrySet();
			for (Iterator<?> iterator = set.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				putExtra((String) entry.getKey(), (String) entry.getValue());
			}
		}
	}

	@Override
	public String toString() {
		return buildParamtoString(this);
	}
}
