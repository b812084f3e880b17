/*
 * Runs plugin launching as a singleton that links the loading view, the plugin-list request and
 * plugin downloads. `attachEntryView` stores the view and intent. If a model already exists for
 * the intent's url, it calls `loadPlugin` directly. Otherwise it loads the cached list first; that
 * load then triggers one network update, and either outcome of the update leads to
 * `loadPlugin(true)`. `loadPlugin` either launches the installed plugin file or downloads it.
 * Outcomes pass through `pathLoadListener` to `notifyPathLoaded`, which updates the view and
 * starts the plugin on the main thread. Most methods need `intentModel` to have been set first.
 */
package com.lenovo.browser.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kkmoving.pluginar.PluginInfo;
import com.kkmoving.pluginar.PluginManager;
import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.LeHttpTask;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.NetworkRequest;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.io.File;

public class LePluginManager {

	static LePluginManager instance;
	private boolean launchDisabled;

	private LePluginHttpTask httpTask;
	private LePluginDownloadTask downloadTask;

	OnPluginPathLoad pathLoadListener;

	LePluginEntryView entryView;

	private IntentModel intentModel;

	/**
	 * Set by `loadCachedPlugin` so that the cache load's completion sends exactly one network
	 * update request.
	 */
	boolean pendingLoad;

	/**
	 * False from the start of a download until its result has been handed to the listener.
	 */
	boolean idle = true;

	private LePluginManager() {
		httpTask = new LePluginHttpTask();
		httpTask.setCallback(new LeHttpTask.Callback2() {

			@Override
			public void onRequestSuccess(NetworkRequest leNetTask) {
				Logger.debug("kai ++= onReqeustSuccess");
				// Success and failure both continue with a forced load that skips the update
				// check, so a finished list request never triggers another one.
				loadPlugin(true);
			}

			@Override
			public void onRequestFailed(NetworkRequest netTask) {
				Logger.debug("kai ++= onRequestFail");
				loadPlugin(true);
			}

			@Override
			public void onSuccess() {
				if (pendingLoad) {
					requestUpdate();
					pendingLoad = false;
				}
			}

			@Override
			public void onError() {

			}
		});
	}

	public static LePluginManager getInstance() {

		if (instance == null) {
			synchronized (LePluginManager.class) {
				if (instance == null) {
					instance = new LePluginManager();
				}
			}
		}

		return instance;
	}

	/**
	 * After a reset, `notifyPathLoaded` no longer starts the plugin, because it checks `instance`
	 * before launching.
	 */
	public static void resetInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	public void launchPluginForResult(Activity activity, Uri uri, String category) {
		PluginInfo info = new PluginInfo(category, null);
		Intent intent = PluginManager.buildPluginIntent(activity, info).setData(uri).setAction(Intent.ACTION_VIEW);
		activity.startActivityForResult(intent, 1001);
	}

	public void launchPlugin(IntentModel intentModel, String category) {
		this.intentModel = intentModel;
		startPlugin(category);
	}

	/**
	 * 打开plugin 加载界面
	 */
	public void attachEntryView(LePluginEntryView entryView, IntentModel intentModel) {
		this.entryView = entryView;
		this.intentModel = intentModel;

		if (LePluginModel.hasPlugin(intentModel.url)) {
			Logger.debug("kai ++ has url");
			loadPlugin(false);
		} else {
			Logger.debug("kai ++ has loadchache");
			loadCachedPlugin();
		}
	}

	public void startPlugin(String category) {
		if (!launchDisabled) {
			PluginInfo info = new PluginInfo(category, null);
			Intent intent = PluginManager.buildPluginIntent(intentModel.activity, info).setDataAndType(intentModel.uri, intentModel.mimeType).setAction(Intent.ACTION_VIEW);
			// The plugin starts as a fresh task and the current activity finishes with no
			// transition animation, so the plugin replaces this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intentModel.activity.startActivity(intent);
			intentModel.activity.finish();
			intentModel.activity.overridePendingTransition(0, 0);
		}
	}

