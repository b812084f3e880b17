/*
 * Builds preference stores with names derived from a package name. The common store is named by
 * formSpName and handed out through the StoreProvider that getFactory returns.
 * createMultiProSpHelper opens a separate store in multi-process mode, keyed through
 * MultiProcessPrefs.
 */
package com.lenovo.browser;

import android.content.Context;

import unnamed.MultiProcessPrefs;
import unnamed.StoreProvider;
import unnamed.PrefStore;

public class LeSharedPrefManager extends LeBasicContainer {

    private static String adjustSpName(String name) {
        // Dots become underscores and a suffix is appended, so "com.lenovo.browser" yields
        // "com_lenovo_browser_sp".
        String spName = name.replace(".", "_") + "_sp";
        return spName;
    }

    private static PrefStore createCommonSpHelper() {
        String packageName = formSpName();
        PrefStore spHelper = new PrefStore(packageName);
        return spHelper;
    }

    public static PrefStore createMultiProSpHelper(Context context) {
        String packageName = MultiProcessPrefs.multiProcessKey(LeMainActivity.class.getPackage().getName());
        PrefStore spHelper = new PrefStore(packageName, Context.MODE_MULTI_PROCESS);
        return spHelper;
    }

    public static String formSpName() {
        return adjustSpName(PackageHolder.packageName);
    }

    public static StoreProvider getFactory() {
        return new StoreProvider() {
            @Override
            public PrefStore createStore() {
                // Each createStore call builds a fresh PrefStore instead of reusing one.
                return createCommonSpHelper();
            }
        };
    }
}
