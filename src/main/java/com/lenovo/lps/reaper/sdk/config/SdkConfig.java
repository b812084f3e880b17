/*
 * Singleton facade that holds the SDK's per-app helpers (AppConfig, DeviceConfig, ServerUrls,
 * StatsCollector, SessionTracker, NetworkMonitor) and the Context, and answers nearly every call
 * by delegating it to one of them. init must run first: until then every helper field is null and
 * the delegating methods throw NullPointerException. The public method names often differ from the
 * delegate names, and callers get exactly what the delegate returns. buildDeviceInfo is the one
 * method that also works before init, by building temporary helpers from a supplied context.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.DeviceInfo;

import java.net.URI;

public final class SdkConfig {
	/**
	 * Created eagerly at class load; the fields stay empty until init.
	 */
	private static SdkConfig instance = new SdkConfig();

	private AppConfig appInfo;
	private DeviceConfig deviceInfo;
	private ServerUrls serverUrls;
	private StatsCollector statsCollector;
	private SessionTracker sessionTracker;
	private NetworkMonitor networkMonitor;
	private Context context;

	private SdkConfig() {
	}

	public static SdkConfig getInstance() {
		return instance;
	}

	public String getDeviceModel() {
		return deviceInfo.getSubscriberId2();
	}

	public String getDeviceMac() {
		return deviceInfo.getBluetoothMac();
	}

	public String getDeviceBrand() {
		return deviceInfo.getSecondSubscriberId();
	}

	public String getDeviceSerial() {
		return deviceInfo.getImei();
	}

	public String getDeviceOsVersion() {
		return deviceInfo.getWifiMac();
	}

	public boolean isDebuggable() {
		return deviceInfo.hasAllPermissions();
	}

	public boolean isEmulator() {
		return deviceInfo.hasStoragePermission();
	}

	public String getDeviceUuid() {
		return deviceInfo.getManufacturer();
	}

	public String getLocale() {
		return deviceInfo.getWifiMacAddress();
	}

	/**
	 * Like the other delegates, this needs init first because appInfo is null until then.
	 */
	public boolean isInitialized() {
		return appInfo.isPermitTraffic();
	}

	public boolean isTestMode() {
		return appInfo.isCustomDispatch();
	}

	public String getAppId() {
		return appInfo.getCertSn1();
	}

	public String getSdkVersionName() {
		return appInfo.getCertSn2();
	}

	public URI getPostUri() {
		return serverUrls.getPostUri();
	}

	public URI getRandomPostUri() {
		return serverUrls.getRandomPostUri();
	}

	public URI getReportUri() {
		return serverUrls.getReportUri();
	}

	public URI getRandomReportUri() {
		return serverUrls.getRandomReportUri();
	}

	public String getConfigUrl() {
		return serverUrls.getConfigUrl();
	}

	public String getDidSyncUrl() {
		return serverUrls.getDidSyncUrl();
	}

	public String getAppParamsUrl() {
		return serverUrls.getAppParamsUrl();
	}

	public String getStatisUrl() {
		return serverUrls.getStatisUrl();
	}

	public String getLocaleTag() {
		return appInfo.getSdkVersion();
	}

	public String getSessionId() {
		return statsCollector.getSessionId();
	}

	public String getSessionToken() {
		return statsCollector.getSessionToken();
	}

	/**
	 * AnalysisTracker uses this to block network use while the screen is off.
	 */
	public boolean isPrivacyMode() {
		return appInfo.isScreenOffNoTraffic();
	}

	public boolean isLogEnabled() {
		return appInfo.isDisabledSaveEvents();
	}

	public void setMode(int setting) {
		appInfo.setVersionCode(setting);
	}

	/**
	 * Creates every helper afresh, so a second call discards earlier helper state. All six exist
	 * before any is initialized; if one initialize step throws, the later helpers stay
	 * uninitialized but non-null.
	 */
	public void init(Context context) {
		// Stored first, so getContext works even if a helper fails to initialize.
		this.context = context;
		this.appInfo = new AppConfig();
		this.deviceInfo = new DeviceConfig();
		this.serverUrls = new ServerUrls();
		this.statsCollector = new StatsCollector();
		this.sessionTracker = new SessionTracker();
		this.networkMonitor = new NetworkMonitor();
		appInfo.initialize(context);
		deviceInfo.initialize(context);
		serverUrls.init(context);
		statsCollector.init();
		sessionTracker.init(context);
		networkMonitor.init(context);
	}

	public void setChannel(String channelValue) {
		appInfo.setApplicationToken(channelValue);
	}

	public void setCustomParam(String bizType, String value) {
		deviceInfo.resolveDeviceId(bizType, value);
	}

	public int getRetryCount() {
		return appInfo.getEventCacheSize();
	}

	public boolean isReportEnabled() {
		return appInfo.isInitialEvent();
	}

	public long getSessionStartTime() {
		return sessionTracker.getSessionStartTime();
	}

	public void resetSession() {
		sessionTracker.resetSession();
	}

	public long getSessionDuration() {
		return sessionTracker.getSessionDuration();
	}

	public void updateSessionEnd() {
		sessionTracker.updateSessionEnd();
	}

	public boolean isUploadAllowed() {
		return appInfo.isZukDevice();
	}

	/**
	 * AnalysisScheduler compares the time since this value with getUptime.
	 */
	public long getLastActiveTime() {
		return sessionTracker.getLastActiveTime();
	}

	/**
	 * Called by AnalysisScheduler.flushAnalysis under that class's lock; this facade adds no
	 * locking of its own.
	 */
	public void flushCounters() {
		sessionTracker.flushCounters();
	}

	public void clearCounters() {
		sessionTracker.clearCounters();
	}

	/**
	 * AnalysisTracker measures its four-hour report gap from this value.
	 */
	public long getLastSyncTime() {
		return sessionTracker.getLastSyncTime();
	}

	public boolean isAnalysisEnabled() {
		return networkMonitor.isAnalysisEnabled();
	}

	/**
	 * Null until init has run.
	 */
	public Context getContext() {
		return this.context;
	}

	/**
	 * Uses the live helpers once init has run; otherwise it builds and initializes throwaway ones
	 * from ctx. These are not stored, so each call before init builds them again.
	 */
	public DeviceInfo buildDeviceInfo(Context ctx) {
		DeviceInfo di = new DeviceInfo();
		DeviceConfig di_device = this.deviceInfo;
		if (di_device == null) {
			DeviceConfig deviceInfo = new DeviceConfig();
			deviceInfo.initialize(ctx);
			di_device = deviceInfo;
		}
		di.resetDeviceInfo(di_device);
		AppConfig di_app = this.appInfo;
		if (di_app == null) {
			AppConfig appInfo = new AppConfig();
			appInfo.initialize(ctx);
			di_app = appInfo;
		}
		di.resetAppInfo(di_app);
		return di;
	}

	public void setUserId(String uid) {
		appInfo.setChannel(uid);
	}

	public void putSessionParam(String key, String value) {
		statsCollector.putSessionParam(key, value);
	}

	public void setReportInterval(int timeoutMs) {
		appInfo.setSendType(timeoutMs);
	}

	public String getPackageName() {
		return appInfo.getAppVersionName();
	}

	public void setAppVersion(String v) {
		appInfo.setAppVersionName(v);
	}

	public int getVersionCode() {
		return appInfo.getVersionCode();
	}

	public void setDeviceId(String deviceID) {
		deviceInfo.saveDeviceId(deviceID);
	}

	public String getChannel() {
		return appInfo.getApplicationToken();
	}

	/**
	 * ServerUrls ignores null or empty values; a non-empty one then overrides the server for post
	 * and report URIs.
	 */
	public void setCustomReaperServer(String url) {
		serverUrls.setCustomServer(url);
	}

	public String getAppName() {
		return appInfo.getChannel();
	}

	public int[] getScreenSize() {
		return appInfo.getEventNumLevels();
	}

	public boolean isDebug() {
		return appInfo.isAutoDispatchData();
	}

	public long getFirstInstallTime() {
		return appInfo.getReportInterval();
	}

	public long getLastUpdateTime() {
		return appInfo.getFlushInterval();
	}

	/**
	 * Read by AnalysisScheduler as an interval in milliseconds.
	 */
	public long getUptime() {
		return appInfo.getTaskInterval();
	}

	public int getSdkCode() {
		return appInfo.getDbStorageNum();
	}

	public int getBuildNumber() {
		return appInfo.getSendType();
	}

	public String getDeviceModelName() {
		return deviceInfo.getScreenResolution();
	}

	public String getDeviceManufacturer() {
		return deviceInfo.getPrimaryDeviceId();
	}

	public String getDeviceCpu() {
		return deviceInfo.getAndroidId();
	}

	public String getDeviceResolution() {
		return deviceInfo.getSecondaryDeviceId();
	}

	public String getDeviceLanguage() {
		return deviceInfo.getSerialNumber();
	}

	public String getDeviceCountry() {
		return deviceInfo.getBluetoothAddress();
	}

	public String getNetworkOperator() {
		return deviceInfo.getOsVersion();
	}

	public String getNetworkType() {
		return deviceInfo.getLanguage2();
	}

	public String getSimOperator() {
		return deviceInfo.getCountry2();
	}

	public String getSubscriberId() {
		return deviceInfo.getModel();
	}

	public String getWifiMac() {
		return deviceInfo.getDeviceId();
	}

	/**
	 * Sets the flag that isDeviceRooted reads back.
	 */
	public void refreshDeviceState() {
		deviceInfo.markAssignedIdRead();
	}

	public boolean isDeviceRooted() {
		return deviceInfo.isAssignedIdRead();
	}
}
