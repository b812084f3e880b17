/*
 * First step of setting or changing a bound phone number or security email. An account containing
 * "@" is asked for a phone number, any other account for an email, and toSet chooses between the
 * "set" and "modify" titles and subtitles. The confirm button checks the network and the input
 * format, then starts a single SetSafemailCheckTask with the entered value. startLoadTask reads
 * the stored TgtData for the account and starts a SetSafemailLoadTask. The static clear helpers
 * null the task fields so new tasks can start, and onDestroy cancels whichever are still held.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class SetSafemailOrBindPhoneNumActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;

    private ImageView backButton;
    Button confirmButton;
    AutoCompleteTextView inputView;
    ImageCodeDialog dialogHelper;
    ImageView clearButton;

    String currentAccount;
    boolean toSet;
    String tempAccount;
    String oldAccount;
    private boolean isBindDeputyAccount;
    String bindAccountName;
    private long lastClickTime;
    String tgtData;
    String inputValue;

    String[]emails;

    SetSafemailLoadTask loadTask;
    SetSafemailCheckTask checkTask;

    /**
     * Nulls loadTask so that startLoadTask can run again. It always returns null.
     */
    static SetSafemailLoadTask clearLoadTask(SetSafemailOrBindPhoneNumActivity activity) {
        activity.loadTask = null;
        return null;
    }

    /**
     * Does nothing while loadTask is set. Otherwise it refreshes tgtData from AccountStorage for
     * currentAccount before creating and starting the task.
     */
    static void startLoadTask(SetSafemailOrBindPhoneNumActivity activity) {
        if (activity.loadTask == null) {
            AccountStorage.getInstance();
            activity.tgtData = AccountStorage.getUserOrStoredValue(activity, "TgtData", activity.currentAccount);
            activity.loadTask = new SetSafemailLoadTask(activity, (byte) 0);
            activity.loadTask.execute();
        }
    }

    static SetSafemailCheckTask clearCheckTask(SetSafemailOrBindPhoneNumActivity activity) {
        activity.checkTask = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair request 5 and result 6 closes this screen. Every other result is ignored.
        if (requestCode == 5 && resultCode == 6) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Debounce: with lastClickTime at 4500, a click at 5000 is ignored and lastClickTime stays
        // 4500, while a click at 5500 is accepted and recorded. Math.abs also rejects clicks when
        // the clock has moved back by less than a second.
        long currentTime = System.currentTimeMillis();
        boolean fastClick;
        if (Math.abs(currentTime - lastClickTime) < 1000L) {
            fastClick = true;
        } else {
            lastClickTime = currentTime;
            fastClick = false;
        }
        if (fastClick || isFinishing())
            return;
        int id = view.getId();
        if (id
                == getIdResource("iv_back")) {
            finish();

        } else if (id
                == getIdResource("bt_common_button")) {
            // The input is trimmed before validation and before it is sent to the check task.
            inputValue = inputView.getText().toString().trim();
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            }
            if (currentAccount.contains("@")) {
                if (!InputValidator.isValidPhone(inputValue)) {
                    ErrorDialogs.showPhoneError(this);
                    return;
                }
            } else if (!InputValidator.isValidEmail(inputValue)) {
                ErrorDialogs.showEmailFormatError(this);
                return;
            }

            String accountToCheck = inputValue;
            // A second press is ignored while a check is still held in checkTask.
            if (checkTask == null) {
                checkTask = new SetSafemailCheckTask(this, (byte) 0);
                checkTask.execute(new String[]{accountToCheck});
            }
        } else if (id == ResourceUtil.getResourceIdDirect(this, "id", "iv_common_img")) {
            inputView.setText("");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));

        Intent intent = getIntent();
        currentAccount = intent.getStringExtra("current_account");//账号
        isBindDeputyAccount = intent.getBooleanExtra("isBindDeputyAccount", false);//是否绑定副账号
        bindAccountName = intent.getStringExtra("bindAccountName");
        toSet = intent.getBooleanExtra("toSet", false);//是否设置

        // finish() does not stop onCreate, so onCreate returns here to keep a null account from
        // reaching contains() below.
        if (currentAccount == null) {
            finish();
            return;
        }

        titleView = (TextView) findViewById(getIdResource("tv_title"));
        subtitleView = (TextView) findViewById(getIdResource("tv_subtitle"));

        backButton = (ImageView) findViewById(getIdResource("iv_back"));
        backButton.setOnClickListener(this);

        inputView = (AutoCompleteTextView) findViewById(getIdResource("et_common_input"));

        confirmButton = (Button) findViewById(getIdResource("bt_common_button"));

        confirmButton.setOnClickListener(this);
        confirmButton.setText(getStringResource("modify_verify_rightnow"));

        dialogHelper = new ImageCodeDialog(this);
        clearButton = (ImageView) findViewById(getIdResource("iv_common_img"));
        clearButton.setOnClickListener(this);
        clearButton.setBackgroundResource(getDrawableResource("clear_edittext"));

        // The "emails" string array resource is kept in the emails field.
        String[] mAccounts = getResources().getStringArray(ResourceUtil.getResourceIdDirect(this, "array", "emails"));
        emails = mAccounts;

        if (currentAccount.contains("@")) {
            if (toSet) {
                titleView.setText(getStringResource("set_phone_title"));//设置手机号
                subtitleView.setText(getStringResource("set_phone_subtitle"));
            } else {
                titleView.setText(getStringResource("modify_phone_title"));//修改手机号
                subtitleView.setText(getStringResource("modify_phone_subtitle"));
            }

            inputView.setHint(getStringResource("modify_newphone_hint"));

            // The numeric input type brings up a number keyboard for phone entry. Email entry uses
            // plain text.
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            if (toSet) {
                titleView.setText(getStringResource("set_mail_title"));//设置安全邮箱
                subtitleView.setText(getStringResource("set_mail_subtitle"));
            } else {
                titleView.setText(getStringResource("modify_mail_title"));//修改安全邮箱
                subtitleView.setText(getStringResource("modify_mail_subtitle"));
            }
            inputView.setHint(getStringResource("modify_newmail_hint"));
            inputView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        inputView.addTextChangedListener(new SetSafemailTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        // Exceptions from cancelling are swallowed so that super.onDestroy always runs afterwards.
        try {
            if (checkTask != null) {
                checkTask.cancel(true);
                checkTask = null;
            }
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {}

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
