/*
 * Sixty-second countdown for the resend button that ticks every half second. Each tick shows the
 * resend text with the whole seconds left, and when it finishes the activity resets the button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.CountDownTimer;

final class ResendCountDownTimer extends CountDownTimer {
	final ActivationbyPhoneActivity activity;

	public ResendCountDownTimer(ActivationbyPhoneActivity activity) {
		super(60000L, 500L);
		this.activity = activity;
	}

	public final void onFinish() {
		activity.resetResendButton();
	}

	public final void onTick(long l) {
		// Integer division truncates, so 59600 ms left shows 59.
		long l1 = l / 1000L;
		activity.resendButton
				.setText((new StringBuilder()).append(activity.resendText)
						.append("(").append(l1).append(")").toString());
	}
}
