/*
 * Classifies an intent as a PDF or office document from its data path and MIME type; isPdf,
 * isOffice and isDocument are thin wrappers over isDocumentOfType.
 */
package com.lenovo.browser.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class LePluginUtils {

    public static boolean isPdf(Intent intent) {
        return isDocumentOfType(intent, "pdf");
    }
    public static boolean isOffice(Intent intent) {
        return isDocumentOfType(intent, "office");
    }
    public static boolean isDocument(Intent intent) {
        return isDocumentOfType(intent, null);
    }

    /**
     * A null or empty type accepts either kind. Both data and MIME type must be present and the
     * path non-empty. PDF matches on a ".pdf" suffix or an "application/pdf" type, while office
     * relies only on case-sensitive suffixes, so "/a/report.docx" matches "office" but not "pdf".
     */
    public static boolean isDocumentOfType(Intent intent, String type) {
        boolean rtn = false;
        if (intent != null) {
            String intentType = intent.getType();
            Uri uri = intent.getData();

            if (uri != null && intentType != null) {
                String url = uri.getPath();
                if (!TextUtils.isEmpty(url)) {
                    if (url.endsWith(".pdf") || intentType.equalsIgnoreCase("application/pdf")) {
                        if (TextUtils.isEmpty(type)) {
                            rtn = true;
                        } else if (type.equalsIgnoreCase("pdf")) {
                            rtn = true;
                        }
                    } else if (url.endsWith("doc") || url.endsWith("docx") ||
                            url.endsWith("ppt") || url.endsWith("pptx") || url.endsWith("xls") || url.endsWith("xlsx")) {
                        if (TextUtils.isEmpty(type)) {
                            rtn = true;
                        } else if (type.equalsIgnoreCase("office")) {
                            rtn = true;
                        }
                    }
                }
            }
        }
        return rtn;
    }
}
