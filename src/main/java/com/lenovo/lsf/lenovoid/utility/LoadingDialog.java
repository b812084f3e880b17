/*
 * Shows one modal progress dialog with a message at a time. It is kept in a static field and
 * reused across calls until dismiss drops it.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public final class LoadingDialog {
	private static Dialog dialog;

	public static void dismiss() {
		try {
			// The reference is cleared only when the dialog was showing; a dialog that exists but
			// is hidden is kept and reused by the next show.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void show(final Context context, final int message) {
		// Built only when the reference is null, so a later show with another context still uses
		// the first call's context until dismiss clears it.
		if (dialog == null) {
			dialog = new Dialog(
					context,
					ResourceUtil.getResourceIdDirect(context, "style",
							"CustomProgressDialog"));
		}

		// The content view is reset on every call, so calling show while the dialog is visible
		// just replaces the message text.
		dialog.setContentView(ResourceUtil.getResourceIdDirect(context,
				"layout", "com_lenovo_lsf_loading_dialog"));

		Window window = dialog.getWindow();
		// Failures while setting up the window are printed and swallowed, so the caller never gets
		// an error.
		try {
			window.setBackgroundDrawableResource(ResourceUtil
					.getResourceIdDirect(context, "color",
							"com_lenovo_lsf_transparent_color"));
			TextView loadingBar_Msg = (TextView) window
					.findViewById(ResourceUtil.getResourceIdDirect(context,
							"id", "loading_bar_msg"));
			loadingBar_Msg.setText(message);

			if (!dialog.isShowing()) {
				dialog.show();
			}

			dialog.setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
