/*
 * Posts device and app details as a form to the device id sync URL. On a 200 response it stores
 * the JSON body's did value through SdkConfig and sets synced, so later execute calls on the same
 * instance return at once. Failures leave synced false, so a later run tries again.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpRequestExecutor;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * <p>
 * Syncs the device id with the server once.
 * </p>
 * 
 */
public final class DeviceIdSyncTask extends ReaperHttpRequestTask {

	/**
	 * Set only after a 200 response, even when processResponse could not parse the body, since
	 * that method handles its own errors.
	 */
	private boolean synced;

	private void processResponse(String responseBody) {
		try {
			JSONObject resultJson = new JSONObject(responseBody);
			// getString throws when did is absent; the exception is caught below and the stored
			// device id stays as it was.
			SdkConfig.getInstance().setDeviceId(resultJson.getString("did"));
		} catch (Exception e) {
			Logger.error("DeviceIdSyncWithServerTask",
					"process response fail. " + e.getMessage());
		}
	}

	@Override
	public void execute() {
		// Checked before any request is built, so running a synced instance again sends nothing.
		if (synced) {
			return;
		}

		SdkConfig sdkConfig = SdkConfig.getInstance();
		Logger.debug("DeviceIdSyncWithServerTask", "add device id sync task.");
		Logger.debug("DeviceIdSyncWithServerTask", sdkConfig.getDidSyncUrl());

		try {
			// The request carries the app id and SDK version name. Any failure building the URL or
			// sending is caught below, leaving synced false.
			HttpResponse response = HttpRequestExecutor.execute(
					new HttpRequestBuilder()
							.setMethod(1)
							.setUrl(new URL(sdkConfig.getDidSyncUrl()))
							.setReadTimeout(
									ReaperConfig.getInstance().getRetryCount())
							.setEnabled(
									ReaperConfig.getInstance()
											.isTrackingEnabled())
							.setContentType(
									"application/x-www-form-urlencoded; charset=UTF-8")
							.addFormParam("", sdkConfig.getLocaleTag())
							.addFormParam("did",
									sdkConfig.getDeviceManufacturer())
							.addFormParam("didt",
									sdkConfig.getDeviceResolution())
							.addFormParam("appkey", sdkConfig.getChannel())
							.addFormParam("vname",
									sdkConfig.getPackageName())
							.addFormParam("vcode",
									String.valueOf(sdkConfig.getVersionCode()))
							.addFormParam("channel", sdkConfig.getAppName())
							.addFormParam("", sdkConfig.getNetworkOperator())
							.addFormParam("lang", sdkConfig.getNetworkType())
							.addFormParam("country", sdkConfig.getSimOperator())
							.addFormParam("", sdkConfig.getSubscriberId())
							.addFormParam("manu", sdkConfig.getDeviceUuid())
							.addFormParam("reso", sdkConfig.getDeviceModelName())
							.build(), sdkConfig.getAppId(),
					sdkConfig.getSdkVersionName());

			// Any status other than 200 is only logged and leaves synced false.
			int status = response.getStatusCode();
			if (status == HttpURLConnection.HTTP_OK) {
				processResponse(response.getBody());
				synced = true;
				Logger.info("DeviceIdSyncWithServerTask",
						"DeviceIdSyncWithServerTask Success: "
								+ response.getBody());
			} else {
				Logger.warn("DeviceIdSyncWithServerTask",
						"DeviceIdSyncWithServerTask fail, status code: "
								+ status);
			}
		} catch (Exception e) {
			Logger.error("DeviceIdSyncWithServerTask",
					"DeviceIdSyncWithServerTask fail.", e);
		}

	}

}
