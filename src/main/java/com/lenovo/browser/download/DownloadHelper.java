package com.lenovo.browser.download;

import android.content.Context;
import android.os.Environment;
import android.webkit.URLUtil;

import com.lenovo.browser.download.facade.LePathProcessor;

import java.io.File;

public final class DownloadHelper {
    private DownloadHelper() {
    }

    /**
     * URLUtil's guess, where application/octet-stream tells no type: a name's own extension stays (preSetupDownloadPath
     * reads an image type back from it), where URLUtil would put ".bin" in its place.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition,
                "application/octet-stream".equals(mimeType) ? null : mimeType);
    }

    /**
     * Whether the download folder's storage holds contentLength more bytes beside the extraBytes the running
     * downloads still need.
     */
    public static boolean hasEnoughSpace(Context context, long contentLength, long extraBytes) {
        long available = StorageUtils.getAvailableSize(new File(LePathProcessor.getFullPathWithoutCategory()));
        return available > Math.max(0, contentLength) + Math.max(0, extraBytes);
    }

    /**
     * The root of the storage the path lies on: one of the app's external folders' volumes, else the primary external
     * storage.
     */
    public static String getRootPath(Context context, String path) {
        if (context != null && path != null) {
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir == null) {
                    continue;
                }
                String dirPath = dir.getAbsolutePath();
                int android = dirPath.indexOf("/Android/");
                String root = android > 0 ? dirPath.substring(0, android) : dirPath;
                if (path.startsWith(root)) {
                    return root;
                }
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
