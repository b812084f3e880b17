/*
 * Shows the outcome of a password recovery from the intent extras find, username and isBinding. A
 * true find selects the success layout, which words its detail text and its check button by
 * whether the account contains @, treating it as a mailbox and otherwise as a phone number; a
 * false find selects the fail layout. The check button opens webmail for the account's domain or
 * the messaging app. The login button either returns the username to a binding caller or opens
 * PsLoginActivity with it.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public class ForgetResultActivity extends Activity implements
		View.OnClickListener {
	private String account;
	private ImageButton mTitleBack;
	private TextView mTitleText;
	/**
	 * Copied from the intent; chooses between returning a result and starting the login screen.
	 */
	private boolean isBinding = false;

	private void createFailView() {
	}

	/**
	 * Expects a non-null account, since contains is called on it; the detail string is a format
	 * filled with either the mailbox label or the phone label.
	 */
	private void createSuccessView() {
		TextView detail = (TextView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "forgetsuccess_string_detail"));
		TextView text_account = (TextView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "forgetsuccess_text_account"));
		Button check = (Button) findViewById(PsLoginActivity.getIdentifier(
				this, "id", "forgetsuccess_button_check"));
		Button login = (Button) findViewById(PsLoginActivity.getIdentifier(
				this, "id", "forgetsuccess_button_login"));
		if (account.contains("@")) {
			detail.setText(getResources().getString(
					PsLoginActivity.getIdentifier(this, "string",
							"forgetsuccess_string_detail"),
					getString(PsLoginActivity.getIdentifier(this, "string",
							"forgetsuccess_string_mailbox"))));
		} else {
			detail.setText(getResources().getString(
					PsLoginActivity.getIdentifier(this, "string",
							"forgetsuccess_string_detail"),
					getString(PsLoginActivity.getIdentifier(this, "string",
							"forgetsuccess_string_phone"))));
		}

		text_account.setText(account);
		if (account.contains("@"))
			check.setText(PsLoginActivity.getIdentifier(this, "string",
					"forgetsuccess_string_checkmail"));
		else
			check.setText(PsLoginActivity.getIdentifier(this, "string",
					"forgetsuccess_string_checksms"));
		check.setOnClickListener(this);
		login.setOnClickListener(this);

	}

	/**
	 * Replaces the content view set in onCreate with the fail or success layout and then builds
	 * it; both branches read the same username extra.
	 */
	private void initViews() {
		this.mTitleBack = ((ImageButton) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "title_back")));
		this.mTitleBack.setOnClickListener(this);
		this.mTitleText = ((TextView) findViewById(PsLoginActivity
				.getIdentifier(this, "id", "title_text")));
		this.mTitleText.setOnClickListener(this);
		Intent intent = getIntent();
		boolean findflag = intent.getBooleanExtra("find", false);
		if (!findflag) {
			this.account = intent.getStringExtra("username");
			setContentView(PsLoginActivity.getIdentifier(this, "layout",
					"forgetfail"));
			createFailView();
		} else {
			this.account = intent.getStringExtra("username");
			setContentView(PsLoginActivity.getIdentifier(this, "layout",
					"forgetsuccess"));
			createSuccessView();
		}
		isBinding = intent.getBooleanExtra("isBinding", false);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == PsLoginActivity.getIdentifier(this, "id",
				"forgetsuccess_button_check")) {
			// The webmail address is the http scheme, then mail., then the text after the @. An
			// account ending in @ has no such part; the resulting exception falls to the catch,
			// which shows the browser-error toast.
			if (account.contains("@")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://mail."
							+ account.split("@")[1]));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(this, PsLoginActivity.getIdentifier(this,
							"string", "open_browser_error"), Toast.LENGTH_LONG).show();
				}

			} else {
				try {
					// Opens the messaging app through its content URI; if no activity handles it,
					// the error toast is shown.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setData(Uri.parse("content://mms-sms/"));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(this, PsLoginActivity.getIdentifier(this,
							"string", "open_sms_error"), Toast.LENGTH_LONG).show();
				}
			}

		} else if (id == PsLoginActivity.getIdentifier(this, "id",
				"forgetsuccess_button_login")) {
			// When binding, the username goes back to ForgetPasswordActivity as a RESULT_OK
			// result, and that activity forwards it to its own caller.
			if (isBinding) {
				Intent bindingintent = new Intent();
				bindingintent.putExtra("username", ""+ account);
				setResult(Activity.RESULT_OK, bindingintent);
				finish();
			} else {
				// Otherwise the login screen opens with the account prefilled and fromFindPassword
				// set to true; this screen stays open.
				Intent intent = new Intent(ForgetResultActivity.this,
						PsLoginActivity.class);
				intent.putExtra("username", account + "");
				intent.putExtra("fromFindPassword", true);
				startActivity(intent);
			}
		} else if (id == PsLoginActivity.getIdentifier(this, "id", "title_back")
				|| id == PsLoginActivity.getIdentifier(this, "id", "title_text")) {
			onBackPressed();
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before the first setContentView; the change layout set
		// here is replaced inside initViews.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(PsLoginActivity.getIdentifier(this, "layout", "change"));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				PsLoginActivity.getIdentifier(this, "layout", "title"));
		initViews();
	}

	protected void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN",
				"SPECIAL_TOKEN_PLACEHOLDER");
		AnalyticsTracker.getInstance().trackPause(this);
	}

	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN",
				"SPECIAL_TOKEN_PLACEHOLDER");
		AnalyticsTracker.getInstance().trackResume(this);
	}
}
