package com.lenovo.browser.realm;

import com.lenovo.browser.database.LeSQLiteManger;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Opens the app's Realms. Realm is set up with the app's context (the one the databases use) on
 * the first open.
 */
public class LeRealmManager {

    private static LeRealmManager sInstance;

    private LeRealmManager() {
        Realm.init(LeSQLiteManger.getInstance().getBridger().getContext2());
    }

    public static synchronized LeRealmManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeRealmManager();
        }
        return sInstance;
    }

    /** A Realm of the configuration; the caller closes it. */
    public Realm getRealm(RealmConfiguration configuration) {
        return Realm.getInstance(configuration);
    }
}
