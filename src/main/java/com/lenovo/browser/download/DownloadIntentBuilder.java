package com.lenovo.browser.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import unnamed.FileUtils;

public final class DownloadIntentBuilder {
    private DownloadIntentBuilder() {
    }

    /**
     * The intent that opens a finished download, by its content URI and resolved type; null when the download has no
     * file.
     */
    public static Intent buildOpenIntent(Context context, long id) {
        DownloadManagerWrapper manager = DownloadManagerWrapper.getInstance(context);
        String path = manager.getLocalFilePath(id);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String type = MimeTypeHelper.resolveMimeType(context, file, manager.getMimeType(id));
        if (file.getName().toLowerCase().endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        Uri uri = FileUtils.getContentUri(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri != null ? uri : Uri.fromFile(file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
