package com.lenovo.browser.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lenovo.browser.core.CoreContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import unnamed.FileUtils;

/**
 * The file operations of the file explorer (rename, open), through FileUtils.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileOperationsTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
        dir = app.getExternalFilesDir("explorer");
    }

    @Test
    public void renameRefusesTakenAndIllegalNames() throws Exception {
        assertTrue(new File(dir, "old.txt").createNewFile());
        assertTrue(new File(dir, "taken.txt").createNewFile());

        assertFalse(FileUtils.renameFile(dir.getPath(), "old.txt", "taken.txt"));
        assertFalse(FileUtils.renameFile(dir.getPath(), "old.txt", "a/b.txt"));
        assertFalse(FileUtils.renameFile(dir.getPath(), "none.txt", "new.txt"));
        assertTrue(FileUtils.renameFile(dir.getPath(), "old.txt", "new.txt"));
        assertTrue(new File(dir, "new.txt").exists());
        assertEquals(".txt", FileUtils.getFileExtension("x/y.z/new.txt"));
        assertEquals("", FileUtils.getFileExtension("x/y.z/README"));
    }

    @Test
    public void fileOpensInTheViewerOfItsType() throws Exception {
        File file = new File(dir, "page.html");
        assertTrue(file.createNewFile());

        assertTrue(FileUtils.openFile(app, file, "text/html"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/html", view.getType());
    }
}
