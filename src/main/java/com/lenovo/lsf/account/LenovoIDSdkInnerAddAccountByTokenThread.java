/*
 * Worker thread that adds an account from a token through LenovoIDSdkInnerService, then passes
 * either an error or the account name to the response.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.os.Bundle;

final class LenovoIDSdkInnerAddAccountByTokenThread extends Thread {
	final Context context;
	final String authTokenType;
	final String token;
	final LenovoIDSdkInnerResponse response;

	LenovoIDSdkInnerAddAccountByTokenThread(Context context, String authTokenType, String token, LenovoIDSdkInnerResponse response) {
		this.context = context;
		this.authTokenType = authTokenType;
		this.token = token;
		this.response = response;
	}

	public void run() {
		String result = LenovoIDSdkInnerService.addAccountByToken(context, authTokenType, token);
		// Results that start with USS, in any case, are errors, and the code starts at the sixth
		// character, so "USS-0101" stores "101".
		if (result.substring(0, 3).equalsIgnoreCase("USS")) {
			LenovoIDSdkInnerManager.mErrorCode = result.substring(5);
			response.onError(3, PsErrorInfo.getErrorString(context, LenovoIDSdkInnerManager.mErrorCode));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("authAccount", result);
			response.onResult(bundle);
		}
	}
}
