/*
 * Checks a server description of a newer browser build, decides whether the installed build may
 * take it, and drives the download, prompt and install of the APK. When parseFromServer is given
 * the server JSON, it checks the version window against the installed versionCode and saves the
 * chosen package entry and related values in preferences. onReceiveSuccess and manualCheckUpdate
 * then pass that saved JSON to onResponse, which parses it into mUpdateInfo. On the main thread,
 * onResponse then either starts a background Wi-Fi download or shows a prompt. The prompt can
 * install a finished file whose MD5 matches, start a download, or warn about mobile data and wait
 * for event 115 on Wi-Fi. The mAutoCheck flag, set by checkUpdate or manualCheckUpdate, decides
 * whether the user sees waiting dialogs and toasts and whether declines are counted.
 */
package com.lenovo.browser.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.framework.ui.DialogContentView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.WaitingDialog;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.utils.ApkInstaller;
import com.lenovo.browser.version.download.DownloadConfig;
import com.lenovo.browser.version.download.DownloadException;
import com.lenovo.browser.version.download.downer.DownloadListener;
import com.lenovo.browser.version.download.downer.DownloadConnection;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import galdevio.nac.ShellCommand;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Md5Utils;
import unnamed.MultiProcessPrefs;
import unnamed.NetworkTask;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.PrefValue;

/**
 * Process-wide singleton. mUpdateInfo, the dialogs and the preference values below are shared by
 * the network callbacks, the main-thread runnables and the button listeners, so each step reads
 * whatever the latest parse left there.
 */
public class LeUpdateManager extends LeBasicManager implements NetworkTask.NetworkTaskCallback {

    /**
     * Computed once when the class is initialised, so sContext must already be set by then; only
     * verifyStorageAPK reads it.
     */
    private static final String EXTERNAL_DOWNLOAD_PATH = ApkUtils.getStoragePath(sContext) + "/" + Environment.DIRECTORY_DOWNLOADS;
    /**
     * Key names used in the update JSON. The parsing code below writes the same keys as literals,
     * so renaming a key means changing both places.
     */
    private static final String JSON_DOWNLOAD_URL = "downloadUrl";
    private static final String JSON_ERROR = "err_no";
    private static final String JSON_INFO = "info";
    private static final String JSON_LENOVO = "com.lenovo.browser";
    private static final String JSON_MAX_ALLOW_VER_CODE = "maxAllowVerCode";
    private static final String JSON_MAX_CANCEL_TIMES = "maxCancelTimes";
    private static final String JSON_MD5_KEY = "key";
    private static final String JSON_MIN_ALLOW_VER_CODE = "minAllowVerCode";
    private static final String JSON_PKG_NAME = "pkgName";
    private static final String JSON_PKG_SIZE = "pkgSize";
    private static final String JSON_RESULT = "result";
    private static final String JSON_UPDATE_DESC = "updateDesc";
    private static final String JSON_UPDATE_INFO = "updateInfo";
    private static final String JSON_UPDATE_TITLE = "updateTitle";
    private static final String JSON_VER_CODE = "verCode";
    private static final String JSON_VER_NAME = "verName";
    private static final String JSON_ZUI = "com.zui.browser";
    private static final String TAG = "LeUpdateManager";
    private static LeUpdateManager sInstance = null;
    /**
     * Result of the latest LeUpdateInfo.parse. It is null when parsing failed. The prompt dialogs,
     * the Wi-Fi observer and the download calls read it when they run, not when they were created.
     */
    public LeUpdateManager.LeUpdateInfo mUpdateInfo;
    private VerifyVersionTask mVerifyVersionTask;
    private WaitingDialog mWaitingDialog;
    private boolean isStartVersionUpdateFlag = false;
    /**
     * Date string (yyyy-MM-dd) of the last day shouldServiceCheck returned true; resetAllSP clears
     * it.
     */
    private PrefValue sNewLastUpdateTimeSP = new PrefValue(LePrimitiveType.STRING, "update_last_time", "");
    /**
     * Package file name from the server's pkgName. deleteUpdateDownload and
     * installNewVersionWhenExit turn it into a path through appPath.
     */
    private PrefValue sNewDownloadFileSP = new PrefValue(LePrimitiveType.STRING, "update_download_filename", "");
    public MultiProcessPrefs sNewDownloadLinkSP = new MultiProcessPrefs(LePrimitiveType.STRING, "update_download_link", "");
    /**
     * Raw inner JSON of the validated update entry, saved by parseFromServer. Empty means no
     * update is held, and manual checks then go back to the server.
     */
    public PrefValue sDownLoadJson = new PrefValue(LePrimitiveType.STRING, "update_download_json", "");
    /**
     * Cancel cap sent by the server, compared in onReceiveSuccess with the local decline count
     * below.
     */
    private PrefValue sMaxCancelTimes = new PrefValue(LePrimitiveType.INTEGER, "max_cancel_times", 0);
    private PrefValue sLocalCancelTimes = new PrefValue(LePrimitiveType.INTEGER, "local_max_cancel_times", 0);
    /**
     * Highest verCode seen from the server. promptUpdateIfNecessary compares it with the installed
     * version, and resetAllSP sets it back to 0.
     */
    public PrefValue mLeVersionCodePair = new PrefValue(LePrimitiveType.INTEGER, "version_code", 0);
    /**
     * True when the last parseFromServer raised mLeVersionCodePair. onReceiveSuccess treats it as
     * a forced prompt that skips the cancel cap.
     */
    public PrefValue mLeVersionCodeIsUpdatePair = new PrefValue(LePrimitiveType.BOOLEAN, "version_code_is_update", false);
    /**
     * Set when the user picks the wait-for-WLAN button; the observer acts only while it is true.
     */
    private boolean mWifiWaitChecking = false;
    private PopupDialog flowDialog = null;
    private PopupDialog promptDialog = null;
    /**
     * True for automatic checks, false after manualCheckUpdate. Manual checks show waiting and
     * failure feedback and do not add to the decline count.
     */
    private boolean mAutoCheck = true;
    /**
     * Created once in the constructor and set to null after it is unregistered. A later
     * wait-for-WLAN choice then registers nothing, so a deferred download can start at most once
     * per instance.
     */
    LeEventCenter.EventListener mNetObserver = null;

