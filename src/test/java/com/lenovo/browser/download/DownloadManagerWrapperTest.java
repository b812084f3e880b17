package com.lenovo.browser.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cyvolio.download.Downloads;
import com.cyvolio.download.XLDownloadProvider;
import com.lenovo.browser.R;
import com.lenovo.browser.core.CoreContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;


/**
 * The download engine LeDownloadManager drives (DownloadManagerWrapper, DownloadService, the
 * provider), fetching from the local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerWrapperTest {
    private static final String FILE_URL = "http://downloads.example/download/files/notes.txt";

    private Application app;
    private DownloadManagerWrapper manager;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
        Robolectric.buildContentProvider(XLDownloadProvider.class).create(Downloads.Impl.AUTHORITY);
        service = Robolectric.buildService(DownloadService.class).create();
        manager = DownloadManagerWrapper.getInstance(app);
    }

    private int runAndWait(long id) throws InterruptedException {
        service.startCommand(0, 1);
        for (int i = 0; i < 200; i++) {
            DownloadItem item = load(id);
            if (item != null && Downloads.Impl.isStatusCompleted(item.status)) {
                return item.status;
            }
            Thread.sleep(50);
        }
        return -1;
    }

    private DownloadItem load(long id) {
        try (Cursor c = app.getContentResolver().query(DownloadManagerWrapper.CONTENT_URI, null, "_id=" + id,
                null, null)) {
            DownloadItem.Loader loader = new DownloadItem.Loader(app.getContentResolver(), c);
            return c.moveToFirst() ? loader.create(app) : null;
        }
    }

    private long enqueue(String url, File target) {
        long id = manager.enqueue(new DownloadManagerWrapper.DownloadRequest(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(target)));
        manager.markEnqueued(id);
        return id;
    }

    @Test
    public void enqueuedDownloadIsFetchedAndListed() throws Exception {
        File target = new File(app.getExternalFilesDir(null), "notes.txt");
        long id = enqueue(FILE_URL, target);

        assertEquals(Downloads.Impl.STATUS_SUCCESS, runAndWait(id));
        assertArrayEquals(Files.readAllBytes(LocalServer.data("browser/files/notes.txt")),
                Files.readAllBytes(target.toPath()));
        DownloadItem item = load(id);
        assertFalse(item.isHidden());
        assertEquals("notes.txt", item.fileName);
        assertEquals(target.getAbsolutePath(), item.getFilePath());
        assertEquals(R.drawable.download_txt, item.getIconResId());
        assertEquals(target.length(), item.totalBytes);

        // The notifier tells the browser (LeDownloadManager's receiver) of the finished download.
        shadowOf(Looper.getMainLooper()).idle();
        boolean told = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            told |= DownloadConstants.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                    && intent.getLongExtra("extra_download_id", -1) == id;
        }
        assertTrue(told);
    }

    @Test
    public void removeKeepsOrDeletesTheFile() throws Exception {
        File kept = new File(app.getExternalFilesDir(null), "kept.txt");
        File gone = new File(app.getExternalFilesDir(null), "gone.txt");
        long keptId = enqueue(FILE_URL, kept);
        long goneId = enqueue(FILE_URL, gone);
        runAndWait(keptId);
        runAndWait(goneId);

        manager.removeRecords(keptId);
        manager.removeWithFiles(goneId);

        assertTrue(load(keptId).isHidden());
        assertTrue(load(goneId).isHidden());
        assertTrue(kept.exists());
        assertFalse(gone.exists());
    }

    @Test
    public void failedDownloadReportsItsReasonAndRestarts() throws Exception {
        long id = enqueue("http://downloads.example/download/files/missing.bin",
                new File(app.getExternalFilesDir(null), "missing.bin"));
        assertEquals(404, runAndWait(id));
        assertEquals(404, DownloadManagerWrapper.getErrorReason(404));
        assertEquals(DownloadManagerWrapper.ERROR_INSUFFICIENT_SPACE, DownloadManagerWrapper.getErrorReason(198));
        assertEquals(DownloadManagerWrapper.ERROR_UNKNOWN, DownloadManagerWrapper.getErrorReason(192));

        manager.restartDownload(id);
        assertEquals(Downloads.Impl.STATUS_PENDING, load(id).status);
        assertEquals(404, runAndWait(id));
    }

    @Test
    public void pausedDownloadResumesOnlyWhenItsPartIsThere() throws Exception {
        File target = new File(app.getExternalFilesDir(null), "paused.txt");
        long id = enqueue(FILE_URL, target);
        runAndWait(id);
        ContentValues values = new ContentValues();
        values.put("status", Downloads.Impl.STATUS_PAUSED_BY_APP);
        values.put("current_bytes", 10);
        app.getContentResolver().update(ContentUris.withAppendedId(DownloadManagerWrapper.CONTENT_URI, id), values, null, null);
        assertFalse(manager.isResumable(id));
        target.delete();
        values.put("current_bytes", 0);
        app.getContentResolver().update(ContentUris.withAppendedId(DownloadManagerWrapper.CONTENT_URI, id), values, null, null);
        assertTrue(manager.isResumable(id));
    }
}
