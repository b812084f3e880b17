package com.lenovo.lps.reaper.sdk.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;
import com.lenovo.lps.reaper.sdk.util.CommonUtil;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.StoragePaths;
import com.lenovo.lps.reaper.sdk.sdac.MultiSIMDeviceInfo;

import java.util.Locale;

public final class DeviceConfig
{
  private Context context;
  private String deviceId;
  private String screenResolution;
  private String osVersion;
  private String language;
  private String country;
  private String model;
  private String manufacturer;

  private boolean canWriteStorage;
  private boolean canWriteSettings;
  private boolean assignedIdRead;
  private String subscriberId;
  private String subscriberIdSim2;
  private String imei;
  
  private String readAssignedDeviceId(String sharedId)
  {
    Logger.debug("DeviceConfig", "save device id into system settings.");

    String assignedId = Settings.System.getString(this.context.getContentResolver(), "ReaperAssignedDeviceId");
    if (assignedId != null) {
      return assignedId;
    }
    if (sharedId == null) {
      return null;
    }
    try
    {
      if (Settings.System.putString(this.context.getContentResolver(), "ReaperAssignedDeviceId", sharedId)) {
        assignedId = sharedId;
      }
    }
    catch (SecurityException e) {
      Logger.error("DeviceConfig", e.getMessage());
    }

    return assignedId != null ? assignedId : sharedId;
  }

  private void saveDeviceIdToStorage(String sharedId)
  {
    Logger.debug("DeviceConfig", "saving device id into storage.");
    if (this.canWriteStorage) {
      CommonUtil.writeToStorage(StoragePaths.getDeviceIdPath(), sharedId);
      Logger.debug("DeviceConfig", "saved device id into storage.");
    }
  }

  // The stored id is the device id, a separator character and the primary device id.
  private void parseDeviceId(String sharedId) {
    if (sharedId == null) {
      return;
    }

    int pos = sharedId.indexOf("\u0001");
    if (pos == -1) {
      return;
    }

    this.deviceId = sharedId.substring(0, pos);
  }

  private void checkPermissions() {
	PackageManager pm = this.context.getPackageManager();
	String pkg = this.context.getPackageName();
		
	int storagePermission = pm.checkPermission (Manifest.permission.WRITE_EXTERNAL_STORAGE, pkg);
	int settingsPermission = pm.checkPermission (Manifest.permission.WRITE_SETTINGS, pkg);
		
	this.canWriteStorage = (storagePermission == 0);	
	this.canWriteSettings = (settingsPermission == 0);	
  }

  public String getScreenResolution()
  {
    if (this.screenResolution == null) {
      int widthPixels = 0;int heightPixels = 0;
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
      windowManager.getDefaultDisplay().getMetrics(dm);
      widthPixels = dm.widthPixels;
      heightPixels = dm.heightPixels;

      this.screenResolution = (String.valueOf(widthPixels) + "x" + String.valueOf(heightPixels));

      this.screenResolution = CommonUtil.normalize(this.screenResolution);
    }

    return this.screenResolution;
  }

  public void initialize(Context context)
  {
    this.context = context;
    checkPermissions();
  }

  public void saveDeviceId(String sourceDeviceId) {
	  if (sourceDeviceId == null) return;
	  
	  String mergedDeviceId = new StringBuilder(sourceDeviceId).append("\u0001").append(getPrimaryDeviceId()).toString();

	  String assignedId = readAssignedDeviceId(mergedDeviceId);

	  parseDeviceId(assignedId);
	  saveDeviceIdToStorage(assignedId);
  }
  
