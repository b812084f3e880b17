/*
 * Fetches the plugin list from the issue URL and caches the response in "plugin.dat". Each request
 * carries the last known list version. When `err_no` is 0, every entry in "result" is saved as a
 * model. The reply's "version" then becomes the new list version, both in memory and persisted.
 */
package com.lenovo.browser.plugin;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LePluginHttpTask extends LeHttpTask {

	private String version;

	public LePluginHttpTask() {
		super(LeUrlPublicPath.getInstance().getPluginIssueUrl(), LeFileManager.getFilePath("plugin.dat"), "plugin.dat");
	}

	private LePluginModel parseModel(JSONObject jsonObject) throws JSONException {

		LePluginModel model = new LePluginModel();
		model.category = jsonObject.getString("type");
		model.name = jsonObject.getString("name");
		model.url = jsonObject.getString("url");
		model.version = jsonObject.getString("version");
		model.issueVersion = jsonObject.getString("issue_version");
		return model;
	}

	private String getCurrentVersion() {
		// After the first successful parse, the in-memory version is used; before that, the
		// persisted one is.
		return version == null ? LePluginModel.getListVersion() : version;
	}

	public void requestUpdate() {
		request("?version=" + getCurrentVersion(), false, null);
	}

	@Override
	protected boolean parseContent(NetworkRequest task, String data, boolean isCache, boolean isFromNetwork) {

		Logger.debug("kai +++ data " + data);

		try {
			JSONObject jsonObject = new JSONObject(data);
			int result = jsonObject.getInt("err_no");
			if (result == 0) {//接收数据成功
				if (jsonObject.has("result")) {//有配置更新
					String response = jsonObject.getString("result");
					// "result" is read as a string and parsed again, so it may arrive either as a
					// JSON array or as a string holding one.
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonModel = jsonArray.getJSONObject(i);
						// A malformed entry throws out of the loop. Entries saved before it stay
						// saved, but the list version is not updated and the parse reports
						// failure.
						LePluginModel pluginModel = parseModel(jsonModel);
						LePluginModel.saveModel(pluginModel);
					}
				}

				// A reply with `err_no` 0 but no "version" also throws, so it counts as a failed
				// parse.
				version = jsonObject.getString("version");
				LePluginModel.setListVersion(version);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
