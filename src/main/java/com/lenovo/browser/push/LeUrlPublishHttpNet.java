/*
 * Fetches the url_issue address list, either from the bundled url_issue.dat asset or from the
 * server, and parses each typed JSON array into LeUrlPublishSqlModel rows for
 * LeUrlPublishSqlOperator. After a successful save, the response version is stored as the old
 * version of url_issue in LeUnifyVersionSqlOperator. That stored value decides whether the asset
 * is applied again. A server reply then makes LeUrlPublicPath re-resolve its units and call back.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.userid.LeUserIdNet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeUrlPublishHttpNet extends NetworkTask implements
		NetworkTaskCallback {

	private SafeRunnable successRunnable;

	private SafeRunnable failRunnable;

	/**
	 * The request address is read once here. loadLocalIssue runs synchronously before the callback
	 * is set, so building this object may already write the bundled entries to the database.
	 */
	public LeUrlPublishHttpNet() {
		super(LeUrlPublicPath.getInstance().getUrlIssueUrl());
		loadLocalIssue();
		setCallback(this);
	}

	private LeUrlPublishSqlModel parseModel(JSONObject object)
			throws JSONException {

		LeUrlPublishSqlModel model = new LeUrlPublishSqlModel();

		// getString throws when id or link is absent, which makes parseModels discard the whole
		// batch.
		model.setId(object.getString("id"));
		model.setLink(object.getString("link"));

		if (object.has("value"))
			model.setValue(object.getString("value"));

		return model;
	}

	/**
	 * Each top-level key is a type whose value is a JSON array held as a string. Any parse failure
	 * returns null, so no partial list is ever saved.
	 */
	private List parseModels(JSONObject object) {
		List models = null;
		try {
			Iterator<String> iterator = object.keys();
			models = new ArrayList();
			while (iterator.hasNext()) {
				String type = iterator.next().toString();
				JSONArray itemArray = new JSONArray(object.getString(type));
				int size = itemArray.length();

				for (int i = 0; i < size; i++) {
					LeUrlPublishSqlModel model = parseModel(itemArray
							.getJSONObject(i));

					if (model != null) {
						model.setType(type);
						// Every entry of type "2" clears the stored note token.
						if (type.equals("2")) {
							Logger.debug("dev sync model update");
							LeUserIdNet.lastNoteTokenPref.setValue("");
						}
						models.add(model);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
			models = null;
		}

		return models;
	}

	private boolean saveModels(JSONObject object) {
		boolean success = false;
		List models = parseModels(object);
		if (models != null) {
			LeUrlPublishSqlOperator.getInstance().saveModels(models);
			success = true;
		}
		return success;
	}

	private boolean handleResult(JSONObject json) {
		boolean success = false;
		try {
			if (json.has("result")) {
				String body = json.getString("result");
				if (!ChannelUtils.isEmpty(body)) {

					JSONObject result = new JSONObject(body);

					// The version is recorded only after the models were saved, so a failed parse
					// leaves the stored old version unchanged.
					if (result != null && saveModels(result)) {

						if (json.has("version")) {
							String now = json.getString("version");
							LeUnifyVersionSqlOperator.getInstance()
									.saveOldVersion("url_issue", now);
						}
						success = true;
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return success;
	}

	/**
	 * The addresses that ship in assets/url_issue.dat (its "result" object), or an empty object
	 * when it cannot be read.
	 */
	private JSONObject getLocalData() {
		try {
			InputStream is = LeBasicContainer.sContext.getAssets().open("url_issue.dat");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int numRead;
			while ((numRead = is.read(b)) != -1) {
				out.write(b, 0, numRead);
			}
			is.close();
			JSONObject json = LeNetUtils.parseResponse(new String(out.toByteArray(), "utf-8"), getClass().getName());
			if (json != null && json.has("result")) {
				return new JSONObject(json.getString("result"));
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return new JSONObject();
	}

	public void loadLocalIssue() {
		try {
			// 加载本地assets目录下的url_issue.dat
			InputStream is = LeBasicContainer.sContext.getAssets().open("url_issue.dat");
			if (is == null) {
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream fileOutPut = new DataOutputStream(out);
			byte[] b = new byte[1024];
			int numRead;
			while ((numRead = is.read(b)) != -1) {
				fileOutPut.write(b, 0, numRead);
			}
			byte[] data = out.toByteArray();
			JSONObject json = LeNetUtils.parseResponse(new String(data, "utf-8"), getClass().getName());

			if (json == null) return;
			if (!json.has("version")) return;

			int now = 0;
			int old = 0;

			try {
				now = Integer.parseInt(json.getString("version"));
				old = Integer.parseInt(LeUnifyVersionSqlOperator
						.getInstance().getOldVersion("url_issue"));
			} catch (Exception e) {
				// 版本号无法解析时保留已取得的值
			}

			// Applies the asset only when it is newer. With asset version "12" and stored "0", 0 <
			// 12, so the entries are saved and "12" is stored; on the next run 12 < 12 is false.
			// If a parse throws, the values already set stay: an unreadable asset version leaves
			// both at 0 and skips the load, while a null stored version leaves old at 0.
			if (old < now) {
				handleResult(json);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void requestFromServer(SafeRunnable successRunnable, SafeRunnable failRunnable) {
		this.successRunnable = successRunnable;
		this.failRunnable = failRunnable;
		// Always sends version 0, unlike requestWithLocalVersion, which sends the stored old
		// version of url_issue.
		request("&version=0", true, null);
	}

	public void requestWithLocalVersion() {
		request("&version="
				+ LeUnifyVersionSqlOperator.getInstance().getOldVersion(
						"url_issue"), true, null);
	}

	@Override
	public void onReceiveHeadSuccess() {

	}

	@Override
	public void onReceiveSuccess(byte[] data) {
		try {

			JSONObject json = LeNetUtils.parseResponse(new String(data), getClass().getName());
			if (json != null) {
				// The result of handleResult is not checked, so successRunnable runs even when
				// nothing was saved. failRunnable runs only when an exception escapes here.
				handleResult(json);
			}
			if (successRunnable != null) {
				successRunnable.runSafely();
			}

			// The callback is installed before reloadUrlUnits starts, so the reload's completion
			// notifies it.
			LeUrlPublicPath.getInstance().setLoadDataSuccessCallBack(new LePathLoadSuccessCallback());
			LeUrlPublicPath.getInstance().reloadUrlUnits();

		} catch (Exception e) {
			if (failRunnable != null) {
				failRunnable.runSafely();
			}
			Logger.error(e);

		}
	}

	@Override
	public void onRequestFail() {
		if (failRunnable != null) {
			failRunnable.runSafely();
		}
	}

}
