/*
 * Handles the confirm screen's dialog. Cancel dismisses the helper, and confirm hands the two
 * entered values, unchanged and in order, to the activity's startVoiceCodeTask.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class FindPasswordConfirmCallback implements CaptchaListener {
    final FindPasswordConfirmActivity activity;

    FindPasswordConfirmCallback(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        this.activity.helper.dismiss();
    }

    @Override
    public final void onConfirm(String entry, String value) {
        FindPasswordConfirmActivity.startVoiceCodeTask(this.activity, entry, value);
    }
}
