/*
 * Runs email registration: the user enters an email, a password and an image captcha. A commit tap
 * that passes the network, format and length checks starts one RegisterEmailTask. The captcha
 * image is loaded by CaptchaImageTask on create, on every resume and on a tap of the image, and
 * the verifyCodeTask field keeps at most one load held. updateCommitButton enables the commit
 * button only when the account text it is given and the other two fields are non-empty. The terms
 * line carries two clickable spans, and static helpers expose the dialog, protocol-screen and
 * task-clearing steps to other classes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LinkSpan;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class RegistByEmailActivity extends BaseActivity implements View.OnClickListener {
    AutoCompleteTextView accountEdit;
    Button clearButton;
    private Button visibleButton;
    EditText passwordEdit;
    EditText verifyCodeEdit;
    ImageView verifyCodeImage;
    Button commitButton;
    ProgressDialog progressDialog;
    CaptchaImageTask verifyCodeTask;
    RegisterEmailTask commitTask;
    /**
     * Suffix list read from the "emails" array resource in onCreate.
     */
    String[] emailSuffixes;
    /**
     * rid and appPackageName come from the launching intent and stay null when those extras are
     * absent.
     */
    String rid;
    String appPackageName;
    String verifyCodeToken;
    String region = "cn";
    private TextView termView;
    private TextView phoneLinkView;
    private RelativeLayout accountLayout;
    private LinearLayout passwordLayout;
    private RelativeLayout verifyCodeLayout;
    private ImageView backButton;
    private RelativeLayout titleLayout;
    private LenovoSetBean config;
    /**
     * Whether the password is currently shown as plain text; flipped on each accepted toggle tap.
     */
    private boolean passwordVisible = false;
    private boolean termsAccepted = false;
    private long lastClickTime = 0L;

    /**
     * Called from onCreate, onResume and captcha taps. While a load is still held in
     * verifyCodeTask, later calls do nothing, so the onResume right after onCreate starts no
     * second load unless the first has already been cleared.
     */
    final void loadVerifyCode() {
        if (this.verifyCodeTask == null) {
            this.verifyCodeTask = new CaptchaImageTask(this, (byte) 0);
            this.verifyCodeTask.execute(new Void[0]);
        }
    }

    private void setupFocusListener(View inputView, ViewGroup containerLayout) {
        // Each input gets its own FocusBackgroundListener bound to the layout that wraps it.
        inputView.setOnFocusChangeListener(new FocusBackgroundListener(this, containerLayout));
    }

    static void showEmailSentDialog(RegistByEmailActivity activity, STInfo info) {
        // The message is the prefix, a colon, the trimmed account, a full stop, then the suffix:
        // for account text X it reads prefix + ":X." + suffix.
        String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "email_send_prefix"))
                + ":" + activity.accountEdit.getText().toString().trim() + "."
                + activity.getString(ResourceUtil.getResourceId(activity, "string", "email_send_suffix"));
        // The single "i_know" button is wired to a LoginResultCallback carrying the STInfo passed
        // in.
        DialogUtil.showTitledDialog(activity,
                ResourceUtil.getResourceId(activity, "string", "dialog_title_tip"), message,
                ResourceUtil.getResourceId(activity, "string", "i_know"), new LoginResultCallback(activity, info));
    }

    // Releases the finished captcha task; always returns null.
    static CaptchaImageTask clearVerifyCodeTask(RegistByEmailActivity activity) {
        activity.verifyCodeTask = null;
        return null;
    }

    static void openServiceProtocol(RegistByEmailActivity activity, String key) {
        Intent intent = new Intent(activity, ServiceProtocolActivity.class);
        // The key is used as both the extra name and its value; FLAG_ACTIVITY_SINGLE_TOP means no
        // second instance is launched if that screen is already on top.
        intent.putExtra(key, key);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    // Enables the commit button only when account, password and verify code are all filled in
    static void updateCommitButton(RegistByEmailActivity activity, String account) {
        Button button;
        String color;
        // The account text is passed in rather than read from accountEdit, while password and code
        // are read directly and untrimmed, so a single space counts as filled there.
        if (!"".equalsIgnoreCase(account) && !"".equals(activity.passwordEdit.getText().toString())
                && !"".equals(activity.verifyCodeEdit.getText().toString())) {
            activity.commitButton.setEnabled(true);
            button = activity.commitButton;
            color = "#ffffff";
        } else {
            activity.commitButton.setEnabled(false);
            button = activity.commitButton;
            // #42000000 is black with alpha 0x42, a faded text colour for the disabled state.
            color = "#42000000";
        }
        button.setTextColor(Color.parseColor(color));
    }

    // Returns true when the click comes within one second of the previous one
    final boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - this.lastClickTime) < 1000) {
            return true;
        }
        this.lastClickTime = currentTime;
        return false;
    }

    // Releases the finished register task; always returns null.
    static RegisterEmailTask clearCommitTask(RegistByEmailActivity activity) {
        activity.commitTask = null;
        return null;
    }

    @Override
    public void onClick(View v) {
        // Taps within a second of the last accepted one are dropped for every control on this
        // screen.
        if (isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == getIdResource("regist_email_clearAccountName")) {
            this.accountEdit.setText("");
        } else if (id == getIdResource("iv_regist_by_mail_visible_password")) {
            // HideReturnsTransformationMethod shows the password as plain text; the flag is
            // flipped only after the method is swapped.
            if (!this.passwordVisible) {
                this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            this.passwordVisible = !this.passwordVisible;
            Button button = this.visibleButton;
            // The icon follows the new state: when the password is now visible the "invisible"
            // icon is shown, and the other way round.
            String iconName = this.passwordVisible ? "com_lenovo_lsf_password_invisible_icon" : "com_lenovo_lsf_password_visible_icon";
            button.setBackgroundResource(ResourceUtil.getResourceIdDirect(this, "drawable", iconName));
            // Swapping the transformation method resets the cursor, so it is put back at the end
            // of the text.
            this.passwordEdit.setSelection(this.passwordEdit.length());
        } else if (id == getIdResource("localVerifyCode")) {
            loadVerifyCode();
        } else if (id == getIdResource("commit_login")) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
            } else if (!InputValidator.isValidAccount(this.accountEdit.getText().toString().trim())) {
                ErrorDialogs.showEmailFormatError(this);
            } else if (!InputValidator.isValidPassword(this.passwordEdit.getText().toString())) {
                ErrorDialogs.showPasswordFormatError(this);
            } else if (this.verifyCodeEdit.getText().toString().trim().length() < 5) {
                ErrorDialogs.showDialog(this, "string_captcha_pattern_is_wrong");
            } else if (this.commitTask == null) {
                this.commitTask = new RegisterEmailTask(this, (byte) 0);
                this.commitTask.execute(new String[0]);
            }
        } else if (id == getIdResource("register_by_phone")) {
            // Both the phone-registration link and the title back image call super.onBackPressed
            // and leave this screen.
            super.onBackPressed();
        } else if (id == getIdResource("base_title_imb")) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_regist_by_email"));
        // The settings bean is taken from BaseActivity's lenovoSetBean field.
        this.config = this.lenovoSetBean;
        this.rid = getIntent().getStringExtra("rid");
        this.appPackageName = getIntent().getStringExtra("appPackageName");
        this.accountEdit = (AutoCompleteTextView) findViewById(getIdResource("accountName"));
        this.passwordEdit = (EditText) findViewById(getIdResource("accountPassword"));
        this.passwordEdit.setTypeface(Typeface.SANS_SERIF);
        this.verifyCodeEdit = (EditText) findViewById(getIdResource("verifyCode"));
        this.verifyCodeImage = (ImageView) findViewById(getIdResource("localVerifyCode"));
        this.backButton = (ImageView) findViewById(getIdResource("base_title_imb"));
        this.backButton.setOnClickListener(this);
        this.visibleButton = (Button) findViewById(getIdResource("iv_regist_by_mail_visible_password"));
        this.clearButton = (Button) findViewById(getIdResource("regist_email_clearAccountName"));
        this.termView = (TextView) findViewById(getIdResource("register_term"));
        this.phoneLinkView = (TextView) findViewById(getIdResource("register_by_phone"));
        this.accountLayout = (RelativeLayout) findViewById(getIdResource("ll_register_by_email_account"));
        this.passwordLayout = (LinearLayout) findViewById(getIdResource("ll_register_by_email_password"));
        this.commitButton = (Button) findViewById(getIdResource("commit_login"));
        this.titleLayout = (RelativeLayout) findViewById(getIdResource("title_layout"));
        this.verifyCodeLayout = (RelativeLayout) findViewById(getIdResource("rl_verifyCode"));
        this.emailSuffixes = getResources().getStringArray(ResourceUtil.getResourceIdDirect(this, "array", "emails"));
        if (SdkConfig.isOversea(this)) {
            boolean mailOnly;
            // Mail-only means phone login off and mail login on in the settings; only then, and
            // only oversea, is the phone link hidden.
            if (!this.config.login_coo_phone && this.config.login_coo_mail) {
                mailOnly = true;
            } else {
                mailOnly = false;
            }
            if (mailOnly) {
                // INVISIBLE hides the link but keeps its space in the layout.
                this.phoneLinkView.setVisibility(View.INVISIBLE);
            }
        }
        // Needed so that taps on the two link spans below are delivered.
        this.termView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView textView = this.termView;
        RegistByEmailProtocolClickListener protocolListener = new RegistByEmailProtocolClickListener(this);
        RegistByEmailPrivacyClickListener privacyListener = new RegistByEmailPrivacyClickListener(this);
        String readAccess = getString(getStringResource("regist_read_access"));
        String legalText = getString(getStringResource("lenovouser_userinfo_registerlegalt"));
        String andText = getString(getStringResource("lenovouser_userinfo_and"));
        String privacyText = getString(getStringResource("lenovouser_userinfo_privacy"));
        SpannableString spannable = new SpannableString(readAccess + legalText + andText + privacyText);
        // Span bounds come from running lengths: with parts of 5, 4, 1 and 6 characters the legal
        // link covers 5 to 9 and the privacy link covers 10 to 16.
        int legalStart = readAccess.length();
        int legalEnd = (readAccess + legalText).length();
        int privacyStart = (readAccess + legalText + andText).length();
        int privacyEnd = spannable.length();
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so neither link grows when text is inserted at
        // its edges.
        spannable.setSpan(new LinkSpan(protocolListener, "#2196F3"), legalStart, legalEnd, 33);
        spannable.setSpan(new LinkSpan(privacyListener, "#2196F3"), privacyStart, privacyEnd, 33);
        textView.setText(spannable);
        setupFocusListener(this.accountEdit, this.accountLayout);
        setupFocusListener(this.passwordEdit, this.passwordLayout);
        setupFocusListener(this.verifyCodeEdit, this.verifyCodeLayout);
        this.accountEdit.addTextChangedListener(new EmailAutoCompleteWatcher(this));
        this.passwordEdit.addTextChangedListener(new EmailTextWatcher(this));
        this.verifyCodeEdit.addTextChangedListener(new EmailInputWatcher(this));
        this.clearButton.setOnClickListener(this);
        this.visibleButton.setOnClickListener(this);
        this.verifyCodeImage.setOnClickListener(this);
        this.commitButton.setOnClickListener(this);
        this.phoneLinkView.setOnClickListener(this);
        // The first captcha load starts here; onResume, which follows, calls loadVerifyCode again.
        loadVerifyCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs before the tasks are cancelled with interruption and their fields
        // cleared.
        if (this.verifyCodeTask != null) {
            this.verifyCodeTask.cancel(true);
            this.verifyCodeTask = null;
        }
        if (this.commitTask != null) {
            this.commitTask.cancel(true);
            this.commitTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the captcha each time the screen returns to the foreground, unless a load is
        // still held.
        loadVerifyCode();
    }
}
