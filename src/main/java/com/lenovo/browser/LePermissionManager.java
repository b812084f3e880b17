package com.lenovo.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

/**
 * Runtime permissions: processPermission asks for the permissions of a request code (when they
 * are not granted yet) and tells the callback the outcome; showPermissionDialog first explains
 * why, with a dialog whose buttons go to the callback's doAction and doCancel.
 */
public class LePermissionManager extends LeBasicManager {

	/** The request codes the browser's callers use. */
	public static final int REQUEST_STORAGE = 3;
	public static final int REQUEST_LOCATION = 5;
	public static final int REQUEST_CAMERA = 8;
	public static final int REQUEST_READ_STORAGE = 12;
	public static final int REQUEST_ACCOUNTS = 13;
	/** The code of a request for a list of permissions (processMulPermission). */
	public static final int REQUEST_MULTIPLE = 100;

	/** What a permission request and its dialog report; a caller overrides what it needs. */
	public abstract static class PermissionCallback {
		public void doOnGrantedPermission() {
		}

		public void doOnDeniedPermission() {
		}

		/** The dialog's positive button. */
		public void doAction() {
		}

		/** The dialog's negative button, or the dialog cancelled. */
		public void doCancel() {
		}
	}

	private static LePermissionManager sInstance;

	private final SparseArray<PermissionCallback> mPending = new SparseArray<PermissionCallback>();

	private LePermissionManager() {
	}

	public static synchronized LePermissionManager getInstance() {
		if (sInstance == null) {
			sInstance = new LePermissionManager();
		}
		return sInstance;
	}

	/** The permissions a request code stands for. */
	static String[] permissionsOf(int requestCode) {
		switch (requestCode) {
			case REQUEST_STORAGE:
				return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			case REQUEST_LOCATION:
				return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			case REQUEST_CAMERA:
				return new String[]{Manifest.permission.CAMERA};
			case REQUEST_READ_STORAGE:
				return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
			case REQUEST_ACCOUNTS:
				return new String[]{Manifest.permission.GET_ACCOUNTS};
			default:
				return new String[0];
		}
	}

	/** Whether the permissions of the request code are granted already. */
	public boolean checkSelfPermission(int requestCode) {
		Context context = sActivity != null ? sActivity : sContext;
		return context != null && granted(context, permissionsOf(requestCode));
	}

	public void processPermission(int requestCode, PermissionCallback callback) {
		request(sActivity, requestCode, permissionsOf(requestCode), callback);
	}

	public void processPermissionByContext(Context context, int requestCode, PermissionCallback callback) {
		request(context instanceof Activity ? (Activity) context : sActivity, requestCode,
				permissionsOf(requestCode), callback);
	}

	public void processMulPermission(String[] permissions, PermissionCallback callback) {
		request(sActivity, REQUEST_MULTIPLE, permissions, callback);
	}

	private static boolean granted(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Granted permissions call back at once; otherwise the system asks the user and
	 * onRequestPermissionsResult calls back. Without an activity nothing can be asked: denied.
	 */
	private void request(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
		Context context = activity != null ? activity : sContext;
		if (context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || granted(context, permissions))) {
			if (callback != null) {
				callback.doOnGrantedPermission();
			}
			return;
		}
		if (activity == null) {
			if (callback != null) {
				callback.doOnDeniedPermission();
			}
			return;
		}
		mPending.put(requestCode, callback);
		activity.requestPermissions(permissions, requestCode);
	}

	/** The activity hands on the system's answer. */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionCallback callback = mPending.get(requestCode);
		mPending.remove(requestCode);
		if (callback == null) {
			return;
		}
		boolean allGranted = grantResults != null && grantResults.length > 0;
		if (grantResults != null) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
				}
			}
		}
		if (allGranted) {
			callback.doOnGrantedPermission();
		} else {
			callback.doOnDeniedPermission();
		}
	}

	/** Explains a request: the positive button goes to doAction, the negative or a cancel to doCancel. */
	public void showPermissionDialog(Context context, String title, String message, final PermissionCallback callback) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.doAction();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.doCancel();
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.doCancel();
						}
					}
				})
				.show();
	}

	/** Forgets the requests still waiting for an answer. */
	public void recycle() {
		mPending.clear();
	}
}
