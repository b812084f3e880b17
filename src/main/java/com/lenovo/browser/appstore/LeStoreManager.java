/*
 * Bridges the app-store web page shown in the browser's explore views with native download and
 * install handling. Page calls arrive as numbered events through registerJsCallback; they list
 * installed packages, start downloads, launch or install apps and query status. Download and
 * install events arrive through the listener set up by registerEvent. Each tracked app is kept in
 * mDownloadMap by package name and in mDownloadIdMap by download id, and every state change is
 * pushed back to all explore views by notifyWebpageStatus. Downloads need valid registration info:
 * when it is missing or expired, the app rides along as the tag of a registration request and
 * resumes in that request's success callback.
 */
package com.lenovo.browser.appstore;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.framework.ui.ConfirmDialog;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.webkit.LeValueCallback;
import com.lenovo.webkit.LeWebView;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.NetworkTask;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.ProgressCallback;

public class LeStoreManager extends LeBasicManager {
	
	private static LeStoreManager sInstance;
	/**
	 * Copied once when the class is initialised, so later changes to
	 * LeMainPageManager.sLatestLeStoreUrl do not reach this constant.
	 */
	public static final String MAIN_URL = LeMainPageManager.sLatestLeStoreUrl;
	
	private static final boolean DEBUG = false;
	/**
	 * 20 * 1000 is 20000; postCheckInstallOrNot passes it as the delay to postToUiThread before it
	 * checks the install result.
	 */
	private static final long INSTALL_TIMEOUT = 20 * 1000;
	
	/**
	 * Set only by onRelease, and the event listener and the delayed refresh task check it to stop
	 * work after release.
	 */
	private boolean mRecycled;
	private String mLestoreUrl;

	/**
	 * Read by isRegInfoInvalid, and downloadApk builds the clientid cookie from it.
	 */
	RegisterRequest.RegInfo mRegInfo;
	InstalledAppFilter mUpdateInfo;
	InstalledAppsUploader mUpdateTask;

	/**
	 * Keyed by package name, so a second download of the same package replaces the earlier record
	 * and later events update only the newest one.
	 */
	Map<String, InstalledApp> mDownloadMap = new HashMap<String, InstalledApp>();
	/**
	 * Filled in the onEnqueued callbacks once the download manager assigns an id;
	 * onDownloadDeleted uses it to map deleted ids back to apps.
	 */
	Map<Long, InstalledApp> mDownloadIdMap = new HashMap<Long, InstalledApp>();
	/**
	 * Identity-based set, so membership goes by object reference whatever InstalledApp.equals
	 * does; it marks apps waiting on registration that must resume through downloadApkWithUrl
	 * rather than downloadApk.
	 */
	private final Set<InstalledApp> mUrlPending = Collections.newSetFromMap(new IdentityHashMap<InstalledApp, Boolean>());

	RegisterRequest mRegisterTask;

