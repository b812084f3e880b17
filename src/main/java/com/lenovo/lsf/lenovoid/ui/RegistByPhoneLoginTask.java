/*
 * Runs the last step of phone registration in the background and turns the server reply into an st
 * result for the calling screen. onPreExecute captures the password and shows a progress message.
 * doInBackground sends account, captcha, country code, region and password to the login helper,
 * and on success either fetches an st for the activity's rid or builds one from the returned
 * token. A failure cancels the task, so onCancelled maps the error code to a string and shows it.
 * Success reaches onPostExecute, which returns ret, st and ttl extras with RESULT_OK and finishes
 * the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.Locale;

/**
 * Registers the account with the entered password and then logs in.
 */
final class RegistByPhoneLoginTask extends AsyncTask {
    /**
     * Token from a successful login, used to build the fallback st info.
     */
    private String token;
    /**
     * Error code from a failed login; onCancelled reads it to choose the message.
     */
    private String errorCode;
    /**
     * Captured on the UI thread in onPreExecute, so the background step does not read the
     * EditText.
     */
    private String password;
    final RegistByPhoneActivityThirdStep activity;

    /**
     * Result handed to onPostExecute; stays null on the failure path.
     */
    private STInfo stInfo;

    private RegistByPhoneLoginTask(
            RegistByPhoneActivityThirdStep activityThirdStep) {
        this.activity = activityThirdStep;
    }

    /**
     * The byte argument is ignored; it only gives package code a constructor, since the
     * one-argument form is private.
     */
    RegistByPhoneLoginTask(RegistByPhoneActivityThirdStep activityThirdStep,
            byte marker) {
        this(activityThirdStep);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        LoginResult result = null;

        LenovoLogger.logError("RegistByPhoneActivityThirdStep", "regLogin"
                + activity.countryCode);

        result = NormalSingleUserAuthHelper.loginThirdParty(activity,
                activity.account, activity.captcha, activity.countryCode,
                activity.region, password);
        // cancel(false) makes the framework call onCancelled instead of onPostExecute, so the null
        // stInfo returned below is discarded.
        if (result.failed) {
            LenovoLogger.logDebug(
                    "RegistByPhoneActivityThirdStep", "regist: fail");
            errorCode = result.getMessage();
            this.cancel(false);
            return stInfo;
        } else {
            LenovoLogger.logDebug(
                    "RegistByPhoneActivityThirdStep", "regist: success");
            token = result.getMessage();

            // With an rid the task requests an st scoped to that rid and package; if the reply
            // carries no st, it falls back to one built from the login token.
            if (activity.rid != null) {
                String accountName = NormalSingleUserAuth
                        .getCurrentAccountName(activity);
                stInfo = NormalSingleUserAuth.fetchSt(activity,
                        activity.rid, accountName, true,
                        activity.appPackageName);
                if (!stInfo.isStinfo()) {
                    stInfo = UserAuthHelper.buildStInfo(true, token,
                            null);
                }
            } else {
                // Without an rid the token is wrapped directly, and the progress update switches
                // the message to the registered-and-logging-in text.
                stInfo = UserAuthHelper.buildStInfo(true, token, null);
                // 表示登录成功
                publishProgress(true);
            }
        }
        return stInfo;
    }

    @Override
    protected final void onCancelled() {
        RegistByPhoneActivityThirdStep.clearRegisterTask(activity);
        RegistByPhoneActivityThirdStep.updateProgress(activity, 1,
                "colse");
        if (!TextUtils.isEmpty(errorCode)) {
            // 根据errinfo复制错误并显示对话框
            String errorKey = errorCode.replace("-", "_").toLowerCase(Locale.US);
            int id = ResourceUtil.getResourceIdDirect(activity.getBaseContext(),
                    "string", "com_lenovo_lsf_error_"
                            + errorKey);

            // A non-positive id is taken as no matching string, and the generic network exception
            // text is used.
            if (id <= 0) {
                id = ResourceUtil.getResourceIdDirect(activity.getBaseContext(),
                        "string",
                        "com_lenovo_lsf_error_net_exception");
            }

            // For uss-0140 no dialog appears: the password goes back in a "pwd" extra with result
            // code 140 and the activity closes.
            if ("uss-0140".equalsIgnoreCase(errorCode)) {
                Intent intent = new Intent()
                        .putExtra("pwd", password);
                activity.setResult(
                        140, intent);
                activity.finish();
                return;
            }
            ErrorDialogs.showDialog(activity, id);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        String value = null;
        STInfo stInfo = (STInfo) result;
        RegistByPhoneActivityThirdStep.clearRegisterTask(activity);
        RegistByPhoneActivityThirdStep.updateProgress(activity, 1,
                "colse");
        // A null result sets no result and leaves the activity open.
        if (stInfo != null) {
            // The st extra carries the st when there is one, otherwise the error code held in the
            // st info.
            if (stInfo.isStinfo()) {
                value = stInfo.getSt();
            } else {
                value = stInfo.getErrorCode();
            }
            Intent intent = new Intent();
            intent.putExtra("ret", stInfo.isStinfo());
            intent.putExtra("st", value);
            intent.putExtra("ttl", stInfo.getStTTL());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }

    @Override
    protected final void onPreExecute() {
        password = activity.inputEdit.getText().toString();
        RegistByPhoneActivityThirdStep.updateProgress(activity, 0,
                "string_is_registing");
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        RegistByPhoneActivityThirdStep.updateProgress(activity, 0,
                "string_regist_sucess_and_login_with_point");

    }
}
