package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

/**
 * 事件分发配置。
 * 以事件优先级为单位配置是否在某种类型网络发送，以及该优先级的事件保存的最大数目
 */
public final class DispatchConfig implements ConfigHandler {
	private static final String TAG = "i";
	private static final int[] DEFAULT_COUNTS_3G4G = new int[] { 1, 5 };
	private static final int[] DEFAULT_COUNTS_2G = new int[] { 1, 5 };
	private static final int[] DEFAULT_COUNTS_WIFI = new int[] { 1, 5 };
	private static final boolean[] DEFAULT_FLAGS_WIFI = new boolean[] { true, true, true };
	private static final boolean[] DEFAULT_FLAGS_3G4G = new boolean[] { true, true, true };
	private static final boolean[] DEFAULT_FLAGS_2G = new boolean[] { true, true, true };
	private int[] counts2G;
	private int[] counts3G4G;
	private int[] countsWifi;
	private boolean[] flags2G;
	private boolean[] flags3G4G;
	private boolean[] flagsWifi;
	
	public DispatchConfig() {
		reset();
	}
	
	private void storeDispatch(String key, int num, boolean enabled, int prio) {
		if (key.equals("Dispatch2G")) {
			counts2G[prio] = num;
			flags2G[prio] = enabled;
		}

		if (key.equals("Dispatch3G4G")) {
			counts3G4G[prio] = num;
			flags3G4G[prio] = enabled;
		}

		if (key.equals("DispatchWifi")) {
			countsWifi[prio] = num;
			flagsWifi[prio] = enabled;
		}
	}

	public int getCount(Priority priority) {
		int n;
		int type = NetworkState.getNetworkType();
		
		// 网络类型：2 WiFi，3 3G/4G，4 2G
		switch (type) {
		case 2:
			n = countsWifi[priority.ordinal()];
			break;
		case 3:
			n = counts3G4G[priority.ordinal()];
			break;
		case 4:
			n = counts2G[priority.ordinal()];
			break;
		default:
			n = counts3G4G[priority.ordinal()];
			break;
		}
		
		return n;
	}
	
	@Override
	public void reset() {
		// 复制默认值，避免 update 修改默认数组
		flags2G = DEFAULT_FLAGS_2G.clone();
		flags3G4G = DEFAULT_FLAGS_3G4G.clone();
		flagsWifi = DEFAULT_FLAGS_WIFI.clone();
		counts2G = DEFAULT_COUNTS_2G.clone();
		counts3G4G = DEFAULT_COUNTS_3G4G.clone();
		countsWifi = DEFAULT_COUNTS_WIFI.clone();
	}
	
	@Override
	public void update(String key, String value) {
		int prio;
		int num;
		boolean enabled;
		
		try {
			String[] items = value.split("\u0001");
			enabled = false;
			prio = Integer.parseInt(items[0]);
			num = Integer.parseInt(items[1]);
			if (num > 0) {
				enabled = true;
			}
			
			// 单种优先级事件的最大存储数不超过该优先级上限的 1/2
			int[] array = (SdkConfig.getInstance().getScreenSize());
			if (num > array[prio]/2) {
				num = array[prio]/2;
			}

			if (num < 0 || num >= array[prio] || prio < 0 || prio >= array.length) {
				Logger.warn(TAG, "Prioriy or Number is illegal");
				return;
			}
			
			storeDispatch(key, num, enabled, prio);
			Logger.info(TAG, key + ":" + "Prio:" + prio + " Num:" + num + " Flag:"	+ enabled);
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage() + ". Wrong Value: " + value,e);
		}
	}
	
	@Override
	public boolean accepts(String key) {
		return key.equals("Dispatch2G") || key.equals("Dispatch3G4G") || key.equals("DispatchWifi");
	}

	public boolean isAllowed(Priority priority) {
		boolean result = false;
		
		if (NetworkState.getNetworkType() == 2) {
			return flagsWifi[priority.ordinal()];
		}
		
		// 漫游环境下不发送
		if (NetworkState.isRoaming()) {
			Logger.info(TAG, "Now is Roaming");
			return false;
		}
		
		// 网络类型：0 不关心，2 WiFi，3 3G/4G，4 2G
		switch (NetworkState.getNetworkType()) {
			case 0:
				result = true;
				Logger.info(TAG, "Now is NOTCONCERN");
				break;
	
			case 2:
				result = flagsWifi[priority.ordinal()];
				break;
				
			case 3:
				result = flags3G4G[priority.ordinal()];
				break;
				
			case 4:
				result = flags2G[priority.ordinal()];
				break;
				
			default:
				result = false;
				break;
		}
		
		return result;
	}

}
