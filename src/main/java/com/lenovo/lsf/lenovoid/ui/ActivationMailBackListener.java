/*
 * Click listener for the activation-by-mail screen that finishes the activity it was built with on
 * every click, whatever view was tapped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class ActivationMailBackListener implements android.view.View.OnClickListener {
	final ActivationbyMailActivity activity;

	ActivationMailBackListener(ActivationbyMailActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
