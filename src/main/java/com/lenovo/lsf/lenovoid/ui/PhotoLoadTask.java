/*
 * Loads the signed-in user's profile photo for the account info screen. doInBackground gets a
 * service ticket, asks the server for avatar info, and reuses the locally cached bitmap when the
 * stored version matches. Otherwise it downloads the image, caches a copy capped at 200 by 200
 * along with the new version, and notifies any registered photo listener. onPostExecute clears the
 * activity's portraitLoadTask reference and shows the bitmap as a circle unless the activity is
 * finishing.
 */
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

final class PhotoLoadTask extends AsyncTask {
	final AccountInfoActivity activity;

	private PhotoLoadTask(AccountInfoActivity hostActivity) {
		super();
		this.activity = hostActivity;
	}

	PhotoLoadTask(AccountInfoActivity hostActivity, byte unused) {
		this(hostActivity);
	}

	protected final Object doInBackground(Object params[]) {
		Bitmap bitmap;
		STInfo stInfo;
		AvatarResponse avatarResponse;
		stInfo = NormalSingleUserAuth.fetchStForCurrentUser(activity,
				"lenovoid_example.lenovo.com", true);
		avatarResponse = LenovoIdServerApi.getImageInfo(activity,
				"lenovoid_example.lenovo.com", stInfo.getSt());
		String cachedVersion;
		Bitmap loadedBitmap;
		// An avatar error code skips both the cache and the download and yields null.
		if (TextUtils.isEmpty(avatarResponse.getErrorCode())) {
			// reuse the cached photo while the server version is unchanged
			cachedVersion = activity.prefsStore.getDecrypted(activity, "protrait_version", "");
			// The stored version defaults to empty, so a first load misses the cache unless the
			// server version is also empty.
			if (cachedVersion.equalsIgnoreCase(avatarResponse.getVersion())) {
				loadedBitmap = Utility.loadCachedBitmap(activity,
						activity.currentAccount);
				// A matching version with no cached file falls through to the download.
				if (loadedBitmap != null) {
					return loadedBitmap;
				}
			}
			// From here the variable holds the avatar URL; an empty URL returns null.
			cachedVersion = avatarResponse.getUrl();
			if (!TextUtils.isEmpty(cachedVersion)) {
				loadedBitmap = Utility.downloadBitmap(cachedVersion);
				if (loadedBitmap != null) {
					bitmap = loadedBitmap;
					// Scaled to exactly 200x200, so a 400x300 image loses its aspect ratio; only
					// the cached and broadcast copy is scaled.
					if (loadedBitmap.getWidth() > 200 || loadedBitmap.getHeight() > 200) {
						bitmap = Bitmap.createScaledBitmap(loadedBitmap, 200, 200,
								true);
					}
					Utility.saveCachedBitmap(activity, bitmap,
							activity.currentAccount);
					activity.prefsStore.putEncrypted(activity, "protrait_version",
							avatarResponse.getVersion());
					if (ListenerRegistry.getInstance().photoCallBackListener != null) {
						ListenerRegistry.getInstance().photoCallBackListener
								.onPhotoChanged(new CircleBitmapDrawable(bitmap,
										Utility.dpToPx(activity, 80.0F)));
					}
				}
				// Returns the unscaled download, or null if it failed, in which case the cache and
				// stored version are left untouched.
				return loadedBitmap;
			}
		}
		return null;
	}

	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		activity.portraitLoadTask = null;
		if (bitmap != null && !activity.isFinishing()) {
			activity.accountLogo.setImageDrawable(new CircleBitmapDrawable(
					bitmap, Utility.dpToPx(activity, 80.0F)));
		}
	}

	protected final void onPreExecute() {
	}
}
