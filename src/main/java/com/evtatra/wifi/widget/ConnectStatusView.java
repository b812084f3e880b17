/*
 * Status row for the Wi-Fi connection, made of an icon, a network name, a status line and a
 * separate connecting message. Each public method puts the row into one state by setting the icon,
 * the text and the visibility of all three text views. The states can therefore follow each other
 * in any order without leftovers from the previous one. Connected and alive states show the name
 * and status lines, while connecting and disconnected states hide them and show only the
 * connecting message.
 */
package com.evtatra.wifi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class ConnectStatusView extends LinearLayout {

    private Context context;

    public ConnectStatusView(Context context) {
        this(context, null);
    }

    public ConnectStatusView(Context context, AttributeSet attrs) {
        // The one-argument constructor passes a null attribute set here; initView receives attrs
        // but does not read it.
        super(context, attrs);
        initView(context, attrs);
    }

    private ImageView iconView;
    private TextView nameView;
    private TextView statusView;
    private TextView connectingView;

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.wifi_layout_conn_status, this);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        statusView = (TextView) view.findViewById(R.id.tv_status);
        connectingView = (TextView) view.findViewById(R.id.tv_connecting);
    }

    private void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    private void setName(String name) {
        nameView.setText(name);
    }

    private void setStatus(String status) {
        statusView.setText(status);
    }

    private void setConnecting(String text) {
        connectingView.setText(text);
    }

    public void setWifiConnected(String ssid) {
        // Differs from setWifiAlived only in the status string resource.
        iconView.setImageResource(R.drawable.wifi_icon_connected);
        connectingView.setVisibility(GONE);
        nameView.setVisibility(VISIBLE);
        nameView.setText(ssid);
        statusView.setVisibility(VISIBLE);
        statusView.setText(R.string.wifi_connected_internal);
    }

    public void setWifiAlived(String ssid) {
        iconView.setImageResource(R.drawable.wifi_icon_connected);
        connectingView.setVisibility(GONE);
        nameView.setVisibility(VISIBLE);
        nameView.setText(ssid);
        statusView.setVisibility(VISIBLE);
        statusView.setText(R.string.wifi_connected_alive);
    }

    public void setWifiConnecting(String ssid) {
        iconView.setImageResource(R.drawable.wifi_icon_noconnect);
        connectingView.setVisibility(VISIBLE);
        // The SSID is substituted into the wifi_connecting_ssid resource through its format
        // arguments.
        connectingView.setText(context.getString(R.string.wifi_connecting_ssid, ssid));
        nameView.setVisibility(GONE);
        statusView.setVisibility(GONE);
    }

    public void showDisconnected() {
        // Same layout as the connecting state, but with a fixed message and no network name.
        iconView.setImageResource(R.drawable.wifi_icon_noconnect);
        connectingView.setVisibility(VISIBLE);
        connectingView.setText(R.string.wifi_noconnected);
        nameView.setVisibility(GONE);
        statusView.setVisibility(GONE);
    }
}
