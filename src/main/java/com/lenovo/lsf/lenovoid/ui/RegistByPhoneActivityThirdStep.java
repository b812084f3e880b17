/*
 * Runs the last registration step, where the user sets a password of up to 20 characters and
 * submits it. onCreate reads the account, rid, captcha, password and package name from the intent,
 * and prefills the password field when one was passed. The submit button checks connectivity and
 * the password format, then starts a RegistByPhoneLoginTask only while registerTask is null.
 * clearRegisterTask resets that field, and onDestroy cancels a task that is still running. The eye
 * icon switches the field between masked and plain text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class RegistByPhoneActivityThirdStep extends BaseActivity implements View.OnClickListener {

    String account;

    String rid;

    String captcha;

    private ImageView backView;

    private TextView titleView;

    private ImageView logoView;

    private TextView subtitleView;

    EditText inputEdit;

    private ImageView toggleView;

    Button submitButton;

    /**
     * Read once, when the activity object is built, so a country changed later through Utility is
     * not picked up here.
     */
    String countryCode = Utility.getCountryCode();

    String appPackageName;

    private String pwd;

    RegistByPhoneLoginTask registerTask;

    private long lastClickTime;

    private ProgressDialog progressDialog;

    /**
     * Starts as "cn"; nothing in this class changes it.
     */
    String region = "cn";

    private boolean pswVisible;

    /** Shows (action 0) or dismisses (action 1) the loading dialog. */
    static void updateProgress(RegistByPhoneActivityThirdStep step, int action, String messageName) {
        // Same as the second step's helper, except that the message is looked up through
        // getStringResource. Actions other than 0 and 1 are ignored.
        switch (action) {
            case 0:
                LoadingDialog.show(step, step.getStringResource(messageName));
                break;
            case 1:
                LoadingDialog.dismiss();
                break;
            default:
                break;
        }
    }

    static RegistByPhoneLoginTask clearRegisterTask(RegistByPhoneActivityThirdStep step) {
        // Resetting the field lets the submit button start another task.
        step.registerTask = null;
        return null;
    }

    @Override
    public void onClick(View v) {
        // Inline one-second throttle: a tap within 1000 ms of the last accepted tap returns early
        // without moving lastClickTime.
        long curClickTime = System.currentTimeMillis();
        boolean fastClickFlag = false;
        if ((Math.abs(curClickTime - lastClickTime)) < 1000) {
            fastClickFlag = true;
        } else {
            lastClickTime = curClickTime;
        }
        if (fastClickFlag) {
            return;
        }
        int id = v.getId();
        if (id == getIdResource("iv_back")) {
            super.onBackPressed();
        } else if (id == getIdResource("bt_common_button")) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            }
            // The password is checked untrimmed, so leading or trailing spaces count in the format
            // check.
            if (!InputValidator.isValidPassword(inputEdit.getText().toString())) {
                ErrorDialogs.showPasswordFormatError(this);
                return;
            }
            // A tap while a task is held starts nothing new.
            if (registerTask == null) {
                registerTask = new RegistByPhoneLoginTask(this, (byte) 0);
                registerTask.execute();
            }

        } else if (id == getIdResource("iv_common_img")) {
            // pswVisible holds the current mode, and the icon set is the one for the opposite
            // mode. Afterwards the selection is moved to the end so the cursor sits after the last
            // character.
            if (pswVisible) {
                inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                toggleView
                        .setBackgroundResource(ResourceUtil.getResourceId(this,
                                "drawable", "password_visible_icon"));
                pswVisible = false;
            } else {
                inputEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                toggleView
                        .setBackgroundResource(ResourceUtil.getResourceId(this,
                                "drawable", "password_invisible_icon"));
                pswVisible = true;
            }
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));

        Intent intent = getIntent();
        account = intent.getStringExtra("current_account");
        rid = intent.getStringExtra("rid");
        captcha = intent.getStringExtra("captcha");
        pwd = intent.getStringExtra("pwd");
        appPackageName = intent.getStringExtra("appPackageName");

        titleView = (TextView) findViewById(getIdResource("tv_title"));
        subtitleView = (TextView) findViewById(getIdResource("tv_subtitle"));

        backView = (ImageView) findViewById(getIdResource("iv_back"));

        logoView = (ImageView) findViewById(getIdResource("iv_lenovo_logo"));
        logoView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        inputEdit = (EditText) findViewById(getIdResource("et_common_input"));
        submitButton = (Button) findViewById(getIdResource("bt_common_button"));
        submitButton.setOnClickListener(this);

        toggleView = (ImageView) findViewById(getIdResource("iv_common_img"));
        toggleView.setVisibility(View.VISIBLE);
        toggleView.setOnClickListener(this);

        titleView.setText(getStringResource("regist"));
        subtitleView.setText(getStringResource("findpwd_subtitle3"));
        subtitleView.setVisibility(View.VISIBLE);
        inputEdit.setHint(getStringResource("findpwd_pwd_hint"));

        submitButton.setText(getStringResource("registration_login"));
        // Masked is the starting mode, matching pswVisible's default of false.
        inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        inputEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });

        // A password passed in is restored with the cursor at its end, and the button is turned on
        // without waiting for the text watcher.
        if (pwd != null) {
            inputEdit.setText(pwd);
            inputEdit.setSelection(pwd.length());
            submitButton.setEnabled(true);
            submitButton.setSelected(true);
            submitButton.setTextColor(Color.parseColor("#ffffff"));
        }

        inputEdit.addTextChangedListener(new RegistByPhoneTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy, and a running task is cancelled with interruption
        // allowed.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        super.onDestroy();
    }
}
