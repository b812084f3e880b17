/*
 * Loads the cached avatar bitmap for the current account on whatever thread runs it and, if one
 * exists, hands it to AvatarSetRunnable on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.utility.Utility;

final class AvatarLoadRunnable implements java.lang.Runnable {
	final AccountInfoActivity activity;

	AvatarLoadRunnable(AccountInfoActivity mActivity) {
		activity = mActivity;
	}

	public final void run() {
		Bitmap bitmap = Utility.loadCachedBitmap(activity,
				this.activity.currentAccount);
		// With no cached bitmap the current image is left untouched.
		if (bitmap != null)
			this.activity.runOnUiThread(new AvatarSetRunnable(this, bitmap));
	}
}
