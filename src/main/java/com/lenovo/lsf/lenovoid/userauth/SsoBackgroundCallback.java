/*
 * AccountManager callback used when SsoAuthThread's context is not an Activity. It turns the
 * result Bundle into one STInfo for the thread's listener. Each failure is first recorded in
 * ErrorManager with a code and an optional message.
 */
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

final class SsoBackgroundCallback
	implements AccountManagerCallback
{

	final SsoAuthThread thread;

	SsoBackgroundCallback(SsoAuthThread authThread)
	{
		thread = authThread;
	}

	/**
	 * The request gave no handler, so AccountManager calls this on the main thread.
	 */
	public final void run(AccountManagerFuture future)
	{
		OnSTInfoListener listener = thread.listener;
		LenovoLogger.logDebug("SSOSingleUserAuth", "[sdk parseBuddleResultInfo] ==AccountManagerCallback==");
		String result;
		String errorMessage;
		String ttl = null;
		boolean success = false;
		try
		{
			// A null bundle is turned into an AuthenticatorException so that the catch below maps
			// it to "USS-C0208".
			Bundle bundle = (Bundle)future.getResult();
			if(bundle == null)
			{
				throw new AuthenticatorException();
			}
			result = bundle.getString("errorCode");
			// A non-empty errorCode wins even if a token is also present, and the bundle's
			// errorMessage goes with it.
			if(result != null && !"".equals(result))
			{
				LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("[sdk parseBuddleResult] errorCode:********** ")).append(result).toString());
				errorMessage = bundle.getString("errorMessage");
			} else
			{
				// Success requires a token. The TTL may be missing and is then null. With no token
				// and no code the result is "USS-C1000".
				String token = bundle.getString("authtoken");
				if(token != null)
				{
					success = true;
					ttl = bundle.getString("authtoken_ttl");
					result = token;
					errorMessage = null;
				} else
				{
					result = "USS-C1000";
					errorMessage = null;
				}
			}
		}
		catch(OperationCanceledException canceledException)
		{
			LenovoLogger.logInfo("SSOSingleUserAuth", "[sdk parseBuddleResult] android.accounts.OperationCanceledException");
			// Cancelled becomes "USS-C0001", I/O failure "USS-C1000", and authenticator or any
			// other exception "USS-C0208".
			result = "USS-C0001";
			errorMessage = "OperationCanceledException";
		}
		catch(IOException ioException)
		{
			LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("[sdk parseBuddleResult] IOException:")).append(ioException.getMessage()).toString());
			result = "USS-C1000";
			errorMessage = null;
		}
		catch(AuthenticatorException authenticatorException)
		{
			LenovoLogger.logInfo("SSOSingleUserAuth", (new StringBuilder("[sdk parseBuddleResult] AuthenticatorException:")).append(authenticatorException.getMessage()).toString());
			result = "USS-C0208";
			errorMessage = "AuthenticatorException";
		}
		catch(Exception exception)
		{
			LenovoLogger.logInfo("SSOSingleUserAuth", (new StringBuilder("[sdk parseBuddleResult] AuthenticatorException:")).append(exception.getMessage()).toString());
			result = "USS-C0208";
			errorMessage = "AuthenticatorException";
		}
		// Only failures reach ErrorManager; a success does not reset it.
		if(!success)
			ErrorManager.getInstance().setError(result, errorMessage);
		// With a null listener the result is dropped after the error is recorded.
		if(listener != null)
			listener.onFinished(UserAuthHelper.buildStInfo(success, result, ttl));
	}
}
