/*
 * Gives the database layer a Context from the LeBrowserProvider singleton and bookmark data from
 * LeCustomManager, so classes here reach both through one object.
 */
package com.lenovo.browser.database;

import android.content.Context;

import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.provider.LeBrowserProvider;

public class LeSQLiteBridger {

    public Context getContext2() {
        return LeBrowserProvider.getInstance().getContext();
    }

    public LeBookmarkData getBookmarkData() {
        return LeCustomManager.getInstance().getBookmarkData();
    }

}
