/*
 * Holds one row of per-period send statistics: the start and end times, how many packets and bytes
 * were sent, and the network status, type and signal strength. It is a plain mutable bean.
 * AnalysisDao builds it through the eight-argument constructor when reading rows, and reads it
 * back through the getters when binding values.
 */
package com.lenovo.lps.reaper.sdk.db;

/**
 * 此表用来统计本次时间段内发送的event数
 */
public class Analysis {
	//统计表流水号
	private String Id;
	
	//事件发生的开始时间
	private Long startTime = 0L;
	
	//事件发生的结束时间
	private Long endTime = 0L;
	
	//发送的数据包个数
	private Integer count = 0;
	
	//网络状态
	private Integer status = 0;
	
	//网络类型
	private Integer networkType;
	
	//发送数据字节数
	private Long bytes = 0L;
	//信号强度
	private String rssi;
	public Analysis() {
	}
	public Analysis(String Id) {
		this.Id = Id;
	}
	/**
	 * Any argument may be null. AnalysisDao passes null for each NULL column, and that null
	 * replaces the zero default.
	 */
	public Analysis(String Id, Long startTime, Long endTime, Integer count,
			Integer status, Integer networkType, Long bytes, String rssi) {
		this.Id = Id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.count = count;
		this.status = status;
		this.networkType = networkType;
		this.bytes = bytes;
		this.rssi = rssi;
	}
	
	/**
	 * Sets Id and rssi to null and sets the time, count, status and byte totals back to zero;
	 * networkType keeps its current value.
	 */
	public void clear() {
		Id = null;
		startTime = 0L;
		endTime = 0L;
		count = 0;
		status = 0;
		bytes = 0L;
		rssi = null;
	}

	public Long getBytes() {
		return bytes;
	}

	public Integer getCount() {
		return count;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getId() {
		return Id;
	}

	public Integer getNetworkType() {
		return networkType;
	}

	public String getRssi() {
		return rssi;
	}
	public Long getStartTime() {
		return startTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setBytes(Long bytes) {
		this.bytes = bytes;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	
	public void setId(String id) {
		Id = id;
	}

	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	
}
