/*
 * Lists one directory on a background thread and posts the sorted result to a Handler. run() reads
 * the listing, drops hidden entries and some storage mount directories, and keeps the files that
 * pass the extension or MIME filter. It sorts both lists by name and sends them in a LeFileModel
 * as message 700. The stopped flag is checked before, during and after the loop, and when it is
 * true nothing is posted. release() clears the context, handler and MIME table at every exit, so
 * each instance serves a single scan.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ApkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeDirectoryScanner extends Thread {
    private Handler handler;
    private File directory;
    private Context context;
    /**
     * Read at several points in run(); once it is true the scan returns early and no message is
     * sent.
     */
    private boolean stopped;
    /**
     * When true, no plain files are reported at all; directories are still listed.
     */
    private boolean hideFiles;

    private LeMimeTypes mimeTypes;
    private long scanStartTime;
    private String extensionFilter = "";
    private String mimeFilter = "*/*";

    public LeDirectoryScanner(String path, Context context, Handler target, boolean hideFiles) {
        directory = new File(path);
        this.context = context;
        this.handler = target;
        this.hideFiles = hideFiles;
        mimeTypes = new LeMimeTypes();
    }

    /**
     * Called on every exit path of run(). After it runs, shouldScan and the handler can no longer
     * be used.
     */
    private void release() {
        this.context = null;
        this.mimeTypes = null;
        this.handler = null;
    }

    // Skips the storage alias directories and the USB OTG mount
    private boolean shouldScan(File f) {
        // Which alias is dropped depends on the external storage path: on the legacy layout the
        // "0" entry is skipped, otherwise the "legacy" entry is.
        if (ApkUtils.getExternalStoragePath(context).equals("/storage/emulated/legacy")) {
            return !f.getName().equals("0") && !f.getName().equals("usbotg");
        } else {
            return !f.getName().equals("legacy") && !f.getName().equals("usbotg");
        }
    }

    @Override
    public void run() {
        // The listing happens before the first stop check, so a stop requested during a slow
        // listFiles() still posts nothing.
        File[] files = directory.listFiles();
        if (stopped) {
            release();
            return;
        }
        int numberOfItems = 0;
        // An unreadable or missing directory yields null; the scan then goes on with empty lists
        // and still posts a model.
        if (files == null) {
            Logger.debug("DirScanner Returned null - inaccessible directory?");
        } else {
            numberOfItems = files.length;
        }

        scanStartTime = SystemClock.uptimeMillis();
        List<File> dirs = new ArrayList<File>(numberOfItems);
        List<File> files2 = new ArrayList<File>(numberOfItems);
        int numDirs = 0;
        int numFiles = 0;
        boolean hasNoMediaFiles = false;
        if (files != null) {
            for (File f : files) {
                if (stopped) {
                    release();
                    return;
                }

                // Hidden entries are dropped before any other check.
                if (f.isHidden()) {
                } else if (f.isDirectory() && !f.getName().equals("uicc0")) {
                    // Directories other than "uicc0" are kept only when shouldScan accepts their
                    // name.
                    if (shouldScan(f)) {
                        dirs.add(f);
                        numDirs++;
                    }
                } else {
                    String name = f.getName();
                    if (!hasNoMediaFiles && name.equalsIgnoreCase(".nomedia")) {
                        hasNoMediaFiles = true;
                    }

                    String mimeType = mimeTypes.getMimeType(name);
                    // The extension keeps its leading dot, so "a.txt" gives ".txt", and the
                    // extension filter has to be written the same way.
                    String ext = LeFileExplorerUtils.getFileExtension(name);
                    boolean passesExtensionFilter = ext.equalsIgnoreCase(
                            extensionFilter)
                            || TextUtils.isEmpty(extensionFilter);

                    boolean passesMimeFilter = mimeFilter != null &&
                            (mimeType.contentEquals(mimeFilter) || mimeFilter.contentEquals("*/*") || extensionFilter == null);

                    // A file is kept when either the extension test or the MIME test passes,
                    // unless hideFiles is set.
                    if (!hideFiles && (passesExtensionFilter ||
                            passesMimeFilter)) {
                        files2.add(f);
                        numFiles++;
                    }
                }
            }
        }
        // String.compareTo orders by UTF-16 code, so the sort is case-sensitive: "Music" comes
        // before "android".
        Collections.sort(dirs, new Comparator() {
            public int compareByName(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }

            @Override
            public int compare(Object file1, Object file2) {
                return compareByName((File) file1, (File) file2);
            }
        });

        Collections.sort(files2, new Comparator() {
            public int compareByName(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }

            @Override
            public int compare(Object file1, Object file2) {
                return compareByName((File) file1, (File) file2);
            }

        });

        // A stop requested during sorting suppresses the reply.
        if (!stopped) {
            Logger.debug("DirScanner Sending data back to main thread");
            LeFileModel model = new LeFileModel();
            model.directories = dirs;
            model.files = files2;
            model.path = directory.getAbsolutePath();
            // Message 700 carries the directories, the files and the absolute path of the scanned
            // directory.
            Message msg = handler.obtainMessage(700);
            msg.obj = model;
            msg.sendToTarget();
        }
        release();
    }
}
