/*
 * Label that shows Wi-Fi state by listening to system broadcasts while it is attached to a window.
 * The receiver is registered on attach and removed on detach, and the registered flag keeps both
 * calls paired. handleIntent maps radio state changes and network connection changes onto the
 * text. A connected network shows 已连接 (connected); a disconnected network, or the radio becoming
 * enabled or disabled, shows 免费WiFi (free WiFi).
 */
package com.evtatra.wifi.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class WifiStatusView extends RelativeLayout {

    private Context context;

    public WifiStatusView(Context context) {
        this(context, null);
    }

    public WifiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private TextView statusView;

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.wifi_view_status, this);
        statusView = (TextView) view.findViewById(R.id.tv_wifi_status);
    }


    /**
     * Created once per view and reused across attach and detach cycles, so the same object is
     * registered and unregistered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(context, intent);
        }
    };

    private void handleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra defaults to WIFI_STATE_UNKNOWN, which matches no case below and
            // leaves the text as it was.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            updateWifiState(state);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo.isConnected()) {
                statusView.setText("已连接");
            } else {
                statusView.setText("免费WiFi");
            }
        }
    }

    private void updateWifiState(int state) {
        switch (state) {
            // The transitional enabling and disabling states leave the text unchanged until the
            // final state arrives.
            case WifiManager.WIFI_STATE_ENABLING:

                break;
            case WifiManager.WIFI_STATE_ENABLED:
                statusView.setText("免费WiFi");
                break;
            case WifiManager.WIFI_STATE_DISABLING:

                break;
            case WifiManager.WIFI_STATE_DISABLED:
                statusView.setText("免费WiFi");
                break;
        }
    }

    /**
     * Static, so one filter is shared by every instance; it is filled once, when the class loads.
     */
    static final IntentFilter intentFilter = new IntentFilter();

    static {
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    private boolean registered;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag prevents registering twice. In onDetachedFromWindow it also prevents
        // unregistering a receiver that is not registered, which the platform rejects with
        // IllegalArgumentException.
        if (!registered) {
            registered = true;
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            getContext().unregisterReceiver(receiver);
            registered = false;
        }
    }
}
