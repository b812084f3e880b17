package com.lenovo.browser;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lenovo.browser.core.net.LeNetStatus;

/**
 * Listens to the phone's state from the moment the activity is created: a change of the mobile data
 * connection refreshes the network type that LeNetStatus caches (LeNetworkManager adds its own listener,
 * with the network-changed event, once the start has finished).
 */
public class LeTelephonyManager extends LeBasicManager {

	private static LeTelephonyManager sInstance;

	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mListener;

	public static LeTelephonyManager getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}
		synchronized (LeTelephonyManager.class) {
			if (sInstance == null || !sInstance.reuse()) {
				sInstance = new LeTelephonyManager();
			}
		}
		return sInstance;
	}

	/** Listens to the given PhoneStateListener.LISTEN_* events, replacing an earlier registration. */
	public void registerListener(int events) {
		if (mTelephonyManager == null) {
			mTelephonyManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (mTelephonyManager == null) {
			return;
		}
		if (mListener != null) {
			mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
		}
		mListener = new PhoneStateListener() {
			@Override
			public void onDataConnectionStateChanged(int state, int networkType) {
				LeNetStatus.updateNetType(sContext);
			}
		};
		mTelephonyManager.listen(mListener, events);
	}

	@Override
	protected boolean onRelease() {
		if (mTelephonyManager != null && mListener != null) {
			mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
		}
		mListener = null;
		sInstance = null;
		return true;
	}
}
