/*
 * Registers the device with the store server and keeps the client id and pa code it returns. The
 * request is a method-2 POST whose octet-stream body is JSON describing the device, screen, OS and
 * app. onReceiveResult parses the reply into LeAmsRegInfo, sets it as the manager's mRegInfo and
 * saves the client id in a preference. LeAmsRegInfo also reports whether a registration time is
 * more than six hours old.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.version.LeVersion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeRegisterTask extends LeHttpTask {
	static class LeAmsRegInfo {
		public LeAmsRegInfo(String clientid, String code) {
			clientId = clientid;
			paCode = code;
		}

		/**
		 * Registered 7 hours ago gives a delay of 25,200,000 ms, which exceeds 21,600,000, so it
		 * is expired. Exactly six hours is not expired, and a future stamp gives a negative delay,
		 * which is also not expired.
		 */
		boolean isExpired(long registerStamp) {
			// six hours
			long TIME_OUT = 6 * DateUtils.HOUR_IN_MILLIS;
			long now = System.currentTimeMillis();
			long delay = now - registerStamp;
			return delay > TIME_OUT;
		}

		String clientId;
		String paCode;
	}

	public LeRegisterTask(LeStoreManager mgr) {
		super(LeUrlPublicPath.getInstance().getLestoreRegisterUrl(), cachePath, null);
		storeManager = mgr;
		// Static, so every new task replaces the shared preference object; it defaults to "01".
		clientIdPref = new PrefValue(LePrimitiveType.STRING,
				"last_client_id", "01");
	}

	/**
	 * Both keys must be present and non-empty. Any exception, including null text, returns null
	 * and leaves the preference unchanged.
	 */
	private LeAmsRegInfo parseRegInfo(String json) {
		LeAmsRegInfo result = null;
		try {
			JSONObject all = new JSONObject(json);
			String clientId = all.getString("clientid");
			String pa = all.getString("pa");
			if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(pa))
				result = null;
			else {
				result = new LeAmsRegInfo(clientId, pa);
				clientIdPref.setValue(clientId);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	//and some more machine info here
	private byte[] buildBody()
	{
		// If any lookup or put throws, the body stays empty and an empty byte array is sent.
		String body = "";
		try {
			JSONObject all = new JSONObject();
			all.put("deviceManufacturer", DeviceUtils.getManufacturer());
			all.put("deviceBrand", DeviceUtils.getBrand());
			all.put("deviceModel", DeviceUtils.getModel());
			all.put("lang", "zh-CN");
			all.put("os", "android");
			all.put("osVersion", DeviceUtils.getOsVersion());
			all.put("sdkVersion", DeviceUtils.getSdkVersion());
			all.put("horizontalResolution", DeviceUtils.getScreenWidth());
			all.put("verticalResolution", DeviceUtils.getScreenHeight());
			all.put("dpi", DeviceUtils.getDpi());
			all.put("deviceIdType", "imei");
			String deviceId = DeviceUtils.getDeviceId();
			// Fixed fallback used when no device id can be read.
			if(deviceId == null)
				deviceId = "864737011311828";
			all.put("deviceId", deviceId);
			all.put("clientVersion", LeVersion.getInstance().getOuterVersion());
			// For package "p" at version "2.0" this is "android:p-2.0".
			all.put("packageName", buildPackageTag());//e.g. "android:{package}-{version}"
			all.put("cpu", getCpuArch());//cpu arch,arm or intel
			all.put("channel", "");
			all.put("simoperator1", DeviceUtils.getSimOperator());
			all.put("phoneNumber1", "");
			all.put("simoperator2", "");
			all.put("phoneNumber2", "");
			all.put("st", "");
			all.put("latitude", "");
			all.put("longitude", "");
			all.put("od", String.valueOf(DeviceUtils.getOd()));
			all.put("density", String.valueOf(DeviceUtils.getDensity()));
			all.put("fsp", "1");
			
			body = all.toString();
		} catch (Exception e) {

		}
		return body.getBytes();
	}
	
	private String buildPackageTag()
	{
		return "android:" + LeApplication.appContext.getPackageName()+ "-" +LeVersion.getInstance().getOuterVersion();
	}
	
	private String getCpuArch()
	{
		String arch;
		// Any CPU text containing "arm" in any case reports "arm"; every other value reports
		// "intel".
		String cpu = DeviceUtils.getCpuInfo();
		if(cpu.toLowerCase().contains("arm"))
			arch = "arm";
		else
			arch = "intel";
		return arch;
	}

	@Override
	protected boolean onPrepareRequest(NetworkRequest task) {
		task.setMethod((byte) 2);
		Map map = new HashMap();
		map.put("Content-Type", "application/octet-stream");
		task.setHeaders(map);
		
		byte[] body = buildBody();
		
		if(body != null){
			task.setBody(body);
			task.setContentLength(body.length);
		}
		return true;
	}

	@Override
	protected boolean onReceiveResult(NetworkRequest task, String downloadPath,
			boolean updateCache, boolean isRenameFile) {
		boolean result = false;
		// downloadPath is parsed as the reply JSON text itself.
		LeAmsRegInfo amsInfo = parseRegInfo(downloadPath);
		if (amsInfo != null) {
			// set the new clientId,when update.
			storeManager.mRegInfo = amsInfo;
			result = true;
		}
		return result;
	}

	private LeStoreManager storeManager;
	public static PrefValue clientIdPref;
	private static final String cachePath = LeFileManager.getRegisterCachePath();
}
