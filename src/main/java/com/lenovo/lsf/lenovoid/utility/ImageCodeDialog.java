/*
 * Builds and drives a captcha dialog, using two layouts taken from one resource. In the default
 * mode it shows an image, an input and cancel/confirm buttons. It loads the image through
 * CaptchaImageLoader, checks the input, and hands the captcha id and code to a CaptchaListener.
 * After setMessage it instead shows a subtitle with only a confirm button, which closes it. The
 * loader, CaptchaTextWatcher and ShowKeyboardTask reach into the package-visible fields, and the
 * caller must call setListener before any button is clicked.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

public final class ImageCodeDialog implements View.OnClickListener {
	private static final int DIALOG_MODE_1 = 0x01;
	private static final int DIALOG_MODE_2 = 0x02;
	Context context;
	/**
	 * Non-null only while an image load is running; the loader sets it back to null when the load
	 * finishes.
	 */
	CaptchaImageLoader imageLoadTask;
	ImageView captchaImage;
	/**
	 * Written by the loader before each request and passed to onConfirm, so the listener gets the
	 * id of the last requested image.
	 */
	String captchaId;
	EditText captchaInput;
	private CaptchaListener listener;
	private AlertDialog dialog;
	private TextView cancelButton, confirmButton;
	/**
	 * Time of the last accepted click, used to drop any click that comes within one second of it.
	 */
	private long lastClickTime;
	private String inputCode;
	TextView errorText;
	private String subtitle;
	/**
	 * dismiss resets this to mode 1, so setMessage must be called again before each message-style
	 * show.
	 */
	private int dialogMode = DIALOG_MODE_1;
	private TextView titleText;
	private TextView subtitleText;
	private LinearLayout typeLayout;
	int errorCode;
	private String logTag = "ImgDialogUtils";

	public ImageCodeDialog(final Context context) {
		this.context = context;
	}

	final void showToast(final int strId) {
		Toast.makeText(context, strId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Without a network only a toast appears. With one, a load starts only if none is running, so
	 * repeated taps on the image do not stack requests.
	 */
	private void loadCaptcha() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			showToast(ResourceUtil.getResourceId(context, "string",
					"string_no_net_work"));
			return;
		}

		if (imageLoadTask == null) {
			imageLoadTask = new CaptchaImageLoader(this, (byte) 0);
			imageLoadTask.execute();
		}
	}

	public final void show() {
		final AlertDialog.Builder builder;
		View layout;
		// A dialog that is already built is left alone, so show does nothing until dismiss clears
		// it.
		if (dialog == null) {
			if (dialogMode == DIALOG_MODE_1) {
				builder = new AlertDialog.Builder(context);
				layout = View.inflate(context, ResourceUtil.getResourceId(
						context, "layout", "imgcode_dialog"), null);
				builder.setView(layout);

				captchaInput = (EditText) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "et_image_code"));
				captchaImage = (ImageView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "iv_imag_virfycode"));
				cancelButton = (TextView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "tv_cancel"));
				confirmButton = (TextView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "tv_confirm"));
				errorText = (TextView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "tv_dialog_error"));

				cancelButton.setOnClickListener(this);
				confirmButton.setOnClickListener(this);
				captchaImage.setOnClickListener(this);
				captchaInput.addTextChangedListener(new CaptchaTextWatcher(this));

				dialog = builder.create();
				// Not cancelable, so back presses and outside touches do not close it; only the
				// buttons or dismiss do.
				dialog.setCancelable(false);
				Timer time = new Timer();
				captchaInput.requestFocus();
				// The keyboard is requested 200 ms later on the timer's thread, after dialog.show
				// below has put the input on screen.
				time.schedule(new ShowKeyboardTask(this), 200);
				dialog.show();
				// The first image load starts once the dialog is showing; the loader sets
				// captchaId before its request.
				loadCaptcha();
			} else if (dialogMode == DIALOG_MODE_2) {
				builder = new AlertDialog.Builder(context);
				layout = View.inflate(context, ResourceUtil.getResourceId(
						context, "layout", "imgcode_dialog"), null);
				builder.setView(layout);

				captchaInput = (EditText) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "et_image_code"));
				captchaImage = (ImageView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "iv_imag_virfycode"));
				errorText = (TextView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "tv_dialog_error"));
				typeLayout = (LinearLayout) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "ll_img_type"));
				typeLayout.setVisibility(View.GONE);
				titleText = (TextView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "tv_dialog_title"));
				subtitleText = (TextView) layout
						.findViewById(ResourceUtil.getResourceId(context,
								"id", "tv_dialog_subtitle"));

				titleText.setVisibility(View.GONE);
				subtitleText.setVisibility(View.VISIBLE);

				cancelButton = (TextView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "tv_cancel"));
				confirmButton = (TextView) layout.findViewById(ResourceUtil
						.getResourceId(context, "id", "tv_confirm"));

				cancelButton.setOnClickListener(this);
				// Cancel stays in the layout but is hidden, so the confirm button is the only way
				// to close this mode.
				cancelButton.setVisibility(View.INVISIBLE);
				confirmButton.setOnClickListener(this);
				// subtitle holds a string resource name passed to setMessage, and it is resolved
				// to an id here.
				subtitleText.setText(ResourceUtil.getResourceId(context,
						"string", subtitle));

				dialog = builder.create();
				dialog.setCancelable(false);

				dialog.show();
			}
		}
	}

	/**
	 * Only code 140 has an effect: a new image is loaded and the input is marked with the captcha
	 * error. Any other code is still stored in errorCode. This method uses views built by show, so
	 * show must run first.
	 */
	public final void showError(final int errorCode) {
		this.errorCode = errorCode;
		if (errorCode == 140) {
			loadCaptcha();
			int resourceId = ResourceUtil.getResourceId(context, "string",
					"lenovouser_register_error5");
			errorText.setText(resourceId);
			errorText.setVisibility(View.VISIBLE);
			captchaInput.requestFocus();
			captchaInput.setBackgroundResource(ResourceUtil.getResourceId(
					context, "drawable", "edite_background_error"));
		}
	}

	public final void setListener(final CaptchaListener captchaListener) {
		listener = captchaListener;
	}

	public final void setMessage(final String subtitleText) {
		this.dialogMode = DIALOG_MODE_2;
		this.subtitle = subtitleText;
	}

	public final void dismiss() {
		if (this.dialog != null) {
			dialogMode = DIALOG_MODE_1;
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	@Override
	public final void onClick(final View v) {
		// Debounce: clicks less than 1000 ms after the last accepted click are dropped without
		// moving lastClickTime. For example, a click accepted at 0, one at 600 is ignored and one
		// at 1100 is accepted. The abs call keeps a backward clock step from blocking clicks.
		long currentTimeMillis = System.currentTimeMillis();
		long timeOut = Math.abs(currentTimeMillis - lastClickTime);
		boolean fastClick = false;
		if (timeOut < 1000L) {
			fastClick = true;
		} else {
			lastClickTime = currentTimeMillis;
		}

		if (fastClick) {
			return;
		}

		boolean isCode = false;
		final int id = v.getId();
		if (id == ResourceUtil.getResourceId(context, "id", "tv_cancel")) {
			listener.onCancel();
		} else if (id == ResourceUtil.getResourceId(context, "id", "tv_confirm")) {
			// Without a network, confirm shows a network error and closes the dialog, in either
			// mode.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				ErrorDialogs.showNetworkError(context);
				dismiss();
				return;
			}
			if (dialogMode == DIALOG_MODE_1) {
				inputCode = captchaInput.getText().toString().trim();

				if (inputCode.equals("")) {
					errorText.setText(ResourceUtil.getResourceId(context,
							"string", "string_captcha_is_empty"));
					errorText.setVisibility(View.VISIBLE);
					captchaInput.requestFocus();
					captchaInput.setBackgroundResource(ResourceUtil
							.getResourceId(context, "drawable",
									"edite_background_error"));
				} else {
					// Only exactly five trimmed characters pass: "abcd" or "abcdef" show the
					// pattern error. The dialog stays open in every case.
					if (inputCode.length() == 5) {
						isCode = true;
					} else {
						errorText.setText(ResourceUtil.getResourceId(context,
								"string", "string_captcha_pattern_is_wrong"));
						errorText.setVisibility(View.VISIBLE);
						captchaInput.requestFocus();
						captchaInput.setBackgroundResource(ResourceUtil
								.getResourceId(context, "drawable",
										"edite_background_error"));
					}
				}

				if (isCode) {
					// The dialog is not closed here; the caller closes it or reports a wrong code
					// through showError(140).
					listener.onConfirm(captchaId, inputCode);
				}
			} else if (dialogMode == DIALOG_MODE_2) {
				dismiss();
			}
		} else if (id == ResourceUtil.getResourceId(context, "id",
				"iv_imag_virfycode")) {
			// Tapping the image requests a new one, which also replaces captchaId.
			loadCaptcha();
		}
	}
}
