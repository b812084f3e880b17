/*
 * Runs the last step of password recovery, where the user sets a new password. onCreate reads the
 * account, rid, captcha, a previously typed password, package name and binding flag, then shows a
 * masked field limited to 20 characters. The OK button checks the network and the password format
 * before starting FindPasswordResetTask. startLoginTask starts FindPasswordLoginTask; each task
 * starts only while its field is null and is cancelled in onDestroy. The eye icon switches the
 * field between masked and plain text. Text lookups here use the "com_lenovo_lsf_" prefixed
 * resource names.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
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
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class FindPasswordFinalActivity extends BaseActivity implements View.OnClickListener {
    FindPasswordLoginTask checkCaptchaTask;
    private long lastClickTime;
    /**
     * The verification code passed in through the "captcha" extra.
     */
    String captcha;
    /**
     * A password handed back through the "pwd" extra, used only to prefill the field.
     */
    private String pwd;
    String account;
    FindPasswordResetTask submitTask;
    String packageName;
    String rid;
    private ImageView backView;
    /**
     * True while the password is shown in plain text; it starts false to match the masked field.
     */
    private boolean passwordVisible;
    private ImageView logoView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView visibilityToggle;
    EditText passwordInput;
    Button nextButton;
    boolean isBinding;
    String pendingCaptcha;
    Dialog progressDialog;

    static void showErrorMessage(FindPasswordFinalActivity activity, int resId) {
        ErrorDialogs.showDialog(activity, resId);
    }

    static void startLoginTask(FindPasswordFinalActivity activity) {
        // Starts the login task only if none is held, so repeated calls while it exists do
        // nothing.
        if (activity.checkCaptchaTask == null) {
            activity.checkCaptchaTask = new FindPasswordLoginTask(activity, (byte) 0);
            activity.checkCaptchaTask.execute(new String[0]);
        }
    }

    @Override
    protected final int getIdResource(String resourceName) {
        // Ids are resolved by their bare name, with no prefix.
        return ResourceUtil.getResourceIdDirect(this, "id", resourceName);
    }
    @Override
    protected final int getStringResource(String resourceName) {
        // Adds the library prefix: "findpwd_title" becomes "com_lenovo_lsf_findpwd_title". Because
        // this overrides the base method, every getStringResource call on this activity resolves
        // the prefixed name.
        return ResourceUtil.getResourceIdDirect(this, "string","com_lenovo_lsf_"+ resourceName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));

        Intent intent = getIntent();
        this.account = intent.getStringExtra("current_account");
        this.rid = intent.getStringExtra("rid");
        this.captcha = intent.getStringExtra("captcha");
        this.pwd = intent.getStringExtra("pwd");
        this.packageName = intent.getStringExtra("appPackageName");
        this.isBinding = intent.getBooleanExtra("isBinding", false);
        this.titleView = ((TextView)findViewById(ResourceUtil.getResourceIdDirect(this, "id", "tv_title")));
        this.subtitleView = ((TextView)findViewById(ResourceUtil.getResourceIdDirect(this, "id", "tv_subtitle")));
        this.backView = ((ImageView)findViewById(ResourceUtil.getResourceIdDirect(this, "id", "iv_back")));
        this.backView.setOnClickListener(this);
        this.logoView = ((ImageView)findViewById(ResourceUtil.getResourceIdDirect(this, "id", "iv_lenovo_logo")));
        this.logoView.setVisibility(View.VISIBLE);
        this.visibilityToggle = ((ImageView)findViewById(ResourceUtil.getResourceIdDirect(this, "id", "iv_common_img")));
        this.visibilityToggle.setVisibility(View.VISIBLE);
        this.visibilityToggle.setOnClickListener(this);

        this.passwordInput = ((EditText)findViewById(ResourceUtil.getResourceIdDirect(this, "id", "et_common_input")));

        this.nextButton = ((Button)findViewById(ResourceUtil.getResourceIdDirect(this, "id", "bt_common_button")));
        this.nextButton.setOnClickListener(this);
        this.titleView.setText(getStringResource("findpwd_title"));
        this.subtitleView.setText(getStringResource("findpwd_subtitle3"));

        this.subtitleView.setVisibility(View.VISIBLE);
        this.passwordInput.setHint(getStringResource("findpwd_pwd_hint"));
        this.nextButton.setText(getStringResource("string_ok_and_login"));

        // The field starts masked, which matches passwordVisible being false.
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

        this.progressDialog = new ProgressDialog(this);
        // Any non-null "pwd" extra, even an empty one, prefills the field and enables the OK
        // button with white text.
        if(this.pwd != null){
            this.passwordInput.setText(this.pwd);
            this.passwordInput.setSelection(this.pwd.length());
            this.nextButton.setEnabled(true);
            this.nextButton.setSelected(true);
            this.nextButton.setTextColor(Color.parseColor("#ffffff"));
        }

        // Attached after the prefill, so the watcher does not see the initial text.
        this.passwordInput.addTextChangedListener(new FindPasswordFinalWatcher(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.submitTask!=null){
            this.submitTask.cancel(true);
            this.submitTask=null;
        }
        if (this.checkCaptchaTask!=null){
            this.checkCaptchaTask.cancel(true);
            this.checkCaptchaTask=null;
        }

    }

    @Override
    public void onClick(View v) {
        // 限制连击
        long currentTimestamp = System.currentTimeMillis();
        boolean isDouble = Math.abs(currentTimestamp -
                this.lastClickTime) < 1000L;
        if (isDouble) {
            return;
        } else {
            this.lastClickTime = currentTimestamp;
        }
        int id = v.getId();
        if (id == ResourceUtil.getResourceIdDirect(this, "id", "iv_back")) {
            super.onBackPressed();
            return;
        }
        if (id == ResourceUtil.getResourceIdDirect(this, "id", "bt_common_button")) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            }
            String newPassword = this.passwordInput.getText().toString();
            // The format is checked locally before any task runs; a failure only shows the format
            // dialog.
            if (!InputValidator.isValidPassword(newPassword)) {
                ErrorDialogs.showPasswordFormatError(this);
                return;
            }
            // A second accepted tap while submitTask is held starts nothing new.
            if (this.submitTask == null) {
                this.submitTask = new FindPasswordResetTask(this, (byte) 0);
                this.submitTask.execute(new String[0]);
            }
            return;
        }
        if (id == ResourceUtil.getResourceIdDirect(this, "id", "iv_common_img")) {

            // Each tap flips the state. Plain text goes back to masked and gets
            // password_visible_icon, and masked text turns plain and gets password_invisible_icon.
            if(this.passwordVisible){
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                visibilityToggle.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_visible_icon"));
                this.passwordVisible = false;
            }else{
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                visibilityToggle.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_invisible_icon"));
                this.passwordVisible = true;
            }
            // Moves the cursor back to the end of the text after the switch.
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

}
