/*
 * Background thread that lists one directory, sorts its visible subfolders and its matching files
 * by name, and posts them to a Handler as a FileListResult in message 700. The cancelled flag is
 * checked after listing, before each entry and before posting. Every exit path calls release,
 * which drops the context, handler and resolver. Hidden entries are skipped, and some storage
 * mount names are left out depending on the storage root path.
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

import unnamed.FileUtils;

public class DirScanner extends Thread {
    private File directory;
    private Context context;
    private Handler handler;

    /**
     * Uptime in milliseconds recorded when the processing of entries begins.
     */
    private long scanTime;

    private boolean showAllFiles;
    /**
     * While this is empty, every file's extension counts as a match.
     */
    private String extensionFilter = "";
    private String mimeFilter = "*/*";

    private boolean cancelled;
    private MimeTypeResolver mimeResolver;

    public DirScanner(String dir, Context context, Handler handler, boolean showAllFiles) {
        directory = new File(dir);
        this.context = context;
        this.handler = handler;
        this.showAllFiles = showAllFiles;
        this.mimeResolver = new MimeTypeResolver();
    }

    /**
     * Runs on every exit of run, so the finished thread no longer holds the Context or the
     * Handler; these references cannot be used after a scan.
     */
    private void release() {
        context = null;
        mimeResolver = null;
        handler = null;
    }

    /**
     * Under the root "/storage/emulated/legacy", entries named "0" and "usbotg" are hidden; under
     * any other root, "legacy" and "usbotg" are hidden. For example, listing /storage/emulated
     * with the root /storage/emulated/0 hides "legacy". The check applies to every directory
     * scanned, not only the storage root.
     */
    private boolean isVisibleEntry(File file) {
        String rootPath = ApkUtils.getStorageRootPath(this.context);
        if (rootPath.equals("/storage/emulated/legacy")) {
            if (file.getName().equals("0")) return false;
            if (file.getName().equals("usbotg")) return false;
        } else {
            if (file.getName().equals("legacy")) return false;
            if (file.getName().equals("usbotg")) return false;
        }
        return true;
    }

    @Override
    public void run() {
        // listFiles returns null for a directory that cannot be read or is not a directory. That
        // case is treated as an empty listing, and an empty result is still posted.
        File[] files = directory.listFiles();

        if (cancelled) {
            release();
            return;
        }

        int length = files == null ? 0 : files.length;
        if (files == null) {
            Logger.debug("DirScanner Returned null - inaccessible directory?");
        }

        scanTime = SystemClock.uptimeMillis();
        List<File> subFolderList = new ArrayList<File>(length);
        List<File> filteredFileList = new ArrayList<File>(length);

        if (files != null) {
            boolean hasDotNoMediaIndicator = false;

            for (File currFile : files) {
                if (cancelled) {
                    release();
                    return;
                }

                if (currFile.isHidden()) {
                    continue;
                }

                // A directory named "uicc0" fails this test and goes through the file branch
                // instead.
                if (currFile.isDirectory() && !currFile.getName().equals("uicc0")) {
                    if (isVisibleEntry(currFile)) {
                        subFolderList.add(currFile);
                    }
                } else {
                    String fileName = currFile.getName();
                    if (!hasDotNoMediaIndicator && fileName.equalsIgnoreCase(".nomedia")) {
                        hasDotNoMediaIndicator = true;
                    }

                    final String mimeType = mimeResolver.getMimeType(fileName);

                    // With the default empty extensionFilter this is true for every name, for
                    // example "a.mp3".
                    boolean extensionFilterMatch = FileUtils.getFileExtension(fileName)
                            .equalsIgnoreCase(extensionFilter) || TextUtils.isEmpty(extensionFilter);
                    boolean mimeFilterMatch = mimeFilter != null
                            && (mimeType.contentEquals(mimeFilter)
                            || mimeFilter.contentEquals("*/*")
                            || extensionFilter == null);
                    // A file is kept only when showAllFiles is false and either filter matches.
                    // With the default filters, every non-hidden file is kept when showAllFiles is
                    // false, and none when it is true.
                    if (!this.showAllFiles && (extensionFilterMatch || mimeFilterMatch)) {
                        filteredFileList.add(currFile);
                    }
                }
            }

        }

        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters have lower char values.
        Collections.sort(subFolderList, new Comparator() {
            public int compareByName(File file1, File file2) {
                return file1.getName().compareTo(file2.getName());
            }

            @Override
            public int compare(Object file1, Object file2) {
                return this.compareByName((File) file1, (File) file2);
            }
        });

        Collections.sort(filteredFileList, new Comparator() {
            public int compareByName(File file1, File file2) {
                return file1.getName().compareTo(file2.getName());
            }

            @Override
            public int compare(Object file1, Object file2) {
                return this.compareByName((File) file1, (File) file2);
            }
        });

        // Last cancel check before posting. The message is handled on the Handler's thread, with
        // the result in message.obj.
        if (!this.cancelled) {
            Logger.debug("DirScanner Sending data back to main thread");
            FileListResult result = new FileListResult();
            result.files = subFolderList;
            result.directories = filteredFileList;
            result.path = this.directory.getAbsolutePath();
            Message message = handler.obtainMessage(700);
            message.obj = result;
            message.sendToTarget();
        }

        this.release();
    }

}
