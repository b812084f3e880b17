/*
 * Runs the first screen of registration by phone number. It reuses a shared login layout and hides
 * or relabels its parts, so that what remains is a country label, a phone field, a next button and
 * agreement links. The next button checks connectivity and the phone format, then starts an
 * account check task; only one is held at a time in checkAccountTask, which is cleared by a helper
 * or on destroy. The email link and the country label open other screens for a result.
 * onActivityResult then either passes a request 1 success back and finishes, or stores the country
 * picked for request 12.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LinkSpan;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 *
 * 手机号注册第一步
 */
public class RegistByPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Login next button
     */
    Button nextButton;

    String rid;

    String appPackageName;

    private EditText countryCityEdit;

    private TextView countryView;

    private TextView accountView;

    private TextView areaNumView;

    private RelativeLayout accountNameLayout;

    /** Back */
    private ImageView titleBackView;

    /** Clean up */
    Button showPswButton;
    private TextView areaCodeView;

    /** Registration new account */
    private TextView registerView;

    /** Register by e-mail */
    private TextView emailLoginView;

    private TextView findPswView;

    private TextView titleView;

    private TextView privacyView;

    private RelativeLayout cityOrEmailLayout;

    private ImageView countryArrowView;

    private TextView subtitleView;

    private LinearLayout otherLoginLayout;

    RegistByPhoneAccountCheckTask checkAccountTask;

    EditText loginOrPswEdit;

    private LinearLayout thirdLoginLayout;

    private boolean fastClickFlag = false;

    private String TAG = "RegistByPhoneActivity";

    private long lastClickTime;

    private LenovoSetBean loginSetBean;

    /**
     * Processing rapid fire
     */
    final boolean isFastClick() {
        // Rejects a click within 1000 ms of the last accepted one. lastClickTime moves only when a
        // click is accepted, so clicks at 0, 600 and 1100 ms give accept, reject, accept, because
        // the third is compared against 0. Math.abs makes a clock set back by under a second count
        // as a fast click too.
        long curClickTime = System.currentTimeMillis();
        if ((Math.abs(curClickTime - lastClickTime)) < 1000) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /** Clears the running account check task. */
    static RegistByPhoneAccountCheckTask clearCheckAccountTask(RegistByPhoneActivity activity) {
        // Nulling the field lets the next tap on the next button create and execute a fresh check
        // task, since onClick starts one only while the field is null.
        activity.checkAccountTask = null;
        return null;
    }

    protected final void startActivityWithExtra(Class<?> clazz, String action) {
        // The action string is both the extra key and its value, so the target only needs to test
        // for the key. FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of the stack
        // instead of stacking a copy.
        Intent intent = new Intent(this, clazz);
        intent.putExtra(action, action);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * return RESULT_OK and terminate the activity
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Request 1 is the email registration screen. Its success result and data go unchanged to
        // whoever started this activity, and this screen closes as well.
        if (result == RESULT_OK && request == 1) {
            setResult(result, data);
            this.finish();
            return;
        } else if (RESULT_OK == result && 12 == request) {
            // Request 12 is the country picker. The name and area code are saved through Utility
            // first, so later reads of Utility.getCountryCode see the same values, and then they
            // are shown in the two labels.
            String countryName=data.getStringExtra("countryName");
            String countryCode=data.getStringExtra("areacode");
            Utility.setCountryCode(countryCode);
            Utility.setCountryName(countryName);
            accountView.setText(countryName);
            areaNumView.setText(countryCode);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        // Every click delivered to this listener passes the one-second throttle before its id is
        // looked at.
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == getIdResource("title_back")) {
            onBackPressed();
        } else if (id == getIdResource("bt_login_next_or_login")) {
            // The connectivity check comes before validation and before any task starts.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(RegistByPhoneActivity.this);
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                DialogUtil.showFullDialog(RegistByPhoneActivity.this, null, getStringResource("lenovouser_login_networkfailure"), null, -1,
                        getStringResource("lenovouser_btn_ok"), true, null, false);
                return;
            }
            // Check on behalf of the input is correct.
            if (!InputValidator.isValidPhone(loginOrPswEdit.getText().toString().trim())) {
                ErrorDialogs.showPhoneError(RegistByPhoneActivity.this);
                return;
            }
            // A tap while a check task is still held is ignored.
            if (checkAccountTask==null) {
                checkAccountTask = new RegistByPhoneAccountCheckTask(this, (byte) 0);
                checkAccountTask.execute();
            }
        } else if (id== getIdResource("tv_login_email")){
            // Email registration starts as request 1 and gets the same rid and package name this
            // screen received.
            Intent intent = new Intent(this, RegistByEmailActivity
                    .class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            startActivityForResult(intent, 1);
        } else if (id== ResourceUtil.getResourceIdDirect(this,"id","bt_showPW")){
            // bt_showPW is turned into a clear button in onCreate, so pressing it empties the
            // phone field.
            loginOrPswEdit.setText("");
        } else if (id==ResourceUtil.getResourceIdDirect(this,"id","tv_account")){
            // Opens the country picker as request 12. The label only takes taps in overseas mode,
            // because onCreate switches clicking off otherwise.
            Intent intent = new Intent(this, CountryCodeH5Activity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            startActivityForResult(intent,12);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with login, so the steps below hide or relabel the login-only views
        // instead of using a layout of their own.
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ps_login"));
        // Keeps the settings bean from the base class; its flags decide below whether the email
        // link is shown.
        loginSetBean = lenovoSetBean;
        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");
        appPackageName = intent.getStringExtra("appPackageName");
        titleBackView = (ImageView) findViewById(getIdResource("title_back"));
        titleBackView.setOnClickListener(this);
        // login
        nextButton = (Button) findViewById(getIdResource("bt_login_next_or_login"));
        nextButton.setOnClickListener(this);
        countryCityEdit = (EditText) findViewById(getIdResource("et_countrycity"));
        countryView = (TextView) findViewById(getIdResource("tv_country"));
        countryArrowView=(ImageView) findViewById(getIdResource("iv_ringt_arrow"));
        countryArrowView.setOnClickListener(this);
        cityOrEmailLayout= (RelativeLayout) findViewById(getIdResource("re_city_or_email"));
        // The city or email row is not part of phone registration and is removed from the layout
        // flow.
        cityOrEmailLayout.setVisibility(View.GONE);
        loginOrPswEdit= (EditText) findViewById(getIdResource("et_login_or_psw_edit"));
        accountView= (TextView) findViewById(getIdResource("tv_account"));
        areaNumView= (TextView) findViewById(getIdResource("tv_area_num"));
        accountNameLayout= (RelativeLayout) findViewById(getIdResource("re_accountname_or_psw"));
        showPswButton= (Button) findViewById(getIdResource("bt_showPW"));
        // The password-visibility button starts hidden and takes the clear icon.
        showPswButton.setVisibility(View.GONE);
        showPswButton.setBackgroundResource(getDrawableResource("clear_edittext"));
        showPswButton.setOnClickListener(this);
        areaCodeView = (TextView)findViewById(getIdResource("view_areacode"));
        areaCodeView.setOnClickListener(this);
        areaCodeView.setVisibility(View.VISIBLE);
        registerView= (TextView)findViewById( getIdResource("tv_login_register"));
        registerView.setOnClickListener(this);
        registerView.setVisibility(View.INVISIBLE);
        emailLoginView= (TextView) findViewById(getIdResource("tv_login_email"));
        emailLoginView.setOnClickListener(this);
        otherLoginLayout=(LinearLayout)findViewById(getIdResource("ll_other_login"));
        thirdLoginLayout=(LinearLayout)findViewById(getIdResource("ll_third_login")) ;
        otherLoginLayout.setVisibility(View.INVISIBLE);
        thirdLoginLayout.setVisibility(View.INVISIBLE);

        findPswView= (TextView) findViewById(getIdResource("b_findPW"));
        findPswView.setVisibility(View.GONE);

        privacyView = (TextView) findViewById(ResourceUtil.getResourceIdDirect(this, "id", "tv_provicy"));

        // Without LinkMovementMethod the clickable spans set below would draw but not respond to
        // taps.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        String regAccess = getString(getStringResource("regist_read_access"));
        String agreement = getString(getStringResource("lenovouser_userinfo_registerlegalt"));
        String and = getString(getStringResource("lenovouser_userinfo_and"));
        String privacy = getString(getStringResource("lenovouser_userinfo_privacy"));
        // The text is joined from four strings so the link ranges can be measured. With lengths
        // 10, 8, 3 and 6, the agreement link covers 10 to 18 and the privacy link 21 to 27, end
        // exclusive, leaving the joining word unlinked.
        SpannableString spannableString = new SpannableString(regAccess + agreement + and + privacy);
        int startSPos = regAccess.length();
        int endSPos = (regAccess + agreement).length();
        int startPPos = (regAccess + agreement + and).length();
        int endPPos = spannableString.length();
        spannableString.setSpan(new LinkSpan(new ServiceProtocolClickListener(this),
                "#2196F3"), startSPos, endSPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkSpan(new PrivacyPolicyClickListener(this),
                "#2196F3"), startPPos, endPPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyView.setText(spannableString);
        //set sub title
        subtitleView=(TextView) findViewById(getIdResource("tv_subtitle"));
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(getStringResource("regist_subtitle_phone"));
        //set title
        titleView=(TextView) findViewById(getIdResource("tv_title"));
        titleView.setText(getStringResource("regist"));
        // The starting country comes from the values Utility stores, the same ones request 12
        // updates.
        accountView.setText(Utility.getCountryName());
        areaNumView.setText(Utility.getCountryCode());
        accountView.setOnClickListener(this);
        // The country city field is shown but cannot take focus or clicks.
        countryCityEdit.setFocusable(false);
        countryCityEdit.setClickable(false);
        emailLoginView.setText(getStringResource("regist_by_email"));
        accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_focus"));
        // The email link is hidden when only phone login is configured or when email registration
        // is closed; either condition alone is enough.
        if(!loginSetBean.login_coo_mail&&loginSetBean.login_coo_phone){
            emailLoginView.setVisibility(View.INVISIBLE);
        }
        // These calls come after the label's listener is set above, because setting a listener
        // makes a view clickable. Done earlier, they would leave the label clickable outside
        // overseas mode.
        if(SdkConfig.isOversea(this)){
            accountView.setFocusable(true);
            accountView.setClickable(true);
        }else{
            accountView.setFocusable(false);
            accountView.setClickable(false);
        }
        if(loginSetBean.close_mail_regist){
            emailLoginView.setVisibility(View.INVISIBLE);
        }
        // Focus starts on the phone field, which gets a PhoneInputWatcher bound to this activity.
        loginOrPswEdit.requestFocus();
        loginOrPswEdit.addTextChangedListener(new PhoneInputWatcher(RegistByPhoneActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running check is cancelled with interruption allowed and its reference dropped, so it
        // is no longer held by the closed screen.
        if (checkAccountTask!=null){
            checkAccountTask.cancel(true);
            checkAccountTask=null;
        }
    }

}
