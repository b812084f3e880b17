/*
 * Drives the forgot-password screen: it collects an account and a five-character captcha code,
 * fetches captcha images on one background thread and submits the reset request on another.
 * Results come back through runOnUiThread, which either opens ForgetResultActivity or maps the
 * numeric result to an inline error or a failure dialog. The captcha id in VerifyId is shared
 * between the image fetch and the submit, so each submit uses the id of the image last loaded.
 * onResume and each failed submit other than -1 reload the captcha, and a soft-keyboard listener
 * scrolls the form through MyHandler.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.account.view.KeyboardLayout;

import java.util.UUID;

public class ForgetPasswordActivity extends Activity implements
		View.OnClickListener {
	private final String TAG = "ForgetPasswordActivity";
	/**
	 * Id passed to showDialog and matched in onCreateDialog for the generic failure alert.
	 */
	private static final int DIALOG_FAILURE = 1;
	/**
	 * Handler message code posted after the soft keyboard appears; MyHandler acts on it.
	 */
	private final int MSG_WAIT_FOR_SOFT_KEYBOARD = 1;

	EditText AccountEdit;
	/**
	 * Captcha id written by the worker thread in refreshVerifyImage and read when submitting; null
	 * until the first image fetch sets it.
	 */
	String VerifyId;
	EditText VerifyCodeEdit;
	ImageView VerifyImage;
	LinearLayout ErrorLinearLayout;
	TextView mError;
	private ImageButton ChangeButton;
	private Button ResetButton;
	private ImageButton mTitleBack;
	private TextView mTitleText;
	private String VerifyCode;

	private KeyboardLayout forgetLayout;
	ScrollView forgetScrollView;
	/**
	 * Set in onDestroy so the submit thread stops before touching the dialog or views of a
	 * destroyed activity.
	 */
	boolean mDeadFlag = false;
	MyHandler mHandler;
	/**
	 * Orientation seen at the last keyboard callback; -1 until onCreate stores the real value.
	 */
	int oldOrientation = -1;
	/**
	 * Cached top offset of the content view; zero means it has not been measured yet.
	 */
	int topHeight = 0;
	/**
	 * Read from the launching intent; decides whether the result screen is started for a result or
	 * this screen is finished first.
	 */
	boolean isBinding = false;
	
	/**
	 * Reads the top edge of the window's content view and caches it in topHeight for the scroll
	 * arithmetic in MyHandler.
	 */
	final int getTopHeight() {
		topHeight = getWindow().findViewById(android.R.id.content)
				.getTop();
		return topHeight;
	}

	/**
	 * Hides the error by detaching the TextView from its container rather than clearing its text,
	 * so the container collapses; removing a view that is already detached does nothing.
	 */
	final void hideErrorMessage() {
		ErrorLinearLayout.removeView(mError);
	}

	/**
	 * Looks up every view by resource name through PsLoginActivity.getIdentifier and routes title
	 * and button clicks to onClick; the error view starts detached.
	 */
	private void initViews() {
		this.mTitleBack = ((ImageButton) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "title_back")));
		this.mTitleBack.setOnClickListener(this);
		this.mTitleText = ((TextView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "title_text")));
		this.mTitleText.setOnClickListener(this);

		forgetLayout = (KeyboardLayout) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "forget_keyboardLayout"));

		forgetScrollView = (ScrollView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "forget_scrollview"));

		ErrorLinearLayout = ((LinearLayout) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "forget_layout_error")));
		mError = ((TextView) findViewById(PsLoginActivity.getIdentifier(this,
				"id", "forget_text_error")));
		hideErrorMessage();
		AccountEdit = ((EditText) findViewById(PsLoginActivity.getIdentifier(
				this, "id", "forget_edit_account")));
		VerifyCodeEdit = ((EditText) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "forget_edit_verifycode")));
		ChangeButton = ((ImageButton) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "forget_button_changeanother")));
		ResetButton = ((Button) findViewById(PsLoginActivity.getIdentifier(
				this, "id", "forget_button_reset")));
		VerifyImage = ((ImageView) findViewById(PsLoginActivity.getIdentifier(
				this, "id", "forget_image_verify")));
		ChangeButton.setOnClickListener(this);
		ResetButton.setOnClickListener(this);
	}

	/**
	 * Fetches a new captcha on a worker thread; callers turn the title progress indicator on, and
	 * this method turns it off once the result reaches the UI thread.
	 */
	private void refreshVerifyImage() {
		new Thread() {
			@Override
			public void run() {
				// A fresh 20-character id for each fetch: the 32 hex digits of a random UUID with
				// the dashes removed, cut to the first 20.
				VerifyId = UUID.randomUUID().toString().replaceAll("-", "")
						.substring(0, 20);
				final Drawable drawable = PsCaptServerToolkit.captGetImage(
						ForgetPasswordActivity.this, VerifyId);

				runOnUiThread(new Runnable() {
					public void run() {
						if (drawable != null) {
							VerifyImage.setImageDrawable(drawable);
							VerifyImage.invalidate();
							// Only the image-load error is cleared on success, so an error left by
							// a failed submit stays visible.
							if (mError.getText().toString()
									.equals(getResources().getString(PsLoginActivity.getIdentifier(ForgetPasswordActivity.this, "string", "lenovouser_register_error6")))) {
								hideErrorMessage();
							}
						} else {
							// A null drawable means the fetch failed; the image view keeps its
							// previous picture.
							showErrorMessage(PsLoginActivity.getIdentifier(
									ForgetPasswordActivity.this, "string",
									"lenovouser_register_error6"));
						}
						setProgressBarIndeterminateVisibility(false);
					}
				});
			}
		}.start();
	}

	/**
	 * Removes before adding because a view that already has a parent cannot be added again; this
	 * also keeps the message as the container's last child.
	 */
	final void showErrorMessage(int messageid) {

		ErrorLinearLayout.removeView(mError);

		mError.setText(messageid);

		ErrorLinearLayout.addView(mError);
	}

	/**
	 * Submits the reset behind a progress dialog; the network call runs off the UI thread and the
	 * result is handled once the call returns.
	 */
	private void startForgetPasswd() {
		final ProgressDialog dialog = new ProgressDialog(this);
		PsLoginActivity.showDialog(
				this,
				dialog,
				getResources().getString(
						PsLoginActivity.getIdentifier(this, "string",
								"lenovouser_forget_progess")));
		new Thread() {
			@Override
			public void run() {
				String account = AccountEdit.getText().toString();
				String verifyCode = VerifyCodeEdit.getText().toString();
				final int res = LenovoIDSdkInnerService.forgetPassword(
						ForgetPasswordActivity.this, account, VerifyId,
						verifyCode);
				// If the activity was destroyed during the call, nothing more is done with the
				// dialog or the views.
				if (mDeadFlag) {
					return;
				}
				dialog.dismiss();

				// Zero counts as success here; any other result is tracked with its code appended,
				// e.g. 140 is tracked as error_USS-0140.
				if (res == 0) {
					AnalyticsTracker.getInstance().setParam(5,
							"SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
					AnalyticsTracker.getInstance().trackEvent(
							"lenovoid_findPwd", "clk_find_pwd_r_s", account, 0);
					Intent intent = new Intent(ForgetPasswordActivity.this,
							ForgetResultActivity.class);
					intent.putExtra("find", true);
					intent.putExtra("username", account);
					intent.putExtra("isBinding",isBinding);
					// Outside binding, this screen closes and the result screen replaces it; when
					// binding, the result screen reports back through onActivityResult.
					if(!isBinding){
						finish();
						startActivity(intent);
					}else{
						startActivityForResult(intent,0);
					}
				} else {
					AnalyticsTracker.getInstance().setParam(5,
							"SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
					AnalyticsTracker.getInstance().trackEvent(
							"lenovoid_findPwd", "clk_find_pwd_r_f", account, 0);

					AnalyticsTracker.getInstance().setParam(5,
							"SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
					AnalyticsTracker.getInstance().trackEvent(
							"lenovoid_clk_find_pwd_r_f", "error_USS-0" + res,
							account, 0);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideErrorMessage();
							// Known codes map to inline messages and focus the field to correct:
							// 140 reuses the wrong-code message and focuses the code field, 100,
							// 103 and 135 focus the account field, and any code not listed opens
							// the DIALOG_FAILURE alert.
							if (res == 140) {
								showErrorMessage(PsLoginActivity.getIdentifier(
										ForgetPasswordActivity.this, "string",
										"lenovouser_forget_error1"));
								VerifyCodeEdit.requestFocus();
							} else if (res == 100) {
								showErrorMessage(PsLoginActivity.getIdentifier(
										ForgetPasswordActivity.this, "string",
										"lenovouser_login_error7"));
								AccountEdit.requestFocus();
							} else if (res == 103 || res == 135) {
								showErrorMessage(PsLoginActivity.getIdentifier(
										ForgetPasswordActivity.this, "string",
										"lenovouser_forget_error3"));
								AccountEdit.requestFocus();
							} else if (res == 151) {
								showErrorMessage(PsLoginActivity.getIdentifier(
										ForgetPasswordActivity.this, "string",
										"forget_password_error"));
							} else if (res == 111) {
								showErrorMessage(PsLoginActivity.getIdentifier(
										ForgetPasswordActivity.this, "string",
										"lenovouser_login_error8"));
							} else {
								showDialog(DIALOG_FAILURE);
							}

							// Every failure except -1 re-runs onResume, which fetches a new
							// captcha and id, so the next submit does not reuse the old ones.
							if (res != -1) {
								onResume();
							}

						}
					});
				}
			}
		}.start();
	}

	/**
	 * Reached from the binding path, the only startActivityForResult call; a RESULT_OK result and
	 * its data are passed on to this screen's caller, and this screen finishes either way.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			this.setResult(resultCode, data);
		}
		finish();
	}

	/**
	 * View ids are resolved by name at runtime rather than being constants, so they are compared
	 * in an if/else chain instead of a switch.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == PsLoginActivity.getIdentifier(this, "id",
				"forget_button_changeanother")) {
			setProgressBarIndeterminateVisibility(true);
			refreshVerifyImage();
		} else if (id == PsLoginActivity.getIdentifier(this, "id",
				"forget_button_reset")) {

			String username = AccountEdit.getText().toString().trim();
			if (username.length() == 0) {
				showErrorMessage(PsLoginActivity.getIdentifier(this, "string",
						"username_not_null"));
				AccountEdit.requestFocus();
			} else if (VerifyCodeEdit.getText().toString().trim().length() != 5) {
				if (VerifyCodeEdit.getText().toString().trim().length() == 0) {
					showErrorMessage(PsLoginActivity.getIdentifier(this,
							"string", "forgetfail_string_empty_verify_code"));
				} else {
					showErrorMessage(PsLoginActivity.getIdentifier(this,
							"string", "lenovouser_forget_error1"));
				}

				VerifyCodeEdit.setText("");
				VerifyCodeEdit.requestFocus();
				setProgressBarIndeterminateVisibility(true);
				refreshVerifyImage();
			} else {
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN",
						"SPECIAL_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_findPwd",
						"clk_find_pwd", username, 0);
				startForgetPasswd();
			}
		} else if (id == PsLoginActivity.getIdentifier(this, "id", "title_back")
				|| id == PsLoginActivity.getIdentifier(this, "id", "title_text")) {
			onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// The custom title feature must be requested before setContentView, and the title layout
		// is applied right after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(PsLoginActivity.getIdentifier(this, "layout",
				"forget"));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				PsLoginActivity.getIdentifier(this, "layout", "title"));
		mHandler = new MyHandler(this);
		Intent intent = getIntent();
		initViews();
		// Scrolls only when the keyboard state changes without a rotation, so a layout change
		// caused by turning the device does not trigger it.
		forgetLayout
				.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
					public void onKeyBoardStateChange(int state) {

						int nowOrientation = getResources().getConfiguration().orientation;
						if (oldOrientation == nowOrientation) {
							switch (state) {
							// soft keyboard shown
							case -3:
								// The 100 ms delay lets the layout settle around the keyboard
								// before positions are read.
								mHandler.sendEmptyMessageDelayed(
										MSG_WAIT_FOR_SOFT_KEYBOARD, 100);
								break;
							}
						}

						oldOrientation = nowOrientation;
					}
				});
		// A username passed in prefills the account field and puts the cursor at its end.
		String username = intent.getStringExtra("username");
		if (username != null) {
			AccountEdit.setText(username);
			AccountEdit.setSelection(username.length());
		}
		
		isBinding = intent.getBooleanExtra("isBinding", false);
		
		// Baseline orientation for the first keyboard callback.
		oldOrientation = getResources().getConfiguration().orientation;
	}

	/**
	 * Builds the dialog the first time showDialog is called with its id; other ids fall back to
	 * the Activity default.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_FAILURE:
			String errormsg = getString(PsLoginActivity.getIdentifier(this,
					"string", "lenovouser_forget_failure"));

			dialog = new AlertDialogBuilder(this)
					.setTitle(
							PsLoginActivity.getIdentifier(this, "string",
									"lenovouser_forget_failuret"))
					.setMessage(errormsg)
					.setPositiveButton(
							PsLoginActivity.getIdentifier(this, "string",
									"lenovouser_btn_ok"), null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	protected void onDestroy() {
		mDeadFlag = true;
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN",
				"SPECIAL_TOKEN_PLACEHOLDER");
		AnalyticsTracker.getInstance().trackPause(this);
	}

	/**
	 * Each resume loads a new captcha, so returning to the screen makes the previous code stale;
	 * startForgetPasswd also calls this directly after failed submits.
	 */
	protected void onResume() {
		setProgressBarIndeterminateVisibility(true);
		refreshVerifyImage();
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN",
				"SPECIAL_TOKEN_PLACEHOLDER");
		AnalyticsTracker.getInstance().trackResume(this);

		super.onResume();
	}

	/**
	 * Created in onCreate, so it runs on the main thread's looper; it performs the deferred
	 * keyboard scroll.
	 */
	class MyHandler extends Handler {
		final ForgetPasswordActivity activity;

		MyHandler(ForgetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WAIT_FOR_SOFT_KEYBOARD:
				// topHeight is measured once, on the first keyboard message.
				if (activity.topHeight <= 0) {
					activity.topHeight = activity.getTopHeight();
				}
				int[] location = new int[2];
				location[0] = -1;
				location[1] = -1;
				// The field's screen position feeds the scroll below: its y minus topHeight, the
				// error area's height and a 10 px margin; e.g. a y of 400, a top of 50 and an
				// error area of 30 scroll by 310.
				activity.AccountEdit.getLocationOnScreen(location);

				// scroll the account field up to just below the error area
				 activity.forgetScrollView.scrollBy(0, location[1] -
				 activity.topHeight
				 - activity.ErrorLinearLayout.getHeight() - 10);
				

				break;
			}
		}
	}
}
