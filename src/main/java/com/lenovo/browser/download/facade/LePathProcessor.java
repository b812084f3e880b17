/*
 * Stores and resolves the directory where downloads are saved. The base path is kept in a
 * multi-process preference whose default is the app storage path joined with "/Download". When
 * sCategory is true, a subfolder chosen by FileTypeManager from the file path is appended.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.ApkUtils;

import unnamed.FileUtils;
import unnamed.MultiProcessPrefs;

public class LePathProcessor extends LeBasicContainer {

    public static final String PATH_PREFIX = "file://";
    /**
     * Computed once at class load from sContext, so sContext must be set before this class is
     * first used.
     */
    public static final String DEFAULT_FULL_PATH = FileUtils.joinPath(ApkUtils.getStoragePath(sContext), "/Download");
    public static boolean sCategory = false;

    private static final String MULTI_PROCESS_SP = "multi_process_sp";
    private static MultiProcessPrefs sPathPair = new MultiProcessPrefs(LePrimitiveType.STRING, "download_full_path", DEFAULT_FULL_PATH);

    public static String getFullPathWithCategory(String filePath) {
        String fullPath = getFullPathWithoutCategory();
        if (sCategory) {
            String category = FileTypeManager.getInstance().getFolder(filePath);
            // A null folder leaves the base path unchanged.
            if (category != null) {
                fullPath = FileUtils.joinPath(fullPath, category);
            }
        }

        return fullPath;
    }

    public static String getFullPathWithoutCategory() {
        return getFullPathWithoutCategory(null);
    }

    public static String getFullPathWithoutCategory(Context contex) {
        // With no context given, the preference is read through the shared static sContext.
        if (contex == null) {
            return sPathPair.readMultiProcessString(sContext);
        } else {
            return sPathPair.readMultiProcessString(contex);
        }
    }

    public static void saveFullPath(String fullPath) {
        sPathPair.setValue(sContext, fullPath);
    }

}
