/*
 * Displays nearby Wi-Fi networks in free, public and password groups and asks a remote service for
 * passwords to saved networks. Wi-Fi state and scan broadcasts reach onWifiBroadcast through
 * scanReceiver, which is registered from onResume to onPause. A state change either shows the
 * "turn on Wi-Fi" panel or starts ScanHandler, which scans every ten seconds while Wi-Fi is on.
 * Each non-empty scan is saved to WifiDataManager and redrawn, then RefreshHandler starts a
 * password request, registering first when no token exists. Decoded replies are stored and the
 * list is redrawn, and tapping an entry either asks for a password or opens the connection screen.
 */
package com.evtatra.wifi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtatra.wifi.R;
import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.bean.WifiPasswordBean;
import com.evtatra.wifi.bean.WifiRegisterBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.http.CommonParams;
import com.evtatra.wifi.http.ConnResultParams;
import com.evtatra.wifi.http.HttpRequest;
import com.evtatra.wifi.http.ResponseCallback;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.AppSettings;
import com.evtatra.wifi.utils.MultiValueMap;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.evtatra.wifisdk.utils.JniUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.AccessPoint;
import unnamed.EventReporter;
import unnamed.NotificationHelper;
import unnamed.NotificationInfo;
import unnamed.WifiDataManager;
import unnamed.WifiGroup;
import unnamed.WifiListAdapter;
import unnamed.WifiPasswordDialog;

