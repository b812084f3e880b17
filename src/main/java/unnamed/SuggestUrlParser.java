/*
 * Turns a JSON response into SuggestUrlRecord objects and passes them to a callback together with
 * the version and error code. Array entries that are not JSON objects are skipped, and a missing
 * "result" array gives an empty list. Only an unparsable top-level document returns false, and in
 * that case the callback is not called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

public class SuggestUrlParser {

	public interface ParseCallback {

		void onParsed(List<SuggestUrlRecord> records, int version, int errorCode);
	}

	/**
	 * The opt getters give empty strings and 0 for missing keys, so a record without "deleted"
	 * counts as alive.
	 */
	private static SuggestUrlRecord parseRecord(JSONObject jo) {
		SuggestUrlRecord record = new SuggestUrlRecord();
		String suggestName = jo.optString("name");
		String displayName = jo.optString("s_link");
		String targetUrl = jo.optString("link");
		int score = jo.optInt("score");
		int deleted = jo.optInt("deleted");
		record.displayName = displayName;
		record.requestUrl = targetUrl;
		record.deleted = SuggestUrlManager.isStatusSuccess(deleted);
		record.suggestName = suggestName;
		record.score = score;

		return record;
	}

	public static boolean parseResponse(String data, ParseCallback callback) {
		try {
			JSONObject j = new JSONObject(data);
			int errorCode = j.optInt("err_no");
			int version = j.optInt("version");

			JSONArray arr = j.optJSONArray("result");

			List<SuggestUrlRecord> records = new ArrayList<SuggestUrlRecord>();

			if (arr != null) {
				int size = arr.length();
				for (int i = 0; i < size; i++) {
					JSONObject jo = arr.optJSONObject(i);
					if (jo != null) {
						SuggestUrlRecord record = parseRecord(jo);
						records.add(record);
					}
				}
			}

			// The error code is passed through unchecked; both callbacks in the updater ignore it.
			if (callback != null) {
				callback.onParsed(records, version, errorCode);
			}

		} catch (JSONException e) {
			Logger.error(e);
			return false;
		}

		return true;
	}
}
