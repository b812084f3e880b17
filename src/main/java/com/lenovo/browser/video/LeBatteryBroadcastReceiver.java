/*
 * Broadcast receiver that forwards the battery level extra to an optional listener, registered by
 * LeVideoBackgroundTaskManager for battery-changed broadcasts.
 */
package com.lenovo.browser.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class LeBatteryBroadcastReceiver extends BroadcastReceiver {
	private BatteryLevelListener listener;

	public void setListener(BatteryLevelListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The level defaults to 0 when the extra is absent, and the raw value is passed on without
		// dividing by the scale extra.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
		if (listener != null)
		{
			listener.onLevelChanged(level);
		}
	}

	public interface BatteryLevelListener
	{
		void onLevelChanged(int level);

	}

}
