/*
 * Runs a 60-second countdown with one-second ticks that disables a resend text view and shows the
 * seconds left. When it ends, it re-enables the view with the resend text and calls the optional
 * finish callback.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public final class SendCodeTimer extends CountDownTimer {
	private TextView textView;
	private boolean finished;
	private Context context;
	VoiceHintCallback finishListener;


	public SendCodeTimer(TextView textView, Context context) {
		super(60 * 1000, 1000);
		this.textView = textView;
		this.finished = false;
		this.context = context;
	}

	public final void setFinishListener(
			VoiceHintCallback finishListener) {
		this.finishListener = finishListener;
	}

	@Override
	public final void onFinish() {
		textView.setText(ResourceUtil.getResourceId(context, "string", "common_msg_recode"));
		textView.setClickable(true);
		textView.setEnabled(true);
		textView.setTextColor(Color.parseColor("#2196F3"));
		finished = true;

		VoiceHintCallback callback = finishListener;
		if (callback != null) {
			callback.showVoiceHint();
		}
	}
	
	@Override
	public final void onTick(long value) {
		finished = false;

		textView.setClickable(false);
		textView.setText(ResourceUtil.getResourceId(context, "string","common_msg_recode_send"));
		// Prefixes the whole seconds to the text just set: a tick at 42700 ms shows "42" followed
		// by the resource string.
		textView.setText((value / 1000) + textView.getText().toString());
		textView.setEnabled(false);
		textView.setTextColor(Color.parseColor("#979797"));
	}
}
