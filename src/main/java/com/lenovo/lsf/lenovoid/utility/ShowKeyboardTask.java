/*
 * TimerTask that asks the input method service to show the soft keyboard for an ImageCodeDialog's
 * captcha input; ImageCodeDialog schedules it 200 ms after building the dialog.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final ImageCodeDialog owner;
	
	ShowKeyboardTask(ImageCodeDialog dialog) {
		super();
		this.owner = dialog;
	}
	
	@Override
	public final void run() {
		InputMethodManager m = (InputMethodManager) (owner.context)
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks this as an implicit request, not one the user made explicitly.
		m.showSoftInput(owner.captchaInput, InputMethodManager.SHOW_IMPLICIT);
	}
}
