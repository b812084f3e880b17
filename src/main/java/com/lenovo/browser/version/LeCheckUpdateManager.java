/*
 * Checks a server for a browser update, keeps the returned release JSON in preferences, and turns
 * it into prompts, downloads and installs. A server reply is first checked by parseFromServer,
 * which stores the "data" object in sCheckUpdateInfoJson. onReceiveSuccess, manualCheckUpdate and
 * manualForceUpdate then read it back and parse it into mUpdateInfo. The release prompt type picks
 * the path: "1" and "2" drive a toolbar tag, an automatic Wi-Fi download or an optional prompt,
 * while "3" drives a forced-update dialog with its own progress dialog. Every download is written
 * to the download directory as the file prefix plus strategyId plus ".apk", and most install paths
 * compare that file's MD5 with md5Sum first. Choosing to wait for WLAN registers mNetObserver for
 * event 115, which resumes the download once Wi-Fi appears.
 */
package com.lenovo.browser.version;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.framework.ui.BaseDialog;
import com.lenovo.browser.framework.ui.DialogContentView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.WaitingDialog;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.utils.ApkInstaller;
import com.lenovo.browser.version.download.DownloadConfig;
import com.lenovo.browser.version.download.DownloadException;
import com.lenovo.browser.version.download.DownloadHelper;
import com.lenovo.browser.version.download.downer.DownerTask;
import com.lenovo.browser.version.download.downer.DownloadConnection;
import com.lenovo.browser.version.download.downer.DownloadListener;

import java.io.File;

import galdevio.nac.ShellCommand;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Md5Utils;
import unnamed.MultiProcessPrefs;
import unnamed.NetworkTask;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.PrefValue;
import unnamed.UrlConfig;

/**
 * Singleton manager that also acts as the network callback for its CheckUpdateVersionTask, so
 * request results come back through onReceiveSuccess and onRequestFail.
 */
