/*
 * Fetches a user's bookmark data from a remote endpoint and reports the outcome through
 * SyncCallback. requestBookmarks builds a NetworkTask whose prepareRequest adds a form-encoded
 * body carrying the user id. The task callback decodes the reply as UTF-8 and passes it to
 * parseSyncResponse. That method calls the success callback only when "code" is "10000" and the
 * "data" object holds a "data" key. Each stage records a "computer_bookmark" statistics event.
 */
package com.lenovo.browser.favorite;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.statistics.LeStatisticsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;

public class BookmarkSyncRequester {
	
	private SyncCallback listener;
	
	public BookmarkSyncRequester(SyncCallback listener) {
		this.listener = listener;
	}
	/**
	 * parse the data
	 */
	private void parseSyncResponse(String dataString,final String userId) {
		// Stays 0 when the inner data object has no "synVersion" key.
		long synVersion = 0;
		try {
			JSONObject reposeJson = new JSONObject(dataString);
			String code = reposeJson.optString("code");
			if("10000".equals(code)){
				JSONObject dataJson = reposeJson.optJSONObject("data");
				if(dataJson != null && dataJson.has("data")){
					if(dataJson.has("synVersion")){
						synVersion = dataJson.optLong("synVersion");
					}
					// The whole response string is passed on, not just the inner object, and the
					// return skips the "nodata" event below.
					listener.onFetchBookMarkDataSuccess(userId, dataString, synVersion);
					return;
				}else{
					listener.onSyncBookMarkFailed();
				}
			}else{
				listener.onSyncBookMarkFailed();
			}
			
			// Reached only after a failure callback, for either a wrong code or a missing inner
			// "data".
			LeStatisticsManager.trackEvent("nodata", "computer_bookmark", null, 0);
		} catch (Exception e) {
			Logger.error(e);
			listener.onSyncBookMarkFailed();
			LeStatisticsManager.trackEvent("nodata", "computer_bookmark", null, 0);
		}
	}

	public void requestBookmarks(final String userId) {
		NetworkTask task = new NetworkTask("https://mobile-browser.example/browser/bookmark/queryBookmark?") {

			@Override
			protected void prepareRequest(final NetworkRequest httpRequest) {
				super.prepareRequest(httpRequest);
				httpRequest.setMethod((byte) 2);
				Map<String, String> tmpMaps = new HashMap<String, String>();
				tmpMaps.put("Content-Type","application/x-www-form-urlencoded");
				httpRequest.setHeaders(tmpMaps);
				String formBody = "userId="+userId;
				byte[] originData = formBody.getBytes();
				httpRequest.setBody(originData);
				// Length is the byte count of the same default-charset encoding used for the body
				// above.
				httpRequest.setContentLength(formBody.getBytes().length);
			}
		};
		
		task.setCallback(new NetworkTask.NetworkTaskCallback() {

			@Override
			public void onReceiveHeadSuccess() {
			}

			@Override
			public void onReceiveSuccess(byte[] content) {
				try {
					// Counted before parsing, so a reply carrying an error code still counts as
					// "success" here.
					LeStatisticsManager.trackEvent("success", "computer_bookmark", null, 0);
					String dataString = new String(content, "utf-8");
					parseSyncResponse(dataString,userId);
				} catch (Exception e) {
					Logger.error(e);
					if(listener != null){
						listener.onSyncBookMarkFailed();
					}

				}
			}

			@Override
			public void onRequestFail() {
				if(listener != null){
					listener.onSyncBookMarkFailed();
				}
				LeStatisticsManager.trackEvent("failed", "computer_bookmark", null, 0);
			}

		});
		
		task.request(null, false, null);
		LeStatisticsManager.trackEvent("request", "computer_bookmark", null, 0);
		
	}
	
	public interface SyncCallback{
		public void onFetchBookMarkDataSuccess(String userId,String data, long synVersion);
		public void onSyncBookMarkFailed();
	}
	
	

}
