package com.lenovo.lps.reaper.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.task.EventSender;
import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * NetworkChangeReceiver 用于网络状态变化监听，并提交任务处理。
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
    final TrackerBuilder owner;

    /**
     * The owner is kept so the receiver can reach eventManager on each broadcast.
     */
    NetworkChangeReceiver(TrackerBuilder tb) {
        owner = tb;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.info(TrackerBuilder.TAG, "network listener onReceive.");
        // Any exception is logged by message only and swallowed, so a broadcast never fails.
        try {
            NetworkState.updateNetworkState(context);
            SdkConfig config = SdkConfig.getInstance();
            if (NetworkState.isConnected()) {
                if (config.isDeviceRooted() && config.getWifiMac() == null && config.isDebuggable()) {
                    EventSender.getInstance().submit(2, owner.eventManager.getIdleTask());
                }

                int count = SdkConfig.getInstance().getBuildNumber();
                int strategy = ReaperConfig.getInstance().getMaxCount();

                // Dispatch happens only in debug mode and when the strategy is 0, or the strategy
                // is -1 and the build number is 0. For example, strategy -1 with build number 1
                // does not dispatch here; reportAppStatus handles that pair.
                if (config.isDebug() && (strategy == 0 || (strategy == -1 && count == 0))) {
                    AnalyticsTracker.getInstance().dispatch();
                }
            }
        } catch (Exception e) {
            Logger.error(TrackerBuilder.TAG, e.getMessage());
        }

    }
}
