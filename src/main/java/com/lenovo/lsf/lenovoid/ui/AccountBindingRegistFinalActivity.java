/*
 * Lets the user set a masked password of up to 20 characters for the new account after the code
 * step, then runs BindingRegistTask to complete the binding. onCreate closes at once when no
 * account is signed in or the configuration is oversea. Otherwise it reads the values forwarded by
 * AccountBindingRegistActivity.startFinalActivity from the intent and prefills the password when a
 * "pwd" extra is present. The confirm click validates the trimmed input and starts at most one
 * task at a time; clearBindTask nulls the field so another attempt can start.
 */
package com.lenovo.lsf.lenovoid.ui;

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
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class AccountBindingRegistFinalActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView subtitleView;
	private TextView titleView;
	String currentAccount;
	private ImageView backButton;
	EditText inputField;
	Button confirmButton;
	private ImageView passwordToggle;
	private boolean passwordVisible = false;
	String password;
	BindingRegistTask bindTask;
	private String curAccountName;

	/**
	 * These four values come unchanged from the launching intent.
	 */
	String verifyCode;
	String requestId;
	String thirdPartyName;
	String halfName;
	/**
	 * Used only to prefill the input in onCreate.
	 */
	private String storedPassword;
	String appKey;
	private long lastClickTime;

	static void showErrorDialog(AccountBindingRegistFinalActivity activity, int messageId) {
		ErrorDialogs.showDialog(activity, messageId);
	}

	/**
	 * Drops the reference without cancelling the task and always returns null.
	 */
	static BindingRegistTask clearBindTask(AccountBindingRegistFinalActivity activity) {
		activity.bindTask = null;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; results other than RESULT_OK leave this screen open.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		long currentTime = System.currentTimeMillis();
		long elapsed = Math.abs(currentTime - lastClickTime);
		// Clicks within one second of the previous accepted click are ignored
		boolean flag;
		if (elapsed < 1000L) {
			flag = true;
		} else {
			lastClickTime = currentTime;
			flag = false;
		}

		// Both a rapid click and a finishing activity end handling before the view id is checked.
		if (flag || isFinishing()) {
			return;
		}
		int id = view.getId();
		if (id == getIdResource("iv_back")) {
			onBackPressed();
			return;
		} else if (id == getIdResource("bt_common_button")) {
			// Trimmed, so spaces at either end are neither validated nor sent.
			password = inputField.getText().toString().trim();

			if (NetworkUtil.isNetworkAvailable(this) == false) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			boolean isValidPassword = InputValidator.isValidPassword(password);

			if (isValidPassword == false) {
				showToast(ResourceUtil
						.getResourceIdDirect(this,
								"string",
								"com_lenovo_lsf_string_password_pattern_is_wrong"));
				return;
			}
			// A click while the task is pending starts nothing new.
			if (bindTask == null) {
				bindTask = new BindingRegistTask(this, (byte) 0);
				bindTask.execute();
			}
		} else if (id == ResourceUtil.getResourceIdDirect(this,
				"id", "iv_common_img")) {

			// Unlike the code screen, the toggle here always switches visibility because this
			// screen only ever holds a password.
			if (passwordVisible == false) {
				inputField
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				inputField
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			passwordVisible = !passwordVisible;
			if (passwordVisible == true) {
				passwordToggle
						.setBackgroundResource(ResourceUtil
								.getResourceIdDirect(
										this,
										"drawable",
										"com_lenovo_lsf_password_invisible_icon"));
			} else {
				passwordToggle
						.setBackgroundResource(ResourceUtil
								.getResourceIdDirect(
										this,
										"drawable",
										"com_lenovo_lsf_password_visible_icon"));
			}
			// Keeps the cursor at the end after the transformation method is swapped.
			inputField.setSelection(inputField.length());
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this,
				"layout", "common_layout"));
		// The same account lookup as the code screen; null closes the screen before any extras are
		// read.
		if (Utility.isUserApp(this)) {
			curAccountName = SsoSingleUserAuth.getAccountName(this);
		} else {
			curAccountName = NormalSingleUserAuth.getCurrentAccountName(this);
		}

		if (curAccountName == null) {
			LenovoLogger
					.logDebug("AccountBindingRegistFinalActivity",
							"curAccountName == null");
			finish();
			return;
		}
		// Oversea configurations close immediately with a toast.
		if (SdkConfig.isOversea(this)) {
			LenovoLogger.logDebug("AccountBindingRegistFinalActivity",
					"oversea ");
			Toast.makeText(this, "oversea", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		currentAccount = getIntent().getStringExtra("current_account");
		verifyCode = getIntent().getStringExtra("verifyCode");
		requestId = getIntent().getStringExtra("rid");
		thirdPartyName = getIntent().getStringExtra("thirdPartyName");
		halfName = getIntent().getStringExtra("halfName");
		storedPassword = getIntent().getStringExtra("pwd");
		appKey = getIntent().getStringExtra("appkey");
		titleView = ((TextView) findViewById(getIdResource("tv_title")));
		subtitleView = ((TextView) findViewById(getIdResource("tv_subtitle")));
		backButton = ((ImageView) findViewById(getIdResource("iv_back")));
		backButton.setOnClickListener(this);
		inputField = ((EditText) findViewById(getIdResource("et_common_input")));
		confirmButton = ((Button) findViewById(getIdResource("bt_common_button")));
		confirmButton.setOnClickListener(this);

		passwordToggle = ((ImageView) findViewById(getIdResource("iv_common_img")));
		passwordToggle.setOnClickListener(this);
		// The toggle is always shown here, starting in the masked state set below.
		passwordToggle.setVisibility(View.VISIBLE);
		inputField.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// Same 20-character limit as the mail branch of the code screen.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		titleView.setText(getStringResource("thirdbind_phone_email"));
		subtitleView.setText(getStringResource("findpwd_subtitle3"));
		inputField.setHint(getStringResource("change_string_setpassword"));
		confirmButton.setText(getStringResource("thirdbind_bind_reg"));
		// The text is set before the watcher is added, so the watcher is not told about the
		// prefill; the button is therefore enabled and its text turned white directly.
		if (storedPassword != null) {
			inputField.setText(storedPassword);
			inputField.setSelection(storedPassword.length());
			confirmButton.setEnabled(true);
			confirmButton.setTextColor(Color.parseColor("#ffffff"));
		}

		inputField.addTextChangedListener(new AccountBindingRegistFinalInputWatcher(this));
	}

	@Override
	protected void onDestroy() {
		// Cancels with interruption and clears the field before the base teardown.
		if (bindTask != null) {
			bindTask.cancel(true);
			bindTask = null;
		}
		super.onDestroy();
	}

}
