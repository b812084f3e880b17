/*
 * Builds and caches the endpoint addresses the SDK talks to. Each getter re-resolves its server
 * base on every call and rebuilds its cached URL only when the cache is null or no longer contains
 * that base. It then applies adjustScheme, so the scheme follows ReaperConfig.isTrackingEnabled.
 * The bases come from ReaperConfig; manifest metadata replaces them when polling is enabled and
 * the value is non-empty, and for the reaper base a server from setCustomServer wins over both.
 * The random variants pick a server from ReaperConfig's IP list with SecureRandom, and fall back
 * to the fixed URI when none has been picked. init reads the metadata, so overrides apply only
 * after it runs.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.net.URI;
import java.security.SecureRandom;

final class ServerUrls {
	private Context context;
	private String configServer;
	private String reaperServer;
	private String randomServer;

	private String customReaperServer;
	private String customConfigServer;

	private String configUrl;
	private String didSyncUrl;
	private String appParamsUrl;
	private String statisUrl;

	private URI postUri;
	private URI randomPostUri;
	private URI reportUri;
	private URI randomReportUri;

	/**
	 * Only ever set to true; nothing here clears the custom server once set.
	 */
	private boolean customServerSet = false;
	private String customServer = null;

	// Switches the URL scheme between http and https according to the SDK config flag.
	private String adjustScheme(String url) {
		String oldPart = null, newPart = null;
		if (ReaperConfig.getInstance().isTrackingEnabled()) {
			// The https test keeps an https URL from becoming "httpss".
			if (!url.startsWith("https") && url.startsWith("http")) {
				oldPart = "http";
				newPart = "https";
				url = url.replaceFirst(oldPart, newPart);
			}
		} else {
			if (url.startsWith("https")) {
				oldPart = "https";
				newPart = "http";
				url = url.replaceFirst(oldPart, newPart);
			}
		}
		DebugLogger.log("newUrl =" + url);
		return url;
	}

	private String buildConfigUrl() {
		resolveConfigServer();
		// If adjustScheme has changed the scheme, the cached string no longer contains the base,
		// so it is rebuilt on each call.
		if (configUrl == null || !configUrl.contains(configServer)) {
			configUrl = new StringBuilder(configServer).append("/reaper/server/config2").toString();
		}
		// Reapplied on every call, so a change to the tracking flag shows up on the next call.
		configUrl = adjustScheme(configUrl);
		return configUrl;
	}

	private String buildDidSyncUrl() {
		resolveConfigServer();
		if (didSyncUrl == null || !didSyncUrl.contains(configServer)) {
			didSyncUrl = new StringBuilder(configServer).append("/reaper/server/didsync").toString();
		}
		didSyncUrl = adjustScheme(didSyncUrl);
		return didSyncUrl;
	}

	private String buildAppParamsUrl() {
		resolveConfigServer();
		if (appParamsUrl == null || !appParamsUrl.contains(configServer)) {
			appParamsUrl = new StringBuilder(configServer).append("/reaper/server/appparams").toString();
		}
		appParamsUrl = adjustScheme(appParamsUrl);
		return appParamsUrl;
	}

	private String buildStatisUrl() {
		resolveConfigServer();
		if (statisUrl == null || !statisUrl.contains(configServer)) {
			statisUrl = new StringBuilder(configServer).append("/reaper/server/statis").toString();
		}
		statisUrl = adjustScheme(statisUrl);
		return statisUrl;
	}

	private void pickRandomServer() {
		// A null or empty list makes length or nextInt throw; the exception is swallowed and
		// randomServer keeps its earlier value, which may be null.
		String[] sResServerIps = ReaperConfig.getInstance().getServerIps();
		try {
			SecureRandom rn = new SecureRandom();
			int mIndex = rn.nextInt(sResServerIps.length);
			randomServer = sResServerIps[mIndex];
		} catch (Exception e) {
		}
	}

	private void resolveReaperServer() {
		// Precedence runs from ReaperConfig, to metadata when polling is on, to the
		// setCustomServer value last.
		reaperServer = ReaperConfig.getInstance().getServerUrl();
		boolean isReaperCon = ReaperConfig.getInstance().isPollingEnabled()
				&& !TextUtils.isEmpty(customReaperServer);
		if (isReaperCon) {
			reaperServer = customReaperServer;
		}
		boolean isCustomServer = customServerSet && !TextUtils.isEmpty(customServer);
		if (isCustomServer) {
			reaperServer = customServer;
		}
	}

	private void resolveConfigServer() {
		// The config base has no setCustomServer override.
		configServer = ReaperConfig.getInstance().getServerPath();
		boolean isConfigCon = ReaperConfig.getInstance().isPollingEnabled()
				&& !TextUtils.isEmpty(customConfigServer);
		if (isConfigCon) {
			configServer = customConfigServer;
		}
	}

	public URI getPostUri() {
		resolveReaperServer();
		String urlString = null;
		// Rebuilt when the resolved server changes, so a new server takes effect on the next call.
		if (postUri == null || postUri.toString().contains(reaperServer) == false) {
			urlString = new StringBuilder(reaperServer).append("/reaper/server/post3").toString();
		}
		if (urlString != null) {
			// URI.create throws IllegalArgumentException for a malformed string; nothing here
			// catches it.
			postUri = URI.create(adjustScheme(urlString));
		}
		return this.postUri;
	}

	public void init(Context context) {
		try {
			this.context = context;
			// GET_META_DATA is needed for metaData to be filled; a lookup failure is caught and
			// only logged.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				customReaperServer = info.metaData.getString("lenovo:customReaperServer");
				customConfigServer = info.metaData.getString("lenovo:customConfigServer");
			}
			if (customReaperServer != null && customReaperServer.length() > 0) {
				// These seed values are replaced by resolveReaperServer and resolveConfigServer at
				// the start of each getter.
				reaperServer = customReaperServer;
				DebugLogger.log("config: customReaperServer=" + reaperServer);
			} else {
				reaperServer = "https://stats-server.example";
			}
			if (customConfigServer != null && customConfigServer.length() > 0) {
				configServer = customConfigServer;
			} else {
				configServer = "https://stats-server.example";
			}
		} catch (Exception e) {
			Logger.error("SDKConfig", e.getMessage(), e);
		}
	}

	public void setCustomServer(String url) {
		// Null or empty input is ignored, so this method cannot clear an override.
		if (!TextUtils.isEmpty(url)) {
			customServerSet = true;
			customServer = url;
		}
	}

	public URI getRandomPostUri() {
		pickRandomServer();
		// Falls back to the fixed post URI when no random server has ever been picked.
		if (TextUtils.isEmpty(randomServer)) {
			return getPostUri();
		}
		String urlString = null;
		// Uses the same cache rule as getPostUri, but keyed on the random server.
		if (randomPostUri == null || randomPostUri.toString().contains(randomServer) == false) {
			urlString = new StringBuilder(randomServer).append("/reaper/server/post3").toString();
		}
		if (urlString != null) {
			randomPostUri = URI.create(adjustScheme(urlString));
		}
		return this.randomPostUri;
	}

	public URI getReportUri() {
		resolveReaperServer();
		String urlString = null;
		if (reportUri == null || reportUri.toString().contains(reaperServer) == false) {
			urlString = new StringBuilder(reaperServer).append("/reaper/server/report3").toString();
		}
		if (urlString != null) {
			reportUri = URI.create(adjustScheme(urlString));
		}
		return this.reportUri;
	}

	public URI getRandomReportUri() {
		pickRandomServer();
		if (TextUtils.isEmpty(randomServer)) {
			// Falls back to the fixed report URI under the same rule as getRandomPostUri.
			return getReportUri();
		}
		String urlString = null;
		if (randomReportUri == null || randomReportUri.toString().contains(randomServer) == false) {
			urlString = new StringBuilder(randomServer).append("/reaper/server/report3").toString();
		}
		if (urlString != null) {
			randomReportUri = URI.create(adjustScheme(urlString));
		}
		return this.randomReportUri;
	}

	public String getConfigUrl() {
		return buildConfigUrl();
	}

	public String getDidSyncUrl() {
		return buildDidSyncUrl();
	}

	public String getAppParamsUrl() {
		return buildAppParamsUrl();
	}

	public String getStatisUrl() {
		return buildStatisUrl();
	}
}
