/*
 * Asks for a phone number or email to bind for the third party named in the thirdPartyName extra,
 * after onCreate confirms that a current account exists and that config is not oversea. The next
 * tap validates the input by whether it contains "@" and starts an AccountCheckTask; the
 * change-account link starts a LogoutTask, and the already-bound link opens AccountBindingActivity
 * with the third-party extras. Each task field holds at most one running task; static clear
 * helpers reset them and onDestroy cancels them. Any OK result from a child page closes this page.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * PreAccountBindingActivity用于绑定账号前的账号输入页
 */
public class PreAccountBindingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView subtitleView;
    Button confirmButton;
    AutoCompleteTextView accountInput;
    ImageView clearButton;
    private TextView resendView;

    /**
     * 换个账号登录
     */
    private TextView changeAccountView;

    /**
     * Time of the last accepted click in milliseconds; 0 at start, so the first click always
     * passes.
     */
    private long lastClickTime;
    String requestId;
    String thirdPartyName;
    /**
     * Read from the intent and forwarded as is to AccountBindingActivity.
     */
    String halfName;
    String appKey;
    /**
     * Filled from the "emails" string array resource in onCreate.
     */
    String[] emailSuffixes;

    /**
     * Non-null while a check started by the next tap is running; later taps are ignored until
     * clearBindCheckTask resets it.
     */
    AccountCheckTask bindCheckTask;
    /**
     * 换个账号登陆
     */
    LogoutTask changeAccountTask;

    /**
     * Current account name, taken from single sign-on or normal auth depending on
     * Utility.isUserApp; null closes the page in onCreate.
     */
    String account;
    /**
     * Set from the trimmed input on every next tap, before network and format checks.
     */
    String inputValue;

    /**
     * Copied in onCreate from the inherited lenovoSetBean field.
     */
    private LenovoSetBean setBean;

    /**
     * 清除换个账号登录任务
     */
    static LogoutTask clearChangeAccountTask(PreAccountBindingActivity activity) {
        // Returns null so a caller can clear the field and its own copy in one expression; the
        // reset lets the change-account link start a new task.
        activity.changeAccountTask = null;
        return null;
    }

    /**
     * 清除账号检查任务
     */
    static AccountCheckTask clearBindCheckTask(PreAccountBindingActivity activity) {
        activity.bindCheckTask = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result closes this page without setting its own result; other results leave it
        // open.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System back leaves without a result, unlike the back icon, which sets RESULT_OK first.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        long currentClick = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one return early and do not update
        // lastClickTime; e.g. after an accepted click at 2000 ms, one at 2500 is dropped and one
        // at 3100 passes.
        boolean isRapidClick = Math.abs(currentClick - lastClickTime) < 1000;
        if (!isRapidClick) {
            lastClickTime = currentClick;
        } else if (isRapidClick) {
            return;
        }
        if(isFinishing()){
            return;
        }
        int viewId = v.getId();
        int backId = getIdResource("iv_back");
        int confirmId = getIdResource("bt_common_button");
        // The clear button's ID is looked up through ResourceUtil directly, by the same
        // "iv_common_img" name used to find the button in onCreate.
        int clearId = ResourceUtil.getResourceIdDirect(this, "id", "iv_common_img");
        int bindId = getIdResource("tv_resend");
        if (viewId == backId) { // 返回键
            // The back icon reports RESULT_OK before closing, so the caller sees OK here but not
            // after a system back press.
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        if (viewId == confirmId) { // 点击下一步
            inputValue = accountInput.getText().toString().trim();
            // The network check comes first, so offline users get the network error even for
            // malformed input.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            } else {
                // An input with "@" anywhere must pass email validation and any other input phone
                // validation; both failures show the same error dialog.
                if (inputValue.contains("@")) {
                    if (!InputValidator.isValidEmail(inputValue)) {
                        ErrorDialogs.showDialog(this, "lenovouser_login_error7");
                        return;
                    }
                } else if (!InputValidator.isValidPhone(inputValue)) {
                    ErrorDialogs.showDialog(this, "lenovouser_login_error7");
                    return;
                }
                // The task is created only if none is running, so a second tap during a check does
                // nothing.
                if (bindCheckTask == null) {
                    bindCheckTask = new AccountCheckTask(this, (byte) 0);
                    bindCheckTask.execute(new String[0]);
                }
                return;
            }
        }

        if (viewId == clearId) { // 点击清空按钮
            accountInput.setText("");
            return;
        }
        if (viewId == bindId) { // 点击这个手机/账号已绑定过其他联想账号
            // Request code 8 is not inspected; onActivityResult closes this page on any OK result.
            Intent intent = new Intent(this, AccountBindingActivity.class);
            intent.putExtra("rid", this.requestId);
            intent.putExtra("thirdPartyName", this.thirdPartyName);
            intent.putExtra("halfName", this.halfName);
            intent.putExtra("appkey", this.appKey);
            startActivityForResult(intent, 8);
            return;
        }
        // This ID is looked up inline and checked last, after the other branches have returned.
        if (viewId == getIdResource("tv_change_account")) {  //点击换个账号登录
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            } else {
                if(changeAccountTask == null){
                    changeAccountTask = new LogoutTask(this, (byte) 0);
                    changeAccountTask.execute(new String[0]);
                }
                return;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));

        this.setBean = lenovoSetBean;
        account = Utility.isUserApp(this) ? SsoSingleUserAuth.getAccountName(this) : NormalSingleUserAuth.getCurrentAccountName(this);
        // With no current account there is nothing to bind to, so the page closes before any view
        // is set up.
        if (null == account) {
            LenovoLogger.logDebug("RealnameAuthActivity", "curAccountName == null");
            finish();
            return;
        }
        // Oversea config closes the page right after a short toast.
        if (SdkConfig.isOversea(this)) {
            LenovoLogger.logDebug("RealnameAuthActivity", "oversea ");
            Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent intent = getIntent();
        this.requestId = intent.getStringExtra("rid");
        this.thirdPartyName = intent.getStringExtra("thirdPartyName");
        this.halfName = intent.getStringExtra("halfName");
        this.appKey = intent.getStringExtra("appkey");

        titleView = (TextView) findViewById(getIdResource("tv_title"));
        subtitleView = (TextView) findViewById(getIdResource("tv_subtitle"));
        backButton = (ImageView) findViewById(getIdResource("iv_back"));
        backButton.setOnClickListener(this);
        resendView = (TextView) findViewById(getIdResource("tv_resend"));
        resendView.setOnClickListener(this);
        accountInput = (AutoCompleteTextView) findViewById(getIdResource("et_common_input"));
        confirmButton = (Button) findViewById(getIdResource("bt_common_button"));
        confirmButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(getIdResource("iv_common_img"));
        clearButton.setOnClickListener(this);

        changeAccountView = (TextView) findViewById(getIdResource("tv_change_account"));
        changeAccountView.setOnClickListener(this);
        changeAccountView.setVisibility(View.VISIBLE);

        clearButton.setBackgroundResource(getDrawableResource("clear_edittext"));

        //邮箱后缀
        Resources resource = getResources();
        emailSuffixes = resource.getStringArray(ResourceUtil.getResourceIdDirect(this, "array", "emails"));
        titleView.setText(getStringResource("thirdbind_phone_email"));
        // Only the three listed names set a subtitle; any other name leaves the layout's subtitle
        // text.
        switch (this.thirdPartyName) {
            case "qqsns":
                subtitleView.setText(getStringResource("thirdbind_bind_qq"));
                break;
            case "weixin":
                subtitleView.setText(getStringResource("thirdbind_bind_wechat"));
                break;
            case "sina":
                subtitleView.setText(getStringResource("thirdbind_bind_sina"));
                break;
        }
        accountInput.setHint(getStringResource("login_common_at_hint_account"));
        confirmButton.setText(getStringResource("login_entrance_next_text"));
        resendView.setText(getStringResource("thirdbind_had_bind"));
        resendView.setVisibility(View.VISIBLE);
        accountInput.addTextChangedListener(new PreAccountTextWatcher(this));
    }

    protected void onDestroy() {
        // Tasks are cancelled with interruption and nulled before super.onDestroy runs.
        if(bindCheckTask != null){
            bindCheckTask.cancel(true);
            bindCheckTask = null;
        }
        if(changeAccountTask != null){
            changeAccountTask.cancel(true);
            changeAccountTask = null;
        }
        super.onDestroy();
    }

}
