/*
 * Performs the two HTTP calls of bookmark sync and turns their JSON replies into listener
 * callbacks. downloadBookmarks sends the token in the query string with method code 1. On a "0"
 * reply code, it hands the inner result text and its version to onFetchBookMarkDataSuccess.
 * uploadBookmarks sends a JSON body of token, bookmark array and version with method code 2, and
 * reports success or failure from the reply code. Any other code, a JSON error, a decoding error
 * or a request failure ends in onSyncBookMarkFailed. Both calls use the configured sync URL, with
 * a fixed fallback when it is empty.
 */
package com.lenovo.browser.usercenter.sync;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.core.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

/**
 * 书签同步网络交互类
 *
 */
public class BookmarkSyncNet{

	/**
	 * Receives every outcome. The parse helpers call it without a null check, so it must be
	 * non-null once a response arrives.
	 */
	private BookmarkSyncListener listener;
	

	public BookmarkSyncNet(BookmarkSyncListener listener) {
		this.listener = listener;
	}
	/**
	 * 解析下载到的书签数据
	 * @param httpResult
	 */
	private void parseDownloadBookMarkData(String httpResult, final String token,boolean needToast) {
		try {
			final JSONObject json = new JSONObject(httpResult);
			// optString yields "" for a missing code, so a reply without a code is treated as a
			// failure.
			String code = json.optString("code");
			final String result = json.optString("result");
			
			Log.d("CM","CM parseDownloadBookMarkData result code:"+code);
			
			if ("0".equals(code)) {
				// The result is parsed a second time. If it is absent (optString gives "") or is
				// not a JSON object, this throws JSONException and the sync fails.
				JSONObject resultJson = new JSONObject(result);
				// A missing version becomes 0, because optLong defaults to 0.
				long versionCode = resultJson.optLong("version");
				Log.d("CM","CM parseDownloadBookMarkData version code:"+versionCode);
				// The listener receives the inner result text, not the whole reply.
				listener.onFetchBookMarkDataSuccess(token,result, versionCode,needToast);
			} else {
				listener.onSyncBookMarkFailed(needToast);
			}
		} catch (JSONException e) {
			Logger.error(e);
			listener.onSyncBookMarkFailed(needToast);
		}
	}

	private void parseSyncResult(String httpResult, boolean silent) {
		try {
			JSONObject json = new JSONObject(httpResult);
			String code = json.optString("code");
			// A numeric 0 is accepted too, since optString turns the number 0 into "0".
			if ("0".equals(code)) {
				listener.onSyncBookMarkSuccess(silent);
			} else {
				listener.onSyncBookMarkFailed(silent);
			}
		} catch (JSONException e) {
			Logger.error(e);
			listener.onSyncBookMarkFailed(silent);
		}
		
	}
	
	
	/**
	 * If building the JSON throws, the error is logged and the empty body is returned and sent.
	 */
	public String buildUploadBody(String token,JSONArray bookmarks,long version) {
		
		String body = "";
		
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("bookmark", bookmarks);
			json.put("version", version);
			body = json.toString();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return body; 
	}
	
	
	
	/**
	 * 上传书签数据
	 */
	public void uploadBookmarks(String token,final JSONArray bookmarks,final long version, final boolean needToast) {
		
    	String url = UrlConfig.getInstance().bookmarkSyncUrl();
    	if(TextUtils.isEmpty(url)){
    		// Used when the configured URL is null or empty.
    		url = "https://mobile-browser.example/browser/bookmark/getBookmark";
    	}
		    NetworkTask task = new NetworkTask(url) {
	        @Override
	        protected void prepareRequest(NetworkRequest request) {
	            super.prepareRequest(request);
	            Map<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type","application/json");
	            request.setHeaders(headers);
	            // The body is built only when the task prepares its request, from the token, array
	            // and version captured here.
	            final String data = buildUploadBody(token,bookmarks, version);
	            request.setBody(data.getBytes());
	            // The length counts bytes, not characters; for example "é" is one char but two
	            // UTF-8 bytes.
	            request.setContentLength(data.getBytes().length);
	            request.setMethod((byte) 2);
	        }
	    };
	    
	    //http结果回调通知
	    NetworkTask.NetworkTaskCallback callBack = new NetworkTask.NetworkTaskCallback() {

			@Override
			public void onReceiveHeadSuccess() {
				
			}

			@Override
			public void onReceiveSuccess(final byte[] dataBytes) {
				try {
					// Replies are decoded as UTF-8. An exception here or escaping the parse is
					// reported as a failure.
					final String httpResult = new String(dataBytes,"utf-8");
					parseSyncResult(httpResult,needToast);
				} catch (Exception e) {
					Logger.error(e);
					if (listener != null) {
						listener.onSyncBookMarkFailed(needToast);
					}
				}
			}
			
			@Override
			public void onRequestFail() {
				if (listener != null) {
				    listener.onSyncBookMarkFailed(needToast);
				}
			}
	    };
	    
	    //http请求设置回调
	    task.setCallback(callBack); 
	    //启动http请求
	    task.request(null, false,null);
	}
	
	/**
	 * 下载书签数据
	 */
	public void downloadBookmarks(final String token,final boolean needToast) {
		    
		String url = UrlConfig.getInstance().bookmarkSyncUrl();
		if(TextUtils.isEmpty(url)){
			url = "https://mobile-browser.example/browser/bookmark/getBookmark";
		}

		    // The token travels only in the query string; this request sends no body.
		    url = url + "?token=" + token;
		    
		    NetworkTask task = new NetworkTask(url) {
	        @Override
	        protected void prepareRequest(NetworkRequest request) {
	            super.prepareRequest(request);
	            Map<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type","application/json");
	            request.setHeaders(headers);
	            request.setMethod((byte) 1);
	        }
	    };
	    
	    NetworkTask.NetworkTaskCallback callBack = new NetworkTask.NetworkTaskCallback() {

			@Override
			public void onReceiveHeadSuccess() {
				
			}

			@Override
			public void onRequestFail() {
				if (listener != null) {
				    listener.onSyncBookMarkFailed(needToast);
				}
			}

			@Override
			public void onReceiveSuccess(byte[] dataBytes) {
				try {
					final String httpResult = new String(dataBytes,"utf-8");
					  // Only the length of the reply is logged, not its content.
					  Log.d("CM","CM download bookmark "+httpResult.length());
					  parseDownloadBookMarkData(httpResult, token,needToast);
				} catch (Exception e) {
					Logger.error(e);
					if (listener != null) {
						listener.onSyncBookMarkFailed(needToast);
					}
				}
			}
	    };
	    
	    task.setCallback(callBack);
	    
	    task.request(null, false, null);
	   
	}
	
}
