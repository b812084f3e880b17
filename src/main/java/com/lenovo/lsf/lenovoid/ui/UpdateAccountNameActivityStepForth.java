/*
 * Final step of changing the account name: the user enters the password, and the confirm button
 * checks the network and the password pattern, then starts a ChangeAccountNameTask behind a
 * progress dialog. onCreate reads the new name, the current account and the verify code passed
 * from step three, and sets the title by whether the current account contains "@". Clicks share a
 * one-second debounce. At most one task runs at a time because modifyTask is only replaced after
 * clearModifyTask nulls it, and onDestroy cancels a task still in flight.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class UpdateAccountNameActivityStepForth extends BaseActivity implements
        android.view.View.OnClickListener {
    /**
     * Non-null while a change request runs; guards against starting a second one.
     */
    ChangeAccountNameTask modifyTask;
    /**
     * True while the password is shown as plain text; toggled by the eye icon.
     */
    private boolean passwordVisible;
    private ImageView backIcon;
    private EditText passwordInput;
    private ImageView visibilityIcon;
    private TextView titleView;
    private TextView subtitleView;
    ProgressDialog progressDialog;
    Button confirmButton;
    String newAccountName;
    String currentAccount;
    String verifyCode;
    String newPassword;
    String TAG = "UpdateAccountNameActivityStepForth";
    String pendingAccountName;
    String savedPassword;
    /**
     * Time of the last accepted click, in milliseconds; it starts at 0, so the first click passes.
     */
    private long lastClickTime;
    private boolean isBusy = false;

    // Releases the finished task so that a new one can be started.
    static ChangeAccountNameTask clearModifyTask(UpdateAccountNameActivityStepForth forth) {
        forth.modifyTask = null;
        return null;
    }

    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Math.abs keeps the check working if the clock moves backwards. lastClickTime only
        // advances on accepted clicks, so clicks at 0, 600 and 1200 ms run the first and the
        // third: 600 is within a second of 0, and 1200 is not.
        long delta = Math.abs(currentTime - lastClickTime);
        // a second click within one second is ignored
        boolean isFastDoubleClick = false;
        if (delta < 1000) {
            isFastDoubleClick = true;
        } else {
            lastClickTime = currentTime;
        }
        if (isFastDoubleClick || isFinishing())
            return;
        int id = view.getId();
        if (id == this.getIdResource("bt_common_button")) {
            // The password is taken untrimmed; the network is checked before the pattern, so an
            // offline user sees only the network error.
            newPassword = passwordInput.getText().toString();
            boolean hasNetwork = NetworkUtil.isNetworkAvailable(this);
            boolean passwordValid = true;
            if (!hasNetwork) {
                passwordValid = false;
                ErrorDialogs.showNetworkError(this);
            } else if (!InputValidator.isValidPassword(this.newPassword)) {
                passwordValid = false;
                ErrorDialogs.showDialog(this, "string_password_pattern_is_wrong");
            }

            if (!passwordValid) {
                return;
            }

            // An existing dialog is reused; only the first confirm creates one through DialogUtil.
            if (progressDialog != null) {
                progressDialog.show();
            } else {
                progressDialog = new ProgressDialog(this);
                DialogUtil.showProgressDialog(getBaseContext(), progressDialog,
                        getString(getStringResource("modify_setting")));
            }
            // A tap while a task is running only re-shows the dialog.
            if (modifyTask == null) {
                modifyTask = new ChangeAccountNameTask(this, (byte)0);
                modifyTask.execute(new String[0]);
            }
        } else if (id == this.getIdResource("iv_common_img")) {
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                visibilityIcon.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable",
                        "password_visible_icon"));
                passwordVisible = false;
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                visibilityIcon.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable",
                        "password_invisible_icon"));
                passwordVisible = true;
            }
            // Moves the cursor back to the end of the text after the transformation change.
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (id == this.getIdResource("iv_back")) {
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));
        // The extras must use the keys step three puts. currentAccount must be present, because
        // contains is called on it below.
        newAccountName = getIntent().getStringExtra("newAccountname");
        currentAccount = getIntent().getStringExtra("current_account");
        verifyCode = getIntent().getStringExtra("verifyCode");
        titleView = (TextView) findViewById(this.getIdResource("tv_title"));
        subtitleView = (TextView) findViewById(this.getIdResource("tv_subtitle"));
        backIcon = (ImageView) findViewById(this.getIdResource("iv_back"));
        backIcon.setOnClickListener(this);
        passwordInput = (EditText) findViewById(this.getIdResource("et_common_input"));
        confirmButton = (Button) findViewById(this.getIdResource("bt_common_button"));
        confirmButton.setOnClickListener(this);
        visibilityIcon = (ImageView) findViewById(this.getIdResource("iv_common_img"));
        visibilityIcon.setVisibility(View.VISIBLE);
        visibilityIcon.setOnClickListener(this);
        InputMethodManager inputConfig = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputConfig.showSoftInput(passwordInput, 0);

        subtitleView.setText(getStringResource("string_change_account_last_step_function_description"));
        passwordInput.setHint(getStringResource("string_change_account_last_step_please_input_password"));
        confirmButton.setText(getStringResource("string_set_safemail_ok"));
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Password input is capped at 20 characters.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        if(currentAccount.contains("@")){
            titleView.setText(getStringResource("modify_mail_title"));
        }else{
            titleView.setText(getStringResource("modify_phone_title"));
        }
        passwordInput.addTextChangedListener(new AccountNameTextWatcher(this));
    }


    protected void onDestroy() {
        super.onDestroy();

        if(modifyTask != null){
            // Cancelling with interrupt stops the request; AsyncTask then calls onCancelled
            // instead of onPostExecute, so no result reaches the destroyed screen.
            modifyTask.cancel(true);
            modifyTask = null;
        }
    }
}
