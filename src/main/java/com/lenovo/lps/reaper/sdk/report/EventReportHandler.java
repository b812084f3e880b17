/*
 * Turns event reports into newline-separated text records and posts them in one HTTP request.
 * postEvents filters each event by the game report mode and formats it with buildReportBody. It
 * then passes the UTF-8 bytes to sendPayload, which picks a gzip or plain body and a target URL,
 * and throws when the status is not 200. postEvents catches any failure and returns 0. The static
 * buffer is reused across calls.
 */
package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.api.EventReport;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.model.AppInfo;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpRequestExecutor;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.util.ArrayUtils;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

public final class EventReportHandler {

	/**
	 * While false, the main post and report URIs are used; when true, the random ones are used
	 * instead.
	 */
	private boolean backupUrl = false;

	private static final StringBuilder reportBuffer = new StringBuilder(4096);

	private String buildReportBody(EventReport event, AppInfo gameInfo) throws Exception {
		SdkConfig sdkConfig = SdkConfig.getInstance();

		String pCode = sdkConfig.getChannel();
		// Throwing here makes postEvents return 0 instead of sending a record with no channel.
		if(pCode == null){
			throw new Exception("applicationToken is error.");
		}
		String appVersion = event.getTag();
		int ctVersion = event.getType();
		String lcId = event.getExtraTag();

		String locale = sdkConfig.getLocaleTag();

		// Game info replaces the event's tag, type and extra tag with its own key, version and
		// code. For games the locale also gets a game tag suffix and the channel comes from the
		// game; otherwise the channel comes from SdkConfig.
		if (gameInfo != null) {
			pCode = gameInfo.getAppKey();
			appVersion = gameInfo.getAppVersion();
			ctVersion = gameInfo.getVersionCode();

			if (gameInfo.isGame()) {
				locale = locale + "_" + gameInfo.getGameTag();
				lcId = gameInfo.getGameChannel();
			} else {
				lcId = sdkConfig.getChannel();
			}
		}

		int counts = event.getRandom();
		int sessVisits = event.getSessionId();

		// When the flag is off, the network type, SIM operator, language, country, Wi-Fi MAC,
		// model and CPU fields are sent as empty strings.
		boolean collectAll = ReaperConfig.getInstance().isFlagEnabled();

		// The argument order is the field order, so inserting an argument shifts every later
		// field. The field after visits is counts XOR sessVisits XOR a fixed constant.
		String report = String.format(
				Locale.CHINA,
				"",
				"KLog",
				locale,
				sdkConfig.getDeviceResolution(),
				sdkConfig.getDeviceManufacturer(),
				pCode,
				appVersion,
				ctVersion,
				lcId,
				sdkConfig.getNetworkOperator(),
				collectAll ? sdkConfig.getNetworkType() : "",
				collectAll ? sdkConfig.getSimOperator() : "",
				sdkConfig.getSubscriberId(),
				sdkConfig.getDeviceUuid(), sdkConfig.getDeviceModelName(),
				counts, event.getPageViews(),
				event.getTimestamp(), event.getNetworkStatus(),
				ArrayUtils.escape(event.getUserIdClass()),
				ArrayUtils.escape(event.getUserId()),
				ArrayUtils.escape(event.getCategory()),
				ArrayUtils.escape(event.getAction()),
				ArrayUtils.escape(event.getLabel()),
				event.getValue(),
				ArrayUtils.escape(event.getParamName(1)),
				ArrayUtils.escape(event.getParamValue(1)),
				ArrayUtils.escape(event.getParamName(2)),
				ArrayUtils.escape(event.getParamValue(2)),
				ArrayUtils.escape(event.getParamName(3)),
				ArrayUtils.escape(event.getParamValue(3)),
				ArrayUtils.escape(event.getParamName(4)),
				ArrayUtils.escape(event.getParamValue(4)),
				ArrayUtils.escape(event.getParamName(5)),
				ArrayUtils.escape(event.getParamValue(5)), sessVisits,
				event.getVisits(),
				counts ^ sessVisits ^ 0x132df79,
				collectAll ? sdkConfig.getDeviceLanguage() : "",
				collectAll ? sdkConfig.getDeviceCountry() : "",
				collectAll ? sdkConfig.getWifiMac() : "",
				collectAll ? sdkConfig.getDeviceModel() : "",
				event.getOrder(),
				collectAll ? sdkConfig.getDeviceCpu() : "",
				event.getExtraParamsString());

		return report;
	}

