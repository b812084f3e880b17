/*
 * Receives the outcome of the image captcha shown before a voice code is requested. Cancelling
 * dismisses the activity's smsSender. Confirming logs both values and passes the captcha URL and
 * the typed image code on to requestRealVoiceCode.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class VoiceCodeCallback implements CaptchaListener{
    final PsLoginPhoneCodeActivity activity;

    VoiceCodeCallback(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.smsSender.dismiss();
    }

    @Override
    public final void onConfirm(String captchaUrl, String imageCode) {
        LenovoLogger.logError("PsLoginPhoneCodeActivity", "\u8bed\u97f3\u52a8\u6001\u7801\u83b7\u53d6\u56de\u8c03:" + captchaUrl + "---" + imageCode);
        activity.requestRealVoiceCode(captchaUrl, imageCode);
    }    
}