public class LeCheckUpdateManager extends LeBasicManager
		implements
		NetworkTask.NetworkTaskCallback {

	private static final String TAG = "LeCheckUpdateManager";

	/**
	 * err_no and data are read from the outer reply in parseFromServer; the other keys are read
	 * from the stored data object in fillFields.
	 */
	private static final String JSON_ERROR = "err_no";
	private static final String JSON_DATA = "data";
	private static final String JSON_PERSONAL_THRESHOLD = "personalThreshold";
	private static final String JSON_RELEASE_CONTENT = "releaseContent";
	private static final String JSON_MD5 = "md5Sum";
	private static final String JSON_DISPALY_VERSION = "displayVersion";
	private static final String JSON_RELEASE_PROMPT_TYPE = "releasePromptType";
	private static final String JSON_RELEASE_TITLE = "releaseTitle";
	private static final String JSON_RELEASE_URI = "releaseUri";
	private static final String JSON_RELEASEL_STRATEGY_ID = "strategyId";
	private static final String JSON_RELEASEL_SIZE = "releaseSize";

	private PopupDialog flowDialog = null;
	public UpdateInfo mUpdateInfo;

	private BaseDialog manualForceDialog = null;

	private PopupDialog promptDialog = null;
	private WaitingDialog mWaitingDialog;

	private BaseDialog manualDialog = null;

	/**
	 * True when the last parsed strategyId differed from sOldStratrgyIdSP; together with
	 * sClickNotUpdate and manualUpdate it decides whether promptUpdateIfNecessary shows anything.
	 */
	private boolean haveNewVersion = false;

	private CheckUpdateVersionTask mcheckUpdateVersionTask;

	/**
	 * Read by onResponse for prompt types "1" and "2": a value of 0 shows the toolbar tag and any
	 * other value hides it; type "3" and resetAllSP set it back to 0.
	 */
	public static MultiProcessPrefs showRedDotSP = new MultiProcessPrefs(
			LePrimitiveType.INTEGER, "show_red_dot_type", 0);

	/**
	 * Set to true only in manualCheckUpdate and never cleared in this class, so after one manual
	 * check every later prompt ignores a previous "next time" choice for as long as this instance
	 * lives.
	 */
	private boolean manualUpdate = false;
	/**
	 * Remembers the last strategyId seen, only so a change can be detected;
	 * sCheckUpdateStratrgyIdSP below holds the current id that deleteUpdateDownload uses to find
	 * the file.
	 */
	public MultiProcessPrefs sOldStratrgyIdSP = new MultiProcessPrefs(
			LePrimitiveType.INTEGER, "check_update_old_Stratrgy_id", 0);
	/**
	 * Set to true by the "next time" button; cleared when a new strategyId arrives or by
	 * resetAllSP.
	 */
	public PrefValue sClickNotUpdate = new PrefValue(LePrimitiveType.BOOLEAN,
			"click_not_update", false);

	private PrefValue sNewDownloadFileSP = new PrefValue(LePrimitiveType.STRING,
			"update_download_filename", "");

	public MultiProcessPrefs sCheckUpdateDownloadSP = new MultiProcessPrefs(
			LePrimitiveType.STRING, "check_update_download", "");
	public MultiProcessPrefs sCheckUpdateStratrgyIdSP = new MultiProcessPrefs(
			LePrimitiveType.INTEGER, "check_update_Stratrgy_id", 0);

	/**
	 * Raw "data" JSON from the last good server reply; an empty string means nothing is cached,
	 * and it is the fallback source for UpdateInfo when mUpdateInfo is null.
	 */
	public PrefValue sCheckUpdateInfoJson = new PrefValue(LePrimitiveType.STRING,
			"check_update_info", "");

	/**
	 * Release size from the server; the flow dialogs divide it by 1024 before showing it, so 20480
	 * is shown as 20.
	 */
	public MultiProcessPrefs sCheckUpdateAPKSizeSP = new MultiProcessPrefs(
			LePrimitiveType.INTEGER, "check_update_apk_size", 0);

	public MultiProcessPrefs sCheckUpdatePromptTypeSP = new MultiProcessPrefs(
			LePrimitiveType.STRING, "check_update_prompt_type", "");

	public PrefValue sReleasePromptType = new PrefValue(LePrimitiveType.STRING,
			"relsease_prompt_type", "");

	/**
	 * strategyId of the last parsed reply, used to name the APK for existence checks and for the
	 * install on exit.
	 */
	private int mNewstrategyId;
	/**
	 * Set only by the "wait for WLAN" buttons and cleared the first time the observer acts on it,
	 * so a wait produces one download at most.
	 */
	private boolean mWifiWaitChecking = false;
	/**
	 * Written by the download progress callback and read by the handler; floats so the percentage
	 * below is not cut by integer division.
	 */
	private float apk_size = 0;
	private float download_progress = 0;
	/**
	 * tv_progress, pb and tv_dialog_bottom are bound only in showDownLoadProgressDialog and are
	 * used only on the prompt type "3" paths.
	 */
	private TextView tv_progress;

	private ProgressBar pb;
	private TextView tv_dialog_bottom;

	private static LeCheckUpdateManager sInstance;

	private static final int DOWNLOAD_WORK = 1;

	/**
	 * Created once in the constructor; after it fires or is released it is set to null, and later
	 * wait buttons still set mWifiWaitChecking but register nothing until a new instance exists.
	 */
	LeEventCenter.EventListener mNetObserver;

	private LeCheckUpdateManager() {
		mWifiWaitChecking = false;
		if (mNetObserver == null) {
			mNetObserver = new LeEventCenter.EventListener() {

				@Override
				public void onEventRecieved(int event, Object data) {
					// Only event 115 matters, and the handler acts only once Wi-Fi is up and the
					// user has asked to wait.
					if (event != 115) {
						return;
					}
					if (!LeNetStatus.isWifi()) {
						return;
					}
					if (!mWifiWaitChecking) {
						return;
					}
					// The flag is cleared before any work so that further connectivity events
					// cannot start a second download.
					mWifiWaitChecking = false;
					if (mUpdateInfo == null) {
						return;
					}
					// Unregistering makes the observer one-shot; it is nulled so that release and
					// onRelease do not unregister it twice.
					if (mNetObserver != null) {
						LeEventCenter.getInstance().unregisterObserver(
								mNetObserver,
								115);
						mNetObserver = null;
					}
					// For the forced type "3" the waiting dialog is closed and the progress dialog
					// starts the download; any other type downloads silently with auto-install.
					if (mUpdateInfo.releasePromptType.equals("3")) {
						if (manualForceDialog != null
								&& manualForceDialog.isShowing())
							manualForceDialog.dismiss();
						showDownLoadProgressDialog();

					} else {
						downloadUpdatePkg(mUpdateInfo, true, true, false, false);
					}

				}
			};
		}
	}

	/**
	 * Checks again at call time whether the APK for mNewstrategyId exists, so a prompt shown after
	 * a finished download offers to install.
	 */
	private void beforepromptUpdateIfNecessary() {
		promptUpdateIfNecessary(checkAlreadyAPK(mNewstrategyId));
	}

	/**
	 * Uses the strategy id stored in preferences, not mUpdateInfo; with id 12 it deletes <download
	 * dir>/<prefix>12.apk if that file exists, and any error is only printed.
	 */
	private void deleteUpdateDownload() {
		try {
			String oldAPKPath = DownloadHelper.getFilePrefix(sContext)
					+ sCheckUpdateStratrgyIdSP.getInt();
			String path = appPath(oldAPKPath);
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissWaitingDialog() {
		if (mWaitingDialog != null) {
			mWaitingDialog.cancel();
		}
	}

	/**
	 * Above Android Q the folder is the shared external storage root plus "/Download"; otherwise
	 * it is the app's external files folder plus "/Download". The folder is created if missing,
	 * and null is returned if anything throws.
	 */
	private String downloadPath() {
		String result = null;
		try {
			String path;
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				path = Environment.getExternalStorageDirectory().getPath() + "/"
						+ DIR_PATH;
			} else {
				path = sContext.getExternalFilesDir(null)
					+ "/" + DIR_PATH;
			}
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			result = file.getAbsolutePath();
		} catch (Exception e) {
		}
		return result;
	}

	private static final String DIR_PATH = "Download";

	/**
	 * isSilent, isAutoInstall and isShowNotify are passed straight to the downloader.
	 * resultToPrompt makes a finished download open the install prompt. The target file and the
	 * MD5 are the same ones the install paths check later.
	 */
	private void downloadUpdatePkg(final UpdateInfo info, boolean isSilent,
			boolean isAutoInstall, final boolean resultToPrompt,
			boolean isShowNotify) {
		DownerTask config = DownloadConfig.newDownloader(new Object())
				.setLargeIcon(BitmapFactory.decodeResource(sContext.getResources(),
						R.drawable.ic_launcher_browser))
				.setTitle(sContext.getString(R.string.update_title))
				.setDescription(sContext.getString(R.string.update_title_desc))
				.setNotifyOnFinish(true).setUrl(info.releaseUri)
				.setSilent(isSilent)
				.setFile(new File(appPath(DownloadHelper.getFilePrefix(sContext) + info.strategyId)))
				.setAutoInstall(isAutoInstall).setMd5(info.md5Sum)
				.setShowProgress(isShowNotify);
		config.start(sContext, new DownloadListener() {
			@Override
			public void onConnected(DownloadConnection connection) {
			}

			@Override
			public void onProgress(long total, long current) {
				// Progress is tracked only for the forced type "3", because only that path has
				// bound the progress dialog views.
				if (!mUpdateInfo.releasePromptType.equals("3")) {
					return;
				}
				apk_size = total;
				download_progress = current;
				// Skipping zero values keeps the handler from dividing by a zero total and from
				// showing an empty bar.
				if (apk_size == 0 || download_progress == 0) {
					return;
				}
				// The UI is updated through the handler, which runs on the looper of the thread
				// that created this manager, not on the download callback thread.
				Message msg = new Message();
				msg.what = DOWNLOAD_WORK;
				handler.sendMessage(msg);

			}

			@Override
			public void onComplete(Object tag) {
				// On the forced path the bottom button becomes an install button that installs the
				// file if it exists; this path has no MD5 comparison here.
				if (mUpdateInfo.releasePromptType.equals("3")) {
					tv_progress.setText("100%");
					tv_dialog_bottom.setEnabled(true);
					tv_dialog_bottom
							.setText(CoreContext.sContext
									.getText(R.string.settings_install_new));
					tv_dialog_bottom
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									File file = new File(
											appPath(DownloadHelper
													.getFilePrefix(CoreContext.sContext)
													+ mUpdateInfo.strategyId));
									if (file.exists()) {
										ApkInstaller.installApk(
												CoreContext.sContext,
												appPath(DownloadHelper
														.getFilePrefix(CoreContext.sContext)
														+ mUpdateInfo.strategyId));
									}
								}
							});
				}
				// Only the automatic Wi-Fi download in onResponse passes true, so a finished
				// background download leads to an "already downloaded" prompt.
				if (resultToPrompt) {
					beforepromptUpdateIfNecessary();
				}
				LeStatisticsManager.trackEvent(
						"download_complete",
						"update", null, 0);
			}

			@Override
			public void onStop(Object tag, DownloadException exception) {
			}
		});
	}

	/**
	 * Sets the bar to bytes and the text to a whole percentage: 512 of 2048 gives 25.0, which is
	 * shown as "25%".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_WORK:
				pb.setMax((int) apk_size);
				pb.setProgress((int) download_progress);
				float i = download_progress * 100.0F / apk_size;
				tv_progress.setText((int) i + "%");
				break;
			}

		}
	};

	/**
	 * A new instance is built only when sInstance is null, for example after release or onRelease;
	 * otherwise the existing one is returned whether or not reuse() agrees.
	 */
	public static LeCheckUpdateManager getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}
		if (sInstance == null) {
			synchronized (LeCheckUpdateManager.class) {
				if (sInstance == null) {
					sInstance = new LeCheckUpdateManager();
				}
			}
		}
		return sInstance;
	}

	private void initStatistics(String label) {
		LeStatisticsManager.trackEvent(label,
				"update", null, 0);
	}

	private boolean isWifi() {
		return LeNetStatus.isNetworkAvailable() && LeNetStatus.isWifi();
	}

	private boolean isWifiDownloadOpen() {
		return GlobalSettings.autoWifiDownloadUpdate.isEnabled() ? true : false;
	}

	/**
	 * Posted to the main looper because request callbacks can arrive off the UI thread and the
	 * waiting dialog must be cancelled on it.
	 */
	private void onNoNetwork() {
		new Handler(Looper.getMainLooper()).post(new SafeRunnable() {

			@Override
			public void runSafely() {
				dismissWaitingDialog();
			}
		});
	}

	/**
	 * Empty or unparseable input leaves the prompts untouched except for dismissing the waiting
	 * dialog. A parsed reply updates the stored strategy id, prompt type and size, then branches
	 * on the prompt type.
	 */
	private void onResponse(String responseStr) {
		Log.i(TAG, "onResponse come");
		dismissWaitingDialog();
		if (!TextUtils.isEmpty(responseStr)) {
			mUpdateInfo = UpdateInfo.parse(responseStr);
			if (mUpdateInfo == null) {
				return;
			}
			// A changed strategyId counts as a new version and clears the user's earlier "next
			// time" choice, so the new release is prompted again.
			if (mUpdateInfo.getStrategyId() != sOldStratrgyIdSP.getInt()) {
				haveNewVersion = true;
				sOldStratrgyIdSP.setValue(mUpdateInfo.getStrategyId());
				sClickNotUpdate.setValue(false);

			} else {
				haveNewVersion = false;
			}
			mNewstrategyId = mUpdateInfo.strategyId;
			sCheckUpdateStratrgyIdSP.setValue(mNewstrategyId);
			if (!TextUtils.isEmpty(mUpdateInfo.releasePromptType)) {
				sCheckUpdatePromptTypeSP.setValue(mUpdateInfo.releasePromptType);
			}
			// Stored for the flow reminder dialogs, which show it divided by 1024.
			sCheckUpdateAPKSizeSP.setValue(mUpdateInfo.releaseSize);

			if ("2".equals(mUpdateInfo.releasePromptType)
					|| "1".equals(mUpdateInfo.releasePromptType)) {
				// The toolbar tag is shown only while showRedDotSP is still 0, and is hidden
				// otherwise.
				if (LeControlCenter.getInstance().getControlView() != null
						&& showRedDotSP.getInt() == 0) {
					LeControlCenter.getInstance().getControlView()
							.setIsShowToolBarTag(true);
				} else if (LeControlCenter.getInstance().getControlView() != null) {
					LeControlCenter.getInstance().getControlView()
					.setIsShowToolBarTag(false);
				}

				// With Wi-Fi auto-download on and Wi-Fi up, an existing APK is offered for install
				// at once; otherwise it is downloaded in the background and the prompt follows on
				// completion.
				if (isWifiDownloadOpen() && isWifi()) {
					if (checkAlreadyAPK(mNewstrategyId)) {
						promptUpdateIfNecessary(true);
					} else {
						downloadUpdatePkg(mUpdateInfo, false, true, true, true);
					}
				} else {
					// Without the auto download, type "2" shows the prompt after 200 ms, and type
					// "1" shows nothing.
					if (mUpdateInfo.releasePromptType.equals("2")) {
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {

									@Override
									public void run() {
										promptUpdateIfNecessary(checkAlreadyAPK(mNewstrategyId));
									}
								}, 200);
					} else {
						return;
					}
				}

			} else if ("3".equals(mUpdateInfo.releasePromptType)) {
				// The forced path resets the toolbar tag setting and opens the forced dialog after
				// 200 ms on the main looper.
				showRedDotSP.setValue(0);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						manualForceUpdate();
					}
				}, 200);
			} else {
				return;
			}
		}
	}

	/**
	 * Plain holder for one release description; keys missing from the JSON leave the fields at
	 * null or 0.
	 */
	public static class UpdateInfo {

		protected int personalThreshold;
		protected String releaseContent;
		protected String md5Sum;
		protected String displayVersion;
		protected String releasePromptType;
		protected String releaseTitle;
		protected String releaseUri;
		protected int releaseSize;

		protected int strategyId;

		/**
		 * Returns null for null input or text that is not a JSON object; "{}" gives an UpdateInfo
		 * with all fields at their defaults.
		 */
		static public UpdateInfo parse(String json) {
			if (null == json) {
				return null;
			}
			try {
				JSONObject jobj = new JSONObject(json);
				UpdateInfo info = new UpdateInfo();
				if (jobj.length() != 0) {
					fillFields(jobj, info);
				}
				return info;
			} catch (Exception e) {
				Log.i(TAG, "parse info:" + e.toString());
			}
			return null;
		}

		// 开始解析parse
		static private void fillFields(JSONObject json, UpdateInfo info) {
			// Each key is checked with has() first, so absent keys keep their defaults; optInt
			// yields 0 for a value that is not a number.
			if (json.has(JSON_PERSONAL_THRESHOLD)) {
				info.personalThreshold = json.optInt(JSON_PERSONAL_THRESHOLD);
			}
			if (json.has(JSON_RELEASE_CONTENT)) {
				info.releaseContent = json.optString(JSON_RELEASE_CONTENT);
			}
			if (json.has(JSON_MD5)) {
				info.md5Sum = json.optString(JSON_MD5);
			}
			if (json.has(JSON_DISPALY_VERSION)) {
				info.displayVersion = json.optString(JSON_DISPALY_VERSION);
			}
			if (json.has(JSON_RELEASE_PROMPT_TYPE)) {
				info.releasePromptType = (json
						.optString(JSON_RELEASE_PROMPT_TYPE));
			}
			if (json.has(JSON_RELEASE_TITLE)) {
				info.releaseTitle = json.optString(JSON_RELEASE_TITLE);
			}
			if (json.has(JSON_RELEASE_URI)) {
				info.releaseUri = json.optString(JSON_RELEASE_URI);
			}
			if (json.has(JSON_RELEASEL_STRATEGY_ID)) {
				info.strategyId = (json.optInt(JSON_RELEASEL_STRATEGY_ID));
			}
			if (json.has(JSON_RELEASEL_SIZE)) {
				info.releaseSize = (json.optInt(JSON_RELEASEL_SIZE));
			}

		}

		public String getReleaseContent() {
			return releaseContent;
		}

		public String getReleasePromptType() {
			return releasePromptType;
		}

		public String getReleaseUri() {
			return releaseUri;
		}

		public int getStrategyId() {
			return strategyId;
		}

		public String getMd5Sum() {
			return md5Sum;
		}

		public String getDisplayVersion() {
			return displayVersion;
		}
	}

	/**
	 * Returns silently when the user chose "next time", the strategy has not changed and this is
	 * not a manual check; for example, an automatic check that sees the same strategy after a
	 * decline shows no dialog.
	 */
	private void promptUpdateIfNecessary(final boolean alreadyDownloaded) {
		Log.i(TAG, "promptUpdateIfNecessary come");
		if (sClickNotUpdate.isEnabled() && !haveNewVersion && !manualUpdate) {
			Log.i(TAG, "promptUpdateIfNecessary come  returnreturnreturn");
			return;
		}
		// A prompt for a download still needs a network, while installing an APK already on disk
		// does not.
		if (!alreadyDownloaded && !LeNetStatus.isNetworkAvailable()) {
			onNoNetwork();
		} else {
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

				@Override
				public void runSafely() {
					showPromptDialog(alreadyDownloaded);
				}
			});
		}
	}

	/**
	 * The views are bound into fields before the download starts, so that the progress and
	 * complete callbacks can update them. The dialog cannot be cancelled, which leaves install as
	 * the only way forward.
	 */
	private void showDownLoadProgressDialog() {
		LayoutInflater inflater = (LayoutInflater) LeCheckUpdateManager.sContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog progressDialog = new Dialog(LeCheckUpdateManager.sContext);
		View convertView = inflater.inflate(R.layout.dialog_update_progress,
				null);
		progressDialog.addContentView(convertView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		progressDialog.setContentView(convertView);
		TextView tv_title = (TextView) progressDialog
				.findViewById(R.id.tv_title);
		tv_progress = (TextView) progressDialog
				.findViewById(R.id.tv_progress);
		pb = (ProgressBar) progressDialog.findViewById(R.id.down_pb);
		tv_dialog_bottom = (TextView) progressDialog
				.findViewById(R.id.tv_dialog_bottom);
		tv_dialog_bottom.setEnabled(false);
		// This download is silent, shows a progress notification and does not auto-install,
		// because install is offered by the bottom button in onComplete.
		downloadUpdatePkg(mUpdateInfo, true, false, false, true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		initStatistics("force_download_progress_dialog_show");
	}

	/**
	 * Shown when a download is asked for off Wi-Fi. The OK button downloads over mobile data with
	 * auto-install, and the cancel button arms the one-shot Wi-Fi observer.
	 */
	private void showFlowReminderDialog(final UpdateInfo updateInfo) {
		if (updateInfo == null) {
			return;
		}

		flowDialog = new PopupDialog(sContext);
		String label = sContext.getString(R.string.flow_desc);
		// Integer division, so a stored size of 20479 is shown as 19.
		int var = sCheckUpdateAPKSizeSP.getInt() / 1024;
		String message = "" + var;
		message = sContext.getString(R.string.flow_remind, message);
		DialogContentView contentView = new DialogContentView(sContext);
		contentView.setTitle(label);
		contentView.setMessage(message);
		contentView.getMessageView().setGravity(Gravity.LEFT);

		TextButton ok = contentView.getOkButton();
		ok.setText(sContext.getString(R.string.download_now_title));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				flowDialog.dismiss();
				downloadUpdatePkg(updateInfo, true, true, false, true);
				initStatistics("flow_dowload_button_ok");

			}
		});

		TextButton cancel = contentView.getCancelButton();
		cancel.setText(sContext.getString(R.string.wait_wlan));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flowDialog.dismiss();
				initStatistics("wait_wlan_button_ok");
				mWifiWaitChecking = true;
				if (mNetObserver != null) {
					LeEventCenter.getInstance().registerObserver(mNetObserver,
							115);
				}
			}
		});

		contentView.getMessageView().setGravity(Gravity.LEFT);
		flowDialog.setContentView(contentView);
		flowDialog.showWithAnim();
	}

	/**
	 * Forced-update form of the flow reminder. OK opens the progress dialog, while cancel leaves
	 * this dialog on screen and arms the observer, which dismisses it when Wi-Fi arrives.
	 */
	private void showManualForceDialog(final UpdateInfo updateInfo) {

		if (updateInfo == null) {
			return;
		}

		manualForceDialog = new BaseDialog(sContext);
		String label = sContext.getString(R.string.flow_desc);
		int var = sCheckUpdateAPKSizeSP.getInt() / 1024;
		String message = "" + var;
		message = sContext.getString(R.string.flow_remind, message);
		DialogContentView contentView = new DialogContentView(sContext);
		contentView.setTitle(label);
		contentView.setMessage(message);
		contentView.getMessageView().setGravity(Gravity.LEFT);

		TextButton ok = contentView.getOkButton();
		ok.setText(sContext.getString(R.string.download_now_title));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				manualForceDialog.dismiss();
				showDownLoadProgressDialog();
				initStatistics("force_flow_dowload_button_ok");
			}
		});

		TextButton cancel = contentView.getCancelButton();
		cancel.setText(sContext.getString(R.string.wait_wlan));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWifiWaitChecking = true;
				initStatistics("force_wait_wlan_dowload_button_ok");
				if (mNetObserver != null) {
					LeEventCenter.getInstance().registerObserver(mNetObserver,
							115);

				}
			}
		});

		contentView.getMessageView().setGravity(Gravity.LEFT);
		manualForceDialog.setContentView(contentView);
		manualForceDialog.animateShow();
	}

	/**
	 * 更新提示
	 * 
	 * @param alreadyDownloaded
	 *            是否已下载完APK
	 */
	private void showPromptDialog(final boolean alreadyDownloaded) {

		// Needs mUpdateInfo from onResponse and must run on the UI thread; promptUpdateIfNecessary
		// posts it there.
		if (mUpdateInfo == null) {
			return;
		}
		Log.i(TAG, "LeUpdateManager showPromptDialog");
		promptDialog = new PopupDialog(sContext);
		String title = null;
		String message = null;

		// A file already on disk gets a fixed "downloaded" title; otherwise the server's
		// releaseTitle is used.
		if (alreadyDownloaded) {
			title = sContext.getResources().getString(
					R.string.upgrade_title_downloadalready);
		} else {
			title = mUpdateInfo.releaseTitle;
		}
		message = mUpdateInfo.releaseContent;

		MessageDialog dialog = new MessageDialog(sContext, true, true);
		dialog.setTitle(title);
		Drawable drawable = sContext.getResources().getDrawable(
				R.drawable.upgrde_title_bg);
		dialog.setTitleDrawable(drawable);
		dialog.setMessage(message);
		TextButton ok = (TextButton) dialog.getOkButton();
		String text = dialog.getContext().getString(R.string.upgrade_btn_now);
		dialog.setPositiveButtonText(text);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptDialog.dismiss();
				if (alreadyDownloaded) {
					initStatistics("install_button_ok");
				} else {
					initStatistics("download_button_ok");
				}
				// The install goes ahead only when both MD5 strings are present and match without
				// regard to case. A mismatch deletes the file and shows a toast, and a missing MD5
				// does nothing.
				if (alreadyDownloaded) {
					File file = new File(
							appPath(DownloadHelper.getFilePrefix(sContext)
									+ mUpdateInfo.strategyId));
					if (file.exists()) {
						String fileMD5 = Md5Utils.getFileMd5(file);
						String fileMD5Key = mUpdateInfo.md5Sum;
						if (!TextUtils.isEmpty(fileMD5)
								&& !TextUtils.isEmpty(fileMD5Key)) {
							if (fileMD5.toLowerCase().equals(
									fileMD5Key.toLowerCase())) {
								ApkInstaller.installApk(
										sContext,
										appPath(DownloadHelper
												.getFilePrefix(sContext)
												+ mUpdateInfo.strategyId));
							} else {
								file.delete();
								Toast.makeText(sContext,
										sContext.getString(R.string.update_damage_toast), Toast.LENGTH_SHORT).show();
							}
						}
					}

				} else {
					// downLoadAPK downloads at once on Wi-Fi and otherwise asks about mobile data
					// first.
					downLoadAPK(mUpdateInfo);
				}
			}
		});
		text = dialog.getContext().getString(
				R.string.upgrade_btn_next_time);
		dialog.setNegativeButtonText(text);
		TextButton cancel = (TextButton) dialog.getCancelButton();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptDialog.dismiss();
				// Recording the decline stops later automatic prompts for this strategy; see
				// promptUpdateIfNecessary.
				sClickNotUpdate.setValue(true);
				if (alreadyDownloaded) {
					initStatistics("install_button_no");
				} else {
					initStatistics("download_button_no");
				}
			}
		});

		promptDialog.setContentView(dialog);
		promptDialog.showWithAnim();
		if (alreadyDownloaded) {
			initStatistics("install_dialog_show");
		} else {
			initStatistics("download_dialog_show");
		}
	}

	/**
	 * Built once and reused; it is closed by onResponse, onRequestFail or onNoNetwork.
	 */
	private void showWaitingDialog() {
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(sContext);
			mWaitingDialog
					.setMessage(sContext.getString(R.string.update_querying));
			mWaitingDialog.setCancelable(true);
			mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mWaitingDialog.cancel();
				}
			});
		}
		mWaitingDialog.show();
	}

	/**
	 * "foo" becomes <download dir>/foo.apk, and "foo.apk" keeps its name. Null or empty input
	 * returns "".
	 */
	public String appPath(String packageNameOrPath) {
		if (packageNameOrPath != null && packageNameOrPath.length() > 0) {
			String ext = ".apk";
			String path;
			if (packageNameOrPath.endsWith(".apk")) {
				ext = "";
				path = downloadPath() + File.separator + packageNameOrPath;
			} else {
				path = downloadPath() + File.separator + packageNameOrPath
						+ ext;
			}
			return path;
		}
		return "";
	}

	/**
	 * Tests only that the file exists; the MD5 is compared later, when the user installs.
	 */
	public boolean checkAlreadyAPK(int strategyId) {
		try {
			String apkPath = appPath(DownloadHelper.getFilePrefix(sContext)
					+ strategyId);
			Log.i(TAG, "appPath:" + apkPath);
			if (apkPath == null || apkPath.length() <= 0) {
				return false;
			}
			File file = new File(apkPath);
			return file.exists();
		} catch (Exception e) {
			Logger.error("LeUpdateManager check already got error: "
					+ e.getMessage());
			e.printStackTrace();
		}
		return false;

	}

	public void checkUpdate() {
		doRequestFromServer();
	}

	public void dismissFolwReminder() {
		if (flowDialog != null && flowDialog.isShowing()) {
			flowDialog.dismiss();
		}

	}

	public void dismissPromptDialog() {
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
	}

	/**
	 * The task is built once with the release URL and this manager as its callback, then reused
	 * for every request.
	 */
	public void doRequestFromServer() {
		if (mcheckUpdateVersionTask == null) {
			mcheckUpdateVersionTask = new CheckUpdateVersionTask(UrlConfig
					.getInstance().checkUpdateReleaseUrl());
			mcheckUpdateVersionTask.setCallback(this);
		}
		mcheckUpdateVersionTask.request(null, false, null);
	}

	public void downLoadAPK(UpdateInfo updateInfo) {
		if (isWifi()) {
			downloadUpdatePkg(updateInfo, true, true, false, true);
		} else {
			showFlowReminderDialog(updateInfo);
		}
	}

	/**
	 * On Wi-Fi the progress dialog starts the download directly; otherwise the forced flow dialog
	 * asks first.
	 */
	public void forceUpdateDownLoadAPK(UpdateInfo updateInfo) {
		if (isWifi()) {
			showDownLoadProgressDialog();
		} else {
			showManualForceDialog(updateInfo);
		}
	}

	/**
	 * Installs quietly only when the APK exists, its MD5 matches and ApkInstaller returns a root
	 * shell; otherwise it does nothing.
	 */
	public void installNewVersionWhenExit() {
		if (checkAlreadyAPK(mNewstrategyId)) {
			String apkPath = appPath(DownloadHelper.getFilePrefix(sContext) + mNewstrategyId);
			if (!matchesExpectedMd5(new File(apkPath))) {
				return;
			}
			ShellCommand shell = ApkInstaller.getRootShell(sContext);
			if (shell != null) {
				ApkInstaller.installSilently(sContext, shell, apkPath);
			}
		}
	}

	/**
	 * Falls back to the cached JSON when no reply has been parsed in this instance. Returns false
	 * when no info can be parsed or either MD5 is empty, and compares without regard to case.
	 */
	private boolean matchesExpectedMd5(File file) {
		UpdateInfo info = mUpdateInfo;
		if (info == null) {
			info = UpdateInfo.parse(sCheckUpdateInfoJson.getString());
		}
		if (info == null) {
			return false;
		}
		String expected = info.md5Sum;
		String actual = Md5Utils.getFileMd5(file);
		return !TextUtils.isEmpty(expected) && !TextUtils.isEmpty(actual)
				&& actual.equalsIgnoreCase(expected);
	}

	// 手动检测更新
	public void manualCheckUpdate() {
		// Setting this first lets promptUpdateIfNecessary ignore an earlier "next time" choice.
		manualUpdate = true;
		showWaitingDialog();
		// A cached reply is handled locally without a request; only an empty cache goes to the
		// server.
		String responseStr = sCheckUpdateInfoJson.getString();
		if (responseStr.isEmpty()) {
			doRequestFromServer();
		} else {
			onResponse(responseStr);
		}

	}

	public void manualForceUpdate() {
		String responseStr = sCheckUpdateInfoJson.getString();

		if (responseStr.isEmpty()) {
			doRequestFromServer();
		} else {
			mUpdateInfo = UpdateInfo.parse(responseStr);
			if (mUpdateInfo == null) {
				return;
			}
			// Checked once for the text and the title, and checked again on click.
			final boolean alreadyDownloaded = checkAlreadyAPK(mUpdateInfo.strategyId);
			Log.i(TAG, "LeUpdateManager showPromptDialog");
			manualDialog = new BaseDialog(sContext);
			String title = null;
			String message = null;
			// An empty server title falls back to a fixed string.
			if (TextUtils.isEmpty(mUpdateInfo.releaseTitle)) {
				title = sContext.getString(R.string.upgrade_btn_title);
			} else {
				title = mUpdateInfo.releaseTitle;
			}
			if (alreadyDownloaded) {
				message = sContext.getResources().getString(
						R.string.update_have);
			} else {
				message = mUpdateInfo.releaseContent;
			}
			MessageDialog dialog = new MessageDialog(sContext, true, false);
			dialog.setTitle(title);
			Drawable drawable = sContext.getResources().getDrawable(
					R.drawable.force_upgrde_title_bg);
			dialog.setTitleDrawable(drawable);
			String text = dialog.getContext().getString(
					R.string.upgrade_btn_replacenow);
			if (alreadyDownloaded) {
				text = dialog.getContext().getString(R.string.upgrade_btn_install);
			} else {
				text = dialog.getContext().getString(
						R.string.upgrade_btn_replacenow);
			}
			dialog.setMessage(message);
			TextButton ok = (TextButton) dialog.getOkButton();
			dialog.setPositiveButtonText(text);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked again at click time because the file may have finished downloading
					// or been deleted while the dialog was open.
					boolean alreadyDownloaded = checkAlreadyAPK(mUpdateInfo.strategyId);
					if (alreadyDownloaded) {
						initStatistics("force_install_button_ok");
					} else {
						initStatistics("force_download_button_ok");
					}
					if (alreadyDownloaded) {
						File file = new File(
								appPath(DownloadHelper
										.getFilePrefix(sContext)
										+ mUpdateInfo.strategyId));
						if (file.exists()) {
							String fileMD5 = Md5Utils.getFileMd5(file);
							String fileMD5Key = mUpdateInfo.md5Sum;
							if (!TextUtils.isEmpty(fileMD5)
									&& !TextUtils.isEmpty(fileMD5Key)) {
								if (fileMD5.toLowerCase().equals(
										fileMD5Key.toLowerCase())) {
									ApkInstaller.installApk(
											sContext,
											appPath(DownloadHelper
													.getFilePrefix(sContext)
													+ mUpdateInfo.strategyId));
								} else {
									file.delete();
									Toast.makeText(sContext,
											sContext.getString(R.string.update_damage_toast), Toast.LENGTH_SHORT).show();
								}
							}
						}

					} else {
						// The dialog is dismissed only when a download starts; on the install path
						// it stays up, and it is built with no cancel handler.
						manualDialog.dismiss();
						forceUpdateDownLoadAPK(mUpdateInfo);
					}
				}
			});
			manualDialog.setContentView(dialog);
			manualDialog.animateShow();
			if (alreadyDownloaded) {
				initStatistics("force_install_dialog_show");
			} else {
				initStatistics("force_download_dialog_show");
			}
		}
	}

	@Override
	public void onReceiveHeadSuccess() {
	}

	@Override
	public void onReceiveSuccess(byte[] responseData) {
		// The incoming bytes are not read; the stored JSON is used, so parseFromServer must have
		// stored the data before this runs.
		String responseStr = sCheckUpdateInfoJson.getString();
		Log.i(TAG, "onReceiveSuccess:" + responseStr);
		onResponse(responseStr);
	}

	@Override
	protected boolean onRelease() {
		mWaitingDialog = null;
		mWifiWaitChecking = false;
		if (mNetObserver != null) {
			LeEventCenter.getInstance().unregisterObserver(mNetObserver,
					115);
			mNetObserver = null;
		}
		sInstance = null;
		return false;
	}

	@Override
	public void onRequestFail() {
		Log.i(TAG, "onRequestFail()");
		// With a network present only the waiting dialog is closed; without one, onNoNetwork
		// closes it on the main looper.
		if (LeNetStatus.isNetworkAvailable()) {
			dismissWaitingDialog();
		} else {
			onNoNetwork();
		}
	}

	/**
	 * A nonzero err_no or a missing data key returns false. An empty or "null" data value hides
	 * the toolbar tag, resets every stored value and returns true. Any other data value is cached
	 * for the readers of sCheckUpdateInfoJson.
	 */
	public boolean parseFromServer(JSONObject jobj) throws JSONException {
		Log.i(TAG, "parseFromServer:" + jobj);
		if (jobj.optInt(JSON_ERROR) != 0) {
			return false;
		}
		if (jobj.has(JSON_DATA)) {
			String data = jobj.optString(JSON_DATA);
			if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
				sCheckUpdateInfoJson.setValue(data);
			} else {
				if (LeControlCenter.getInstance().getControlView() != null) {
					LeControlCenter.getInstance().getControlView()
							.setIsShowToolBarTag(false);
				}
				resetAllSP();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Public form of onRelease with the same cleanup and no return value.
	 */
	public void release() {
		mWaitingDialog = null;
		mWifiWaitChecking = false;
		if (mNetObserver != null) {
			LeEventCenter.getInstance().unregisterObserver(mNetObserver,
					115);
			mNetObserver = null;
		}
		sInstance = null;
	}

	// 清空所有相关SP文件下的值
	public void resetAllSP() {
		// Runs before the strategy id is zeroed below, because deleteUpdateDownload builds the
		// file name from that stored id.
		deleteUpdateDownload();
		sCheckUpdateInfoJson.setValue(null);

		sCheckUpdatePromptTypeSP.setValue("");
		sCheckUpdateAPKSizeSP.setValue(0);
		sCheckUpdateStratrgyIdSP.setValue(0);
		showRedDotSP.setValue(0);
		sOldStratrgyIdSP.setValue(0);
		sClickNotUpdate.setValue(false);
	}

}
