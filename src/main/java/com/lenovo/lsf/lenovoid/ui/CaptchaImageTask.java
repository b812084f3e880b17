/*
 * Loads a captcha image for RegistByEmailActivity off the UI thread. It first gives the activity a
 * fresh token, which both the image request and the later registration use.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.UUID;

final class CaptchaImageTask extends AsyncTask {
    final RegistByEmailActivity activity;

    private CaptchaImageTask(final RegistByEmailActivity activity) {
        super();
        this.activity = activity;
    }

    CaptchaImageTask(final RegistByEmailActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs after onPreExecute, so the token sent here is the one just generated.
        return LenovoIdServerApi.getCaptchaImage(activity.getBaseContext(), activity.verifyCodeToken);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Drawable vcImage = (Drawable) result;
        // The task reference is cleared before either outcome, so another load can be started.
        RegistByEmailActivity.clearVerifyCodeTask(activity);
        if (vcImage != null) {
            activity.verifyCodeImage.setImageDrawable(vcImage);
        } else {
            ErrorDialogs.showDialog(activity, ResourceUtil.getResourceId(activity, "string", "string_failed_get_imgcode"));
        }
    }

    @Override
    protected final void onPreExecute() {
        // A UUID without dashes is 32 hex characters, and the first 20 of them become the token.
        activity.verifyCodeToken = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
    }
}
