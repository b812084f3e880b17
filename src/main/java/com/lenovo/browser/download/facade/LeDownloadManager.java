/*
 * Coordinates the browser's downloads. It turns a page's download request into a queued job on
 * DownloadManagerWrapper, keeps an in-memory copy of the download table for the list screen, and
 * reacts when a job finishes. A request passes from download or downloadApk through a network
 * check, a storage-permission check and an optional mobile-data confirmation, then into
 * downloadEntry, LostFilenameHandler's file-name resolution and finally enqueueDownload. After
 * each change, loadItemModel reads every row of the download content provider into an id-keyed map
 * on a background thread, then rebuilds or refreshes on the UI thread the observable list that
 * DownloadListView shows. The singleton also binds a remote download service and listens for
 * connectivity and completion broadcasts, and onRelease tears these down.
 */
package com.lenovo.browser.download.facade;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.PackageHolder;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.cyvolio.download.Downloads;
import com.lenovo.browser.download.DownloadConstants;
import com.lenovo.browser.download.DownloadHelper;
import com.lenovo.browser.download.DownloadIntentBuilder;
import com.lenovo.browser.download.DownloadItem;
import com.lenovo.browser.download.DownloadManagerWrapper;
import com.lenovo.browser.download.DownloadMeta;
import com.lenovo.browser.download.DownloadNotifier;
import com.lenovo.browser.download.DownloadReceiver;
import com.lenovo.browser.download.DownloadService;
import com.lenovo.browser.download.IDownloadService;
import com.lenovo.browser.download.InterceptConfigLoader;
import com.lenovo.browser.download.LostFilenameHandler;
import com.lenovo.browser.download.MimeTypeHelper;
import com.lenovo.browser.download.SafeDownloadChecker;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.ConfirmDialog;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.global.LeGlobalSettings;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import unnamed.FileUtils;
import com.lenovo.browser.core.net.LeNetStatus;

