package com.lenovo.browser.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The document viewer plugins. Nothing in this version creates the plugin host (the activity that shows
 * LePluginEntryView for a PDF or Office file and hands it to LePluginManager), so the test does what that host does,
 * on the started browser: with no plugin yet, the manager takes the shipped list (assets/plugin.dat), asks the server
 * for the plugins (the local server's data/browser/plugins.txt), downloads the PDF one, keeps it once it reads as a
 * package, and launches it on the file through the plugin SDK (a stand-in), closing the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class LePluginManagerTest extends RunningBrowserTest {

    @Override
    public void close() {
        LePluginManager.resetInstance();
        super.close();
    }

    @Test
    public void aPdfGetsItsPluginFromTheServerAndOpensInIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LePluginEntryView entry = new LePluginEntryView(host, "report.pdf");
        host.setContentView(entry);
        IntentModel file = new IntentModel();
        file.activity = host;
        file.mimeType = "application/pdf";
        file.url = "pdf";
        file.uri = Uri.parse("file:///sdcard/Download/report.pdf");

        LePluginManager.getInstance().attachEntryView(entry, file);
        Intent launch = null;
        for (int i = 0; i < 20 && launch == null; i++) {
            BrowserProcess.settle(500);
            launch = shadowOf(host).getNextStartedActivity();
        }

        assertNotNull(launch);
        assertEquals(file.uri, launch.getData());
        assertEquals("application/pdf", launch.getType());
        assertEquals(host.getPackageName(), launch.getPackage());
        assertTrue(new File(LeFileManager.getFilePath("pdf-viewer.apk")).isFile());
        assertTrue(LePluginModel.loadModel("pdf").installed);
        assertTrue(entry.finished);
        assertTrue(host.isFinishing());
    }

    @Test
    public void aPluginWithoutAnAddressEndsTheLoadingAsFailed() {
        // The stored list names a text viewer but gives no address to download it from.
        LePluginModel listed = new LePluginModel();
        listed.category = "txt";
        listed.name = "txt-viewer.apk";
        LePluginModel.saveModel(listed);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LePluginEntryView entry = new LePluginEntryView(host, "notes.txt");
        host.setContentView(entry);
        IntentModel file = new IntentModel();
        file.activity = host;
        file.mimeType = "text/plain";
        file.url = "txt";
        file.uri = Uri.parse("file:///sdcard/Download/notes.txt");

        LePluginManager.getInstance().attachEntryView(entry, file);
        for (int i = 0; i < 10 && !entry.finished; i++) {
            BrowserProcess.settle(500);
        }

        assertTrue(entry.finished);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
