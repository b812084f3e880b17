/*
 * Forwards the second identity step's dialog. Cancel dismisses the loading helper, and confirm
 * starts the verify task with the entered code and account, in that order.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class IdAuthSecondCallback implements CaptchaListener {
    final IdAuthActivtySecond activity;

    IdAuthSecondCallback(IdAuthActivtySecond activtySecond) {
        this.activity= activtySecond;
    }

    @Override
    public final void onCancel() {
        this.activity.loadingHelper.dismiss();
    }

    @Override
    public final void onConfirm(String currentCode, String currentAccount) {
        IdAuthActivtySecond activtySecond= this.activity;
        IdAuthActivtySecond.startVerifyTask(activtySecond,currentCode,currentAccount);
    }
}
