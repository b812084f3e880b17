package com.lenovo.browser.download;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public final class MimeTypeHelper {
    private MimeTypeHelper() {
    }

    /**
     * The type of a downloaded file: sniffed from its first bytes, else from its extension, else the type the server
     * gave, else application/octet-stream.
     */
    public static String resolveMimeType(Context context, File file, String serverType) {
        String type = null;
        try (InputStream in = new java.io.BufferedInputStream(new FileInputStream(file))) {
            type = URLConnection.guessContentTypeFromStream(in);
        } catch (IOException e) {
            // no content to sniff
        }
        if (TextUtils.isEmpty(type)) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            }
        }
        if (TextUtils.isEmpty(type)) {
            type = serverType;
        }
        return TextUtils.isEmpty(type) ? "application/octet-stream" : type;
    }
}