public class WifiListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = WifiListActivity.class.getSimpleName();

	private static final int REQUEST_LOCATION_PERMISSION = 100;


	private ImageView backButton;
	private ImageView settingButton;

	private PinnedHeaderListView wifiListView;
	private TextView emptyView;
	private LinearLayout wifiListLayout;

	private RelativeLayout wifiOpenLayout;
	private ImageView emptySignalView;
	private TextView openWifiText;

	private static final int WIFI_STATE_ENABLED = 1;

	/**
	 * Only set once the enabling animation has been shown, so it stays null if Wi-Fi comes up
	 * without that panel being visible.
	 */
	private AnimationDrawable connectingAnimation = null;

	private WifiManager wifiManager;

	private BroadcastReceiver wifiReceiver;
	private ScanHandler scanHandler;

	private Context context;
	private WifiListAdapter adapter;
	/**
	 * Keys 0, 1 and 2 hold the free, public and password groups. The same instance is handed to
	 * the adapter each time and refilled in place.
	 */
	private SparseArray<WifiGroup> headerGroups = new SparseArray<WifiGroup>();

	private HttpRequest<WifiRegisterBean> registerRequest;
	private HttpRequest<WifiPasswordBean> passwordRequest;

	private List<WifiPoint> wifiPoints;
	/**
	 * The saved networks sent in the last password request; the response callback pairs its
	 * entries with this list, so it must not change between request and reply.
	 */
	private List<WifiPoint> configuredPoints;

	/**
	 * Cleared while a registration request is in flight and set again by both register callbacks,
	 * so at most one registration runs at a time.
	 */
	private boolean needRegister = true;

	private int statusBarHeight;

	/**
	 * Read from the "index" extra, defaulting to 1; it chooses which connection activity the
	 * notification opens.
	 */
	private int entryIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is made translucent only on API 19 and above; below that statusBarHeight
		// stays 0, so the root padding added below has no effect.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statusBarHeight = WifiUtil.getStatusHeight(this);
		}
		getWindow().setBackgroundDrawableResource(R.color.wifi_actionbar_background);
		setContentView(R.layout.wifi_activity_wifi_list);
		findViewById(R.id.rootView).setPadding(0, statusBarHeight, 0, 0);
		// Views must exist before initWifi and the adapter set-up, and scanHandler must exist
		// before the first Wi-Fi broadcast, which can only arrive after onResume registers the
		// receiver.
		initViews();
		initWifi();
		context = WifiListActivity.this;
		adapter = new WifiListAdapter(this);
		wifiListView.setAdapter(adapter);
		wifiListView.setEmptyView(emptyView);
		wifiListView.setOnItemClickListener(itemClickListener);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields 1, so a launch without "index" behaves the same as index 1.
			entryIndex = intent.getIntExtra("index", 1);
		}
        // Must run after context is assigned, because the check and the request both use it.
        checkLocationPermission();
	}

    private boolean checkLocationPermission() {
        // Each permission is requested only if it is still missing, so the request array holds one
        // or two entries; the method returns true only when both are already granted.
        boolean hasLocationPermission = false;
        List<String> permissions = new ArrayList<>();
        int fineLocationPermission = ContextCompat.checkSelfPermission(context,  Manifest.permission.ACCESS_FINE_LOCATION);
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        int coarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions((Activity)context, permissions.toArray(new String[permissions.size()]), REQUEST_LOCATION_PERMISSION);
        } else {
            hasLocationPermission = true;
        }
        return hasLocationPermission;
    }

    /**
     * Scanning starts only if every requested permission came back granted: one entry must be
     * granted when one was asked for, both when two were. Any other result shows a "permission not
     * granted" toast and no scan is scheduled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                if ((permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        || (permissions.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    scanHandler.scheduleScan();
                } else {
                    Toast.makeText(context, "未获得权限", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
    }

    private void initWifi() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Turning Wi-Fi on here is asynchronous; the resulting state broadcasts arrive later
		// through the receiver and drive updateWifiState.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		wifiReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onWifiBroadcast(context, intent);
			}
		};
		scanHandler = new ScanHandler();
	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.iv_back);
		settingButton = (ImageView) findViewById(R.id.iv_setting);
		wifiListView = (PinnedHeaderListView) findViewById(R.id.lv_wifi);
		emptyView = (TextView) findViewById(R.id.empty);

		wifiListLayout = (LinearLayout) findViewById(R.id.ll_wifi_list);
		wifiOpenLayout = (RelativeLayout) findViewById(R.id.rl_wifi_open);
		emptySignalView = (ImageView) findViewById(R.id.iv_empty_signal);
		openWifiText = (TextView) findViewById(R.id.tv_open_wifi);

		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		openWifiText.setOnClickListener(this);

	}

	private void clearState() {

	}

	/**
	 * Chooses between the list layout and the "turn on Wi-Fi" panel from a WifiManager state.
	 */
	private void updateWifiState(int wifiState) {
		switch (wifiState) {
			case WifiManager.WIFI_STATE_ENABLING:
				// The enabling animation runs only when the panel is on screen, so the text and
				// button are untouched while the list is showing.
				if (wifiOpenLayout.isShown()) {
					emptySignalView.setImageResource(R.drawable.wifi_connecting);
					connectingAnimation = (AnimationDrawable) emptySignalView.getDrawable();
					connectingAnimation.start();
					openWifiText.setEnabled(false);
					openWifiText.setText(R.string.wifi_enabling);
				}
				break;

			case WifiManager.WIFI_STATE_ENABLED:
				scanHandler.scheduleScan();
				wifiListLayout.setVisibility(View.VISIBLE);
				wifiOpenLayout.setVisibility(View.GONE);
				if (connectingAnimation != null && connectingAnimation.isRunning()) {
					connectingAnimation.stop();
				}
				// Returns early so that resetScan below does not cancel the scan that was just
				// scheduled.
				return;

			case WifiManager.WIFI_STATE_DISABLED:
				openWifiText.setText(R.string.wifi_enabled);
				openWifiText.setEnabled(true);
				emptySignalView.setImageResource(R.drawable.wifi_iv_connecting1);
				wifiListLayout.setVisibility(View.GONE);
				wifiOpenLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
		// Reached for enabling, disabled and any other state, so scanning stops and the retry
		// count clears whenever Wi-Fi is not enabled.
		scanHandler.resetScan();
	}

	/**
	 * 显示通知栏通知
	 */
	private synchronized void showConnectNotification(Context context, String ssid) {
		// An entryIndex of 1 opens WifiConnActivity; any other value opens WifiConn2Activity.
		Class<?> cls = entryIndex == 1 ? WifiConnActivity.class : WifiConn2Activity.class;
		Intent intent = new Intent(context, cls);
		intent.putExtra("wifi_ssid", ssid);
		Context appContext = context.getApplicationContext();
		// FLAG_UPDATE_CURRENT with request code 0 means a later call replaces the extras of an
		// existing PendingIntent, so the SSID in the notification is always the latest one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationHelper helper = NotificationHelper.getInstance(appContext);
		View view = View.inflate(appContext, R.layout.wifi_custom_notification, null);
		String appName = WifiUtil.getInstance().getApkName(context);
		TextView contentText = (TextView) view.findViewById(R.id.tv_content);
		contentText.setText(appName);
		NotificationInfo notification = new NotificationInfo.NotificationBuilder(appContext)
				.setSmallIcon(R.drawable.wifi_notify_logo_white)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi_logo))
				.setContentIntent(pendingIntent)
				.setTitle(appName)
				.setContentText(getString(R.string.wifi_notification_desc))
				.setClearable(true)
				.build();
		notification.setCustomView(view);
		notification.setTimeout(10L);
		notification.setClearable(false);
		helper.show(1, notification);
		EventReporter.report("event_show_notification");
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.iv_back) {
			finish();
		} else if (viewId == R.id.iv_setting) {
			openSettings();
		} else if (viewId == R.id.tv_open_wifi) {
			// Only asks the system to turn Wi-Fi on; the screen changes once the
			// WIFI_STATE_CHANGED broadcast arrives.
			wifiManager.setWifiEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so broadcasts are handled only while the screen is in the
		// foreground.
		registerReceiver(scanReceiver, wifiStateFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(scanReceiver);
		// Cancels pending scans and clears the retry count so no scans run while the screen is
		// hidden.
		scanHandler.resetScan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending password request so it cannot fire after the activity is gone.
		refreshHandler.cancelRefresh();
	}

	private void openSettings() {
		Intent intent = new Intent(this, WifiSettingActivity.class);
		startActivity(intent);
	}

	private void startWifiService(Context context) {
		Intent i = new Intent(context, WifiService.class);
		context.startService(i);
	}

	/**
	 * Compares serviceName with the full class name of every running service and stops at the
	 * first match. An empty list returns false.
	 */
	public boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if (serviceName.equals(info.service.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Shared by every instance; it covers the Wi-Fi on/off state, finished scans and two changes
	 * to saved network configuration.
	 */
	static final IntentFilter wifiStateFilter = new IntentFilter();

	static {
		wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiStateFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		wifiStateFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
		wifiStateFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onWifiBroadcast(context, intent);
		}
	};

	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when the active network is Wi-Fi and connected; no active network, or mobile
		// data, gives false.
		return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				? networkInfo.isConnected() : false;
	}

	private String currentSsid() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Passes the raw SSID through AccessPoint.normalizeSsid so it can be compared with the
		// SSIDs held by the adapter.
		return AccessPoint.normalizeSsid(wifiInfo.getSSID());
	}

	private void onWifiBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		// A missing state extra gives WIFI_STATE_UNKNOWN, which updateWifiState treats like any
		// unhandled state.
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			updateWifiState(wifiState);
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
				|| "android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)
				|| "android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
			// Scan results and both configuration changes are all handled by rebuilding the list
			// from the latest scan.
			onScanResults();
		}
	}

	private boolean receiverRegistered = false;

	private void onScanResults() {
		// Results are used only while Wi-Fi is enabled; while it is enabling the broadcast is
		// ignored.
		switch (wifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_ENABLED:
				List<ScanResult> scanResults = wifiManager.getScanResults();
				List<AccessPoint> accessPoints = buildWifiItems(scanResults);
				// Raw results and merged access points are stored before the list is drawn,
				// because refreshWifiList reads its groups back from WifiDataManager.
				WifiDataManager.getInstance(this).saveScanResults(scanResults);
				WifiDataManager.getInstance(this).saveAccessPoints(accessPoints);
				// With no results the three groups are cleared, so the empty view shows the "no
				// networks" text, and no password request is made.
				if (scanResults == null || scanResults.size() == 0) {
					emptyView.setText(R.string.wifi_no_point);
					headerGroups.clear();
					adapter.setGroups(headerGroups);
					adapter.notifyDataSetChanged();
				} else {
					refreshWifiList();
					// Scan results can arrive in bursts; scheduleRefresh posts only when nothing
					// is pending, so several scans within 100 ms lead to one password request.
					refreshHandler.scheduleRefresh();
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				unregisterScanReceiver();
				break;
			default:
				break;
		}

	}

	private void refreshWifiList() {
		WifiGroup freeGroup = new WifiGroup();
		freeGroup.setTitle(getString(R.string.wifi_free_header));
		freeGroup.setPoints(WifiDataManager.getInstance(this).getFreePoints());
		headerGroups.put(0, freeGroup);
		WifiGroup publicGroup = new WifiGroup();
		publicGroup.setTitle(getString(R.string.wifi_public_header));
		publicGroup.setPoints(WifiDataManager.getInstance(this).getPublicPoints());
		headerGroups.put(1, publicGroup);
		WifiGroup passwordGroup = new WifiGroup();
		passwordGroup.setTitle(getString(R.string.wifi_password_header));
		passwordGroup.setPoints(WifiDataManager.getInstance(this).getPasswordPoints());
		headerGroups.put(2, passwordGroup);
		adapter.setGroups(headerGroups);
		// The current SSID is set only when connected over Wi-Fi; otherwise an empty SSID is
		// passed, so no entry is marked as current.
		if (isWifiConnected()) {
			adapter.setCurrentSsid(currentSsid());
		} else {
			adapter.setCurrentSsid("");
		}
		adapter.notifyDataSetChanged();
	}

	private void registerScanReceiver() {
		// receiverRegistered keeps repeated calls from registering twice; registration errors are
		// printed and the flag is still set.
		if (!receiverRegistered) {
			try {
				registerReceiver(scanReceiver, wifiStateFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			scanHandler.scheduleScan();
			receiverRegistered = true;
		}
	}

	private void unregisterScanReceiver() {
		// Only undoes a registration made by registerScanReceiver, then stops the scan loop.
		if (receiverRegistered) {
			try {
				unregisterReceiver(scanReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			scanHandler.resetScan();
			receiverRegistered = false;
		}
	}

	private void requestRegister() {
		if (context == null) return;
		Map params = CommonParams.registerParams();
		String content = ConnResultParams.buildRegisterBody(getBaseContext());
		// The JSON body comes from ConnResultParams and the reply goes to registerCallback, which
		// stores the returned ids.
		registerRequest = new HttpRequest<WifiRegisterBean>(context,
				"http://api.wifi-sdk.example:1210/doSdkReg", params, content, WifiRegisterBean.class, registerCallback);
		registerRequest.execute();
		// Blocks further registration attempts until a register callback sets needRegister back to
		// true.
		needRegister = false;
	}

	private void requestWifiPasswords() {
		if (context == null) return;
		String token = null;
		// A NullPointerException from AppSettings ends the call quietly, with no request made.
		try {
			token = AppSettings.getInstance().getToken();
		} catch (NullPointerException e) {
			return;
		}
		// With no token, registration runs instead of the password request, and no passwords are
		// fetched on this pass.
		if (TextUtils.isEmpty(token) && needRegister) {
			requestRegister();
		} else {
			configuredPoints = WifiDataManager.getInstance(context).getConfiguredPoints();
			// Nothing is requested when there are no saved networks.
			if (configuredPoints == null || configuredPoints.size() == 0) return;
			Map params = CommonParams.passwordParams();
			String content = ConnResultParams.buildPasswordBody(getBaseContext(), 0, token, configuredPoints);
			passwordRequest = new HttpRequest<WifiPasswordBean>(this,
					"http://api.wifi-sdk.example:1210/getSdkWifiApPro", params, content, WifiPasswordBean.class,
					passwordCallback);
			passwordRequest.execute();
		}
	}

	private class ScanHandler extends Handler {

		private int retryCount = 0;

		/**
		 * Only one scan message can be pending at a time, so repeated calls do not start parallel
		 * scan loops.
		 */
		void scheduleScan() {
			if (!hasMessages(0)) sendEmptyMessage(0);
		}

		/**
		 * Replaces any pending scan with one that runs at once.
		 */
		void restartScan() {
			removeMessages(0);
			sendEmptyMessage(0);
		}

		void resetScan() {
			retryCount = 0;
			removeMessages(0);
		}

		@Override
		public void handleMessage(Message msg) {
			// A successful startScan clears the retry count, then the next scan is posted ten
			// seconds later. A failed start still posts a retry, but the third failure in a row
			// clears the count and returns without posting, so the loop stops until scheduleScan
			// is called again.
			if (wifiManager.startScan()) {
				emptyView.setText("正在搜索附近WiFi热点");
				retryCount = 0;
			} else if (++retryCount >= 3) {
				retryCount = 0;
				return;
			}
			sendEmptyMessageDelayed(0, 10000);
		}
	}

	private ResponseCallback<WifiRegisterBean> registerCallback = new ResponseCallback<WifiRegisterBean>() {

		@Override
		public void onSuccess(WifiRegisterBean result) {
			if (context == null) return;
			// Ids are stored only when the code is 1000 and a result entity is present.
			if (result != null && result.getCode() == 1000) {
				WifiRegisterBean.ResEntity resEntity = result.getRes();
				if (resEntity != null) {
					AppSettings.getInstance().setJeid(resEntity.getJeid());
					AppSettings.getInstance().setUid(resEntity.getUid());
				}
			}
			// Set on every outcome so a later password refresh can try registering again.
			needRegister = true;
		}

		@Override
		public void onFailure(String error) {
			needRegister = true;
		}
	};

	private ResponseCallback<WifiPasswordBean> passwordCallback = new ResponseCallback<WifiPasswordBean>() {

		@Override
		public void onSuccess(WifiPasswordBean result) {
			if (context == null || result == null) return;
			// The connect time is recorded for every network sent, before the body is decoded, so
			// it is saved even when the body is empty or decoding fails.
			if (result.getCode() == 1000) {
				WifiDataManager.getInstance(context).saveConnectTime(configuredPoints, System.currentTimeMillis());
				String data = result.getRes();
				if (!TextUtils.isEmpty(data)) {
					try {
						// Errors while decoding or parsing are printed and dropped, leaving the
						// list as it was.
						handlePasswordResponse(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (result.getCode() == 22222) {
			}
		}

		@Override
		public void onFailure(String error) {
		}
	};

	private RefreshHandler refreshHandler = new RefreshHandler();

	/**
	 * Decodes the body, parses it with Gson into WifiApBean and stores the successful entries. The
	 * list is redrawn only when at least one entry came back.
	 */
	private void handlePasswordResponse(String body) throws Exception {
		Gson gson = new Gson();
		String content = decodeBody(body);
		WifiApBean wifiApBean = gson.fromJson(content, WifiApBean.class);
		List<WifiApBean.SuccEntity> succEntities = wifiApBean.getSucc();
		savePasswords(succEntities);
		if (succEntities != null && succEntities.size() > 0) {
			refreshWifiList();
		}
	}

	private void savePasswords(List<WifiApBean.SuccEntity> entities) {
		if (entities == null || entities.size() <= 0) return;
		// The entries are matched with configuredPoints, so nothing is saved when that list is
		// missing.
		if (configuredPoints == null) return;
		WifiDataManager.getInstance(this).savePasswords(configuredPoints, entities);
	}

	private String decodeBody(String body) {
		String key = AppSettings.getInstance(context).getKey();
		// When no key is stored, the body is passed through unchanged and parsed as plain JSON.
		if (!TextUtils.isEmpty(key)) {
			body = JniUtil.DecodeResults(1, key, body);
		}
		return body;
	}

	/**
	 * Merges saved networks with scan results into one sorted list. Saved configurations are added
	 * first, so a scan result that matches one is not added again.
	 */
	private List<AccessPoint> buildWifiItems(List<ScanResult> scanResults) {
		ArrayList<AccessPoint> accessPointList = new ArrayList<AccessPoint>();
		final MultiValueMap<String, AccessPoint> aps = new MultiValueMap<String, AccessPoint>();
		//Configured AccessPoint
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
		if (configuredNetworks != null) {
			for (WifiConfiguration config : configuredNetworks) {
				if (config.SSID == null) continue;
				AccessPoint accessPoint = new AccessPoint(this, config);
				accessPointList.add(accessPoint);
				aps.put(accessPoint.getKey(), accessPoint);
			}
		}
		//Unconfigured AccessPoint
		if (scanResults != null) {
			for (ScanResult result : scanResults) {
				// Results with no SSID or in ad-hoc (IBSS) mode are skipped.
				if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
					continue;
				}
				boolean found = false;
				for (AccessPoint accessPoint : aps.get(result.SSID)) {
					if (accessPoint.matches(result)) {
						found = true;
					}
				}
				if (!found) {
					AccessPoint accessPoint = new AccessPoint(this, result);
					accessPointList.add(accessPoint);
					aps.put(accessPoint.getKey(), accessPoint);
				}
			}
		}
		// Sorted by AccessPoint's natural ordering.
		Collections.sort(accessPointList);
		return accessPointList;
	}

	/**
	 * 点击条目后连接WiFi
	 */
	private PinnedHeaderListView.OnHeaderItemClickListener itemClickListener
			= new PinnedHeaderListView.OnHeaderItemClickListener() {

		@Override
		public void onHeaderItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
			try {
				WifiListAdapter adapter = (WifiListAdapter) parent.getAdapter();
				WifiPoint point = (WifiPoint) adapter.getItem(groupPosition, childPosition);
				if (point != null) {
					// A password dialog is shown only for a network that is not saved (network id
					// -1), has neither stored password and has a security value other than 0. All
					// other taps go straight to the connection screen.
					if (point.getNetworkid() == -1
							&& TextUtils.isEmpty(point.getPasswordMajor())
							&& TextUtils.isEmpty(point.getPasswordMinor())
							&& point.getSecurity() != 0) {
						Bundle data = new Bundle();
						data.putString("WIFI_SSID", point.getSsid());
						// The security value is passed to the dialog only when it is 3; otherwise
						// only the SSID is sent.
						if (point.getSecurity() == 3) {
							data.putInt("WIFI_SECURITY", point.getSecurity());
						}
						WifiPasswordDialog dialog = new WifiPasswordDialog();
						dialog.setArguments(data);
						dialog.show(getFragmentManager());
					} else {
						connectToWifi(point.getSsid());
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	private void connectToWifi(String ssid) {
		Intent intent = new Intent(this, WifiConn2Activity.class);
		// Sets click_from to 2, which WifiConn2Activity receives together with the SSID.
		intent.putExtra("click_from", 2);
		intent.putExtra("wifi_ssid", ssid);
		startActivity(intent);
	}

	private class RefreshHandler extends Handler {
		void scheduleRefresh() {
			// The 100 ms delay groups close refresh requests into a single password request.
			if (!hasMessages(0)) sendEmptyMessageDelayed(0, 100);
		}

		void cancelRefresh() {
			removeMessages(0);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) requestWifiPasswords();
		}
	}

}
