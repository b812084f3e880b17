/*
 * Runs login by phone number and SMS verification code and returns the resulting token to the
 * caller. onCreate reuses the common login layout, turns the password row into a numeric field of
 * at most 6 digits and hides the find-password and show-password controls. The get-code link
 * starts PhoneCodeSendTask through startCodeSendTask, and a SendCodeTimer on that link reports to
 * this screen. showVoiceHint can offer a voice-code link, and requestRealVoiceCode starts
 * VoiceCodeTask. The login button starts PhoneLoginTask, whose outcome arrives through
 * deliverResult. Each task field stops a second concurrent run, is reset by the matching clear
 * helper and is cancelled in onDestroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LinkSpan;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.VoiceHintCallback;

public class PsLoginPhoneCodeActivity extends BaseActivity implements View.OnClickListener, VoiceHintCallback {
    /**
     * Trimmed phone input taken at click time; the get-code branch strips its country code. Sent
     * back as the "name" extra.
     */
    private String account;
    String phoneNumber;
    String captchaCode;
    String captchaSession;
    EditText accountInput;
    Button loginButton;
    /**
     * Non-null while a code send runs; startCodeSendTask checks it before starting another.
     */
    PhoneCodeSendTask smsSendTask;
    String callPackageName = null;
    /**
     * Created in onCreate on the get-code link, with this screen as its finish listener.
     */
    SendCodeTimer countdownHelper;
    private Button clearAccountButton;
    private long lastClickTime = 0;
    private CloseSdkReceiver closeReceiver;
    String appPackageName;
    String appSign;
    String rid;
    private TextView titleView;
    private ImageView titleBackButton;
    private RelativeLayout titleLayout;
    EditText passwordInput;
    PhoneLoginTask loginTask;
    private Button showPasswordButton;
    private TextView smsTipsView;
    private TextView passwordLabel;
    private TextView getCodeView;
    TextView voiceCodeView;
    String pendingAccount;
    String pendingPassword;
    VoiceCodeTask voiceCodeTask;
    private TextView findPasswordView;
    private String smsCode;
    /**
     * Image-code dialog built in onCreate and shown by showImageCodeDialog.
     */
    ImageCodeDialog smsSender;
    /**
     * Account from the "current_account" extra; when present it locks the account field.
     */
    String currentAccount;
    private TextView accountLabel;
    private RelativeLayout accountLayout;
    private RelativeLayout passwordLayout;

    private void bindFocusListener(EditText editText, RelativeLayout relativeLayout) {
        editText.setOnFocusChangeListener(new PhoneFocusBackgroundListener(this, relativeLayout));
    }

    // Starts sending the code with the two given values, unless a send is already running.
    static void startCodeSendTask(PsLoginPhoneCodeActivity activity, String first, String second) {
        if (activity.smsSendTask == null) {
            activity.smsSendTask = new PhoneCodeSendTask(activity, (byte) 0);
            activity.smsSendTask.execute(new String[]{first, second});
        }
    }

    // Lets the login task deliver its result.
    static void deliverResult(PsLoginPhoneCodeActivity activity, boolean isSuccess, STInfo stInfo) {
        activity.finishWithResult(isSuccess, stInfo);
    }

    /**
     * Sets RESULT_OK whatever isSuccess is, so the caller must read "ret". stInfo must be
     * non-null.
     */
    void finishWithResult(boolean isSuccess, STInfo stInfo) {
        String string = stInfo.getSt();
        String stTTL = stInfo.getStTTL();
        Intent intent = new Intent();
        intent.putExtra("ret", isSuccess);
        intent.putExtra("st", string);
        intent.putExtra("ttl", stTTL);
        intent.putExtra("name", this.account);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs at most one VoiceCodeTask at a time, with the captcha URL and image code as its
     * arguments in that order.
     */
    final void requestRealVoiceCode(String captchaUrl, String imageCode) {
        if (this.voiceCodeTask == null) {
            this.voiceCodeTask = new VoiceCodeTask(this, (byte) 0);
            this.voiceCodeTask.execute(new String[]{captchaUrl, imageCode});
        }
    }

    /**
     * True when less than 1000 ms have passed since the last accepted click; only accepted clicks
     * update the stored time.
     */
    final boolean isDoubleClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - this.lastClickTime) < 1000) {
            return true;
        }
        this.lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * The dialog is shown first, then gets a VoiceCodeCallback as its listener.
     */
    static void showImageCodeDialog(PsLoginPhoneCodeActivity activity) {
        activity.smsSender.show();
        activity.smsSender.setListener(new VoiceCodeCallback(activity));
    }

    /**
     * Always returns null, so a caller can reset the field and assign the result in one statement.
     */
    static PhoneCodeSendTask clearSendCodeTask(PsLoginPhoneCodeActivity activity) {
        activity.smsSendTask = null;
        return null;
    }

    static VoiceCodeTask clearVoiceCodeTask(PsLoginPhoneCodeActivity activity) {
        activity.voiceCodeTask = null;
        return null;
    }

    static PhoneLoginTask clearLoginTask(PsLoginPhoneCodeActivity activity) {
        activity.loginTask = null;
        return null;
    }

    @Override
    public final void showVoiceHint() {
        if (!SdkConfig.isOversea(this) && Utility.getCountryCode().equals("+86")) {
            this.voiceCodeView.setVisibility(View.VISIBLE);
            // LinkMovementMethod lets taps reach the clickable span in the TextView.
            this.voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView textView = this.voiceCodeView;
            PhoneGetCodeClickListener phoneGetCodeClickListener = new PhoneGetCodeClickListener(this);
            String hintText = getString(getStringResource("no_getverifycode"));
            String voiceCodeText = getString(getStringResource("common_msg_voicecode"));
            SpannableString spannableString = new SpannableString(hintText + voiceCodeText);
            int hintLength = hintText.length();
            int totalLength = spannableString.length();
            // The span covers only the voice-code text after the hint. For a 10-character hint and
            // 4-character link, it spans 10 to 14. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so
            // text typed at either edge is not linked.
            spannableString.setSpan(new LinkSpan(phoneGetCodeClickListener, "#2196F3"), hintLength, totalLength, 33);
            textView.setText(spannableString);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LenovoLogger.logDebug("PsLoginPhoneCodeActivity", "requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);
        if (resultCode == RESULT_OK) {
            if (6 == requestCode) {
                this.accountInput.setText(data.getStringExtra("username"));
            }
        } else if (6 == requestCode && resultCode == 8) {
            String st = data.getStringExtra("st");
            LenovoLogger.logDebug("PsLoginPhoneCodeActivity", "st = " + st);
            finishWithResult(true, UserAuthHelper.buildStInfo(true, st, data.getStringExtra("ttl")));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Debouncing covers every button here, so even a clear-field tap within a second of the
        // last accepted click is dropped.
        if (isDoubleClick()) {
            return;
        }
        if (view.getId() == getIdResource("title_back")) {
            onBackPressed();
        } else if (view.getId() == getIdResource("b_clearAccountName")) {
            this.accountInput.setText("");
        } else if (view.getId() == getIdResource("b_login")) {
            this.account = this.accountInput.getText().toString().trim();
            this.smsCode = this.passwordInput.getText().toString().trim();
            // Network is checked first, then the phone number without its country code, then the
            // code format.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
            } else if (InputValidator.isValidPhone(Utility.stripCountryCode(this.account))) {
                if (InputValidator.isValidVerifyCode(this.smsCode)) {
                    // Only one login task runs at a time; further taps start nothing.
                    if (this.loginTask == null) {
                        this.loginTask = new PhoneLoginTask(this, (byte) 0);
                        this.loginTask.execute(new String[0]);
                    }
                } else {
                    ErrorDialogs.showDialog(this, "error_smscode_format");
                }
            } else {
                ErrorDialogs.showPhoneError(this);
            }
        } else if (view.getId() == getIdResource("tv_login_phonecode")) {
            this.account = this.accountInput.getText().toString().trim();
            // The stored account keeps no country code from here on.
            this.account = Utility.stripCountryCode(this.account);
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
            } else if (InputValidator.isValidPhone(this.account)) {
                // Both arguments are null for a plain SMS send.
                startCodeSendTask(this, null, null);
            } else {
                ErrorDialogs.showPhoneError(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout has both rows; the lines below turn the password row into the code
        // row.
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ps_login_common"));
        this.titleLayout = (RelativeLayout) findViewById(getIdResource("title_layout"));
        Intent intent = getIntent();
        this.rid = intent.getStringExtra("rid");
        this.callPackageName = intent.getStringExtra("CallPackageName");
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.appSign = intent.getStringExtra("appSign");
        this.currentAccount = intent.getStringExtra("current_account");
        this.titleView = (TextView) findViewById(getIdResource("tv_title"));
        this.titleBackButton = (ImageView) findViewById(getIdResource("title_back"));
        this.titleBackButton.setOnClickListener(this);
        this.accountLayout = (RelativeLayout) findViewById(getIdResource("re_accountname"));
        this.accountLabel = (TextView) findViewById(getIdResource("tv_account"));
        this.accountInput = (EditText) findViewById(getIdResource("et_account"));
        this.clearAccountButton = (Button) findViewById(getIdResource("b_clearAccountName"));
        this.clearAccountButton.setOnClickListener(this);
        this.passwordLayout = (RelativeLayout) findViewById(getIdResource("re_password"));
        this.passwordLabel = (TextView) findViewById(getIdResource("tv_psw"));
        this.passwordInput = (EditText) findViewById(getIdResource("et_password"));
        this.showPasswordButton = (Button) findViewById(getIdResource("b_showPW"));
        this.showPasswordButton.setOnClickListener(this);
        this.getCodeView = (TextView) findViewById(getIdResource("tv_login_phonecode"));
        this.getCodeView.setOnClickListener(this);
        this.findPasswordView = (TextView) findViewById(getIdResource("b_findPW"));
        this.findPasswordView.setVisibility(View.INVISIBLE);
        this.loginButton = (Button) findViewById(getIdResource("b_login"));
        this.loginButton.setOnClickListener(this);
        this.smsTipsView = (TextView) findViewById(getIdResource("tv_smscode_tips"));
        this.voiceCodeView = (TextView) findViewById(getIdResource("tv_voice_code"));
        this.smsSender = new ImageCodeDialog(this);
        this.countdownHelper = new SendCodeTimer(this.getCodeView, this);
        this.countdownHelper.setFinishListener(this);
        this.titleView.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_phonelogin_text"));
        this.findPasswordView.setVisibility(View.INVISIBLE);
        this.getCodeView.setText(ResourceUtil.getResourceId(this, "string", "string_get_smscode"));
        this.smsTipsView.setVisibility(View.VISIBLE);
        this.showPasswordButton.setVisibility(View.GONE);
        // Numeric input and a 6-character length filter limit the code field to six digits.
        this.passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.passwordLabel.setText(ResourceUtil.getResourceId(this, "string", "login_smscode_text"));
        this.passwordInput.setHint(ResourceUtil.getResourceId(this, "string", "login_smscode_hint"));
        bindFocusListener(this.accountInput, this.accountLayout);
        bindFocusListener(this.passwordInput, this.passwordLayout);
        // With no account from the caller the field stays editable and takes focus. Otherwise it
        // is filled, locked and focus moves to the code field.
        if (this.currentAccount == null || "".equals(this.currentAccount)) {
            this.clearAccountButton.setVisibility(View.INVISIBLE);
            this.accountInput.requestFocus();
        } else {
            this.accountInput.setText(this.currentAccount);
            this.passwordInput.requestFocus();
            this.accountInput.setFocusable(false);
            this.accountInput.setEnabled(false);
            this.clearAccountButton.setVisibility(View.INVISIBLE);
        }
        this.accountInput.addTextChangedListener(new PhoneCodeWatcher(this));
        this.passwordInput.addTextChangedListener(new PhoneNumberWatcher(this));
    }

    @Override
    protected void onDestroy() {
        // Only a receiver that onResume registered is unregistered.
        if (this.closeReceiver != null) {
            unregisterReceiver(this.closeReceiver);
        }
        if (this.countdownHelper != null) {
            this.countdownHelper = null;
        }
        if (this.smsSender != null) {
            this.smsSender = null;
        }
        // Each running task is cancelled and its field cleared so no task reports to a destroyed
        // screen.
        if (this.smsSendTask != null) {
            this.smsSendTask.cancel(true);
            this.smsSendTask = null;
        }
        if (this.voiceCodeTask != null) {
            this.voiceCodeTask.cancel(true);
            this.voiceCodeTask = null;
        }
        if (this.loginTask != null) {
            this.loginTask.cancel(true);
            this.loginTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The non-null field keeps later resumes from registering a second receiver.
        if (this.closeReceiver == null) {
            this.closeReceiver = new CloseSdkReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(this.closeReceiver, intentFilter);
        }
    }
}