	private void sendPayload(byte[] bytes, boolean compress, AppInfo gameInfo)
			throws IOException {

		// Null or empty input sends nothing and returns normally, so postEvents still counts it as
		// success.
		if (null == bytes || 0 == bytes.length) {
			return;
		}

		Logger.debug("EventReportHandler", "reportWithIP: " + backupUrl);

		SdkConfig config = SdkConfig.getInstance();

		HttpRequestBuilder builder = new HttpRequestBuilder()
		.setMethod(1)
		.setReadTimeout(ReaperConfig.getInstance().getRetryCount())
		.setEnabled(ReaperConfig.getInstance().isTrackingEnabled())
				.setContentType("binary/octet-stream");

		URL url = null;

		// Compressed bodies go to the post URI with an APPTOKEN header holding the channel, or to
		// the game compress endpoint. Plain bodies go to the report URI or to the game endpoint,
		// without that header.
		if (compress) {
			byte[] gzipBytes = ArrayUtils.compress(bytes);
			Logger.debug("EventReportHandler", "bytes length after compress: "
					+ gzipBytes.length);
			builder.setBody(gzipBytes);

			if (gameInfo == null || !gameInfo.isGame()) {
				url = new URL((backupUrl ? config.getRandomPostUri() : config
						.getPostUri()).toString());
				builder.setUrl(url);
				builder.addHeader("APPTOKEN", SdkConfig.getInstance()
						.getChannel());
			} else {
				url = new URL(
						"https://stats.example/reaper/server/gameCompress?appKey="
								+ gameInfo.getAppKey());
				builder.setUrl(url);
			}

		} else {
			Logger.debug("EventReportHandler", "no compress: " + bytes.length);
			builder.setBody(bytes);

			if (gameInfo == null || !gameInfo.isGame()) {
				url = new URL((backupUrl ? config.getRandomReportUri() : config
						.getReportUri()).toString());
			} else {
				url = new URL(
						"https://stats.example/reaper/server/game?appKey="
								+ gameInfo.getAppKey());
			}
			builder.setUrl(url);
		}

		// Any status other than 200 becomes an IOException, which postEvents turns into a return
		// of 0.
		if (HttpRequestExecutor.execute(builder.build(),
				config.getAppId(), config.getSdkVersionName()).getStatusCode() != 200) {
			throw new IOException("response is not ok!");
		}
	}

	public int postEvents(EventReport[] events, AppInfo gameInfo) {
		Logger.info("EventReportHandler", "in postEvents");

		if (events == null) {
			return 0;
		}

		try {

			DebugLogger.info(events.length + " event(s) is(are) reporting");

			/*
			 * reportBuffer's operation is not thread safe.
			 */
			reportBuffer.delete(0, reportBuffer.length());
			boolean needCompression = ReaperConfig.getInstance().isRuleAllowed(
					events.length);
			int count = 0;
			for (EventReport event : events) {
				if (gameInfo != null) {
					// Report mode 0 drops page-view events and mode 1 keeps only them. Other
					// modes, and calls without game info, keep every event.
					if (gameInfo.getReportMode() == 0 && event.getCategory().equals("__PAGEVIEW__")) {
						continue;
					} else if (gameInfo.getReportMode() == 1 && !event.getCategory().equals("__PAGEVIEW__")) {
						continue;
					}
				}
				count ++;
				reportBuffer.append(buildReportBody(event, gameInfo));
				reportBuffer.append("\n");
			}
			String report = reportBuffer.toString();

			Logger.debug("EventReportHandler", report);
			Logger.debug("EventReportHandler",
					"events length: " + reportBuffer.length());

			// With game info and more than one kept event, the body is always compressed.
			// Otherwise the rule on the total input count decides; for example, a single kept game
			// event falls back to that rule.
			sendPayload(report.getBytes("UTF-8"), gameInfo != null && count > 1 ? true : needCompression, gameInfo);
			Logger.debug("EventReportHandler", "post finished.");

			DebugLogger.info(events.length + " event(s) report success");

			// Returns the full input length, including events skipped by report mode.
			return events.length;
		} catch (Exception e) {
			Logger.error("EventReportHandler",
					"Exception when post events. " + e.getMessage(), e);
			DebugLogger.error(events.length + " event(s) report fail: " + e.getMessage());
			return 0;
		}
	}
}
