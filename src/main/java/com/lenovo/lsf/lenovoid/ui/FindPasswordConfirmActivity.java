/*
 * Runs the SMS-code step of password recovery. onCreate reads the account, rid, package name and
 * binding flag, turns the common layout into a six-digit numeric code field with a resend link and
 * no next button, and starts a SendCodeTimer on the resend view. Resend taps start
 * FindPasswordCaptchaTask and the voice-code link starts FindPasswordVoiceCodeTask. Each task is
 * kept in a field so a second start is skipped while it is held, and onDestroy cancels both.
 * Static helpers let other classes show errors and the image code dialog on a given instance.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.LinkSpan;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.VoiceHintCallback;

public class FindPasswordConfirmActivity extends BaseActivity
        implements View.OnClickListener, VoiceHintCallback {

    /**
     * Drives the resend view's countdown and is created and started as soon as the screen opens.
     */
    SendCodeTimer countdown;
    TextView voiceCodeView;
    EditText codeInput;
    FindPasswordVoiceCodeTask verifyCodeTask;
    FindPasswordCaptchaTask sendCodeTask;
    private long lastClickTime;
    String sessionKey;
    String appPackageName;
    /**
     * Replaced by the "pwd" extra when a result of 140 arrives.
     */
    String password;
    private boolean pendingFlag = false;
    String packageName;
    private String pendingValue = null;
    boolean isBinding;
    ImageCodeDialog helper;
    private ImageView backView;
    private ImageView logoView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView resendView;
    private Button nextButton;
    private boolean resendEnabled = false;
    String account;
    String rid;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));

        Intent intent = getIntent();
        this.account = intent.getStringExtra("current_account");
        this.rid = intent.getStringExtra("rid");
        this.packageName = intent.getStringExtra("appPackageName");
        this.isBinding = intent.getBooleanExtra("isBinding", false);
        this.titleView = ((TextView)findViewById(getIdResource("tv_title")));
        this.subtitleView = ((TextView)findViewById(getIdResource("tv_subtitle")));
        this.backView = ((ImageView)findViewById(getIdResource("iv_back")));
        this.backView.setOnClickListener(this);
        this.logoView = ((ImageView)findViewById(getIdResource("iv_lenovo_logo")));
        this.logoView.setVisibility(View.VISIBLE);
        this.resendView = ((TextView)findViewById(getIdResource("tv_resend")));
        this.resendView.setOnClickListener(this);

        this.voiceCodeView = ((TextView)findViewById(getIdResource("tv_voice_code")));

        this.codeInput = ((EditText)findViewById(getIdResource("et_common_input")));

        this.nextButton = ((Button)findViewById(getIdResource("bt_common_button")));
        this.nextButton.setVisibility(View.GONE);
        this.titleView.setText(ResourceUtil.getResourceId(this, "string", "findpwd_title"));
        this.subtitleView.setText(ResourceUtil.getResourceId(this, "string", "findpwd_subtitle2"));
        this.subtitleView.setVisibility(View.VISIBLE);
        this.codeInput.setHint(ResourceUtil.getResourceId(this, "string", "login_smscode_hint"));
        this.nextButton.setVisibility(View.GONE);
        this.resendView.setVisibility(View.VISIBLE);
        this.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Caps the code at six characters; extra digits are dropped as they are typed.
        this.codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        this.countdown = new SendCodeTimer(this.resendView, this);

        this.countdown.start();
        // The finish listener is registered after start(). It receives this activity, which
        // implements VoiceHintCallback.
        this.countdown.setFinishListener(this);

        this.helper = new ImageCodeDialog(this);

        this.progressDialog = new ProgressDialog(this);
        this.codeInput.addTextChangedListener(new FindPasswordCaptchaWatcher(this));
    }


    @Override
    protected void onDestroy() {

        // Both tasks are cancelled with interruption and their fields cleared before the base
        // teardown.
        if (this.sendCodeTask != null) {
            this.sendCodeTask.cancel(true);
            this.sendCodeTask = null;
        }
        if (this.verifyCodeTask != null) {
            this.verifyCodeTask.cancel(true);
            this.verifyCodeTask = null;
        }
        super.onDestroy();
    }

    static void showErrorMessage(FindPasswordConfirmActivity activity, int resId) {
        ErrorDialogs.showDialog(activity, resId);
    }

    /**
     * Starts a code send only when no sendCodeTask is held. The field keeps the task after
     * execute, so later calls do nothing until something sets it back to null.
     */
    final void startSendCode(String appPackageName, String sessionKey) {

        if (this.sendCodeTask == null) {
            this.sendCodeTask = new FindPasswordCaptchaTask(this, (byte) 0);
            this.sendCodeTask.execute(new String[]{appPackageName, sessionKey});
        }
    }

    /**
     * Same single-task guard as startSendCode, for the voice-code task, written as a static helper
     * that takes the activity.
     */
    static void startVoiceCodeTask(FindPasswordConfirmActivity activity, String appPackageName, String sessionKey) {

        if (activity.verifyCodeTask == null) {
            activity.verifyCodeTask = new FindPasswordVoiceCodeTask(activity, (byte) 0);
            activity.verifyCodeTask.execute(new String[]{appPackageName, sessionKey});
        }
    }

    /**
     * Returns true for a click less than 1000 ms after the last accepted one. For example, clicks
     * at 2000 and 2700 give false then true, and only the accepted click's time is stored.
     */
    final boolean isDoubleClick() {

        long currentTimestamp = System.currentTimeMillis();
        boolean isDouble = Math.abs(currentTimestamp - this.lastClickTime) < 1000L;
        if (isDouble) {
            return true;
        }
        this.lastClickTime = currentTimestamp;
        return false;
    }

    static void showImageCodeDialog(FindPasswordConfirmActivity activity) {
        // The dialog is shown first and its listener set afterwards; the listener wraps this
        // activity.
        activity.helper.show();
        activity.helper.setListener(new FindPasswordConfirmCallback(activity));
    }

    @Override
    public final void showVoiceHint() {

        // The voice-code link appears only for non-email accounts, outside the oversea
        // configuration, and when Utility.getCountryCode() is "+86".
        if (!this.account.contains("@") && !SdkConfig.isOversea(this)
                && Utility.getCountryCode().equals("+86")) {
            this.voiceCodeView.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what lets the clickable span receive taps.
            this.voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView voiceView = this.voiceCodeView;
            FindPasswordConfirmClickListener linkListener = new FindPasswordConfirmClickListener(this);

            String prefix = getString(getStringResource("no_getverifycode"));
            String suffix = getString(getStringResource("common_msg_voicecode"));
            SpannableString resultSpan = new SpannableString(prefix + suffix);
            // Only the suffix is clickable. With a 10-character prefix and a 6-character suffix
            // the span covers 10 to 16, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at
            // either edge stays outside the link.
            int start = prefix.length();

            int end = resultSpan.length();
            resultSpan.setSpan(new LinkSpan(linkListener, "#2196F3"), start,
                    end, 33);
            voiceView.setText(resultSpan);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on resultCode alone, whatever the request code. Codes other than 140 and 3
        // are ignored, and the base handler is not called.
        switch (resultCode) {
            case 140:
                ErrorDialogs.showDialog(this,
                        ResourceUtil.getResourceIdDirect(this, "string",
                                "com_lenovo_lsf_string_wrong_captcha"));
                // A returned "pwd" is kept; a null one leaves the stored password unchanged.
                String pwd = data.getStringExtra("pwd");
                if (pwd != null)
                    this.password = pwd;
                break;
            case 3:
                // Result 3 is passed up with the child's data before this screen closes.
                setResult(3, data);
                finish();
        }
    }

    @Override
    public void onClick(View v) {

        if (isDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceUtil.getResourceIdDirect(this, "id", "iv_back")) {
            super.onBackPressed();
        } else if (id == ResourceUtil.getResourceIdDirect(this, "id", "tv_resend")) {
            // Resend needs the network; otherwise only the network error dialog appears.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
            } else {
                startSendCode(this.appPackageName, this.sessionKey);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
