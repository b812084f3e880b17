package com.lenovo.browser.core.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A plain two-button dialog: title, message, and a negative and a positive button, each with its
 * own listener, as the Builder gives them.
 */
public class CommonDialog extends AlertDialog {

	public interface ButtonListener {
		void onClick();
	}

	public static class Builder {
		private String title;
		private String message;
		private String negativeText;
		private ButtonListener negativeListener;
		private String positiveText;
		private ButtonListener positiveListener;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(String text, ButtonListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, ButtonListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}
	}

	public CommonDialog(Context context, Builder builder) {
		super(context);
		setTitle(builder.title);
		setMessage(builder.message);
		if (builder.negativeText != null) {
			setButton(BUTTON_NEGATIVE, builder.negativeText, listenerOf(builder.negativeListener));
		}
		if (builder.positiveText != null) {
			setButton(BUTTON_POSITIVE, builder.positiveText, listenerOf(builder.positiveListener));
		}
	}

	private static DialogInterface.OnClickListener listenerOf(final ButtonListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick();
				}
			}
		};
	}
}
