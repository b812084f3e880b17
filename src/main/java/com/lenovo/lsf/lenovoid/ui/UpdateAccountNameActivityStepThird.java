/*
 * Third step of changing the account name: it shows where the code was sent, takes a code of up to
 * six digits and starts a countdown on the resend label. Tapping resend sends a new code with
 * UpdateAccountNameStepThirdTask. Static helpers let other classes in the package start a code
 * check, a voice code request or the image code dialog, release the task fields, and move to step
 * four with the names and verifyCode. Each task field is only filled when null, and onDestroy
 * cancels all three.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ColorClickableSpan;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UpdateAccountNameActivityStepThird extends BaseActivity implements
        android.view.View.OnClickListener, com.lenovo.lsf.lenovoid.utility.VoiceHintCallback {
    /**
     * Set while a resend request runs; clearResendTask releases it.
     */
    UpdateAccountNameStepThirdTask resendTask;
    UpdateAccountNameVoiceCodeTask voiceCodeTask;
    EditText codeInput;
    String currentAccount;
    String newAccountName;
    String verifyCode;
    com.lenovo.lsf.lenovoid.utility.ImageCodeDialog smsHelper;
    /**
     * Set while a code check runs; startCodeCheckTask will not start another until
     * clearCodeCheckTask nulls it.
     */
    CaptchaCheckTask codeCheckTask;
    /**
     * Drives the resend label; this activity is registered as its finish listener through
     * VoiceHintCallback.
     */
    com.lenovo.lsf.lenovoid.utility.SendCodeTimer countdownTimer;
    private ImageView backIcon;
    private TextView titleView;
    private TextView subtitleView;
    private TextView resendView;
    private Button confirmButton;
    String pendingAccountName;
    /**
     * Time of the last accepted click in milliseconds, read and set by isClickTooFast.
     */
    private long lastClickTime;
    String pendingVerifyCode;
    private String pendingError = null;
    TextView voiceCodeView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));
        currentAccount = getIntent().getStringExtra("current_account");
        newAccountName = getIntent().getStringExtra("newAccountname");

        titleView = (TextView) findViewById(this.getIdResource("tv_title"));
        subtitleView = (TextView) findViewById(this.getIdResource("tv_subtitle"));
        backIcon = (ImageView) findViewById(this.getIdResource("iv_back"));
        backIcon.setOnClickListener(this);
        resendView = (TextView) findViewById(this.getIdResource("tv_resend"));
        resendView.setOnClickListener(this);
        voiceCodeView = (TextView) findViewById(this
                .getIdResource("tv_voice_code"));
        codeInput = (EditText) findViewById(this.getIdResource("et_common_input"));
        confirmButton = (Button) findViewById(this.getIdResource("bt_common_button"));
        // The shared layout's confirm button is hidden here, and no click handler in this class
        // reacts to it.
        confirmButton.setVisibility(View.GONE);
        subtitleView.setVisibility(View.VISIBLE);
        codeInput.setHint(getStringResource("login_smscode_hint"));
        resendView.setVisibility(View.VISIBLE);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is limited to six characters of number input.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // The countdown starts when the screen opens, before the finish listener is set.
        countdownTimer = new com.lenovo.lsf.lenovoid.utility.SendCodeTimer(resendView, this);
        countdownTimer.start();
        countdownTimer.setFinishListener(this);

        smsHelper = new com.lenovo.lsf.lenovoid.utility.ImageCodeDialog(this);
        if (currentAccount.contains("@")) {
            titleView.setText(getStringResource("modify_mail_title"));
            // The subtitle is the localized prefix followed by the new account name.
            subtitleView.setText(getString(getStringResource("modify_verifycode_mail")) + newAccountName);
        } else {
            titleView.setText(getStringResource("modify_phone_title"));
            subtitleView.setText(getString(getStringResource("modify_verifycode_phone")) + newAccountName);
        }
        codeInput.addTextChangedListener(new UpdateAccountNameCaptchaInputWatcher(this));
    }


    protected void onDestroy() {
        super.onDestroy();
        // All three request types are cancelled so none delivers a result after the screen is
        // destroyed.
        if(voiceCodeTask != null){
            voiceCodeTask.cancel(true);
            voiceCodeTask = null;
        }
        if(resendTask != null){
            resendTask.cancel(true);
            resendTask = null;
        }
        if(codeCheckTask != null){
            codeCheckTask.cancel(true);
            codeCheckTask = null;
        }
    }

    @Override
    public final void showVoiceHint() {
        // Voice codes are offered only for phone accounts when SdkConfig.isOversea is false, and
        // below that only when the country code is "+86".
        if (currentAccount.contains("@") || SdkConfig.isOversea(this)) {
            return;
        }
        if (Utility.getCountryCode().equals("+86")) {
            voiceCodeView.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what lets the clickable span receive taps.
            voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            UpdateAccountNameVoiceCodeClickListener voiceCodeListener = new UpdateAccountNameVoiceCodeClickListener(this);
            String hint = getString(getStringResource("no_getverifycode"));
            String voiceCodeLink = getString(getStringResource("common_msg_voicecode"));
            // The hint comes first, so the link starts at hint.length(): a 10-character hint and a
            // 6-character link give a span from 10 to 16.
            SpannableString text = new SpannableString(hint + voiceCodeLink);
            // only the voice code part is coloured and clickable
            text.setSpan(new ColorClickableSpan(voiceCodeListener, "#2196F3"), hint.length(),
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeView.setText(text);
        }
    }

    public void onClick(View view) {
        // The debounce runs before the finishing check, so a click on a finishing screen still
        // resets lastClickTime.
        if (isClickTooFast()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        int id = view.getId();
        if (id == this.getIdResource("iv_back")) {
            finish();
        } else if (id == this.getIdResource("tv_resend")) {
            // Offline taps show the network error and send nothing.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
            } else {
                startResendTask();
                return;
            }
        }
    }

    /**
     * Sends newAccountName again; a tap while a resend is in flight does nothing.
     */
    final void startResendTask() {
        if (resendTask == null) {
            resendTask = new UpdateAccountNameStepThirdTask(this, (byte)0);
            resendTask.execute(new String[]{newAccountName});
        }
    }

    /**
     * Returns true for a click within 1000 ms of the last accepted one. Only accepted clicks move
     * lastClickTime, so after an accepted tap at time 0, taps at 700 and 1100 ms give true and
     * then false.
     */
    final boolean isClickTooFast() {
        long currentTime = System.currentTimeMillis();
        long deltaTime = Math.abs(currentTime - lastClickTime);
        if (deltaTime < 1000)
            return true;
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Asks for the voice code unless a request is already running.
     */
    static void startVoiceCodeTask(UpdateAccountNameActivityStepThird third, String account, String code) {
        // The arguments go to the task in the order account, code.
        if (third.voiceCodeTask == null) {
            third.voiceCodeTask = new UpdateAccountNameVoiceCodeTask(third, (byte) 0);
            third.voiceCodeTask.execute(new String[]{account, code});
        }
    }

    /**
     * Network is checked before the code check task; an existing task is not replaced.
     */
    static void startCodeCheckTask(UpdateAccountNameActivityStepThird third) {
        if (!NetworkUtil.isNetworkAvailable(third)) {
            ErrorDialogs.showNetworkError(third);
            return;
        }
        if (third.codeCheckTask == null) {
            third.codeCheckTask = new CaptchaCheckTask(third, (byte) 0);
            third.codeCheckTask.execute(new Void[0]);
        }
    }

    static void showImageCodeDialog(UpdateAccountNameActivityStepThird third) {
        // The listener is set right after the dialog is shown, with a ThirdStepCallback for this
        // activity.
        third.smsHelper.show();
        third.smsHelper.setListener(new ThirdStepCallback(third));
    }

    // Releases the finished task so that a new one can be started.
    static UpdateAccountNameVoiceCodeTask clearVoiceCodeTask(UpdateAccountNameActivityStepThird third) {
        third.voiceCodeTask = null;
        return null;
    }

    /**
     * Lets the next tap on tv_resend start a fresh request.
     */
    static UpdateAccountNameStepThirdTask clearResendTask(UpdateAccountNameActivityStepThird third) {
        third.resendTask = null;
        return null;
    }

    /**
     * Nulling this lets startCodeCheckTask run a new check.
     */
    static CaptchaCheckTask clearCodeCheckTask(UpdateAccountNameActivityStepThird third) {
        third.codeCheckTask = null;
        return null;
    }

    static void startStepForth(UpdateAccountNameActivityStepThird third) {
        Intent intent = new Intent(third, UpdateAccountNameActivityStepForth.class);
        // SINGLE_TOP avoids stacking a second step four if one is already on top; the extras use
        // the keys step four reads in onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newAccountname", third.newAccountName);
        intent.putExtra("current_account", third.currentAccount);
        intent.putExtra("verifyCode", third.verifyCode);
        third.startActivity(intent);
    }
}
