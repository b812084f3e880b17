/*
 * Handles taps on the voice code button of the confirm screen. Taps the activity reports as too
 * rapid are ignored, a missing network shows an error dialog, and otherwise the activity's image
 * code dialog opens.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

/**
 * Click listener of the voice code button.
 */
final class VoiceCodeClickListener implements View.OnClickListener {

    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    VoiceCodeClickListener(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    // 重新获取语音验证码
    public final void onClick(View v) {
        // The rapid-click check comes first, so quick repeated taps do not stack network error
        // dialogs.
        if (activity.isRapidClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ErrorDialogs.showNetworkError(activity);
            return;
        }
        SetSafemailOrBindPhoneNumConfirmActivity.showImageCodeDialog(activity);

    }
}
