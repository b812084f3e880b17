/*
 * Produces a network diagnostic event for one host: either a domain check, or an HTTP probe,
 * chosen by detectType. The domain check pings the host and looks it up, and uses a filtered
 * getprop DNS output as the event's label. setDetectType and setTarget must be called before the
 * task runs. getEvent returns null while the device is offline. Probing runs only when
 * AnalyticsTracker permits reporting data; otherwise every result slot holds
 * TRAFFIC_NOT_PERMITTED. The same host is passed as both first and second target, so each probe
 * runs twice.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.ArrayUtils;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.Priority;

public final class NetworkDetectTask extends EventSaveTask {

	private String host;
	@SuppressWarnings("unused")
	private String tag;
	private DetectType detectType;

	/**
	 * Recorded in place of a probe result when reporting data is not permitted.
	 */
	static final String TRAFFIC_NOT_PERMITTED = "TRAFFIC_NOT_PERMITTED";

	public NetworkDetectTask() {
		this(false);
	}

	public NetworkDetectTask(boolean report_now) {
		super(report_now);
	}

	private Event createDomainEvent(String host, String secondHost) {
		SdkConfig config = SdkConfig.getInstance();
		Priority priority = ReaperConfig.getInstance().findHandler(
				"__DETECT__", DetectType.Domain.toString());
		Event e = new Event(config.getContext().getPackageName(),
				config.getChannel(), "__DETECT__", DetectType.Domain
						.toString(), ArrayUtils.runCommandAndFilter("getprop", "dns"), 1.0,
				config.getSessionId(), config.getSessionToken(), priority,
				buildDomainParams(host, secondHost));
		return e;
	}

	/**
	 * A null or empty host yields an empty map. Otherwise slots 1 and 2 hold ping results and
	 * slots 3 and 4 hold lookup results, each keyed with its host.
	 */
	private ParamMap buildDomainParams(String host, String secondHost) {
		ParamMap map = new ParamMap();
		if (host != null && host.length() > 0) {
			String pingResult = TRAFFIC_NOT_PERMITTED;
			String secondPingResult = TRAFFIC_NOT_PERMITTED;
			String lookupResult = TRAFFIC_NOT_PERMITTED;
			String secondLookupResult = TRAFFIC_NOT_PERMITTED;
			if (AnalyticsTracker.getInstance().isPermitReportData()) {
				pingResult = ping(host);
				secondPingResult = ping(secondHost);
				lookupResult = ArrayUtils.lookupHost(host);
				secondLookupResult = ArrayUtils.lookupHost(secondHost);
			}
			map.put(1, host, pingResult);
			map.put(2, secondHost, secondPingResult);
			map.put(3, host, lookupResult);
			map.put(4, secondHost, secondLookupResult);
		}
		return map;
	}

	/**
	 * Runs no command and returns an empty result when the host fails isHostName, so only
	 * validated names reach the shell; "-c 3" sends three echo requests.
	 */
	private static String ping(String host) {
		if (!isHostName(host)) {
			return "";
		}
		String cmd = String.format("ping -c 3 %s", host);
		return ArrayUtils.runCommand(cmd);
	}

	/**
	 * Accepts only letters, digits, '.', '-' and ':', and rejects a leading '-' so the host cannot
	 * be read as a ping option. For example, "a.b-c" passes, while "-f" and "a b" fail.
	 * Character.isLetterOrDigit also accepts non-ASCII letters, and ':' lets IPv6 literals
	 * through.
	 */
	private static boolean isHostName(String host) {
		if (host == null || host.length() == 0 || host.charAt(0) == '-') {
			return false;
		}
		for (int i = 0; i < host.length(); i++) {
			char c = host.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != ':') {
				return false;
			}
		}
		return true;
	}

	private Event createHttpEvent(String host, String secondHost) {
		SdkConfig config = SdkConfig.getInstance();
		Priority priority = ReaperConfig.getInstance().findHandler(
				"__DETECT__", DetectType.Http.toString());
		Event e = null;
		e = new Event(config.getContext().getPackageName(), config.getChannel(),
				"__DETECT__", DetectType.Http.toString(), "", 1.0,
				config.getSessionId(), config.getSessionToken(), priority,
				buildHttpParams(host, secondHost));
		return e;
	}

	/**
	 * HTTP variant with two slots, each holding probeHttp's result converted to a string; a null
	 * or empty host gives an empty map.
	 */
	private ParamMap buildHttpParams(String host, String secondHost) {
		ParamMap map = new ParamMap();
		if (host != null && host.length() > 0) {
			String probeResult = TRAFFIC_NOT_PERMITTED;
			String secondProbeResult = TRAFFIC_NOT_PERMITTED;
			if (AnalyticsTracker.getInstance().isPermitReportData()) {
				// CHECKSTYLE:OFF
				probeResult = String.valueOf(ArrayUtils.probeHttp(host));
				secondProbeResult = String.valueOf(ArrayUtils.probeHttp(secondHost));
				// CHECKSTYLE:ON
			}
			map.put(1, host, probeResult);
			map.put(2, secondHost, secondProbeResult);
		}
		return map;
	}

	@Override
	protected Event getEvent() {
		if (!NetworkState.isConnected()) {
			return null;
		}
		// Any type other than Domain, including Http, produces the HTTP event; a null detectType
		// throws NullPointerException here.
		if (detectType.equals(DetectType.Domain)) {
			return createDomainEvent(host, host);
		}
		return createHttpEvent(host, host);
	}

	public void setDetectType(DetectType type) {
		this.detectType = type;
	}

	public void setTarget(String host, String tag) {
		this.host = host;
		this.tag = tag;
	}

}
