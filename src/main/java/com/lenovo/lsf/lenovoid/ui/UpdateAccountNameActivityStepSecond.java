/*
 * Second step of changing the account name: the user types the new email or phone number, and the
 * kind is chosen by whether the current account contains "@". Confirm validates the input, shows a
 * progress dialog and starts a CheckUsernameTask. Static helpers let other classes in the package
 * start a CaptchaRetryTask for the new name, open step three with the names as extras, and null
 * the task and dialog fields once their work ends. Each task field is only filled when null, so
 * one request of each kind runs at a time, and onDestroy cancels both.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class UpdateAccountNameActivityStepSecond extends BaseActivity implements
        android.view.View.OnClickListener {
    CheckUsernameTask captchaTask;
    CaptchaRetryTask verifyTask;
    private TextView titleView;
    private TextView subtitleView;
    AutoCompleteTextView newAccountInput;
    Button confirmButton;
    com.lenovo.lsf.lenovoid.utility.ImageCodeDialog queryHelper;
    String accountInput;
    ProgressDialog progressDialog;
    /**
     * Email domain suggestions from the "emails" array resource, loaded in onCreate.
     */
    String[] emailSuggestions;
    String currentAccount;
    ImageView clearIcon;
    private ImageView backIcon;
    String newAccountName;
    String pendingAccountName;

    // Releases the finished task so that a new one can be started.
    static CaptchaRetryTask clearVerifyTask(UpdateAccountNameActivityStepSecond second) {
        second.verifyTask = null;
        return null;
    }

    /**
     * Nulling the dialog makes the next confirm build and show a fresh one instead of re-showing
     * this one.
     */
    static ProgressDialog clearProgressDialog(UpdateAccountNameActivityStepSecond second) {
        second.progressDialog = null;
        return null;
    }

    static void startStepThird(UpdateAccountNameActivityStepSecond second) {
        Intent intent = new Intent(second, UpdateAccountNameActivityStepThird.class);
        // SINGLE_TOP reuses step three if it is already on top of the task, instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newAccountname", second.newAccountName);
        intent.putExtra("current_account", second.currentAccount);
        second.startActivity(intent);
    }

    /**
     * Sends the trimmed new name from the last confirm; does nothing while a previous
     * CaptchaRetryTask is still set.
     */
    static void startVerifyTask(UpdateAccountNameActivityStepSecond second) {
        if (second.verifyTask == null) {
            second.verifyTask = new CaptchaRetryTask(second, (byte) 0);
            second.verifyTask.execute(new String[]{second.newAccountName});
        }
    }

    // Releases the finished task so that a new one can be started.
    static CheckUsernameTask clearCaptchaTask(UpdateAccountNameActivityStepSecond second) {
        second.captchaTask = null;
        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));
        // current_account must be supplied, because contains is called on it below without a null
        // check.
        currentAccount = getIntent().getStringExtra("current_account");
        backIcon = (ImageView) findViewById(this.getIdResource("iv_back"));
        backIcon.setOnClickListener(this);
        newAccountInput = (AutoCompleteTextView) findViewById(this
                .getIdResource("et_common_input"));
        confirmButton = (Button) findViewById(this.getIdResource("bt_common_button"));
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(this.getIdResource("tv_title"));
        subtitleView = (TextView) findViewById(this.getIdResource("tv_subtitle"));
        subtitleView.setVisibility(View.VISIBLE);
        clearIcon = (ImageView) findViewById(this.getIdResource("iv_common_img"));
        clearIcon.setOnClickListener(this);
        clearIcon.setBackgroundResource(getDrawableResource("clear_edittext"));
        emailSuggestions = getResources().getStringArray(ResourceUtil.getResourceIdDirect(this, "array", "emails"));
        // An email-style current account asks for a new email, and anything else asks for a phone
        // number; when SdkConfig.isOversea is true, each kind gets its own subtitle.
        if(currentAccount.contains("@")){
            newAccountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
            newAccountInput.setHint(getStringResource("new_email_number"));
            confirmButton.setText(getStringResource("modify_verify_rightnow"));
            titleView.setText(getStringResource("modify_mail_title"));
            if(SdkConfig.isOversea(this)){
                subtitleView.setText(getStringResource("modify_oversea_mail_subtitle"));
            }
            else{
                subtitleView.setText(getStringResource("modify_mail_subtitle"));
            }
        }else {
            newAccountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            newAccountInput.setHint(getStringResource("new_phone_number"));
            confirmButton.setText(getStringResource("modify_verify_rightnow"));
            titleView.setText(getStringResource("modify_phone_title"));
            if(SdkConfig.isOversea(this)){
                subtitleView.setText(getStringResource("modify_oversea_phone_subtitle"));
            }
            else{
                subtitleView.setText(getStringResource("modify_phone_subtitle"));
            }
        }
        // The field is made focusable before requestFocus, so the focus request and the soft
        // keyboard call can take effect.
        newAccountInput.setFocusable(true);
        newAccountInput.setFocusableInTouchMode(true);
        newAccountInput.requestFocus();
        InputMethodManager inputConfig = (InputMethodManager) newAccountInput.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputConfig.showSoftInput(newAccountInput, 0);
        queryHelper = new com.lenovo.lsf.lenovoid.utility.ImageCodeDialog(this);
        newAccountInput.addTextChangedListener(new UpdateAccountNameEmailAutoCompleteWatcher(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their results do not arrive after the screen is gone.
        if(verifyTask != null){
            verifyTask.cancel(true);
            verifyTask = null;
        }
        if(captchaTask != null){
            captchaTask.cancel(true);
            captchaTask = null;
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == this.getIdResource("bt_common_button")) {
            newAccountName = newAccountInput.getText().toString().trim();
            boolean isValid = true;
            // Checks run in the order network, empty, then format; the first failure shows its
            // dialog and stops the click.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                isValid = false;
                ErrorDialogs.showNetworkError(this);
            } else if (!TextUtils.isEmpty(newAccountName)) {
                if ((currentAccount.contains("@"))) {
                    if (!InputValidator.isValidEmail(newAccountName)) {
                        isValid = false;
                        ErrorDialogs.showEmailFormatError(this);
                    }
                }else{
                    if (!InputValidator.isValidPhone(newAccountName)) {
                        isValid = false;
                        ErrorDialogs.showPhoneError(this);
                    }
                }
            } else {
                isValid = false;
                ErrorDialogs.showDialog(this, "string_account_is_empty");
            }

            if (!isValid) {
                return;
            }
            // The first confirm creates and shows the dialog; later ones re-show it unless
            // clearProgressDialog has nulled it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                DialogUtil.showProgressDialog(this.getBaseContext(), progressDialog,
                        getString(ResourceUtil.getResourceIdDirect(this, "string",
                                "com_lenovo_lsf_string_getting_captcha_with_point")));
            } else {
                progressDialog.show();
            }
            // Repeated taps while a check is running do not start a second task.
            if (captchaTask == null) {
                captchaTask = new CheckUsernameTask(this, (byte)0);
                captchaTask.execute(new Void[0]);
            }
        } else if (id == this.getIdResource("iv_back")) {
            finish();
        } else if (id == ResourceUtil.getResourceIdDirect(this, "id", "iv_common_img")) {
            newAccountInput.setText("");
        }
    }
}
