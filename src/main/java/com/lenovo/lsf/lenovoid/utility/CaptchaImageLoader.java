/*
 * Fetches a captcha image for an ImageCodeDialog off the UI thread. A fresh captcha id is written
 * to the dialog before the request, the image is requested with that id, and the result is shown
 * or a toast is raised.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;

import java.util.UUID;

final class CaptchaImageLoader extends AsyncTask {
	final ImageCodeDialog owner;

	private CaptchaImageLoader(ImageCodeDialog dialog) {
		super();
		this.owner = dialog;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor over the
	 * private one.
	 */
	CaptchaImageLoader(ImageCodeDialog dialog, byte unused) {
		this(dialog);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return LenovoIdServerApi.getCaptchaImage(owner.context, owner.captchaId);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Drawable drawable = (Drawable) result;
		// Clearing the reference lets ImageCodeDialog.loadCaptcha start another load, since it
		// skips loading while this field is non-null.
		owner.imageLoadTask = null;
		if (drawable != null) {
			owner.captchaImage.setImageDrawable(drawable);
		} else {
			owner.showToast(ResourceUtil.getResourceId(owner.context, "string",
					"lenovouser_register_error6"));
		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the request uses this id: a UUID's 32
		// hex digits with the dashes removed, cut to the first 20.
		owner.captchaId = UUID.randomUUID().toString().replaceAll("-", "")
				.substring(0, 20);
	}
}
