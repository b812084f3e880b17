/*
 * Decides whether outgoing data is compressed, using one length threshold for each network type:
 * 2G, 3G/4G and WiFi. update stores a parsed threshold under the key it came with, and
 * shouldCompress compares a length with the threshold for the current network. reset, also run by
 * the constructor, restores 2, 2 and 3.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 发送数据时是否对数据进行压缩。
 * 按网络类型配置长度阈值，数据长度不小于阈值（且阈值大于0）时压缩
 */
public final class CompressConfig implements ConfigHandler {
	private static final String TAG = "f";
	private int compress2G;
	private int compress3G4G;
	private int compressWifi;

	public CompressConfig() {
		reset();
	}
	
	@Override
	public void reset() {
		compress2G = 2;
		compress3G4G = 2;
		compressWifi = 3;
	}

	@Override
	public void update(String key, String value) {
		try {
			// A non-numeric value throws here, so no threshold changes.
			int num = Integer.parseInt(value);
			if (key.equals("Compress2G")) {
				compress2G = num;
			} else if (key.equals("Compress3G4G")) {
				compress3G4G = num;
			} else {
				compressWifi = num;
			}
			Logger.info(TAG, key + ":" + num);
		} catch (Exception e) {
			Logger.error(TAG,"Wrong Value: " + value,e);
		}
	}

	/**
	 * On 3G/4G with the default threshold 2, length 1 gives false and length 2 gives true; a
	 * threshold of 0 or below, or an unlisted network type, never compresses.
	 */
	public boolean shouldCompress(int length) {
		boolean compress = false;
		
		// 网络类型：2 WiFi，3 3G/4G，4 2G
		switch (NetworkState.getNetworkType()) {
			case 4:
				compress = (compress2G > 0) && (length >= compress2G);
				break;

			case 3:
				compress = (compress3G4G > 0) && (length >= compress3G4G);
				break;

			case 2:
				compress = (compressWifi > 0) && (length >= compressWifi);
				break;

			default:
				break;
		}
		
		return compress;
	}
	
	@Override
	public boolean accepts(String key) {
		return "Compress2G".equals(key)
			|| "Compress3G4G".equals(key)
			|| "CompressWifi".equals(key);
	}
	
}
