package com.evtatra.wifi.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.res.DrawableRes;
import com.evtatra.wifi.res.IdRes;
import com.evtatra.wifi.res.LayoutRes;
import com.evtatra.wifi.res.StringRes;
import com.evtatra.wifi.res.TagRes;
import com.evtatra.wifi.bean.WifiBaseBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.http.CommonParams;
import com.evtatra.wifi.http.ConfigFetcher;
import com.evtatra.wifi.http.ConnResultParams;
import com.evtatra.wifi.http.HttpRequest;
import com.evtatra.wifi.http.ResponseCallback;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.MultiValueMap;
import com.evtatra.wifi.widget.StateCheckView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccessPoint;
import unnamed.SupplicantStateUtil;
import unnamed.WifiConfigurer;
import unnamed.WifiDataManager;

public class WifiConnActivity extends Activity implements OnClickListener {

    private static final String TAG = "WifiConnActivity";
    private static final int CONNECT_TIMEOUT_MS = 20000;
    private static final int RESULT_DELAY_MS = 1000;
    static final long SCHEDULE_DELAY_MS = 500;
    private static final int SCAN_RETRY_DELAY_MS = 10000;
    private static final int RESULT_ERROR = 0;
    private static final int RESULT_FAIL = 1;
    private static final int RESULT_SUCCESS = 2;
    static final int FAIL_CONNECTING = 4;
    static final int FAIL_AUTHENTICATE = 1;
    static final int FAIL_OBTAIN_IP = 3;
    static final int FAIL_PASSWORD = 2;
    private static final int MODE_DISCONNECT = 2;
    private static final int MSG_NET_UNAVAILABLE = 1;
    private static final int MSG_NET_AVAILABLE = 0;
    private String targetIdentity, targetPassword, connectingSsid, targetSsid;
    private WifiPoint wifiPoint;
    private TextView disconnectView;
    private ImageView closeView;
    private TextView wifiNameView;
    private ImageView processImage;
    private LinearLayout checkViewRoot;
    private StateCheckView obtainingView;
    private StateCheckView authenticatingView;
    private ImageView resultImage;
    private StateCheckView connectedView;
    private StateCheckView connectingView;
    private TextView messageView;
    private LinearLayout unactiveLayout;
    private TextView tryOtherView;
    private TextView stateView;
    private LinearLayout footerLayout;
    private TextView statusView;
    private int connectingNetworkId;
    private WifiInfo wifiInfo;
    private NetworkInfo.DetailedState detailedState;
    private IntentFilter intentFilter;
    private BroadcastReceiver wifiReceiver;
    private CountDownTimer countdownTimer;
    private WifiConfigurer wifiConfigurer;
    private WifiManager wifiManager;
    private boolean receiverRegistered;
    private final AtomicBoolean supplicantBusy = new AtomicBoolean(false);
    private ResultHandler resultHandler = new ResultHandler();
    private ScanHandler scanHandler;
    private ObjectAnimator processAnimator;
    private ConfigFetcher configFetcher;
    private boolean unusedFlag = false;
    private int currentNetworkId;
    private HttpRequest<WifiBaseBean> uploadTask;
    private Set<String> excludedSsids = new HashSet<>();
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NET_AVAILABLE:
                    showConnectResult(RESULT_SUCCESS);
                    break;
                case MSG_NET_UNAVAILABLE:
                    showConnectResult(RESULT_FAIL);
                    break;
            }
        }
    };
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MODE_DISCONNECT) {
                wifiManager.removeNetwork(connectingNetworkId);
                wifiManager.disconnect();
                forgetNetwork(wifiPoint);
                showConnectResult(RESULT_ERROR);
                messageView.setText(StringRes.wifi_state_connecting_fail_ext);
            }
        }
    };
    private ResponseCallback<String> configCallback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(String templates) {
            handleResponse(templates);
        }

        public void handleResponse(String templates) {
            if (TextUtils.isEmpty(templates) || !templates.startsWith("OK")) {
                sendDelayedResult(MSG_NET_UNAVAILABLE);
                timeoutHandler.removeMessages(MODE_DISCONNECT);
                return;
            }
            sendDelayedResult(MSG_NET_AVAILABLE);
            timeoutHandler.removeMessages(MODE_DISCONNECT);

        }

        @Override
        public void onFailure(String error) {
            sendDelayedResult(MSG_NET_UNAVAILABLE);
            timeoutHandler.removeMessages(MODE_DISCONNECT);
        }
    };
    private ResponseCallback<WifiBaseBean> wifiCallback = new ResponseCallback<WifiBaseBean>() {
        @Override
        public void onSuccess(WifiBaseBean result) {
        }

        @Override
        public void onFailure(String error) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.wifi_activity_conn);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiConfigurer = new WifiConfigurer(wifiManager);
        scanHandler = new ScanHandler();
        initViews();
        initReceiver();
        parseIntent();
        initCountdown();
        bindClickListeners();
        stopWifiService();
    }

    private void initCountdown() {
        countdownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int counting = (int) (millisUntilFinished / 1000) + 1;
                if (statusView != null && !isFinishing()) {
                    statusView.setText(getString(StringRes.wifi_goto_net_play, counting));
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    goToEntryActivity();
                }
            }
        };
    }

    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        stopAllChecks();
        scanHandler.cancelScan();
        if (receiverRegistered) {
            unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
        stateHandler.removeMessages(MSG_NET_AVAILABLE);
        stateHandler.removeMessages(MSG_NET_UNAVAILABLE);
        timeoutHandler.removeMessages(MODE_DISCONNECT);
        cancelCountdown();
        super.onDestroy();
    }

    private void initViews() {
        wifiNameView = (TextView) findViewById(IdRes.tv_wifi_name);
        stateView = (TextView) findViewById(IdRes.tv_conn_state);
        connectingView = (StateCheckView) findViewById(IdRes.view_connecting);
        authenticatingView = (StateCheckView) findViewById(IdRes.view_authenticating);
        obtainingView = (StateCheckView) findViewById(IdRes.view_obtaining);
        connectedView = (StateCheckView) findViewById(IdRes.view_connected);
        tryOtherView = (TextView) findViewById(IdRes.tv_try_other);
        resultImage = (ImageView) findViewById(IdRes.iv_connect_result);
        processImage = (ImageView) findViewById(IdRes.iv_connect_process);
        checkViewRoot = (LinearLayout) findViewById(IdRes.root_check_view);
        footerLayout = (LinearLayout) findViewById(IdRes.view_conn_footer);
        disconnectView = (TextView) findViewById(IdRes.tv_disconnect);
        messageView = (TextView) findViewById(IdRes.tv_conn_message);
        closeView = (ImageView) findViewById(IdRes.iv_close);
        statusView = (TextView) findViewById(IdRes.tv_statue);
        unactiveLayout = (LinearLayout) findViewById(IdRes.ll_conn_unactive);
    }

    private void initReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        intentFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onWifiBroadcast(context, intent);
            }
        };
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            targetSsid = intent.getStringExtra("wifi_ssid");
            targetIdentity = intent.getStringExtra("wifi_identity");
            targetPassword = intent.getStringExtra("wifi_password");
        }
        if (TextUtils.isEmpty(targetSsid)) {
            WifiPoint wifiPoint = WifiDataManager.getInstance(this).getBestPoint(false);
            if (wifiPoint != null) {
                targetSsid = wifiPoint.getSsid();
            }
        }
        if (!TextUtils.isEmpty(targetSsid)) {
            wifiPoint = WifiDataManager.getInstance(this).findPoint(targetSsid);
            if (wifiPoint == null) {
                Toast.makeText(WifiPassword.getContext(), StringRes.wifi_point_unused, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (wifiPoint.getRssi() == Integer.MAX_VALUE) {
                Toast.makeText(WifiPassword.getContext(), StringRes.wifi_point_out_range, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            wifiNameView.setText(targetSsid);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String connectedSsid = AccessPoint.normalizeSsid(wifiInfo.getSSID());
                if (!TextUtils.isEmpty(connectedSsid) && !targetSsid.equals(connectedSsid)) {
                    wifiManager.disconnect();
                } else {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo.isConnected()) {
                        showStateProgress(NetworkInfo.DetailedState.CONNECTED);
                        fetchConfig();
                        return;
                    }
                }
            }
        }
    }

    private void onWifiBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            onWifiStateChanged(state);
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            boolean hasError = intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR);
            int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
            onSupplicantStateChanged(supplicantState, hasError, supplicantError);
        } else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            onNetworkStateChanged(networkInfo);
        } else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)) {
        } else if ("android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            Log.d(TAG, "action = " + action);
            if (detailedState != DetailedState.CONNECTED) {
                onDetailedStateChanged(null);
            }
        }
    }

    private void onWifiStateChanged(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
                scanHandler.requestScan();
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                connectingView.showErrorWithText("Wifi被断开");
                finish();
            default:
                wifiInfo = null;
                detailedState = null;
                scanHandler.cancelScan();
                break;
        }
    }

    /**
     * 连接wifi逻辑处理
     */
    private void connectToNetwork() {
        // 用于上传结果
        currentNetworkId = wifiPoint.getNetworkid();
        timeoutHandler.sendEmptyMessageDelayed(MODE_DISCONNECT, CONNECT_TIMEOUT_MS);
        showStateProgress(NetworkInfo.DetailedState.CONNECTING);
        // 连接操作
        if (wifiPoint.getSecurity() == 3) {
            if (wifiPoint.getNetworkid() != -1) {
                // 连接本地存在的网络
                connectingNetworkId = wifiConfigurer.connect(wifiPoint);
            } else if (!TextUtils.isEmpty(targetIdentity) && !TextUtils.isEmpty(targetPassword)) {
                // 连接本地不存在的EAP加密网络
                connectingNetworkId = wifiConfigurer.connect(wifiPoint, targetIdentity, targetPassword);
            } else {
                // EAP网络不存在必要参数
                connectingNetworkId = -1;
            }
        } else if (wifiPoint.getSecurity() == 0) {
            // 开放网络
            connectingNetworkId = wifiConfigurer.connect(wifiPoint);
        } else {
            // 非EAP加密网络
            if (wifiPoint.getNetworkid() != -1 || !TextUtils.isEmpty(wifiPoint.getPasswordMajor()) || !TextUtils.isEmpty(wifiPoint.getPasswordMinor())) {
                connectingNetworkId = wifiConfigurer.connect(wifiPoint);
            } else if (!TextUtils.isEmpty(targetPassword)) {
                // 使用包含的密码连接
                connectingNetworkId = wifiConfigurer.connect(wifiPoint, targetPassword);
            } else {
                // 非EAP加密网络不存在必要参数
                connectingNetworkId = -1;
            }
        }
        if (connectingNetworkId == -1) {
            forgetNetwork(wifiPoint);
            showConnectResult(RESULT_ERROR);
            timeoutHandler.removeMessages(MODE_DISCONNECT);
        }
    }

    private void showFreeState() {
        stopProcessRotation();
        resultImage.setVisibility(View.VISIBLE);
        checkViewRoot.setVisibility(View.GONE);
        messageView.setText(StringRes.wifi_public_desc);
        unactiveLayout.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(StringRes.wifi_connect_free);
        statusView.setTag(TagRes.key_status, 4);
    }

    private void showConnectResult(int resultCode) {
        boolean nextAvailable = WifiDataManager.getInstance(this).hasMorePoints(excludedSsids, false);
        // 停止连接动画及隐藏细节View
        stopAllChecks();
        stopProcessRotation();
        resultImage.setVisibility(View.VISIBLE);
        checkViewRoot.setVisibility(View.GONE);
        switch (resultCode) {
            case RESULT_ERROR:
                resultImage.setImageResource(DrawableRes.wifi_main_connect_error);
                unactiveLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                if (nextAvailable) {
                    statusView.setText(StringRes.wifi_connect_other_wifi);
                    statusView.setTag(TagRes.key_status, 1);
                } else {
                    statusView.setText(StringRes.wifi_download_apk);
                    statusView.setTag(TagRes.key_status, 2);
                }
                break;
            case RESULT_FAIL:
                resultImage.setImageResource(DrawableRes.wifi_main_connecty_fail);
                unactiveLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                if (nextAvailable) {
                    tryOtherView.setText(StringRes.wifi_connect_other_wifi);
                    tryOtherView.setTag(TagRes.key_try_other, 1);
                } else {
                    tryOtherView.setText(StringRes.wifi_try_lucky);
                    tryOtherView.setTag(TagRes.key_try_other, 2);
                }
                messageView.setText(StringRes.wifi_connecty_fail);
                break;
            case RESULT_SUCCESS:
                resultImage.setImageResource(DrawableRes.wifi_main_connect_success);
                unactiveLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTag(TagRes.key_status, 3);
                messageView.setText(StringRes.wifi_connected_success);
                startCountdown();
                break;
        }

    }

    private void forgetNetwork(WifiPoint wifiPoint) {
        wifiPoint.setForget(true);
        WifiDataManager.getInstance(this).save(wifiPoint);
    }

    private void retryOtherWifi() {
        if (!TextUtils.isEmpty(targetSsid)) {
            excludedSsids.add(targetSsid);
        }
        if (excludedSsids.size() > 0) {
            wifiPoint = WifiDataManager.getInstance(this).getNextPoint(excludedSsids, false);
        } else {
            wifiPoint = WifiDataManager.getInstance(this).getBestPoint(false);
        }
        if (wifiPoint == null) {
            finish();
            return;
        }
        targetSsid = wifiPoint.getSsid();
        wifiNameView.setText(targetSsid);
        showStateProgress(NetworkInfo.DetailedState.CONNECTING);
        connectToNetwork();
    }

    private void onDetailedStateChanged(DetailedState state) {
        if (!wifiManager.isWifiEnabled()) {
            scanHandler.cancelScan();
        } else {
            if (state == DetailedState.OBTAINING_IPADDR) {
                scanHandler.cancelScan();
            } else {
                scanHandler.requestScan();
            }
            wifiInfo = wifiManager.getConnectionInfo();
            if (state != null) {
                detailedState = state;
            }
            updateConnectionState(wifiInfo, detailedState);
        }
    }

    private void updateConnectionState(WifiInfo info, DetailedState state) {
        String ssid = AccessPoint.normalizeSsid(info.getSSID());
        WifiPoint wifiPoint = WifiDataManager.getInstance(this).findPoint(ssid);
        if (wifiPoint != null) {
            int networkId = wifiPoint.getNetworkid();
            setWifiName(ssid);
            if (info == null || networkId == -1 || networkId != info.getNetworkId() || wifiPoint.getRssi() == Integer.MAX_VALUE) {
                return;
            }
            showStateProgress(state);
        }
    }

    private void onSupplicantStateChanged(SupplicantState supplicantState, boolean hasError, int supplicantError) {
        if (hasError) {
            resultHandler.scheduleResult(FAIL_PASSWORD);
            wifiManager.removeNetwork(connectingNetworkId);
            wifiManager.disconnect();
        } else if (!supplicantBusy.get() && SupplicantStateUtil.isConnecting(supplicantState)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            connectingSsid = AccessPoint.normalizeSsid(wifiInfo.getSSID());
            onDetailedStateChanged(WifiInfo.getDetailedStateOf(supplicantState));
        } else if (detailedState != null && supplicantState == SupplicantState.COMPLETED) {
            onDetailedStateChanged(WifiInfo.getDetailedStateOf(supplicantState));
        } else {
            onDetailedStateChanged(null);
        }
    }

    private void onNetworkStateChanged(NetworkInfo networkInfo) {
        supplicantBusy.set(networkInfo.isConnected());
        String ssid = AccessPoint.normalizeSsid(networkInfo.getExtraInfo());
        if (!wifiManager.isWifiEnabled()) {
            scanHandler.cancelScan();
        } else {
            DetailedState state = networkInfo.getDetailedState();
            if (state == DetailedState.OBTAINING_IPADDR) {
                scanHandler.cancelScan();
            } else {
                scanHandler.requestScan();
            }
            if (ssid.equals(connectingSsid)) {
                if (state == DetailedState.CONNECTED) {
                    detailedState = DetailedState.CONNECTED;
                    showStateProgress(DetailedState.CONNECTED);
                    fetchConfig();
                    uploadResult(wifiPoint, 1);
                } else if (state == DetailedState.DISCONNECTED) {
                    if (detailedState == DetailedState.AUTHENTICATING) {
                        resultHandler.scheduleResult(FAIL_AUTHENTICATE);
                    } else if (detailedState == DetailedState.OBTAINING_IPADDR) {
                        resultHandler.scheduleResult(FAIL_OBTAIN_IP);
                    } else if (detailedState == DetailedState.CONNECTING) {
                        resultHandler.scheduleResult(FAIL_CONNECTING);
                    }
                    detailedState = DetailedState.DISCONNECTED;
                    wifiManager.removeNetwork(connectingNetworkId);
                }
            }
        }
    }

    private void onScanResults() {
        int state = wifiManager.getWifiState();
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
                List<AccessPoint> accessPoints = buildWifiList(wifiManager.getScanResults());
                WifiDataManager.getInstance(this).saveAccessPoints(accessPoints);
                break;
        }
    }

    private List<AccessPoint> buildWifiList(List<ScanResult> results) {
        List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
        MultiValueMap<String /*SSID*/, AccessPoint> seenAccessPoints = new MultiValueMap<String, AccessPoint>();
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.SSID == null) {
                    continue;
                }
                AccessPoint accessPoint = new AccessPoint(this, config);
                accessPoints.add(accessPoint);
                seenAccessPoints.put(accessPoint.getKey(), accessPoint);
            }
        }
        if (results != null) {
            for (ScanResult result : results) {
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
                    continue;
                }
                boolean found = false;
                for (AccessPoint accessPoint : seenAccessPoints.get(result.SSID)) {
                    if (accessPoint.matches(result)) {
                        found = true;
                    }
                }
                if (!found) {
                    AccessPoint accessPoint = new AccessPoint(this, result);
                    accessPoints.add(accessPoint);
                    seenAccessPoints.put(accessPoint.getKey(), accessPoint);
                }
            }
        }
        Collections.sort(accessPoints);
        return accessPoints;
    }

    private void startWifiService() {
        startService(new Intent(WifiPassword.getContext(), WifiService.class));
    }


    private void stopWifiService() {
        stopService(new Intent(this, WifiService.class));
    }


    private void startChecks(StateCheckView... views) {
        for (StateCheckView view : views) {
            view.showIdle();
        }
    }

    private void stopChecks(StateCheckView... views) {
        for (StateCheckView view : views) {
            view.showSuccess();
        }
    }

    private void startProcessAnimation() {
        startProcessRotation();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccessPoint.isPublic(targetSsid)) {
            showFreeState();
        } else {
            if (!receiverRegistered) {
                registerReceiver(wifiReceiver, intentFilter);
                receiverRegistered = true;
            }
            connectToNetwork();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanHandler.cancelScan();
    }

    private void bindClickListeners() {
        closeView.setOnClickListener(this);
        disconnectView.setOnClickListener(this);
        tryOtherView.setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    private void showStateProgress(DetailedState state) {
        checkViewRoot.setVisibility(View.VISIBLE);
        resultImage.setImageResource(DrawableRes.wifi_main_connecting);
        if (state == DetailedState.CONNECTING) {
            startChecks(authenticatingView, obtainingView, connectedView);
            connectingView.showLoading();
            startProcessAnimation();
        } else if (state == DetailedState.AUTHENTICATING) {
            timeoutHandler.removeMessages(MODE_DISCONNECT);
            timeoutHandler.sendEmptyMessageDelayed(MODE_DISCONNECT, CONNECT_TIMEOUT_MS);
            startChecks(obtainingView, connectedView);
            stopChecks(connectingView);
            authenticatingView.showLoading();
            startProcessAnimation();
        } else if (state == DetailedState.OBTAINING_IPADDR) {
            timeoutHandler.removeMessages(MODE_DISCONNECT);
            timeoutHandler.sendEmptyMessageDelayed(MODE_DISCONNECT, CONNECT_TIMEOUT_MS);
            startChecks(connectedView);
            stopChecks(connectingView, authenticatingView);
            obtainingView.showLoading();
            startProcessAnimation();
        } else if (state == DetailedState.CONNECTED) {
            timeoutHandler.removeMessages(MODE_DISCONNECT);
            stopChecks(connectingView, authenticatingView, obtainingView);
            connectedView.showLoading();
        }
    }


    private void setWifiName(String ssid) {
        wifiNameView.setText(ssid);
    }

    private void goToEntryActivity() {
        Class<?> entryActivity = WifiPassword.getEntryActivity();
        if (entryActivity != null) {
            Intent entryIntent = new Intent(this, entryActivity);
            startActivity(entryIntent);
            finish();
        }
    }

    private void openPromotionPage() {
        Uri uri = Uri.parse("http://cps.appvendor.example:15820/cpa/123456879");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        finish();
    }

    private void onStatusClick(View view) {
        int state = (int) view.getTag(TagRes.key_status);
        switch (state) {
            case 3:
                goToEntryActivity();
                break;
            case 1:
                retryOtherWifi();
                break;
            case 2:
                openPromotionPage();
                break;
            case 4:
                openPromotionPage();
                break;
        }
    }

    private void onTryOtherClick(View view) {
        int state = (int) view.getTag(TagRes.key_try_other);
        switch (state) {
            case 2:
                finish();
                break;
            case 1:
                retryOtherWifi();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == IdRes.iv_close) {
            finish();
        } else if (viewId == IdRes.tv_disconnect) {
            if (wifiManager != null) {
                wifiManager.disconnect();
            }
            finish();
        } else if (viewId == IdRes.tv_try_other) {
            onTryOtherClick(v);
        } else if (viewId == IdRes.tv_statue) {
            onStatusClick(v);
        }
    }

    private void clearSavedPassword() {
        if (wifiPoint.getSsid().equals(targetSsid)) {
            if (wifiPoint.getNetworkid() == -1) {
                if (!TextUtils.isEmpty(wifiPoint.getPasswordMajor())) {
                    wifiPoint.setPasswordMajor("");
                    wifiPoint.setDatetime(System.currentTimeMillis());
                    WifiDataManager.getInstance(this).save(wifiPoint);
                } else if (!TextUtils.isEmpty(wifiPoint.getPasswordMinor())) {
                    wifiPoint.setPasswordMinor("");
                    wifiPoint.setDatetime(System.currentTimeMillis());
                    WifiDataManager.getInstance(this).save(wifiPoint);
                }
            } else {
                wifiManager.disableNetwork(wifiPoint.getNetworkid());
                wifiManager.removeNetwork(wifiPoint.getNetworkid());
            }
        }
    }

    private void fetchConfig() {
        if (configFetcher == null) {
            configFetcher = new ConfigFetcher(this, "http://203.0.113.10/aa.txt", configCallback);
        }
        configFetcher.execute();
    }

    /**
     * 停止进度动画并显示对应状态图标
     */
    private void showResultImage(int resultImageId) {
        // 停止连接动画及隐藏细节View
        stopAllChecks();
        stopProcessRotation();
        resultImage.setVisibility(View.VISIBLE);
        resultImage.setImageResource(resultImageId);
        checkViewRoot.setVisibility(View.GONE);
        if (resultImageId == DrawableRes.wifi_main_connecty_fail) {
            unactiveLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        } else {
            unactiveLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            if (resultImageId == DrawableRes.wifi_main_connect_success) {
                startCountdown();
            } else {
                statusView.setText(StringRes.wifi_connect_other_wifi);
            }
        }

    }

    /**
     * 延时更新状态
     */
    private void sendDelayedResult(int resultState) {
        Message message = Message.obtain(stateHandler);
        message.what = resultState;
        stateHandler.sendMessageDelayed(message, RESULT_DELAY_MS);
    }

    private void stopAllChecks() {
        if (connectingView != null) {
            connectingView.stopAnimator();
        }
        if (authenticatingView != null) {
            authenticatingView.stopAnimator();
        }
        if (obtainingView != null) {
            obtainingView.stopAnimator();
        }
        if (connectedView != null) {
            connectedView.stopAnimator();
        }
    }

    /**
     * 启动进度动画
     */
    private void startProcessRotation() {
        if (processImage != null) {
            processImage.setVisibility(View.VISIBLE);

            if (processAnimator == null) {
                processAnimator = ObjectAnimator.ofFloat(processImage, "rotation", 0F, 360F);
            }
            if (!processAnimator.isRunning()) {
                processAnimator.setDuration(1500);
                processAnimator.setInterpolator(new LinearInterpolator());
                processAnimator.setRepeatCount(ValueAnimator.INFINITE);
                processAnimator.start();
            }
        }
    }

    /**
     * 停止进度动画
     */
    private void stopProcessRotation() {
        if (processAnimator != null) {
            processAnimator.cancel();
        }
        if (processImage != null) {
            processImage.setVisibility(View.GONE);
        }
    }

    private void uploadResult(WifiPoint wifiPoint, final int resultStatus) {
        // 仅上传本地未保存且带密码的网络的连接结果
        if (currentNetworkId == -1 && (!TextUtils.isEmpty(wifiPoint.getPasswordMajor()) || !TextUtils.isEmpty(wifiPoint.getPasswordMinor()))) {
            try {
                Map<String, String> params = CommonParams.getConnParams();
                String content = ConnResultParams.buildConnParams(this, wifiPoint, resultStatus);
                uploadTask = new HttpRequest<>(this, "http://fy.appvendor.example/uploadConnWifiapRes", params, content, WifiBaseBean.class, null);
                uploadTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ResultHandler extends Handler {

        void scheduleResult(int resultState) {
            timeoutHandler.removeMessages(MODE_DISCONNECT);
            if (resultState == FAIL_PASSWORD) {
                removeCallbacksAndMessages(null);
            }
            sendEmptyMessageDelayed(resultState, SCHEDULE_DELAY_MS);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case FAIL_AUTHENTICATE:
                    showConnectResult(RESULT_ERROR);
                    messageView.setText(StringRes.wifi_authenticate_fail);
                    break;
                case FAIL_PASSWORD:
                    clearSavedPassword();
                    showConnectResult(RESULT_ERROR);
                    messageView.setText(StringRes.wifi_password_error);
                    uploadResult(wifiPoint, 0);
                    break;
                case FAIL_OBTAIN_IP:
                    showConnectResult(RESULT_ERROR);
                    messageView.setText(StringRes.wifi_state_obtaining_ipaddr_fail);
                    break;
                case FAIL_CONNECTING:
                    showConnectResult(RESULT_ERROR);
                    messageView.setText(StringRes.wifi_state_connecting_fail_ext);
                    break;
            }
        }
    }

    private class ScanHandler extends Handler {
        private int scanAttempts = 0;

        void requestScan() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        void restartScan() {
            removeMessages(0);
            sendEmptyMessage(0);
        }

        void cancelScan() {
            scanAttempts = 0;
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message message) {
            if (wifiManager.startScan()) {
                scanAttempts = 0;
            } else if (++scanAttempts >= 3) {
                scanAttempts = 0;
                return;
            }
            sendEmptyMessageDelayed(0, SCAN_RETRY_DELAY_MS);
        }
    }


}
