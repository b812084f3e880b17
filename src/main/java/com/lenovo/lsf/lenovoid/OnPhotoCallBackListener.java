package com.lenovo.lsf.lenovoid;

import android.graphics.drawable.Drawable;

/**
 * Told when the user's avatar has changed, with the new picture.
 */
public interface OnPhotoCallBackListener {
	void onPhotoChanged(Drawable photo);
}
