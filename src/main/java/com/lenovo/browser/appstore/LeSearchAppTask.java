/*
 * Sends an app-search query to the URL from LeUrlPublicPath and turns the JSON reply into
 * LeSearchAppInfo objects. The flow is: search builds the query string, NetworkTask sends it, and
 * parseResponse then rebuilds the shared results list and tells the listener. The task registers
 * itself as its own callback, but those callback methods are empty, so results reach the caller
 * only through the listener and getResults. getClientId may start a store registration as a side
 * effect of building a query.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeSearchAppTask extends NetworkTask implements NetworkTaskCallback{
	private LeOnparseHttpNetListener listener;
	/**
	 * Sent as the "c" parameter of every query and never changed here.
	 */
	private int category=1;
	private String keyword;
	@Override
	protected void prepareRequest(NetworkRequest task) {
		 task.setMethod((byte) 1);
	}
	/**
	 * One list is reused for every response: it is cleared at the start of each parse, so a caller
	 * holding it sees it change.
	 */
	private List results=new ArrayList();

	public List getResults() {
		return results;
	}
	public LeSearchAppTask(LeOnparseHttpNetListener listener){
		super(LeUrlPublicPath.getInstance().getAppSearchUrl());
		this.setCallback(this);
		this.listener=listener;
	}
	public void search(String keyword){
		this.keyword=keyword;
		try{
			// Example: keyword "a b" with client id "xy" gives "?&k=a+b&c=1&clientid=xy", because
			// URLEncoder turns spaces into '+'.
			super.request("?&k="+URLEncoder.encode(keyword, "utf-8")+"&c="+category+"&clientid="+getClientId(), false, null);
		}catch(UnsupportedEncodingException e){
			Logger.error(e);
		}
	}
	@Override
	protected boolean parseResponse(byte[] resultBody, NetworkRequest task) {
		results.clear();
		LeSearchAppInfo search=new LeSearchAppInfo();
		// An empty body skips parsing, so results stay empty and the listener is not called.
		if(search!=null && !TextUtils.isEmpty(new String(resultBody))){
			try{
				JSONObject o=new JSONObject(new String(resultBody));
		        // Each entry must carry every key read below; one missing key throws
		        // JSONException, which ends the loop. Entries already added are kept, and the
		        // listener is skipped.
		        JSONArray array=o.getJSONArray("result");
		        for(int i=0;i<array.length();i++){
		        	search=new LeSearchAppInfo();
		        	JSONObject j=(JSONObject) array.get(i);
		        	search.setKey(j.getString("k"));
		        	search.setDescription(j.getString("d"));
		        	search.setSize(j.getLong("s"));
		        	search.setHotness(j.getInt("hqt"));
		        	search.setPackageName(j.getString("pn"));
		        	search.setIconUrl(j.getString("icon"));
		        	search.setType(j.getInt("t"));
		        	search.setScheme(j.getString("sch"));
		        	search.setVersionCode(j.getString("vc"));
		        	search.setDetailUrl(j.getString("detailUrl"));
		        	search.setDownloadUrl(j.getString("downloadUrl"));
		        	results.add(search);
		        }
		        // The listener gets the keyword from the last search call, and only when at least
		        // one app was parsed.
		        if(results.size()!=0)
		        	listener.onParseSuccess(keyword);
				}catch(JSONException e){
					Logger.error(e);
			}
		}
		// Returns true whatever the body held, including when parsing failed.
		return true;
	}
	 public interface LeOnparseHttpNetListener{
	    	public void onParseSuccess(String keyword);
	    	
	    }
	 public String getClientId(){
			String clientId=null;
	    	if(LeRegisterTask.clientIdPref!=null)
	    		clientId=LeRegisterTask.clientIdPref.getString();
	    	// With no stored preference or no stored id, "01" is used, which also matches the
	    	// check below.
	    	if(null==clientId) clientId="01";
	    	// an id ending in "01" triggers a new registration with the store
	    	if(clientId.endsWith("01")){
	    		LeStoreManager.getInstance().register();
	    	}
	    	return clientId;
	    }

	@Override
	public void onRequestFail() {
		
	}
	@Override
	public void onReceiveSuccess(byte[] resultBody) {
		
	}
	@Override
	public void onReceiveHeadSuccess() {
		
	}
}
