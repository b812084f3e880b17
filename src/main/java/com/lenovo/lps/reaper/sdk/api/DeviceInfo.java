/*
 * Holds one flat snapshot of device and application attributes, filled in two independent steps:
 * resetDeviceInfo copies hardware and identity values from a DeviceConfig, and resetAppInfo copies
 * the token and channel from an AppConfig. Apart from setDeviceIdAssignedByServer, only those two
 * methods write fields, so callers refresh the snapshot by running a reset again. The values are
 * then read through getters or turned into text by toJsonString and toString.
 */
package com.lenovo.lps.reaper.sdk.api;

import com.lenovo.lps.reaper.sdk.config.AppConfig;
import com.lenovo.lps.reaper.sdk.config.DeviceConfig;

/**
 * DeviceInfo generated from Application Info and Device Info.
 */
public class DeviceInfo {

	private String deviceId;

	private String deviceIdType;

	private String osVersion;

	private String deviceModel;

	private String resolution;

	private String manufacture;

	private String imsi;

	private String applicationToken;

	/**
	 * Defaults to "All" so the getter and both text forms have a value before resetAppInfo runs; a
	 * null channel from AppConfig replaces it.
	 */
	private String channel = "All";

	/**
	 * The only field with a public setter, so it can be updated alone; resetDeviceInfo also
	 * overwrites it from DeviceConfig.getDeviceId.
	 */
	private String deviceIdAssignedByServer;

	private void setApplicationToken(String applicationToken) {
		this.applicationToken = applicationToken;
	}

	private void setChannel(String channel) {
		this.channel = channel;
	}

	private void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	private void setDeviceIdType(String deviceIdType) {
		this.deviceIdType = deviceIdType;
	}

	private void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	private void setImsi(String imsi) {
		this.imsi = imsi;
	}

	private void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	private void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	private void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getApplicationToken() {
		return applicationToken;
	}

	public String getChannel() {
		return channel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceIdAssignedByServer() {
		return deviceIdAssignedByServer;
	}

	public String getDeviceIdType() {
		return deviceIdType;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getImsi() {
		return imsi;
	}

	public String getManufacture() {
		return manufacture;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getResolution() {
		return resolution;
	}

	public void resetAppInfo(AppConfig app) {
		setApplicationToken(app.getApplicationToken());
		setChannel(app.getChannel());
	}

	/**
	 * The mapping does not follow names: deviceIdType takes the secondary device id, imsi takes
	 * getSubscriberId2, and the server-assigned id takes getDeviceId. Every field is replaced,
	 * with null if the config returns null.
	 */
	public void resetDeviceInfo(DeviceConfig dev) {
		setDeviceId(dev.getPrimaryDeviceId());
		setDeviceIdType(dev.getSecondaryDeviceId());
		setOsVersion(dev.getOsVersion());
		setDeviceModel(dev.getModel());
		setResolution(dev.getScreenResolution());
		setManufacture(dev.getManufacturer());
		setImsi(dev.getSubscriberId2());
		setDeviceIdAssignedByServer(dev.getDeviceId());
	}

	public void setDeviceIdAssignedByServer(String serDeviceId) {
		this.deviceIdAssignedByServer = serDeviceId;
	}

	/**
	 * Built by plain concatenation with single quotes, so a null field shows as the word null
	 * inside quotes and values are inserted exactly as they are.
	 */
	public String toJsonString() {
		return "{'deviceId':'" + deviceId + "', 'deviceIdType':'"
				+ deviceIdType + "', 'osVersion':'" + osVersion
				+ "', 'deviceModel':'" + deviceModel + "', 'resolution':'"
				+ resolution + "', 'manufacture':'" + manufacture + "', "
				+ "'imsi':'" + imsi + "', 'applicationToken':'"
				+ applicationToken + "', 'channel':'" + channel
				+ "', 'deviceIdAssignedByServer':'" + deviceIdAssignedByServer
				+ "'}";
	}

	@Override
	public String toString() {
		return "DeviceAndAppInfo [deviceId=" + deviceId + ", deviceIdType="
				+ deviceIdType + ", osVersion=" + osVersion + ", deviceModel="
				+ deviceModel + ", resolution=" + resolution + ", manufacture="
				+ manufacture + ", imsi=" + imsi + ", applicationToken="
				+ applicationToken + ", channel=" + channel
				+ ", deviceIdAssignedByServer=" + deviceIdAssignedByServer
				+ "]";
	}
}
