/*
 * Drives phone-number activation: the number passed as the "current_account" extra is shown, an
 * SMS code is requested as soon as the screen is created, and the code the user types is checked
 * and sent for verification. Two background tasks share the activity's fields. sendCodeTask
 * requests codes and verifyCodeTask submits the phone and code, and each is started only while its
 * field is null. The resend button starts disabled, next to a timer started in onCreate, and
 * resetResendButton enables it again. Leaving the screen finishes it, and onDestroy cancels the
 * dialog, the timer and any pending task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.ListenerRegistry;
import com.lenovo.lsf.lenovoid.OnVerifyListener;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ActivationbyPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView activeButton;
    String resendText = null;
    /**
     * Guards against double submission: onClick creates a verification task only while this is
     * null.
     */
    PhoneActivationTask verifyCodeTask;
    private String phone;
    private String code;
    private EditText codeInput;
    private final int requestCode = 110;
    Button resendButton;
    Dialog progressDialog;
    ResendCountDownTimer timerTask;
    OnVerifyListener verifyListener;
    PhoneActivationCheckTask sendCodeTask;

    /**
     * Starts a code request for the current phone only when none is outstanding, so calls from
     * onCreate and from resend taps never overlap. The field stays set until resetResendButton or
     * onDestroy clears it.
     */
    private void requestSmsCode() {
        if (sendCodeTask == null) {
            sendCodeTask = new PhoneActivationCheckTask(this, this);
            sendCodeTask.execute(new String[] { phone });
        }
    }

    // Lets the user request a new SMS code once the previous request is done.
    final void resetResendButton() {
        // Clearing sendCodeTask below is what lets the next requestSmsCode call start a new
        // request; without it a resend tap would restart the timer but send nothing.
        resendButton.setText(getString(ResourceUtil.getResourceIdDirect(this, "string",
                "com_lenovo_lsf_string_send_again")));
        resendButton.setEnabled(true);
        sendCodeTask = null;
    }

    /**
     * Dispatches on the clicked view's id. Resend restarts the timer and requests a new code,
     * cancel closes the screen, and the active button validates the typed code before verifying
     * it.
     */
    public void onClick(View view) {
        int i = view.getId();
        if (i == getIdResource("ac_resend_btn")) {
            timerTask.start();
            requestSmsCode();
            return;
        }

        // Stays true only if the code is non-empty, matches InputValidator's pattern and the
        // network is up; each failing check shows its own dialog and no task starts.
        boolean valid = true;
        if (i == getIdResource("ac_cancel")) {
            finish();
            return;
        }

        if (i == getIdResource("ac_active")) {
            code = codeInput.getText().toString();

            String errorCode;
            // An empty entry gets the SMS-code hint and never reaches the network check; only a
            // well-formed code is checked against network availability.
            if (TextUtils.isEmpty(code)) {
                errorCode = "login_smscode_hint";
                ErrorDialogs.showDialog(this, errorCode);
                valid = false;
            } else if (InputValidator.isValidVerifyCode(code)) {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ErrorDialogs.showNetworkError(this);
                    valid = false;
                }
            } else {
                errorCode = "string_captcha_pattern_is_wrong2";
                ErrorDialogs.showDialog(this, errorCode);
                valid = false;
            }
            if (valid) {
                code = codeInput.getText().toString();
                // A second tap while a verification is pending does nothing, because the existing
                // task keeps this field set.
                if (verifyCodeTask == null) {
                    verifyCodeTask = new PhoneActivationTask(this, (byte) 0);
                    verifyCodeTask.execute(new String[] { phone, code });
                }
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ac_phone"));

        // The number from the launching intent is displayed and is the argument of both tasks; a
        // missing extra leaves it null.
        phone = getIntent().getStringExtra("current_account");
        resendText = getString(ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_string_resend"));

        progressDialog = new ProgressDialog(this);

        TextView nameView = (TextView) findViewById(getIdResource("ac_name_phone"));
        nameView.setText(phone);

        codeInput = ((EditText) findViewById(getIdResource("ac_verify_code_etext")));
        Button button = (Button) findViewById(getIdResource("ac_resend_btn"));
        resendButton = button;
        // Resend starts disabled; resetResendButton is what enables it again.
        button.setEnabled(false);
        resendButton.setOnClickListener(this);

        TextView cancelView = (TextView) findViewById(getIdResource("ac_cancel"));
        cancelView.setOnClickListener(this);

        TextView activeView = (TextView) findViewById(getIdResource("ac_active"));
        activeButton = activeView;
        activeButton.setOnClickListener(this);

        verifyListener = ListenerRegistry.getInstance().verifyListener;

        // The timer is started before the first code request, the same order a resend tap uses.
        timerTask = new ResendCountDownTimer(this);
        timerTask.start();

        requestSmsCode();
    }

    /**
     * Releases what the screen owns before the base class unregisters its receiver: the progress
     * dialog, the timer and both tasks, each cancelled and its field cleared.
     */
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (verifyCodeTask != null) {
            verifyCodeTask.cancel(true);
            verifyCodeTask = null;
        }

        super.onDestroy();
    }

    /**
     * Finishing on stop means the screen does not survive being hidden; onDestroy then cancels any
     * pending request.
     */
    protected void onStop() {
        super.onStop();
        finish();
    }
}
