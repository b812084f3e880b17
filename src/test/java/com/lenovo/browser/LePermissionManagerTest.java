package com.lenovo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Permission requests, with the explaining dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LePermissionManagerTest {

	private LeBasicActivity activity;
	private final List<String> calls = new ArrayList<String>();

	private final LePermissionManager.PermissionCallback recorder = new LePermissionManager.PermissionCallback() {
		@Override
		public void doOnGrantedPermission() {
			calls.add("granted");
		}

		@Override
		public void doOnDeniedPermission() {
			calls.add("denied");
		}

		@Override
		public void doAction() {
			calls.add("action");
		}

		@Override
		public void doCancel() {
			calls.add("cancel");
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(LeBasicActivity.class).create().get();
	}

	@Test
	public void theCameraCodeAsksTheSystemAndTheAnswerReachesTheCallback() {
		LePermissionManager.getInstance().processPermission(LePermissionManager.REQUEST_CAMERA, recorder);
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
		assertEquals(LePermissionManager.REQUEST_CAMERA, request.requestCode);
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		assertTrue(calls.isEmpty());

		LePermissionManager.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("[granted]", calls.toString());
	}

	@Test
	public void aGrantedPermissionCallsBackAtOnceAndARefusalIsReportedAsDenied() {
		Shadows.shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LePermissionManager.getInstance().processPermission(LePermissionManager.REQUEST_STORAGE, recorder);
		assertEquals("[granted]", calls.toString());

		LePermissionManager.getInstance().processPermission(LePermissionManager.REQUEST_LOCATION, recorder);
		LePermissionManager.getInstance().onRequestPermissionsResult(LePermissionManager.REQUEST_LOCATION,
				LePermissionManager.permissionsOf(LePermissionManager.REQUEST_LOCATION),
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals("[granted, denied]", calls.toString());
	}

	@Test
	public void theDialogsButtonsGoToDoActionAndDoCancel() {
		LePermissionManager.getInstance().showPermissionDialog(activity, "Camera", "To scan codes", recorder);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LePermissionManager.getInstance().showPermissionDialog(activity, "Camera", "To scan codes", recorder);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[action, cancel]", calls.toString());
	}
}
