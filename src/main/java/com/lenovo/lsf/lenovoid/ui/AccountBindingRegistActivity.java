/*
 * Collects the second step for binding a third-party account to a new registration. If the
 * incoming account contains "@", the shared input takes a masked password of at most 20
 * characters. Otherwise it takes a numeric SMS code of at most 6 digits, requested through the
 * resend link. Each network step lives in its own task field (passwordCheckTask, resendTask,
 * bindTask); a new task is created only while its field is null, and the static clear helpers null
 * the field again so a later request can run. startFinalActivity forwards the gathered values to
 * AccountBindingRegistFinalActivity, and a RESULT_OK coming back from it is handed on to this
 * screen's own caller.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LinkSpan;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.VoiceHintCallback;

public class AccountBindingRegistActivity extends BaseActivity implements
		View.OnClickListener, VoiceHintCallback {
	/**
	 * Made visible and filled with a clickable span only by showVoiceHint; otherwise it keeps its
	 * layout state.
	 */
	TextView voiceCodeView;
	private TextView subtitleView;
	private TextView titleView;
	String currentAccount;
	String thirdPartyName;
	private ImageView backButton;
	private TextView resendView;
	EditText inputField;
	Button confirmButton;
	private ImageView passwordToggle;
	private boolean passwordVisible = false;
	/**
	 * Created once in onCreate and reused; showImageCodeDialog shows it and attaches a fresh
	 * listener on every call.
	 */
	ImageCodeDialog voiceCodeManager;
	/**
	 * Raw text of the input at the moment confirm is clicked; it is not trimmed.
	 */
	String password;
	/**
	 * Set only from the "pwd" extra of a result with code 140, then forwarded as "pwd" by
	 * startFinalActivity so the final screen can prefill it; it stays null until such a result
	 * arrives.
	 */
	String storedPassword;
	AccountBindingRegistBindTask passwordCheckTask;
	String curAccountName;
	SendCodeTimer countdownHelper;
	AccountBindingRegistVoiceCodeTask bindTask;
	AccountBindingRegistCheckImgCodeTask resendTask;
	/**
	 * Starts at 0, so the first click is always accepted because the gap to 0 is far above one
	 * second.
	 */
	private long lastClickTime;
	String halfName;
	String requestId;
	String appKey;
	STInfo stInfo;
	String regionCode;
	String extraInfo;

	static void showErrorDialog(AccountBindingRegistActivity activity, int messageId) {
		ErrorDialogs.showDialog(activity, messageId);
	}

	/**
	 * Starts the voice-code task only when none is pending, passing both strings as its execute
	 * parameters; further calls do nothing until clearBindTask nulls the field.
	 */
	static void startVoiceCodeTask(AccountBindingRegistActivity activity,
			String firstValue, String secondValue) {
		if (activity.bindTask == null) {
			activity.bindTask = new AccountBindingRegistVoiceCodeTask(activity, (byte) 0);
			activity.bindTask.execute(new String[] { firstValue, secondValue });
		}
	}

	/**
	 * Reached from the tv_resend click; one request at a time, guarded by resendTask being null.
	 */
	final void requestVerifyCode() {
		if (resendTask == null) {
			resendTask = new AccountBindingRegistCheckImgCodeTask(this, (byte) 0);
			resendTask.execute();
		}
	}

	/**
	 * verifyCode is the trimmed current input text, and pwd is null unless a 140 result has set
	 * storedPassword. onActivityResult never checks the request code 8.
	 */
	static void startFinalActivity(AccountBindingRegistActivity activity) {
		Intent intent = new Intent(activity, AccountBindingRegistFinalActivity.class);
		intent.putExtra("current_account", activity.currentAccount);
		intent.putExtra("verifyCode", activity.inputField.getText().toString().trim());
		intent.putExtra("rid", activity.requestId);
		intent.putExtra("thirdPartyName", activity.thirdPartyName);
		intent.putExtra("halfName", activity.halfName);
		intent.putExtra("pwd", activity.storedPassword);
		intent.putExtra("appkey", activity.appKey);
		activity.startActivityForResult(intent, 8);
	}

	// Treats clicks within one second of the previous accepted click as repeated clicks
	final boolean isRapidClick() {
		long currentTime = System.currentTimeMillis();
		long elapsed = Math.abs(currentTime - lastClickTime);
		// Example: last accepted click at 5000 ms and a new one at 5600 gives 600 < 1000, so it is
		// ignored and lastClickTime stays 5000; a click at 6000 is then accepted. Math.abs also
		// treats a clock moved back by under a second as rapid.
		if (elapsed < 1000L) {
			return true;
		} else {
			lastClickTime = currentTime;
			return false;
		}
	}

	/**
	 * Only drops the reference without cancelling the task; it always returns null.
	 */
	static AccountBindingRegistBindTask clearPasswordCheckTask(AccountBindingRegistActivity activity) {
		activity.passwordCheckTask = null;
		return null;
	}

	static AccountBindingRegistCheckImgCodeTask clearResendTask(AccountBindingRegistActivity activity) {
		activity.resendTask = null;
		return null;
	}

	static void showImageCodeDialog(AccountBindingRegistActivity activity) {
		activity.voiceCodeManager.show();
		activity.voiceCodeManager.setListener(new AccountBindingRegistCaptchaListener(activity));
	}

	static AccountBindingRegistVoiceCodeTask clearBindTask(AccountBindingRegistActivity activity) {
		activity.bindTask = null;
		return null;
	}

	@Override
	public final void showVoiceHint() {
		// The hint appears only for non-oversea configurations whose country code is exactly
		// "+86".
		if (!SdkConfig.isOversea(this)
				&& Utility.getCountryCode().equals("+86")) {
			voiceCodeView.setVisibility(View.VISIBLE);
			// LinkMovementMethod is what lets taps reach the LinkSpan; without it the text would
			// show but not respond.
			voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
			AccountBindingRegistSubmitListener voiceCodeListener = new AccountBindingRegistSubmitListener(this);
			String noCodeHint = getString(getStringResource("no_getverifycode"));
			String voiceCodeHint = getString(getStringResource("common_msg_voicecode"));
			SpannableString noCodeText = new SpannableString(noCodeHint + voiceCodeHint);
			LinkSpan clickSpan = new LinkSpan(voiceCodeListener,
					"#2196F3");
			// The span covers only the appended voice-code text: for a 10-character hint and a
			// 4-character link it spans 10 to 14. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
			noCodeText.setSpan(clickSpan, noCodeHint.length(), noCodeText.length(), 33);
			voiceCodeView.setText(noCodeText);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the final screen's data upward and closes, so the whole binding flow ends
		// together.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		} else if (resultCode == 140) {
			storedPassword = data.getStringExtra("pwd");
			ErrorDialogs.showDialog(this,
					getStringResource("string_wrong_captcha"));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The debounce runs before the finishing check, so even a click on a closing screen moves
		// lastClickTime forward.
		if (isRapidClick()) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		int id = v.getId();
		if (id == getIdResource("iv_back")) {
			onBackPressed();
			return;
		} else if (id == getIdResource("bt_common_button")) {
			password = inputField.getText().toString();
			if (NetworkUtil.isNetworkAvailable(this) == false) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			// An invalid pattern shows a toast and stops before any task is created.
			boolean isValidPassword = InputValidator.isValidPassword(password);

			if (isValidPassword == false) {
				showToast(ResourceUtil
						.getResourceIdDirect(this,
								"string",
								"com_lenovo_lsf_string_password_pattern_is_wrong"));
				return;
			}
			// A second valid click while the check is still running starts nothing new.
			if (passwordCheckTask == null) {
				passwordCheckTask = new AccountBindingRegistBindTask(this, (byte) 0);
				passwordCheckTask.execute();
			}
		} else if (id == ResourceUtil.getResourceIdDirect(this,
				"id", "iv_common_img")) {
			// The same image has two roles: in mail mode it toggles password visibility, and in
			// phone mode, where it shows the clear icon, it empties the input.
			if (currentAccount.contains("@")) {
				if (passwordVisible == false) {
					inputField
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					inputField
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				// The flag is flipped after the transformation is chosen, so the icon below
				// reflects the new state.
				passwordVisible = !passwordVisible;
				if (passwordVisible) {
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
				// Puts the cursor back at the end of the text after the transformation method is
				// swapped.
				inputField.setSelection(inputField.length());
			} else {
				inputField.setText("");
				return;
			}
			return;
		} else if (id == getIdResource("tv_resend")) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ErrorDialogs.showNetworkError(this);
				return;
			}
			requestVerifyCode();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this,
				"layout", "common_layout"));

		// The account name comes from SSO auth or normal auth depending on Utility.isUserApp; null
		// means no signed-in account, and the screen closes before reading any extras.
		if (Utility.isUserApp(this)) {
			curAccountName = SsoSingleUserAuth.getAccountName(this);
		} else {
			curAccountName = NormalSingleUserAuth.getCurrentAccountName(this);
		}

		if (curAccountName == null) {
			LenovoLogger.logDebug("AccountBindingRegistActivity",
					"curAccountName == null");
			finish();
			return;
		}
		// Oversea configurations are not supported here; the screen shows a toast and closes.
		if (SdkConfig.isOversea(this)) {
			LenovoLogger.logDebug("AccountBindingRegistActivity",
					"oversea ");
			Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Later code calls contains on this value, so the "current_account" extra must be present.
		currentAccount = getIntent().getStringExtra("current_account");

		requestId = getIntent().getStringExtra("rid");
		thirdPartyName = getIntent().getStringExtra("thirdPartyName");
		halfName = getIntent().getStringExtra("halfName");
		appKey = getIntent().getStringExtra("appkey");
		titleView = ((TextView) findViewById(getIdResource("tv_title")));
		subtitleView = ((TextView) findViewById(getIdResource("tv_subtitle")));
		backButton = ((ImageView) findViewById(getIdResource("iv_back")));
		backButton.setOnClickListener(this);
		resendView = ((TextView) findViewById(getIdResource("tv_resend")));
		resendView.setOnClickListener(this);
		inputField = ((EditText) findViewById(getIdResource("et_common_input")));
		confirmButton = ((Button) findViewById(getIdResource("bt_common_button")));
		confirmButton.setOnClickListener(this);

		passwordToggle = ((ImageView) findViewById(getIdResource("iv_common_img")));
		passwordToggle.setOnClickListener(this);
		voiceCodeView = ((TextView) findViewById(getIdResource("tv_voice_code")));
		voiceCodeManager = new ImageCodeDialog(this);
		titleView.setText(getStringResource("thirdbind_phone_email"));

		// The timer drives the countdown text on resendView and reports back to this activity when
		// it finishes.
		countdownHelper = new SendCodeTimer(resendView, this);
		countdownHelper.setFinishListener(this);
		// This single check picks the mode; onClick repeats the same test for the image button.
		if (currentAccount.contains("@")) {
			subtitleView.setText(getStringResource("thirdbind_sub_mail"));
			inputField.setHint(getStringResource("findpwd_subtitle3"));

			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setText(getStringResource("thirdbind_bind_reg"));

			resendView.setVisibility(View.INVISIBLE);

			passwordToggle.setVisibility(View.VISIBLE);

			inputField.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			// The 20-character cap matches the one on the final screen.
			inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			inputField
					.addTextChangedListener(new AccountBindingRegistInputWatcher(
							this));
		} else {
			subtitleView.setText(getStringResource("thirdbind_sub_phone"));
			inputField.setHint(getStringResource("login_smscode_hint"));
			// With confirm hidden, the bt_common_button branch of onClick cannot be reached in
			// phone mode.
			confirmButton.setVisibility(View.GONE);
			resendView.setText(getStringResource("string_get_smscode"));
			resendView.setVisibility(View.VISIBLE);

			inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The number-only input type and a 6-character cap restrict the field to a short
			// numeric code.
			inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			passwordToggle.setBackgroundResource(getDrawableResource("clear_edittext"));
			inputField
					.addTextChangedListener(new AccountBindingRegistCodeWatcher(
							this));
		}
	}

	@Override
	protected void onDestroy() {
		// All three tasks are cancelled with interruption and their references dropped, so none
		// keeps running after the screen is gone.
		if (passwordCheckTask != null) {
			passwordCheckTask.cancel(true);
			passwordCheckTask = null;
		}
		if (resendTask != null) {
			resendTask.cancel(true);
			resendTask = null;
		}
		if (bindTask != null) {
			bindTask.cancel(true);
			bindTask = null;
		}
		super.onDestroy();
	}
}
