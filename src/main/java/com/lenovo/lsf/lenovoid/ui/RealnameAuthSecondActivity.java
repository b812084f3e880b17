/*
 * Runs the second real-name step: it receives the phone number as the "authName" extra and shows a
 * code field capped at six characters. The shared layout's button is hidden. A SendCodeTimer on
 * the resend label starts when the screen opens. Three background tasks hang off it (submit, voice
 * code and resend), each held in its own field that acts as a one-at-a-time guard, with a start
 * method that runs only while the field is null and a static clear method that resets it.
 * showVoiceHint, the VoiceHintCallback method, adds a tappable voice-code link when the country
 * code is +86, and showImageCodeDialog reopens the image-code dialog with a fresh callback.
 * onDestroy cancels whichever tasks are still held.
 */
package com.lenovo.lsf.lenovoid.ui;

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
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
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

public class RealnameAuthSecondActivity extends BaseActivity implements View.OnClickListener, VoiceHintCallback {
    EditText codeEdit;
    private Button hiddenButton;
    private TextView resendView;
    TextView voiceCodeView;
    ImageCodeDialog progressHelper;
    SendCodeTimer countdown;
    RealnameSubmitTask smsTask;
    RealnameSecondVoiceCodeTask voiceTask;
    RealnameSecondCheckImageCodeTask resendTask;
    String authName;
    String pendingAccount;
    String pendingPhone;
    String curAccountName;
    String captchaCode;
    String captchaSession;
    private long lastClickTime;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView backButton;

    /**
     * first and second go to the task, in that order, as its execute arguments; the call is
     * ignored while an earlier submit task is still held.
     */
    static void startSubmitTask(RealnameAuthSecondActivity activity, String first, String second) {
        if (activity.smsTask == null) {
            activity.smsTask = new RealnameSubmitTask(activity, (byte) 0);
            activity.smsTask.execute(new String[]{first, second});
        }
    }

    /**
     * Same guard as startSubmitTask, applied to the voice-code task.
     */
    static void startVoiceCodeTask(RealnameAuthSecondActivity activity, String first, String second) {
        if (activity.voiceTask == null) {
            activity.voiceTask = new RealnameSecondVoiceCodeTask(activity, (byte) 0);
            activity.voiceTask.execute(new String[]{first, second});
        }
    }

    /**
     * Like the static starters, this is a no-op while resendTask is still set; here the task is
     * given no arguments.
     */
    final void startResendTask() {
        if (this.resendTask == null) {
            this.resendTask = new RealnameSecondCheckImageCodeTask(this, (byte) 0);
            this.resendTask.execute(new String[0]);
        }
    }

