/*
 * Gathers the SDK's per-app settings from the manifest's application metadata and hands them to
 * the rest of the SDK through getters. initialize(Context) must run first: it stores the context
 * that the lazy version getters use, then calls one read method per setting, each reading a key
 * with a default and often clamping or converting it. Because readApplicationToken and
 * readDaysOfNoTraffic can throw, and initialize catches once around the whole sequence, such a
 * failure leaves every later setting at its field default. Setters let code override token,
 * channel, version name, version code and send type after startup.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.util.CommonUtil;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.Logger;

public final class AppConfig
{
  private String sdkVersion;

  private String appVersionName;
  private String channel;

  private String certSn1;
  private String certSn2;

  private String applicationToken;

  /**
   * -1 means not yet known; getVersionCode then asks the package manager.
   */
  private int versionCode=-1;
 
  private boolean screenOffNoTraffic;

  private Context context;

  /**
   * Stays true unless a positive daysOfNoTraffic is configured and too little time has passed
   * since install.
   */
  private boolean permitTraffic = true;

  private boolean testMode;
  private boolean forceUpdateConfig;

  private boolean autoDispatchData;
  private boolean customDispatch;

  /**
   * True both here and as the metadata default, so saving stays disabled unless the manifest sets
   * false.
   */
  private boolean disabledSaveEvents = true;
  private int eventCacheSize;
  private boolean initialEvent = false;
  
  private long reportInterval;
  private long flushInterval;
  private long taskInterval;
  private int sendType = 0;
  private int dbStorageNum;

  private boolean encryption = false;
  private boolean zukDevice = false;
  
  /**
   * Two event-count limits, indexed 0 and 1; the constructor sets both to 600 and
   * readEventNumLevels may replace either.
   */
  private int[] eventNumLevels;

  public AppConfig() {
    this.eventNumLevels = new int[]{ 600, 600} ;
  }

  // Traffic is only permitted once the configured number of days since first install has passed.
  private void readDaysOfNoTraffic(Context context, PackageManager pm, ApplicationInfo appInfo) throws PackageManager.NameNotFoundException {
    int daysOfNoTraffic = appInfo.metaData.getInt("lenovo:daysOfNoTraffic", 0);

    if (daysOfNoTraffic > 0) {
      PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

      Logger.debug("AppConfig", "packageInfo.firstInstallTime: " + packageInfo.firstInstallTime);

      // Days become milliseconds as a long, so no int overflow: with 3 days the threshold is 3 *
      // 86400000 = 259200000 ms, and traffic is permitted only when strictly more than that has
      // elapsed since firstInstallTime.
      this.permitTraffic = System.currentTimeMillis() - packageInfo.firstInstallTime > daysOfNoTraffic * 86400000L;

      DebugLogger.info("config: daysOfNoTraffic=" + daysOfNoTraffic + ", isPermitTraffic=" + this.permitTraffic);
    }
  }
  
  private void readScreenOffNoTraffic(ApplicationInfo appInfo) {
	    this.screenOffNoTraffic = appInfo.metaData.getBoolean("lenovo:isScreenOffNoTraffic", false);
        if (this.screenOffNoTraffic) {
          DebugLogger.info("config: isScreenOffNoTraffic=true");
        }
  }
  
  private void readDisabledSaveEvents(ApplicationInfo appInfo) {
	this.disabledSaveEvents = appInfo.metaData.getBoolean("lenovo:isDisabledSaveEvents", true);
	if (!this.disabledSaveEvents) {
	  DebugLogger.info("config: isDisabledSaveEvents=false");
	}
  }
    
  private void readEventCacheSize(ApplicationInfo appInfo) {
	// Default 1; any zero or negative value is stored as 0, and only positive values are logged.
	this.eventCacheSize = appInfo.metaData.getInt("lenovo:eventCacheSize", 1);
    if (this.eventCacheSize > 0) {
      DebugLogger.info("config: eventCacheSize=" + this.eventCacheSize);
    } else {
      this.eventCacheSize = 0;
    }
  }
  
  private void readReportInterval(ApplicationInfo appInfo){
	  // Metadata is in minutes and stored in milliseconds: the default 60 becomes 60*60*1000 =
	  // 3600000.
	  this.reportInterval = appInfo.metaData.getInt("lenovo:reportInterval",60);
	  this.reportInterval = this.reportInterval*60*1000;
  }
  
  private void readFlushInterval(ApplicationInfo appInfo){
	  // Default 1 minute, stored as 60000 ms.
	  this.flushInterval = appInfo.metaData.getInt("lenovo:flushInterval",1);
	  this.flushInterval = this.flushInterval*60*1000;
  }
  
  private void readTaskInterval(ApplicationInfo appInfo){
	  this.taskInterval = appInfo.metaData.getInt("lenovo:taskInterval",10);
	  // Clamped to 0..1440 minutes (one day) before conversion: 2000 becomes 1440, i.e. 86400000
	  // ms; the default 10 gives 600000 ms.
	  if(this.taskInterval>=24*60)this.taskInterval = 24*60;
	  if(this.taskInterval<=0)this.taskInterval = 0;
	  this.taskInterval = this.taskInterval*60*1000;
  }
  
  private void readSendType(ApplicationInfo appInfo){
	  // Taken as is from metadata; the 0..2 range check in setSendType is not applied on this
	  // path.
	  this.sendType = appInfo.metaData.getInt("lenovo:sendType",0);
	  DebugLogger.info("needSingleSend = "+this.sendType);
  }

  private void readDbStorageNum(ApplicationInfo appInfo){
	  this.dbStorageNum = appInfo.metaData.getInt("lenovo:dbStorageNum", 10000);
	  // Clamped to 2000..100000 with default 10000; for example 500 becomes 2000 and 250000
	  // becomes 100000.
	  if(this.dbStorageNum <=2000) this.dbStorageNum=2000;
	  if(this.dbStorageNum >=100000) this.dbStorageNum=100000;
  }
  
  private void readEncryption(ApplicationInfo appInfo){
	  this.encryption = appInfo.metaData.getBoolean("lenovo:evcryption", false);
  }
  
  private void readZukDevice(ApplicationInfo appInfo){
	  // Depends only on the device manufacturer after normalizing; the appInfo argument is not
	  // read.
	  this.zukDevice = "ZUK".equals(CommonUtil.normalize(Build.MANUFACTURER));
  }
  
  private void readInitialEvent(ApplicationInfo appInfo) {
    this.initialEvent = appInfo.metaData.getBoolean("lenovo:isInitialEvent", false);
	if (!this.initialEvent) {
	  DebugLogger.info("config: isInitialEvent=false");
	}
  }
  
  private void readCustomDispatch(ApplicationInfo appInfo) {
    // getBoolean without a default gives false when the key is absent; the same holds for the
    // test-mode, force-update and auto-dispatch flags.
    this.customDispatch = appInfo.metaData.getBoolean("lenovo:isCustomDispatch");

    if (this.customDispatch)
      DebugLogger.info("config: isCustomDispatch=true");
  }

  private void readTestMode(ApplicationInfo appInfo)
  {
    this.testMode = appInfo.metaData.getBoolean("lenovo:isTestMode");
    // Passed on to Logger as well as kept here.
    Logger.setTestMode(this.testMode);
    if (this.testMode)
      DebugLogger.info("config: isTestMode=true");
  }

  private void readForceUpdate(ApplicationInfo appInfo) {
    this.forceUpdateConfig = appInfo.metaData.getBoolean("lenovo:forceUpdateConfig");
    // Also passed to the ReaperConfig singleton through setForceUpdate.
    ReaperConfig.getInstance().setForceUpdate(this.forceUpdateConfig);
    if (this.forceUpdateConfig)
      DebugLogger.info("config: isForceUpdate=true");
  }

  private void readChannel(ApplicationInfo appInfo)
  {
    try {
      // A null metadata bundle, a missing key or any exception all leave the channel as "All".
      if (appInfo.metaData == null) {
        this.channel = "All";
        return;
      }
      Object v = appInfo.metaData.get("lenovo:channel");
      if (v != null) {
        // String.valueOf lets non-string metadata, such as a number, serve as a channel.
        this.channel = CommonUtil.normalize(String.valueOf(v));
      } else {
        this.channel = "All";
      }
      DebugLogger.info("config: channel=" + this.channel);
    }
    catch (Exception e) {
      Logger.error("AppConfig", e.getMessage(), e);
      this.channel = "All";
      DebugLogger.error("config: channel error. use default channel: " + this.channel);
    }
  }

  private void readApplicationToken(ApplicationInfo appInfo) throws Exception {
    try {
      // Falls back to the second key when the first is missing or empty; an empty result from
      // either counts as absent and leads to the exception below.
      String appToken = appInfo.metaData.getString("lenovo:applicationToken");
      if ((appToken == null) || ("".equals(appToken))) {
        appToken = appInfo.metaData.getString("lenovo.open.appid");
      }
      if ("".equals(appToken)) {
        appToken = null;
      }

      if (appToken == null) {
        throw new Exception("lenovo:applicationToken is not config in AndroidManifest.xml");
      }

      // Keeps only ASCII letters, digits and dots, so "ab-12.c" becomes "ab12.c"; the length limit
      // below applies to this stripped value, rejecting 50 or more characters.
      appToken = appToken.replaceAll("[^0-9a-zA-Z.]", "");

      if (appToken.length() >= 50) {
        throw new Exception("applicationToken is too long:" + appToken);
      }

      this.applicationToken = appToken;
      DebugLogger.info("config: applicationToken=" + this.applicationToken);
    } catch (Exception e) {
      Logger.error("AppConfig", e.getMessage(), e);
      // Rethrown so that initialize stops here and the settings read after the token keep their
      // field defaults.
      throw e;
    }
  }

  private void readEventNumLevels(ApplicationInfo appInfo) {
    Object level0EventNum = appInfo.metaData.get("lenovo:level0EventNum");
    Object level1EventNum = appInfo.metaData.get("lenovo:level1EventNum");
    try
    {
      // Values go through String.valueOf then parseInt, so integer or numeric-string metadata both
      // work; both parses share one try, so a bad level 0 value skips level 1, which keeps its
      // earlier value.
      if (level0EventNum != null) {
        this.eventNumLevels[0] = Integer.parseInt(String.valueOf(level0EventNum));
        DebugLogger.info("config: level0EventNum=" + this.eventNumLevels[0]);
      }

      if (level1EventNum != null) {
        this.eventNumLevels[1] = Integer.parseInt(String.valueOf(level1EventNum));
        DebugLogger.info("config: level1EventNum=" + this.eventNumLevels[1]);
      }
    } catch (Exception e) {
      DebugLogger.error("config: event num error");
      Logger.error("AppConfig", "event num error", e);
    }
  }

  private void readAutoDispatchData(ApplicationInfo appInfo) {
    this.autoDispatchData = appInfo.metaData.getBoolean("lenovo:autoDispatchData");

    if (this.autoDispatchData)
      DebugLogger.info("config: autoDispatchData=true");
  }

  private void readCertSn(ApplicationInfo appInfo) {
    this.certSn1 = appInfo.metaData.getString("lenovo:certsn1", "");
    if (!TextUtils.isEmpty(this.certSn1)) {
      DebugLogger.info("config: certsn1 = " + this.certSn1);
    }
    this.certSn2 = appInfo.metaData.getString("lenovo:certsn2", "");
    if (!TextUtils.isEmpty(this.certSn2))
      DebugLogger.info("config: certsn2 = " + this.certSn2);
  }

  private void readSdkVersion()
  {
    // Fixed in code rather than read from metadata.
    this.sdkVersion = "3.3.13";
    DebugLogger.info("app: analytics sdk version= " + this.sdkVersion);
  }

  public String getAppVersionName() {
    // Null means not yet loaded; on failure it stays null, so the lookup is retried on the next
    // call. Relies on the context stored by initialize.
    if (this.appVersionName == null) {
      try {
        this.appVersionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;

        // A null versionName is stored as empty, which stops later lookups.
        this.appVersionName = (this.appVersionName == null ? "" : CommonUtil.normalize(this.appVersionName));
      }
      catch (Exception e) {
        Logger.error("AppConfig", e.getMessage(), e);
        DebugLogger.error("app: app version name error");
      }

    }

    return this.appVersionName;
  }

  public void setVersionCode(int versionCode)
  {
    this.versionCode = versionCode;
  }

  /**
   * With no metadata bundle every read is skipped, so all settings keep their field defaults, such
   * as permitTraffic true and both event-number levels at 600.
   */
  public void initialize(Context context)
  {
    this.context = context;
    try {
      PackageManager pm = context.getPackageManager();
      ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (appInfo.metaData != null) {
        readAutoDispatchData(appInfo);
        readEventNumLevels(appInfo);
        // Throws when no token is configured; autoDispatchData and the event-number levels are
        // already read by then, the rest are not.
        readApplicationToken(appInfo);
        readChannel(appInfo);
        readSdkVersion();
        readForceUpdate(appInfo);
        readTestMode(appInfo);
        readCustomDispatch(appInfo);
        readScreenOffNoTraffic(appInfo);
        readDisabledSaveEvents(appInfo);
        readEventCacheSize(appInfo);
        readInitialEvent(appInfo);
        // getPackageInfo inside can throw NameNotFoundException, which also skips the reads after
        // it.
        readDaysOfNoTraffic(context, pm, appInfo);
        readReportInterval(appInfo);
        readFlushInterval(appInfo);
        readTaskInterval(appInfo);
        readSendType(appInfo);
        readDbStorageNum(appInfo);
        readEncryption(appInfo);
        readZukDevice(appInfo);
        readCertSn(appInfo);
      }
    }
    catch (Exception e) {
      DebugLogger.error(e.getMessage());
    }
  }

  public void setApplicationToken(String applicationToken)
  {
    // Null or blank input is ignored and the current token is kept; setAppVersionName and
    // setChannel follow the same rule.
    if ((applicationToken != null) && (applicationToken.trim().length() != 0))
      this.applicationToken = CommonUtil.normalize(applicationToken);
  }

  public int getVersionCode()
  {
    // Looked up only while still -1; a value from setVersionCode skips the lookup, and a failed
    // lookup returns -1.
    if (this.versionCode == -1) {
      try {
        this.versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
      }
      catch (Exception e)
      {
        Logger.error("AppConfig", e.getMessage(), e);
        DebugLogger.error("app: app version code error");
      }
    }

    return this.versionCode;
  }
  void setSendType(int sendType) {
	  // Values outside 0..2 fall back to 0, so 3 becomes 0.
	  if(sendType < 0 || sendType > 2){
		  sendType = 0;
	  }
	  this.sendType = sendType;
  }
  public void setAppVersionName(String appVersionName)
  {
    if ((appVersionName != null) && (appVersionName.trim().length() != 0))
      this.appVersionName = CommonUtil.normalize(appVersionName);
  }

  public String getApplicationToken()
  {
    return this.applicationToken;
  }
  public void setChannel(String channel)
  {
    if ((channel != null) && (channel.trim().length() != 0))
      this.channel = CommonUtil.normalize(channel);
  }

  public String getChannel()
  {
    return this.channel;
  }

  public int[] getEventNumLevels()
  {
    // Returns a fresh copy, so callers cannot change the stored limits.
    int[] eventLevels = new int[2];
    eventLevels[0] = this.eventNumLevels[0];
    eventLevels[1] = this.eventNumLevels[1];

    return eventLevels;
  }
  
  public long getReportInterval() {
	  return this.reportInterval;
  }
  
  public long getFlushInterval() {
	  return this.flushInterval;
  }
  
  public long getTaskInterval(){
	  return this.taskInterval;
  }
  
  public int getDbStorageNum(){
	  return this.dbStorageNum;
  }
  
  public boolean isAutoDispatchData() {
    return this.autoDispatchData;
  }

  public boolean isPermitTraffic()
  {
    return this.permitTraffic;
  }

  public String getSdkVersion()
  {
    return this.sdkVersion;
  }

  public boolean isCustomDispatch()
  {
    return this.customDispatch;
  }

  public String getCertSn1() {
    return this.certSn1;
  }

  public String getCertSn2() {
    return this.certSn2;
  }
  
  boolean isScreenOffNoTraffic(){
	  return this.screenOffNoTraffic;
  }
 
  boolean isDisabledSaveEvents(){
	  return this.disabledSaveEvents;
  }
  
  int getEventCacheSize(){
	 return this.eventCacheSize;
  }
  
  boolean isInitialEvent(){
	  return this.initialEvent;
  }
  
  boolean isZukDevice(){
	  return this.zukDevice;
  }

  int getSendType(){
	  return this.sendType;
  }
}
