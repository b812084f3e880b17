/*
 * Runs the first step of password recovery. It reads a prefilled account, rid, package name and
 * flags from the launching intent, fills the shared common layout with find-password texts, and
 * picks the input hint and keyboard type from the login settings. On the next button it checks the
 * network, validates the typed account as an email or a phone number, and forwards the account
 * with the intent values to IncludeAreaCodeActivity under request code 1. onActivityResult closes
 * this screen on result 2 from that child, or hands result 8 and its data up to the caller.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as the intent's prefilled account, then each accepted next tap overwrites it with the
     * trimmed input text.
     */
    private String account;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LenovoLogger.logError("FindPasswordActivity","requestCode:"+requestCode+"--resultCode:"+resultCode);
        // Only request 1, the IncludeAreaCodeActivity launch, is handled. Result 2 ends the flow
        // here, and result 8 is relayed with the same Intent so the caller receives the child's
        // extras.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        } else if(requestCode == 1 && resultCode == 8) {
        	setResult(8, data);
            finish();
        }
        // The base class still receives every result, including ones that have just called
        // finish().
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Points at the inherited lenovoSetBean. Its login_coo_phone and login_coo_mail flags choose
     * the hint in onCreate, and onClick later reads that hint back to pick the validation.
     */
    private LenovoSetBean loginSettings;

    AutoCompleteTextView accountInput;

    Button nextButton;
    ImageView clearView;
    /**
     * Time in ms of the last accepted click; only accepted clicks update it.
     */
    private long lastClickTime;
    @Override
    public void onClick(View v) {
        // 限制连击
        long currentTimestamp = System.currentTimeMillis();
        // Taps less than 1000 ms apart count as one. For example, a tap at t=5000 is accepted and
        // one at t=5800 is dropped without moving lastClickTime, so a tap at t=6100 passes again.
        boolean isDouble = Math.abs(currentTimestamp -
                this.lastClickTime) < 1000L;

        if (isDouble) {
            return;
        } else {
            this.lastClickTime = currentTimestamp;
        }
        int id = v.getId();
        // 处理next步骤
        if (id == ResourceUtil.getResourceIdDirect
                (this, "id", "bt_common_button")) {
            this.account = this.accountInput.getText().toString().trim();
            // The hint text acts as the mode switch. It is compared with the email and phone hint
            // strings to decide which format the account must have.
            String currentAccountHint = this.accountInput.getHint().toString().trim();
            // The network is checked before the format, so an offline user sees the network error
            // even when the input is also malformed.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            }
            if (currentAccountHint.equals(getString(getStringResource("login_common_et_hint_email")))) {
                if (!InputValidator.isValidEmail(this.account)) {
                    ErrorDialogs.showEmailFormatError(this);
                    return;
                }
            } else if (currentAccountHint.equals(getString(getStringResource("login_common_et_hint_phone")))) {
                if (!InputValidator.isValidPhone(this.account)) {
                    ErrorDialogs.showPhoneError(this);
                    return;
                }
            } else {
                if (this.account.contains("@")) {
                    if (!InputValidator.isValidEmail(this.account)) {
                        ErrorDialogs.showDialog(this, "lenovouser_login_error7");
                        return;
                    }
                } else {
                    if (!InputValidator.isValidPhone(this.account)) {
                        ErrorDialogs.showDialog(this, "lenovouser_login_error7");
                        return;
                    }
                }
            }
            String currentAccount = this.account ;
            // The extras carry the validated account plus rid, package name and binding flag from
            // this screen's own intent. Request code 1 is what onActivityResult matches.
            Intent intent = new Intent(this, IncludeAreaCodeActivity.class);
            intent.putExtra("current_account",currentAccount);
            intent.putExtra("rid",this.rid);
            intent.putExtra("appPackageName", this.appPackageName);
            intent.putExtra("isBinding", this.isBinding);
            intent.putExtra("fromFindPwd", true);
            startActivityForResult(intent, 1);
            return;
        }
        if (id == ResourceUtil.getResourceIdDirect
                (this, "id", "iv_common_img")) {
            // Emptying the field this way notifies the watcher attached in onCreate, just like a
            // user edit.
            this.accountInput.setText("");
            return;
        }
        if (id == getIdResource("iv_back")) {
            // The back icon goes straight to the base back handling.
            super.onBackPressed();
        }
    }

    private ImageView backView;
    private ImageView logoView;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Filled in onCreate from the "emails" array resource.
     */
    String[] emails;
    private String rid;
    private String appPackageName;
    private boolean isBinding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));
        this.loginSettings = lenovoSetBean;

        Intent intent = getIntent();
        this.account = intent.getStringExtra("current_account");
        this.rid = intent.getStringExtra("rid");
        this.appPackageName = intent.getStringExtra("appPackageName");
        // When true, the prefilled account is shown but cannot be edited.
        boolean disable_account_change = intent.getBooleanExtra("disable_account_change", false);
        this.isBinding = intent.getBooleanExtra("isBinding", false);
        this.titleView = ((TextView)findViewById(getIdResource("tv_title")));
        this.subtitleView = ((TextView)findViewById(getIdResource("tv_subtitle")));
        this.backView = ((ImageView)findViewById(getIdResource("iv_back")));
        this.logoView = ((ImageView)findViewById(getIdResource("iv_lenovo_logo")));
        this.logoView.setVisibility(View.VISIBLE);
        this.backView.setOnClickListener(this);
        this.accountInput = ((AutoCompleteTextView)findViewById(getIdResource("et_common_input")));
        this.nextButton = ((Button)findViewById(getIdResource("bt_common_button")));
        this.nextButton.setOnClickListener(this);
        this.clearView = ((ImageView)findViewById(getIdResource("iv_common_img")));
        this.clearView.setOnClickListener(this);
        this.titleView.setText(getStringResource("findpwd_title"));
        this.subtitleView.setText(getStringResource("findpwd_subtitle"));
        this.clearView.setBackgroundResource(getDrawableResource("clear_edittext"));
        this.accountInput.setHint(getStringResource("string_account_hint"));
        this.nextButton.setText(getStringResource("string_next_step"));

        this.emails = getResources().getStringArray(ResourceUtil.getResourceIdDirect(this, "array", "emails"));

        // Locking disables the field, keeps the soft keyboard hidden and hides the clear icon, so
        // the account can only be submitted as given.
        if(disable_account_change){
            this.accountInput.setEnabled(false);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            this.clearView.setVisibility(View.INVISIBLE);
        }

        // A non-empty prefill puts the cursor at the end and enables the next button with white
        // text. The clear icon shows only when editing is allowed.
        if(this.account!=null&&!"".equals(this.account)){
            this.accountInput.setText(this.account);
            this.accountInput.setSelection(this.account.length());
            this.nextButton.setEnabled(true);
            this.nextButton.setTextColor(Color.parseColor("#ffffff"));
            this.clearView.setVisibility(disable_account_change ? View.INVISIBLE : View.VISIBLE);
        }

        // Without phone login the field gets the email hint and a text keyboard. With phone login
        // but no mail login it gets the phone hint and a numeric keyboard. With both enabled it
        // keeps string_account_hint set above.
        if (!this.loginSettings.login_coo_phone) {
            this.accountInput.setHint(getStringResource("login_common_et_hint_email"));
            this.accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            if (!this.loginSettings.login_coo_mail) {
                this.accountInput.setHint(getStringResource("login_common_et_hint_phone"));
                this.accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

        // With neither login type and not overseas, the generic hint replaces the email hint just
        // set. The input type stays TYPE_CLASS_TEXT, and onClick then falls into its '@' rule.
        if ((!this.loginSettings.login_coo_phone) && (!this.loginSettings.login_coo_mail) && (!SdkConfig.isOversea(this))) {
            this.accountInput.setHint(getStringResource("string_account_hint"));
        }

        this.utilityHelper = new ImageCodeDialog(this);
        // The watcher is attached after the prefill setText, so it does not see the initial
        // account.
        this.accountInput.addTextChangedListener(new FindPasswordAccountWatcher(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ImageCodeDialog utilityHelper;
}
