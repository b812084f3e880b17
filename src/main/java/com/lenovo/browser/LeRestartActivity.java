/*
 * Restarts the app in two hops: restart() starts this activity in a new task with the app's launch
 * intent attached as an extra, then kills the calling process. onCreate then starts that stored
 * intent and kills its own process too.
 */
package com.lenovo.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LeRestartActivity extends Activity {

	private static void killCurrentProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void restart(Context ctx) {
		Context applicationContext = ctx;
		Intent launchIntent = new Intent(applicationContext, LeRestartActivity.class);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.putExtra("greentea_restart_intent", buildRestartIntent(applicationContext));
		applicationContext.startActivity(launchIntent);
		killCurrentProcess();
	}

	private static Intent buildRestartIntent(Context ctx) {
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// CLEAR_TASK only works together with NEW_TASK; it clears the existing task so the app
		// relaunches from its launcher root.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent restartIntent = getIntent().getParcelableExtra("greentea_restart_intent");
		startActivity(restartIntent);
		killCurrentProcess();
	}
}
