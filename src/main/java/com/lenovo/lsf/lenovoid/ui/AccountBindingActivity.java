/*
 * Shows a screen where the user enters an email or phone number and a password to bind an account.
 * It uses the access token, app identity and third-party name passed in the launching intent.
 * onCreate only reads those extras, and onResume looks up the views and wires click, focus and
 * text listeners. Tapping OK validates the input and starts an AccountBindingTask. A successful
 * return from password recovery instead starts an AccountBindingThread through startBinding.
 * onDestroy stops both so neither outlives the screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

@SuppressWarnings("ALL")
public class AccountBindingActivity extends com.lenovo.lsf.lenovoid.ui.BaseActivity implements View.OnClickListener {

    /**
     * This field and the String fields below are filled from intent extras in onCreate, and an
     * absent extra leaves its field null. email and password are later overwritten with the user's
     * input.
     */
    String accessToken;
    EditText passwordEdit;
    AccountBindingTask bindingTask;
    AutoCompleteTextView accountEdit;
    Button clearAccountButton;
    Button okButton;
    String email;
    String password;
    String name;
    String appPackageName;
    String appSign;
    String appKey;
    String rid;
    String thirdPartyName;
    String halfName;
    /**
     * Entries of the emails array resource, loaded in onResume.
     */
    String[] emailSuffixes;

    volatile boolean loginInProgress = false;
    private volatile boolean isBusy = false;
    private boolean firstLaunch = true;
    private boolean passwordVisible = false;
    private int savedAccountInputType = -1;
    private int savedPasswordInputType = -1;
    private volatile boolean isProcessing = false;
    private Thread worker = null;
    private TextView titleText;
    private ImageView titleBack;
    private LinearLayout titleLayout;
    private LinearLayout inputLayout;
    private Button showPasswordButton;
    private RelativeLayout accountNameLayout;
    private RelativeLayout passwordLayout;
    private ImageView accountIcon;
    private ImageView passwordIcon;
    private TextView forgetPasswordText;
    private ScrollView scrollView;
    /**
     * Time in ms of the last accepted click. Starting at 0 lets the first click through.
     */
    private long lastClickTime;
    private TextView subtitleText;

    /**
     * Shows the progress dialog, then hands the new thread an empty long toast that it can fill in
     * later. Any earlier worker is interrupted before its reference is replaced, so only the
     * newest thread stays reachable from onDestroy. Interrupt only asks the thread to stop, and
     * any exception from it is ignored.
     */
    void startBinding() {
        LoadingDialog.show(AccountBindingActivity.this, com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(AccountBindingActivity.this,
                "string", "account_binding_progress_description"));
        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        if (worker != null)
            try {
                worker.interrupt();
            } catch (Exception excep) {
            }
        worker = new AccountBindingThread(this, toast);
        worker.start();
    }

    private void bindFocusListener(final View view, final RelativeLayout layout) {
        view.setOnFocusChangeListener(new AccountBindingFocusListener(this, layout));
    }

    /**
     * Request code 7 is the one used when opening password recovery. Result code 8 carries
     * UserName and Password extras, which replace the entered values and start binding at once,
     * without the checks in onClick.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 7) && (resultCode == 8)) {
            email = data.getStringExtra("UserName");
            password = data.getStringExtra("Password");
            startBinding();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * All buttons share one 1000 ms guard. After an accepted click at 4500, a click at 5000 has
     * elapsed 500 and is dropped without updating lastClickTime. A later click at 5600 (1100 after
     * 4500) then passes. Math.abs measures the gap in either direction, so a clock set back by
     * more than a second still lets clicks through.
     */
    public void onClick(View view) {

        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = Math.abs(currentClickTime - lastClickTime);
        if (elapsedTime < 1000) {// 防连点
            return;
        }
        lastClickTime = currentClickTime;
        int resId = view.getId();
        if (resId == (getIdResource("account_binding_ok"))) {

            // The account is trimmed but the password is not, so spaces around the password are
            // sent as typed.
            email = accountEdit.getText().toString().trim();
            password = passwordEdit.getText().toString();
            if (email.length() == 0) {
                ErrorDialogs.showDialog(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_error5"));
                return;
            } else if (password.length() == 0) {
                ErrorDialogs.showDialog(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_error4"));
                return;
            } else if ((!(lenovoSetBean.login_coo_mail) && (lenovoSetBean.login_coo_phone))) {
                if (!InputValidator.isValidPhone(email)) {
                    ErrorDialogs.showDialog(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_error7"));
                    return;
                }
            } else if (((lenovoSetBean.login_coo_mail) && (!(lenovoSetBean.login_coo_phone))) || (SdkConfig.isOversea(this))) {
                if (!InputValidator.isValidEmail(email)) {
                    ErrorDialogs.showDialog(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_error7"));
                    return;
                }
            }
            // The general check runs after the mode check. Input containing @ must be a valid
            // email, and input without it must be a valid phone number, so abc fails here even
            // when no mode applies.
            if ((email.contains("@")) && (!InputValidator.isValidEmail(email))) { // 邮箱输入
                ErrorDialogs.showDialog(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_error7"));
            } else if ((!InputValidator.isValidPhone(email)) && (!email.contains("@")) // 输入既不邮箱也不手机号
            ) {
                ErrorDialogs.showDialog(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_error7"));
            } else if (!InputValidator.isValidPassword(password)) {
                ErrorDialogs.showDialog(this, ResourceUtil.getResourceId(this, "string", "lenovouser_register_error3"));
            } else if (bindingTask == null) {
                bindingTask = new AccountBindingTask(this);
                bindingTask.execute(email);
            }
        } else if (resId == (getIdResource("binding_text_forgetpwd"))) {
            // Passes the current account text and an isBinding flag. Request code 7 routes the
            // recovery result back to onActivityResult.
            Intent intent = new Intent(this, com.lenovo.lsf.lenovoid.ui.FindPasswordActivity.class);
            intent.putExtra("current_account", accountEdit.getText().toString());
            intent.putExtra("isBinding", true);
            startActivityForResult(intent, 7);
        } else if (resId == (getIdResource("accountbinding_title_back"))) {
            try {
                // Hides the soft keyboard from whichever view has focus before leaving. Any
                // failure is ignored, so back navigation still happens.
                View v = getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {

            }
            onBackPressed();
        } else if (resId == (getIdResource("b_account_bindingshowPW"))) {
            // Toggles between a masked and a visible password type. The button shows the opposite
            // state's icon, so a visible password gets the invisible icon.
            if (passwordVisible) {
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable",
                        "password_visible_icon"));
                passwordVisible = false;
            } else {
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable",
                        "password_invisible_icon"));
                passwordVisible = true;
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (resId == (getIdResource("b_account_bindingclearAccountName")))
            accountEdit.setText("");
    }

    /**
     * Only the layout and the extras are set up here. Views are bound in onResume, so the view
     * fields stay null until the first resume.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "account_binding"));
        Intent intent = getIntent();
        accessToken = intent.getStringExtra("accesstoken");
        email = intent.getStringExtra("email");
        name = intent.getStringExtra("name");
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");
        appKey = intent.getStringExtra("appkey");
        rid = intent.getStringExtra("rid");
        thirdPartyName = intent.getStringExtra("thirdPartyName");
        halfName = intent.getStringExtra("halfName");
    }

    /**
     * Before the activity is torn down, interrupts the binding thread and cancels the task with
     * interruption allowed, then clears both references.
     */
    protected void onDestroy() {
        if (worker != null) {
            try {
                worker.interrupt();
            } catch (Exception excep) {
            }
            worker = null;
        }
        if (bindingTask != null) {
            bindingTask.cancel(true);
            bindingTask = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on every resume, re-finding the views and re-registering their listeners.
     * addTextChangedListener appends rather than replaces, so each resume adds another pair of
     * text watchers to the two fields.
     */
    protected void onResume() {
        super.onResume();
        titleText = (TextView) findViewById(getIdResource("accountbinding_title_text"));
        titleBack = (ImageView) findViewById(getIdResource("accountbinding_title_back"));
        titleText.setOnClickListener(this);
        titleBack.setOnClickListener(this);

        titleLayout = (LinearLayout) findViewById(getIdResource("accountbinding_title_layout"));
        scrollView = (ScrollView) findViewById(getIdResource("account_bingding_scrollview"));
        inputLayout = (LinearLayout) findViewById(getIdResource("account_binging_input_layout"));
        forgetPasswordText = (TextView) findViewById(getIdResource("binding_text_forgetpwd"));
        subtitleText = (TextView) findViewById(getIdResource("tv_subtitle"));
        forgetPasswordText.setOnClickListener(this);
        accountEdit = (AutoCompleteTextView) findViewById(getIdResource("account_binging_edit_account"));
        passwordEdit = (EditText) findViewById(getIdResource("account_binging_edit_password"));
        passwordEdit.setTypeface(Typeface.SANS_SERIF);
        showPasswordButton = (Button) findViewById(getIdResource("b_account_bindingshowPW"));
        showPasswordButton.setOnClickListener(this);
        clearAccountButton = (Button) findViewById(getIdResource("b_account_bindingclearAccountName"));
        clearAccountButton.setOnClickListener(this);
        accountNameLayout = (RelativeLayout) findViewById(getIdResource("re_binding_accountname"));
        passwordLayout = (RelativeLayout) findViewById(getIdResource("re_binding_password"));
        accountIcon = (ImageView) findViewById(getIdResource("account_binging_account"));
        passwordIcon = (ImageView) findViewById(getIdResource("account_binging_password"));
        okButton = (Button) findViewById(getIdResource("account_binding_ok"));
        okButton.setOnClickListener(this);
        emailSuffixes = getResources().getStringArray(ResourceUtil.getResourceIdDirect(this, "array", "emails"));
        // The hint and input type follow the same mode rules as the check in onClick. In the
        // remaining cases, the layout's own hint and input type stay.
        if ((!(lenovoSetBean.login_coo_mail)) && (lenovoSetBean.login_coo_phone)) {
            accountEdit.setHint(getStringResource("login_common_et_hint_phone"));
            accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (((lenovoSetBean.login_coo_mail) && (!(lenovoSetBean.login_coo_phone))) || (SdkConfig.isOversea(this))) {
            accountEdit.setHint(getStringResource("login_common_et_hint_email"));
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Overseas builds also replace the subtitle text.
        if (SdkConfig.isOversea(this))
            subtitleText.setText(getStringResource("account_binding_input_description"));
        if (!(SdkConfig.isOversea(this))) {

        }
        // Each focus listener is given the row layout that surrounds its field.
        bindFocusListener(accountEdit, accountNameLayout);
        bindFocusListener(passwordEdit, passwordLayout);
        accountEdit.addTextChangedListener(new AccountBindingTextWatcher(this));
        passwordEdit.addTextChangedListener(new AccountBindingWatcher(this));
    }
}
