package com.lenovo.browser.fileexplorer;

import com.lenovo.webkit.LeMimeTypeMap;

import java.util.HashMap;
import java.util.Map;

import unnamed.FileUtils;

public class MimeTypeResolver {
    private Map<String, String> mimeTypesByExtension;
    @SuppressWarnings("unused")
    private Map<String, Integer> iconsByExtension;

    public MimeTypeResolver() {
        mimeTypesByExtension = new HashMap<String, String>();
        iconsByExtension = new HashMap<String, Integer>();
    }

    public String getMimeType(String filepath) {
        String ext = FileUtils.getFileExtension(filepath);

        if (ext.length() > 0) {
            // The extension's first character is dropped before this lookup, and an empty
            // extension skips this step.
            String mimeType = LeMimeTypeMap.getMimeTypeFromExtension(ext.substring(1));

            if (mimeType != null) {
                return mimeType;
            }
        }

        // If the built-in MIME map failed, try our own table.

        ext = ext.toLowerCase();

        // Keys of the local table are looked up in lower case.
        String mimeType = mimeTypesByExtension.get(ext);
        if (mimeType == null) {
            mimeType = "*/*";
        }

        return mimeType;
    }



}
