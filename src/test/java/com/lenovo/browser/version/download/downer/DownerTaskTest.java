package com.lenovo.browser.version.download.downer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.utils.ApkInstaller;
import com.lenovo.browser.version.download.DownloadConfig;
import com.lenovo.browser.version.download.DownloadException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;
import unnamed.Md5Utils;

/**
 * The update package fetched by DownerTask/DownerService from the local stand-in server, checked against its
 * MD5, and handed to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownerTaskTest {
    private static final String APK_URL = "http://downloads.example/download/files/browser-update.apk";

    private Application app;
    private File served;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
        served = LocalServer.data("browser/files/browser-update.apk").toFile();
    }

    private static class Outcome implements DownloadListener {
        Object completed;
        DownloadException stopped;

        @Override
        public void onConnected(DownloadConnection connection) {
        }

        @Override
        public void onProgress(long total, long current) {
        }

        @Override
        public void onComplete(Object obj) {
            completed = obj;
        }

        @Override
        public void onStop(Object obj, DownloadException exception) {
            stopped = exception;
        }
    }

    private Outcome run(DownerTask task) throws InterruptedException {
        Outcome outcome = new Outcome();
        task.start(app, outcome);
        // Work an earlier browser start left on its threads may start its own services meanwhile (the download
        // service on resume): the task's is the one for DownerService.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("the task started no DownerService", started);
        } while (started.getComponent() == null
                || !DownerService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(DownerService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && outcome.completed == null && outcome.stopped == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void updatePackageIsFetchedCheckedAndInstalled() throws Exception {
        File target = new File(app.getExternalFilesDir(null), "update.apk");
        Object tag = new Object();
        DownerTask task = DownloadConfig.newDownloader(tag).setUrl(APK_URL).setFile(target)
                .setMd5(Md5Utils.getFileMd5(served)).setSilent(true).setAutoInstall(true);
        Outcome outcome = run(task);

        assertEquals(tag, outcome.completed);
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(target.toPath()));
        assertFalse(DownloadConfig.getInstance().hasTask(APK_URL));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(ApkInstaller.APK_MIME_TYPE, install.getType());
    }

    @Test
    public void packageWithTheWrongMd5IsStoppedAndDeleted() throws Exception {
        File target = new File(app.getExternalFilesDir(null), "bad.apk");
        DownerTask task = DownloadConfig.newDownloader(new Object()).setUrl(APK_URL).setFile(target)
                .setMd5("00000000000000000000000000000000").setSilent(true);
        Outcome outcome = run(task);

        assertNotNull(outcome.stopped);
        assertFalse(target.exists());
    }

    @Test
    public void missingPackageStops() throws Exception {
        File target = new File(app.getExternalFilesDir(null), "none.apk");
        Outcome outcome = run(DownloadConfig.newDownloader(new Object())
                .setUrl("http://downloads.example/download/files/none.apk").setFile(target).setSilent(true));
        assertNotNull(outcome.stopped);
        assertTrue(outcome.completed == null);
    }
}
