/*
 * Static helpers for files on Android. They cover name checks and path joining, whole-file byte
 * and UTF-8 reads and writes, stream copying, recursive deletion, renaming, asset text, date and
 * size formatting, and opening a file in another app through a FileProvider content URI. A few
 * build on each other: writeBytesToFile creates the parent folder with ensureParentDir,
 * readFileText decodes what readFileBytes returns, renameFile vets names with hasIllegalFileChar,
 * and openFile asks getContentUri for a shareable URI. Failures are mostly logged through Logger
 * and reported as null, false or "". ensureParentDir instead throws when a plain file occupies the
 * parent path.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.IllegalPathException;
import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class FileUtils {
    /**
     * Checks a single file name, not a path: any separator makes it true. Example: "a:b.txt"
     * returns true at the colon check. A null argument throws NullPointerException.
     */
    static public boolean hasIllegalFileChar(String destPath) {
        if (destPath.contains("/")) {
            return true;
        }
        if (destPath.contains("\\")) {
            return true;
        }
        if (destPath.contains("?")) {
            return true;
        }
        if (destPath.contains("*")) {
            return true;
        }
        if (destPath.contains(":")) {
            return true;
        }

        if (destPath.contains("<")) {
            return true;
        }
        if (destPath.contains(">")) {
            return true;
        }

        if (destPath.contains("|")) {
            return true;
        }

        if (destPath.equals("\"")) {
            return true;
        }

        if (destPath.contains("\"")) {
            return true;
        }

        return false;
    }

    static public boolean ensureParentDir(String path) {
        if (path == null)
            return false;
        int splitIndex;
        boolean isDone = false;
        // The parent is everything before the last separator; for "/sdcard/a/b.txt" that is
        // "/sdcard/a".
        splitIndex = path.lastIndexOf(File.separator);
        if (splitIndex != -1) {
            File directory = new File(path.substring(0, splitIndex));
            if (!directory.exists()) {
                isDone = directory.mkdirs();
            } else if (!directory.isDirectory()) {
                // writeBytesToFile calls this outside its try block, so the exception reaches that
                // method's caller.
                throw new IllegalPathException(
                        "Cache dir is a file not a dir, try change your path.");
            }
        }
        return isDone;
    }

    /**
     * Returns null when the path is not a regular file or reading fails;
     * BitmapFactory.decodeStream also yields null for data it cannot decode.
     */
    static public Bitmap decodeBitmapFile(String filePath) {
        Bitmap imgResult = null;
        File file = new File(filePath);
        if (file.isFile()) {
            // stays as is when decoding runs out of memory
            String errortype = "OutOfMemoryError";
            try {
                FileInputStream in = new FileInputStream(file);
                imgResult = BitmapFactory.decodeStream(in);
                in.close();
                return imgResult;
            } catch (FileNotFoundException e) {
                errortype = "FileNotFoundException";
            } catch (IOException e) {
                errortype = "IOException";
            } catch (OutOfMemoryError e) {
            }
            Logger.error(errortype);
        }
        return imgResult;
    }

    static public String normalizeSeparators(String path) {
        if (path != null) {
            // This is a single pass over non-overlapping pairs, so "a///b" becomes "a//b", not
            // "a/b".
            path = path.replace(File.separator + File.separator,
                    File.separator);
        }
        return path;
    }

    /**
     * Overwrites any existing file; the result is true once all bytes were written, even if the
     * later close fails and is logged.
     */
    static public boolean writeBytesToFile(byte[] data, String filePath) {
        ensureParentDir(filePath);
        boolean isSuccessfully = false;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(filePath);
            fout.write(data);
            isSuccessfully = true;
        } catch (FileNotFoundException e) {
            Logger.error(e);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return isSuccessfully;
    }

    public static String readFileText(String path) {
        String text = null;
        byte[] result = readFileBytes(path);
        // Both a null result (missing, empty or unreadable file) and an empty array leave text
        // null.
        if (result != null && result.length > 0) {
            try {
                text = new String(result, "utf-8");
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return text;
    }

    static public byte[] readFileBytes(String filePath) {
        InputStream is = null;
        byte[] buffer = null;
        ByteArrayOutputStream baout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(baout);
        try {

            File file = new File(filePath);
            // A missing or zero-length file returns null rather than an empty array; the finally
            // block still runs on that return.
            if (file.exists() && file.length() > 0) {
                is = new FileInputStream(filePath);
            }
            if (is == null) {
                return null;
            }
            int ch = -1;
            byte[] b = new byte[1024];
            while ((ch = is.read(b)) != -1) {
                dout.write(b, 0, ch);
            }
            buffer = baout.toByteArray();
        } catch (FileNotFoundException e) {
            Logger.error(e);
            return null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return buffer;
    }

    /**
     * No parent folder is created, so a missing one makes the FileOutputStream fail and the method
     * return false. On success, both ins and the output stream are closed here.
     */
    static public boolean copyStreamToFile(InputStream ins, String filePath) {
        boolean result = false;
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            byte[] buffer = new byte[1444];
            int size;
            while ((size = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, size);
            }
            ins.close();
            fos.close();
            result = true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Depth first: children go before their directory. File.delete results are not checked, and
     * delete fails on a non-empty directory, so one undeletable file leaves all of its ancestor
     * folders in place.
     */
    static public void deleteRecursively(File root) {
        if (root == null || !root.exists()) {
            return;
        }

        if (root.isDirectory()) {
            // An empty directory is deleted and returns here.
            if (root.listFiles().length == 0) {
                root.delete();
                return;
            }
            // The children are removed first, then root itself once it has been emptied.
            for (File deleteChildren : root.listFiles()) {
                if (deleteChildren.isDirectory()) {
                    deleteRecursively(deleteChildren);
                } else {
                    deleteChildren.delete();
                }
            }
            root.delete();
        } else {
            root.delete();
        }
    }

    /**
     * Joins with exactly one separator: "a/" + "/b" gives "a/b" and "a" + "b" gives "a/b". Only
     * one leading separator of child is dropped, and a null side returns the other side unchanged.
     */
    static public String joinPath(String parent, String child) {
        if (parent == null) {
            return child;
        }
        if (child == null) {
            return parent;
        }
        if (parent.endsWith(File.separator)) {
            if (child.startsWith(File.separator)) {
                return parent + child.substring(1);
            } else {
                return parent + child;
            }
        } else {
            if (child.startsWith(File.separator)) {
                return parent + child;
            } else {
                return parent + File.separator + child;
            }
        }
    }

    /**
     * Returns "" when the asset cannot be opened or decoded.
     */
    static public String readAssetText(Context context, String fileName) {
        String jsResult = "";
        try {
            InputStream input = context.getResources().getAssets()
                    .open(fileName);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            jsResult = new String(buffer, "utf-8");

        } catch (Exception e) {
            Logger.error(e);
        }

        return jsResult;
    }

    /**
     * The extension with its dot, such as ".txt" for "a/b.txt"; "" when the name has none.
     */
    static public String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf(File.separatorChar);
        int dot = path.lastIndexOf('.');
        // Comparing with the last separator keeps a dot in a folder name from counting: for
        // "a.d/b" the dot is at 1 and the slash at 3, so the result is "". For "a/.hidden" the
        // result is ".hidden".
        return dot > slash ? path.substring(dot) : "";
    }

    /**
     * Makes the folder (and those above it); true when it is there.
     */
    static public boolean ensureDirectory(String path) {
        File dir = new File(path);
        // isDirectory is tested first because mkdirs returns false for a folder that already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Renames parent/oldName to parent/newName; false when the old one is missing or the new name is taken or not
     * a file name.
     */
    static public boolean renameFile(String parent, String oldName, String newName) {
        // Blank names are rejected, and so are names containing a separator, so the renamed file
        // stays in parent.
        if (newName == null || newName.trim().isEmpty() || hasIllegalFileChar(newName)) {
            return false;
        }
        File from = new File(parent, oldName);
        File to = new File(parent, newName);
        // The short-circuit means renameTo is attempted only when the source exists and the target
        // does not.
        return from.exists() && !to.exists() && from.renameTo(to);
    }

    /**
     * The time the file was last changed, in milliseconds; 0 when it is missing.
     */
    static public long getLastModified(String path) {
        return new File(path).lastModified();
    }

    static public String formatDate(Context context, long millis) {
        // Date and time use the device's locale-dependent formats and are joined with a space.
        return DateFormat.getDateFormat(context).format(new Date(millis)) + " "
                + DateFormat.getTimeFormat(context).format(new Date(millis));
    }

    static public String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Opens the file in the app that shows its type, lending it by its content URI; false when no app takes it.
     */
    static public boolean openFile(Context context, File file, String mimeType) {
        Uri uri = getContentUri(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri != null ? uri : Uri.fromFile(file), mimeType);
        // NEW_TASK allows a non-Activity context to start the viewer; the read grant lets the
        // receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
            return false;
        } catch (FileUriExposedException e) {
            Logger.error(e);
            return false;
        }
    }

    /** The authority of the FileProvider (DownerFileProvider) that lends the browser's files to other apps. */
    public static final String FILE_PROVIDER_SUFFIX = ".downer.fileprovider";

    /**
     * The content URI other apps open the file by, or null when the file provider does not cover it.
     */
    static public Uri getContentUri(File file) {
        // Needs the static context from CoreContext; before it is set, the result is null and
        // openFile uses the file URI.
        Context context = CoreContext.sContext;
        if (context == null) {
            return null;
        }
        try {
            // The authority is the package name plus the suffix. getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
