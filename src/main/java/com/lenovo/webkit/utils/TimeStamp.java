/*
 * Wall-clock timer created by startRecord; each reportCost logs the milliseconds since the
 * previous report and since creation.
 */
package com.lenovo.webkit.utils;

/**
 * 以人类为单位时间测量工具
 */
public class TimeStamp {
	// 开始时间
	private long startTime = System.currentTimeMillis();
	// 最后汇报的时间
	private long lastReport = startTime;

	private TimeStamp() {

	}

	/**
	 * 汇报测量耗时
	 * 
	 * @param cost_token
	 *            耗时标记
	 * 
	 * @return 该测量对象
	 */
	public static TimeStamp reportCost(TimeStamp ts, String cost_token) {
		ts.reportCost(cost_token);
		return ts;
	}

	private void reportCost(String cost_token) {
		long currentTime = System.currentTimeMillis();
		WVLog.d(String.format("%s cost: %d - total: %d", cost_token,
				(currentTime - lastReport), (currentTime - startTime)));
		// Example: reports at 120 ms and 200 ms log cost 120 then 80, with totals 120 and 200.
		lastReport = currentTime;
	}

	/**
	 * 开始测量
	 */
	public static TimeStamp startRecord() {
		return new TimeStamp();
	}
}
