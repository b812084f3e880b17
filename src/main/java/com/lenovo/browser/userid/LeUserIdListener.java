/*
 * Callback contract that adds fetched content, sync success and sync failure to the inherited
 * authentication callbacks.
 */
package com.lenovo.browser.userid;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

public interface LeUserIdListener extends OnAuthenListener{
    void onFetchServerDataSuccessed(UserAccount model, String content, long version);
    void onSyncSuccess();
    void onSyncFailed();
}
