package com.lenovo.browser.download.facade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.download.DownloadItem;
import com.lenovo.browser.download.DownloadService;
import com.lenovo.browser.framework.ui.ConfirmDialog;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.webkit.implementation.mercury.AndroidView;

import localserver.LocalServer;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.lenovo.browser.framework.ui.DialogView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Issue 9's jobs 1-3 from the started browser: a page's download, the download list, opening a download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private static final String PAGE = "http://www.browser.example/start.html";
    private static final String FILE = "http://downloads.example/download/files/notes.txt";

    private ActivityController<LeMainActivity> controller;
    private LeMainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void start() {
        // The device's shared storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        controller = BrowserProcess.launch();
        activity = controller.get();
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).resume();
        BrowserProcess.settle();
    }

    @After
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends View> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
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

    /** The rows of the download list once the service has run the downloads to their end. */
    private List<DownloadItemView> rowsWhenDone() {
        runDownloadService();
        List<DownloadItemView> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            BrowserProcess.settle(100);
            rows.clear();
            collect(LeDownloadManager.getInstance().getView(), DownloadItemView.class, rows);
            boolean done = !rows.isEmpty();
            for (DownloadItemView row : rows) {
                System.out.println("R " + row + " " + row.getItemModel());
                done &= row.getItemModel() != null && LeDownloadManager.isCompleted(row.getItemModel().status);
            }
            if (done) {
                break;
            }
        }
        return rows;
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
        for (DialogView d : find(DialogView.class)) System.out.println("DLG " + d.getClass() + " " + d.getTitle() + " " + d.getMessageView().getText());
        click(find(DialogView.class).get(0).getOkButton());

        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " sd " + com.lenovo.browser.core.utils.ApkUtils.isSdCardAvailable(activity)
            + " path " + LePathProcessor.getFullPathWithCategory("notes.txt"));
        // The menu's downloads item shows the fetched file in the list.
        LeControlCenter.getInstance().onMenuClick();
        BrowserProcess.settle(1000);
        click(LeControlCenter.getInstance().getMenu().findViewById(R.id.menu_download_item));
        assertTrue(LeControlCenter.getInstance().getCurrentFeatureView() instanceof DownloadListView);
        List<DownloadItemView> rows = rowsWhenDone();
        android.database.Cursor c = activity.getContentResolver().query(com.lenovo.browser.download.DownloadManagerWrapper.CONTENT_URI, null, null, null, null);
        System.out.println("ROWS " + c.getCount() + " list2 " + find(DownloadListView2.class) + " children " + find(DownloadListView2.class).get(0).getChildCount()
           + " model " + LeDownloadManager.getInstance().getAllDownloadItemId().length);
        while (c.moveToNext()) System.out.println("ROW " + android.database.DatabaseUtils.dumpCurrentRowToString(c));
        assertEquals(1, rows.size());
        DownloadItem item = rows.get(0).getItemModel();
        System.out.println("ITEM " + item.status + " " + item.fileName + " " + item.getFilePath() + " " + item.title + " " + item.totalBytes);
        assertEquals(200, item.status);
        assertEquals("notes.txt", item.fileName);
        assertArrayEquals(Files.readAllBytes(LocalServer.data("browser/files/notes.txt")),
                Files.readAllBytes(new File(item.getFilePath()).toPath()));
    }
}
