package com.lenovo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The restart, through PackageHolder and LeRestartActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeRestartActivityTest {

	@Test
	public void restartGoesThroughTheRestartActivityBackToTheLauncherActivity() {
		Application app = RuntimeEnvironment.getApplication();
		LeBasicContainer.setApplicationContext(app);
		PackageHolder.updatePackageName(app);
		assertEquals(app.getPackageName(), PackageHolder.packageName);

		PackageHolder.restartApp();
		ShadowApplication shadowApp = Shadows.shadowOf(app);
		Intent toRestart = shadowApp.getNextStartedActivity();
		assertEquals(LeRestartActivity.class.getName(), toRestart.getComponent().getClassName());
		Intent relaunch = toRestart.getParcelableExtra("greentea_restart_intent");
		assertNotNull(relaunch);
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		LeRestartActivity restart = Robolectric.buildActivity(LeRestartActivity.class, toRestart).create().get();
		Intent started = Shadows.shadowOf(restart).getNextStartedActivity();
		assertEquals("com.lenovo.browser.LeMainActivity", started.getComponent().getClassName());
	}
}
