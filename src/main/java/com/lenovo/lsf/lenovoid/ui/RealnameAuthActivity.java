/*
 * Runs the first step of a real-name check: the user types a phone number, and an accepted commit
 * tap with a network and a valid number starts one background RealnameCheckImageCodeTask.
 * openSecondStep, a static hook for other classes, opens RealnameAuthSecondActivity for a result
 * with the trimmed number under "authName". A RESULT_OK reply closes this screen too. onCreate
 * closes the screen before wiring any view when there is no current account name or the setup is
 * oversea. The sendTask field doubles as a busy flag: requestSmsCode starts a task only while it
 * is null, clearSendTask resets it, and onDestroy cancels any task still held.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class RealnameAuthActivity extends BaseActivity implements View.OnClickListener {
    EditText inputEdit;
    Button commitButton;
    ImageView clearButton;
    ImageCodeDialog progressHelper;
    RealnameCheckImageCodeTask sendTask;
    /**
     * Trimmed phone number from the last commit tap; it is what openSecondStep hands to the second
     * step.
     */
    String authName;
    String pendingAccount;
    String pendingPhone;
    String curAccountName;
    String captchaCode;
    String captchaSession;
    private long lastClickTime = 0L;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView backButton;

    /**
     * Starts at most one task at a time: a call while sendTask is non-null does nothing, so
     * repeated taps cannot queue duplicate requests.
     */
    final void requestSmsCode() {
        if (this.sendTask == null) {
            this.sendTask = new RealnameCheckImageCodeTask(this, (byte) 0);
            this.sendTask.execute(new String[0]);
        }
    }

    // Releases the finished task so a new request can be started; always returns null.
    static RealnameCheckImageCodeTask clearSendTask(RealnameAuthActivity activity) {
        activity.sendTask = null;
        return null;
    }

    static void openSecondStep(RealnameAuthActivity activity) {
        Intent intent = new Intent(activity, RealnameAuthSecondActivity.class);
        intent.putExtra("authName", activity.authName);
        // Request code 1 is sent, but onActivityResult ignores the request code and looks only at
        // the result code.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a child activity closes this screen as well; other result codes leave
        // it open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        boolean isQuickly;
        long currentTime = System.currentTimeMillis();
        // Ignore clicks that come within one second of the previous one
        if (Math.abs(currentTime - this.lastClickTime) < 1000) {
            isQuickly = true;
        } else {
            // lastClickTime moves only on an accepted click, so the window counts from the last
            // click that went through: clicks at 0, 600 and 1100 ms accept the first and third.
            // Math.abs also drops a click when the clock has moved back by under a second.
            this.lastClickTime = currentTime;
            isQuickly = false;
        }
        if (!isQuickly && !isFinishing()) {
            int id = v.getId();
            if (id == getIdResource("iv_back")) {
                onBackPressed();
            } else if (id == getIdResource("bt_common_button")) {
                // The trimmed input is stored before validation, so authName holds the latest
                // attempt even when it is then rejected.
                this.authName = this.inputEdit.getText().toString().trim();
                // The network is checked before the number format, so an offline user sees the
                // network error even for a malformed number.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ErrorDialogs.showNetworkError(this);
                } else if (!InputValidator.isValidPhone(this.authName)) {
                    ErrorDialogs.showPhoneError(this);
                } else {
                    requestSmsCode();
                }
            } else if (id == ResourceUtil.getResourceIdDirect(this, "id", "iv_common_img")) {
                this.inputEdit.setText("");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isOversea;
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));
        // The account source depends on Utility.isUserApp: the SSO store in one case, the normal
        // single-user store otherwise.
        this.curAccountName = Utility.isUserApp(this) ? SsoSingleUserAuth.getAccountName(this) : NormalSingleUserAuth.getCurrentAccountName(this);
        // Without a current account the screen finishes and returns before any view or listener is
        // set up, so no click can arrive.
        if (this.curAccountName == null) {
            LenovoLogger.logDebug("RealnameAuthActivity", "curAccountName == null");
            finish();
            return;
        }
        if (SdkConfig.isOversea(this)) {
            isOversea = true;
        } else {
            isOversea = false;
        }
        // Oversea setups get a short toast and the screen closes, again before any view is bound.
        if (isOversea) {
            LenovoLogger.logDebug("RealnameAuthActivity", "oversea ");
            Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.titleView = (TextView) findViewById(getIdResource("tv_title"));
        this.subtitleView = (TextView) findViewById(getIdResource("tv_subtitle"));
        this.backButton = (ImageView) findViewById(getIdResource("iv_back"));
        this.backButton.setOnClickListener(this);
        this.inputEdit = (EditText) findViewById(getIdResource("et_common_input"));
        this.commitButton = (Button) findViewById(getIdResource("bt_common_button"));
        this.commitButton.setOnClickListener(this);
        this.clearButton = (ImageView) findViewById(getIdResource("iv_common_img"));
        this.clearButton.setOnClickListener(this);
        this.clearButton.setBackgroundResource(getDrawableResource("clear_edittext"));
        this.titleView.setText(getStringResource("realname_title"));
        this.subtitleView.setText(getStringResource("realname_subtitle"));
        this.inputEdit.setHint(getStringResource("realname_input_hint"));
        // Number-only keyboard; the text is still checked with InputValidator.isValidPhone on
        // commit, since this does not enforce a phone format.
        this.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.commitButton.setText(getStringResource("string_get_smscode"));
        this.progressHelper = new ImageCodeDialog(this);
        this.inputEdit.addTextChangedListener(new RealnameInputWatcher(this));
    }

    @Override
    protected void onDestroy() {
        if (this.progressHelper != null) {
            this.progressHelper = null;
        }
        // A running task is cancelled with interruption and the field cleared, so this screen
        // holds no task once destroyed.
        if (this.sendTask != null) {
            this.sendTask.cancel(true);
            this.sendTask = null;
        }
        super.onDestroy();
    }
}