    // Returns true when the click comes within one second of the previous one
    final boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // Math.abs also rejects a click when the clock has moved back by under a second.
        if (Math.abs(currentTime - this.lastClickTime) < 1000) {
            return true;
        }
        // Only accepted clicks reset the window, so clicks at 0, 700 and 1200 ms let the first and
        // third through.
        this.lastClickTime = currentTime;
        return false;
    }

    // The following clear methods release a finished task; they always return null.
    static RealnameSecondCheckImageCodeTask clearResendTask(RealnameAuthSecondActivity activity) {
        activity.resendTask = null;
        return null;
    }

    static RealnameSubmitTask clearSubmitTask(RealnameAuthSecondActivity activity) {
        activity.smsTask = null;
        return null;
    }

    static void showImageCodeDialog(RealnameAuthSecondActivity activity) {
        // Dismiss, set the listener, then show: the dialog is always shown afresh with a new
        // RealnameSecondCaptchaCallback, even if it was already open.
        activity.progressHelper.dismiss();
        activity.progressHelper.setListener(new RealnameSecondCaptchaCallback(activity));
        activity.progressHelper.show();
    }

    static RealnameSecondVoiceCodeTask clearVoiceCodeTask(RealnameAuthSecondActivity activity) {
        activity.voiceTask = null;
        return null;
    }

    @Override
    public final void showVoiceHint() {
        boolean showVoice;
        // The link is offered only when the setup is not oversea and Utility.getCountryCode() is
        // exactly "+86"; otherwise the view is left untouched.
        if (!SdkConfig.isOversea(this) && Utility.getCountryCode().equals("+86")) {
            showVoice = true;
        } else {
            showVoice = false;
        }
        if (showVoice) {
            this.voiceCodeView.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what lets taps reach the clickable span; without it the link
            // text would not respond.
            this.voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView textView = this.voiceCodeView;
            RealnameSecondSubmitClickListener listener = new RealnameSecondSubmitClickListener(this);
            String hintText = getString(getStringResource("no_getverifycode"));
            String voiceText = getString(getStringResource("common_msg_voicecode"));
            SpannableString spannable = new SpannableString(hintText + voiceText);
            // The link covers only the appended voice text: a 12-character hint and a 4-character
            // voice text give a span from 12 to 16.
            int start = hintText.length();
            int end = spannable.length();
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does
            // not join the link.
            spannable.setSpan(new LinkSpan(listener, "#2196F3"), start, end, 33);
            textView.setText(spannable);
        }
    }

    @Override
    public void onClick(View v) {
        boolean isRapid;
        int id;
        if (isRapidClick()) {
            isRapid = true;
        } else {
            isRapid = false;
        }
        if (!isRapid) {
            if (!isFinishing()) {
                id = v.getId();
                if (id == getIdResource("iv_back")) {
                    onBackPressed();
                } else if (id == getIdResource("tv_resend")) {
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        ErrorDialogs.showNetworkError(this);
                    } else {
                        startResendTask();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isOversea;
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));
        // Same account lookup as the first step: SSO store or normal single-user store, depending
        // on Utility.isUserApp.
        this.curAccountName = Utility.isUserApp(this) ? SsoSingleUserAuth.getAccountName(this) : NormalSingleUserAuth.getCurrentAccountName(this);
        // With no current account the screen closes before reading the extra or binding views.
        if (this.curAccountName == null) {
            LenovoLogger.logDebug("RealnameAuthSecondActivity", "curAccountName == null");
            finish();
            return;
        }
        if (SdkConfig.isOversea(this)) {
            isOversea = true;
        } else {
            isOversea = false;
        }
        // Oversea setups get a toast and the screen closes, matching the first step.
        if (isOversea) {
            LenovoLogger.logDebug("RealnameAuthSecondActivity", "oversea ");
            Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The phone number passed by RealnameAuthActivity.openSecondStep under the "authName" key.
        this.authName = getIntent().getStringExtra("authName");
        if (this.authName == null) {
            finish();
        }
        this.titleView = (TextView) findViewById(getIdResource("tv_title"));
        this.subtitleView = (TextView) findViewById(getIdResource("tv_subtitle"));
        this.backButton = (ImageView) findViewById(getIdResource("iv_back"));
        this.backButton.setOnClickListener(this);
        this.resendView = (TextView) findViewById(getIdResource("tv_resend"));
        this.resendView.setOnClickListener(this);
        this.voiceCodeView = (TextView) findViewById(getIdResource("tv_voice_code"));
        this.codeEdit = (EditText) findViewById(getIdResource("et_common_input"));
        this.hiddenButton = (Button) findViewById(getIdResource("bt_common_button"));
        // The shared layout's commit button is not used on this screen.
        this.hiddenButton.setVisibility(View.GONE);
        this.titleView.setText(getStringResource("realname_title"));
        this.subtitleView.setText(getStringResource("realname_subtitle"));
        this.codeEdit.setHint(getStringResource("login_smscode_hint"));
        this.codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The field takes at most six characters, and the input type limits the keyboard to
        // digits.
        this.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.resendView.setVisibility(View.VISIBLE);
        this.progressHelper = new ImageCodeDialog(this);
        // The timer is built on the resend label and this activity, and this activity is also set
        // as its finish listener. It starts as soon as the screen is created.
        this.countdown = new SendCodeTimer(this.resendView, this);
        this.countdown.setFinishListener(this);
        this.countdown.start();
        this.codeEdit.addTextChangedListener(new RealnameSecondCodeWatcher(this));
    }

    @Override
    protected void onDestroy() {
        // Here super.onDestroy runs first; then every held task is cancelled with interruption and
        // its field cleared.
        super.onDestroy();
        if (this.progressHelper != null) {
            this.progressHelper = null;
        }
        if (this.smsTask != null) {
            this.smsTask.cancel(true);
            this.smsTask = null;
        }
        if (this.resendTask != null) {
            this.resendTask.cancel(true);
            this.resendTask = null;
        }
        if (this.voiceTask != null) {
            this.voiceTask.cancel(true);
            this.voiceTask = null;
        }
    }
}
