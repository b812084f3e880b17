package com.evtatra.wifi.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.res.ColorRes;
import com.evtatra.wifi.res.IdRes;
import com.evtatra.wifi.res.LayoutRes;
import com.evtatra.wifi.res.StringRes;
import com.evtatra.wifi.bean.WifiBaseBean;
import com.evtatra.wifi.bean.WifiShareBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.func.NetVelocity;
import com.evtatra.wifi.http.CommonParams;
import com.evtatra.wifi.http.ConfigFetcher;
import com.evtatra.wifi.http.ConnResultParams;
import com.evtatra.wifi.http.HttpRequest;
import com.evtatra.wifi.http.ResponseCallback;
import com.evtatra.wifi.service.BackgroundService;
import com.evtatra.wifi.utils.AppSettings;
import com.evtatra.wifi.utils.DebugLog;
import com.evtatra.wifi.utils.MultiValueMap;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.widget.AdvertFooter;
import com.evtatra.wifi.widget.ConnectStatusView;
import com.evtatra.wifi.widget.velocimeter.VelocimeterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccessPoint;
import unnamed.EventReporter;
import unnamed.StatusNotifier;
import unnamed.SupplicantStateUtil;
import unnamed.WifiConfigurer;
import unnamed.WifiDataManager;

public class WifiConn2Activity extends BaseActivity implements View.OnClickListener,
        NetVelocity.ISpeedValueCallback {

    private WifiManager wifiManager;
    private StatusNotifier statusNotifier;
    private WifiPoint currentPoint; // 当前正在尝试连接的热点
    private int addedNetworkId; // 当前系统中add的网络ID
    private int pointNetworkId; // 当前连接的热点NetworkID,可能已存和新增
    private int statusBarHeight;

    private NetVelocity netVelocity;

    private BroadcastReceiver wifiReceiver;
    private IntentFilter wifiStateFilter;
    private LinearLayout connectLayout;
    private TextView searchText;
    private TextView nextButton;
    private TextView speedText;
    private TextView openWifiText;
    private TextView wifiStatusText, messageText;
    private ImageView backButton;
    private ImageView settingButton;
    private TextView titleText;
    private LinearLayout messageLayout;
    private AdvertFooter advertFooter;
    private ConnectStatusView connectStatusView;
    private VelocimeterView velocimeterView;
    private RelativeLayout openWifiLayout;
    private WifiInfo connectionInfo;
    private DetailedState detailedState;

    private static final int NEXT_POINT_DELAY_MS = 2000;
    public static final String EXTRA_IS_WIFI_CONNECTED = "is_wifi_connected";

    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;
    private static final int SHORT_DELAY_MS = 1000;
    private String connectingSsid;

    private static final int SCAN_INTERVAL_MS = 10 * 1000; // 扫描间隔时间

    private FrameLayout containerLayout;
    private String identity;
    private String password;

    private boolean advertEnabled;
    private boolean publicWifiOnly; // 只连接公网热点

    private HttpRequest<WifiBaseBean> uploadRequest; // 上传连接结果请求
    private WifiConfigurer wifiConnector; // 添加连接网络对象

    public static final int REQUEST_CODE_SETTINGS = 1000;
    public static final int REQUEST_CODE_BROWSER = 1001;

    static final int STATE_AUTHENTICATING = 1;
    static final int STATE_OBTAINING_IP = 2;
    static final int STATE_CONNECTING_FAIL = 3;
    static final int STATE_AUTH_SAFE = 4;

    static final long HANDLER_DELAY_MS = 500; // 500毫秒

    private int clickFrom = 0; // 点击来源
    private String advertUrl; // 广告链接

    private static final String TAG = "WifiConn2Activity";

    private static final int CLICK_FROM_NOTIFICATION = 0; // 从通知栏进入
    private static final int CLICK_FROM_WIDGET = 1; // 从窗口小部件进入
    private static final int CLICK_FROM_SHARE = 2; // 从分享链接进入
    private static final int MODE_UNUSED_3 = 3;
    private static final int MODE_UNUSED_4 = 4;

    private final AtomicBoolean wifiConnectedFlag = new AtomicBoolean(false);
    private static final int MSG_NEXT_POINT = 0;
    private static final int MSG_RETRY = 1;
    private static final int MSG_SCAN = 2;
    private static final int MSG_STATE_CHECK = 3;
    private static final int MSG_AUTH_FAILED = 4;
    private static final int MSG_TIMEOUT_FAILED = 4;

    /**
     * 延时处理WiFi连接失败的结果
     */
    private ConnectResultHandler retryHandler = new ConnectResultHandler();

    class ConnectResultHandler extends Handler {
        void scheduleStateCheck(int what) {
            timeoutHandler.removeMessages(MSG_SCAN);
            if (what == MSG_SCAN) {
                removeCallbacksAndMessages(null);
            }
            sendEmptyMessageDelayed(what, HANDLER_DELAY_MS);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRY:
                    updateConnectResult(0);
                    showMessage(StringRes.wifi_authenticate_fail);
                    break;
                case MSG_SCAN:
                    clearStoredPassword();
                    updateConnectResult(0);
                    showMessage(StringRes.wifi_password_error);

                    uploadConnectResult(currentPoint, 0);
                    break;

                case MSG_STATE_CHECK:
                    updateConnectResult(0);
                    showMessage(StringRes.wifi_state_obtaining_ipaddr_fail);
                    break;

                case MSG_TIMEOUT_FAILED:
                    updateConnectResult(0);
                    showMessage(StringRes.wifi_state_connecting_fail_ext);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean receiverRegistered;
    private ConfigFetcher urlRequest;
    private boolean fetchingUrl = false; // 正在请求检测地址
    private boolean settingsReturned = false;
    private boolean browserReturned = false;
    /** 已尝试连接过的热点SSID集合 */
    private Set<String> failedSsids = new HashSet<>();

    private Handler stateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_POINT:
                    updateConnectResult(3);
                    break;
                case MSG_RETRY:
                    updateConnectResult(1);
                    break;
                case MSG_STATE_CHECK:
                    updateConnectResult(2);
                    break;
                case MSG_AUTH_FAILED:
                    updateConnectResult(4);
                    break;
                default:
                    break;
            }
        }

    };

    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCAN) {
                wifiManager.removeNetwork(addedNetworkId);
                wifiManager.disconnect();

                forgetPoint(currentPoint);

                updateConnectResult(0);
                showMessage(StringRes.wifi_state_connecting_fail_ext);
            }
        }

    };

    private Handler nextPointHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NEXT_POINT) {
                connectNextPoint(false);
            }
        }

    };

    private NetworkInfo.DetailedState lastDetailedState = NetworkInfo.DetailedState.IDLE;
    private String connectedSsid;

    private WifiScanHandler scanHandler;

    private ResponseCallback<String> urlCallback = new ResponseCallback<String>() {

        @Override
        public void onSuccess(String data) {

            fetchingUrl = false;

            if (!TextUtils.isEmpty(data) && data.startsWith("OK")) {
                sendDelayedMessage(MSG_NEXT_POINT, SHORT_DELAY_MS);
                timeoutHandler.removeMessages(MSG_SCAN);
            } else {
                sendDelayedMessage(MSG_AUTH_FAILED, SHORT_DELAY_MS);
                timeoutHandler.removeMessages(MSG_SCAN);
            }
        }

        @Override
        public void onFailure(String msg) {
            fetchingUrl = false;
            sendDelayedMessage(MSG_RETRY, SHORT_DELAY_MS);
            timeoutHandler.removeMessages(MSG_SCAN);
        }
    };

    private ResponseCallback<WifiBaseBean> shareCallback = new ResponseCallback<WifiBaseBean>() {

        @Override
        public void onSuccess(WifiBaseBean bean) {
            if (bean != null) {
                Log.d(TAG, "bean.code = " + bean.getCode());
            }
        }

        @Override
        public void onFailure(String msg) {
        }
    };

    private ResponseCallback<WifiBaseBean> uploadCallback = new ResponseCallback<WifiBaseBean>() {

        @Override
        public void onSuccess(WifiBaseBean bean) {

        }

        @Override
        public void onFailure(String msg) {
        }
    };

    private ConnectedCheckHandler connectedHandler = new ConnectedCheckHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = WifiUtil.getStatusHeight(this);
        }
        getWindow().setBackgroundDrawableResource(ColorRes.wifi_actionbar_background);
        setContentView(LayoutRes.wifi_activity_conn2);

        findViewById(IdRes.rootView).setPadding(0, statusBarHeight, 0, 0);

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiConnector = new WifiConfigurer(wifiManager);
        scanHandler = new WifiScanHandler();
        netVelocity = new NetVelocity(WifiPassword.getContext());
        netVelocity.setSpeedValueCallback(this);
        loadSettings();
        bindViews();
        bindClickListeners();
        initWifiReceiver();

        readIntentExtras();
        startBackgroundService();
    }

    private void loadSettings() {

        // 加载配置数据
        advertEnabled = AppSettings.getInstance().isAdvertEnabled(false);
        publicWifiOnly = AppSettings.getInstance().isPublicWifiOnly(false);
        advertUrl = AppSettings.getInstance().getAdvertUrl();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // 点击来源
            clickFrom = intent.getIntExtra("click_from", CLICK_FROM_NOTIFICATION);
        }
        switch (clickFrom) {
            case CLICK_FROM_NOTIFICATION:
                EventReporter.report("event_click_notification");
                // 从仓库中获取一个合适的Wifi热点
                currentPoint = WifiDataManager.getInstance(this).getBestPoint(publicWifiOnly);
                if (currentPoint == null) {
                    DebugLog.toast(getString(StringRes.wifi_no_point));
                    finish();
                } else {
                    connectingSsid = currentPoint.getSsid();
                }
                break;

            case CLICK_FROM_WIDGET:
                // Widget来源
                EventReporter.report("event_widget_entry");
                break;

            case CLICK_FROM_SHARE:
                // 分享来源
                connectingSsid = intent.getStringExtra("wifi_ssid");
                identity = intent.getStringExtra("wifi_identity");
                password = intent.getStringExtra("wifi_password");
                break;
            default:
                break;
        }
    }

    private void connectByMode() {
        switch (clickFrom) {
            case CLICK_FROM_NOTIFICATION:
                if (isWifiConnected()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    connectingSsid = AccessPoint.normalizeSsid(wifiInfo.getSSID());
                    connectStatusView.setWifiConnected(connectingSsid);
                    updateStateUi(DetailedState.CONNECTED);
                    connectedHandler.scheduleNext();
                } else {
                    // 自动连接
                    connectToPoint();
                }
                break;

            case CLICK_FROM_WIDGET:
                // Widget来源
                if (isWifiConnected()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    connectingSsid = AccessPoint.normalizeSsid(wifiInfo.getSSID());
                    connectStatusView.setWifiConnected(connectingSsid);
                    updateStateUi(DetailedState.CONNECTED);
                    connectedHandler.scheduleNext();
                } else {
                    stopSpeedTest();
                    connectStatusView.showDisconnected();
                    wifiStatusText.setText("");
                    searchText.setEnabled(true);
                    nextButton.setTextColor(getResources().getColor(ColorRes.wifi_text_enable));
                    nextButton.setEnabled(true);
                }
                break;

            case CLICK_FROM_SHARE:
                // 分享来源
                if (isWifiConnected()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String currentSsid = AccessPoint.normalizeSsid(wifiInfo.getSSID());

                    if (!TextUtils.isEmpty(connectingSsid)) {
                        if (connectingSsid.equals(currentSsid)) {
                            // 当前网络与分享的热点相同
                            connectStatusView.setWifiConnected(connectingSsid);
                            updateStateUi(DetailedState.CONNECTED);
                            connectedHandler.scheduleNext();
                        } else {
                            wifiManager.disconnect();
                            currentPoint = WifiDataManager.getInstance(this).findPoint(connectingSsid);
                            connectToPoint();
                        }
                    }

                } else {
                    currentPoint = WifiDataManager.getInstance(this).findPoint(connectingSsid);
                    connectToPoint();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.report("event_connect_activity");
        if (!receiverRegistered) {
            registerReceiver(wifiReceiver, wifiStateFilter);
            receiverRegistered = true;
        }

        if (!settingsReturned) {
            if (browserReturned) {
                restoreConnected();
            } else {
                connectByMode();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_SETTINGS) {
            settingsReturned = true;
        } else if (requestCode == REQUEST_CODE_BROWSER) {
            browserReturned = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanHandler.stopScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        resetState();
        scanHandler.stopScan();
        connectedHandler.cancelNext();
        if (receiverRegistered) {
            unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
        cancelPendingMessages();
        netVelocity.stopVelocity();
        if (netVelocity != null) {
            netVelocity.destory();
        }
        stopBackgroundService();
        super.onDestroy();
    }

    private void cancelPendingMessages() {
        stateHandler.removeMessages(MSG_NEXT_POINT);
        stateHandler.removeMessages(MSG_RETRY);
        stateHandler.removeMessages(MSG_STATE_CHECK);
        // 删除超时未连接上的消息
        timeoutHandler.removeMessages(MSG_SCAN);
        // 删除连接异常提示
        retryHandler.removeMessages(MSG_RETRY);
        retryHandler.removeMessages(MSG_SCAN);
        retryHandler.removeMessages(MSG_STATE_CHECK);
        retryHandler.removeMessages(MSG_AUTH_FAILED);
        // 删除快速连接下一个Wifi
        nextPointHandler.removeMessages(MSG_NEXT_POINT);
    }

    /**
     * 从浏览器返回时，恢复出当前连接状态
     */
    private void restoreConnected() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            connectingSsid = connectedSsid = AccessPoint.normalizeSsid(wifiInfo.getSSID());
            if (!TextUtils.isEmpty(connectingSsid)) {
                connectStatusView.setWifiConnected(connectingSsid);
            }
        }
        updateStateUi(DetailedState.CONNECTED);
        connectedHandler.scheduleNext();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(IdRes.iv_back);
        titleText = (TextView) findViewById(IdRes.tv_title);
        settingButton = (ImageView) findViewById(IdRes.iv_setting);
        wifiStatusText = (TextView) findViewById(IdRes.tv_wifi_status);
        messageText = (TextView)findViewById(IdRes.tv_message);
        messageLayout = (LinearLayout)findViewById(IdRes.ll_message);
        searchText = (TextView) findViewById(IdRes.tv_wifi_search);
        openWifiText = (TextView) findViewById(IdRes.tv_open_wifi);
        openWifiLayout = (RelativeLayout) findViewById(IdRes.rl_open_wifi);
        connectLayout = (LinearLayout) findViewById(IdRes.ll_wifi_connect);
        connectStatusView = (ConnectStatusView) findViewById(IdRes.view_status);
        velocimeterView = (VelocimeterView) findViewById(IdRes.view_velocimeter);
        speedText = (TextView) findViewById(IdRes.tv_test);
        nextButton = (TextView) findViewById(IdRes.tv_wifi_next);
        advertFooter = (AdvertFooter) findViewById(IdRes.advert_footer);
        if (advertEnabled) {
            advertFooter.setVisibility(View.VISIBLE);
        } else {
            advertFooter.setVisibility(View.GONE);
        }
        statusNotifier = new StatusNotifier(this);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
        openWifiText.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initWifiReceiver() {
        wifiStateFilter = new IntentFilter();
        wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiStateFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiStateFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        wifiStateFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");

        wifiReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onWifiBroadcast(context, intent);
            }
        };
    }

    private void onWifiBroadcast(Context context, Intent intent) {

        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // Wifi开关变化
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            handleWifiState(wifiState);
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // 热点连接
            SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            handleSupplicantState(supplicantState, intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR),
                    intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0));
        } else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
            // 不处理
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // 状态变化
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            handleNetworkChange(info);
        } else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)) {
            // 不处理
        } else if ("android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
            // 不处理
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            if (detailedState != DetailedState.CONNECTED && detailedState != DetailedState.OBTAINING_IPADDR) {
                handleNetworkState(null);
            }
        }
    }

    private void handleWifiState(int wifiState) {

        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLED:
                openWifiText.setText(StringRes.wifi_enabled);
                openWifiText.setEnabled(true);
                connectLayout.setVisibility(View.GONE);
                openWifiLayout.setVisibility(View.VISIBLE);
                // 重置界面待连接
                stopSpeedTest();
                connectStatusView.showDisconnected();
                wifiStatusText.setText("");
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                if (openWifiLayout.isShown()) {
                    statusNotifier.start();
                    statusNotifier.update(false);
                }
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                scanHandler.requestScan();
                connectLayout.setVisibility(View.VISIBLE);
                openWifiLayout.setVisibility(View.GONE);
                statusNotifier.stop();
                return;
            default:
                break;
        }
        connectionInfo = null;
        detailedState = null;
        scanHandler.stopScan();
    }

    private void stopSpeedTest() {
        netVelocity.stopVelocity();
        speedText.setText("");
        velocimeterView.updateValue(0.0f, false);
    }

    private boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            if (info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    private void connectToPoint() {
        if (currentPoint == null) {
            DebugLog.toast(getString(StringRes.wifi_point_unused));
            return;
        }
        connectedSsid = "";
        pointNetworkId = currentPoint.getNetworkid();
        // 连接超时时间
        timeoutHandler.sendEmptyMessageDelayed(MSG_SCAN, CONNECT_TIMEOUT_MS);
        updateStateUi(DetailedState.CONNECTING);
        // 开始连接
        if (currentPoint.getSecurity() == 3) {
            // 企业认证
            if (currentPoint.getNetworkid() != -1) {
                addedNetworkId = wifiConnector.connect(currentPoint);
            } else if (!TextUtils.isEmpty(identity) && !TextUtils.isEmpty(password)) {
                addedNetworkId = wifiConnector.connect(currentPoint, identity, password);
            } else {
                addedNetworkId = -1;
            }
        } else if (currentPoint.getSecurity() == 0) {
            // 连接开放网络
            addedNetworkId = wifiConnector.connect(currentPoint);
        } else {
            // 使用已保存的网络或密码连接
            if (currentPoint.getNetworkid() != -1
                    || !TextUtils.isEmpty(currentPoint.getPasswordMajor())
                    || !TextUtils.isEmpty(currentPoint.getPasswordMinor())) {
                addedNetworkId = wifiConnector.connect(currentPoint);
            } else if (!TextUtils.isEmpty(password)) { // password为分享传值
                addedNetworkId = wifiConnector.connect(currentPoint, password);
            } else {
                addedNetworkId = -1;
            }
        }

        if (addedNetworkId == -1) {
            forgetPoint(currentPoint);// 连接失败处理
            updateConnectResult(0);
            timeoutHandler.removeMessages(MSG_SCAN);
        }

    }

    private void showCarrierSupport(String ssid) {
        wifiStatusText.setText(StringRes.wifi_carrier_support);
        wifiStatusText.setTextColor(getResources().getColor(ColorRes.md_green_300));

        nextButton.setVisibility(View.VISIBLE);
        searchText.setText(getString(StringRes.wifi_connect_now_public));
        searchText.setEnabled(true);
        nextButton.setTextColor(getResources().getColor(ColorRes.wifi_text_enable));
    }

    private void updateConnectResult(int what) {

        if (!TextUtils.isEmpty(connectingSsid)) {
            failedSsids.add(connectingSsid);
        }
        boolean hasNext = WifiDataManager.getInstance(this).hasMorePoints(failedSsids, publicWifiOnly);
        resetState();
        switch (what) {
            case 0:
                // 连接失败，有其他热点时自动连接下一个
                if (hasNext) {
                    nextPointHandler.sendEmptyMessageDelayed(MSG_NEXT_POINT, NEXT_POINT_DELAY_MS);
                    wifiStatusText.setText(StringRes.wifi_conn_fail_next);
                    wifiStatusText.setTextColor(getResources().getColor(ColorRes.wifi_color_b2b2b2));
                    connectStatusView.showDisconnected();
                } else {
                    wifiStatusText.setText(StringRes.wifi_conn_fail);
                    wifiStatusText.setTextColor(getResources().getColor(ColorRes.md_red_300));
                    connectStatusView.showDisconnected();
                }
                break;

            case 1:
                // 网络检测请求失败
                if (hasNext) {
                    nextPointHandler.sendEmptyMessageDelayed(MSG_NEXT_POINT, NEXT_POINT_DELAY_MS);
                    wifiStatusText.setText(StringRes.wifi_active_fail_netx);
                    wifiStatusText.setTextColor(getResources().getColor(ColorRes.wifi_color_b2b2b2));
                } else {
                    wifiStatusText.setText(StringRes.wifi_conn_fail);
                    wifiStatusText.setTextColor(getResources().getColor(ColorRes.md_red_300));
                    connectStatusView.showDisconnected();
                }
                showMessage(StringRes.wifi_connecty_fail);
                break;

            case 2:
                // 连接成功
                wifiStatusText.setText(StringRes.wifi_conn_success);
                wifiStatusText.setTextColor(getResources().getColor(ColorRes.md_green_300));
                showMessage(StringRes.wifi_connected_success);

                connectStatusView.setWifiAlived(!TextUtils.isEmpty(connectedSsid) ? connectedSsid : connectingSsid);
                searchText.setEnabled(true);
                netVelocity.startVelocity();
                EventReporter.report("event_connect_success");

                uploadSharedWifi();
                break;

            case 3:
                // 安全检测中
                wifiStatusText.setText(StringRes.wifi_check_safe);
                wifiStatusText.setTextColor(getResources().getColor(ColorRes.wifi_color_b2b2b2));
                sendDelayedMessage(MSG_STATE_CHECK, NEXT_POINT_DELAY_MS);
                break;

            case 4:
                // 需要认证
                wifiStatusText.setText(StringRes.wifi_auth_safe);
                wifiStatusText.setTextColor(getResources().getColor(ColorRes.md_red_300));
                openBrowserOrUrl();
                break;
            default:
                break;
        }
    }

    /**
     * 将热点标记为忽略并保存
     */
    private void forgetPoint(WifiPoint point) {
        if (point == null) {
            return;
        }

        point.setForget(true);
        WifiDataManager.getInstance(this).save(point);
    }

    private void connectNextPoint(boolean manual) {

        password = "";
        identity = "";

        nextButton.setEnabled(false);
        nextButton.setTextColor(getResources().getColor(ColorRes.wifi_text_disable));
        // 加入已尝试的Wifi记录
        if (!TextUtils.isEmpty(connectingSsid)) {
            failedSsids.add(connectingSsid);
        }
        if (failedSsids.size() > 0) {
            // 查找下一个
            currentPoint = WifiDataManager.getInstance(this).getNextPoint(failedSsids, publicWifiOnly);
        } else {
            // 直接获取相对最佳的
            currentPoint = WifiDataManager.getInstance(this).getBestPoint(publicWifiOnly);
        }
        if (currentPoint == null) {
            // 没有下一个WiFi热点
            if (WifiDataManager.getInstance(this).getAllPoints().size() > 0) {
                DebugLog.log("connectNextPoint --- \u6709\u53ef\u8fde\u63a5\u7684Wifi\uff0c\u4f46\u4fe1\u53f7\u5f3a\u5ea6\u4e0d\u591f");
            }
            if (manual) {
                if (isWifiConnected()) {
                    DebugLog.toast(getString(StringRes.wifi_obtain_available_wifi_conn));
                } else {
                    DebugLog.toast(getString(StringRes.wifi_obtain_available_wifi_error));
                }
            }
        } else {
            connectingSsid = currentPoint.getSsid();
            connectStatusView.setWifiConnecting(connectingSsid);
            updateStateUi(DetailedState.CONNECTING);
            connectToPoint();
        }
    }

    private void handleNetworkState(DetailedState state) {

        if (!wifiManager.isWifiEnabled()) {
            scanHandler.stopScan();
            return;
        }

        // 正在获取IP地址时停止扫描
        if (state == DetailedState.OBTAINING_IPADDR) {
            scanHandler.stopScan();
        } else {
            scanHandler.requestScan();
        }

        connectionInfo = wifiManager.getConnectionInfo();
        if (state != null) {
            detailedState = state;
        }
        updateConnectingState(connectionInfo, detailedState);

    }

    private void updateConnectingState(WifiInfo connInfo, DetailedState state) {

        String ssid = AccessPoint.normalizeSsid(connInfo.getSSID());
        WifiPoint point = WifiDataManager.getInstance(this).findPoint(ssid);
        if (point == null) {
            return;
        }

        int myNetworkId = point.getNetworkid();
        if (state == DetailedState.AUTHENTICATING || state == DetailedState.OBTAINING_IPADDR) {
            // 显示正在连接的热点
            connectStatusView.setWifiConnecting(ssid);
        }

        if (connInfo != null) {
            // 只更新当前网络的状态
            int netId = connInfo.getNetworkId();
            if (myNetworkId == -1 || myNetworkId != netId) {
                return;
            }
            // RSSI为最大值时不更新
            if (point.getRssi().intValue() == Integer.MAX_VALUE) {
                return;
            }

            updateStateUi(state);
        }
    }

    private void handleSupplicantState(SupplicantState state, boolean hasError, int errorCode) {

        Log.w(TAG, "handleSupplicantStateChanged --- state = " + state);

        if (hasError) {
            retryHandler.scheduleStateCheck(MSG_SCAN);
            // 连接出错，移除当前添加的网络
            wifiManager.removeNetwork(addedNetworkId);
            wifiManager.disconnect();
            return;
        }

        if (!wifiConnectedFlag.get() && SupplicantStateUtil.isConnecting(state)) {
            // 记录当前正在连接的
            connectedSsid = AccessPoint.normalizeSsid(wifiManager.getConnectionInfo().getSSID());
            handleNetworkState(WifiInfo.getDetailedStateOf(state));
        } else {
            if (detailedState != null && state == SupplicantState.COMPLETED) {
                handleNetworkState(WifiInfo.getDetailedStateOf(state));
            } else {
                handleNetworkState(null);
            }
        }
    }

    private void handleNetworkChange(NetworkInfo info) {

        // 记录是否已连接
        wifiConnectedFlag.set(info.isConnected());

        String connectingSsid = AccessPoint.normalizeSsid(info.getExtraInfo());
        if (!wifiManager.isWifiEnabled()) {
            scanHandler.stopScan();
            return;
        }

        DetailedState state = info.getDetailedState();

        // 正在获取IP地址时停止扫描
        if (state == DetailedState.OBTAINING_IPADDR) {
            scanHandler.stopScan();
        } else {
            scanHandler.requestScan();
        }

        // 忽略非当前连接的网络状态
        if (!connectingSsid.equals(connectedSsid)) {
            return;
        }
        if (state == DetailedState.CONNECTED) {
            this.detailedState = DetailedState.CONNECTED;
            connectedHandler.scheduleNext();
            uploadConnectResult(currentPoint, 1);
        } else if (state == DetailedState.DISCONNECTED) {
            // 根据断开前的状态提示失败原因
            if (this.detailedState == DetailedState.AUTHENTICATING) {
                retryHandler.scheduleStateCheck(MSG_RETRY);
            } else if (this.detailedState == DetailedState.OBTAINING_IPADDR) {
                retryHandler.scheduleStateCheck(MSG_STATE_CHECK);
            } else if (this.detailedState == DetailedState.CONNECTING) {
                // CONNECTING --> DISCONNECTED
                retryHandler.scheduleStateCheck(MSG_AUTH_FAILED);
            }
            // 重置detail状态为未连接状态
            this.detailedState = DetailedState.DISCONNECTED;
            wifiManager.removeNetwork(addedNetworkId);

            stopSpeedTest();
            connectStatusView.showDisconnected();
            wifiStatusText.setText("");
        }
    }

    private void refreshScanResults() {

        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                List<AccessPoint> accessPoints = buildWifiList(wifiManager.getScanResults());
                WifiDataManager.getInstance(this).saveAccessPoints(accessPoints);
                break;

            default:
                break;
        }
    }

    /**
     * 根据扫描结果和已经保存的网络，合并成当前能够连接的WiFi热点
     * 
     * @param scanResults
     * @return AccessPoint
     */
    private List<AccessPoint> buildWifiList(List<ScanResult> scanResults) {

        List<AccessPoint> wifiList = new ArrayList<AccessPoint>();
        MultiValueMap<String, AccessPoint> map = new MultiValueMap<String, AccessPoint>();

        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration config : configurations) {
                if (config.SSID != null) {
                    AccessPoint point = new AccessPoint(this, config);
                    wifiList.add(point);
                    map.put(point.getKey(), point);
                }
            }
        }

        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // 忽略隐藏和AD-HOC的WiFi热点
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
                    continue;
                }

                boolean found = false;
                for (AccessPoint accessPoint : map.get(result.SSID)) {
                    // 已经保存的WiFi热点与扫描结果相同
                    if (accessPoint.matches(result)) {
                        found = true;
                    }
                }
                if (!found) {
                    AccessPoint accessPoint = new AccessPoint(this, result);
                    wifiList.add(accessPoint);
                    map.put(accessPoint.getKey(), accessPoint);
                }
            }
        }
        Collections.sort(wifiList);
        return wifiList;
    }

    private void updateStateUi(DetailedState state) {
        // 发送相同通知不处理
        if (lastDetailedState == state) {
            return;
        }
        lastDetailedState = state;
        if (state == DetailedState.CONNECTING) {
            searchText.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(ColorRes.wifi_text_disable));
            nextButton.setEnabled(false);
            wifiStatusText.setText(StringRes.wifi_state_connecting);
            wifiStatusText.setTextColor(getResources().getColor(ColorRes.wifi_color_b2b2b2));
        } else if (state == DetailedState.AUTHENTICATING) {
            searchText.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(ColorRes.wifi_text_disable));
            nextButton.setEnabled(false);
            timeoutHandler.removeMessages(MSG_SCAN);
            // 重新计时连接超时
            timeoutHandler.sendEmptyMessageDelayed(MSG_SCAN, CONNECT_TIMEOUT_MS);
            wifiStatusText.setText(StringRes.wifi_state_authenticating);
            wifiStatusText.setTextColor(getResources().getColor(ColorRes.wifi_color_b2b2b2));
        } else if (state == DetailedState.OBTAINING_IPADDR) {
            searchText.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(ColorRes.wifi_text_disable));
            nextButton.setEnabled(false);
            timeoutHandler.removeMessages(MSG_SCAN);
            // 重新计时连接超时
            timeoutHandler.sendEmptyMessageDelayed(MSG_SCAN, CONNECT_TIMEOUT_MS);
            wifiStatusText.setText(StringRes.wifi_state_obtaining_ipaddr);
            wifiStatusText.setTextColor(getResources().getColor(ColorRes.wifi_color_b2b2b2));
        } else if (state == DetailedState.CONNECTED) {
            searchText.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(ColorRes.wifi_text_disable));
            nextButton.setEnabled(false);
            timeoutHandler.removeMessages(MSG_SCAN);
            wifiStatusText.setText(StringRes.wifi_state_conntected);
            wifiStatusText.setTextColor(getResources().getColor(ColorRes.wifi_color_b2b2b2));
        }

    }

    private void showConnectingSsid(String ssid) {
        connectStatusView.setWifiConnecting(ssid);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == IdRes.iv_back) {
            exitToEntry();
        } else if (id == IdRes.iv_setting) {
            openSettings();
        } else if (id == IdRes.tv_wifi_search) {
            exitToEntry();
        } else if (id == IdRes.tv_open_wifi) {
            // 开启WiFi
            wifiManager.setWifiEnabled(true);
        } else if (id == IdRes.ll_message) {
            EventReporter.report("event_click_download_url");
            openExternalUrl();
        } else if (id == IdRes.tv_wifi_next) {
            connectNextPoint(true);
        }
    }

    private void openSettings() {
        Intent intent = new Intent(this, WifiSettingActivity.class);
        startActivityWithRequest(intent, REQUEST_CODE_SETTINGS);
    }

    /**
     * 打开内置浏览器
     */
    private void openInternalBrowser() {
        if (TextUtils.isEmpty(advertUrl)) {
            return;
        }
        Uri uri = Uri.parse(advertUrl);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_VIEW);
        String packageName = WifiPassword.getContext().getPackageName();
        String className = packageName + ".BrowserActivity";
        intent.setComponent(new ComponentName(packageName, className));
        intent.setData(uri);
        startActivityWithRequest(intent, REQUEST_CODE_SETTINGS);
    }

    /**
     * 打开外部浏览器
     */
    private void openExternalUrl() {
        if (TextUtils.isEmpty(advertUrl)) {
            return;
        }
        Uri uri = Uri.parse(advertUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithRequest(intent, REQUEST_CODE_SETTINGS);
    }

    private void openBrowserOrUrl() {
        if (WifiPassword.getBrowser() != null) {
            Intent intent = new Intent(this, WifiPassword.getBrowser());
            startActivityWithRequest(intent, REQUEST_CODE_BROWSER);
        } else {
            openExternalUrl();
        }
    }

    private void startActivityWithRequest(Intent intent, int code) {

        this.settingsReturned = false;
        this.browserReturned = false;

        startActivityForResult(intent, code);
    }

    private void clearStoredPassword() {
        if (currentPoint == null || !currentPoint.getSsid().equals(connectingSsid)) {
            return;
        }

        if (currentPoint.getNetworkid() == -1) {
            if (!TextUtils.isEmpty(currentPoint.getPasswordMajor())) {
                // 主密码有值，则清空主密码
                currentPoint.setPasswordMajor("");
                currentPoint.setDatetime(System.currentTimeMillis());
                WifiDataManager.getInstance(this).save(currentPoint);
            } else if (!TextUtils.isEmpty(currentPoint.getPasswordMinor())) {
                // 副密码有值，则清空副密码
                currentPoint.setPasswordMinor("");
                currentPoint.setDatetime(System.currentTimeMillis());
                WifiDataManager.getInstance(this).save(currentPoint);
            }
        } else {
            // 已保存的网络，禁用并移除
            wifiManager.disableNetwork(currentPoint.getNetworkid());
            wifiManager.removeNetwork(currentPoint.getNetworkid());
        }
    }

    private void uploadSharedWifi() {
        if (clickFrom != CLICK_FROM_SHARE) {
            return;
        }
        // 如果分享链接没有密码，则不上传服务器
        if (TextUtils.isEmpty(password) || currentPoint == null) {
            return;
        }
        if (!AppSettings.getInstance().isShareEnabled(false)) {
            return;
        }
        String ssid = currentPoint.getSsid();
        String bssid = currentPoint.getBssid();

        List<WifiShareBean> shareList = new ArrayList<WifiShareBean>();
        WifiShareBean shareBean = new WifiShareBean();
        shareBean.setSsid(ssid);
        shareBean.setBssid(bssid);
        shareBean.setPassword(password);
        shareList.add(shareBean);
        Map<String, String> params = CommonParams.getShareParams();
        String token = AppSettings.getInstance().getShareKey();
        String data = ConnResultParams.buildShareParams(token, shareList);

        String uploadShareUrl = "http://share.example:1210/shareWifiApPro";
        HttpRequest<WifiBaseBean> request = new HttpRequest<WifiBaseBean>(this, uploadShareUrl, params, data,
                WifiBaseBean.class, shareCallback);
        request.execute();
    }

    private void fetchRemoteConfig() {

        if (fetchingUrl) {
            return;
        }
        // 请求检测地址，根据返回内容判断网络是否可用
        fetchingUrl = true;

        urlRequest = new ConfigFetcher(this, "http://203.0.113.1/aa.txt", urlCallback);
        urlRequest.execute();
    }

    private void sendDelayedMessage(int what, long delayed) {
        Message msg = Message.obtain(stateHandler);
        msg.what = what;
        stateHandler.sendMessageDelayed(msg, delayed);
    }

    private void resetState() {
    }

    private void uploadConnectResult(WifiPoint point, int contype) {
        // 上传使用服务器密码连接新网络的结果
        if (pointNetworkId == -1) {
            if (point != null) {
                if (!TextUtils.isEmpty(point.getPasswordMajor())
                        || !TextUtils.isEmpty(point.getPasswordMinor())) {
                    try {
                        Map<String, String> map = CommonParams.getConnParams();
                        String data = ConnResultParams.buildConnParams(this, point, contype);
                        uploadRequest = new HttpRequest<WifiBaseBean>(this,
                                "http://upload.example/uploadConnWifiapRes", map, data,
                                WifiBaseBean.class, null);
                        uploadRequest.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onVelocityValue(long speed) {
        velocimeterView.updateValue(speed, true);
        speedText.setText(StringRes.wifi_speed_doing);
    }

    @Override
    public void onVelocityFinish() {
        velocimeterView.setValue(netVelocity.getAverageNetSpeed());
        speedText.setText(StringRes.wifi_speed_done);

        searchText.setText(StringRes.wifi_internet);
        nextButton.setEnabled(true);
        nextButton.setTextColor(getResources().getColor(ColorRes.wifi_text_enable));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 返回键回到入口页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToEntry();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showMessage(int resId) {
    }

    private void exitToEntry() {
        Class<?> entryActivity = WifiPassword.getEntryActivity();
        if (entryActivity == null) {
            finish();
        } else {
            EventReporter.report("event_goto_customer");
            Intent intent = new Intent(this, entryActivity);
            intent.putExtra(EXTRA_IS_WIFI_CONNECTED, isWifiConnected());
            startActivity(intent);

            finish();
        }
    }

    private void stopBackgroundService() {
        BackgroundService.stop();
    }

    private void startBackgroundService() {
        BackgroundService.start();
    }

    private class WifiScanHandler extends Handler {
        private int scanRetries = 0;

        /**
         * 没有待执行的扫描时，开始周期扫描
         */
        void requestScan() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        /**
         * 马上启动一次扫描，不等延时
         */
        void triggerScanNow() {
            removeMessages(0);
            sendEmptyMessage(0);
        }

        /**
         * 停止扫描
         */
        void stopScan() {
            scanRetries = 0;
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wifiManager.startScan()) {
                scanRetries = 0;
            } else if (++scanRetries >= 3) {
                scanRetries = 0;
                return;
            }
            // 10秒钟扫描一次
            sendEmptyMessageDelayed(0, SCAN_INTERVAL_MS);
        }
    }

    private class ConnectedCheckHandler extends Handler {
        /**
         * 延时请求一次网络检测
         */
        void scheduleNext() {
            if (!hasMessages(0)) {
                sendEmptyMessageDelayed(0, SHORT_DELAY_MS);
            }
        }

        void cancelNext() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            updateStateUi(NetworkInfo.DetailedState.CONNECTED);
            fetchRemoteConfig();
        }
    }
}
