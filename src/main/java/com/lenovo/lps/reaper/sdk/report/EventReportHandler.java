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

	private boolean backupUrl = false;

	private static final StringBuilder reportBuffer = new StringBuilder(4096);

	private String buildReportBody(EventReport event2, AppInfo gameInfo) throws Exception {
		SdkConfig sdkConfig = SdkConfig.getInstance();

		String pCode = sdkConfig.getChannel();
		if(pCode == null){
			throw new Exception("applicationToken is error.");
		}
		String appVersion = event2.getTag();
		int ctVersion = event2.getType();
		String lcId = event2.getExtraTag();

		String locale = sdkConfig.getLocaleTag();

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

		int counts = event2.getRandom();
		int sessVisits = event2.getSessionId();

		boolean collectAll = ReaperConfig.getInstance().isFlagEnabled();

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
				counts, event2.getPageViews(),
				event2.getTimestamp(), event2.getNetworkStatus(),
				ArrayUtils.escape(event2.getUserIdClass()),
				ArrayUtils.escape(event2.getUserId()),
				ArrayUtils.escape(event2.getCategory()),
				ArrayUtils.escape(event2.getAction()),
				ArrayUtils.escape(event2.getLabel()),
				event2.getValue(),
				ArrayUtils.escape(event2.getParamName(1)),
				ArrayUtils.escape(event2.getParamValue(1)),
				ArrayUtils.escape(event2.getParamName(2)),
				ArrayUtils.escape(event2.getParamValue(2)),
				ArrayUtils.escape(event2.getParamName(3)),
				ArrayUtils.escape(event2.getParamValue(3)),
				ArrayUtils.escape(event2.getParamName(4)),
				ArrayUtils.escape(event2.getParamValue(4)),
				ArrayUtils.escape(event2.getParamName(5)),
				ArrayUtils.escape(event2.getParamValue(5)), sessVisits,
				event2.getVisits(),
				counts ^ sessVisits ^ 0x132df79,
				collectAll ? sdkConfig.getDeviceLanguage() : "",
				collectAll ? sdkConfig.getDeviceCountry() : "",
				collectAll ? sdkConfig.getWifiMac() : "",
				collectAll ? sdkConfig.getDeviceModel() : "",
				event2.getOrder(),
				collectAll ? sdkConfig.getDeviceCpu() : "",
				event2.getExtraParamsString());

		return report;
	}

	private void sendPayload(byte[] bytes, boolean compress, AppInfo gameInfo)
			throws IOException {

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

		if (HttpRequestExecutor.execute(builder.build(),
				config.getAppId(), config.getSdkVersionName()).getStatusCode() != 200) {
			throw new IOException("response is not ok!");
		}
	}

	public int postEvents(EventReport[] event2s, AppInfo gameInfo) {
		Logger.info("EventReportHandler", "in postEvents");

		if (event2s == null) {
			return 0;
		}

		try {

			DebugLogger.info(event2s.length + " event(s) is(are) reporting");

			/*
			 * reportBuffer's operation is not thread safe.
			 */
			reportBuffer.delete(0, reportBuffer.length());
			boolean needCompression = ReaperConfig.getInstance().isRuleAllowed(
					event2s.length);
			int count = 0;
			for (EventReport event2 : event2s) {
				if (gameInfo != null) {
					if (gameInfo.getReportMode() == 0 && event2.getCategory().equals("__PAGEVIEW__")) {
						continue;
					} else if (gameInfo.getReportMode() == 1 && !event2.getCategory().equals("__PAGEVIEW__")) {
						continue;
					}
				}
				count ++;
				reportBuffer.append(buildReportBody(event2, gameInfo));
				reportBuffer.append("\n");
			}
			String report = reportBuffer.toString();

			Logger.debug("EventReportHandler", report);
			Logger.debug("EventReportHandler",
					"events length: " + reportBuffer.length());

			sendPayload(report.getBytes("UTF-8"), gameInfo != null && count > 1 ? true : needCompression, gameInfo);
			Logger.debug("EventReportHandler", "post finished.");

			DebugLogger.info(event2s.length + " event(s) report success");

			return event2s.length;
		} catch (Exception e) {
			Logger.error("EventReportHandler",
					"Exception when post events. " + e.getMessage(), e);
			DebugLogger.error(event2s.length + " event(s) report fail: " + e.getMessage());
			return 0;
		}
	}
}
