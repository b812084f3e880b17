/*
 * Fetches the whole word dictionary over HTTP and hands it to a listener. The constructor sets the
 * endpoint, the default headers and itself as the callback. requestAllWords sends the request, and
 * onReceiveSuccess decodes the body, parses it into LeUserDicData objects and passes the list on.
 * Head success and request failure are only logged, so the listener hears nothing when the request
 * fails.
 */
package com.lenovo.browser.fireworks;

import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeUserScanDictionaryHttpNet extends NetworkTask implements NetworkTask.NetworkTaskCallback {
	private LeUserScanDictionaryHttpNet$LeUserScanDictionaryInterface listener;

	public LeUserScanDictionaryHttpNet(
			LeUserScanDictionaryHttpNet$LeUserScanDictionaryInterface listener) {
		super("http://fw.dictionary.example/rs/word/get_all");
		setHeaderParam(getDefaultHeaderParam());
		setCallback(this);
		this.listener = listener;
	}

	private List parseWords(String response) {
		ArrayList words = new ArrayList();
		try {
			JSONArray results = new JSONObject(response)
					.getJSONArray("result");
			for (int i = 0;; i++) {
				if (i >= results.length())
					return words;

				JSONObject item = results.getJSONObject(i);
				LeUserDicData dicData = new LeUserDicData();
				Iterator keys = item.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					if (key.equals("word")) {
						dicData.word = item
								.getString("word");
					} else {
						JSONObject category = item
								.getJSONObject(key);
						double weight = category.getDouble("I");
						Iterator categoryKeys = category.keys();
						while (categoryKeys.hasNext()) {
							String profileKey = (String) categoryKeys.next();
							if (!profileKey.equals("I")) {
								double value = category.getDouble(profileKey);
								dicData.profiles.put(profileKey,
										new LeUserDicData$UserProfile(value, weight));
							}
						}
					}
				}

				words.add(dicData);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return words;
	}

	public void requestAllWords() {
		request(null, false, null);
		Logger.debug("tester", "Request has been sent");
	}

	@Override
	public void onReceiveHeadSuccess() {
		Logger.debug("tester", "HTTP Request onReceiveHeadSuccess!");
	}

	@Override
	public void onReceiveSuccess(byte[] data) {
		String response = new String(data);
		List words = parseWords(response);
		this.listener.onReceiveData(words);
	}

	@Override
	public void onRequestFail() {
		Logger.debug("tester", "HTTP Request failed!");
	}
}
