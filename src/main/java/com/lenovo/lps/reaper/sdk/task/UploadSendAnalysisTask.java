/*
 * Uploads stored network analysis records once at least five are waiting. It loads them, formats
 * one line per record with device fields from SdkConfig, and encodes the UTF-8 bytes. It then
 * posts them with a CRC32 checksum header and deletes the loaded records only after a 200
 * response. Any failure is logged and leaves the records stored for the next run.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpRequestExecutor;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.util.ArrayUtils;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.CRC32;

public final class UploadSendAnalysisTask extends ReaperHttpRequestTask {

	/**
	 * Static and reused by every instance; the buffer is cleared and the checksum reset before
	 * each use.
	 */
	private static final StringBuilder buffer = new StringBuilder(4096);
	private static final CRC32 checksum = new CRC32();

	private EventDatabase analysisStore;

	public UploadSendAnalysisTask() {
		super();
	}

	public UploadSendAnalysisTask(boolean reportNow) {
		super(reportNow);
	}

	/**
	 * Five is the threshold: 4 stored records skip the upload, while 5 trigger it.
	 */
	private boolean hasEnoughAnalyses() {
		int analysisCount = this.analysisStore.countAnalyses();
		return (analysisCount >= 5);
	}

	/**
	 * Returns how many records were sent. It returns 0 for a null or empty array and for any
	 * failure, which is logged rather than rethrown.
	 */
	private int sendAnalyses(Analysis[] analyses) {
		if ((analyses == null) || (analyses.length == 0)) {
			return 0;
		}
		try {
			String payload = buildPayload(analyses);
			byte[] payloadBytes = payload.getBytes("UTF-8");
			postPayload(payloadBytes);
			Logger.info("UploadSendAnalysisTask", analyses.length + " analysis(s) send success!");
			return analyses.length;
		} catch (Exception e) {
			Logger.error("UploadSendAnalysisTask", "", e);
		}
		return 0;
	}

	private void postPayload(byte[] bytes) throws Exception {
		// An empty body is treated as a failure, which sendAnalyses catches.
		if (bytes == null || bytes.length == 0) {
			throw new Exception("bytes empty!");
		}
		byte[] postBytes = bytes;

		postBytes = ArrayUtils.encodeBytes(postBytes);

		// The checksum covers the encoded bytes, which are what is actually posted; reset is
		// needed because CRC32 accumulates across updates.
		checksum.reset();
		checksum.update(postBytes);

		try {

			// The request targets SdkConfig's statistics URL, carries the encoded bytes as an
			// octet-stream body and sends the checksum as a decimal string header.
			HttpRequest request = new HttpRequestBuilder()
					.setMethod(1)
					.setReadTimeout(ReaperConfig.getInstance().getRetryCount())
					.setEnabled(ReaperConfig.getInstance().isTrackingEnabled())
					.setUrl(new URL(SdkConfig.getInstance().getStatisUrl()))
					.setContentType("binary/octet-stream")
					.addHeader("",
							String.valueOf(checksum.getValue()))
					.setBody(postBytes).build();
			SdkConfig config = SdkConfig.getInstance();
			HttpResponse response = HttpRequestExecutor.execute(request,
					config.getAppId(), config.getSdkVersionName());

			// Any status other than 200 throws, so sendAnalyses returns 0 and the records stay
			// stored.
			if (response.getStatusCode() != 200) {
				throw new IOException("response is not ok! reponse code = "
						+ response.getStatusCode());
			}
		} catch (UnknownHostException e) {
			throw e;
		}
	}

	private String buildPayload(Analysis[] analyses) {
		// Clears the shared buffer so that no text from an earlier payload is sent again.
		buffer.delete(0, buffer.length());

		SdkConfig config = SdkConfig.getInstance();
		String imei = config.getWifiMac();
		String screen = config.getDeviceResolution();
		String channel = config.getChannel();

		// Each record becomes one newline-terminated line, using the same device fields for every
		// line.
		for (Analysis analysis : analyses) {
			String line = String.format("",
					imei, screen, channel,
					analysis.getStartTime(), analysis.getEndTime(),
					analysis.getCount(),
					analysis.getStatus(),
					analysis.getNetworkType(), analysis.getBytes(),
					analysis.getRssi());
			buffer.append(line).append("\n");
		}
		return buffer.toString();
	}

	@Override
	protected void execute() {
		if (hasEnoughAnalyses()) {
			dispatchAnalyses();
		} else {
			Logger.info("UploadSendAnalysisTask", "analysis number is not enough!");
		}

	}

	private void dispatchAnalyses() {
		try {
			Analysis[] analyses = this.analysisStore.loadAnalyses();
			int count = sendAnalyses(analyses);
			// Deletes exactly the array that was loaded, and only when sendAnalyses reported a
			// nonzero count.
			if (count == 0) {
				Logger.debug("UploadSendAnalysisTask", "no reported analysis.");
			} else {
				this.analysisStore.deleteAnalyses(analyses);
			}

		} catch (Exception e) {
			Logger.error("UploadSendAnalysisTask", "some error occured when dispatch. " + e.getMessage());
		}
	}

	/**
	 * Must be called before the task runs; otherwise hasEnoughAnalyses dereferences a null store.
	 */
	public void setDatabase(EventDatabase database) {
		this.analysisStore = database;
	}

}
