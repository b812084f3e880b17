/*
 * Second step of a password change. The account and the password from the first step arrive as
 * intent extras, and the shared common_layout asks for a new password. The submit button checks
 * the network, an empty field and InputValidator's password pattern, in that order. Only then does
 * it start a single ChangePasswordTask. The eye icon toggles whether the field shows plain text,
 * and onDestroy cancels a pending task.
 */
package com.lenovo.lsf.lenovoid.ui;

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

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ChangePasswordCompleteActivity extends BaseActivity implements View.OnClickListener {
	EditText passwordInput;
	Button submitButton;
	ChangePasswordTask resetTask;
	/**
	 * Both come from the extras that ChangePasswordFirstActivity.openCompleteScreen sets; either
	 * is null when the launcher did not set it.
	 */
	String account;
	String password;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView backView;
	private ImageView toggleView;
	private boolean passwordVisible;// 密码可见开关
	private boolean extraFlag = false;

	@Override
	public final void showToast(int resid) {
		ErrorDialogs.showDialog(this, resid);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getIdResource("iv_back")) {
			this.finish();
		} else if (id == getIdResource("iv_common_img")) {
			// With passwordVisible false, a tap switches to HideReturnsTransformationMethod so the
			// text shows, sets the flag to true and shows the "invisible" icon; a second tap
			// reverses all three.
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
			// Changing the transformation method can move the cursor, so it is put back after the
			// last character.
			passwordInput.setSelection(passwordInput.length());
		} else if (id == getIdResource("bt_common_button")) {
			// The network is checked first, so with no connection the user sees the network error
			// even for an empty field.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			if (TextUtils.isEmpty(passwordInput.getText().toString())) {
				ErrorDialogs.showDialog(this, ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_string_password_is_empty"));
				return;
			}
			if (!InputValidator.isValidPassword(passwordInput.getText().toString())) {
				ErrorDialogs.showDialog(this, ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));
				return;
			}

			// While the task field is set, further taps start nothing; onDestroy cancels it.
			if (resetTask == null) {
				resetTask = new ChangePasswordTask(this, (byte) 0);
				resetTask.execute();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));

		account = getIntent().getStringExtra("changePwdAccount");
		password = getIntent().getStringExtra("changePwdPassword");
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
		subtitleView.setText(getStringResource("string_setting_new_password_is"));

		submitButton.setText(getStringResource("change_string_changepassword"));
		// 设置输入框属性
		passwordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// Input is capped at 20 characters, separately from what InputValidator accepts.
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		passwordInput.addTextChangedListener(new ChangePasswordTextWatcher(this));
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
