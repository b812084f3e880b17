package com.lenovo.browser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.IOException;

import galdevio.nac.ShellCommand;

import unnamed.FileUtils;

/**
 * Installs APK files: through the system's package installer (the file lent by its content URI), or, on a device
 * with a root shell, silently with pm install.
 */
public final class ApkInstaller {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private ApkInstaller() {
    }

    /**
     * Opens the package installer on the file; false when the file is missing or no installer answers.
     */
    public static boolean installApk(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return false;
        }
        File file = new File(apkPath);
        if (!file.isFile()) {
            return false;
        }
        Uri uri = FileUtils.getContentUri(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri != null ? uri : Uri.fromFile(file), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * The root shell, or null where the device has none.
     */
    public static ShellCommand getRootShell(Context context) {
        return ShellCommand.open(context);
    }

    /**
     * Installs over the present version with pm, without asking; the shell is closed after.
     */
    public static boolean installSilently(Context context, ShellCommand shell, String apkPath) {
        try {
            String output = shell.run("pm install -r \"" + apkPath + "\"");
            return output != null && output.contains("Success");
        } catch (IOException e) {
            Logger.error(e);
            return false;
        } finally {
            shell.close();
        }
    }
}
