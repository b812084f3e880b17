/*
 * Static helpers for the file explorer: path joining, extension, size and date formatting, opening
 * a file through an intent, and creating, renaming and deleting files and directories. Failures
 * show up as false, 0 or a silent return, except where noted below.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringHelper;

import java.io.File;
import java.util.Date;

public class LeFileExplorerUtils {
    private static int counter = 0;

    private LeFileExplorerUtils() {
    }

    public static File resolveFile(String filePath, String fileName) {
        // A slash is inserted only between a non-empty path without a trailing slash and the name.
        // ("/sdcard/", "a.txt") and ("/sdcard", "a.txt") both give /sdcard/a.txt, and ("",
        // "a.txt") gives a.txt.
        String separator =
                (filePath.equals("") || filePath.endsWith("/"))
                        ? ""
                        : "/";
        File file = new File(filePath + separator
                + fileName);
        return file;
    }

    public static String formatSize(Context context, long size) {
        return StringHelper.formatFileSize(size);
    }

    public static String getFileExtension(String filename) {
        String extension;
        if (filename == null) {
            extension = null;
        } else {
            // The extension starts at the last dot and keeps it: "a.tar.gz" gives ".gz", "README"
            // gives "", ".nomedia" gives ".nomedia", and null gives null.
            int lastDot = filename.lastIndexOf(".");
            if (lastDot >= 0) {
                extension = filename.substring(lastDot);
            } else {
                extension = "";
            }
        }
        return extension;
    }

    public static void openFile(Context context, File file, String mimeType) {
        Intent intent = new Intent();
        // NEW_TASK lets a context that is not an Activity start the viewer; startActivity throws
        // if no app handles the type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        context.startActivity(intent);
    }

    public static boolean ensureDirectory(File dir) {
        if (!dir.exists()) {
            // True only when the directory was missing and mkdirs created it; an existing
            // directory also returns false.
            boolean result = dir.mkdirs();
            return result;
        }
        return false;
    }

    public static boolean renameFile(String path, String oldName, String newName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(oldName)) {
            return false;
        }
        File file = LeFileExplorerUtils.resolveFile(path, oldName);
        if (!file.exists()) {
            return false;
        }

        // The target is always joined with File.separator, unlike the source, which goes through
        // resolveFile. A true result means the checks passed and renameTo was called.
        File newFile = new File(path + File.separator + newName);
        if (newFile.exists()) {
            return false;
        }
        file.renameTo(newFile);
        return true;
    }

    public static long getLastModified(String path) {
        // An empty or missing path gives 0, the same value File.lastModified uses for an unknown
        // time.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        File file = new File(path);
        if (file.exists()) {
            return file.lastModified();
        }
        return 0;
    }

    public static String formatDate(Context context, long date) {
        return DateFormat.getDateFormat(context).format(new Date(date));
    }

    public static void deleteDirectory(String path) {
        // Children are deleted first because File.delete cannot remove a non-empty directory. A
        // null listing throws inside the try and is only logged.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }
        try {
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    deleteFile(files[i].getAbsolutePath());
                } else {
                    deleteDirectory(files[i].getAbsolutePath());
                }
            }
            dirFile.delete();
        } catch (Exception ex) {
            Logger.error("deleteLocalDirectory", ex);
        }
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path))
            return;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
