package com.cyvolio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLDownloadServiceTest {
    private Application app;
    private XunLeiDownloadManager manager;
    private ServiceController<XLDownloadService> service;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(XLDownloadProvider.class).create(Downloads.Impl.AUTHORITY);
        service = Robolectric.buildService(XLDownloadService.class).create();
        manager = new XunLeiDownloadManager(app, XLDownloadService.class);
    }

    private int waitForEnd(long id) throws InterruptedException {
        Uri row = ContentUris.withAppendedId(XunLeiDownloadManager.getDownloadUri(), id);
        for (int i = 0; i < 200; i++) {
            try (Cursor c = app.getContentResolver().query(row, new String[]{"status"}, null, null, null)) {
                c.moveToFirst();
                int status = c.getInt(0);
                if (Downloads.Impl.isStatusCompleted(status)) {
                    return status;
                }
            }
            Thread.sleep(50);
        }
        return -1;
    }

    @Test
    public void enqueuedFileIsFetchedFromTheServer() throws Exception {
        File target = new File(app.getFilesDir(), "notes.txt");
        long id = manager.enqueue(new XunLeiDownloadManager.Request(
                Uri.parse("http://downloads.example/download/files/notes.txt"))
                .setDestinationUri(Uri.fromFile(target)));
        service.startCommand(0, 1);

        assertEquals(Downloads.Impl.STATUS_SUCCESS, waitForEnd(id));
        assertArrayEquals(Files.readAllBytes(LocalServer.data("browser/files/notes.txt")),
                Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileEndsInErrorAndRestartRunsItAgain() throws Exception {
        long id = manager.enqueue(new XunLeiDownloadManager.Request(
                Uri.parse("http://downloads.example/download/files/none.bin")).setTitle("none.bin"));
        service.startCommand(0, 1);
        int status = waitForEnd(id);
        assertEquals(404, status);
        assertTrue(Downloads.Impl.isStatusError(status));

        assertEquals(1, manager.restartDownload(id));
        service.startCommand(0, 2);
        assertEquals(404, waitForEnd(id));
    }
}
