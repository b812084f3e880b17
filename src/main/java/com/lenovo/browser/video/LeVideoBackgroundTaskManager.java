/*
 * Process-wide singleton that owns background helpers for the video player: a low-priority
 * TickerThread fed with a time listener, plus Wi-Fi and battery receivers registered on the shared
 * sContext. Each start method first tears down the helper of the same kind, so at most one of each
 * is active, and shutDownAll stops all three. onRelease only drops the static reference and stops
 * nothing, so shutDownAll has to run before it.
 */
package com.lenovo.browser.video;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.lenovo.browser.LeBasicContainer;

import unnamed.LoopingThread;
import unnamed.TickerThread;

public class LeVideoBackgroundTaskManager extends LeBasicContainer {

	private static volatile LeVideoBackgroundTaskManager sInstance;

	private TickerThread mUpdateTimeThread = null;
	private LeWifiBroadcastReceiver mWifiBroadcastReceiver = null;
	private LeBatteryBroadcastReceiver mBatteryBroadcastReceiver = null;

	protected LeVideoBackgroundTaskManager() {
	}

	/**
	 * Stops an existing ticker before a replacement is created; null means no ticker was started
	 * yet.
	 */
	private void checkDuplication(LoopingThread thread) {
		if (thread == null) return;

		thread.stopLoop();
	}

	/**
	 * Double-checked lazy creation; because sInstance is volatile, a thread that sees it non-null
	 * also sees a fully built object.
	 */
	public static LeVideoBackgroundTaskManager getInstance() {
		if (sInstance == null) {
			synchronized (LeVideoManager.class) {
				if (sInstance == null) {
					sInstance = new LeVideoBackgroundTaskManager();
				}
			}
		}
		return sInstance;
	}

	static void onRelease() {
		if (sInstance == null) return;

		sInstance = null;
	}

	void shutDownAll() {
		// The ticker reference is kept after stopping; a later startUpdateTimeThread stops it
		// again through checkDuplication before replacing it.
		if (this.mUpdateTimeThread != null)
		{
			this.mUpdateTimeThread.stopLoop();
		}

		if (mWifiBroadcastReceiver != null) {
			unregisterWifiBroadcastReceiver();
		}

		if(mBatteryBroadcastReceiver != null) {
			unregisterBatteryBroadcastReceiver();
		}


	}

	void shutDownUpdateTimeThread() {
		if (mUpdateTimeThread != null) {
			mUpdateTimeThread.stopLoop();
		}
	}

	void startBatteryBroadcastReceiver(
			LeBatteryBroadcastReceiver.BatteryLevelListener listener) {
		// An earlier receiver is unregistered first so two receivers never feed listeners at once.
		// A failure to unregister is swallowed, and the field is replaced anyway.
		if (this.mBatteryBroadcastReceiver != null) {
			try {
				sContext
						.unregisterReceiver(this.mBatteryBroadcastReceiver);
				this.mBatteryBroadcastReceiver = null;
			} catch (Exception e) {
			}
		}
		this.mBatteryBroadcastReceiver = new LeBatteryBroadcastReceiver();
		IntentFilter params = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the last
		// battery intent.
		params.addAction(Intent.ACTION_BATTERY_CHANGED);
		sContext.registerReceiver(this.mBatteryBroadcastReceiver,
				params);
		// The listener is attached after registration; onReceive checks for null, so a broadcast
		// arriving in between is dropped rather than failing.
		this.mBatteryBroadcastReceiver.setListener(listener);
	}

	void startUpdateTimeThread(
			TickerThread.TimeListener timeListener) {
		checkDuplication(mUpdateTimeThread);
		mUpdateTimeThread = new TickerThread();
		// Minimum priority keeps the ticker from competing with playback and UI threads.
		mUpdateTimeThread.setPriority(Thread.MIN_PRIORITY);
		mUpdateTimeThread.setTimeListener(timeListener);
        mUpdateTimeThread.start();
    }

	void startWifiBroadcastReceiver(
			LeWifiBroadcastReceiver.WifiStateListener listener) {
		if (this.mWifiBroadcastReceiver != null) {
			try {
				sContext
						.unregisterReceiver(this.mWifiBroadcastReceiver);
				this.mWifiBroadcastReceiver = null;
			} catch (Exception e) {
			}
		}
		this.mWifiBroadcastReceiver = new LeWifiBroadcastReceiver();
		IntentFilter params = new IntentFilter();
		// RSSI changes update the signal level, and state changes catch Wi-Fi being switched off.
		params.addAction(WifiManager.RSSI_CHANGED_ACTION);
		params.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		sContext.registerReceiver(this.mWifiBroadcastReceiver,
				params);
		this.mWifiBroadcastReceiver.setListener(listener);
	}

	void unregisterBatteryBroadcastReceiver() {
		// After a successful unregister the field is null, so a second call does nothing; if
		// unregisterReceiver throws, the field stays set.
		if (this.mBatteryBroadcastReceiver != null) {
			try {
				sContext
						.unregisterReceiver(this.mBatteryBroadcastReceiver);
				this.mBatteryBroadcastReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	void unregisterWifiBroadcastReceiver() {
		if (this.mWifiBroadcastReceiver != null) {
			try {
				sContext
						.unregisterReceiver(this.mWifiBroadcastReceiver);
				this.mWifiBroadcastReceiver = null;
			} catch (Exception e) {
			}
		}
	}
}
