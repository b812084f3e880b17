/*
 * SSO sign-in through the platform AccountManager. The signed-in user is the first account of the
 * type from Utility.getAccountAuthority. getStData2 either runs the blocking syncGetStData or
 * starts an SsoAuthThread that reports to a listener. syncGetStData first tries a token cached in
 * AccountStorage for the account and request id. getUserId checks account user data, then
 * AccountStorage, and finally the server.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.AccountInfoResponse;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.concurrent.TimeUnit;

public final class SsoSingleUserAuth
{
	/**
	 * Returns 1 when no account of the type exists and 2 otherwise, the same codes as
	 * NormalSingleUserAuth.getStatus.
	 */
	public static int getStatus(Context context)
	{
		if(UserAuthHelper.findAccount(context, Utility.getAccountAuthority(context)) == null)
		{
			LenovoLogger.logDebug("SSOSingleUserAuth", "getStatus offline");
			return 1;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Blocking call that must not run on the main thread. A cached token is used unless forceRefresh
	 * forces a refresh. Any exception, or a login intent being launched, ends in a failure with a
	 * null error code.
	 */
	private static STInfo syncGetStData(Context context, String rid, boolean forceRefresh)
	{
		try
		{
			Account account = UserAuthHelper.findAccount(context, Utility.getAccountAuthority(context));
			if(account == null)
			{
				LenovoLogger.logDebug("SSOSingleUserAuth", "account == null");
				return UserAuthHelper.buildStInfo(false, null, null);
			}
			AccountStorage.getInstance();
			// The token, its issue time in seconds and its TTL are cached as separate values for
			// each account name and request id.
			String cachedToken = AccountStorage.getSecondaryTokenValue(context, account.name, rid, "authtoken");
			AccountStorage.getInstance();
			String cachedTime = AccountStorage.getSecondaryTokenValue(context, account.name, rid, "authtokenTime");
			AccountStorage.getInstance();
			String cachedTtl = AccountStorage.getSecondaryTokenValue(context, account.name, rid, "authtokenTtl");
			boolean cacheValid = false;
			// A forced refresh clears the extras stored for the old token and skips the freshness
			// check entirely.
			if(forceRefresh)
			{
				AccountStorage.getInstance();
				AccountStorage.clearExtras(context, cachedToken);
			} else
			{
				if(cachedToken != null)
				{
					LenovoLogger.logInfo("UserAuthHelper", (new StringBuilder("getStData(): cache soldtime == ")).append(cachedTime).toString());
					LenovoLogger.logInfo("UserAuthHelper", (new StringBuilder("getStData(): cache soldttl == ")).append(cachedTtl).toString());
					if(cachedTime != null && cachedTtl != null)
					{
						// The token counts as fresh until two hours (7200 s) before it expires.
						// For example, a token issued at 1000000 with TTL 86400 is valid while now
						// is below 1079200. A non-numeric cached value makes Long.valueOf throw,
						// which ends in the outer catch.
						long issueTime = Long.valueOf(cachedTime).longValue();
						long validUntil = (issueTime + Long.valueOf(cachedTtl).longValue()) - 7200L;
						Time time = new Time();
						time.setToNow();
						long now = time.toMillis(false) / 1000L;
						// A clock earlier than the issue time means the system time moved back, so
						// the cached token is not trusted.
						if(now < issueTime)
						{
							cacheValid = false;
							LenovoLogger.logInfo("UserAuthHelper", "getStData(): system time changed, st is invalid");
						} else
						if(now < validUntil)
						{
							cacheValid = true;
							LenovoLogger.logInfo("UserAuthHelper", "getStData(): cache stdata is valid");
						} else
						{
							cacheValid = false;
						}
					} else
					{
						cacheValid = false;
					}
				} else
				{
					cacheValid = false;
				}
				if(cacheValid)
				{
					return UserAuthHelper.buildStInfo(true, cachedToken, cachedTtl);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString("source", DeviceUtil.getAppInfo(context));
			bundle.putString("androidPackageName", context.getPackageName());
			String appName = SdkConfig.getInstance().getThirdPartyAppName();
			bundle.putString("androidApplicationName", appName);
			bundle.putBoolean("get_st_no_from_catche", forceRefresh);
			AccountManager accountManager = AccountManager.get(context);
			Bundle result;
			// With an Activity, the authenticator may show its own UI and getResult waits without
			// limit. Other contexts wait at most 120 seconds. From API level 14, the overload with
			// notifyAuthFailure false is used so no notification is posted. Older levels use the
			// overload with a null activity.
			if(context instanceof Activity)
				result = accountManager.getAuthToken(account, rid, bundle, (Activity)context, null, null).getResult();
			else
			if(android.os.Build.VERSION.SDK_INT < 14)
				result = accountManager.getAuthToken(account, rid, bundle, null, null, null).getResult(120L, TimeUnit.SECONDS);
			else
				result = accountManager.getAuthToken(account, rid, bundle, false, null, null).getResult(120L, TimeUnit.SECONDS);
			if(result == null)
			{
				LenovoLogger.logDebug("SSOSingleUserAuth", "getAuthToken result == null");
				return UserAuthHelper.buildStInfo(false, null, null);
			}
			// A returned intent means the authenticator needs the user. It is started in a new
			// task, and this call still falls through to a failure with a null code.
			Intent intent = (Intent)result.getParcelable("intent");
			if(intent == null)
			{
				String token = result.getString("authtoken");
				String errorCode = result.getString("errorCode");
				LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("syncGetStData error code === ")).append(errorCode).toString());
				String ttl = result.getString("authtoken_ttl");
				// A token starting with "USS" is an error code carried in the token field.
				// "USS-0120" gives the short code "120" for both ErrorManager and the returned
				// failure. A token shorter than three characters throws in substring and ends in
				// the outer catch.
				if(token != null && !token.substring(0, 3).equalsIgnoreCase("USS"))
					return UserAuthHelper.buildStInfo(true, token, ttl);
				// A "USS-0195" errorCode returns the full code and leaves ErrorManager untouched.
				if("USS-0195".equalsIgnoreCase(errorCode))
					return UserAuthHelper.buildStInfo(false, "USS-0195", null);
				// Without a token of at least five characters, the code becomes empty.
				if(token != null && token.length() >= 5)
					errorCode = token.substring(5);
				else
					errorCode = "";
				LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("syncGetStData errorCode === ")).append(errorCode).toString());
				ErrorManager.getInstance().updateErrorFromCode(errorCode, context);
				return UserAuthHelper.buildStInfo(false, errorCode, null);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UserAuthManager.getInstance();
			UserAuthManager.startIntent(context, intent);
		}
		catch(Exception exception)
		{
			LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("syncGetStData exception === ")).append(exception.toString()).toString());
		}

		// Reached after a login intent is started or after any exception. In both cases the caller
		// sees a failure without an error code.
		return UserAuthHelper.buildStInfo(false, null, null);
	}

	public static STInfo getStData2(Context context, String rid, boolean forceRefresh, OnSTInfoListener listener, Bundle bundle)
	{
		STInfo stInfo;
		// A null listener selects the blocking path and returns its result. Otherwise an empty
		// STInfo is returned at once, the real result goes to the listener later, and bundle must
		// not be null because SsoAuthThread writes into it.
		if(listener == null)
			stInfo = syncGetStData(context, rid, forceRefresh);
		else
		{
			stInfo = new STInfo();
			(new SsoAuthThread(forceRefresh, context, rid, bundle, listener)).start();
		}
		return stInfo;
	}

	public static String getUserId(Context context, String token, String realm)
	{
		String result;
		String storedUserId;
		AccountInfoResponse accountInfo;
		String accountName;
		String userId;
		// Account user data is read only when Utility.canUseContacts returns true. A missing
		// account returns "USS-C0202". An empty value or any exception falls through to the stored
		// lookup.
		if(Utility.canUseContacts(context))
		{
			LenovoLogger.logDebug("SSOSingleUserAuth", "getUserId  case 0");
			try
			{
				Account account = UserAuthHelper.findAccount(context, Utility.getAccountAuthority(context));
				if(account == null)
					return "USS-C0202";
				String userData = AccountManager.get(context).getUserData(account, "LenovoUser#Userid");
				if(!TextUtils.isEmpty(userData))
					return userData;
			}
			catch(Exception exception)
			{
			}
		}
		LenovoLogger.logDebug("SSOSingleUserAuth", "getUserId  case 1");
		AccountStorage.getInstance();
		// The stored user id is looked up by token.
		storedUserId = AccountStorage.getStoredValue(context, token);
		if(!TextUtils.isEmpty(storedUserId))
		{
			result = storedUserId;
		} else
		{
			LenovoLogger.logDebug("SSOSingleUserAuth", "getUserId  case 2");
			// accountName is used only as the AccountStorage key for a user id that the server
			// returns.
			accountName = getAccountName(context);
			LenovoLogger.logDebug("SSOSingleUserAuth", "getUserId  case 3");
			// fetchAuthToken returns null when token or realm is null, which ends as "USS-C0206".
			// A response without a user id returns its error code instead.
			accountInfo = UserAuthHelper.fetchAuthToken(context, token, realm);
			LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("info == ")).append(accountInfo).toString());
			if(accountInfo != null)
			{
				userId = accountInfo.getUserId();
				if(!TextUtils.isEmpty(userId))
				{
					LenovoLogger.logDebug("SSOSingleUserAuth", "getUserId  case 4");
					AccountStorage.getInstance();
					AccountStorage.removeValue(context, accountName, userId);
					result = userId;
				} else
				{
					result = accountInfo.getErrorCode();
				}
			} else
			{
				result = "USS-C0206";
			}
		}
		return result;
	}


	/**
	 * Null when no account of the type exists.
	 */
	public static String getAccountName(Context context)
	{
		Account account = UserAuthHelper.findAccount(context, Utility.getAccountAuthority(context));
		if(account == null)
		{
			return null;
		} else
		{
			return account.name;
		}
	}
}
