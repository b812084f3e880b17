/*
 * Shows the activation-by-mail screen for the account passed in the intent and sends the
 * activation request at once through MailActivationTask. The button gets
 * ActivationMailBackListener, and the verify listener is read once from ListenerRegistry when the
 * screen is created. The screen finishes whenever it stops, so leaving it ends the flow.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.ListenerRegistry;
import com.lenovo.lsf.lenovoid.OnVerifyListener;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ActivationbyMailActivity extends BaseActivity {
	private TextView accountNameView;
	private String currentAccount;
	OnVerifyListener verifyListener;
	private TextView activateButton;
	MailActivationTask mailTask;

	static MailActivationTask clearMailTask(ActivationbyMailActivity activity) {
		activity.mailTask = null;
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this,
				"layout", "activity_ac_mail"));
		currentAccount = getIntent().getStringExtra("current_account");
		// The task starts before the views are bound, with the account from the intent as its only
		// parameter.
		mailTask = new MailActivationTask(this, this);
		mailTask.execute(new String[] { currentAccount });
		accountNameView = ((TextView) findViewById(getIdResource("name_mail")));
		accountNameView.setText(currentAccount);
		activateButton = ((TextView) findViewById(getIdResource("ac_ok")));
		activateButton.setOnClickListener(new ActivationMailBackListener(this));
		// Read once here, so a listener registered later is not seen by this screen.
		verifyListener = ListenerRegistry.getInstance().verifyListener;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mailTask != null) {
			mailTask.cancel(true);
			mailTask = null;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop means the screen is not there to return to after the user leaves
		// it.
		finish();
	}

}
