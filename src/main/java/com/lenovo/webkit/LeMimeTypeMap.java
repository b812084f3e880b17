/*
 * Static pass-through to the platform MimeTypeMap singleton that maps between MIME types and file
 * extensions. An unknown input yields null.
 */
package com.lenovo.webkit;

import android.webkit.MimeTypeMap;

public class LeMimeTypeMap {

    public static String getExtensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

}
