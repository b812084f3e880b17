/*
 * Callbacks for fetched server bookmark data and the sync outcome, alongside the SDK's
 * authentication callback.
 */
package com.lenovo.browser.userid;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

public interface SyncListener extends OnAuthenListener {
    void onFetchServerDataSuccessed(UserAccount userAccount, String JsonModel, long version);

    void onSyncSuccess();

    void onSyncFailed();
}