    /**
     * Builds the network observer but does not register it; showFlowReminderDialog registers it
     * only when the user chooses to wait for WLAN.
     */
    private LeUpdateManager() {
        this.mWifiWaitChecking = false;
        if (this.mNetObserver == null) {
            this.mNetObserver = new LeEventCenter.EventListener() {
                @Override
                public void onEventRecieved(int eventId, Object data) {
                    // Acts only on event 115 while on Wi-Fi with a wait pending. The flag is
                    // cleared first, so a repeated event cannot start a second download.
                    if (eventId == 115 && LeNetStatus.isWifi() && LeUpdateManager.this.mWifiWaitChecking) {
                        LeUpdateManager.this.mWifiWaitChecking = false;
                        if (LeUpdateManager.this.mUpdateInfo != null) {
                            if (LeUpdateManager.this.mNetObserver != null) {
                                // The observer removes itself after firing once and drops the
                                // reference, which is why release and onRelease check for null.
                                LeEventCenter.getInstance().unregisterObserver(LeUpdateManager.this.mNetObserver, 115);
                                LeUpdateManager.this.mNetObserver = null;
                            }
                            // Deferred download: silent, installs automatically, no prompt when it
                            // completes and no progress display.
                            LeUpdateManager.this.downloadUpdatePkg(LeUpdateManager.this.mUpdateInfo, true, true, false, false);
                        }

                    }
                }
            };
        }

    }

