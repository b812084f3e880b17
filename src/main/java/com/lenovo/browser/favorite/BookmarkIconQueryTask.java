/*
 * Asks the server for an icon image for one bookmark URL and keeps the resulting image URL.
 * prepareRequest sends a JSON body listing the bookmark URL, and parseResponse takes the first
 * usable image from the reply, so getIconUrl has a value only after a response has been parsed.
 */
package com.lenovo.browser.favorite;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.version.LeVersion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;

public class BookmarkIconQueryTask extends NetworkTask {
	private static final String QUERY_IMAGE_URL = LeVersion.SERVER_URL
			+ "liteapp/queryimage";
	
	private String bookmarkUrl;
	private String iconUrl;
	
	public BookmarkIconQueryTask(String url, String bookmarkUrl, final NetworkTask.NetworkTaskCallback callback) {
		super(url);
		this.bookmarkUrl = bookmarkUrl;

		if(callback != null) {
			setCallback(callback);
		}
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	protected void prepareRequest(NetworkRequest httpRequest) {
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		Logger.debug("dbg LeBookmarkIconQueryNetTask mUrl: " + bookmarkUrl);

		// The body becomes {"urls":[bookmarkUrl]}, an array with one element.
		ja.put(bookmarkUrl);
		try {
			jo.put("urls", ja);
		} catch (JSONException e) {
			Logger.error( e);
		}
		String params = jo.toString();
		Logger.debug("dbg LeBookmarkIconQueryNetTask stringData params: " + params);

		httpRequest.setMethod((byte) 2);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		httpRequest.setHeaders(headers);

		// getBytes encodes with the platform default charset.
		byte[] body = params.getBytes();
		if (body != null) {
			httpRequest.setBody(body);
			httpRequest.setContentLength(body.length);
		}
	}

	@Override
	protected boolean parseResponse(byte[] response, NetworkRequest httpRequest) {
		String stringData = new String(response);
		Logger.log("dbg LeBookmarkIconQueryNetTask stringData: " + stringData);

		try {
			JSONObject jo = new JSONObject(stringData);
			int err_no = jo.getInt("err_no");
			// Any nonzero err_no counts as failure; a missing key or malformed JSON also returns
			// false through the catch.
			if (err_no != 0) {
				return false;
			}

			JSONArray ja = jo.getJSONArray("result");
			// take the first non-empty image; relative paths are resolved against the server
			for (int i = 0; i < ja.length(); i++) {
				jo = new JSONObject(ja.get(i).toString());
				iconUrl = jo.getString("img");
				if (iconUrl != null && iconUrl.length() > 0) {
					if(!LeMainPageManager.isRemoteIcon(iconUrl)) {
						// A relative path p becomes SERVER_URL + "liteapp/" + p.
						iconUrl = LeVersion.SERVER_URL + "liteapp/" + iconUrl;
					}
					Logger.log("dbg LeBookmarkIconQueryNetTask mIconUrl: " + iconUrl);
					break;
				}
			}
		} catch (JSONException e) {
			Logger.error(e);
			return false;
		}

		// Returns true even when no entry has an image: iconUrl then holds the last img read, or
		// stays unset if result is empty.
		return true;
	}
}
