package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpRequestExecutor;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches the server configuration of the SDK (the sending rules that ReaperConfig's handlers
 * take, as a JSON array of {key: value} items) for this app and device, when it is due.
 */
public final class DeviceReportTask extends ReaperHttpRequestTask {

	private static final String TAG = "DeviceReportTask";

	@Override
	protected boolean isReady() {
		return ReaperConfig.getInstance().isUpdateDue();
	}

	@Override
	public void execute() {
		SdkConfig sdkConfig = SdkConfig.getInstance();
		DebugLogger.info("try get server configuration.");
		try {
			URL url = new URL(String.format("%s?appkey=%s&model=%s&sdk=%s", sdkConfig.getConfigUrl(),
					sdkConfig.getChannel(), sdkConfig.getDeviceModelName(), sdkConfig.getLocaleTag()));
			HttpResponse response = HttpRequestExecutor.execute(
					new HttpRequestBuilder()
							.setMethod(0)
							.setContentType("text/plain; charset=UTF-8")
							.setReadTimeout(ReaperConfig.getInstance().getRetryCount())
							.setEnabled(ReaperConfig.getInstance().isTrackingEnabled())
							.setUrl(url).build(),
					sdkConfig.getAppId(), sdkConfig.getSdkVersionName());
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
				ReaperConfig.getInstance().saveServerConfig(new JSONArray(response.getBody()));
				DebugLogger.info("get server configuration success.");
			} else {
				Logger.warn(TAG, "get server configuration fail, status code: " + response.getStatusCode());
			}
		} catch (Exception e) {
			Logger.error(TAG, "get server configuration fail. " + e.getMessage(), e);
		}
	}
}
