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

/**
 * Asks the AccountManager for a token; a forced refresh first invalidates the current token. Any
 * exception in run reports "USS-C1000" to the listener.
 */
final class SsoAuthThread extends Thread
{

	final boolean invalidateCached;
	final Context context;
	final String authTokenType;
	final Bundle options;
	final OnSTInfoListener listener;

	SsoAuthThread(boolean flag, Context context1, String s, Bundle bundle, OnSTInfoListener onstinfolistener)
	{
		invalidateCached = flag;
		context = context1;
		authTokenType = s;
		options = bundle;
		listener = onstinfolistener;
	}

	public final void run()
	{
		try
		{
			if(invalidateCached)
			{
				Context context1 = context;
				String s = authTokenType;
				AccountManager accountmanager = AccountManager.get(context1);
				Account account = UserAuthHelper.findAccount(context1, Utility.getAccountAuthority(context1));
				if(account != null)
				{
					try
					{
						// notifyAuthFailure is false, so this lookup never raises a notification.
						// Its failures are ignored and the request still goes on.
						String s1 = accountmanager.blockingGetAuthToken(account, s, false);
						if(s1 != null)
						{
							accountmanager.invalidateAuthToken(Utility.getAccountAuthority(context1), s1);
						}
					}
					catch(OperationCanceledException operationcanceledexception)
					{
					}
					catch(AuthenticatorException authenticatorexception)
					{
					}
					catch(IOException ioexception)
					{
					}
				}
			}
			// options must be non-null: getStData2 called with a listener and a null bundle ends
			// here in a NullPointerException, which is reported as "USS-C1000".
			options.putString("androidPackageName", context.getPackageName());
			String s2 = SdkConfig.getInstance().getThirdPartyAppName();
			options.putString("androidApplicationName", s2);
			options.putString("source", DeviceUtil.getAppInfo(context));
			options.putBoolean("get_st_no_from_catche", invalidateCached);
			// With an Activity the AccountManager can show a login screen itself; otherwise it
			// runs without UI.
			if(context instanceof Activity)
			{
				AccountManager.get(context).getAuthTokenByFeatures(Utility.getAccountAuthority(context), authTokenType, null, (Activity)context, options, options, new SsoActivityCallback(this), null);
				return;
			}
			AccountManager.get(context).getAuthTokenByFeatures(Utility.getAccountAuthority(context), authTokenType, null, null, options, options, new SsoBackgroundCallback(this), null);
		}
		catch(Exception exception)
		{
			listener.onFinished(UserAuthHelper.buildStInfo(false, "USS-C1000", null));
			LenovoLogger.logDebug("SSOSingleUserAuth", exception.toString());
		}
	}
}
