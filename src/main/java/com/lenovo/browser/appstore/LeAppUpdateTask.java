/*
 * Posts the list of installed APKs to the store's update URL and passes the reply to the store
 * manager. requestUpdate starts the request with a "pa=" query taken from regInfo.
 * onPrepareRequest sets method 2, a clientid cookie and a form content type, plus a "data=" body
 * holding a JSON array of package name, version code and signature. parseContent counts the
 * reply's "dataList" entries and hands both count and text to notifyUpdate as LeAppUpdateInfo.
 * When regInfo is unset, the query and cookie carry empty values.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeAppUpdateTask extends LeHttpTask {
	public LeAppUpdateTask(LeStoreManager mgr) {
		super(LeUrlPublicPath.getInstance().getLestoreUpdateUrl(), cachePath, null);
		storeManager = mgr;
	}

	private JSONObject toApkJson(LeApkInfo app) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("packagename", app.id);
		obj.put("versioncode", String.valueOf(app.versionCode));
		obj.put("signture", app.signature);
		return obj;
	}
	
	/**
	 * Returns 0 for null text, unparsable JSON or a missing "dataList".
	 */
	private int countUpdates(String json)
	{
		int result = 0;
		if(json != null){
			try{
				JSONObject all = new JSONObject(json);
				JSONArray entries = all.getJSONArray("dataList");
				if(entries != null)
					result = entries.length();
			}catch(Exception e)
			{
				
			}
		}
		return result;
	}

	private byte[] buildBody() {
		// If building the list fails, the body stays as the bare "data=".
		String list = "data=";
		try {
			String installed = buildInstalledList();
			if (installed != null)
				list = "data=" + installed;
		} catch (JSONException e) {
		}
		// getBytes uses the platform default charset.
		return list.getBytes();
	}

	private String buildInstalledList() throws JSONException {
		List apks = LeStoreManager.getInstallApkList();
		JSONArray arr = new JSONArray();
		LeApkInfo app = null;
		if (apks != null) {
			Iterator iterator = apks.iterator();
			while (iterator.hasNext()) {
				app = (LeApkInfo) iterator.next();
				if (app != null) {
					arr.put(toApkJson(app));
				}
			}
		}
		return arr.toString();
	}

	private String buildPaQuery() {
		String result = "pa=";
		if (regInfo != null) {
			result += regInfo.paCode;
		}
		return result;
	}

	public void requestUpdate() {
		String urlQuery = buildPaQuery();
		request(urlQuery, false, null);
	}
	
	/**
	 * Feeds the given text to onReceiveData with no request object, as if it had come from the
	 * server.
	 */
	public void sendData(String data)
	{
		byte[] body = data.getBytes();
		onReceiveData((NetworkRequest)null, body);
	}

	/**
	 * update must set header and post method
	 */
	@Override
	protected boolean onPrepareRequest(NetworkRequest task) {
		task.setMethod((byte) 2);
		String cookie = "clientid=";
		if (regInfo != null) {
			cookie += regInfo.clientId;
		}
		Map header = new HashMap();
		header.put("Cookie", cookie);
		header.put("Content-Type", "application/x-www-form-urlencoded");
		task.setHeaders(header);
		byte[] body = buildBody();
		if (body != null) {
			task.setBody(body);
			task.setContentLength(body.length);
		}
		return true;
	}

	@Override
	protected boolean parseContent(NetworkRequest task, String downloadPath, boolean updateCache,
			boolean isRenameFile) {
		boolean result = false;
		// downloadPath is parsed as the JSON reply text itself; empty or null text returns false
		// and sends no notification.
		if (!TextUtils.isEmpty(downloadPath)) {
			result = true;
			int count = countUpdates(downloadPath);
			// notify update
			LeAppUpdateInfo updateInfo = new LeAppUpdateInfo(count, downloadPath);
			storeManager.notifyUpdate(updateInfo);
			Logger.log("ams update:"+count);
		}
		return result;
	}

	private LeStoreManager storeManager;

	LeRegisterTask.LeAmsRegInfo regInfo;
	
	private static final String cachePath = LeFileManager.getAppUpdateCachePath();
}
