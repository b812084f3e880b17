/*
 * Routing activity that reads the account, rid and source extras, sets the account's user id on
 * the analytics tracker and passes the source to ToolUtil. On resume it opens MyAccountActivity if
 * an account was supplied, or MockPsLoginActivity if not, passes rid on in both cases, and
 * finishes itself.
 */
package com.lenovo.browser.userid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.browser.core.Logger;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.MyAccountActivity;

public class MockPsUserSettingActivity extends Activity {

	private String requestId = null;
	private String source = null;
	private String account = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tracker has to be initialised before setUserId and the pause and resume tracking
		// below, so it is set up here only if nothing has done so yet.
		if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
			AnalyticsTracker.getInstance().initialize(this);
		}
		
		Intent intent = getIntent();
		
		account = intent.getStringExtra("account");

		// The account SDK methods are called by reflection. If any step throws, the rest of the
		// block is skipped and only a log line is written, so requestId and source stay null and
		// the next activity gets a null rid.
		try {
			String id = (String) Class
					.forName("com.lenovo.lsf.account.LenovoIDSdkInnerManager")
					.getMethod("getUserId", Context.class, String.class)
					.invoke(null, MockPsUserSettingActivity.this,
							account);
			AnalyticsTracker.getInstance().setUserId(id);

			requestId = intent
					.getStringExtra("rid");
			
			source = intent.getStringExtra("source");
			
			Class.forName("com.lenovo.lsf.account.ToolUtil")
			.getMethod("setSource", String.class)
			.invoke(null, source);
		} catch (Exception e) {
			Logger.error("dev", e.toString());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
		AnalyticsTracker.getInstance().trackPause(this);
	}

	@Override
	protected void onResume() {
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
		AnalyticsTracker.getInstance().trackResume(this);

		// Routing runs in onResume, so it runs every time this activity comes to the front until
		// finish takes effect. Only the account branch forwards the account extra.
		if (account != null) {
			Logger.log("dev", "start MyAccountActivity");
			Intent intent = new Intent(MockPsUserSettingActivity.this,
					MyAccountActivity.class);
			intent.putExtra("rid", requestId);
			intent.putExtra("account", account);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		} else {
			Logger.log("dev", "start MockPsLoginActivity");
			Intent intent = new Intent(MockPsUserSettingActivity.this,
					MockPsLoginActivity.class);
			intent.putExtra("rid", requestId);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
		
		super.onResume();
	}

}