	/**
	 * 加载Plugin
	 * 
	 * @param forceLoad
	 *            skip the periodic update check
	 */
	public void loadPlugin(boolean forceLoad) {
		// `isUpdateDue` also resets the stored check time, so only the first call after the
		// interval sends an update request.
		if (!forceLoad && isUpdateDue()) {
			Logger.debug("kai ++ need update");
			requestUpdate();
		} else {
			// The old listener is dropped before cancelling, so `cancelPendingLoad` only detaches
			// the old download and does not report a failure to a listener that is being replaced.
			if (pathLoadListener != null) {
				pathLoadListener = null;
				cancelPendingLoad();
			}

			pathLoadListener = new OnPluginPathLoad() {

				@Override
				public void onPathLoadSuccess(String path) {
					notifyPathLoaded(false, path);
				}

				@Override
				public void onPathLoadFail() {
					notifyPathLoaded(true, null);
				}
			};

			String url = intentModel.url;
			LePluginModel model = LePluginModel.loadModel(url);
			final String path = LeFileManager.getFilePath(model.name);
			File pluginFile = new File(path);
			// A missing or uninstalled plugin is downloaded with `checked` false, which means a
			// failed download has no local file to fall back on.
			if (!(model.installed && pluginFile.exists())) {
				model.checked = false;
				downloadPlugin(model);
			} else {
				boolean hasUpdate = LePluginModel.hasUpdate(url);
				// An update is fetched only when online. It sets `checked`, so a failed update
				// still launches the existing file.
				if (hasUpdate && LeNetStatus.isConnected(intentModel.activity)) {
					model.checked = true;
					downloadPlugin(model);
				} else {
					new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
						@Override
						public void runSafely() {
							startPlugin(path);
						}
					});
				}
			}
		}
	}

	public void reloadPlugin() {
		loadPlugin(false);
	}

	private void downloadPlugin(LePluginModel model) {
		// When the model's url is not a URL, the result comes straight from the local file, and
		// `idle` is left unchanged.
		if (ChannelUtils.isUrl(model.url)) {
			idle = false;
			if (downloadTask != null) {
				// Clearing the old task's callback makes any late result from it land nowhere.
				downloadTask.setCallback(null);
				downloadTask = null;
			}
			downloadTask = new LePluginDownloadTask(model.url, model.name);
			downloadTask.start(model, intentModel.activity, new LePluginDownloadTask.PluginDownloadListener() {
				@Override
				public void onSuccess(NetworkRequest task) {
					LePluginModel model = (LePluginModel) task.getTag();
					// Results for a category other than the intent's url are ignored, so an older
					// download cannot launch the wrong plugin.
					if (isCurrentPlugin(model.category)) {

						String path = LeFileManager.getFilePath(model.name);
						File pluginFile = new File(path);

						if (pluginFile.exists()) {
							LePluginModel.saveInstallState(model.category, true, model.issueVersion);
							if(pathLoadListener != null){
								pathLoadListener.onPathLoadSuccess(path);
								idle = true;
								pathLoadListener = null;
							}
						}
					}

				}

				@Override
				public void onFailure(NetworkRequest task) {
					LePluginModel model = (LePluginModel) task.getTag();
					if (isCurrentPlugin(model.category)) {

						String path = LeFileManager.getFilePath(model.name);
						File pluginFile = new File(path);

						if(pathLoadListener != null){
							// The existing file is used only when this was an update download
							// (`checked`); a first install that fails reports failure.
							if(model.checked && pluginFile.exists()){
								pathLoadListener.onPathLoadSuccess(path);
							} else{
								pathLoadListener.onPathLoadFail();
							}
							idle = true;
							pathLoadListener = null;
						}
					}
				}
			});
		} else if (pathLoadListener != null) {
			String path = LeFileManager.getFilePath(model.name);
			if (model.checked && new File(path).exists()) {
				pathLoadListener.onPathLoadSuccess(path);
			} else {
				pathLoadListener.onPathLoadFail();
			}
			pathLoadListener = null;
		}
	}

	private boolean isCurrentPlugin(String category) {
		return category.equalsIgnoreCase(intentModel.url);
	}

	/**
	 * Entry-view updates and the plugin launch are posted to the main thread, since download
	 * callbacks may arrive elsewhere.
	 */
	private void notifyPathLoaded(final boolean fail, final String path) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(entryView != null){
					entryView.finishLoading(fail);
					if (fail) {
						Logger.debug("kai +++ View onPathLoadFail");
					} else {
						if (instance != null) {
							startPlugin(path);
						}
					}
				}
			}
		});
	}

	public void setLaunchDisabled(boolean disable) {
		launchDisabled = disable;
	}

	/**
	 * The entry view's timeout calls this. It detaches the running download and reports failure to
	 * the current listener.
	 */
	public void cancelPendingLoad() {
		if (downloadTask != null) {
			downloadTask.setCallback(null);
			downloadTask = null;
		}
		if (pathLoadListener != null) {
			pathLoadListener.onPathLoadFail();
		}
	}

	public void toggleOrientation() {
		if (intentModel.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			intentModel.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			intentModel.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void sharePlugin() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setDataAndType(intentModel.uri, intentModel.mimeType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			intentModel.activity.startActivity(Intent.createChooser(intent, intentModel.activity.getText(R.string.plugin_share)));
		} catch (ActivityNotFoundException e) {
		}
	}

	public void openPluginInBrowser() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(intentModel.uri, intentModel.mimeType);
		try {
			intentModel.activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public void finishActivity() {
		intentModel.activity.finish();
	}

	public void requestUpdate() {
		if (httpTask != null) {
			httpTask.requestUpdate();
		}
	}

	public void loadCachedPlugin() {
		if (httpTask != null) {
			pendingLoad = true;
			httpTask.load();
		}
	}

	public boolean isUpdateDue() {
		long now = System.currentTimeMillis();
		long checkTime = LePluginModel.getCheckTime();
		// The difference is in days, at 86400000 ms per day. With three days since the last check,
		// diff is 3, so the check time is reset to now and the method returns true; a call right
		// afterwards sees a diff near 0 and returns false.
		float diff = (float) (now - checkTime) / (float) 86400000;
		if (diff > 2) {
			LePluginModel.setCheckTime(now);
		}
		Logger.debug("kai ++ diff " + diff);
		return diff > 2;
	}

	public boolean isIdle() {
		return idle;
	}

	static interface OnPluginPathLoad {
		void onPathLoadSuccess(String path);

		void onPathLoadFail();
	}
}
