/*
 * Once the base class gates pass and ReaperConfig reports an app update is due, posts a request to
 * the app parameters URL. Only a 200 response reaches processResponse, which hands the parsed JSON
 * body to ReaperConfig for saving. Other status codes and any thrown exception are only logged.
 */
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
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Fetches the app online configuration from the server and stores it.
 */
public final class AppOnlineConfigTask extends ReaperHttpRequestTask {

	/**
	 * A forced task skips the base class's report-permission check; all the other gates still
	 * apply.
	 */
	public AppOnlineConfigTask(boolean isForced) {
		super(isForced);
	}

	@Override
	protected boolean isReady() {
		// Consulted by the base run method, so a task that is not due does nothing even when
		// forced.
		return ReaperConfig.getInstance().isAppUpdateDue();
	}

	/**
	 * Parse or save failures are logged here and not rethrown, so execute still logs success for a
	 * 200 whose body is not valid JSON.
	 */
	private void processResponse(String responseBody) {
		try {
			JSONObject resultJson = new JSONObject(responseBody);
			ReaperConfig.getInstance().saveAppConfig(resultJson);
		} catch (Exception e) {
			Logger.error("AppOnlineConfigurationUpdateTask",
					"process response fail. " + e.getMessage());
		}
	}

	@Override
	public void execute() {
		SdkConfig sdkConfig = SdkConfig.getInstance();

		Logger.debug("AppOnlineConfigurationUpdateTask",
				"add app online configuration update task.");
		Logger.debug("AppOnlineConfigurationUpdateTask",
				sdkConfig.getAppParamsUrl());
		DebugLogger.info("try get app online configuration.");

		try {
			String body = String
					.format("",
							sdkConfig.getLocaleTag(),
							sdkConfig.getDeviceResolution(),
							sdkConfig.getDeviceManufacturer(),
							sdkConfig.getPackageName(),
							sdkConfig.getVersionCode(), sdkConfig.getAppName(),
							sdkConfig.getNetworkOperator(),
							sdkConfig.getNetworkType(),
							sdkConfig.getSimOperator(),
							sdkConfig.getSubscriberId(),
							sdkConfig.getDeviceUuid(),
							sdkConfig.getDeviceModelName());

			// The channel is sent as the appkey query parameter, so a base URL U and channel C
			// give U?appkey=C. The request carries the app id and SDK version name.
			HttpResponse response = HttpRequestExecutor.execute(
					new HttpRequestBuilder()
							.setMethod(1)
							.setContentType("text/plain; charset=ISO-8859-1")
							.setReadTimeout(
									ReaperConfig.getInstance().getRetryCount())
							.setEnabled(
									ReaperConfig.getInstance().isTrackingEnabled())
							.setUrl(new URL(String.format("%s?appkey=%s",sdkConfig.getAppParamsUrl(),sdkConfig.getChannel())))
							.setBody(body.getBytes("UTF-8")).build(),
					sdkConfig.getAppId(), sdkConfig.getSdkVersionName());

			int status = response.getStatusCode();
			// Only exactly 200 counts as success; any other code, including other 2xx codes, goes
			// to the warning branch.
			if (status == HttpURLConnection.HTTP_OK) {
				processResponse(response.getBody());
				Logger.info("AppOnlineConfigurationUpdateTask",
						"get app online configuration Success: "
								+ response.getBody());
				DebugLogger.info("get app online configuration success.");
			}
			else {
				Logger.warn("AppOnlineConfigurationUpdateTask",
						"get app online configuration fail, status code: "
								+ status);
			}

		} catch (UnknownHostException e) {
			Logger.error("AppOnlineConfigurationUpdateTask",
					"Get app configuration fail. " + e.getMessage(), e);
		} catch (Exception e) {
			Logger.error("AppOnlineConfigurationUpdateTask",
					"Get app configuration fail. " + e.getMessage(), e);
		}

	}

}