    /**
     * Allows an update only when the server build is above minAllowVerCode and the installed
     * versionCode lies strictly between min and max. For example, with min 100, max 120 and server
     * 120, installed 110 passes but installed 120 or 100 does not. info must be non-null, because
     * it is dereferenced first.
     */
    private boolean allowUpdate(LeUpdateManager.LeUpdateInfo info) {
        int maxAllowVerCode = info.maxAllowVerCode;
        int minAllowVerCode = info.minAllowVerCode;
        // A server build at or below the minimum has nothing to offer, so the installed version is
        // not looked up.
        if (minAllowVerCode >= info.mVersionCode) {
            return false;
        } else {
            int localVersion = 0;

            try {
                Context appContext = sContext.getApplicationContext();
                PackageManager manager = appContext.getPackageManager();
                PackageInfo installedInfo = manager.getPackageInfo(sContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                localVersion = installedInfo.versionCode;
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }

            // 0 stands for a failed lookup, since the exception above only leaves localVersion at
            // its initial value.
            if (localVersion == 0) {
                Log.i("LeUpdateManager", "localVersion==0");
                return false;
            } else {
                return localVersion > minAllowVerCode && localVersion < maxAllowVerCode;
            }
        }
    }

    /**
     * Builds downloadPath()/name, adding ".apk" unless the name already ends with it. For example,
     * "browser" becomes ".../Download/browser.apk". A null or empty name gives "", and so does a
     * name that resolves outside the download directory, such as "../x".
     */
    private String appPath(String appName) {
        String path = "";
        if (appName != null && appName.length() > 0) {
            String dir = downloadPath();
            if (appName.endsWith(".apk")) {
                path = dir + File.separator + appName;
            } else {
                path = dir + File.separator + appName + ".apk";
            }
            // This check keeps server-supplied names with ".." or separators from pointing a
            // download or delete outside the directory.
            if (!isInsideDir(dir, path)) {
                path = "";
            }
        }

        return path;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
     * separator keeps a sibling such as "/a/Download2/x.apk" from matching base "/a/Download". An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(String.valueOf(dir)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * verifyAPK examines the file derived from mUpdateInfo.appName, so this reports whether that
     * downloaded archive is newer than the installed build, and prompts accordingly.
     */
    private void beforepromptUpdateIfNecessary() {
        promptUpdateIfNecessary(verifyAPK((String) null));
    }

    /**
     * True only when the file at appPath(mUpdateInfo.appName) exists, parses as an APK archive and
     * has exactly the given versionCode. A missing mUpdateInfo, an empty path or any exception
     * gives false.
     */
    private boolean checkAlreadyAPK(int mUpdateInfoVerCode) {
        try {
            if (this.mUpdateInfo == null) {
                return false;
            }

            String path = this.appPath(this.mUpdateInfo.appName);
            Log.i("LeUpdateManager", "appPath:" + path);
            if (path != null && path.length() > 0) {
                File file = new File(path);
                if (file != null && file.exists()) {
                    PackageManager packageManager = sContext.getPackageManager();
                    PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, 16384);
                    if (archiveInfo != null) {
                        Log.i("LeUpdateManager", "LeUpdateManager check already");
                        // Exact equality, so an older or newer leftover file is treated as not
                        // downloaded and will be downloaded again.
                        if (archiveInfo.versionCode == mUpdateInfoVerCode) {
                            return true;
                        }
                    }

                }
            }

            return false;
        } catch (Exception e) {
            Logger.error("LeUpdateManager check already got error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Must run while sNewDownloadFileSP still holds the name; resetAllSP depends on that order.
     * Only regular files are removed, and any error is swallowed.
     */
    private void deleteUpdateDownload() {
        try {
            String path = this.appPath(this.sNewDownloadFileSP.getString());
            File f = new File(path);
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dismissWaitingDialog() {
        if (this.mWaitingDialog != null) {
            this.mWaitingDialog.cancel();
        }

    }

    /**
     * App-specific external files directory plus the standard Download folder, created if missing.
     * Returns null if anything in the lookup throws.
     */
    private static String downloadPath() {
        String filePath = null;

        try {
            File dir = new File(sContext.getExternalFilesDir((String) null) + "/" + Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            filePath = dir.getAbsolutePath();
        } catch (Exception e) {
        }

        return filePath;
    }

    /**
     * Starts the downloader into appPath(info.appName) with the server MD5. silent, autoInstall
     * and showProgress go straight to the downloader. isAutoWifiOpen only decides whether
     * completion re-runs the prompt. The callers use (false,false,true,true) for the background
     * Wi-Fi fetch, (true,true,false,true) after the user confirms, and (true,true,false,false) for
     * the deferred WLAN download.
     */
    private void downloadUpdatePkg(LeUpdateManager.LeUpdateInfo info, boolean silent, boolean autoInstall, final boolean isAutoWifiOpen, boolean showProgress) {
        DownloadConfig.newDownloader(new Object()).setLargeIcon(BitmapFactory.decodeResource(sContext.getResources(), R.drawable.ic_launcher_browser)).setTitle("浏览器").setDescription("更新浏览器").setNotifyOnFinish(true).setUrl(info.mDownloadUrl).setSilent(silent).setFile(new File(this.appPath(info.appName))).setAutoInstall(autoInstall).setMd5(info.md5Key).setShowProgress(showProgress).start(sContext, new DownloadListener() {
            @Override
            public void onComplete(Object context) {
                // Only the background Wi-Fi download, which does not install by itself, prompts on
                // completion; the prompt then sees the finished file and shows the install
                // variant.
                if (isAutoWifiOpen) {
                    beforepromptUpdateIfNecessary();
                }
                LeStatisticsManager.trackEvent("download_complete", "update", null, 0);
            }

            @Override
            public void onConnected(DownloadConnection session) {
            }

            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onStop(Object context, DownloadException e) {
            }
        });
    }

    /**
     * A non-null instance is returned from both branches; reuse() is only called on it first.
     * Creation is double-checked under the class lock, so concurrent first calls produce one
     * instance.
     */
    public static LeUpdateManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        } else {
            if (sInstance == null) {
                synchronized (LeUpdateManager.class) {
                    if (sInstance == null) {
                        sInstance = new LeUpdateManager();
                    }
                }
            }

            return sInstance;
        }
    }

    /**
     * Returns the text after the last separator, so "/a/b/c.apk" gives "c.apk". It returns null
     * for null input or a path with no separator.
     */
    private String getPackageFileName(String filePath) {
        if (filePath != null) {
            int pos = filePath.lastIndexOf(File.separator);
            if (pos != -1) {
                filePath = filePath.substring(pos + 1, filePath.length());
                return filePath;
            }
        }

        return null;
    }

    private void initStatistics(String eventId) {
        LeStatisticsManager.trackEvent(eventId, "update", null, 0);
    }

    /**
     * Requires both a usable network and a Wi-Fi connection.
     */
    private boolean isWifi() {
        return LeNetStatus.isNetworkAvailable() && LeNetStatus.isWifi();
    }

    /**
     * User setting that allows automatic background download on Wi-Fi.
     */
    private boolean isWifiDownloadOpen() {
        return GlobalSettings.autoWifiDownloadUpdate.isEnabled();
    }

    /**
     * Posted to the main looper because it can be reached from network callbacks and touches UI.
     * Automatic checks stay quiet.
     */
    private void onNoNetwork() {
        (new Handler(Looper.getMainLooper())).post(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (!LeUpdateManager.this.mAutoCheck) {
                    LeUpdateManager.this.dismissWaitingDialog();
                    LeControlCenter.getInstance().toast(CoreContext.sContext.getString(R.string.common_bad_network));
                }

            }
        });
    }

    /**
     * Parses the stored entry into mUpdateInfo, filters it through allowUpdate, then decides on
     * the main thread. Manual checks prompt straight away. Automatic checks with the Wi-Fi setting
     * on and on Wi-Fi either offer the finished file or start a background download. Other
     * automatic checks prompt.
     */
    private void onResponse(final String json) {
        Log.i("LeUpdateManager", "onResponse come");
        this.mUpdateInfo = LeUpdateManager.LeUpdateInfo.parse(json);
        if (!this.allowUpdate(this.mUpdateInfo)) {
            if (!this.mAutoCheck) {
                this.dismissWaitingDialog();
            }

        } else {
            // Captured before posting, so the runnable compares against this response's version
            // even if mUpdateInfo is replaced in the meantime.
            final int responseVersionCode = this.mUpdateInfo.mVersionCode;
            (new Handler(Looper.getMainLooper())).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if (!LeUpdateManager.this.mAutoCheck) {
                        LeUpdateManager.this.dismissWaitingDialog();
                        // hasDownload comes from verifyAPK here, so a manual check shows the
                        // install variant whenever the downloaded file is newer than the installed
                        // build.
                        LeUpdateManager.this.beforepromptUpdateIfNecessary();
                    } else if (LeUpdateManager.this.isWifiDownloadOpen() && LeUpdateManager.this.isWifi()) {
                        // Here a file counts as ready only if its versionCode equals the server's,
                        // which is stricter than the newer-than-installed test used in the other
                        // branches.
                        boolean alreadyDownloaded = LeUpdateManager.this.checkAlreadyAPK(responseVersionCode);
                        if (alreadyDownloaded) {
                            LeUpdateManager.this.promptUpdateIfNecessary(alreadyDownloaded);
                        } else {
                            Log.i("LeUpdateManager", "wifi autodownload mUpdateInfo.pkgName:" + LeUpdateManager.this.mUpdateInfo.appName + "   mUpdateInfo.mDownloadUrl:" + LeUpdateManager.this.mUpdateInfo.mDownloadUrl);
                            // Not silent and not auto-install; when it completes,
                            // beforepromptUpdateIfNecessary offers the install.
                            LeUpdateManager.this.downloadUpdatePkg(LeUpdateManager.this.mUpdateInfo, false, false, true, true);
                        }

                    } else {
                        LeUpdateManager.this.beforepromptUpdateIfNecessary();
                    }

                }
            });
        }
    }

    /**
     * Checks in order. A manual check with nothing downloaded and no network reports that and
     * stops. Otherwise the prompt appears only if the stored highest verCode beats the installed
     * one; for example, stored 120 against installed 110 prompts. A stored 0 after resetAllSP
     * never prompts, and a manual check then gets the already-latest toast.
     */
    private void promptUpdateIfNecessary(boolean hasDownload) {
        Log.i("LeUpdateManager", "promptUpdateIfNecessary come");
        // A finished file can be installed offline, so a missing network blocks only when nothing
        // is downloaded.
        if (!this.mAutoCheck && !hasDownload && !LeNetStatus.isNetworkAvailable()) {
            this.onNoNetwork();
        } else if (this.verifyVerCode(this.mLeVersionCodePair.getInt())) {
            this.showPromptDialog(hasDownload);
        } else if (!this.mAutoCheck) {
            Toast.makeText(sContext, sContext.getResources().getString(R.string.update_already_latest), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true at most once per calendar day in the default locale and time zone. The date is
     * written as soon as it is checked, so a second call the same day returns false even if the
     * first check went nowhere. An empty stored value, as after resetAllSP, always counts as a new
     * day.
     */
    private boolean shouldServiceCheck() {
        boolean checkFlag = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = format.format(new Date());
        if (!dateStr.equals(this.sNewLastUpdateTimeSP.getString())) {
            checkFlag = true;
            this.sNewLastUpdateTimeSP.setValue(dateStr);
        }

        return checkFlag;
    }

    /**
     * Mobile-data warning that shows the package size formatted from mSize. One button downloads
     * now over mobile data; the other defers until the observer sees Wi-Fi. Nothing is shown
     * without mUpdateInfo.
     */
    private void showFlowReminderDialog() {
        Log.i("LeUpdateManager", "showFlowReminderDialog");
        if (this.mUpdateInfo != null) {
            this.flowDialog = new PopupDialog(sContext);
            String message = "当前处于移动流量,继续操作将消耗您" + Formatter.formatFileSize(sContext, (long) this.mUpdateInfo.mSize) + "流量";
            DialogContentView view = new DialogContentView(sContext);
            view.setTitle("流量提示");
            view.setMessage(message);
            view.getMessageView().setGravity(Gravity.LEFT);
            TextButton okBtn = view.getOkButton();
            okBtn.setText("立即下载");
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeUpdateManager.this.flowDialog.dismiss();
                    // Same settings as a confirmed Wi-Fi download: silent, auto-install, with
                    // progress.
                    LeUpdateManager.this.downloadUpdatePkg(LeUpdateManager.this.mUpdateInfo, true, true, false, true);
                }
            });
            TextButton cancelBtn = view.getCancelButton();
            cancelBtn.setText("等待WLAN");
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeUpdateManager.this.flowDialog.dismiss();
                    // The flag is set before registering so the first qualifying event is handled.
                    // If the observer was already used and nulled, only the flag changes and no
                    // download follows.
                    LeUpdateManager.this.mWifiWaitChecking = true;
                    if (LeUpdateManager.this.mNetObserver != null) {
                        LeEventCenter.getInstance().registerObserver(LeUpdateManager.this.mNetObserver, 115);
                    }

                }
            });
            view.getMessageView().setGravity(Gravity.LEFT);
            this.flowDialog.setContentView(view);
            this.flowDialog.showWithAnim();
        }
    }

    /**
     * hasDownload switches the title, button texts and statistics ids between the download and
     * install variants. The body is R.string.update_message filled with the version name and
     * formatted size, followed by the server description.
     */
    private void showPromptDialog(final boolean hasDownload) {
        if (this.mUpdateInfo != null) {
            Log.i("LeUpdateManager", "LeUpdateManager showPromptDialog");
            this.promptDialog = new PopupDialog(sContext);
            String title = this.mUpdateInfo.mUpdateTitle;
            if (hasDownload) {
                title = "检测到已准备好新的安装包";
            }

            String res = sContext.getResources().getString(R.string.update_message, new Object[]{this.mUpdateInfo.mVersionName, Formatter.formatFileSize(sContext, (long) this.mUpdateInfo.mSize)});
            String message = res + this.mUpdateInfo.mUpdateDesc;
            MessageDialog dialog = new MessageDialog(sContext, true, true);
            dialog.setTitle(title);
            dialog.setTitleDrawable(sContext.getResources().getDrawable(R.drawable.upgrde_title_bg));
            dialog.setMessage(message);
            TextButton okBtn = (TextButton) dialog.getOkButton();
            String okBtnStr = "立即升级";
            if (hasDownload) {
                okBtnStr = "立即安装";
            }

            dialog.setPositiveButtonText(okBtnStr);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeUpdateManager.this.promptDialog.dismiss();
                    String trackId = "download_button_ok";
                    if (hasDownload) {
                        trackId = "install_button_ok";
                    }

                    LeUpdateManager.this.initStatistics(trackId);
                    // Installs only when both MD5 strings are non-empty and equal ignoring case.
                    // Otherwise the button just closes the dialog and nothing else happens.
                    if (hasDownload) {
                        File file = new File(LeUpdateManager.this.appPath(LeUpdateManager.this.mUpdateInfo.appName));
                        if (file != null && file.exists()) {
                            String md5KeyFile = Md5Utils.getFileMd5(file);
                            String md5KeyServer = LeUpdateManager.this.mUpdateInfo.md5Key;
                            if (!TextUtils.isEmpty(md5KeyFile) && !TextUtils.isEmpty(md5KeyServer) && md5KeyFile.toLowerCase().equals(md5KeyServer.toLowerCase())) {
                                ApkInstaller.installApk(CoreContext.sContext, LeUpdateManager.this.appPath(LeUpdateManager.this.mUpdateInfo.appName));
                            }
                        }
                    } else if (LeUpdateManager.this.isWifi()) {
                        LeUpdateManager.this.downloadUpdatePkg(LeUpdateManager.this.mUpdateInfo, true, true, false, true);
                    } else {
                        LeUpdateManager.this.showFlowReminderDialog();
                    }

                }
            });
            String cancleBtnStr = "暂不升级";
            if (hasDownload) {
                cancleBtnStr = "下次再说";
            }

            dialog.setNegativeButtonText(cancleBtnStr);
            TextButton cancelBtn = (TextButton) dialog.getCancelButton();
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only automatic-check declines are counted. onReceiveSuccess compares this
                    // count with the server's maxCancelTimes.
                    if (LeUpdateManager.this.mAutoCheck) {
                        int times = LeUpdateManager.this.sLocalCancelTimes.getInt() + 1;
                        LeUpdateManager.this.sLocalCancelTimes.setValue(Integer.valueOf(times));
                    }

                    LeUpdateManager.this.promptDialog.dismiss();
                    String trackId = "download_button_no";
                    if (hasDownload) {
                        trackId = "install_button_no";
                    }

                    LeUpdateManager.this.initStatistics(trackId);
                }
            });
            this.promptDialog.setContentView(dialog);
            this.promptDialog.showWithAnim();
            String trackId = "download_dialog_show";
            if (hasDownload) {
                trackId = "install_dialog_show";
            }

            // The show event is recorded after the dialog is displayed, under the id that matches
            // the variant.
            this.initStatistics(trackId);
        }
    }

    /**
     * The dialog is created once and reused; cancelling it only hides it and does not stop the
     * request.
     */
    private void showWaitingDialog() {
        if (this.mWaitingDialog == null) {
            this.mWaitingDialog = new WaitingDialog(sContext);
            this.mWaitingDialog.setMessage(sContext.getString(R.string.update_querying));
            this.mWaitingDialog.setCancelable(true);
            this.mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LeUpdateManager.this.mWaitingDialog.cancel();
                }
            });
        }

        this.mWaitingDialog.show();
    }

    /**
     * Compares the versionCode of the archive at appPath(mUpdateInfo.appName) with the installed
     * one. For example, archive 121 against installed 120 gives true. A missing mUpdateInfo, an
     * empty path, an unreadable archive or any exception gives false. The MD5 is only logged here
     * and plays no part in the result.
     */
    private boolean verifyAPK(String path) {
        boolean needUpdate = false;

        try {
            if (this.mUpdateInfo == null) {
                return false;
            }

            String appPath = this.appPath(this.mUpdateInfo.appName);
            Log.i("LeUpdateManager", "appPath:" + appPath);
            if (appPath != null && appPath.length() > 0) {
                File file = new File(appPath);
                if (file != null && file.exists()) {
                    String fileMd5 = Md5Utils.getFileMd5(file);
                    Logger.log("LeUpdateManager queryDirectly fileMD5 B: " + fileMd5);
                }

                String packageName = sContext.getPackageName();
                PackageManager pm = sContext.getPackageManager();
                PackageInfo newPackage = pm.getPackageArchiveInfo(appPath, 16384);
                PackageInfo oldPackage = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                if (newPackage != null && oldPackage != null) {
                    Logger.log("LeUpdateManager verifyAPK newPackage versionCode: " + newPackage.versionCode);
                    if (newPackage.versionCode > oldPackage.versionCode) {
                        needUpdate = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("LeUpdateManager verifyAPK got error: " + e.getMessage());
            e.printStackTrace();
        }

        return needUpdate;
    }

    /**
     * True when the installed versionCode is strictly below maxAllowVerCode; a failed lookup gives
     * false.
     */
    private boolean verifyMaxAllowVerCode(int maxAllowVerCode) {
        try {
            Context appContext = sContext.getApplicationContext();
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(sContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (info.versionCode < maxAllowVerCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * True when the installed versionCode is strictly above minAllowVerCode; a failed lookup gives
     * false.
     */
    private boolean verifyMinAllowVerCode(int minAllowVerCode) {
        try {
            Context appContext = sContext.getApplicationContext();
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(sContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (info.versionCode > minAllowVerCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Scans EXTERNAL_DOWNLOAD_PATH for entries whose names start with this app's package name. It
     * returns the first one for which verifyAPK returns true, or "" when there is none or the path
     * is not a directory.
     */
    private String verifyStorageAPK() {
        File externalPath = new File(EXTERNAL_DOWNLOAD_PATH);
        if (externalPath.isDirectory()) {
            String[] files = externalPath.list();
            String packageName = sContext.getPackageName();

            for (String fileName : files) {
                if (fileName.startsWith(packageName)) {
                    String path = externalPath + "/" + fileName;
                    if (this.verifyAPK(path)) {
                        return path;
                    }
                }
            }
        }

        return "";
    }

    /**
     * True only when the installed versionCode is strictly below verCode; parseFromServer and
     * promptUpdateIfNecessary use it as the newer-build test.
     */
    private boolean verifyVerCode(int verCode) {
        try {
            Context appContext = sContext.getApplicationContext();
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(sContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (info.versionCode < verCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Automatic check: feedback stays silent and declines are counted.
     */
    public void checkUpdate() {
        this.mAutoCheck = true;
        this.doRequestFromServer();
    }

    public void dismissFolwReminder() {
        if (this.flowDialog != null && this.flowDialog.isShowing()) {
            this.flowDialog.dismiss();
        }

    }

    public void dismissPromptDialog() {
        if (this.promptDialog != null && this.promptDialog.isShowing()) {
            this.promptDialog.dismiss();
        }

    }

    /**
     * The task is created once and reused for every later check, with this manager set as its
     * update manager.
     */
    public void doRequestFromServer() {
        if (this.mVerifyVersionTask == null) {
            this.mVerifyVersionTask = new VerifyVersionTask(this);
            this.mVerifyVersionTask.setUpdateManager(this);
        }

        this.mVerifyVersionTask.checkUpdate();
    }

    /**
     * Uses the stored package name. If verifyAPK finds the downloaded archive newer and a root
     * shell is available, the file is installed silently; otherwise nothing happens.
     */
    public void installNewVersionWhenExit() {
        String fileName = this.sNewDownloadFileSP.getString();
        if (this.verifyAPK(fileName)) {
            ShellCommand shellCommand = ApkInstaller.getRootShell(sContext);
            if (shellCommand != null) {
                ApkInstaller.installSilently(sContext, shellCommand, this.appPath(fileName));
            }
        }

    }

    /**
     * The manual check shows the waiting dialog first. When a validated entry is already stored,
     * it goes straight to onResponse, skipping the network and the cancel-cap test in
     * onReceiveSuccess.
     */
    public void manualCheckUpdate() {
        this.mAutoCheck = false;
        this.showWaitingDialog();
        String jsonString = this.sDownLoadJson.getString();
        if (jsonString.isEmpty()) {
            this.doRequestFromServer();
        } else {
            this.onResponse(jsonString);
        }

    }

    /**
     * Shows a single-action important-update dialog from the stored entry and leaves mAutoCheck
     * unchanged. Without a stored entry it only starts a server request, and any prompt then comes
     * from the normal flow. Whether a file is ready is decided when the button is tapped, not when
     * the dialog is shown.
     */
    public void manualForceUpdate() {
        String jsonString = this.sDownLoadJson.getString();
        if (jsonString.isEmpty()) {
            this.doRequestFromServer();
        } else {
            this.mUpdateInfo = LeUpdateManager.LeUpdateInfo.parse(jsonString);
            // Same version window as onResponse; outside it no dialog appears.
            if (!this.allowUpdate(this.mUpdateInfo)) {
                return;
            }

            final int responseVersionCode = this.mUpdateInfo.mVersionCode;
            if (this.mUpdateInfo == null) {
                return;
            }

            Log.i("LeUpdateManager", "LeUpdateManager showPromptDialog");
            this.promptDialog = new PopupDialog(sContext);
            String message = sContext.getResources().getString(R.string.update_force);
            MessageDialog dialog = new MessageDialog(sContext, true, false);
            dialog.setTitle("重要更新");
            dialog.setTitleDrawable(sContext.getResources().getDrawable(R.drawable.force_upgrde_title_bg));
            dialog.setMessage(message);
            TextButton okBtn = (TextButton) dialog.getOkButton();
            dialog.setPositiveButtonText("立即更新");
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeUpdateManager.this.promptDialog.dismiss();
                    // Tests the file against this entry's exact verCode, so a leftover file of
                    // another version leads to a fresh download.
                    boolean hasDownload = LeUpdateManager.this.checkAlreadyAPK(responseVersionCode);
                    String trackId = "download_button_ok";
                    if (hasDownload) {
                        trackId = "install_button_ok";
                    }

                    LeUpdateManager.this.initStatistics(trackId);
                    if (hasDownload) {
                        File file = new File(LeUpdateManager.this.appPath(LeUpdateManager.this.mUpdateInfo.appName));
                        if (file != null && file.exists()) {
                            String md5KeyFile = Md5Utils.getFileMd5(file);
                            String md5KeyServer = LeUpdateManager.this.mUpdateInfo.md5Key;
                            if (!TextUtils.isEmpty(md5KeyFile) && !TextUtils.isEmpty(md5KeyServer) && md5KeyFile.toLowerCase().equals(md5KeyServer.toLowerCase())) {
                                ApkInstaller.installApk(CoreContext.sContext, LeUpdateManager.this.appPath(LeUpdateManager.this.mUpdateInfo.appName));
                            }
                        }
                    } else if (LeUpdateManager.this.isWifi()) {
                        LeUpdateManager.this.downloadUpdatePkg(LeUpdateManager.this.mUpdateInfo, true, true, false, true);
                    } else {
                        LeUpdateManager.this.showFlowReminderDialog();
                    }

                }
            });
            this.promptDialog.setContentView(dialog);
            this.promptDialog.showWithAnim();
        }

    }

    @Override
    public void onReceiveHeadSuccess() {
    }

    /**
     * Works from the JSON that parseFromServer stored in sDownLoadJson rather than from data, and
     * does nothing when none is stored. Automatic checks stop when the decline count equals the
     * cap and no new build was flagged; for example, max 3 and local 3 with force false returns
     * without prompting.
     */
    @Override
    public void onReceiveSuccess(byte[] data) {
        String jsonString = this.sDownLoadJson.getString();
        Log.i("LeUpdateManager", "onReceiveSuccess:" + jsonString);
        if (jsonString != null && jsonString.length() > 0) {
            if (this.mAutoCheck) {
                int maxCancelTime = this.sMaxCancelTimes.getInt();
                int localCancelTime = this.sLocalCancelTimes.getInt();
                boolean force = this.mLeVersionCodeIsUpdatePair.isEnabled();
                // Suppression needs the two counts to be equal. A forced response, one that raised
                // the stored verCode, prompts regardless.
                if (localCancelTime == maxCancelTime && !force) {
                    return;
                }
            }

            this.onResponse(jsonString);
        }

    }

    @Override
    protected boolean onRelease() {
        this.mWaitingDialog = null;
        this.mWifiWaitChecking = false;
        if (this.mNetObserver != null) {
            LeEventCenter.getInstance().unregisterObserver(this.mNetObserver, 115);
            this.mNetObserver = null;
        }

        sInstance = null;
        return false;
    }

    @Override
    public void onRequestFail() {
        Log.i("LeUpdateManager", "onRequestFail()");
        if (!this.mAutoCheck) {
            if (LeNetStatus.isNetworkAvailable()) {
                this.dismissWaitingDialog();
                LeControlCenter.getInstance().toast(sContext.getString(R.string.update_already_latest));
            } else {
                this.onNoNetwork();
            }
        }

    }

    /**
     * Expects err_no 0 and a result object whose info field is a string of JSON. Inside, the
     * com.zui.browser entry is preferred and com.lenovo.browser is the fallback. Any failed
     * version check wipes all stored update state, including the downloaded file. For example,
     * installed 110 with verCode 120, max 130 and min 100 passes, and the entry is stored. An
     * empty info string returns true without storing anything.
     */
    public boolean parseFromServer(JSONObject jsonObject) throws JSONException {
        Log.i("LeUpdateManager", "parseFromServer:" + jsonObject);
        int err = jsonObject.optInt("err_no");
        if (err != 0) {
            return false;
        } else {
            if (jsonObject.has("result")) {
                JSONObject info = jsonObject.optJSONObject("result");
                if (info.has("info")) {
                    String downloadString = info.optString("info");
                    if (!TextUtils.isEmpty(downloadString)) {
                        JSONObject jsonObj = new JSONObject(downloadString);
                        JSONObject zuiObj = jsonObj.optJSONObject("com.zui.browser");
                        JSONObject lenovoObj = jsonObj.optJSONObject("com.lenovo.browser");
                        if (zuiObj == null) {
                            zuiObj = lenovoObj;
                        }

                        if (zuiObj == null) {
                            return false;
                        }

                        int value;
                        if (zuiObj.has("verCode")) {
                            value = zuiObj.optInt("verCode");
                            // Keeps the highest verCode seen. For example, stored 118 with new 120
                            // sets the flag and stores 120; a later 120 clears the flag.
                            if (value <= this.mLeVersionCodePair.getInt()) {
                                this.mLeVersionCodeIsUpdatePair.setValue(Boolean.valueOf(false));
                            } else {
                                this.mLeVersionCodeIsUpdatePair.setValue(Boolean.valueOf(true));
                                this.mLeVersionCodePair.setValue(Integer.valueOf(zuiObj.optInt("verCode")));
                            }

                            // A build not newer than the installed one leaves nothing to offer, so
                            // stale state and any old download are removed.
                            if (!this.verifyVerCode(value)) {
                                this.resetAllSP();
                                return false;
                            }
                        }

                        if (zuiObj.has("maxAllowVerCode")) {
                            value = zuiObj.optInt("maxAllowVerCode");
                            if (!this.verifyMaxAllowVerCode(value)) {
                                this.resetAllSP();
                                return false;
                            }
                        }

                        if (zuiObj.has("minAllowVerCode")) {
                            value = zuiObj.optInt("minAllowVerCode");
                            if (!this.verifyMinAllowVerCode(value)) {
                                this.resetAllSP();
                                return false;
                            }
                        }

                        // Written only after every present version check has passed, so a stored
                        // entry always passed them when it was received.
                        this.sDownLoadJson.setValue(downloadString);
                        String downloadLink;
                        if (zuiObj.has("downloadUrl")) {
                            downloadLink = zuiObj.optString("downloadUrl");
                            this.sNewDownloadLinkSP.setValue((Object) downloadLink);
                        }

                        if (zuiObj.has("maxCancelTimes")) {
                            value = zuiObj.optInt("maxCancelTimes");
                            this.sMaxCancelTimes.setValue(Integer.valueOf(value));
                        }

                        if (zuiObj.has("pkgName")) {
                            downloadLink = zuiObj.optString("pkgName");
                            this.sNewDownloadFileSP.setValue(downloadLink);
                        }
                    }

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Same cleanup as onRelease, for callers outside the LeBasicManager release path.
     */
    public void release() {
        this.mWaitingDialog = null;
        this.mWifiWaitChecking = false;
        if (this.mNetObserver != null) {
            LeEventCenter.getInstance().unregisterObserver(this.mNetObserver, 115);
            this.mNetObserver = null;
        }

        sInstance = null;
    }

    /**
     * The download is deleted first because deleteUpdateDownload needs the stored file name that
     * is cleared next. Afterwards, promptUpdateIfNecessary cannot prompt until a newer verCode is
     * stored again.
     */
    public void resetAllSP() {
        this.deleteUpdateDownload();
        this.sNewDownloadLinkSP.setValue(sContext, "");
        this.sNewDownloadFileSP.setValue("");
        this.sDownLoadJson.setValue("");
        this.sMaxCancelTimes.setValue(Integer.valueOf(0));
        this.sLocalCancelTimes.setValue(Integer.valueOf(0));
        this.sNewLastUpdateTimeSP.setValue("");
        this.mLeVersionCodeIsUpdatePair.setValue(Boolean.valueOf(false));
        this.mLeVersionCodePair.setValue(Integer.valueOf(0));
    }

    /**
     * In-memory form of one package entry from the stored JSON; fields keep their defaults (null
     * or 0) when the key is absent.
     */
    static class LeUpdateInfo {
        protected String appName;
        protected String mDownloadUrl;
        protected int mSize;
        protected String mUpdateDesc;
        protected String mUpdateTitle;
        protected int mVersionCode;
        protected String mVersionName;
        protected int maxAllowVerCode;
        protected int maxCancelTimes;
        protected String md5Key;
        protected int minAllowVerCode;

        /**
         * Copies each present key into info. Missing max and min become 0, and other absent keys
         * leave earlier values in place. After copying, a max that is 0 or below or lower than min
         * is replaced by verCode. For example, min 100, max absent and verCode 120 give max 120,
         * so allowUpdate then needs an installed version between 100 and 120.
         */
        private static void info(JSONObject object, LeUpdateManager.LeUpdateInfo info) {
            if (object.has("downloadUrl")) {
                info.mDownloadUrl = object.optString("downloadUrl");
            }

            if (object.has("key")) {
                info.md5Key = object.optString("key");
            }

            if (object.has("maxAllowVerCode")) {
                info.maxAllowVerCode = object.optInt("maxAllowVerCode");
            } else {
                info.maxAllowVerCode = 0;
            }

            if (object.has("minAllowVerCode")) {
                info.minAllowVerCode = object.optInt("minAllowVerCode");
            } else {
                info.minAllowVerCode = 0;
            }

            if (object.has("maxCancelTimes")) {
                info.maxCancelTimes = object.optInt("maxCancelTimes");
            }

            if (object.has("pkgName")) {
                info.appName = object.optString("pkgName");
            }

            if (object.has("pkgSize")) {
                info.mSize = object.optInt("pkgSize");
            }

            if (object.has("verName")) {
                info.mVersionName = object.optString("verName");
            }

            JSONObject updateInfo;
            if (object.has("updateInfo")) {
                updateInfo = object.optJSONObject("updateInfo");
                if (updateInfo.has("updateTitle")) {
                    info.mUpdateTitle = updateInfo.optString("updateTitle");
                }

                if (updateInfo.has("updateDesc")) {
                    info.mUpdateDesc = updateInfo.optString("updateDesc");
                }
            }

            if (object.has("verCode")) {
                info.mVersionCode = object.optInt("verCode");
            }

            if (info.maxAllowVerCode <= 0 || info.maxAllowVerCode < info.minAllowVerCode) {
                info.maxAllowVerCode = info.mVersionCode;
            }

        }

        /**
         * Takes the inner JSON stored by parseFromServer, not the full server response. Both
         * package entries fill the same object, the zui entry first, so keys present in the lenovo
         * entry overwrite it. Null input or any exception, such as a non-object entry, gives null.
         */
        public static LeUpdateManager.LeUpdateInfo parse(String json) {
            if (json == null) {
                return null;
            } else {
                try {
                    JSONObject object = new JSONObject(json);
                    LeUpdateManager.LeUpdateInfo info = new LeUpdateManager.LeUpdateInfo();
                    if (object.has("com.zui.browser")) {
                        JSONObject zuObj = object.optJSONObject("com.zui.browser");
                        // Empty entries are skipped so they cannot reset max and min to 0.
                        if (zuObj.length() != 0) {
                            info(zuObj, info);
                        }
                    }

                    if (object.has("com.lenovo.browser")) {
                        JSONObject lenovoObj = object.optJSONObject("com.lenovo.browser");
                        if (lenovoObj.length() != 0) {
                            info(lenovoObj, info);
                        }
                    }

                    return info;
                } catch (Exception e) {
                    Log.i("LeUpdateManager", "parse info:" + e.toString());
                    return null;
                }
            }
        }
    }
}
