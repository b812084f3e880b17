/*
 * Runs on the UI thread and puts the loaded avatar into the activity's logo view as a circular
 * drawable, reaching the activity through the AvatarLoadRunnable that created it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.circle.CircleBitmapDrawable;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class AvatarSetRunnable implements java.lang.Runnable {
	final Bitmap bitmap;
	final AvatarLoadRunnable loadRunnable;

	AvatarSetRunnable(AvatarLoadRunnable loadRunnable, Bitmap bitmap) {
		this.loadRunnable = loadRunnable;
		this.bitmap = bitmap;
	}

	public final void run() {
		// 80 dp is converted to pixels for this device's density before being passed to the
		// drawable.
		this.loadRunnable.activity.accountLogo.setImageDrawable(new CircleBitmapDrawable(this.bitmap, Utility.dpToPx(this.loadRunnable.activity, 80.0F)));
	}
}
