package com.lenovo.browser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.download.facade.FileNameDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/** The name a download is saved under when neither the page nor the URL tells it. */
@RunWith(RobolectricTestRunner.class)
public class LostFilenameHandlerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
    }

    @Test
    public void lostFileNameIsTakenFromTheServersHeaders() throws Exception {
        final AtomicReference<FileNameDialog.DialogParams> resolved = new AtomicReference<>();
        String url = "http://downloads.example/download/get?name=notes.txt";
        DownloadManagerWrapper.DownloadRequest request = new DownloadManagerWrapper.DownloadRequest(Uri.parse(url));
        LostFilenameHandler handler = new LostFilenameHandler(app, request, new URL(url), null,
                new ArrayList<>(), "test", false, resolved::set, new DownloadMeta.Info(), new DownloadMeta.Info());
        handler.start();
        for (int i = 0; i < 200 && resolved.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(resolved.get());
        assertEquals("notes.txt", resolved.get().fileName);
        assertEquals(request, resolved.get().fileInfo);
    }
}
