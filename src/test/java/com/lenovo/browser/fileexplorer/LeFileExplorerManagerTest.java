package com.lenovo.browser.fileexplorer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Mode 2: the file chosen for a page's file input reaches the caller once, a later cancel does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeFileExplorerManagerTest {

    @Test
    public void chosenFileIsReportedOnce() {
        final AtomicReference<Bundle> result = new AtomicReference<>();
        LeFileExplorerManager.ExplorerTask task = new LeFileExplorerManager.ExplorerTask();
        task.setListener(result::set);
        Bundle chosen = new Bundle();
        chosen.putString("RESULT_FILE", RuntimeEnvironment.getApplication().getFilesDir().getPath() + File.separator + "a.txt");
        task.setResult(chosen);
        Bundle cancelled = new Bundle();
        cancelled.putString("RESULT_PATH", RuntimeEnvironment.getApplication().getFilesDir().getPath());
        task.setResult(cancelled);

        assertEquals(chosen, result.get());
    }
}