/**
 * Singleton for the process: getInstance creates it lazily and runs init through the constructor.
 * onRelease clears the static list and sets sInstance to null, so a later getInstance builds a
 * fresh instance and registers everything again.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LeDownloadManager extends LeBasicManager {

    /**
     * System Download's min requirement version.
     */
    public static final int SYS_DOWNLOAD_SDK_VERSION = 14;
    public static final String ACTION_NOTIFICATION_CLICKED = DownloadNotifier.ACTION_NOTIFICATION_CLICKED;
    public static final String DOWNLOAD_SCHEME = "download://";
    public static final String DOWNLOAD_INFO_FILE_KEY = "download_info_file";
    public static final String DOWNLOAD_INFO_PKG_KEY = "download_info_pkg";
    /**
     * Set to true on the UI thread once a load has filled the list, and reset to false in
     * onRelease.
     */
    static boolean sDataLoaded = false;
    private static LeDownloadManager sInstance;
    /**
     * Static, so it lives until onRelease clears it rather than with one view. It holds only the
     * non-hidden items, highest id first. The same object is passed to DownloadListView, so
     * rebuilding or notifying it is what updates the screen.
     */
    private static ObservableList<DownloadItem> mLocalDownloadList;
    /**
     * Process id reported by the remote service in onServiceConnected. While it is still -1, no
     * connection has reported a pid and killDownloadService does nothing.
     */
    private static int mDownloadServicePid = -1;
    private static DownloadNotifier mNotifier;
    private DownloadManagerWrapper mDownloadManager;
    private DownloadContentObserver mDownloadObserver;
    /**
     * Every download row seen so far, keyed by id in ascending order. The map is its own lock for
     * all reads and writes, because prepareLocalDownloads fills it on a background thread while
     * addLocalDownloadToView reads it on the UI thread.
     */
    private TreeMap<Long, DownloadItem> mLocalDownloads = new TreeMap<>();
    private DownloadReceiver mDownloadReceiver;
    /** Hands each download the service finishes to onDownloadCompleted. */
    private BroadcastReceiver mCompleteReceiver;
    private DownloadListView mDownloadView;

    /**
     * Set when the remote service connects and cleared on disconnect. Each use checks for null
     * first, because binding is asynchronous and may not have finished yet.
     */
    private IDownloadService mServiceInterface = null;
    private ServiceConnection mServiceConnection = null;

    /**
     * The constructor runs init, so creating the instance already registers the content observer
     * and the receivers and starts binding the download service.
     */
    private LeDownloadManager() {
        super(true);
        init();
    }

    private void addDownloadToView() {
        addLocalDownloadToView();
    }

    /**
     * Only a null value skips its header. An empty string still adds a header with an empty value,
     * as in downloadApk, which passes "" as the referer.
     */
    private void addHeader(DownloadManagerWrapper.DownloadRequest request, String cookie, String referer) {
        if (cookie != null)
            request.addRequestHeader("Cookie", cookie);
        if (referer != null)
            request.addRequestHeader("Referer", referer);
    }

    private void addLocalDownloadToView() {
        synchronized (mLocalDownloads) {
            // The TreeMap gives ids in ascending order, and inserting each kept id at index 0
            // reverses it. For example, ids 3, 5 and 9 with 5 hidden give finalKeys [9, 3], so the
            // newest download is shown first.
            List<Long> sortedKeys = new ArrayList<>(mLocalDownloads.keySet());
            ArrayList<Long> finalKeys = new ArrayList<>();
            for (Long id : sortedKeys) {
                DownloadItem item = mLocalDownloads.get(id);
                if (item.isHidden()) {
                    continue;
                }
                finalKeys.add(0, id);
            }
            // A full rebuild happens when the visible ids change (a retry swaps one id for another at
            // an equal count); otherwise the list is only notified.
            boolean sameIds = finalKeys.size() == mLocalDownloadList.size();
            // The comparison unboxes the Long from finalKeys and compares it with the item's long
            // id. The loop stops at the first position whose id differs.
            for (int i = 0; sameIds && i < finalKeys.size(); i++) {
                sameIds = mLocalDownloadList.getItem(i).id == finalKeys.get(i);
            }
            if (!sameIds) {
                // The rebuild copies the very DownloadItem objects from the map, so later in-place
                // updates by prepareLocalDownloads show up after a plain notifyDataChanged.
                mLocalDownloadList.clear();
                for (Long key : finalKeys) {
                    DownloadItem info = mLocalDownloads.get(key);
                    mLocalDownloadList.append(info);
                }
            } else {
                mLocalDownloadList.notifyDataChanged();
            }
        }
    }

    /**
     * Takes the text after the last dot and records an event only for the exact lowercase suffixes
     * pdf and txt. For example, "a.pdf" is counted as "pdf", but "Report.PDF" gives "PDF" and
     * nothing is sent. A name without a dot returns at once.
     */
    private void addStatistics(String action, String filename) {
        int index = filename.lastIndexOf(".");
        if (index < 0)
            return;
        String suffix = filename.substring(index + 1, filename.length());
        switch (suffix) {
            case "pdf":
            case "txt":
                sendStatistics(action, suffix);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void bindDownloadService() {
        // Below SDK 14 no remote service is bound, which matches downloadEntry's fallback to the
        // system download helper on those versions.
        if (Build.VERSION.SDK_INT < SYS_DOWNLOAD_SDK_VERSION)
            return;
        Intent explicitService = new Intent(IDownloadService.class.getName());
        // createExplicitFromImplicitIntent turns the action built from the interface's class name
        // into an explicit component, but only when exactly one service answers it. Any exception
        // from the bind call is caught and logged by initLocalDownload.
        explicitService = createExplicitFromImplicitIntent(sContext, explicitService);
        sContext.bindService(explicitService,
                mServiceConnection, Context.BIND_AUTO_CREATE);

        // After 500 ms the notification-click intent is handed to the service, but only if
        // onServiceConnected has set mServiceInterface by then. Otherwise this step is skipped,
        // and nothing here tries again.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                try {
                    Intent i = buildNotificationClickIntent();
                    if (mServiceInterface != null) {
                        mServiceInterface.setNotificationIntent(i);
                    }
                } catch (RemoteException e) {
                    Logger.error(e);
                }
            }
        }, 500);
    }

    /**
     * Names LeMainActivity by class within the browser's own package, so a tap on the download
     * notification reaches the main activity with ACTION_NOTIFICATION_CLICKED as its action.
     */
    private Intent buildNotificationClickIntent() {
        Intent i = new Intent(ACTION_NOTIFICATION_CLICKED);
        i.setClassName(PackageHolder.packageName,
                LeMainActivity.class.getName());
        return i;
    }

    private static Intent buildViewIntent(String mimetype, DownloadItem item) {
        Uri originImageUri = null;
        Uri fileUri = null;
        if (item != null) {
            originImageUri = item.localUri != null ? Uri.parse(item.localUri) : null;
            // From SDK 24 on, the item's content Uri is used when it has one, and the file Uri
            // from localUri is the fallback. Below 24 only localUri is used. A null item leaves
            // both the data and the originating Uri null.
            originImageUri = (Build.VERSION.SDK_INT < 24 || item.contentUri == null) ?
                    originImageUri : Uri.parse(item.contentUri);
            fileUri = item.sourceUri != null ? Uri.parse(item.sourceUri) : null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving app open a content Uri from the download provider.
        // setFlags replaces any earlier flags instead of adding to them.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(originImageUri, mimetype);
        // The download's source address travels as EXTRA_ORIGINATING_URI, separate from the file
        // that is opened.
        intent.putExtra(Intent.EXTRA_ORIGINATING_URI, fileUri);
        LeControlCenter.getInstance().tagIntent(intent);
        return intent;
    }

    /**
     * The type comes only from the file name's extension via FileTypeManager. openByFilename falls
     * back to buildViewIntentByMimeType when no activity takes this intent.
     */
    private static Intent buildViewIntentByFilename(DownloadItem item) {
        String filename = item.getFilePath();
        FileTypeManager typeMgr = FileTypeManager.getInstance();
        String mimetype = typeMgr.getMimeType(filename);
        return buildViewIntent(mimetype, item);
    }

    private static Intent buildViewIntentByMimeType(Context context, DownloadItem item) {
        File file = null;
        if (item != null && !TextUtils.isEmpty(item.getFilePath())) {
            file = new File(item.getFilePath());
        }
        // When the item or its path is missing, the type is the empty string and no file is
        // inspected. Otherwise MimeTypeHelper decides the type from the file, the context and the
        // stored mime type.
        String type = file != null ? MimeTypeHelper.resolveMimeType(context, file, item.mimeType) : "";
        return buildViewIntent(type, item);
    }

    @SuppressWarnings("unused")
    private void checkSafeLeStore(String pkgName) {
        // Runs only for the one package name compared here, and is reached through event 106 in
        // registerEvent. The stored safe version is a decimal string, and an empty one means
        // version 0.
        if (pkgName.equals("com.lenovo.leos.appstore")) {
            if (sContext == null)
                return;
            String strSafeVersion = LeSharedPrefManager.getFactory().createStore().readString(sContext, InterceptConfigLoader.PREF_SAFE_VERSION, "");
            int version = 0;
            if (strSafeVersion != null && strSafeVersion.length() > 0)
                version = Integer.valueOf(strSafeVersion);

            if (ApkUtils.isPackageInstalled(pkgName)) {
                // Needs three things: the package is installed, its version code is at least the
                // stored version, and setSafeDownloadUrl has supplied a non-empty url beforehand.
                if (mSafeDownloadUrl != null && mSafeDownloadUrl.length() > 0 &&
                        ApkUtils.getVersionCode("com.lenovo.leos.appstore") >= version) {
                    SafeDownloadChecker safeUtils = new SafeDownloadChecker(mSafeDownloadUrl, mSafeSize, new SafeDownloadChecker.Callback() {
                        @Override
                        public void onFailed() {
                            Log.i("Test", " ams failed");
                        }

                        @Override
                        public void onSuccess(SafeDownloadChecker.Info info) {
                            if (info == null)
                                return;
                            String url = info.appDownloadInfo;
                            if (url == null)
                                return;
                            try {
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_VIEW);
                                // The app info is Uri-encoded and appended as the appdlinfo query
                                // value of a leapp scheme link. The link is then opened through an
                                // ACTION_VIEW intent from the core context.
                                url = "leapp://ptn/url_dl.do?appdlinfo=" + Uri.encode(url);
                                i.setData(Uri.parse(url));
                                CoreContext.sContext.startActivity(i);
                                LeStatisticsManager.trackEvent("safe_callstore_afterinstall", "safeaction", null, 0);

                            } catch (Exception e) {
                            }
                        }
                    });
                    safeUtils.start();
                    // The url and size are cleared right after the check starts, so later 106
                    // events do nothing until setSafeDownloadUrl provides a new url.
                    mSafeDownloadUrl = "";
                    mSafeSize = 0;
                }
            }
        }
    }

    /**
     * With the SD card available, a plain file at the category path is deleted so the directory
     * can be created there, and the method returns true even if mkdirs fails. Without the card, a
     * toast is posted to the UI thread and false stops the enqueue.
     */
    private static boolean checkSpace(final String path) {
        if (ApkUtils.isSdCardAvailable(sContext)) {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    LeControlCenter.getInstance().toast(CoreContext.sContext.getString(R.string.download_sdcard_busy_dlg_title));
                }
            });
        }
        return false;
    }

    /**
     * Works from the visible list, so hidden downloads keep their records. Each id is announced
     * through event 108, removed from the wrapper and from the map, and its completion
     * notification is cancelled.
     */
    private void clearLocalDownloadRecord() {
        long[] ids = getAllLocalDownloadItemId();
        if (ids == null || ids.length == 0) {
            return;
        }
        try {
            notifyDelete(ids);
            if (mDownloadManager != null) {
                mDownloadManager.removeRecords(ids);
            }
            for (long id : ids) {
                synchronized (mLocalDownloads) {
                    DownloadItem downloadItem = null;
                    downloadItem = mLocalDownloads.get(id);
                    // The map is checked per id under its own lock, because a background load may
                    // be filling it at the same time.
                    if (downloadItem != null && mLocalDownloads != null) {
                        mLocalDownloads.remove(id);
                    }
                }
                removeCompleteNotification(id);
            }
        } catch (IllegalArgumentException e) {
            Logger.error("input param 'ids' can't be null");
        }
        // The ongoing-downloads notification is cancelled 600 ms later on the UI thread, after the
        // record removal above.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                removeDownloadingNotification();
            }
        }, 600);
    }

    /**
     * Only the resolved file name from the dialog parameters is used; the request keeps every
     * other setting made in downloadEntry.
     */
    private static boolean confirmDownloadPath(DownloadManagerWrapper.DownloadRequest request, FileNameDialog.DialogParams params) {
        return setupDestinationPath(request, params.fileName);
    }

    /**
     * Returns the intent for the platform's download list only when some activity can handle it,
     * and null otherwise. switchToSystemActivity uses this to do nothing on devices without such
     * an activity.
     */
    public static Intent couldShowDownloadView(Context context) {
        Intent intent = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.setFlags(android.R.id.background);
        if (ApkUtils.isIntentAvailable(context, intent)) {
            return intent;
        } else {
            return null;
        }
    }

    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        Intent result = null;
        PackageManager pckManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo =
                pckManager.queryIntentServices(implicitIntent, 0);
        // Zero matches or several matches both give null, because no single component can be
        // chosen.
        if (resolveInfo == null || resolveInfo.size() != 1) return null;
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Copies the implicit intent so its action and extras are kept, then pins it to the one
        // resolved service.
        result = new Intent(implicitIntent);
        result.setComponent(component);
        return result;
    }

    /**
     * Any exception from building the request, such as a url the wrapper rejects, shows the
     * unsupported-url toast and returns null. downloadEntry then records a download_error event
     * and stops.
     */
    private DownloadManagerWrapper.DownloadRequest createRequest(String url) {
        try {
            return new DownloadManagerWrapper.DownloadRequest(Uri.parse(url));
        } catch (Exception e) {
            ChannelUtils.showToast(sContext, R.string.download_url_unsupport);
            return null;
        }
    }

    private synchronized void downQuestNet(final String url, final String originalFileName, final String userAgent, final String contentDisposition, final String mimetype,
                                           final long contentLength, String cookie, final String referer, final boolean needOpenInNewTab, final boolean showDownloadingToast,
                                           final DownloadIdListener callback) {
        // On a mobile connection the download waits for the traffic confirmation dialog and starts
        // only from onOk. Dismissing the dialog any other way drops the request. On other networks
        // it starts at once.
        if (isMobileNetwork(sContext)) {
            String confirmTitle = sContext.getString(R.string.download_traffic_tips_title);
            String confirmMessage = sContext.getString(R.string.download_traffic_tips_msg);
            final ConfirmDialog dialog = new ConfirmDialog(sContext,
                    confirmTitle, confirmMessage);
            dialog.setListener(new ConfirmDialog.DialogListener() {
                @Override
                public void onOk() {
                    dialog.dismiss();
                    // The cookie argument is not passed on; downloadEntry receives null here and
                    // looks up the page cookie for the url itself.
                    downloadEntry(url, originalFileName, userAgent, contentDisposition, mimetype, contentLength, null, referer, needOpenInNewTab, showDownloadingToast, callback);
                }
            });
            dialog.showWithAnim();
        } else {
            downloadEntry(url, originalFileName, userAgent, contentDisposition, mimetype, contentLength, null, referer, needOpenInNewTab, showDownloadingToast, callback);
        }
    }

    private synchronized void downloadEntry(
            final String url,
            final String originalFileName,
            final String userAgent,
            final String contentDisposition,
            final String mimetype,
            final long contentLength,
            String cookie, final String referer,
            final boolean needOpenInNewTab,
            final boolean showDownloadingToast,
            final DownloadIdListener callback) {
        Logger.debug("LeDownloadManager downloadEntry mimetype: " + mimetype);
        // Below SDK 14 the download goes to LeSystemDownloadHelper and a download_start event is
        // recorded right away. None of the request, file-name or enqueue steps below run in that
        // case.
        if (Build.VERSION.SDK_INT < SYS_DOWNLOAD_SDK_VERSION) {
            LeSystemDownloadHelper.onDownloadStartNoStream(sContext, url, userAgent, contentDisposition, mimetype);
            ParamMap map = new ParamMap();
            map.put(2, "type", mimetype);
            map.put(3, "url", url);
            LeStatisticsManager.trackEvent("download_start", "download",
                    url, 0, map);
            return;
        }
        final DownloadManagerWrapper.DownloadRequest request = createRequest(url);
        if (request == null) {
            LeStatisticsManager.trackEvent("download_error", "download",
                    "request is null", 0);
            return;
        }
        if (Build.VERSION.SDK_INT >= SYS_DOWNLOAD_SDK_VERSION) {
            // Both calls go to the wrapper in this order, so the value set last, 1, is the one the
            // request is left with unless the wrapper combines them.
            request.setAllowedNetworkTypes(0);
            request.setAllowedNetworkTypes(1);
        }
        request.setShowRunningNotification();
        request.setDescription(url);

        if ("image/*".equals(mimetype)) {
            request.setMimeType(null);
        } else {
            request.setMimeType(mimetype);
        }
        // A cookie passed in explicitly, as downloadApk does, is used as it is; otherwise the
        // cookie for the url comes from LeExploreManager.
        if (cookie == null) {
            cookie = LeExploreManager.getCookie(url);
        }
        addHeader(request, cookie, referer);

        // Sets a first destination from the known or guessed name. The LostFilenameHandler
        // callback sets the destination again with the resolved name before the request is
        // enqueued.
        preSetupDownloadPath(request, url, originalFileName, contentDisposition, mimetype);

        URL tmpUrl = null;
        try {
            tmpUrl = new URL(url);
        } catch (MalformedURLException e) {
        }

        // java.net.URL rejects schemes it has no handler for. In that case tmpUrl stays null,
        // nothing is enqueued and the caller gets no callback or message.
        if (tmpUrl != null) {

            // Both Info objects get the same three values; LostFilenameHandler receives them as
            // separate webView and header descriptions.
            DownloadMeta.Info headerInfo = new DownloadMeta.Info();
            headerInfo.contentDisposition = contentDisposition;
            headerInfo.mimeType = mimetype;
            headerInfo.contentLength = contentLength;

            DownloadMeta.Info webViewInfo = new DownloadMeta.Info();
            webViewInfo.contentDisposition = contentDisposition;
            webViewInfo.mimeType = mimetype;
            webViewInfo.contentLength = contentLength;

            LostFilenameHandler.Callback filenameCallback = new LostFilenameHandler.Callback() {
                @Override
                public void onResolved(FileNameDialog.DialogParams params) {
                    // The download is enqueued only when setupDestinationPath succeeds with the
                    // final name. If storage is missing, the callback never fires and no
                    // download_start event is recorded.
                    if (confirmDownloadPath(request, params)) {
                        long id = enqueueDownload(request, params, showDownloadingToast);
                        if (callback != null) {
                            callback.onEnqueued(id);
                        }

                        ParamMap map = new ParamMap();
                        map.put(2, "type", mimetype);
                        map.put(3, "url", url);
                        LeStatisticsManager.trackEvent("download_start", "download",
                                url, 0, map);
                    }
                }
            };

            LostFilenameHandler lostFilenameHandler = new LostFilenameHandler(
                    sContext
                    , request
                    , tmpUrl
                    , originalFileName
                    , request.getHeaders()
                    , userAgent
                    , needOpenInNewTab
                    , filenameCallback
                    , webViewInfo
                    , headerInfo
            );
            lostFilenameHandler.start();
        }

    }

    /**
     * When the wrapper is null the returned id is 0, yet the toast and the reload still run.
     * markEnqueued and setNeedScan are applied to the new id only when enqueue has actually taken
     * place.
     */
    private long enqueueDownload(DownloadManagerWrapper.DownloadRequest request, FileNameDialog.DialogParams params, boolean showDownloadingToast) {
        long enqueueId = 0;
        if (mDownloadManager != null) {
            enqueueId = mDownloadManager.enqueue(request);
            mDownloadManager.markEnqueued(enqueueId);
            if (params != null && params.fileInfo != null) {
                boolean needScan = params.fileInfo.needScan;
                mDownloadManager.setNeedScan(enqueueId, needScan);
            }
        }
        showDownloadingToast(showDownloadingToast);

        // The reload runs on the main looper and then in the background, so the new job appears in
        // the list once prepareLocalDownloads picks up its row.
        loadItemModelAsync(); // add active download
        return enqueueId;
    }

    /**
     * Null before the list exists. Otherwise the ids come in displayed order, highest first, and
     * hidden downloads are left out.
     */
    private long[] getAllLocalDownloadItemId() {
        if (mLocalDownloadList == null) {
            return null;
        }
        int count = mLocalDownloadList.size();
        long[] downloadIds = new long[count];
        for (int i = 0; i < count; i++) {
            downloadIds[i] = mLocalDownloadList.getItem(i).id;
        }
        return downloadIds;
    }

    public static LeDownloadManager getInstance() {
        // reuse() is asked first when an instance exists. Whatever it answers, an existing
        // instance is returned; a new one is built only when sInstance is null, under
        // double-checked locking on the class.
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new LeDownloadManager();
                }
            }
        }
        return sInstance;
    }

    private String getUnknownErrorMessage() {
        return sContext.getString(R.string.dialog_failed_body);
    }

    public static synchronized boolean hasInstance() {
        return sInstance != null;
    }

    private void init() {
        // The observer is created before initLocalDownload, because that method registers it with
        // the content resolver.
        mDownloadObserver = new DownloadContentObserver(null);

        initLocalDownload();

        registerEvent();
    }

    private void initDownloadList() {
        if (mLocalDownloadList == null) {
            mLocalDownloadList = new ObservableList<>();
        }
    }

    /**
     * Builds the view once on the shared list. Later calls keep the same view and only refresh its
     * footer.
     */
    private DownloadListView initView() {
        if (mDownloadView == null) {
            mDownloadView = new DownloadListView(sContext, null, mLocalDownloadList);
        } else {
            mDownloadView.refreshFooter();
        }
        return mDownloadView;
    }

    /**
     * Counts toward the limit only with status 192 and a visibility of 0 or 1; any other
     * visibility value leaves the item out.
     */
    private static boolean isActiveAndVisible(DownloadItem item) {
        return item.status == 192
                && (item.visibility == 0 || item.visibility == 1);
    }

    /**
     * Either the APK mime type or a path ending in .apk, in any letter case, is enough. For
     * example, "Game.APK" with a generic type still counts.
     */
    public static boolean isApk(DownloadItem item) {
        if ("application/vnd.android.package-archive".equals(item.mimeType)) {
            return true;
        }
        if (item.getFilePath() != null && item.getFilePath().toLowerCase().endsWith(".apk")) {
            return true;
        }
        return false;
    }

    /**
     * True when every listed item has status 200 or 193. An empty or missing list also gives true,
     * because 0 equals 0.
     */
    public static boolean isCanCloseDownloadService() {
        int size = mLocalDownloadList != null ? mLocalDownloadList.size() : 0;
        int completeCount = 0;
        for (int i = 0; i < size; i++) {
            DownloadItem item = mLocalDownloadList.getItem(i);

            if (200 == item.status || 193 == item.status) {
                completeCount++;
            }
        }
        return completeCount == size;
    }

    public static boolean isCompleted(int status) {
        return Downloads.Impl.isStatusCompleted(status);
    }

    /**
     * Only a connected network of one of the five mobile types counts. Wi-Fi, no network, or a
     * network that is still connecting all give false.
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager mCm;
        NetworkInfo mNetworkInfo;
        mCm = ApkUtils.getConnectivityManager(context);
        mNetworkInfo = mCm.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            switch (mNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return true;
            }
        }
        return false;
    }

    /**
     * Kills the process whose pid the service reported. Nothing happens until onServiceConnected
     * has stored a pid.
     */
    public static void killDownloadService() {
        Logger.verbose("CM killDownloadService mPid = " + mDownloadServicePid);
        if (mDownloadServicePid != -1)
            android.os.Process.killProcess(mDownloadServicePid);
    }

    /**
     * Boxes the ids into a list and broadcasts it as event 108 before any deletion, so listeners
     * hear of ids that still exist in the wrapper.
     */
    private void notifyDelete(long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        List<Long> idList = new ArrayList<Long>();
        for (long id : ids) {
            idList.add(id);
        }
        LeEventCenter.getInstance().broadcastEvent(108, idList);
    }

    /**
     * Shows the no-application toast instead of throwing when no activity can open the file.
     */
    public static void openByMimeType(Context context, DownloadItem item) {
        Intent i = buildViewIntentByMimeType(context, item);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            ChannelUtils.showToast(context,
                    R.string.download_no_application_title);
        }
    }

    public static void preSetupDownloadPath(DownloadManagerWrapper.DownloadRequest request, String url, String originalFileName, String contentDisposition, String mimeType) {
        String fileName = originalFileName;
        // A name given by the caller is used untouched; only a guessed name can lead to the image
        // type fix below.
        if (fileName == null) {
            fileName = DownloadHelper.guessFileName(url, contentDisposition, mimeType);
            if (!TextUtils.isEmpty(fileName)) {
                int dotPos = fileName.lastIndexOf('.');
                if (dotPos > 0) {
                    String fileExtension = fileName.substring(dotPos + 1);
                    // Runs only for application/octet-stream and a name with a non-empty extension
                    // after a dot that is not the first character. For example, "photo.jpg" sets
                    // the request type to image/jpg when some entry of imageExtensions contains
                    // "jpg".
                    if (mimeType != null && mimeType.equals("application/octet-stream") && !TextUtils.isEmpty(fileExtension)) {
                        String[] image_extensions = FileTypeManager.imageExtensions;
                        for (String ext : image_extensions) {
                            // contains is a substring test on each entry, so an extension that is
                            // part of a longer entry also matches. Each match sets the same type
                            // again.
                            if (ext.contains(fileExtension)) {
                                request.setMimeType("image/" + fileExtension);
                            }
                        }
                    }
                }
            }
        }

        setupDestinationPath(request, fileName);
    }

    private void prepareDownloads() {
        prepareLocalDownloads();
    }

    /**
     * Reads every row of the provider. Rows already in the map update their DownloadItem in place,
     * so objects held by the list see the new values, and new rows are created through the loader.
     * A null cursor leaves the map unchanged.
     */
    private void prepareLocalDownloads() {
        ContentResolver resolver = sContext.getContentResolver();
        Cursor cursor = resolver.query(
                Downloads.Impl.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            DownloadItem.Loader loader = new DownloadItem.Loader(resolver, cursor);
            int idColumn = cursor
                    .getColumnIndexOrThrow("_id");
            synchronized (mLocalDownloads) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    DownloadItem oldInfo = mLocalDownloads.get(id);
                    if (oldInfo != null) {
                        loader.update(oldInfo);
                    } else {
                        DownloadItem tmpDownloadInfo = loader.create(sContext);
                        // A row the loader cannot turn into an item returns null and is skipped
                        // without being cached.
                        if (tmpDownloadInfo != null) {
                            mLocalDownloads.put(tmpDownloadInfo.id,
                                    tmpDownloadInfo);
                        }
                    }
                }
            }
            cursor.close();
        }
    }

    private void registerEvent() {
        LeEventCenter.EventListener listener = new LeEventCenter.EventListener() {

            @Override
            public void onEventRecieved(int event, Object data) {
                // Event 200 re-themes and lays out the download view when it exists. Event 106
                // passes a package name to checkSafeLeStore, and data that is not a String is
                // ignored.
                switch (event) {
                    case 200:
                        if (mDownloadView != null) {
                            LeThemeManager.changeTheme(mDownloadView);
                            ViewUtils.requestLayoutTree(mDownloadView);
                        }
                        break;
                    case 106:
                        if (data != null && data instanceof String) {
                            checkSafeLeStore((String) data);
                        }
                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(listener, 200);
        LeEventCenter.getInstance().registerObserver(listener, 106);
    }

    private void registerLocalDownloadReceiver() {
        // Both receivers are created only while their fields are null, so calling this again after
        // initLocalDownload or changeLocalDownloadMode registers nothing twice.
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new DownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The same DownloadReceiver takes connectivity changes and the wake-up action named
            // here.
            intentFilter.addAction("android.gt.intent.action.DOWNLOAD_WAKEUP");
            sContext.registerReceiver(mDownloadReceiver, intentFilter);
        }
        if (mCompleteReceiver == null) {
            mCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onDownloadCompleted(context, intent);
                }
            };
            // RECEIVER_NOT_EXPORTED limits the completion broadcast to senders inside this app.
            ContextCompat.registerReceiver(sContext, mCompleteReceiver,
                    new IntentFilter(DownloadConstants.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void removeCompleteNotification(long id) {
        NotificationManager taskMgr = (NotificationManager) sContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Completion notifications use the tag "complete" with the download id cut to an int, so
        // this cancels only the one for this id.
        taskMgr.cancel("complete", (int) id);
    }

    private void removeDownloadingNotification() {
        NotificationManager taskMgr = (NotificationManager) sContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing-downloads notification is one shared entry under the tag "active" with a
        // fixed id, so a single cancel clears it.
        taskMgr.cancel("active", 201412);
    }

    /**
     * Starts DownloadService so it can carry on with queued work. A SecurityException or any other
     * failure is logged rather than thrown to the caller.
     */
    public static synchronized void resumeDownload() {
        try {
            Intent intent = new Intent(sContext, DownloadService.class);
            sContext.startService(intent);
        } catch (SecurityException e) {
            Logger.log("zyb download resume Service error!");
            Logger.error(e);
        } catch (Exception e) {
            Logger.log("zyb download resume all exception!");
            Logger.error(e);
        }
    }

    private void sendStatistics(String type, String subType) {
        ParamMap map = new ParamMap();
        map.put(1, "download_type", subType);
        LeStatisticsManager.trackEvent(type, "download",
                null, 0, map);
    }

    public static boolean setupDestinationPath(DownloadManagerWrapper.DownloadRequest request, String fileName) {

        // Add .apk suffix
        if (TextUtils.equals(request.getMimeType(), "application/vnd.android.package-archive")
                && !fileName.contains(".apk")) {
            fileName += ".apk";
        }

        // The directory depends on the file name's category. The final destination is that
        // directory joined with the name.
        String categoryPath = LePathProcessor.getFullPathWithCategory(fileName);
        // False from checkSpace, meaning no SD card, leaves the request without a destination;
        // confirmDownloadPath's caller then skips the enqueue.
        if (checkSpace(categoryPath)) {
            String destinationPath = FileUtils.joinPath(categoryPath, fileName);
            request.setDestinationUri(Uri.fromFile(new File(destinationPath)));
            return true;
        }
        return false;
    }

    /**
     * Shows the floating toast view on the main looper and hides it 3000 ms later. Both steps are
     * posted to the same Handler, so the hide always comes after the show.
     */
    private void showDownloadingToast(boolean showDownloadingToast) {
        if (!showDownloadingToast) {
            return;
        }
        final DownloadToastView toastView = new DownloadToastView(sContext);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().showFloatView(toastView,
                        toastView.createPositioner());
            }
        });

        handler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().
                        hideFloatView(toastView);
            }
        }, 3000);
    }

    /**
     * The OK button restarts the same download id through the wrapper instead of resuming it.
     * Cancel only closes the dialog.
     */
    private void showRestartDialog(final long downloadId) {
        final PopupDialog dialog = new PopupDialog(sContext);
        DialogView dialogView = new DialogView(sContext);
        dialogView.setTitle(R.string.common_prompt);
        dialogView.setMessage(sContext
                .getString(R.string.download_no_continious_restart));
        dialogView.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownloadManager.restartDownload(downloadId);
                dialog.dismiss();
            }
        });
        dialogView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        // The dialog is shown only when a main activity is current; otherwise it is built but
        // never shown.
        if (LeMainActivity.currentActivity != null) {

            LeMainActivity.currentActivity.runOnUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    dialog.showWithAnim();
                }
            });
        }
    }

    /**
     * Stops the service first and then unbinds. The IllegalArgumentException thrown when the
     * connection was never bound is logged and ignored.
     */
    private void unbindLocalDownloadService() {
        try {
            sContext.stopService(new Intent(sContext, DownloadService.class));
            if (mServiceConnection != null)
                sContext.unbindService(mServiceConnection);
        } catch (IllegalArgumentException iae) {
            Logger.error("CM Service not registered");
        }
    }

    private void unregisterContentObserver() {
        sContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
    }

    /**
     * Unregister failures are ignored, and both fields are set to null so that
     * registerLocalDownloadReceiver can register fresh receivers later.
     */
    private void unregisterLocalDownloadRecevier() {
        if (mDownloadReceiver != null) {
            try {
                sContext.unregisterReceiver(mDownloadReceiver);
            } catch (Exception e) {
            }
            mDownloadReceiver = null;
        }
        if (mCompleteReceiver != null) {
            try {
                sContext.unregisterReceiver(mCompleteReceiver);
            } catch (Exception e) {
            }
            mCompleteReceiver = null;
        }
    }

    /**
     * The file is recorded as an already finished text/html download with its path used as the
     * description. openByFilename later opens such an item in a new browser window.
     */
    public void addCompletedDownload(String title, String filePath, long size) {
        if (mDownloadManager != null) {
            mDownloadManager.addCompletedDownload(title, filePath, true, "text/html", filePath, size, false);
        }
    }

    /**
     * Does nothing until the list view exists. It unregisters the observer before
     * initLocalDownload registers it again, so it is not registered twice, then reloads and points
     * the view at the shared list.
     */
    public void changeLocalDownloadMode() {
        if (mDownloadView == null) {
            return;
        }
        unregisterContentObserver();
        initLocalDownload();
        loadItemModel(null);
        if (mLocalDownloadList == null) {
            mLocalDownloadList = new ObservableList<DownloadItem>();
        }
        mDownloadView.setDownloadListMode(mLocalDownloadList);
    }

    public void clearDownloadRecord() {
        clearLocalDownloadRecord();
    }

    /**
     * Every id in the visible list is passed, whatever its status, and each record is removed
     * together with its file before the list is reloaded.
     */
    public synchronized void deleteCompletedDownload() {
        long[] ids = new long[mLocalDownloadList.size()];
        for (int i = 0; i < mLocalDownloadList.size(); i++) {
            ids[i] = mLocalDownloadList.getItem(i).id;
        }
        mDownloadManager.removeWithFiles(ids);
        loadItemModel(null);
    }

    /**
     * Same selection as deleteCompletedDownload, but only the records are removed and the files
     * stay on disk.
     */
    public synchronized void deleteCompletedDownloadDbRecord() {
        long[] ids = new long[mLocalDownloadList.size()];
        for (int i = 0; i < mLocalDownloadList.size(); i++) {
            ids[i] = mLocalDownloadList.getItem(i).id;
        }
        mDownloadManager.removeRecords(ids);
        loadItemModel(null);
    }

    /**
     * Announces the ids through event 108 before removing their records, then reloads. Empty or
     * null input returns at once.
     */
    public synchronized void deleteDownloadDbRecord(long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        try {
            notifyDelete(ids);
            mDownloadManager.removeRecords(ids);
            loadItemModel(null);
        } catch (IllegalArgumentException e) {
            Logger.error("input param 'ids' can't be null");
        }
    }

    public synchronized void deleteDownloadRecord(long... ids) {
        deleteDownloadDbRecord(ids);
    }

    public synchronized void deleteDownloadWithFiles(long... ids) {
        deleteLocalDownloadWithFiles(ids);
    }

    public synchronized void deleteDownloadingDownload() {

    }

    /**
     * Unlike deleteLocalDownloadWithFiles, no event 108 is sent. retryLocalDownload uses this to
     * drop the old id after the new one is enqueued.
     */
    public void deleteLocalDownload(long... id) {
        mDownloadManager.removeWithFiles(id);
        loadItemModel(null);
    }

    public synchronized void deleteLocalDownloadWithFiles(long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        try {
            notifyDelete(ids);
            mDownloadManager.removeWithFiles(ids);
            loadItemModel(null);
        } catch (IllegalArgumentException e) {
            Logger.error("input param 'ids' can't be null");
        }
    }

    /**
     * Shorthand that always shows the downloading toast and has no enqueue callback.
     */
    public void download(String url, String originalFileName, String userAgent, String contentDisposition, String mimetype,
                         long contentLength, String referer, boolean needOpenInNewTab) {
        downloadWithoutCallback(url, originalFileName, userAgent, contentDisposition, mimetype
                , contentLength, referer, needOpenInNewTab, true, null);
    }

    public void download(final String url, final String originalFileName, final String userAgent, final String contentDisposition, final String mimetype,
                         final long contentLength, final String referer, final boolean needOpenInNewTab,
                         final boolean showDownloadingToast, final DownloadIdListener callback) {
        downloadWithoutCallback(url, originalFileName, userAgent, contentDisposition, mimetype
                , contentLength, referer, needOpenInNewTab, showDownloadingToast, callback);
    }


    /**
     * The APK MIME type is forced, and there is no network or mobile-data check. On permission
     * denial nothing happens.
     */
    public void downloadApk(String url, String fileName, String cookie, boolean needOpenInNewTab, DownloadIdListener callback) {
        LeMainActivity currentActivity = LeMainActivity.currentActivity;

        String permissionTitle = sContext.getString(R.string.permission_storage_title);

        String permissionMessage = sContext.getString(R.string.permission_storage_des);

        if (ContextCompat.checkSelfPermission(sContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadEntry(url, fileName, LeExploreManager.getUASafely(), "", "application/vnd.android.package-archive", -1, cookie, "", needOpenInNewTab, true, callback);
        } else {
            LePermissionManager.getInstance().showPermissionDialog(currentActivity, permissionTitle, permissionMessage,
                    new LePermissionManager.PermissionCallback() {
                        @Override
                        public void doAction() {
                            LePermissionManager.getInstance().processPermission(3, new LePermissionManager.PermissionCallback() {
                                        @Override
                                        public void doOnGrantedPermission() {
                                            downloadEntry(url, fileName, LeExploreManager.getUASafely(), "", "application/vnd.android.package-archive", -1, cookie, "", needOpenInNewTab, true, callback);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void doCancel() {

                        }
                    }
            );
        }
    }

    public void downloadImage(String url, String referer) {
        download(url, null, "", url, "image/*", -1, referer, false);
    }

    public void downloadWithoutCallback(final String url, final String originalFileName, final String userAgent, final String contentDisposition, final String mimetype,
                                        final long contentLength, String referer, final boolean needOpenInNewTab,
                                        final boolean showDownloadingToast, final DownloadIdListener callback) {
        // With no connection, only a toast is shown; the callback is never called.
        if (!LeNetStatus.isConnected(sContext)) {
            Toast.makeText(sContext, sContext.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }

        LeMainActivity currentActivity = LeMainActivity.currentActivity;

        // The dialog texts come from the application context, so no current activity is needed here.
        String permissionTitle = sContext.getString(R.string.permission_storage_title);

        String permissionMessage = sContext.getString(R.string.permission_storage_des);

        // With the storage permission already granted, downQuestNet runs at once. Otherwise it
        // runs only after the dialog's action and a granted request, and cancelling the dialog
        // drops the download without notice.
        if (ContextCompat.checkSelfPermission(sContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downQuestNet(url, originalFileName, userAgent, contentDisposition, mimetype
                    , contentLength, null, referer, needOpenInNewTab, showDownloadingToast, callback);

        } else {
            LePermissionManager.getInstance().showPermissionDialog(currentActivity, permissionTitle, permissionMessage,
                    new LePermissionManager.PermissionCallback() {
                        @Override
                        public void doAction() {
                            LePermissionManager.getInstance().processPermission(3, new LePermissionManager.PermissionCallback() {
                                        @Override
                                        public void doOnGrantedPermission() {
                                            downQuestNet(url, originalFileName, userAgent, contentDisposition, mimetype
                                                    , contentLength, null, referer, needOpenInNewTab, showDownloadingToast, callback);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void doCancel() {

                        }
                    }
            );
        }

    }


    public long[] getAllDownloadItemId() {
        return getAllLocalDownloadItemId();
    }

    /**
     * Returns the cached item for the id, hidden ones included, or null when no load has seen it.
     */
    public DownloadItem getDownloadInfo(long downloadId) {
        if (mLocalDownloads == null)
            return null;

        synchronized (mLocalDownloads) {
            return mLocalDownloads.get(downloadId);
        }
    }

    /**
     * Bytes still being downloaded, as reported by the wrapper bound to the application context.
     */
    public long getDownloadingSpace() {
        return DownloadManagerWrapper.getInstance(sContext.getApplicationContext()).getDownloadingBytes();
    }

    /**
     * Maps the wrapper's error codes to text; any other code gives the generic failure text. For
     * code 1009 with isExternalError false, the case has no break and falls into default, so it
     * also gets the generic text.
     */
    public String getErrorMessage(int status, boolean isExternalError) {
        int stringId;
        switch (status) {
            case 1006:
                if (isExternalError) {
                    stringId = R.string.dialog_insufficient_space_on_external;
                } else {
                    stringId = R.string.dialog_insufficient_space_on_cache;
                }
                break;
            case 1007:
                stringId = R.string.dialog_media_not_found;
                break;
            case 1008:
                stringId = R.string.dialog_cannot_resume;
                break;
            case 1009:
                if (isExternalError) {
                    stringId = R.string.dialog_file_already_exists;
                    break;
                }
            default:
                return getUnknownErrorMessage();
        }
        return sContext.getString(stringId);
    }

    /**
     * Creates a new loader on each call and starts its load; nothing is kept on this instance.
     */
    public void getIterceptConfig() {
        InterceptConfigLoader interceptConfg = new InterceptConfigLoader();
        interceptConfg.load();
    }

    public DownloadManagerWrapper getSysDownloadManager() {
        return mDownloadManager;
    }

    public DownloadListView getView() {
        return mDownloadView;
    }

    public void initLocalDownload() {
        // The connection object is created once and reused, so bind and unbind always use the same
        // instance.
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name,
                                               IBinder service) {
                    mServiceInterface = IDownloadService.Stub.asInterface(service);
                    try {
                        // The pid is fetched right after connecting so that killDownloadService
                        // can target the service process. A remote failure leaves the previous pid
                        // unchanged.
                        mDownloadServicePid = mServiceInterface
                                .getDownloadServicePid();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.error(e);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mServiceInterface = null;
                }
            };
        }

        if (mDownloadManager == null) {
            mDownloadManager = DownloadManagerWrapper.getInstance(sContext);
        }
        // Watches the download provider's Uri and its descendants with the shared observer.
        sContext.getContentResolver().registerContentObserver(
                DownloadManagerWrapper.CONTENT_URI, true, mDownloadObserver);
        registerLocalDownloadReceiver();
        try {
            bindDownloadService();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * True once three or more listed downloads are active and visible by isActiveAndVisible;
     * hidden downloads never count.
     */
    public boolean isDownloadLimit() {
        int count = 0;
        for (int i = 0; i < mLocalDownloadList.size(); i++) {
            if (isActiveAndVisible(mLocalDownloadList.getItem(i))) {
                count++;
            }
        }
        return count >= 3;
    }

    /**
     * Only file Uris can be on external storage. For example, a file Uri whose path starts with
     * the root path returned by DownloadHelper gives true, while an http url or a bare path
     * without a scheme gives false.
     */
    public boolean isOnExternalStorage(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) return false;
        if (!uri.getScheme().equals("file")) return false;
        String path = uri.getPath();
        String rootPath = DownloadHelper.getRootPath(null, path);
        if (path.startsWith(rootPath)) {
            return true;
        }
        return false;
    }

    /**
     * The list is created first so the UI step always has one to fill. The database read runs in
     * the background, then the list update, the view's button states and the listener run on the
     * UI thread.
     */
    public synchronized void loadItemModel(final LoadListener listener) {
        initDownloadList();
        LeControlCenter.getInstance().postToBackground(
                new LeThreadTask(false) {
                    public void afterRun() {
                        LeControlCenter.getInstance().postToUiThread(
                                new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        addDownloadToView();
                                        sDataLoaded = true;
                                        // notify the list after change
                                        if (mDownloadView != null) {
                                            ViewUtils.invalidateTree(mDownloadView);
                                            mDownloadView.updateClearButtonState();
                                            mDownloadView.updateDeleteButtonState();
                                            mDownloadView.updateSelectAllState();
                                        }
                                        if (listener != null) {
                                            listener.onLoaded();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void runSafely() {
                        prepareDownloads();
                        // afterRun is called directly at the end of runSafely, so the UI step is
                        // posted only once prepareDownloads has finished.
                        afterRun();
                    }
                });
    }

    /**
     * Posts to the main looper, so loadItemModel runs on the main thread whichever thread calls
     * this.
     */
    public synchronized void loadItemModelAsync() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("LeUpdateManager loadItemModelAsync");
                loadItemModel(null);
            }
        });
    }

    /**
     * The context and intent are not used; a tap on the downloading notification just opens the
     * list view.
     */
    public void onDownladingClicked(Context context, Intent intent) {
        showDownloadView();
    }

    public void onDownloadCompleted(Context context, Intent intent) {
        // A missing extra gives id 0. The steps below stop with a download_error event when no
        // open intent exists, and stop without one when the file path is unknown.
        long id = intent.getLongExtra("extra_download_id", 0);
        Intent mIntent = DownloadIntentBuilder.buildOpenIntent(context, id);
        if (mIntent == null) {
            LeStatisticsManager.trackEvent("download_error", "download",
                    "apkIntentisnull", 0);
            return;
        }
        DownloadManagerWrapper manager = DownloadManagerWrapper.getInstance(context);
        if (manager == null) {
            LeStatisticsManager.trackEvent("download_error", "download",
                    "downManagerisnull", 0);
            Logger.log("gyy:downloadmanager is null");
            return;
        }
        String filePath = manager.getLocalFilePath(id);
        String url = manager.getUrl(id);
        if (filePath == null) {
            return;
        }

        ParamMap map = new ParamMap();
        map.put(2, "type", "");
        map.put(3, "url", url);

        LeStatisticsManager.trackEvent("download_complete", "download",
                filePath, 0, map);
        LeCustomManager.getInstance().showToastToDownload(context, filePath);
        // Install handling needs a path ending in .apk, in any letter case, and an open-intent
        // type of either the APK type or application/octet-stream.
        if (filePath.toLowerCase().endsWith(".apk")) {
            Logger.debug("LeDownloadManager getType: " + mIntent.getType());
            if ("application/vnd.android.package-archive".equals(mIntent.getType()) || "application/octet-stream".equals(mIntent.getType())) {
                PackageInfo mPackageInfo = ApkUtils.getArchiveInfo(sContext, filePath);
                if (mPackageInfo != null) {
                    int mCode = mPackageInfo.versionCode;
                    LeSystemManager.InstallInfo info = new LeSystemManager.InstallInfo(filePath, mPackageInfo.packageName, url);
                    // Event 104 carries the install info to listeners before the install is tried.
                    // When invokeInstall returns false, the user sees the path followed by the
                    // completed text.
                    LeEventCenter.getInstance().broadcastEvent(104, info);

                    if (!LeSystemManager.invokeInstall(info)) {
                        String toastText = filePath + sContext.getString(R.string.download_completed);
                        ChannelUtils.showToast(sContext, toastText);
                    }
                    ParamMap installMap = new ParamMap();
                    installMap.put(1, "package", mPackageInfo.packageName);
                    installMap.put(2, "type", "");
                    installMap.put(3, "url", url);

                    LeStatisticsManager.trackEvent("download_down", "download", null, 0, installMap);
                }
            }
        }
    }

    /**
     * Clears the shared list, drops the view, unregisters both receivers and unbinds the service
     * while ignoring errors. It then resets sDataLoaded and sInstance so getInstance builds a new
     * manager.
     */
    @Override
    protected boolean onRelease() {
        Logger.log("gyy:download recycle");
        if (mLocalDownloadList != null) {
            mLocalDownloadList.clear();
            mLocalDownloadList = null;
        }
        mDownloadView = null;
        unregisterLocalDownloadRecevier();
        if (mServiceConnection != null) {
            try {
                sContext.unbindService(mServiceConnection);
            } catch (Exception e) {

            }
        }
        sDataLoaded = false;
        sInstance = null;
        return true;
    }

    public void openByFilename(Context context, DownloadItem item) {

        addStatistics("download_open", item.getFilePath());
        // Saved pages are reopened in a new browser window from their local Uri instead of through
        // an external app.
        if (item.mimeType != null && item.mimeType.equals("text/html")) {
            LeControlCenter.getInstance().backFullScreen();
            LeControlCenter.getInstance().goUrlInNewWindow(item.localUri);
        } else {
            Intent i = buildViewIntentByFilename(item);
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException ex) {
                // When no activity handles the type from the extension, the type is worked out
                // again from the file itself; that path shows a toast if it fails too.
                openByMimeType(context, item);
            }

        }
    }

    /**
     * Runs the pauses 2000 ms later on a new background thread created for this call. Items with
     * status 200 or 193 are skipped, and every other listed item is paused one by one by id.
     */
    public synchronized void pauseAllDownload() {
        HandlerThread downloadThread = new HandlerThread("handler_pause_download");
        downloadThread.start();
        new Handler(downloadThread.getLooper())
                .postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (mLocalDownloadList == null) {
                            return;
                        }
                        for (int i = 0; i < mLocalDownloadList.size(); i++) {
                            DownloadItem item = mLocalDownloadList.getItem(i);
                            if (item.status == 200 || 193 == item.status) {
                                continue;
                            }
                            pauseLocalDownload(item.id);
                        }
                    }
                }, 2000L);

    }

    public void pauseDownload(long id) {
        pauseLocalDownload(id);
    }

    public synchronized void pauseDownloadItems(long... ids) {
        // Passes all ids to the wrapper in one call, unlike pauseLocalDownload, which wraps a
        // single id.
        mDownloadManager.pauseDownloads(ids);
    }

    public void pauseLocalDownload(long id) {
        mDownloadManager.pauseDownloads(new long[]{id});
    }

    /**
     * Despite the name, this retries as a new download through retryLocalDownload, not
     * restartLocalDownload.
     */
    public void restartDownload(long id) {
        retryLocalDownload(id);
    }

    public void restartLocalDownload(long id) {
        mDownloadManager.restartDownloads(new long[]{id});
    }

    public void resumeDownload(long id) {
        resumeLocalDownload(id);
    }

    public void resumeLocalDownload(long id) {
        // Downloads that the wrapper can resume continue where they stopped; all others go to the
        // restart dialog.
        if (mDownloadManager.isResumable(id)) {
            mDownloadManager.resumeDownload(id);
        } else {
            showRestartDialog(id);
        }
    }

    public synchronized void retryLocalDownload(long id) {
        String url = mDownloadManager.getUrl(id);
        String mediaType = mDownloadManager.getMimeType(id);
        String originalFileName = null;
        long contentLength = mDownloadManager.getTotalBytes(id);
        String fileName = mDownloadManager.getLocalFilePath(id);

        if (fileName != null) {
            // Keeps only the text after the last '/'. For example, "/sdcard/Download/a.zip"
            // becomes "a.zip", while a name with no slash gives index 0 and stays as it is.
            int separatorStartPos = fileName.lastIndexOf('/') + 1;

            if (separatorStartPos > 0) {
                fileName = fileName.substring(separatorStartPos);
            }
        }
        originalFileName = fileName;

        // The new download goes through the normal network and permission checks. The old
        // download is deleted only once the new one has been enqueued.
        download(url, originalFileName, "", "", mediaType, contentLength, "", false, true,
                new DownloadIdListener() {
                    @Override
                    public void onEnqueued(long downloadId) {
                        deleteLocalDownload(id);
                    }
                });
    }

    /**
     * Filled in through the setters below and used once by checkSafeLeStore, which resets both
     * right after starting its check.
     */
    private int mSafeSize = 0;
    private String mSafeDownloadUrl = "";
    public void setSafeDownloadSize(int size) {
        this.mSafeSize = size;
    }

    public void setSafeDownloadUrl(String url) {
        this.mSafeDownloadUrl = url;
    }

    /**
     * Keeps the server's "thunder" switch of the XunLei download engine; the downloads of this version always run
     * through it (DownloadManagerWrapper over com.cyvolio).
     */
    public static void setUseXLDownload(String status) {
        LeGlobalSettings.xunleiDownload.setValue(status);
    }

    /**
     * Below SDK 14 the platform's download screen is opened instead. Otherwise the in-app list is
     * shown without a duplicate, and leaving it triggers a reload.
     */
    public void showDownloadView() {
        if (Build.VERSION.SDK_INT < LeDownloadManager.SYS_DOWNLOAD_SDK_VERSION) {
            switchToSystemActivity(sContext);
            return;
        }
        initDownloadList();
        DownloadListView downloadView = initView();
        LeControlCenter.getInstance().showFullScreenAvoidDuplicate(downloadView,
                downloadView.createBackActionListener(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        loadItemModel(null);
                    }
                }), null);
    }

    public void startDownload(String url) {
        startDownload(url, "gt.apk", "gt", "gt description");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startDownload(String url, String filename, String title,
                              String description) {
        Uri uri = Uri.parse(url);
        DownloadManagerWrapper.DownloadRequest request = new DownloadManagerWrapper.DownloadRequest(uri);
        request.setDestination("downloadtest", filename);
        request.setTitle(title);
        request.setDescription(description);
        request.setAllowedNetworkTypes(1);
        request.setNotificationVisibility(2);
        request.setMimeType("application/com.trinea.download.file");
    }

    /**
     * Starts nothing when no activity handles the platform download screen.
     */
    public void switchToSystemActivity(Context context) {
        Intent intent = couldShowDownloadView(context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Passes the rename to the wrapper and returns its result unchanged.
     */
    public int updateFileNameByLocalDownload(long id, String oldFileName, String newFileName) {
        return DownloadManagerWrapper.updateFileName(id, oldFileName, newFileName);
    }

    /**
     * Bytes of downloads still in progress are counted with the new length when DownloadHelper
     * checks for free space.
     */
    public boolean verifySpace(Context ctx, long contentLength) {
        long extralBytes = getDownloadingSpace();
        return DownloadHelper.hasEnoughSpace(ctx, contentLength, extralBytes);
    }

    /**
     * Called on the UI thread after loadItemModel has updated the list and the view.
     */
    public static interface LoadListener {
        public void onLoaded();
    }

    /**
     * Receives the id that enqueueDownload returns, which is 0 when the wrapper was missing. It is
     * called only after a successful enqueue.
     */
    public interface DownloadIdListener {
        public void onEnqueued(long downloadId);
    }

}
