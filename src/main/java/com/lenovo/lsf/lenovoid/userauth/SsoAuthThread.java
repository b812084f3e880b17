/*
 * Background thread for the asynchronous SSO path. It can first invalidate the cached token of the
 * first account of the app's account type. It then fills the options bundle with caller details
 * and asks AccountManager.getAuthTokenByFeatures for a token. The result reaches
 * SsoActivityCallback when the context is an Activity, and SsoBackgroundCallback otherwise. An
 * exception before the request is made reports "USS-C1000" to the listener on this thread.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.IOException;

final class SsoAuthThread extends Thread
{

	/**
	 * Taken from forceRefresh. It also becomes the "get_st_no_from_catche" option sent to the
	 * authenticator.
	 */
	final boolean invalidateCached;
	final Context context;
	/**
	 * Passed as authTokenType; getStData2 supplies the request id here.
	 */
	final String authTokenType;
	/**
	 * Must not be null. run writes into it and passes it as both the add-account and the get-token
	 * options.
	 */
	final Bundle options;
	final OnSTInfoListener listener;

	SsoAuthThread(boolean invalidate, Context callerContext, String tokenType, Bundle bundle, OnSTInfoListener stInfoListener)
	{
		invalidateCached = invalidate;
		context = callerContext;
		authTokenType = tokenType;
		options = bundle;
		listener = stInfoListener;
	}

	public final void run()
	{
		try
		{
			if(invalidateCached)
			{
				Context callerContext = context;
				String tokenType = authTokenType;
				AccountManager accountManager = AccountManager.get(callerContext);
				Account account = UserAuthHelper.findAccount(callerContext, Utility.getAccountAuthority(callerContext));
				if(account != null)
				{
					// Failures while reading the old token are ignored, and the request goes ahead
					// without invalidation.
					try
					{
						// With notifyAuthFailure false, no notification is posted. The old token
						// is then invalidated so that AccountManager's cache cannot hand it back
						// to the request below.
						String oldToken = accountManager.blockingGetAuthToken(account, tokenType, false);
						if(oldToken != null)
						{
							accountManager.invalidateAuthToken(Utility.getAccountAuthority(callerContext), oldToken);
						}
					}
					catch(OperationCanceledException canceledException)
					{
					}
					catch(AuthenticatorException authenticatorException)
					{
					}
					catch(IOException ioException)
					{
					}
				}
			}
			// The caller's bundle is changed in place with the package name, app name, source info
			// and refresh flag.
			options.putString("androidPackageName", context.getPackageName());
			String appName = SdkConfig.getInstance().getThirdPartyAppName();
			options.putString("androidApplicationName", appName);
			options.putString("source", DeviceUtil.getAppInfo(context));
			options.putBoolean("get_st_no_from_catche", invalidateCached);
			// Passing the Activity lets AccountManager start any login screen itself. The call
			// with a null Activity reports through SsoBackgroundCallback instead.
			if(context instanceof Activity)
			{
				AccountManager.get(context).getAuthTokenByFeatures(Utility.getAccountAuthority(context), authTokenType, null, (Activity)context, options, options, new SsoActivityCallback(this), null);
				return;
			}
			AccountManager.get(context).getAuthTokenByFeatures(Utility.getAccountAuthority(context), authTokenType, null, null, options, options, new SsoBackgroundCallback(this), null);
		}
		catch(Exception exception)
		{
			// The listener is called directly on this worker thread, not on the UI thread.
			listener.onFinished(UserAuthHelper.buildStInfo(false, "USS-C1000", null));
			LenovoLogger.logDebug("SSOSingleUserAuth", exception.toString());
		}
	}
}
