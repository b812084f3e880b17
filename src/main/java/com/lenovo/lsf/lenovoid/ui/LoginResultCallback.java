/*
 * Finishes RegistByEmailActivity with a login result once the user confirms a dialog. The result
 * is packaged from the STInfo this callback was built with.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.utility.DialogCallback;

final class LoginResultCallback implements DialogCallback {
    final RegistByEmailActivity activity;
    final STInfo info;

    LoginResultCallback(final RegistByEmailActivity activity, final STInfo info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * Cancel and dismiss leave the activity open and set no result.
     */
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        // The ticket is sent when isStinfo is true, and the error code otherwise, both under "st".
        // "ret" tells the caller which one it got.
        String stOrErrorCode = info.isStinfo() ? info.getSt() : info.getErrorCode();
        Intent result = new Intent();
        result.putExtra("ret", info.isStinfo());
        result.putExtra("st", stOrErrorCode);
        result.putExtra("ttl", info.getStTTL());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public final void onDismiss() {
    }
}
