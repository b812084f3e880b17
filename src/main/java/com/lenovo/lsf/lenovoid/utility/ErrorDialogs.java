/*
 * Static helpers that show a message either in a single-button DialogUtil dialog, whose button
 * uses the lenovouser_btn_ok string, or as a long toast. The String variants take a string
 * resource name and resolve it through ResourceUtil. The int variant takes an already resolved id,
 * which is what the named shortcuts pass in.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.widget.Toast;

public final class ErrorDialogs {
	public static void showDialog(final Context context, final int stringRes) {
		DialogUtil.showFullDialog(context, null, stringRes, null, -1,
				ResourceUtil.getResourceId(context, "string",
						"lenovouser_btn_ok"), true, null, false);
	}

	/**
	 * stringRes here is a resource name, not display text; it is resolved to an id before the same
	 * dialog call as above.
	 */
	public static void showDialog(final Context context, final String stringRes) {
		DialogUtil.showFullDialog(context, null,
				ResourceUtil.getResourceId(context, "string", stringRes), null,
				-1, ResourceUtil.getResourceId(context, "string",
						"lenovouser_btn_ok"), true, null, false);
	}

	public static void showEmailFormatError(final Context context) {
		showDialog(context, ResourceUtil.getResourceId(context, "string",
				"error_email_format"));
	}

	/**
	 * Also takes a resource name; the toast shows the resolved string for Toast.LENGTH_LONG.
	 */
	public static void showToast(final Context context, final String stringRes) {
		Toast.makeText(context,
				ResourceUtil.getResourceId(context, "string", stringRes),
				Toast.LENGTH_LONG).show();
	}

	public static void showNetworkError(final Context context) {
		showDialog(context, ResourceUtil.getResourceId(context, "string",
				"lenovouser_login_networkfailure"));
	}

	public static void showPhoneError(final Context context) {
		showDialog(context, ResourceUtil.getResourceId(context, "string",
				"error_phone_detail"));
	}

	public static void showPasswordFormatError(final Context context) {
		showDialog(context, ResourceUtil.getResourceId(context, "string",
				"error_pwd_format"));
	}
}
