/*
 * Computes and caches the directory and file paths the app stores data under. init must run first:
 * it records the internal files and cache directories and creates the images and data subfolders.
 * The file-path getters build on the recorded files path, so before init they return strings
 * starting with "null". The external path is resolved lazily on first request, and an
 * Android/data/com.lenovo.browser folder is created under it.
 */
package com.lenovo.browser;

import android.content.Context;
import android.os.Environment;

import com.lenovo.browser.core.utils.ApkUtils;

import java.io.File;

public class StoragePaths {

    /**
     * Resolved on the first getExternalPath call and reused afterwards.
     */
    private static String externalPath;
    private static String cachePath;

    /**
     * Stays null until init sees a non-null files directory.
     */
    private static String filesPath;

    public static String getFilesPath() {
        return filesPath;
    }

    /**
     * mkdir creates only the last level and its result is ignored, so an existing folder is fine.
     */
    public static void init(Context context) {
        File ff = context.getFilesDir();
        File fc = context.getCacheDir();

        if (ff != null) {
            filesPath = ff.getAbsolutePath();
            File fimages = new File(filesPath + "/images");
            fimages.mkdir();
            File fdata = new File(filesPath + "/data");
            fdata.mkdir();
        }
        if (fc != null) {
            cachePath = fc.getAbsolutePath();
        }
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static String getExternalPath() {
        // ApkUtils is asked first, with a null context; the environment's external storage
        // directory is the fallback when it returns null.
        if (externalPath == null) {
            externalPath = ApkUtils.getExternalStoragePath((Context) null);
            File dir = new File(externalPath + "/Android/data/com.lenovo.browser");
            dir.mkdirs();
        }
        if (externalPath == null) {
            externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(externalPath + "/Android/data/com.lenovo.browser");
            dir.mkdirs();
        }

        return externalPath;
    }

    /**
     * The folder name is a fixed literal and does not follow PackageHolder.packageName.
     */
    public static String getAppDataPath() {
        return getExternalPath() + "/Android/data/com.lenovo.browser";
    }

    /**
     * Matches the images folder that init creates.
     */
    public static String getImagesPath() {
        return getFilesPath() + "/images";
    }

    public static String getDataPath() {
        return getFilesPath() + "/data";
    }

    //*************************
    // data files
    //*************************

    public static String getAmsUpdatePath() {
        // Like every data file below, this lives in the data folder that init creates; for
        // example, files path /x/files gives /x/files/data/ams_update.dat.
        return getDataPath() + "/ams_update.dat";
    }

    public static String getAmsRegPath() {
        return getDataPath() + "/ams_reg.dat";
    }
    
    public static String getNavAdPath() {
        return getDataPath() + "/nav_ad.dat";
    }

    public static String getNavHotwordsPath() {
        return getDataPath() + "/nav_hotwords.dat";
    }
    
    public static String getSuggestGameWordsPath() {
        return getDataPath() + "/suggest_game_words.dat";
    }

    public static String getSuggestAppWordsPath() {
        return getDataPath() + "/suggest_app_words.dat";
    }

    public static String getHotSitesPath() {
        return getDataPath() + "/hot_sites.dat";
    }

    public static String getHotTextSitesPath() {
        return getDataPath() + "/hot_text_sites.dat";
    }

    public static String getAdBlockPath() {
        return getDataPath() + "/ad_block.dat";
    }
    
    public static String getLocPath() {
        return getDataPath() + "/loc.dat";
    }

    public static String getHomeWeatherPath() {
        return getDataPath() + "/home_weather.dat";
    }

    public static String getAddressSearchEnginePath() {
        return getDataPath() + "/address_search_engine.dat";
    }

    public static String getCategorySearchEnginePath() {
        return getDataPath() + "/category_search_engine.dat";
    }

    public static String getNextAgentPath() {
        return getDataPath() + "/nextagent.dat";
    }

    public static String getReadModePath() {
        return getDataPath() + "/readmode.dat";
    }

    public static String getWebVideoListPath() {
        return getDataPath() + "/webvideolist.dat";
    }
}