  public void resolveDeviceId(String sharedId, String assignedId) {
    String absoluteId = null;

    if (sharedId == null) {
      if ((assignedId != null) && (assignedId.endsWith(new StringBuilder().append("\u0001").append(getPrimaryDeviceId()).toString()))) {
        absoluteId = readAssignedDeviceId(assignedId);
      }

    }
    else if ((assignedId == null) || !(sharedId.equals(assignedId)))
    {
      saveDeviceIdToStorage(sharedId);
    }

    if ((absoluteId != null) && (absoluteId.length() != 0)) {
      sharedId = absoluteId;
    }

    if (sharedId != null)
      parseDeviceId(sharedId);
  }

  public String getPrimaryDeviceId()
  {
	return DeviceIdentify.getInstance(context).getDeviceIdWithType()[0];
  }
  
  public String getAndroidId(){
	  return DeviceIdentify.getInstance(context).getSlot0Imei();
  }
  
  public String getSecondaryDeviceId()
  {
	  return DeviceIdentify.getInstance(context).getDeviceIdWithType()[1];
  }
  public String getSerialNumber()
  {
	  return DeviceIdentify.getInstance(context).getSn();
  }
  public String getBluetoothAddress()
  {
	  return DeviceIdentify.getInstance(context).getMac();
  }

  public String getWifiMacAddress()
  {
	  return DeviceIdentify.getInstance(context).getMeid();
  }
  public String getOsVersion() {
    if (this.osVersion == null) {
      this.osVersion = CommonUtil.normalize(Build.VERSION.RELEASE);
    }

    return this.osVersion;
  }

  public String getLanguage2() {
    if (this.language == null) {
      this.language = (Locale.getDefault().getLanguage() == null ? "en" : Locale.getDefault().getLanguage().toLowerCase());
    }

    return this.language;
  }

  public String getCountry2() {
    if (this.country == null) {
      this.country = (Locale.getDefault().getCountry() == null ? "" : Locale.getDefault().getCountry().toLowerCase());
    }

    return this.country;
  }

  public String getModel() {
    if (this.model == null) {
      this.model = CommonUtil.normalize(Build.MODEL);
    }

    return this.model;
  }

  public String getManufacturer() {
    if (this.manufacturer == null) {
      this.manufacturer = CommonUtil.normalize(Build.MANUFACTURER);
    }

    return this.manufacturer;
  }

  public String getDeviceId() {
    return this.deviceId;
  }
  

  
  public String getSubscriberId2(){
	  try{
		  if(this.subscriberId == null)
		  {
			  this.subscriberId =MultiSIMDeviceInfo.getInstance(context).getSubscriberId(0);
			  
			  if (TextUtils.isEmpty(this.subscriberId))
              {
                  TelephonyManager mTm = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
                  this.subscriberId = mTm.getSubscriberId();
              }
		  
		  }
	  }catch (Exception e) {
		Logger.error("DeviceConfig", "", e);
		return "";
	  }
	  return this.subscriberId;
  }
  
  public String getSecondSubscriberId(){
	  if(this.subscriberIdSim2 == null)
	  {
		  this.subscriberIdSim2 = MultiSIMDeviceInfo.getInstance(context).getSubscriberId(1);
	  }
	  return this.subscriberIdSim2;
  }

  public String getImei(){
	  if(this.imei == null)
	  {
		  this.imei = MultiSIMDeviceInfo.getInstance(context).getIMEI(0);
	  }
	  return this.imei;
  }
  
  public String getWifiMac(){
	  return DeviceIdentify.getInstance(context).getPadSn();
  }
  
  public String getBluetoothMac(){
	  return DeviceIdentify.getInstance(context).getEmmcCid();
  }
  
  public boolean hasAllPermissions() {
	  return this.canWriteStorage && this.canWriteSettings;
  }
  
  public boolean hasStoragePermission(){
	  return this.canWriteStorage;
  }
  
  public void markAssignedIdRead() {
	  this.assignedIdRead = true;
  }

  public boolean isAssignedIdRead() {
	  Logger.debug("DeviceConfig", "finishReadAssignedDeviceId: " + this.assignedIdRead);
	  return this.assignedIdRead;
  }
  
}
