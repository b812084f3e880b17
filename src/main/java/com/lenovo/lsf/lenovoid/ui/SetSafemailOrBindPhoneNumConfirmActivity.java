/*
 * Second step of the same flow: the user enters a verification code of up to six digits to confirm
 * the phone or email change. onCreate reads the two accounts and the stored TgtData, sets titles
 * by whether currentAccount contains "@", hides the confirm button and starts a SendCodeTimer on
 * the resend label. Tapping resend calls sendVerifyCode, which starts a CaptchaFetchTask. Submit
 * and voice-code tasks are started through static helpers that take two strings. Each of the three
 * task fields allows one running task, is nulled by its clear helper and is cancelled in
 * onDestroy.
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

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LinkSpan;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.VoiceHintCallback;

public class SetSafemailOrBindPhoneNumConfirmActivity extends BaseActivity
        implements View.OnClickListener, VoiceHintCallback {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView backButton;
    private TextView resendView;
    private Button confirmButton;
    EditText codeInput;
    TextView voiceCodeView;
    ImageCodeDialog progressDialog;
    SendCodeTimer countdownTimer;

    private boolean toSet;
    String currentAccount;
    String subAccount;
    String bindAccountName;
    private long lastClickTime;
    String tgtData;
    String pendingMessage;
    String pendingCode;

    CaptchaFetchTask sendCodeTask;
    ModifySafemailTask submitTask;
    SetSafemailVoiceCodeTask voiceCodeTask;

    /**
     * Does nothing while submitTask is set. Otherwise it passes first and second, in that order,
     * as the task's execute parameters.
     */
    static void startSubmitTask(SetSafemailOrBindPhoneNumConfirmActivity activity, String first, String second) {
        if (activity.submitTask == null) {
            activity.submitTask = new ModifySafemailTask(activity, (byte) 0);
            activity.submitTask.execute(new String[]{first, second});
        }
    }

    /**
     * Same guard and parameter order as startSubmitTask, applied to voiceCodeTask.
     */
    static void startVoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity activity, String first, String second) {
        if (activity.voiceCodeTask == null) {
            activity.voiceCodeTask = new SetSafemailVoiceCodeTask(activity, (byte) 0);
            activity.voiceCodeTask.execute(new String[]{first, second});
        }
    }

    /**
     * Re-reads tgtData before every send. Does nothing while a send is still held in sendCodeTask.
     */
    final void sendVerifyCode() {
        if (sendCodeTask == null) {
            AccountStorage.getInstance();
            tgtData =
                    AccountStorage.getUserOrStoredValue(this, "TgtData", currentAccount);
            sendCodeTask = new CaptchaFetchTask(this, (byte) 0);
            sendCodeTask.execute();
        }
    }

    /**
     * With lastClickTime at 10000, a call at 10600 returns true and leaves the time unchanged. A
     * call at 11000 returns false, because the gap is not under 1000, and records 11000.
     */
    final boolean isRapidClick() {
        long millis =
                System.currentTimeMillis();
        if (Math.abs(millis -
                lastClickTime) < 1000L) {
            return true;
        } else {
            lastClickTime = millis;
            return false;
        }
    }

    static CaptchaFetchTask clearSendCodeTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.sendCodeTask = null;
        return null;
    }

    /**
     * Dismisses the dialog, attaches a fresh ConfirmDialogCallback and shows the dialog again.
     */
    static void showImageCodeDialog(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.progressDialog.dismiss();
        activity.progressDialog.setListener(new ConfirmDialogCallback(activity));
        activity.progressDialog.show();
    }

    /**
     * Each clear helper below nulls one field and returns null, so the matching start method can
     * run again.
     */
    static ModifySafemailTask clearSubmitTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.submitTask = null;
        return null;
    }

    static String clearBindAccountName(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.bindAccountName = null;
        return null;
    }

    static SetSafemailVoiceCodeTask clearVoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.voiceCodeTask = null;
        return null;
    }

    /**
     * The voice-code link appears only when all three hold: subAccount has no "@", the
     * configuration is not oversea, and the country code is "+86". Otherwise the label is left
     * unchanged.
     */
    @Override
    public final void showVoiceHint() {
        // voice codes are offered only for mainland phone numbers
        if (!subAccount.contains("@") &&
                !SdkConfig.isOversea(this) &&
                Utility.getCountryCode().equals("+86")) {
            voiceCodeView.setVisibility(View.VISIBLE);

            voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView view = this.voiceCodeView;
            VoiceCodeClickListener listener = new VoiceCodeClickListener(this);
            String no_code = getString(getStringResource("no_getverifycode"));
            String clickable = getString(getStringResource("common_msg_voicecode"));
            // Only the appended clickable text is linked. Example: if no_code has 10 characters
            // and clickable has 4, the span runs from 10 to 14.
            SpannableString spanable = new SpannableString(no_code + clickable);
            int startIndex = no_code.length();
            int endIndex = spanable.length();
            spanable.setSpan(new LinkSpan(listener, "#2196F3"), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spanable);
        }
    }

    @Override
    public void onClick(View view) {
        if (isRapidClick() || isFinishing()) {
            return;
        }
        int id = view.getId();
        if (id == getIdResource("iv_back")) {
            onBackPressed();
        } else {
            // Clicks on views other than back and resend are ignored.
            if (id != getIdResource("tv_resend")) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            }
            sendVerifyCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));

        Intent intent = getIntent();

        currentAccount = intent.getStringExtra("currentAccount");
        subAccount = intent.getStringExtra("subAccount");
        bindAccountName = intent.getStringExtra("bindAccountName");
        toSet = intent.getBooleanExtra("toSet", false);

        // finish() does not stop onCreate, so return straight after it.
        if (currentAccount == null || subAccount == null) {
            this.finish();
            return;
        }
        AccountStorage.getInstance();
        tgtData =
                AccountStorage.getUserOrStoredValue(this,
                        "TgtData", currentAccount);

        titleView = findViewById(getIdResource("tv_title"));
        subtitleView = findViewById(getIdResource("tv_subtitle"));

        backButton = findViewById(getIdResource("iv_back"));
        backButton.setOnClickListener(this);
        resendView = findViewById(getIdResource("tv_resend"));
        resendView.setOnClickListener(this);
        voiceCodeView = findViewById(getIdResource("tv_voice_code"));
        codeInput = findViewById(getIdResource("et_common_input"));
        confirmButton = findViewById(getIdResource("bt_common_button"));
        confirmButton.setVisibility(View.GONE);

        this.progressDialog = new ImageCodeDialog(this);

        if (currentAccount.contains("@")) {
            if (toSet) {
                titleView.setText(getStringResource("set_phone_title"));
                subtitleView.setText(getStringResource("set_phone_subtitle"));
            } else {
                titleView.setText(getStringResource("modify_phone_title"));
                subtitleView.setText(getStringResource("modify_phone_subtitle"));
            }
        } else {
            if (toSet) {
                titleView.setText(getStringResource("set_mail_title"));
                subtitleView.setText(getStringResource("set_mail_subtitle"));
            } else {
                titleView.setText(getStringResource("modify_mail_title"));
                subtitleView.setText(getStringResource("modify_mail_subtitle"));
            }
        }
        codeInput.setHint(getStringResource("login_smscode_hint"));
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits the code to six characters, and the number input type gives a numeric keyboard.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        resendView.setVisibility(View.VISIBLE);
        // The timer runs on the resend label. The activity is also passed as the timer's finish
        // listener, and it implements VoiceHintCallback through showVoiceHint.
        countdownTimer =
                new SendCodeTimer(this.resendView, this);
        countdownTimer.setFinishListener(this);
        countdownTimer.start();

        codeInput.addTextChangedListener(new CodeInputTextWatcher(this));
    }

    @Override
    protected void onDestroy() {

        LenovoLogger.logInfo("SetSafemailOrBindPhoneNumConfirmActivity",
                "void onDestroy()");

        // Cancels and drops every task still held. Exceptions are swallowed so that
        // super.onDestroy still runs.
        try {
            if (sendCodeTask != null) {
                sendCodeTask.cancel(true);
                sendCodeTask = null;
            }

            if (submitTask != null) {
                submitTask.cancel(true);
                submitTask = null;
            }

            if (voiceCodeTask != null) {
                voiceCodeTask.cancel(true);
                voiceCodeTask = null;
            }

        } catch (Exception e) {}

        super.onDestroy();
    }

}