	public static LeStoreManager getInstance() {
		// An existing instance is returned only when reuse() agrees; otherwise the same instance
		// is still returned unless it is null, in which case a new one is built under the class
		// lock.
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}
		if (sInstance == null) {
			synchronized(LeStoreManager.class) {
				if (sInstance == null) {
					sInstance = new LeStoreManager();
				}
			}
		}
		return sInstance;
	}
	
	private LeStoreManager() {
		registerEvent();
		mRegisterTask = new RegisterRequest(this);
		mUpdateTask = new InstalledAppsUploader(this);
		// Registration requests carry the waiting InstalledApp as their tag, so a successful
		// request resumes that app's download, and an error simply re-runs register().
		mRegisterTask.setCallback(new LeHttpTask.Callback2() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onRequestFailed(NetworkRequest request) {
				
			}
			
			@Override
			public void onRequestSuccess(NetworkRequest request) {
				Object tag = request.getTag();
				if (tag != null && tag instanceof InstalledApp) {
					InstalledApp appInfo = (InstalledApp) tag;
					// remove() both tests and clears the URL-pending mark, so a later registration
					// for the same app object falls back to downloadApk.
					if (mUrlPending.remove(appInfo)) {
						downloadApkWithUrl(appInfo);
					} else {
						downloadApk(appInfo);
					}
				}
			}
			
			@Override
			public void onError() {
				register();
			}
		});
	}

	/**
	 * Returns true when it had to start a registration, false when the current registration info
	 * is still usable.
	 */
	private boolean checkRegister() {
		if (isRegInfoInvalid()) {
			register();
			return true;
		}
		return false;
	}
	
	/**
	 * Runs a fixed script in the current explore view and toasts whatever value the page returns.
	 */
	public void test() {
		final String text = "onGreenTeaEvent(20, '[{\"id\":\"com.qiyi.video\",\"type\":\"apk\",\"status\":\"downloading\"}]');";
		LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView().evaluateJavascript(text, new LeValueCallback() {
			@Override
			public void onReceiveValue(Object value) {
				String result = (String) value;
				showResult(result);
			}
			
			private void showResult(String result) {
				ChannelUtils.showToast(CoreContext.sContext, result);
			}
		});
	}
	
	private boolean isRegInfoInvalid() {
		// Registration info counts as stale when there is none or when it reports itself expired
		// against the register task's timestamp.
		return mRegInfo == null || mRegInfo.isExpired(mRegisterTask.getTimestamp());
	}
	
	private void registerEvent() {
		LeEventCenter.EventListener eventListener = new LeEventCenter.EventListener() {
			
			@Override
			public void onEventRecieved(int eventId, Object data) {
				// After release this listener stays registered, so this flag is what stops it from
				// touching the cleared maps.
				if (mRecycled)
					return;
				// Each case checks the payload type before casting, so an event with missing or
				// unexpected data is ignored rather than throwing.
				switch (eventId) {
				case 106:
					if (data != null && data instanceof String) {
						onInstalled((String) data);
					}
					break;
				case 105:
					if (data != null && data instanceof LeSystemManager.InstallInfo) {
						onInstalling((LeSystemManager.InstallInfo) data);
					}
					break;
				case 110:
					if (data != null && data instanceof LeSystemManager.InstallInfo) {
						onInstallFail((LeSystemManager.InstallInfo) data);
					}
					break;
				case 104:
					if (data != null && data instanceof LeSystemManager.InstallInfo) {
						onDownloadCompleted((LeSystemManager.InstallInfo) data);
					}
					break;
				case 108:
					if (data != null && data instanceof List) {
						onDownloadDeleted((List) data);
					}
					break;
				case 111:
					if (data != null && data instanceof LeSystemManager.InstallInfo) {
						onInvokeSystemInsall((LeSystemManager.InstallInfo) data);
					}
					break;
				}
			}
		};
		LeEventCenter.getInstance().registerObserver(eventListener, 104);

		LeEventCenter.getInstance().registerObserver(eventListener, 105);
		LeEventCenter.getInstance().registerObserver(eventListener, 106);
		LeEventCenter.getInstance().registerObserver(eventListener, 107);
		LeEventCenter.getInstance().registerObserver(eventListener, 108);
		LeEventCenter.getInstance().registerObserver(eventListener, 110);
		LeEventCenter.getInstance().registerObserver(eventListener, 111);
	}
	
	private void onInvokeSystemInsall(final LeSystemManager.InstallInfo installInfo) {
		// Only apps this manager started are followed up; for them the outcome is checked after
		// the install timeout.
		InstalledApp appInfo = containsInDownload(installInfo.packageName);
		if (appInfo == null)
			return;
		postCheckInstallOrNot(appInfo);
	}

	private void onInstalled(final String packageName) {
		InstalledApp appInfo = containsInDownload(packageName);
		if (appInfo == null)
			return;
		List<InstalledApp> appList = new ArrayList<InstalledApp>();
		appList.add(appInfo);
		// The update filter is trimmed and re-uploaded before the duplicate check below, so a
		// repeated install event still resends the update data.
		if (mUpdateInfo != null) {
			mUpdateInfo.removeInstalled(appList);
			mUpdateTask.send(mUpdateInfo.dataJson);
		}

		// A second install event for an app already marked installed stops here, so the page is
		// not notified again and no second toast appears.
		if (appInfo.status.equals("installed")) {
			return;
		}
		appInfo.status = "installed";
		notifyWebpageStatus(appList);
		if (mUpdateInfo != null) {
			LeEventCenter.getInstance().broadcastEvent(109, Integer.valueOf(mUpdateInfo.installedCount));
		}
		// notifyOnInstall was copied from the install info by onDownloadCompleted.
		if (appInfo.notifyOnInstall) {
			toastInstalled(appList, sContext.getString(R.string.install_success));
		}
	}

	private void refreshLestoreItem() {
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				// This runs later on the UI thread, so release may have happened in between.
				if (mRecycled)
					return;
				ProgressCallback.ProgressListener mainPageControlInterface = LeHomeManager.getInstance().getMainPageControlInterface();
				if (mainPageControlInterface != null) {
					mainPageControlInterface.onProgress(mUpdateInfo.installedCount);
				}
			}
		});
	}

	private void onUninstalled(String packageName) {
		InstalledApp appInfo = containsInDownload(packageName);
		if (appInfo == null)
			return;
		List<InstalledApp> appList = new ArrayList<InstalledApp>();
		appList.add(appInfo);
		// Unlike onInstalled this does not check mUpdateInfo for null first.
		mUpdateInfo.removeInstalled(appList);
		mDownloadMap.remove(packageName);

		appInfo.status = "nonexist";
		notifyWebpageStatus(appList);
	}
	
	private void onDownloadCompleted(LeSystemManager.InstallInfo installInfo) {
		String packageName = installInfo.packageName;
		String apkPath = installInfo.apkPath;
		InstalledApp appInfo = containsInDownload(packageName);
		if (appInfo == null)
			return;
		// The stored apkPath is what installApp later hands to the system installer, so a page
		// install request fails quietly until this has run.
		appInfo.apkPath = apkPath;
		appInfo.notifyOnInstall = installInfo.installed;
		appInfo.status = "downloaded";
		List<InstalledApp> appList = new ArrayList<InstalledApp>();
		appList.add(appInfo);
		notifyWebpageStatus(appList);
	}

	private void onInstalling(LeSystemManager.InstallInfo installInfo) {
		InstalledApp appInfo = containsInDownload(installInfo.packageName);
		if (appInfo == null)
			return;
		List<InstalledApp> appList = new ArrayList<InstalledApp>();
		appList.add(appInfo);
		appInfo.status = "installing";
		notifyWebpageStatus(appList);
		// The page sees "installing" at once; the delayed check then settles it to installed or
		// back to downloaded.
		postCheckInstallOrNot(appInfo);
	}
	
	private void postCheckInstallOrNot(final InstalledApp appInfo) {
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				// By the time this runs, an install event may already have marked the app
				// installed; in that case the page is left as it is.
				if ("installed".equals(appInfo.status)) {
					return;
				}
				String text;
				// The check needs the exact version that was downloaded, so an older copy already
				// on the device does not count as installed.
				if (ApkUtils.isVersionInstalled(appInfo.packageName, appInfo.versionCode)) {
					appInfo.status = "installed";
					text = CoreContext.sContext.getString(R.string.install_success);
				} else {
					// Other statuses are kept as they are; only "installing" is rolled back to
					// "downloaded" so the page can offer the install again.
					if (appInfo.status == null) {
						appInfo.status = "nonexist";
					} else if (appInfo.status.equals("installing")){
						appInfo.status = "downloaded";
					}
					text = CoreContext.sContext.getString(R.string.install_fail);
				}
				// The page is notified whatever the outcome.
				List<InstalledApp> appList = new ArrayList<InstalledApp>();
				appList.add(appInfo);
				notifyWebpageStatus(appList);
			}
		}, INSTALL_TIMEOUT);
	}

	private void onInstallFail(LeSystemManager.InstallInfo installInfo) {
		InstalledApp appInfo = containsInDownload(installInfo.packageName);
		if (appInfo == null)
			return;
		List<InstalledApp> appList = new ArrayList<InstalledApp>();
		appList.add(appInfo);
		appInfo.status = "nonexist";
		notifyWebpageStatus(appList);
	}
	
	private void onDownloadDeleted(List data) {
		List<InstalledApp> appInfos = new ArrayList<InstalledApp>();
		// Items that are not Long, or ids this manager never enqueued, are skipped, so the page
		// may receive an empty array.
		for (Object item : data) {
			if (item instanceof Long) {
				long downloadId = (Long)item;
				InstalledApp appInfo = mDownloadIdMap.get(downloadId);
				if (appInfo != null) {
					appInfo.status = "nonexist";
					appInfos.add(appInfo);
				}
			}
		}
		notifyWebpageStatus(appInfos);
	}

	private List<InstalledApp> parseDownloadInfo(String jsonInfos) {
		// Null means the page sent nothing; an empty list means it sent an array whose items all
		// failed to parse.
		if (TextUtils.isEmpty(jsonInfos)) {
			return null;
		}
		List<InstalledApp> appInfos = new ArrayList<InstalledApp>();
		try {
			JSONArray array = new JSONArray(jsonInfos);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				// Items for which parseDownloadItem returns null are dropped. A parse exception
				// ends the loop but keeps what was already collected, so for three items with the
				// second not an object only the first is returned.
				InstalledApp parseDownloadItem = InstalledApp.parseDownloadItem(jsonObject);
				if (parseDownloadItem != null) {
					appInfos.add(parseDownloadItem);
				}
			}
		} catch (Exception e) {
			
		}
		return appInfos;
	}
	
	private boolean isLestoreWebpage(LeWebView wv) {
		// Returns true for every view, so every explore window receives each status update.
		return true;
	}

	private void nofityExploreStatus(LeWebView wv, String status) {
		invokeGreenTeaEvent(wv, 20, status);
	}
	
	private void notifyWebpageStatus(final List<InstalledApp> appInfos) {
		// Posted to the UI thread because it reads the window list and calls into web views.
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				String statusInfo = formDownloadInfo(appInfos);
				if (statusInfo == null) {
					// A failed serialisation still notifies each page, with an empty string.
					statusInfo = "";
				}
				LeWindowManager windowManager = LeControlCenter.getInstance().getWindowManager();
				if (windowManager == null)
					return;
				List<ExploreWindow> exploreWindows = windowManager.getExploreWindows();
				if (ChannelUtils.isEmpty(exploreWindows))
					return;
				
				for (ExploreWindow exploreWindow : exploreWindows) {
					if (exploreWindow == null)
						continue;
					LeWebView exploreView = exploreWindow.getExploreView();
					if (exploreView == null || !isLestoreWebpage(exploreView))
						continue;
					nofityExploreStatus(exploreView, statusInfo);
				}
			}
		});
	}
	
	private String formDownloadInfo(List<InstalledApp> appInfos) {
		if (appInfos == null)
			return null;
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray();
			for (InstalledApp appInfo : appInfos) {
				// Each app is serialised with its current status, so callers must set status
				// before notifying.
				jsonArray.put(appInfo.toJson(appInfo.status));
			}
			return jsonArray.toString();
		} catch (JSONException e) {
			
		}
		return null;
	}

	private void toastInstalled(List<InstalledApp> appInfos, String message) {
		// Lists each app's APK path on its own line and puts the message last.
		StringBuilder builder = new StringBuilder();
		for (InstalledApp appInfo : appInfos) {
			builder.append(appInfo.apkPath).append("\n");
		}
		builder.append(message);
		ChannelUtils.showToast(sContext, builder.toString());
	}

	/*
	 * just refresh apk list 20
	 */
	private static String genInstalledApps() {
		// Returns "[]" when the package list is unavailable and an empty string only if JSON
		// building throws.
		String appsInfo = "";
		List<InstalledApp> installApkList = getInstallApkList();
		try {
			JSONArray jsonArray = new JSONArray();
			if (installApkList != null) {
				for (InstalledApp appInfo: installApkList) {
					jsonArray.put(convertToJason(appInfo));
				}
			}
			appsInfo = jsonArray.toString();
		} catch (JSONException e) {

		}
		return appsInfo;
	}

	private static InstalledApp convertToApkInfo(PackageInfo packageInfo) {
		String packageName = packageInfo.packageName;
		int versionCode = packageInfo.versionCode;
		// The signature field is filled from the installed package's public key, not from the
		// PackageInfo passed in.
		String sig = getAppMd5(packageInfo.packageName);
		InstalledApp apkInfo = new InstalledApp(packageName, versionCode, sig);
		apkInfo.type = "apk";
		apkInfo.versionName = packageInfo.versionName;
		return apkInfo;
	}
	
	private static String getAppMd5(String packageName) {
		PackageInfo packageInfo = ApkUtils.getPackageInfo(packageName);
		if (packageInfo == null)
			return "";
		PublicKey pk = ApkUtils.getPublicKey(packageInfo);
		if (pk == null)
			return "";
		// Base64.DEFAULT wraps lines and ends with a newline, and the digest covers that exact
		// text, so changing the flags changes every value sent.
		String keybase64 = Base64.encodeToString(pk.getEncoded(), Base64.DEFAULT);
		return StringHelper.digest(keybase64);
	}


	/*
	 * get current installed app list
	 */
	public static List<InstalledApp> getInstallApkList() {
		// Null when the installed package list itself is unavailable; otherwise one entry per
		// package, typed "apk".
		List<InstalledApp> apkList = null;
		List<PackageInfo> installedPackages = ApkUtils.getInstalledPackages();
		if (installedPackages != null) {
			apkList = new ArrayList<InstalledApp>();
			for (PackageInfo packageInfo : installedPackages) {
				InstalledApp apkInfo = convertToApkInfo(packageInfo);
				if (apkInfo != null) {
					apkList.add(apkInfo);
				}
			}
		}

		return apkList;
	}

	private static JSONObject convertToJason(InstalledApp appInfo) throws JSONException {
		return appInfo.toJson();
	}
	
	/*
	 * download apks 21
	 */
	private void downloadApps(final String jsonInfos) {
		// Each app is asked to download first and only then marked downloading and tracked.
		// Because the mobile-network dialog runs later, a refusal in it still overrides this
		// status.
		final List<InstalledApp> appInfos = parseDownloadInfo(jsonInfos);
		if (appInfos == null) {
			return;
		}
		for (final InstalledApp appInfo : appInfos) {
			downloadApk(appInfo);
			appInfo.status = "downloading";
			addDownload(appInfo);
		}
		notifyWebpageStatus(appInfos);
	}

	private void downloadAppsWithUrl(final String jsonInfos) {
		final List<InstalledApp> appInfos = parseDownloadInfo(jsonInfos);
		if (appInfos == null) {
			return;
		}
		for (final InstalledApp appInfo : appInfos) {
			// Same flow as downloadApps, but the URL from the page is enqueued directly with no
			// ticket step.
			downloadApkWithUrl(appInfo);
			appInfo.status = "downloading";
			addDownload(appInfo);
		}
		notifyWebpageStatus(appInfos);
	}

	private void downloadApkWithUrl(final InstalledApp appInfo) {
		// Without usable registration the app is parked in mUrlPending and passed as the request
		// tag; the constructor's callback then calls this method again.
		if (mRegInfo == null || isRegInfoInvalid()) {
			mUrlPending.add(appInfo);
			mRegisterTask.requestDirect(null, false, appInfo);
			return;
		}
		try {
			// An OutOfMemoryError while enqueuing is logged and the app keeps whatever status the
			// caller set.
			LeDownloadManager.getInstance().downloadApk(appInfo.downloadUrl, appInfo.fileName, null, false, new LeDownloadManager.DownloadIdListener() {
				@Override
				public void onEnqueued(long downloadId) {
					mDownloadIdMap.put(downloadId, appInfo);
				}
			});
		} catch (OutOfMemoryError e) 
		{
			Logger.error(e);
		}
	}
	
	private void realDownloadApk(final InstalledApp appInfo, final String cookie) {
		// Two steps: the app's downloadUrl returns a JSON ticket, and only the ticket's url and
		// fileName are passed to the download manager.
		NetworkTask ticketTask = new NetworkTask(appInfo.downloadUrl) {
			@Override
			protected void prepareRequest(NetworkRequest request) {
				// Carries the clientid cookie built by downloadApk, so the ticket request is tied
				// to the current registration.
				request.addHeader("Cookie", cookie);
				super.prepareRequest(request);
			}

			@Override
			protected boolean parseResponse(byte[] bytes, NetworkRequest request) {
				if(bytes == null){
					return false;
				}
				try {
					// Decoded with the platform default charset, which on Android is UTF-8.
					String jsonStr = new String(bytes);
					InstalledApp.DownloadTicket downloadTicket = InstalledApp.DownloadTicket.parse(jsonStr);
					// Returning false here, when the ticket has no url or cannot be parsed, is how
					// this task reports that nothing was enqueued.
					if (downloadTicket != null && !TextUtils.isEmpty(downloadTicket.url)) {
						LeDownloadManager.getInstance().downloadApk(downloadTicket.url, downloadTicket.fileName, null, false, new LeDownloadManager.DownloadIdListener() {
							@Override
							public void onEnqueued(long downloadId) {
								mDownloadIdMap.put(downloadId, appInfo);
							}
						});
						return true;
					}
				} catch (OutOfMemoryError e) {
					Logger.error(e);
				}
				return false;
			}
		};
		
		ticketTask.request(null, false, null);
	}

	/** Asks the store which installed apps have a newer version, once registered. */
	void realRequestAppUpdate(RegisterRequest.RegInfo regInfo) {
		mUpdateTask.regInfo = regInfo;
		mUpdateTask.requestDirect(null, false, null);
	}
	
	private void downloadApk(final InstalledApp appInfo) {
		// Without usable registration the app becomes the tag of a registration request and is not
		// marked URL-pending, so the callback resumes it through downloadApk.
		if (mRegInfo == null || isRegInfoInvalid()) {
			mRegisterTask.requestDirect(null, false, appInfo);
			return;
		}
		
		final String cookie = "clientid=" + mRegInfo.clientId;
		
		// On a mobile network the user must confirm first: OK fetches the ticket, and Cancel marks
		// the app nonexist and tells the page.
		if(LeDownloadManager.isMobileNetwork(sContext)) {
			String title = sContext.getString(R.string.download_traffic_tips_title);
			String message = sContext.getString(R.string.download_traffic_tips_msg);
			final ConfirmDialog confirmDialog = new ConfirmDialog(sContext, title, message);
			confirmDialog.setListener(new ConfirmDialog.DialogListener() {
				@Override
				public void onOk() {
					realDownloadApk(appInfo, cookie);
				}

				@Override
				public void onCancel() {
					onDownloadRefused(appInfo);
				}
			});
			// The dialog is built on the calling thread but shown on the UI thread.
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override 
				public void runSafely() {
					confirmDialog.showWithAnim();
				}
			});
		} else {
			realDownloadApk(appInfo, cookie);
		}
	}
	
	private void onDownloadRefused(InstalledApp appInfo) {
		List<InstalledApp> appInfos = new ArrayList<InstalledApp>();
		appInfo.status = "nonexist";
		appInfos.add(appInfo);
		notifyWebpageStatus(appInfos);
	}

	private void addDownload(InstalledApp appInfo) {
		mDownloadMap.put(appInfo.packageName, appInfo);
	}

	/**
	 * Null for a null package name or any package this manager is not tracking.
	 */
	private InstalledApp containsInDownload(String packageName) {
		if (packageName == null) {
			return null;
		}
		InstalledApp appInfo = null;
		if (mDownloadMap.containsKey(packageName)) {
			appInfo = mDownloadMap.get(packageName);
		}
		return appInfo;
	}

	private String genUpdateData() {
		// Returns the cached update data, or an empty string before any update info has arrived.
		if (mUpdateInfo != null && mUpdateInfo.dataJson != null) {
			return mUpdateInfo.dataJson;
		}
		return "";
	}
	
	private void invokeGreenTeaEvent(LeWebView wv, final int event, final String eventData) {
		LeJsInvoker.invokeGreenTeaEvent(wv, event, eventData, DEBUG);
	}

	private void openApp(String strInfo) {
		try {
			// Any malformed payload is ignored; only the package name from the parsed item is used
			// to launch.
			JSONObject info = new JSONObject(strInfo);
			InstalledApp appInfo = InstalledApp.parseDownloadItem(info);
			if (appInfo != null) {
				ApkUtils.launchApp(appInfo.packageName);
			}
		} catch (JSONException e) {
			
		}
	}
	
	private void installApp(final String strInfo) {
		try {
			JSONObject info = new JSONObject(strInfo);
			InstalledApp parseDownloadItem = InstalledApp.parseDownloadItem(info);
			if (parseDownloadItem == null)
				return;
			// Only an app this manager downloaded can be installed, and only once
			// onDownloadCompleted has stored its APK path.
			InstalledApp appInfo = containsInDownload(parseDownloadItem.packageName);
			if (appInfo == null)
				return;
			String apkPath = appInfo.apkPath;
			if (TextUtils.isEmpty(apkPath)) {
				return;
			}
			LeSystemManager.InstallInfo installInfo = new LeSystemManager.InstallInfo(apkPath, appInfo.packageName, null);
			LeSystemManager.invokeInstall(installInfo);
			appInfo.status = "installing";
			List<InstalledApp> appList = new ArrayList<InstalledApp>();
			appList.add(appInfo);
			notifyWebpageStatus(appList);
		} catch (JSONException e) {
			
		}
	}

	private String fetchStatus(String jsonInfos) {
		String status = "";
		try {
			List<InstalledApp> appInfos = new ArrayList<InstalledApp>();
			// An untracked app gets installed or nonexist from a direct version check. A tracked
			// app keeps its status unless its version is no longer installed. For example, a
			// tracked app marked installed whose version has since been removed is reported as
			// nonexist. Any parse error makes the whole answer an empty string.
			JSONArray infoArray = new JSONArray(jsonInfos);
			for (int i = 0; i < infoArray.length(); i++) {
				JSONObject jsonInfo = infoArray.getJSONObject(i);
				InstalledApp parseStatus = InstalledApp.parseStatusItem(jsonInfo);
				if (parseStatus == null)
					continue;
				InstalledApp tmpInfo = containsInDownload(parseStatus.packageName);
				if (tmpInfo == null) {
					boolean installed = ApkUtils.isVersionInstalled(parseStatus.packageName, parseStatus.versionCode);
					parseStatus.status = installed ? "installed" : "nonexist";
					appInfos.add(parseStatus);
				} else {
					//check already uninstalled
					if (!ApkUtils.isVersionInstalled(tmpInfo.packageName, tmpInfo.versionCode)) {
						tmpInfo.status = "nonexist";
					}
					appInfos.add(tmpInfo);
				}
			}
			status = fromStatusData(appInfos);
		} catch (Exception e) {
			status = "";
		}
		return status;
	}
	
	/**
	 * Like formDownloadInfo, but a failure yields an empty string instead of null.
	 */
	private String fromStatusData(List<InstalledApp> appInfos) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray();
			for (InstalledApp appInfo : appInfos) {
				jsonArray.put(appInfo.toJson(appInfo.status));
			}
			return jsonArray.toString();
		} catch (Exception e) {
			
		}
		return "";
	}
	
	private void upgradeApps(final String jsonInfos) {
		// Upgrades take exactly the same path as fresh downloads.
		downloadApps(jsonInfos);
	}

	public void register() {
		// mRegisterTask is null after onRelease, so calls made after release do nothing.
		if (mRegisterTask == null) {
			return;
		}
		mRegisterTask.requestDirect(null, false, null);
	}
	
	public void load() {
		mRegisterTask.startLoad(-10);
	}
	
	public void enter(String url) {
		// The URL is kept in mLestoreUrl before navigation.
		mLestoreUrl = url;
		LeControlCenter.getInstance().goUrl(mLestoreUrl);
	}
	
	public void registerJsCallback() {
		// One listener serves ids 20 to 27. Ids 20, 24 and 26 return data to the page, the others
		// return an empty string, and 21, 22 and 27 toast and do nothing when the network is down.
		LeJsCallbacker.WebpageEventListener webpageEventListener = new LeJsCallbacker.WebpageEventListener() {
			@Override
			public String onWebpageEvent(LeWebView view, int eventId, String eventData) {
				switch (eventId) {
				case 20: 
					return genInstalledApps();
				case 21:
					if (!LeNetStatus.isNetworkAvailable()) {
						String text = CoreContext.sContext.getString(R.string.common_bad_network);
						LeControlCenter.getInstance().toast(text);
						break;
					}
					downloadApps(eventData);
					break;
				case 22:
					if (!LeNetStatus.isNetworkAvailable()) {
						String text = CoreContext.sContext.getString(R.string.common_bad_network);
						LeControlCenter.getInstance().toast(text);
						break;
					}
					upgradeApps(eventData);
					break;
				case 23:
					openApp(eventData);
					break;
				case 24:
					return genUpdateData();
				case 25:
					installApp(eventData);
					break;
				case 26:
					return fetchStatus(eventData);
				case 27:
					if (!LeNetStatus.isNetworkAvailable()) {
						String text = CoreContext.sContext.getString(R.string.common_bad_network);
						LeControlCenter.getInstance().toast(text);
						break;
					}
					downloadAppsWithUrl(eventData);
					break;
				}
				
				return "";
			}
		};
		LeJsCallbacker.getInstance().register(20, webpageEventListener);
		LeJsCallbacker.getInstance().register(21, webpageEventListener);
		LeJsCallbacker.getInstance().register(22, webpageEventListener);
		LeJsCallbacker.getInstance().register(23, webpageEventListener);
		LeJsCallbacker.getInstance().register(24, webpageEventListener);
		LeJsCallbacker.getInstance().register(25, webpageEventListener);
		LeJsCallbacker.getInstance().register(26, webpageEventListener);
		
		LeJsCallbacker.getInstance().register(27, webpageEventListener);
	}
	
	void notifyUpdate(InstalledAppFilter appFilter) {
		if (appFilter != null) {
			// Packages already installed are removed from the filter first, so the broadcast count
			// reflects what is left.
			appFilter.removeInstalled(getInstallApkList());
			mUpdateInfo = appFilter;	
			LeEventCenter.getInstance().broadcastEvent(109, Integer.valueOf(mUpdateInfo.installedCount));
		}
	}

	@Override
	protected boolean onRelease() {
		// Everything is dropped and mRecycled is set so the still-registered listeners stop.
		// Clearing sInstance makes the next getInstance build a fresh manager.
		mRegisterTask = null;
		mRegInfo = null;
		mUpdateInfo = null;
		mUpdateTask = null;
		if (mDownloadMap != null) {
			mDownloadMap.clear();
			mDownloadMap = null;
		}
		if (mDownloadIdMap != null) {
			mDownloadIdMap.clear();
			mDownloadIdMap = null;
		}
		mRecycled = true;
		sInstance = null;
		return true;
	}
}
