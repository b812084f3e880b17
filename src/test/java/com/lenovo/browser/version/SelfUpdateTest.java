package com.lenovo.browser.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.UpdateNoticeView;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.utils.ApkInstaller;
import com.lenovo.browser.version.download.downer.DownerService;

import localserver.LocalServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import unnamed.MultiProcessPrefs;
import unnamed.PrefValue;

/** The self-update from the started browser: the start's update check, the notice from settings, the package, its install. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
    /** LeSettingManager's id of the "check for update" row. */
    private static final int CHECK_UPDATE_ROW = 13;

    private ActivityController<LeMainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @After
    public void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Hands the started update downloads to their service, as Android does. */
    private static void runDownerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (DownerService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(DownerService.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void startsOfferIsShownFromSettingsDownloadedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = BrowserProcess.launch();
        LeMainActivity activity = controller.get();
        Application app = RuntimeEnvironment.getApplication();

        // The start asked the release service, which offers a newer version.
        PrefValue offer = new PrefValue(LePrimitiveType.STRING, "check_update_info", "");
        for (int i = 0; i < 100 && offer.getString().isEmpty(); i++) {
            BrowserProcess.settle(100);
        }
        assertEquals(42, LeCheckUpdateManager.UpdateInfo.parse(offer.getString()).getStrategyId());

        // Settings' "check for update" row shows the notice; its button asks about the traffic (a mobile network).
        LeSettingManager settings = LeSettingManager.getInstance();
        settings.showSettingView(-1);
        BrowserProcess.settle(500);
        ReflectionHelpers.<View>getField(settings.getItem(CHECK_UPDATE_ROW), "view").performClick();
        BrowserProcess.settle(1000);
        UpdateNoticeView notice = (UpdateNoticeView) LeControlCenter.getInstance().getCurrentFeatureView();
        assertEquals("Faster pages and fixes.",
                ((TextView) notice.findViewById(R.id.tv_update_describe)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.tv_version_info)).getText().toString().contains("9.0.0"));
        notice.findViewById(R.id.tv_download_now).performClick();
        BrowserProcess.settle(1000);
        List<DialogView> dialogs = RunningBrowserTest.find(activity.getWindow().getDecorView(), DialogView.class);
        dialogs.get(dialogs.size() - 1).getOkButton().performClick();
        BrowserProcess.settle(500);

        // The package is fetched and checked, and the system installer is opened on it.
        runDownerService();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            BrowserProcess.settle(100);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(ApkInstaller.APK_MIME_TYPE, install.getType());
        assertEquals("content", install.getData().getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(LocalServer.data("browser/files/browser-update.apk")), in.readAllBytes());
        }
        // It is kept under the offer's strategy id, where the notice looks for a downloaded package.
        assertTrue(LeCheckUpdateManager.getInstance().checkAlreadyAPK(42));
    }

    @Test
    public void startAfterAnUpgradeRecordsTheNewVersion() {
        Application app = RuntimeEnvironment.getApplication();
        MultiProcessPrefs innerVersion = new MultiProcessPrefs(LePrimitiveType.STRING, "inner_version", "");
        innerVersion.setValue(app, "8.5.0.0");

        controller = BrowserProcess.launch();

        assertTrue(LeVersion.getInstance().isInnerVersionUpgrade());
        assertFalse(LeVersion.getInstance().isFirstInstall());
        assertEquals(LeVersion.INNER_VERSION, innerVersion.readMultiProcessString(app));
    }

    @Test
    public void anUnthemedMessageDialogIsLaidOutAndDrawn() {
        controller = BrowserProcess.launch();
        MessageDialog dialog = new MessageDialog(controller.get(), false, true, true);
        dialog.measure(0, 0);
        dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
        dialog.draw(new Canvas(Bitmap.createBitmap(dialog.getMeasuredWidth(), dialog.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888)));
        assertTrue(dialog.getOkButton().getLeft() > dialog.getCancelButton().getLeft());
    }
}
