/*
 * Singleton manager that records how the bundled INNER_VERSION relates to the one stored in
 * multi-process preferences, and which update server URL to use. Construction runs checkVersion,
 * which reads the app's version name, decides first install, upgrade or downgrade, and writes
 * INNER_VERSION back to storage before calling loadServer. The resulting flags are read through
 * the getters. onRelease clears the singleton, so the next getInstance builds a fresh instance and
 * repeats the check. SERVER_URL is shared static state that loadServer replaces with a stored URL
 * when one is set.
 */
package com.lenovo.browser.version;

import android.app.Application;
import android.content.pm.PackageManager;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.ChannelUtils;

import unnamed.MultiProcessPrefs;

public final class LeVersion extends LeBasicManager {
    private String mOuterVersion = "";
    public static final String INNER_VERSION = "8.6.0.0";
    public static final boolean IS_INNER_TEST_VERSION = false; // true:内部测试版本, false:商用版本。 注意每次上线改回去
    private boolean mFirstInstall; // 是否第一次安装
    private boolean mIsInnerVersionUpgrade = false; // 内部版本升级
    private boolean mIsInnerVersionDowngrade = false; // 内部版本降级
    private static final MultiProcessPrefs INNER_VERSION_SP = new MultiProcessPrefs(LePrimitiveType.STRING, "inner_version", "");

    /**
     * Starts as the online address and is overwritten by loadServer when SERVER_URL_SP holds a
     * non-empty value.
     */
    public static String SERVER_URL = LeVersion.SERVER_URL_ONLINE_NEW; // 服务器地址
    public static final String SERVER_URL_ONLINE_NEW = "https://update.example/"; //新服务器地址
    public static final String SERVER_URL_SHAHE_NEW = "https://update.example/"; //新沙河联调测试服务器地址
    public static final MultiProcessPrefs SERVER_URL_SP = new MultiProcessPrefs(LePrimitiveType.STRING,
            "server_url",
            "");

    private static final int VERSION_UNCHANGE = 0;
    private static final int VERSION_UPGRADE = 1;
    private static final int VERSION_DOWNGRADE = -1;
    /**
     * Number of dot-separated parts that compareVersion reads from each version string.
     */
    private static final int INNER_VERSION_RANGE = 4;
    private static LeVersion sInstance;
    private LeVersion() {
        checkVersion();
    }

    /**
     * 获取唯一实例
     */
    public static LeVersion getInstance() {
        // An existing instance is returned at once when reuse() accepts it. Creation happens only
        // while sInstance is null and is double-checked under the class lock.
        if(sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if(sInstance == null) {
            synchronized(LeVersion.class) {
                if(sInstance == null) {
                    sInstance = new LeVersion();
                }
            }
        }

        return sInstance;
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    /**
     * 获取当前外部版本号
     */
    public String getOuterVersion() {
        return mOuterVersion;
    }

    private void checkVersion() {

        mOuterVersion = getOuterVersion(LeApplication.instance);

        String innerVersion = INNER_VERSION_SP.readMultiProcessString(sContext);
        // A null read leaves all three flags false, but the server URL is still loaded below.
        if (innerVersion != null) {
            if (!innerVersion.equals("")) {
                // The stored value is overwritten before the comparison. The comparison below
                // still uses the local copy read earlier, so it sees the old version.
                if (!innerVersion.equals(INNER_VERSION)) {
                    // 预置内部版本号不同于存储内部版本号，更新存储版本号
                    INNER_VERSION_SP.setValue(sContext, INNER_VERSION);
                }
            }
            else {
                // 第一次安装
                mFirstInstall = true;

                mIsInnerVersionUpgrade = true;

                // 设置新版本号
                INNER_VERSION_SP.setValue(sContext, INNER_VERSION);
            }

            if (!innerVersion.equals("")) {
                // 版本比较
                int comparison = compareVersion(innerVersion, INNER_VERSION);

                if (comparison == VERSION_UPGRADE) {
                    mIsInnerVersionUpgrade = true;
                } else if (comparison == VERSION_DOWNGRADE) {
                    mIsInnerVersionDowngrade = true;
                }
            }
        }


        loadServer();
    }

    /**
     * 版本比较
     */
    private int compareVersion(String version1, String version2) {
        String[] v1Array = version1.split("\\.");
        String[] v2Array = version2.split("\\.");

        for (int pos = 0; pos < INNER_VERSION_RANGE; ++pos) {
            // Both strings need at least four parts and each part must parse as an int. Otherwise
            // the array index or parseInt throws.
            int v1 = Integer.parseInt(v1Array[pos]);
            int v2 = Integer.parseInt(v2Array[pos]);

            if (v2 > v1) {
                return VERSION_UPGRADE;
            }

            // Equal parts move on to the next one. When v1 > v2, the stored version is newer than
            // the bundled one, which counts as a downgrade.
            if (v1 != v2) {
                return VERSION_DOWNGRADE;
            }
        }

        return VERSION_UNCHANGE;
    }

    /**
     * 获取外部版本号
     */
    private String getOuterVersion(Application app) {
        try {
            String pkName = app.getPackageName();
            String versionName = app.getPackageManager().getPackageInfo(
                    pkName, PackageManager.GET_CONFIGURATIONS). versionName;
            return versionName;
        } catch(PackageManager.NameNotFoundException e) {
            Logger.log("cannot get outside version name");
        }

        // Returns null when the package cannot be resolved, so getOuterVersion() may return null.
        return null;
    }

    public boolean isFirstInstall() {
        return mFirstInstall;
    }

    /**
     * 程序内部版本变化，包括升级和降级
     */
    public boolean isInnerVersionChange() {
        return (mIsInnerVersionUpgrade || mIsInnerVersionDowngrade);
    }

    /**
     * 程序内部版本是否降级
     */
    public boolean isInnerVersionDowngrade() {
        return mIsInnerVersionDowngrade;
    }

    /**
     * 程序内部版本是否升级
     */
    public boolean isInnerVersionUpgrade() {
        return mIsInnerVersionUpgrade;
    }


    public static void loadServer(){
        String storedUrl = SERVER_URL_SP.readMultiProcessString(sContext);
        // Only a non-empty stored URL takes effect. Otherwise SERVER_URL keeps its current value.
        if (storedUrl != null && !ChannelUtils.isEmpty(storedUrl)) {
            SERVER_URL = storedUrl;
        }
    }

    public void printAll() {
        Logger.log("ver:ServerUrl:" + SERVER_URL);
        Logger.log("ver:mOuterVersion:" + mOuterVersion);
        Logger.log("ver:mInnerVersion:" + INNER_VERSION);
        Logger.log("ver:mIsInnerVersionUpgrade:" + mIsInnerVersionUpgrade);
        Logger.log("ver:mIsInnerVersionDowngrade:" + mIsInnerVersionDowngrade);
    }
}
