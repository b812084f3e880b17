package com.lenovo.browser.download.facade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.cyvolio.download.Downloads;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.download.DownloadItem;
import com.lenovo.browser.download.DownloadManagerWrapper;
import com.lenovo.browser.download.DownloadService;
import com.lenovo.browser.framework.ui.ButtonBar;
import com.lenovo.browser.framework.ui.CheckBoxListDialogView;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.webkit.implementation.mercury.AndroidView;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Downloads from the started browser: a page's download, the download list, opening a download, downloads
 * following the network and resuming at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends RunningBrowserTest {
    private static final String PAGE = "http://www.browser.example/start.html";
    private static final String FILE = "http://downloads.example/download/files/notes.txt";
    private static final String APK = "http://downloads.example/download/files/browser-update.apk";
    private static final String MISSING = "http://downloads.example/download/files/missing.txt";

    /**
     * A new process: the download manager (resident, it outlives the activity), the engine's singletons and the event
     * centre with the listeners of released managers are gone (BrowserProcess.launch does the rest). The background
     * work queued before (a list load of the earlier manager, which fills the shared list from its own rows) ends first.
     */
    private static void newProcess() {
        CountDownLatch runnersFree = new CountDownLatch(3);
        LeThreadCore.getInstance().start();
        for (int i = 0; i < 3; i++) {
            // Queued after the tasks of priority 0; each of the three runners takes one and waits for the others.
            LeThreadCore.getInstance().post(new LeThreadTask(1000, false) {
                @Override
                public void runSafely() {
                    runnersFree.countDown();
                    try {
                        runnersFree.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        try {
            runnersFree.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        BrowserProcess.settle(500);
        ReflectionHelpers.setStaticField(LeEventCenter.class, "sInstance", null);
        if (LeDownloadManager.hasInstance()) {
            LeDownloadManager.getInstance().onRelease();
        }
        ReflectionHelpers.setStaticField(DownloadManagerWrapper.class, "sInstance", null);
        XLDownloadTaskController.sInstance = null;
    }

    @Override
    public void start() throws Exception {
        newProcess();
        // The device's shared storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.start();
        // The download folder is the storage's Download folder (LePathProcessor's default is fixed when the class
        // loads, in this JVM maybe by an earlier test's storage).
        LePathProcessor.saveFullPath(new File(Environment.getExternalStorageDirectory(), "Download").getPath());
        send(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
    }

    /** Hands the service the start the browser asked for, as Android does. */
    private void runDownloadService() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        }
    }

    private void click(View view) {
        view.performClick();
        BrowserProcess.settle(1000);
    }

    /** The engine tells the page's web view that a link is a download. */
    private void pageStartsDownload(String url, String disposition, String type) {
        ((AndroidView) LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView().getChildAt(0))
                .getLeWebView().onDownloadStart(url, "test agent", disposition, type, -1);
        BrowserProcess.settle(1000);
    }

    /** The rows the download list shows (it keeps a spare row out of sight above). */
    private static List<DownloadItemView> shownRows() {
        List<DownloadItemView> rows = new ArrayList<>();
        for (DownloadItemView row : find(LeDownloadManager.getInstance().getView(), DownloadItemView.class)) {
            if (row.getTop() >= 0 && row.getItemModel() != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The rows of the download list once the service has run the downloads to their end. */
    private List<DownloadItemView> rowsWhenDone() {
        for (int i = 0; i < 300; i++) {
            // The browser asks for the service once its row is stored (later on a busy machine).
            runDownloadService();
            BrowserProcess.settle(100);
            List<DownloadItemView> rows = shownRows();
            boolean done = !rows.isEmpty();
            for (DownloadItemView row : rows) {
                done &= LeDownloadManager.isCompleted(row.getItemModel().status);
            }
            if (done) {
                return rows;
            }
        }
        return shownRows();
    }

    @Test
    public void pageDownloadIsConfirmedFetchedAndListed() throws Exception {
        pageStartsDownload(FILE, "attachment; filename=\"notes.txt\"", "text/plain");

        // Storage permission: the browser explains, the system asks, the user grants.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BrowserProcess.settle(1000);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        BrowserProcess.settle(1000);

        // On a mobile network the user confirms the traffic first.
        assertTrue(PopupDialog.hasDialog());
        click(find(DialogView.class).get(0).getOkButton());

        // The menu's downloads item shows the fetched file in the list.
        LeControlCenter.getInstance().onMenuClick();
        BrowserProcess.settle(1000);
        click(LeControlCenter.getInstance().getMenu().findViewById(R.id.menu_download_item));
        assertTrue(LeControlCenter.getInstance().getCurrentFeatureView() instanceof DownloadListView);
        List<DownloadItemView> rows = rowsWhenDone();
        assertEquals(1, rows.size());
        DownloadItem item = rows.get(0).getItemModel();
        assertEquals(200, item.status);
        assertEquals("notes.txt", item.fileName);
        assertArrayEquals(Files.readAllBytes(LocalServer.data("browser/files/notes.txt")),
                Files.readAllBytes(new File(item.getFilePath()).toPath()));
    }

    /** A page's download, the storage permission already granted: the user confirms the traffic. */
    private void downloadFromPage(String url, String type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pageStartsDownload(url, null, type);
        List<DialogView> dialogs = find(DialogView.class);
        click(dialogs.get(dialogs.size() - 1).getOkButton());
    }

    private DownloadListView openList() {
        LeControlCenter.getInstance().onMenuClick();
        BrowserProcess.settle(1000);
        click(LeControlCenter.getInstance().getMenu().findViewById(R.id.menu_download_item));
        return LeDownloadManager.getInstance().getView();
    }

    private static DownloadItemView row(List<DownloadItemView> rows, String fileName) {
        for (DownloadItemView row : rows) {
            if (fileName.equals(row.getItemModel().fileName)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + fileName);
    }

    private int status(long id) {
        try (Cursor c = activity.getContentResolver().query(DownloadManagerWrapper.CONTENT_URI, new String[]{"status"},
                "_id=" + id, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void rowsOpenInstallRetryPauseAndResume() throws Exception {
        downloadFromPage(FILE, "text/plain");
        downloadFromPage(APK, "application/vnd.android.package-archive");
        downloadFromPage(MISSING, "text/plain");
        openList();
        List<DownloadItemView> rows = rowsWhenDone();
        assertEquals(3, rows.size());

        // A finished file opens in a viewer through the browser's FileProvider; an APK goes to the installer.
        click(row(rows, "notes.txt"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = activity.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("notes.txt", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(Files.size(LocalServer.data("browser/files/notes.txt")),
                    c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        click(row(rows, "browser-update.apk"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());

        // The failed one is retried as a new download (traffic confirmed again); waiting, it pauses and resumes.
        DownloadItemView failed = row(rows, "missing.txt");
        long failedId = failed.getItemModel().id;
        click(failed);
        List<DialogView> dialogs = find(DialogView.class);
        click(dialogs.get(dialogs.size() - 1).getOkButton());
        BrowserProcess.settle(1000);
        assertEquals(3, shownRows().size());
        DownloadItemView retried = row(shownRows(), "missing.txt");
        long id = retried.getItemModel().id;
        assertTrue(id != failedId);
        click(retried);
        BrowserProcess.settle(1000);
        assertTrue(Downloads.Impl.isStatusPaused(status(id)));
        click(retried);
        BrowserProcess.settle(1000);
        assertEquals(Downloads.Impl.STATUS_PENDING, status(id));
    }

    @Test
    public void editModeRenamesDeletesWithOrWithoutTheFileAndClears() throws Exception {
        downloadFromPage(FILE, "text/plain");
        downloadFromPage(APK, "application/vnd.android.package-archive");
        DownloadListView list = openList();
        List<DownloadItemView> rows = rowsWhenDone();
        File apk = new File(row(rows, "browser-update.apk").getItemModel().getFilePath());
        File notes = new File(row(rows, "notes.txt").getItemModel().getFilePath());

        // A long press enters edit mode; a row's details rename its file.
        row(rows, "notes.txt").performLongClick();
        BrowserProcess.settle(1000);
        click(find(row(rows, "notes.txt"), IconButton.class).get(0));
        DownloadDetailView detail = (DownloadDetailView) LeControlCenter.getInstance().getCurrentFeatureView();
        click(find(detail, ButtonBar.class).get(0).findViewById(ButtonBar.firstButtonId));
        DownloadRenameView rename = (DownloadRenameView) LeControlCenter.getInstance().getCurrentFeatureView();
        EditText name = find(rename, EditText.class).get(0);
        name.setText("renamed.txt");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        BrowserProcess.settle(1000);
        File renamed = new File(notes.getParentFile(), "renamed.txt");
        assertTrue(renamed.exists());
        assertFalse(notes.exists());
        LeControlCenter.getInstance().backFullScreen();
        BrowserProcess.settle(1000);

        // The renamed one is selected and deleted without its file.
        click(row(rowsWhenDone(), "renamed.txt"));
        click(find(list, ButtonBar.class).get(1).findViewById(ButtonBar.firstButtonId));
        CheckBoxListDialogView ask = find(CheckBoxListDialogView.class).get(0);
        click(find(ask, DownloadCheckBox.class).get(0));
        click(ask.getOkButton());
        assertEquals(1, shownRows().size());
        assertTrue(renamed.exists());

        // Clear removes the rest with its file (the box stays checked).
        click(find(list, ButtonBar.class).get(0).findViewById(ButtonBar.firstButtonId));
        click(find(CheckBoxListDialogView.class).get(0).getOkButton());
        BrowserProcess.settle(1000);
        assertEquals(0, shownRows().size());
        assertFalse(apk.exists());
    }

    private void waitForStatus(long id, int expected) {
        for (int i = 0; i < 100 && status(id) != expected; i++) {
            BrowserProcess.settle(100);
        }
        assertEquals(expected, status(id));
    }

    /** The device's network changes, and Android tells the apps. */
    private void networkBecomes(NetworkInfo network) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BrowserProcess.settle(500);
        runDownloadService();
    }

    @Test
    public void downloadsWaitForTheNetworkAndPauseWhenWifiGoes() throws Exception {
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo mobile = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        try {
            downloadFromPage(FILE, "text/plain");
            openList();
            long id = shownRows().get(0).getItemModel().id;

            // The network goes before the download runs: it waits for one, and runs when wifi comes.
            networkBecomes(null);
            waitForStatus(id, Downloads.Impl.STATUS_WAITING_FOR_NETWORK);
            networkBecomes(wifi);
            waitForStatus(id, Downloads.Impl.STATUS_SUCCESS);
            assertArrayEquals(Files.readAllBytes(LocalServer.data("browser/files/notes.txt")),
                    Files.readAllBytes(new File(rowsWhenDone().get(0).getItemModel().getFilePath()).toPath()));

            // On wifi (no traffic to confirm) another download starts; wifi going pauses it, the finished one stays.
            pageStartsDownload(APK, null, "application/vnd.android.package-archive");
            long apk = row(shownRows(), "browser-update.apk").getItemModel().id;
            // (Nothing in this version hands the wifi state broadcast to LeNetworkManager.onWifiChanged.)
            LeNetworkManager.onWifiChanged(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
                    WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)));
            waitForStatus(apk, Downloads.Impl.STATUS_PAUSED_BY_APP);
            assertEquals(Downloads.Impl.STATUS_SUCCESS, status(id));
        } finally {
            network.setActiveNetworkInfo(mobile);
            LeNetStatus.updateNetType(activity);
        }
    }

    @Test
    public void failedDownloadRetriedOfflineStaysInTheList() throws Exception {
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo mobile = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        try {
            downloadFromPage(MISSING, "text/plain");
            openList();
            long failedId = row(rowsWhenDone(), "missing.txt").getItemModel().id;
            int failedStatus = status(failedId);
            assertTrue(Downloads.Impl.isStatusError(failedStatus));

            // Offline, the retry is refused: the failed download is kept as it was, not removed.
            networkBecomes(null);
            click(row(shownRows(), "missing.txt"));
            BrowserProcess.settle(1000);
            assertEquals(failedStatus, status(failedId));
            try (Cursor c = activity.getContentResolver().query(DownloadManagerWrapper.CONTENT_URI,
                    new String[]{"is_visible_in_downloads_ui"}, "_id=" + failedId, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals(1, c.getInt(0));
            }
        } finally {
            network.setActiveNetworkInfo(mobile);
            LeNetStatus.updateNetType(activity);
        }
    }

    @Test
    public void downloadStartedWithNoActivityCurrentIsListed() throws Exception {
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo mobile = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        try {
            // On wifi with the storage permission granted, a download comes while no activity is current.
            networkBecomes(wifi);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LeMainActivity current = LeMainActivity.currentActivity;
            LeMainActivity.currentActivity = null;
            try {
                LeDownloadManager.getInstance().download(FILE, null, "test agent", null, "text/plain", -1, null, false);
                BrowserProcess.settle(1000);
            } finally {
                LeMainActivity.currentActivity = current;
            }
            openList();
            List<DownloadItemView> rows = rowsWhenDone();
            assertEquals(1, rows.size());
            assertEquals("notes.txt", rows.get(0).getItemModel().fileName);
        } finally {
            network.setActiveNetworkInfo(mobile);
            LeNetStatus.updateNetType(activity);
        }
    }

    @Test
    public void downloadLeftUnfinishedRunsWhenTheBrowserStartsAgain() throws Exception {
        downloadFromPage(FILE, "text/plain");
        openList();
        long id = shownRows().get(0).getItemModel().id;
        assertEquals(Downloads.Impl.STATUS_PENDING, status(id));

        // The browser ends before the download ran; its next start resumes the downloads.
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        newProcess();
        controller = BrowserProcess.launch();
        activity = controller.get();
        runDownloadService();

        waitForStatus(id, Downloads.Impl.STATUS_SUCCESS);
        openList();
        List<DownloadItemView> rows = rowsWhenDone();
        assertEquals(1, rows.size());
        assertArrayEquals(Files.readAllBytes(LocalServer.data("browser/files/notes.txt")),
                Files.readAllBytes(new File(rows.get(0).getItemModel().getFilePath()).toPath()));
    }
}
