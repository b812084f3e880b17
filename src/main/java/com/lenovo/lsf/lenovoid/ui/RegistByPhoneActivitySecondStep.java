/*
 * Runs the second registration step, where an SMS code is requested for the phone number and then
 * typed in. A number passed in is prefilled after the stored country code and locked. The main
 * button and the code label both check connectivity and validate the number after
 * Utility.stripCountryCode, then call requestSmsCode. That method keeps at most one
 * SendCaptchaTask in sendCodeTask, and voice code requests are held the same way in voiceCodeTask.
 * Static helpers take the activity as a parameter to show or dismiss the loading dialog, reset a
 * task field and re-show the image captcha dialog. Running tasks are cancelled on destroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LinkSpan;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.VoiceHintCallback;

public class RegistByPhoneActivitySecondStep extends BaseActivity implements
        View.OnClickListener, VoiceHintCallback {
    /** Clear used to input the account name button */
    private Button clearAccountButton;

    private RelativeLayout accountNameLayout;

    /** The user name tips */
    private TextView accountView;

    /** The account input box */
    EditText accountEdit;

    private RelativeLayout passwordLayout;

    /** The password input box tips */
    private TextView pswView;

    EditText passwordEdit;

    /** The password switch button */
    private Button showPswButton;

    /** Verification code to get */
    TextView phoneCodeView;

    /** Forget the password */
    private TextView findPswView;

    Button loginButton;

    private TextView titleView;

    /** verification code CountDownTimer */
    SendCodeTimer countDownTimer;

    private ImageView titleBackView;

    private String currentAccount;

    ImageCodeDialog timerHelper;

    String rid;

    String appPackageName;

    String intentRid;

    String intentAppPackageName;

    private TextView smsTipsView;

    String pwd;

    private long lastClickTime;

    private String pendingValue = null;

    private TextView subtitleView;

    private ProgressDialog progressDialog;

    private boolean smsCodeFlag = false;

    private boolean pswFlag = false;

    SendCaptchaTask sendCodeTask;

    RegistByPhoneVoiceCodeTask voiceCodeTask;

    TextView voiceCodeView;

    /** Shows (action 0) or dismisses (action 1) the loading dialog. */
    static void updateProgress(RegistByPhoneActivitySecondStep step, int action, String messageName) {
        // The message is looked up by resource name, so messageName must name a string resource.
        // Actions other than 0 and 1 do nothing.
        switch (action) {
            case 0:
                LoadingDialog.show(step, ResourceUtil.getResourceId(step, "string", messageName));
                break;
            case 1:
                LoadingDialog.dismiss();
                break;
            default:
                break;
        }
    }

    static void startVoiceCodeTask(RegistByPhoneActivitySecondStep step, String firstParam, String secondParam) {
        // A voice code request starts only when none is held, with the two strings passed to the
        // task in this order. clearVoiceCodeTask must run before another one can start.
        if (step.voiceCodeTask == null) {
            step.voiceCodeTask = new RegistByPhoneVoiceCodeTask(step, (byte) 0);
            step.voiceCodeTask.execute(new String[]{firstParam, secondParam});
        }
    }

    final void requestSmsCode() {
        // The field text is trimmed and passed through Utility.stripCountryCode, the same form
        // onClick validates, so the number checked is the number sent. While sendCodeTask is held,
        // further calls do nothing.
        if (sendCodeTask == null) {
            sendCodeTask = new SendCaptchaTask(this, (byte) 0);
            sendCodeTask.execute(new String[]{Utility.stripCountryCode(accountEdit
                    .getText().toString().trim())});
        }
    }

    final boolean isFastClick() {
        // Same one-second throttle as the first step: a rejected click does not move
        // lastClickTime.
        long curClickTime = System.currentTimeMillis();
        if ((Math.abs(curClickTime - lastClickTime)) < 1000) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    static void showImageCodeDialog(RegistByPhoneActivitySecondStep step) {
        // The dialog is dismissed before it is shown again, so each call starts from a closed
        // dialog with a new SmsCaptchaListener attached.
        step.timerHelper.dismiss();
        step.timerHelper.setListener(new SmsCaptchaListener(step));
        step.timerHelper.show();
    }

    static RegistByPhoneVoiceCodeTask clearVoiceCodeTask(RegistByPhoneActivitySecondStep step) {
        // Resetting the field lets startVoiceCodeTask create a new task on its next call.
        step.voiceCodeTask = null;
        return null;
    }

    static SendCaptchaTask clearSendCodeTask(RegistByPhoneActivitySecondStep step) {
        // Resetting the field lets requestSmsCode create a new task on its next call.
        step.sendCodeTask = null;
        return null;
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // The switch looks only at the result code, so RESULT_OK from any request closes this
        // screen and passes the data back. Result code 140 keeps the returned pwd extra and shows
        // the wrong captcha message; other codes are ignored.
        switch (result) {
            case RESULT_OK:
                setResult(result, data);
                finish();
                break;
            case 140:
                pwd = data.getStringExtra("pwd");
                ErrorDialogs.showDialog(this, ResourceUtil.getResourceId(this, "string",
                        "string_wrong_captcha"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The id is read first, but the throttle still runs before any branch acts.
        if (isFastClick()) {
            return;
        }

        if (id == getIdResource("title_back")) {
            // A back tap on a screen that is already finishing is ignored.
            if (isFinishing()) {
                return;
            }
            onBackPressed();
        } else if (id == getIdResource("b_clearAccountName")) {
            accountEdit.setText("");
        } else if (id == getIdResource("b_login")) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            }
            // check for the correction of the user name
            if (!InputValidator.isValidPhone(Utility.stripCountryCode(accountEdit.getText()
                    .toString().trim()))) {
                ErrorDialogs.showPhoneError(this);
                return;
            }
            requestSmsCode();
        } else if (id == getIdResource("tv_login_phonecode")) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            }
            if (!InputValidator.isValidPhone(Utility.stripCountryCode(accountEdit.getText()
                    .toString().trim()))) {
                ErrorDialogs.showPhoneError(this);
                return;
            }
            requestSmsCode();
        }
    }

    @Override
    public final void showVoiceHint() {
        // The voice link is added only outside overseas mode and only when the stored country code
        // equals "+86"; otherwise the view is left as the layout set it. The link span covers only
        // the second string: with lengths 12 and 4 it spans 12 to 16.
        if(!SdkConfig.isOversea(this)) {
            if (Utility.getCountryCode().equals("+86")) {
                voiceCodeView.setVisibility(View.VISIBLE);
                voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
                String noCodeText = getString(getStringResource("no_getverifycode"));
                String voiceText = getString(getStringResource("common_msg_voicecode"));
                SpannableString spannableString = new SpannableString(noCodeText + voiceText);
                int startSPos = noCodeText.length();
                int endSPos = spannableString.length();
                spannableString.setSpan(new LinkSpan(new NextStepClickListener(this),
                        "#2196F3"), startSPos, endSPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                voiceCodeView.setText(spannableString);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceId(this, "layout",
                "activity_ps_login_common"));
        Intent intent = getIntent();

        // current_account may be absent; the prefill below runs only when it is present.
        currentAccount = intent.getStringExtra("current_account");
        // Extras are kept in intentRid and intentAppPackageName; rid and appPackageName stay null on this
        // screen.
        intentRid = intent.getStringExtra("rid");
        intentAppPackageName = intent.getStringExtra("appPackageName");

        titleView = (TextView) findViewById(getIdResource("tv_title"));

        titleBackView = (ImageView) findViewById(getIdResource("title_back"));
        titleBackView.setOnClickListener(this);

        accountNameLayout = (RelativeLayout) findViewById(getIdResource("re_accountname"));
        accountView = (TextView) findViewById(getIdResource("tv_account"));
        accountEdit = (EditText) findViewById(getIdResource("et_account"));
        clearAccountButton = (Button) findViewById(getIdResource("b_clearAccountName"));
        clearAccountButton.setOnClickListener(this);

        passwordLayout = (RelativeLayout) findViewById(getIdResource("re_password"));
        pswView = (TextView) findViewById(getIdResource("tv_psw"));
        passwordEdit = (EditText) findViewById(getIdResource("et_password"));
        showPswButton = (Button) findViewById(getIdResource("b_showPW"));
        showPswButton.setOnClickListener(this);

        phoneCodeView = (TextView) findViewById(getIdResource("tv_login_phonecode"));
        phoneCodeView.setOnClickListener(this);
        findPswView = (TextView) findViewById(getIdResource("b_findPW"));
        findPswView.setVisibility(View.INVISIBLE);
        loginButton = (Button) findViewById(getIdResource("b_login"));
        loginButton.setOnClickListener(this);

        smsTipsView = (TextView) findViewById(getIdResource("tv_smscode_tips"));

        voiceCodeView = (TextView) findViewById(getIdResource("tv_voice_code"));

        timerHelper = new ImageCodeDialog(this);
        // The timer gets the code label and this activity, and this activity is also set as its
        // finish listener.
        countDownTimer = new SendCodeTimer(phoneCodeView, this);
        countDownTimer.setFinishListener(this);

        titleView.setText(ResourceUtil.getResourceId(this, "string", "regist"));
        subtitleView=(TextView) findViewById(getIdResource("tv_subtitle"));
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(ResourceUtil.getResourceId(this,"string","regist_subtitle_phone"));
        showPswButton.setVisibility(View.GONE);
        // Both fields take digits only, and the code field is capped at 6 characters.
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(6)
        });
        pswView.setText(ResourceUtil.getResourceId(this, "string", "login_smscode_text"));
        passwordEdit.setHint(ResourceUtil.getResourceId(this, "string", "login_smscode_hint"));
        // The code label starts hidden and the main button is relabeled to request an SMS code, so
        // the first request comes from that button.
        phoneCodeView.setVisibility(View.INVISIBLE);
        loginButton.setText(ResourceUtil.getResourceId(this, "string", "login_get_smscode"));
        loginButton.setEnabled(true);
        loginButton.setTextColor(Color.parseColor("#ffffff"));
        passwordEdit.setOnFocusChangeListener(new FocusLayoutListener(RegistByPhoneActivitySecondStep.this,
                passwordLayout));
        // A passed-in number is shown after the stored country code and locked, leaving only the
        // code to be entered.
        if(currentAccount != null) {
            accountEdit.setText(Utility.getCountryCode() + currentAccount);
            passwordLayout.requestFocus();
            accountEdit.setEnabled(false);
        }
        passwordEdit.addTextChangedListener(new CaptchaInputWatcher(RegistByPhoneActivitySecondStep.this));
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy. Each task is cancelled with interruption allowed
        // and its field nulled.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (voiceCodeTask != null) {
            voiceCodeTask.cancel(true);
            voiceCodeTask = null;
        }

        if(sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        super.onDestroy();
    }
}
