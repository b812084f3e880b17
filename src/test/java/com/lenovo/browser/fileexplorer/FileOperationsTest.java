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

import unnamed.FileUtils2;

/**
 * The file operations of the file explorer (rename, open), through FileUtils2.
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

        assertFalse(FileUtils2.renameFile(dir.getPath(), "old.txt", "taken.txt"));
        assertFalse(FileUtils2.renameFile(dir.getPath(), "old.txt", "a/b.txt"));
        assertFalse(FileUtils2.renameFile(dir.getPath(), "none.txt", "new.txt"));
        assertTrue(FileUtils2.renameFile(dir.getPath(), "old.txt", "new.txt"));
        assertTrue(new File(dir, "new.txt").exists());
        assertEquals(".txt", FileUtils2.getFileExtension("x/y.z/new.txt"));
        assertEquals("", FileUtils2.getFileExtension("x/y.z/README"));
    }

    @Test
    public void fileOpensInTheViewerOfItsType() throws Exception {
        File file = new File(dir, "page.html");
        assertTrue(file.createNewFile());

        assertTrue(FileUtils2.openFile(app, file, "text/html"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/html", view.getType());
    }
}
