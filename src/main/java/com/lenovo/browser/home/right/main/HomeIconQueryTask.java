/*
 * Sends the URLs of top-level home tiles to an icon service and applies the returned image URLs to
 * those tiles. prepareRequest builds a JSON body, and parseResponse collects url/img pairs into
 * entries, joining relative image paths to the lite-app base. onReceiveSuccess writes the
 * collected pairs through MainPageManager.updateSourceByUrl and schedules refreshDataSync. On
 * failure, recognised added-app tiles get a server item URL built from their own src instead.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.version.LeVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

public class HomeIconQueryTask extends NetworkTask implements NetworkTask.NetworkTaskCallback {
	private class ImageQueryEntry {
		private String url;
		private String imgUrl;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}

	private List<HomeItem> items;
	private List<ImageQueryEntry> entries;
	
	/**
	 * The task registers itself as its callback, so the network results come back to this object's
	 * on* methods.
	 */
	public HomeIconQueryTask(List<HomeItem> items, String url) {
		super(url);
		this.items = items;
		this.setCallback(this);
	}
	
	/**
	 * Leaves the request untouched when there are no items. Otherwise the body is JSON of the form
	 * {"urls": [...]}, holding only tiles whose parent is 0.
	 */
	@Override
	protected void prepareRequest(NetworkRequest request) {
		if ((items == null) || items.isEmpty()){
			return;
		}
		
		JSONObject postData = new JSONObject();
		JSONArray urls = new JSONArray();
		
		for (HomeItem item : items) {
			if (item.getParent() == 0) {
				urls.put(item.getUrl());
			}
		}
		
		try {
			postData.put("urls", urls);
		} catch (JSONException e) {
			Logger.error(e);
		}
		
		String content = postData.toString();
		byte[] byteData = null;
		
		// request method code 2 (POST)
		request.setMethod((byte) 2);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		request.setHeaders(headers);
		
		byteData = content.getBytes();
		if (byteData != null) {
			request.setBody(byteData);
			request.setContentLength(byteData.length);
		}
	}

	/**
	 * Relative image paths are joined to the lite-app URL with index.html removed, so a base of
	 * base/index.html and an img of a.png give base/a.png. A missing err_no counts as success. A
	 * missing url or img key ends parsing with false, and entries added before that point stay in
	 * the list. Empty img values are skipped.
	 */
	@Override
	protected boolean parseResponse(byte[] data, NetworkRequest request) {
		String httpResponse = new String(data);
		Logger.log("LeMainPageImageQueryNetTask stringData: "+httpResponse);
		String liteAppUrl = UrlConfig.getInstance().liteappUrl();

		if (liteAppUrl != null) {
			liteAppUrl = liteAppUrl.replaceAll("index.html", "");
		}
		try {
			JSONObject jsObject = new JSONObject(httpResponse);
            int errorCode = 0;
            if(jsObject.has("err_no")){
            	errorCode = jsObject.getInt("err_no");
            }
			if (errorCode == 0) {
                JSONArray result = jsObject.getJSONArray("result");
                for(int i=0;i<result.length();i++){
                	if(entries == null){
                		entries = new ArrayList<ImageQueryEntry>();
                	}
                	JSONObject jsResult = new JSONObject(result.get(i).toString());
                	ImageQueryEntry entry = new ImageQueryEntry();
                	String tempImgUrl = jsResult.getString("img");
                	if(tempImgUrl == null || tempImgUrl.isEmpty()){
                		continue;
                	}
                	if(!LeMainPageManager.isRemoteIcon(tempImgUrl)){
			           	tempImgUrl = liteAppUrl + tempImgUrl;
                	}
                	entry.setUrl(jsResult.getString("url"));
                	entry.setImgUrl(tempImgUrl);
                	entries.add(entry);
                }
                return true;
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return false;
	}

	@Override
	public void onReceiveHeadSuccess() {
		

	}

	/**
	 * Writes each pair that has both URLs to MainPageManager, then posts refreshDataSync through
	 * LeThreadCore rather than calling it inline. Nothing is refreshed when no entries were
	 * parsed.
	 */
	@Override
	public void onReceiveSuccess(byte[] byteData) {
		Logger.log("LeMainPageImageQueryNetTask onReceiveSuccess");
		LeMainPageManager.sSyncHomeIconPair.setValue(false);
		if(entries != null && entries.size() > 0){
			for(ImageQueryEntry resultEntry:entries){
				if(resultEntry.getUrl() != null && resultEntry.getImgUrl() != null){
					MainPageManager.getInstance().updateSourceByUrl(resultEntry.getUrl(), resultEntry.getImgUrl());
				}
			}
			
			LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
    			@Override
    			public void runSafely() {
    				LeMainPageManager.getInstance().refreshDataSync();
    			}
    		}, 0L);
		}
	}
	
	/**
	 * Falls back for tiles whose src isAddedAppIcon accepts: the text after the last underscore
	 * becomes the item id in a server URL, so a src of x_42 gives SERVER_URL + liteapp/item/42. A
	 * src ending in an underscore is skipped, and one with no underscore uses the whole src. The
	 * refresh runs only if at least one tile changed.
	 */
	@Override
	public void onRequestFail() {
		Logger.log("LeMainPageImageQueryNetTask onRequestFail");
		boolean hasNewLocal = false;
		for ( HomeItem item : items){
			String src = item.getSrc();
			if (LeMainPageManager.isAddedAppIcon(src)) {
				int len = src.lastIndexOf("_");
				if (len + 1 < src.length()) {
					String dbTag = src.substring(len + 1);
					String newTag = LeVersion.SERVER_URL + "liteapp/item/"+dbTag;
                    MainPageManager.getInstance().updateSourceByUrl(item.getUrl(),newTag);
                    hasNewLocal=true;
				}
			}
		}

		if (hasNewLocal) {
			LeMainPageManager.sSyncHomeIconPair.setValue(false);
			LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
				@Override
				public void runSafely() {
					LeMainPageManager.getInstance().refreshDataSync();
				}
			}, 0L);
		}
	}
}
