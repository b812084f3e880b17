/*
 * Shows a password login screen for either an email account or a phone number, picked by the
 * "type" launch extra with "mail" as the default, and returns a result intent to its caller.
 * onCreate reads the launch extras, wires the views and adapts labels and input rules to the mode.
 * onClick validates the input and starts one CommonLoginTask, which reports back through
 * deliverResult and clears itself through completeLogin. Results from the find-password screen
 * (request 6) and the SMS-code login screen (request 9) end in the same finishWithResult. A
 * CloseSdkReceiver registered in onResume and unregistered in onDestroy listens for the
 * "CLOSE_SDK_ALL_ACTIVITIES" broadcast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class PsLoginCommonActivity extends BaseActivity implements View.OnClickListener {
    protected boolean enabled = true;
    /**
     * Filled in onCreate from the string array resource named "emails".
     */
    String[] emailSuffixes;
    AutoCompleteTextView accountInput;
    EditText passwordInput;
    /**
     * Flips on each b_showPW click; true after the field was switched to the visible-password
     * variation.
     */
    private boolean isHidden;
    /**
     * Time in milliseconds of the last click accepted by isDoubleClick. Starting at 0 lets the
     * first click always pass.
     */
    private long lastClickTime = 0;
    Button loginButton;
    Button clearAccountButton;
    /**
     * Non-null while a login runs. onClick starts a task only when this is null, and completeLogin
     * and onDestroy reset it.
     */
    CommonLoginTask loginTask;
    /**
     * Either "phone" or anything else, which is handled as email; comes from the "type" extra.
     */
    private String loginType;
    /**
     * Trimmed account text taken at click time, or a name from a returned screen; sent back as the
     * "name" extra.
     */
    private String mAccount;
    String appPackageName;
    String appSign;
    String callPackageName = null;
    private Bundle mState = null;
    /**
     * Account name from the "uName" launch extra, used to prefill the account field.
     */
    private String mUname;
    private String password;
    private ImageView re_back;
    private Button rearrow;
    private RelativeLayout re_accoungtname;
    private RelativeLayout re_password;
    String rid;
    private RelativeLayout title_layout;
    private TextView tv_findpwd;
    private TextView tv_login_phonecode;
    private TextView tv_title;
    private TextView tv_user;
    private CloseSdkReceiver closeReceiver;
    private boolean pending = false;

    /**
     * The listener gets the row layout so it can change that row when the field gains or loses
     * focus.
     */
    private void bindFocusListener(View view, RelativeLayout relativeLayout) {
        view.setOnFocusChangeListener(new InputFocusBackgroundListener(this, relativeLayout));
    }

    // Lets the login task deliver its result.
    static void deliverResult(PsLoginCommonActivity activity, boolean isSuccess, STInfo stInfo) {
        activity.finishWithResult(isSuccess, stInfo);
    }

    /**
     * Sets RESULT_OK even when isSuccess is false, so the caller must read the "ret" extra to tell
     * the outcomes apart. stInfo must be non-null because its token and TTL are read right away.
     */
    void finishWithResult(boolean isSuccess, STInfo stInfo) {
        String st = stInfo.getSt();
        String stTTL = stInfo.getStTTL();
        Intent data = new Intent();
        data.putExtra("ret", isSuccess);
        data.putExtra("st", st);
        data.putExtra("ttl", stTTL);
        data.putExtra("name", this.mAccount);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click. Only accepted
     * clicks move lastClickTime, so taps at 0, 600 and 1200 ms give pass, reject (600 ms apart)
     * and pass (1200 ms apart). Math.abs also rejects clicks while the clock is less than a second
     * behind the stored time.
     */
    private boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - this.lastClickTime) < 1000) {
            return true;
        }
        this.lastClickTime = time;
        return false;
    }

    // Lets the login task clear itself once finished.
    final void completeLogin() {
        this.loginTask = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LenovoLogger.logDebug("PsLoginCommonActivity", "requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);
        if (resultCode == RESULT_OK) {
            if (9 == requestCode) {
                // A null data intent here leaves the screen open with no result set.
                if (data == null) {
                    return;
                }
                String st = data.getStringExtra("st");
                String ttl = data.getStringExtra("ttl");
                // The returned name replaces the account when the token starts with "USS-0701" or
                // when no account was typed yet.
                if ((st != null && st.startsWith("USS-0701")) || TextUtils.isEmpty(this.mAccount)) {
                    this.mAccount = data.getStringExtra("name");
                }
                finishWithResult(true, UserAuthHelper.buildStInfo(data.getBooleanExtra("ret", false), st, ttl));
            } else if (6 == requestCode) {
                this.accountInput.setText(data.getStringExtra("username"));
            }
        } else if (6 == requestCode && resultCode == 8) {
            String st = data.getStringExtra("st");
            LenovoLogger.logDebug("PsLoginCommonActivity", "st = " + st);
            finishWithResult(true, UserAuthHelper.buildStInfo(true, st, data.getStringExtra("ttl")));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Any exception thrown by the default back handling is swallowed, so a back press does not
        // crash the screen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdResource("title_back")) {
            if (!isDoubleClick() && !isFinishing()) {
                onBackPressed();
            }
        } else if (id == getIdResource("b_showPW")) {
            if (this.isHidden) {
                // The visible form below sets the visible-password variation alone, without
                // TYPE_CLASS_TEXT.
                this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The icon is swapped together with the input type, so it always matches the
                // field's current mode.
                this.rearrow.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_visible_icon"));
                this.isHidden = false;
            } else {
                this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                this.rearrow.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_invisible_icon"));
                this.isHidden = true;
            }
            // Puts the cursor back at the end of the text after the input type changes.
            this.passwordInput.setSelection(this.passwordInput.getText().length());
        } else if (id == getIdResource("b_clearAccountName")) {
            this.accountInput.setText("");
        } else if (id == getIdResource("b_findPW")) {
            if (isDoubleClick()) {
                return;
            }
            Intent findPasswordIntent = new Intent(this, FindPasswordActivity.class);
            this.mAccount = this.accountInput.getText().toString().trim();
            // In phone mode the country code is stripped before the account is shown on the
            // find-password screen.
            findPasswordIntent.putExtra("current_account", this.loginType.equals("phone") ? Utility.stripCountryCode(this.mAccount) : this.mAccount);
            findPasswordIntent.putExtra("rid", this.rid);
            findPasswordIntent.putExtra("appPackageName", this.appPackageName);
            // Request code 6 links the answer to the find-password branch of onActivityResult.
            startActivityForResult(findPasswordIntent, 6);
        } else if (id == getIdResource("tv_login_phonecode")) {
            // On oversea builds this link acts as a way back rather than opening the SMS-code
            // screen.
            if (SdkConfig.isOversea(this)) {
                onBackPressed();
                return;
            }
            Intent intent;
            if (this.loginType.equals("phone")) {
                intent = new Intent(this, PsLoginPhoneCodeActivity.class);
                intent.putExtra("current_account", this.accountInput.getText().toString().trim());
                intent.putExtra("rid", this.rid);
                intent.putExtra("CallPackageName", this.callPackageName);
                intent.putExtra("appPackageName", this.appPackageName);
                intent.putExtra("appSign", this.appSign);
                // Request code 9 links the answer to the SMS-code branch of onActivityResult.
                startActivityForResult(intent, 9);
                return;
            }
            // In email mode the link only returns to the previous screen.
            onBackPressed();
        } else if (id == getIdResource("b_login") && !isDoubleClick()) {
            this.mAccount = this.accountInput.getText().toString().trim();
            this.password = this.passwordInput.getText().toString();
            if ("phone".equals(this.loginType)) {
                // In phone mode the check runs on the name from the "uName" extra, which onCreate
                // also shows after the country code.
                if (!InputValidator.isValidPhone(this.mUname)) {
                    ErrorDialogs.showPhoneError(this);
                    return;
                }
            } else if (!InputValidator.isValidEmail(this.mAccount)) {
                ErrorDialogs.showEmailFormatError(this);
                return;
            }
            if (InputValidator.isValidPassword(this.password)) {
                // A second tap while a login is running starts nothing.
                if (this.loginTask == null) {
                    this.loginTask = new CommonLoginTask(this, (byte) 0);
                    this.loginTask.execute(new String[0]);
                }
            } else {
                ErrorDialogs.showDialog(this, getStringResource("error_uname_psw"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ps_login_common"));
        Intent intent = getIntent();
        this.rid = intent.getStringExtra("rid");
        this.loginType = intent.getStringExtra("type");
        // A missing or empty "type" extra falls back to email mode.
        if (TextUtils.isEmpty(this.loginType)) {
            this.loginType = "mail";
        }
        this.callPackageName = intent.getStringExtra("CallPackageName");
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.appSign = intent.getStringExtra("appSign");
        this.mUname = intent.getStringExtra("uName");
        this.re_accoungtname = (RelativeLayout) findViewById(getIdResource("re_accountname"));
        this.tv_title = (TextView) findViewById(getIdResource("tv_title"));
        this.re_back = (ImageView) findViewById(getIdResource("title_back"));
        this.re_back.setOnClickListener(this);
        this.rearrow = (Button) findViewById(getIdResource("b_showPW"));
        this.rearrow.setOnClickListener(this);
        this.passwordInput = (EditText) findViewById(getIdResource("et_password"));
        this.re_password = (RelativeLayout) findViewById(getIdResource("re_password"));
        this.title_layout = (RelativeLayout) findViewById(getIdResource("title_layout"));
        this.accountInput = (AutoCompleteTextView) findViewById(getIdResource("et_account"));
        this.tv_findpwd = (TextView) findViewById(getIdResource("b_findPW"));
        this.tv_findpwd.setOnClickListener(this);
        this.clearAccountButton = (Button) findViewById(getIdResource("b_clearAccountName"));
        this.clearAccountButton.setOnClickListener(this);
        this.loginButton = (Button) findViewById(getIdResource("b_login"));
        this.loginButton.setOnClickListener(this);
        this.tv_login_phonecode = (TextView) findViewById(getIdResource("tv_login_phonecode"));
        this.tv_user = (TextView) findViewById(getIdResource("tv_account"));
        this.tv_login_phonecode.setOnClickListener(this);
        this.emailSuffixes = getResources().getStringArray(ResourceUtil.getResourceIdDirect(this, "array", "emails"));
        bindFocusListener(this.accountInput, this.re_accoungtname);
        bindFocusListener(this.passwordInput, this.re_password);
        // With a known name the user goes straight to the password field.
        if (this.mUname != null) {
            this.accountInput.setText(this.mUname);
            this.clearAccountButton.setVisibility(View.VISIBLE);
            this.passwordInput.requestFocus();
        }
        if ("phone".equalsIgnoreCase(this.loginType)) {
            this.tv_title.setText(getStringResource("login_entrance_phonelogin_text"));
            this.tv_user.setText(getStringResource("login_phone_number"));
            this.accountInput.setHint(getStringResource("login_common_et_hint_phone"));
            this.accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            // Link text: oversea builds offer email login, other builds offer SMS login only when
            // the country code is "+86" and hide the link otherwise.
            if (SdkConfig.isOversea(this)) {
                this.tv_login_phonecode.setText(getStringResource("login_entrance_emaillogin_text"));
            } else if (!Utility.getCountryCode().equals("+86")) {
                this.tv_login_phonecode.setVisibility(View.INVISIBLE);
            } else {
                this.tv_login_phonecode.setText(getStringResource("login_smscode"));
            }
            // The phone field accepts digits and a decimal point only, and is then locked. It
            // shows country code plus name, for example "+86" and "1234" give "+861234".
            this.accountInput.setKeyListener(new DigitsKeyListener(false, true));
            this.accountInput.setFocusable(false);
            this.accountInput.setEnabled(false);
            this.clearAccountButton.setVisibility(View.INVISIBLE);
            this.accountInput.setText(Utility.getCountryCode() + this.mUname);
        } else {
            this.tv_title.setText(getStringResource("login_entrance_emaillogin_text"));
            this.accountInput.setHint(getStringResource("login_common_et_hint_email"));
            this.tv_user.setText(getStringResource("login_mail"));
        }
        // The watchers are added after the prefill, so setting that text does not trigger them.
        this.accountInput.addTextChangedListener(new AccountEmailWatcher(this));
        this.passwordInput.addTextChangedListener(new LoginButtonStateWatcher(this));
    }

    @Override
    protected void onDestroy() {
        LenovoLogger.logDebug("PsLoginCommonActivity", "onDestroy");
        // Stops a running login so it cannot deliver to a destroyed screen.
        if (this.loginTask != null) {
            this.loginTask.cancel(true);
            this.loginTask = null;
        }
        // Only a receiver that onResume registered is unregistered.
        if (this.closeReceiver != null) {
            unregisterReceiver(this.closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LenovoLogger.logDebug("PsLoginCommonActivity", "onResume");
        // The non-null field keeps later resumes from registering a second receiver.
        if (this.closeReceiver == null) {
            this.closeReceiver = new CloseSdkReceiver(this);
            IntentFilter closeSdkFilter = new IntentFilter();
            closeSdkFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(this.closeReceiver, closeSdkFilter);
        }
    }
}
