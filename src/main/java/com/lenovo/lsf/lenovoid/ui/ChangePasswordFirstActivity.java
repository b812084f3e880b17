/*
 * First step of a password change for the account passed as "current_account". The user enters a
 * password, which is checked and handed to a ChangePasswordFirstTask, and openCompleteScreen
 * carries the account and that password to ChangePasswordCompleteActivity. A link opens
 * FindPasswordActivity instead and forwards the disable_account_change flag. When either child
 * screen returns its expected code, this screen reports result 4 and finishes, passing completion
 * back up the chain. Visibility toggling and the order of validation checks match the second
 * step's screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ChangePasswordFirstActivity extends BaseActivity implements View.OnClickListener {
	EditText passwordInput;
	Button submitButton;
	/**
	 * Non-null while a task started by onClick exists, so a second tap starts nothing; onDestroy
	 * cancels it.
	 */
	ChangePasswordFirstTask resetTask = null;
	String account;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView backView;
	private ImageView toggleView;
	private boolean passwordVisible = false;// 密码可见开关
	private boolean disableAccountChange = false;
	/**
	 * Set from the field on every submit tap before any check runs, so it holds the last text
	 * submitted even when validation then fails.
	 */
	String password;

	/**
	 * Opens the second step with request code 3; onActivityResult watches for that code coming
	 * back with result 4.
	 */
	final void openCompleteScreen() {
		Intent intent = new Intent(this, ChangePasswordCompleteActivity.class);
		intent.putExtra("changePwdAccount", account);
		intent.putExtra("changePwdPassword", password);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is the complete screen and request 1 the find-password screen. Find-password
		// returning 8 is turned into result 4, so this screen's caller sees the same code
		// whichever child ended the flow. Any other result leaves this screen open.
		if (requestCode == 3 && resultCode == 4) {
			setResult(4);
			ChangePasswordFirstActivity.this.finish();
		}
		if (requestCode == 1 && resultCode == 8) {
			setResult(4);
			ChangePasswordFirstActivity.this.finish();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		// The account and the disable flag go unchanged to the find-password screen, started with
		// request code 1.
		if (id == getIdResource("tv_change_pwd_findPW")) {
			Intent intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("current_account", account);
			intent.putExtra("disable_account_change", disableAccountChange);
			startActivityForResult(intent, 1);
		} else if (id == getIdResource("iv_back")) {
			this.finish();
		} else if (id == getIdResource("iv_common_img")) {
			if (!passwordVisible) {// 可见
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {// 隐藏
				passwordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			passwordVisible = !passwordVisible;
			String drawableName = passwordVisible ? "com_lenovo_lsf_password_invisible_icon" : "com_lenovo_lsf_password_visible_icon";
			toggleView.setBackgroundResource(ResourceUtil.getResourceIdDirect(this, "drawable",
					drawableName));
			passwordInput.setSelection(passwordInput.length());
		} else if (id == getIdResource("bt_common_button")) {
			// 用户密码非空性验证
			password = passwordInput.getText().toString();

			// The network is checked before the empty and pattern checks, so with no connection
			// even an empty field shows the network error.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showToast(ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_string_password_is_empty"));
				return;
			}
			if (!InputValidator.isValidPassword(password)) {
				showToast(ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));
				return;
			}

			if (resetTask == null) {
				resetTask = new ChangePasswordFirstTask(this, (byte) 0);
				resetTask.execute();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));

		// Defaults to false when the launcher did not set the extra. Here it is only stored and
		// passed on to FindPasswordActivity.
		disableAccountChange = getIntent().getBooleanExtra("disable_account_change", false);

		account = getIntent().getStringExtra("current_account");
		// 获取标题文本框
		titleView = (TextView) findViewById(getIdResource("tv_title"));
		subtitleView = (TextView) findViewById(getIdResource("tv_subtitle"));
		backView = (ImageView) findViewById(getIdResource("iv_back"));
		backView.setOnClickListener(this);
		// 获取输入框
		passwordInput = (EditText) findViewById(getIdResource("et_common_input"));
		// 获取按钮
		submitButton = (Button) findViewById(getIdResource("bt_common_button"));
		submitButton.setOnClickListener(this);
		toggleView = (ImageView) findViewById(getIdResource("iv_common_img"));
		toggleView.setVisibility(View.VISIBLE);
		toggleView.setOnClickListener(this);

		// 设置文本框内容
		titleView.setText(getStringResource("modify_password_title"));
		subtitleView.setText(getStringResource("modify_password_subtitle"));
		submitButton.setText(getStringResource("modify_verify_rightnow"));
		// 设置输入框属性
		passwordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// Input is capped at 20 characters, separately from what InputValidator accepts.
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		passwordInput.addTextChangedListener(new ChangePasswordFirstTextWatcher(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending task and clearing the field ties the task's lifetime to this
		// screen.
		if (resetTask != null) {
			resetTask.cancel(true);
			resetTask = null;
		}
	}

}
