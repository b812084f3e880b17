/*
 * Collects a phone number or email for one of two flows chosen by the fromFindPwd extra: password
 * recovery, which validates the entry and starts a CaptchaTask, or phone login, which validates a
 * phone number and opens PsLoginCommonActivity. Country name and area code come from Utility's
 * stored values, can be changed through CountryCodeH5Activity under request 12, and are written
 * back to Utility on return. The two task fields each hold at most one running task; static clear
 * helpers reset them so new ones can start, and onDestroy cancels any still running.
 * onActivityResult maps results from child pages onto this page's own result and closes it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * 输入手机或邮箱地址
 */
public class IncludeAreaCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标题栏返回键
     */
    private ImageView backButton;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * 地区/邮箱
     */
    private RelativeLayout cityOrEmailLayout;
    /**
     * Wired to the click listener in onCreate, but onClick has no branch for its ID.
     */
    private TextView countryCityView;
    private TextView countryView;
    private TextView emailLoginView;

    /**
     * 手机号/用户名
     */
    RelativeLayout accountPswLayout;
    private TextView accountView;
    private TextView areaNumView;
    EditText phoneInput;
    ImageView clearButton;
    Button submitButton;

    /**
     * Recovery task, started only from the recovery branch of the submit tap; non-null means one
     * is running.
     */
    CaptchaTask areaCodeTask;
    /**
     * Started only through startCaptchaRequest; non-null means one is running.
     */
    CaptchaRequestTask accountCheckTask;
    ImageCodeDialog loadingHelper;


    /**
     * Chosen once from the intent in onCreate; it switches both the screen setup and the submit
     * branch.
     */
    private boolean fromFindPwd;


    /**
     * 是否为邮箱登录
     */
    private boolean isEmailMode;
    /**
     * 为正在绑定还是修改绑定变量
     */
    boolean isBinding;
    /**
     * Forwarded to child pages under the "rid" key.
     */
    String requestId;
    String appPackageName;
    private String callPackageName;
    private String appSign;
    String bindAccount;
    String captchaCode;
    /**
     * Holds the extra on entry and is overwritten with the trimmed input on every recovery submit.
     */
    String currentAccount;

    /**
     * 防暴力点击标识
     */
    private long lastClickTime;


    /**
     * 跳转到找回密码确认页
     */
    static void startFindPasswordConfirm(IncludeAreaCodeActivity activity, String account) {
        // The account passed in is used rather than currentAccount, and request code 1 ties this
        // page to the result-code 2 and 3 branches of onActivityResult.
        Intent intent = new Intent(activity, FindPasswordConfirmActivity.class);
        intent.putExtra("current_account", account);
        intent.putExtra("rid", activity.requestId);
        intent.putExtra("appPackageName", activity.appPackageName);
        intent.putExtra("isBinding", activity.isBinding);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 开始验证码请求任务
     */
    static void startCaptchaRequest(IncludeAreaCodeActivity activity, String code, String captcha) {
        // Ignored while a request is running; clearAccountCheckTask must null the field before
        // another can start.
        if (activity.accountCheckTask == null) {
            activity.accountCheckTask = new CaptchaRequestTask(activity, (byte) 0);
            activity.accountCheckTask.execute(new String[]{code, captcha});
        }
    }

    /**
     * 防暴力点击
     */
    private boolean isRapidClick() {
        // Applied only to the back and email-login taps; submit, clear and country taps are not
        // rate-limited.
        long currentClick = System.currentTimeMillis();
        boolean isRapidClick = (Math.abs(currentClick - lastClickTime) < 1000);
        if (!isRapidClick) {
            lastClickTime = currentClick;
            return false;
        } else {
            return true;
        }
    }

    /**
     * 清除验证码任务
     */
    static CaptchaTask clearAreaCodeTask(IncludeAreaCodeActivity activity) {
        // Returns null so a caller can clear the field and its own copy in one expression.
        activity.areaCodeTask = null;
        return null;
    }

    /**
     * 清除验证码请求任务
     */
    static CaptchaRequestTask clearAccountCheckTask(IncludeAreaCodeActivity activity) {
        activity.accountCheckTask = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LenovoLogger.logDebug("IncludeAreaCodeActivity", "protected void onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 is the login page: its OK result and data are passed straight through before
        // closing.
        if (resultCode == Activity.RESULT_OK && requestCode == 9) {
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        } else if (requestCode == 1 && resultCode == 2) {
            finish();
        } else if (requestCode == 1 && resultCode == 3) {
            setResult(8, data);
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            // Both values are stored in Utility before the views update, so the next read of
            // Utility.getCountryCode, as in onCreate, sees the new choice.
            String countryName = data.getStringExtra("countryName");
            String areacode = data.getStringExtra("areacode");
            Utility.setCountryCode(areacode);
            Utility.setCountryName(countryName);
            accountView.setText(countryName);
            areaNumView.setText(areacode);
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        // IDs are resolved by resource name on every click; each branch returns, so at most one
        // runs per tap.
        int rightIcon = getIdResource("title_back");
        int countryCityId = getIdResource("tv_account");
        int clearId = getIdResource("iv_clear");
        int loginId = getIdResource("bt_common");
        int emailLoginId = getIdResource("tv_login_email");
        if (viewId == rightIcon) { // 返回键
            if(!isRapidClick() && !isFinishing()){
                onBackPressed();
            }
            return;
        }
        // The tv_account ID is the accountView that shows the country name; tapping it opens the
        // picker under request 12.
        if (viewId == countryCityId) { // 点击国籍
            Intent intent = new Intent(this, CountryCodeH5Activity.class);
            intent.putExtra("rid", requestId);
            intent.putExtra("appPackageName", appPackageName);
            startActivityForResult(intent, 12);
            return;
        }
        if (viewId == clearId) { // 点击清除
            phoneInput.setText("");
            return;
        }
        if (viewId == loginId) { // 点击登录
            // The network check comes before format checks, so offline users see the network error
            // even for malformed input.
            if (fromFindPwd) {
                currentAccount = phoneInput.getText().toString().trim();
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ErrorDialogs.showNetworkError(this);
                    return;
                }
                // The validator follows isEmailMode from onCreate, not the current text: if
                // recovery began with a phone number and the user types an email, it is checked as
                // a phone number and rejected.
                if (isEmailMode) {
                    if (!InputValidator.isValidEmail(currentAccount)) {
                        ErrorDialogs.showEmailFormatError(this);
                        return;
                    }
                } else {
                    if (!InputValidator.isValidPhone(currentAccount)) {
                        ErrorDialogs.showPhoneError(this);
                        return;
                    }
                }
                // A tap while the recovery task is still running is ignored.
                if(areaCodeTask == null){
                    areaCodeTask = new CaptchaTask(this, (byte) 0);
                    areaCodeTask.execute(new String[0]);
                }
                return;
            }
            //普通登录
            if (InputValidator.isValidPhone(phoneInput.getText().toString().trim())) {
                Intent intent = new Intent(this, PsLoginCommonActivity.class);
                intent.putExtra("type", "phone");
                intent.putExtra("rid", requestId);
                intent.putExtra("CallPackageName", callPackageName);
                intent.putExtra("appPackageName", appPackageName);
                intent.putExtra("appSign", appSign);
                intent.putExtra("uName", phoneInput.getText().toString().trim());
                startActivityForResult(intent, 9);
                return;
            } else {
                ErrorDialogs.showPhoneError(this);
                return;
            }
        }
        // The email-login link just goes back through onBackPressed, with the same rapid-click
        // gate as the back icon.
        if (viewId == emailLoginId) { // 点击使用邮箱登录
            if(!isRapidClick() && !isFinishing()){
                onBackPressed();
            }
            return;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceIdDirect(this, "layout", "com_lenovo_lsf_common_areacode_layout"));

        Intent intent = getIntent();
        requestId = intent.getStringExtra("rid");
        appPackageName = intent.getStringExtra("appPackageName");
        callPackageName = intent.getStringExtra("CallPackageName");
        appSign = intent.getStringExtra("appSign");
        isBinding = intent.getBooleanExtra("isBinding", false);
        fromFindPwd = intent.getBooleanExtra("fromFindPwd", false);
        currentAccount = intent.getStringExtra("current_account");
        LenovoLogger.logError("IncludeAreaCodeActivity","isBinding:" + isBinding + "--fromFindPwd--" + fromFindPwd + "--account--" + currentAccount);
        titleView = (TextView) findViewById(getIdResource("tv_title"));
        backButton = (ImageView) findViewById(getIdResource("title_back"));
        backButton.setOnClickListener(this);
        subtitleView = (TextView) findViewById(getIdResource("tv_subtitle"));

        // The region-or-email row is hidden on entry and stays hidden in both recovery branches.
        cityOrEmailLayout = (RelativeLayout) findViewById(getIdResource("re_city_or_email"));
        cityOrEmailLayout.setVisibility(View.GONE);
        accountPswLayout = (RelativeLayout) findViewById(getIdResource("re_accountname_or_psw"));
        countryCityView = (TextView) findViewById(getIdResource("tv_countrycity"));
        countryView = (TextView) findViewById(getIdResource("tv_country"));
        countryCityView.setOnClickListener(this);
        accountView = (TextView) findViewById(getIdResource("tv_account"));
        areaNumView = (TextView) findViewById(getIdResource("tv_area_num"));
        accountView.setOnClickListener(this);
        phoneInput = (EditText) findViewById(getIdResource("et_phonenum"));
        clearButton = (ImageView) findViewById(getIdResource("iv_clear"));
        clearButton.setOnClickListener(this);
        emailLoginView = (TextView) findViewById(getIdResource("tv_login_email"));
        emailLoginView.setOnClickListener(this);
        submitButton = (Button) findViewById(getIdResource("bt_common"));
        submitButton.setOnClickListener(this);
        loadingHelper = new ImageCodeDialog(this);
        phoneInput.addTextChangedListener(new AreaCodeTextWatcher(this));

        phoneInput.setOnFocusChangeListener(new AreaCodeFocusListener(this));

        //初始化默认国家区号
        String defaultCountryCode = Utility.getCountryCode();
        String defaultCountryName = Utility.getCountryName();
        accountView.setText(defaultCountryName);
        areaNumView.setText(defaultCountryCode);
        //设置国家地区是否可选
        accountView.setOnClickListener(this);
        // setClickable runs after setOnClickListener, so it decides the final state, since
        // attaching a listener itself marks a view clickable; only oversea config lets the country
        // view take taps.
        if (SdkConfig.isOversea(this)) {
            accountView.setFocusable(true);
            accountView.setClickable(true);
        } else {
            accountView.setFocusable(false);
            accountView.setClickable(false);
        }

        // Recovery mode replaces the title and button text and prefills the account; normal login
        // keeps the layout's own texts.
        if (fromFindPwd) {
            titleView.setText(getStringResource("findpwd_title"));
            submitButton.setText(getStringResource("login_get_smscode"));
            phoneInput.setText(currentAccount);
            // The cursor goes to the end of the prefilled account, e.g. index 11 for an
            // 11-character number.
            phoneInput.setSelection(currentAccount.length());
            subtitleView.setVisibility(View.VISIBLE);
            emailLoginView.setVisibility(View.INVISIBLE);
            // An "@" switches to email mode: country and area code views are hidden, input becomes
            // plain text and isEmailMode is set; otherwise the phone layout stays with the phone
            // subtitle.
            if(currentAccount.contains("@")){
                subtitleView.setText(getStringResource("findpwd_mail_subtitle"));
                cityOrEmailLayout.setVisibility(View.GONE);
                accountView.setVisibility(View.GONE);
                areaNumView.setVisibility(View.GONE);
                phoneInput.setHint(getStringResource("login_mail_hint_input"));
                phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                isEmailMode = true;
            }else {
                cityOrEmailLayout.setVisibility(View.GONE);
                subtitleView.setText(getStringResource("findpwd_phone_subtitle"));
            }
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Running tasks are cancelled with interruption and the fields nulled so nothing outlives
        // this page.
        if(areaCodeTask != null){
            areaCodeTask.cancel(true);
            areaCodeTask = null;
        }
        if(accountCheckTask != null){
            accountCheckTask.cancel(true);
            accountCheckTask = null;
        }
    }
}
