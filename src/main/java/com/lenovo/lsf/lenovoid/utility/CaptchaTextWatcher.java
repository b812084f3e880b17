/*
 * Clears the captcha dialog's error state whenever the input changes.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CaptchaTextWatcher implements TextWatcher {
	final ImageCodeDialog owner;
	
	CaptchaTextWatcher(ImageCodeDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public final void afterTextChanged(final Editable result) {
		owner.errorText.setVisibility(View.INVISIBLE);
		owner.captchaInput.setBackgroundResource(ResourceUtil.getResourceId(owner.context, "drawable",
				"edite_background_focus"));
	}

	@Override
	public final void beforeTextChanged(final CharSequence arg0, final int arg1,
			final int arg2, final int arg3) {
//		nothing to do
	}

	@Override
	public final void onTextChanged(final CharSequence arg0, final int arg1,
			final int arg2, final int arg3) {
//		nothing to do
	}
}
