/*
 * Uploads a new avatar in the background and reports the outcome: onPreExecute shows a loading
 * dialog, doInBackground fetches a service ticket for the current user, encodes the bitmap and
 * uploads it, and onPostExecute either starts PortraitSaveRunnable on a new thread or shows an
 * error and reloads the cached portrait.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.AvatarResponse;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PortraitUploadTask extends AsyncTask<Bitmap, Void, AvatarResponse> {
	final AccountInfoActivity activity;
	private PortraitUploadTask(AccountInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor.
	 */
	PortraitUploadTask(AccountInfoActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected final AvatarResponse doInBackground(Bitmap... params) {
		AvatarResponse avatarResp = null;
		Bitmap avatarImg = params[0];
		LenovoLogger.logError("AccountInfoActivity", "setPortrait");
		String photoStr;
		STInfo bduss = NormalSingleUserAuth.fetchStForCurrentUser(activity,
				"YOUR_REALM_ID", true);
		photoStr = AccountInfoActivity.encodeBitmap(avatarImg);
		// When encoding yields null, no upload is made and the task returns null, which
		// onPostExecute reports as a generic error.
		if (photoStr != null) {
			avatarResp = LenovoIdServerApi.uploadJhtml(activity,
                    "YOUR_REALM_ID", bduss.getSt(), photoStr);
		}

		return avatarResp;
	}

	@Override
	protected final void onPostExecute(AvatarResponse avatarResp) {
		// Cleared first so the activity can start another upload, even when it is finishing.
		activity.avatarUploadTask = null;
		if (!activity.isFinishing()) {
			LoadingDialog.dismiss();
			LenovoLogger.logError("AccountInfoActivity", "save");
			String errorMsg;
			if (avatarResp == null) {
				errorMsg = activity.getString(ResourceUtil.getResourceId(activity,
						"string", "psauthen_error8"));
                Toast.makeText(activity, errorMsg,
                        Toast.LENGTH_SHORT).show();
			} else {
				// An empty error code means success; returning here skips loadCachePortrait, so
				// the new image is not replaced by the old cached one.
				if (TextUtils.isEmpty(avatarResp.getErrorCode())) {
					new Thread(new PortraitSaveRunnable(this, avatarResp)).start();
					return;
				}

				String photoError = avatarResp.getErrorCode();
				LenovoLogger.logError("AccountInfoActivity", "photoError="
						+ photoError);
				// The first five characters are dropped before the rest is looked up by
				// ErrorManager.
				String errorCode = photoError.substring(5);
				if (errorCode != null) {
					errorMsg = ErrorManager.getInstance().resolveErrorMessage(
							activity, errorCode);
                    Toast.makeText(activity, errorMsg,
                            Toast.LENGTH_SHORT).show();
				}
			}
			activity.loadCachePortrait();
		}
	}

	@Override
	protected final void onPreExecute() {
		LoadingDialog.show(activity, ResourceUtil.getResourceIdDirect(activity,
				"string", "com_lenovo_lsf_string_setting_uki_info"));
	}

}
