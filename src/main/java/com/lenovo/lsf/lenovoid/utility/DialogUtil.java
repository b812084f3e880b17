/*
 * Builds and shows one shared dialog at a time from resources looked up by name. showTitledDialog
 * and showFullDialog each dismiss the current dialog and inflate the common dialog layout. They
 * then fill or hide the title, tip, extra view and buttons, and store the dialog and its
 * extra-view container in static fields that dismissDialog later uses. The static inProgress flag
 * is read by DialogButtonListener under this class's lock and keeps a tip dialog open when its
 * positive button is pressed. The progress helpers instead fill a Dialog owned by the caller.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogUtil {

	private static Dialog dialog = null;
	/**
	 * extraLayout and extraView are kept so dismissDialog and the next showFullDialog can detach
	 * the caller's view; an Android view can have only one parent, so reusing it in a new dialog
	 * needs it detached first.
	 */
	private static LinearLayout extraLayout = null;
	private static RelativeLayout tipLayout = null;
	private static View extraView = null;
	/**
	 * Set true only by showTipDialog and cleared by dismissDialog and showFullDialog; while true,
	 * the positive button's listener calls back without dismissing.
	 */
	static boolean inProgress = false;

	private DialogUtil() {
	}

	/**
	 * Dismisses the current dialog and detaches the extra view, logging any exception; the dialog
	 * field keeps its reference.
	 */
	public static synchronized void dismissDialog() {

		inProgress = false;

		if (dialog != null) {
			try {
				dialog.dismiss();
				if (extraLayout != null && extraView != null) {
					extraLayout.removeView(extraView);
				}
			} catch (Exception e) {
				LenovoLogger.logDebug("DialogUtil", e.toString());
			}
		}
	}

	public static void setTipText(Dialog dialog, String tipText) {
		if (dialog != null) {
			TextView textView = (TextView) dialog.findViewById(ResourceUtil
					.getResourceId(dialog.getContext(), "id",
							"iv_progress_dialog_tips"));
			if (textView != null) {
				textView.setText(tipText);
			}
		}
	}

	/**
	 * strTitle and btn1 are string resource ids, with -1 meaning hidden. Only the positive button
	 * can show, the cancel button is always hidden and back does not cancel. extraView is cleared,
	 * so dismissDialog detaches nothing.
	 */
	public static synchronized void showTitledDialog(Context context,
			int strTitle, String tip, int btn1, DialogCallback listener) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				LenovoLogger.logDebug("DialogUtil", e.toString());
			}
			dialog = null;
		}

		extraView = null;

		dialog = new Dialog(context,
				ResourceUtil.getResourceIdDirect(context,
						"style", "LenovoSDKDialog"));
		dialog.setContentView(ResourceUtil.getResourceIdDirect(
				context, "layout", "com_lenovo_lsf_dialog_lenovo"));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		View layoutBtn = window.findViewById(ResourceUtil
				.getResourceIdDirect(context,
						"id",
						"lenovodialog_ok_cancel_mid"));

		TextView title = (TextView) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id", "lenovodialog_title"));
		RelativeLayout titleLayout = (RelativeLayout) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context,
						"id", "lenovodialog_titlelayout"));
		TextView tipTextView = (TextView) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id", "lenovodialog_tip"));
		extraLayout = (LinearLayout) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id",
						"lenovodialog_extralayout"));
		TextView ok = (TextView) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id", "lenovodialog_ok"));
		TextView cancel = (TextView) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id", "lenovodialog_cancel"));

        ColorStateList colorStateList = context.getResources().getColorStateList(
                ResourceUtil.getResourceId(context, "drawable", "dialog_button_text_field_focus_selector"));
        ok.setTextColor(colorStateList);

        if (strTitle != -1) {
			title.setText(strTitle);
		} else {
			titleLayout.setVisibility(View.GONE);
		}

		if (tip != null) {
			tipTextView.setText(tip);
			
		} else {
			tipTextView.setVisibility(View.GONE);
		}

		if (btn1 != -1) {
			ok.setText(btn1);
			ok.setOnClickListener(new CancelClickListener(listener));
		} else {
			alignParentRight(layoutBtn);
			ok.setVisibility(View.GONE);
		}
		alignParentRight(layoutBtn);
		cancel.setVisibility(View.GONE);

		dialog.setCancelable(false);
		try{
			dialog.show();
		}catch (Exception e){
			LenovoLogger.logDebug("DialogUtil", e.toString());
		}
	}

	/**
	 * Shows the caller's dialog before setting its content, then inflates the progress layout and
	 * puts tip into its tip text view when that view exists.
	 */
	public static void showProgressDialog(Context context, Dialog dialog, String tip) {
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "alert_dialog_doing"), null);
		TextView busi_tip = (TextView) dialogView.findViewById(ResourceUtil.getResourceId(context, "id",
				"iv_progress_dialog_tips"));
		if (busi_tip != null) {
			busi_tip.setText(tip);
		}
		dialog.setContentView(dialogView);
	}

	/**
	 * inProgress is set after showFullDialog because that call resets it to false at its start;
	 * the other order would lose the flag.
	 */
	public static synchronized void showTipDialog(Context context, String titleStr, int tip,
			int btn1, int btn2, boolean canBack, DialogCallback listener) {
		showFullDialog(context, titleStr, tip, null, btn1, btn2, canBack, listener, false);
		inProgress = true;
	}

	public static synchronized void showFullDialog(Context context, String titleStr, int tip,
			View extraView, int btn1, int btn2, boolean canBack, DialogCallback listener, boolean isPositiveRed) {
		inProgress = false;
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				LenovoLogger.logDebug("DialogUtil", e.toString());
			}
			dialog = null;
		}

		// Here extraView is the parameter, which shadows the static field until the assignment
		// below. If the incoming view still has a parent, it is removed from the previous
		// container so addView can accept it; removeView does nothing if another container holds
		// it.
		if (extraLayout != null) {
			if (extraView != null && extraView.getParent() != null) {
				extraLayout.removeView(extraView);
			}
		}

		DialogUtil.extraView = extraView;

		dialog = new Dialog(context,
				ResourceUtil.getResourceIdDirect(context,
						"style", "LenovoSDKDialog"));
		dialog.setContentView(ResourceUtil.getResourceIdDirect(
				context, "layout", "com_lenovo_lsf_dialog_lenovo"));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The country-select dialog gets 77.5% of the screen height, rounded: 1920 px gives 1920 ×
		// 0.775 + 0.5 = 1488.5, cast to 1488.
		if ("country_select_title".equals(titleStr)) {
			lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels
					* 0.775 + 0.5);
		}
		window.setAttributes(lp);
		View layoutBtn = window.findViewById(ResourceUtil
				.getResourceIdDirect(context,
						"id",
						"lenovodialog_ok_cancel_mid"));

		TextView title = (TextView) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id", "lenovodialog_title"));
		RelativeLayout titleLayout = (RelativeLayout) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context,
						"id", "lenovodialog_titlelayout"));
		TextView tipTextView = (TextView) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id", "lenovodialog_tip"));
		extraLayout = (LinearLayout) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id",
						"lenovodialog_extralayout"));
		tipLayout = (RelativeLayout)window.findViewById(ResourceUtil.getResourceIdDirect(context,"id", "lenovodialog_tiplayout"));
		TextView ok = (TextView) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id", "lenovodialog_ok"));
		TextView cancel = (TextView) window
				.findViewById(ResourceUtil.getResourceIdDirect(
						context, "id", "lenovodialog_cancel"));

        // isPositiveRed picks which button gets the selector's text colors; the other keeps the
        // layout's color.
        ColorStateList colorStateList = context.getResources().getColorStateList(
                ResourceUtil.getResourceId(context, "drawable", "dialog_button_text_field_focus_selector"));
        if (isPositiveRed) {
            ok.setTextColor(colorStateList);
        } else {
            cancel.setTextColor(colorStateList);
        }

        // titleStr is a string resource name resolved to an id, not the displayed text itself.
        if (titleStr != null) {
            title.setText(ResourceUtil.getResourceId(context, "string", titleStr));
        } else {
			titleLayout.setVisibility(View.GONE);
		}

		if (tip != -1) {
			tipTextView.setText(tip);
			// With no title the tip area is the top of the dialog, so it takes the upper-rounded
			// background drawable.
			if (titleLayout.getVisibility() == View.GONE) {
				tipLayout.setBackgroundResource(ResourceUtil.getResourceIdDirect(context,"drawable","com_lenovo_lsf_roundconner_white_upper"));
			}
		} else {
			tipTextView.setVisibility(View.GONE);
			tipLayout.setVisibility(View.GONE);
		}

		if (extraView != null) {
			extraLayout.setVisibility(View.VISIBLE);
			try {
				extraLayout.addView(extraView);
			} catch (Exception e) {
				LenovoLogger.logDebug("DialogUtil", e.toString());
			}
		}

		// A -1 id hides the button, and each hidden button right-aligns the remaining button row.
		if (btn1 != -1) {
			ok.setText(btn1);
			ok.setOnClickListener(new DialogButtonListener(listener));
		} else {
			alignParentRight(layoutBtn);
			ok.setVisibility(View.GONE);
		}
		if (btn2 != -1) {
			if ("vb_info_title".equals(titleStr)){
				cancel.setTextColor(context.getResources().getColor(ResourceUtil.getResourceId(context,"color","next_button")));
			}
			cancel.setText(btn2);
			cancel.setOnClickListener(new ConfirmClickListener(listener));
		} else {
			alignParentRight(layoutBtn);
			cancel.setVisibility(View.GONE);
		}

		// canBack governs cancelling by back or outside touch, and only then is a cancel listener
		// attached; the key listener is installed in every case.
		dialog.setCancelable(canBack);
		if (canBack) {
			dialog.setOnCancelListener(new DialogCancelListener(listener));
		}
		dialog.setOnKeyListener(new DialogKeyListener(listener));

		try {
			dialog.show();
		}catch (Exception e){
			LenovoLogger.logDebug("DialogUtil",e.toString());
		}
		
	}

	/**
	 * Requires the row's layout params to be RelativeLayout.LayoutParams; any other type throws
	 * ClassCastException.
	 */
	private static void alignParentRight(View layoutBtn) {
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) layoutBtn
				.getLayoutParams();
		textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutBtn.setLayoutParams(textParams);
	}

	/**
	 * Same steps as showProgressDialog but inflates the full_alert_dialog_doing layout instead.
	 */
	public static void showFullProgressDialog(Context context, Dialog dialog, String tip) {
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(ResourceUtil.getResourceId(context,"layout","full_alert_dialog_doing"), null);
		TextView busi_tip = (TextView) dialogView.findViewById(ResourceUtil.getResourceId(context, "id", "iv_progress_dialog_tips"));
		if (busi_tip !=null){
			busi_tip.setText(tip);
		}
		dialog.setContentView(dialogView);
		
	}
}
