/*
 * Worker thread that fetches an auth token for a user and token type. It records the outcome in
 * LenovoIDSdkInnerManager's shared error code and error string, then calls the response with the
 * error or the token.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.os.Bundle;

final class LenovoIDSdkInnerGetAuthTokenThread extends Thread {
	final Context context;
	final String authTokenType;
	final String username;
	final LenovoIDSdkInnerResponse response;

	LenovoIDSdkInnerGetAuthTokenThread(Context context, String authTokenType, String username, LenovoIDSdkInnerResponse response) {
		this.context = context;
		this.authTokenType = authTokenType;
		this.username = username;
		this.response = response;
	}

	public void run() {
		String token = LenovoIDSdkInnerService.getStData(context, authTokenType, username);
		if (token.substring(0, 3).equalsIgnoreCase("USS")) {
			LenovoIDSdkInnerManager.mErrorCode = token.substring(5);
			LenovoIDSdkInnerManager.setErrorString(context);
			response.onError(3, LenovoIDSdkInnerManager.mErrorString);
		} else {
			// On success the shared error code is reset to empty before the error string is
			// rebuilt from it.
			LenovoIDSdkInnerManager.mErrorCode = "";
			LenovoIDSdkInnerManager.setErrorString(context);
			Bundle bundle = new Bundle();
			bundle.putString("authtoken", token);
			response.onResult(bundle);
		}
	}
}
