package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ListenerRegistry;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.AvatarResponse;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.ui.circle.CircleBitmapDrawable;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Loads the account avatar off the UI thread and returns the bitmap to show, or null when nothing
 * is to be shown.
 */
final class PhotoLoadTask extends AsyncTask {
	final AccountInfoActivity activity;

	private PhotoLoadTask(AccountInfoActivity accountinfoactivity) {
		super();
		this.activity = accountinfoactivity;
	}

	PhotoLoadTask(AccountInfoActivity accountinfoactivity, byte byte0) {
		this(accountinfoactivity);
	}

	protected final Object doInBackground(Object aobj[]) {
		Bitmap bitmap;
		STInfo stinfo;
		AvatarResponse avatarresponse;
		stinfo = NormalSingleUserAuth.fetchStForCurrentUser(activity,
				"lenovoid_example.lenovo.com", true);
		avatarresponse = LenovoIdServerApi.getImageInfo(activity,
				"lenovoid_example.lenovo.com", stinfo.getSt());
		String s;
		Bitmap bitmap1;
		// A non-empty error code from the avatar lookup skips every step below and yields null.
		if (TextUtils.isEmpty(avatarresponse.getErrorCode())) {
			// reuse the cached photo while the server version is unchanged
			s = activity.prefsStore.getDecrypted(activity, "protrait_version", "");
			// An empty stored version never equals a returned version unless that is empty too, so
			// the first run always downloads.
			if (s.equalsIgnoreCase(avatarresponse.getVersion())) {
				bitmap1 = Utility.loadCachedBitmap(activity,
						activity.currentAccount);
				if (bitmap1 != null) {
					return bitmap1;
				}
			}
			s = avatarresponse.getUrl();
			if (!TextUtils.isEmpty(s)) {
				bitmap1 = Utility.downloadBitmap(s);
				if (bitmap1 != null) {
					bitmap = bitmap1;
					// Only an oversized image is scaled, to exactly 200x200 without keeping its
					// aspect ratio; 640x480 becomes 200x200, while 150x150 is kept as it is.
					if (bitmap1.getWidth() > 200 || bitmap1.getHeight() > 200) {
						bitmap = Bitmap.createScaledBitmap(bitmap1, 200, 200,
								true);
					}
					// The version is stored only after the bitmap is cached, so a matching version
					// implies a cached file was written.
					Utility.saveCachedBitmap(activity, bitmap,
							activity.currentAccount);
					activity.prefsStore.putEncrypted(activity, "protrait_version",
							avatarresponse.getVersion());
					if (ListenerRegistry.getInstance().photoCallBackListener != null) {
						ListenerRegistry.getInstance().photoCallBackListener
								.onPhotoChanged(new CircleBitmapDrawable(bitmap,
										Utility.dpToPx(activity, 80.0F)));
					}
				}
				// Returns the unscaled download, so the activity may show a larger bitmap than the
				// one cached and sent to the listener.
				return bitmap1;
			}
		}
		return null;
	}

	protected final void onPostExecute(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		activity.portraitLoadTask = null;
		if (bitmap != null && !activity.isFinishing()) {
			activity.accountLogo.setImageDrawable(new CircleBitmapDrawable(
					bitmap, Utility.dpToPx(activity, 80.0F)));
		}
	}

	protected final void onPreExecute() {
	}
}
