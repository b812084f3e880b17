package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

import java.io.IOException;

/**
 * Turns the AccountManager result into an STInfo: on success s holds the token, on failure it
 * holds the error code.
 */
final class SsoActivityCallback
	implements AccountManagerCallback
{

	final SsoAuthThread thread;

	SsoActivityCallback(SsoAuthThread ssoauththread)
	{
		thread = ssoauththread;
	}

	public final void run(AccountManagerFuture accountmanagerfuture)
	{
		OnSTInfoListener onstinfolistener = thread.listener;
		LenovoLogger.logDebug("SSOSingleUserAuth", "[sdk parseBuddleResultInfo] ==AccountManagerCallback==");
		String s;
		String s2;
		String s3 = null;
		boolean flag = false;
		// A null bundle is treated as an authenticator failure, giving "USS-C0208".
		try
		{
			Bundle bundle = (Bundle)accountmanagerfuture.getResult();
			if(bundle == null)
			{
				throw new AuthenticatorException();
			}
			s = bundle.getString("errorCode");
			// An empty errorCode counts as no error, so the token is checked next.
			if(s != null && !"".equals(s))
			{
				LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("[sdk parseBuddleResult] errorCode:********** ")).append(s).toString());
				s2 = bundle.getString("errorMessage");
			} else
			{
				String s4 = bundle.getString("authtoken");
				if(s4 != null)
				{
					flag = true;
					s3 = bundle.getString("authtoken_ttl");
					s = s4;
					s2 = null;
				} else
				{
					// No error and no token still counts as a failure.
					s = "USS-C1000";
					s2 = null;
				}
			}
		}
		catch(OperationCanceledException operationcanceledexception)
		{
			LenovoLogger.logInfo("SSOSingleUserAuth", "[sdk parseBuddleResult] android.accounts.OperationCanceledException");
			// The user cancelled the request.
			s = "USS-C0001";
			s2 = "OperationCanceledException";
		}
		catch(IOException ioexception)
		{
			LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("[sdk parseBuddleResult] IOException:")).append(ioexception.getMessage()).toString());
			s = "USS-C1000";
			s2 = null;
		}
		catch(AuthenticatorException authenticatorexception)
		{
			LenovoLogger.logInfo("SSOSingleUserAuth", (new StringBuilder("[sdk parseBuddleResult] AuthenticatorException:")).append(authenticatorexception.getMessage()).toString());
			s = "USS-C0208";
			s2 = "AuthenticatorException";
		}
		catch(Exception exception)
		{
			LenovoLogger.logInfo("SSOSingleUserAuth", (new StringBuilder("[sdk parseBuddleResult] AuthenticatorException:")).append(exception.getMessage()).toString());
			s = "USS-C0208";
			s2 = "AuthenticatorException";
		}
		// The global error is recorded only on failure; a success does not clear it.
		if(!flag)
			ErrorManager.getInstance().setError(s, s2);
		if(onstinfolistener != null)
			onstinfolistener.onFinished(UserAuthHelper.buildStInfo(flag, s, s3));
	}
}
