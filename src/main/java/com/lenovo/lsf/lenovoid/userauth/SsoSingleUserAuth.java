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

/**
 * Token access through the system AccountManager, using the account type from
 * Utility.getAccountAuthority.
 */
public final class SsoSingleUserAuth
{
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
	 * Blocking call that must not run on the main thread. A cached token is used unless flag
	 * forces a refresh. Any exception, or a login intent being launched, ends in a failure with a
	 * null error code.
	 */
	private static STInfo syncGetStData(Context context, String s, boolean flag)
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
			String s1 = AccountStorage.getSecondaryTokenValue(context, account.name, s, "authtoken");
			AccountStorage.getInstance();
			String s2 = AccountStorage.getSecondaryTokenValue(context, account.name, s, "authtokenTime");
			AccountStorage.getInstance();
			String s3 = AccountStorage.getSecondaryTokenValue(context, account.name, s, "authtokenTtl");
			boolean flag1 = false;
			if(flag)
			{
				AccountStorage.getInstance();
				// A forced refresh drops the cached extras so the authenticator issues a new
				// token.
				AccountStorage.clearExtras(context, s1);
			} else
			{
				if(s1 != null)
				{
					LenovoLogger.logInfo("UserAuthHelper", (new StringBuilder("getStData(): cache soldtime == ")).append(s2).toString());
					LenovoLogger.logInfo("UserAuthHelper", (new StringBuilder("getStData(): cache soldttl == ")).append(s3).toString());
					if(s2 != null && s3 != null)
					{
						long l = Long.valueOf(s2).longValue();
						// The cache counts as fresh until two hours before expiry. Example: time
						// 1000 and ttl 10000 give a limit of 1000 + 10000 - 7200 = 3800 seconds.
						// Numbers that fail to parse throw and reach the outer catch.
						long l1 = (l + Long.valueOf(s3).longValue()) - 7200L;
						Time time = new Time();
						time.setToNow();
						long l2 = time.toMillis(false) / 1000L;
						// A current time earlier than the issue time means the clock moved back,
						// so the cache is not trusted.
						if(l2 < l)
						{
							flag1 = false;
							LenovoLogger.logInfo("UserAuthHelper", "getStData(): system time changed, st is invalid");
						} else
						if(l2 < l1)
						{
							flag1 = true;
							LenovoLogger.logInfo("UserAuthHelper", "getStData(): cache stdata is valid");
						} else
						{
							flag1 = false;
						}
					} else
					{
						flag1 = false;
					}
				} else
				{
					flag1 = false;
				}
				if(flag1)
				{
					return UserAuthHelper.buildStInfo(true, s1, s3);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString("source", DeviceUtil.getAppInfo(context));
			bundle.putString("androidPackageName", context.getPackageName());
			String s4 = SdkConfig.getInstance().getThirdPartyAppName();
			bundle.putString("androidApplicationName", s4);
			bundle.putBoolean("get_st_no_from_catche", flag);
			AccountManager accountmanager = AccountManager.get(context);
			Bundle bundle1;
			// An Activity lets the AccountManager show its own UI and waits with no timeout; other
			// contexts wait at most 120 seconds.
			if(context instanceof Activity)
				bundle1 = accountmanager.getAuthToken(account, s, bundle, (Activity)context, null, null).getResult();
			else
			if(android.os.Build.VERSION.SDK_INT < 14)
				bundle1 = accountmanager.getAuthToken(account, s, bundle, null, null, null).getResult(120L, TimeUnit.SECONDS);
			else
				bundle1 = accountmanager.getAuthToken(account, s, bundle, false, null, null).getResult(120L, TimeUnit.SECONDS);
			if(bundle1 == null)
			{
				LenovoLogger.logDebug("SSOSingleUserAuth", "getAuthToken result == null");
				return UserAuthHelper.buildStInfo(false, null, null);
			}
			Intent intent = (Intent)bundle1.getParcelable("intent");
			if(intent == null)
			{
				String s6 = bundle1.getString("authtoken");
				String s5 = bundle1.getString("errorCode");
				LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("syncGetStData error code === ")).append(s5).toString());
				String s7 = bundle1.getString("authtoken_ttl");
				// A token starting with "USS" is an error code, not a token. A non-null token
				// shorter than three characters makes substring throw.
				if(s6 != null && !s6.substring(0, 3).equalsIgnoreCase("USS"))
					return UserAuthHelper.buildStInfo(true, s6, s7);
				if("USS-0195".equalsIgnoreCase(s5))
					return UserAuthHelper.buildStInfo(false, "USS-0195", null);
				// The code is taken from the token text with its first five characters removed;
				// the bundle's errorCode is used only to detect "USS-0195".
				if(s6 != null && s6.length() >= 5)
					s5 = s6.substring(5);
				else
					s5 = "";
				LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("syncGetStData errorCode === ")).append(s5).toString());
				ErrorManager.getInstance().updateErrorFromCode(s5, context);
				return UserAuthHelper.buildStInfo(false, s5, null);
			}
			// The authenticator needs user input; its intent is started in a new task and the call
			// still returns a failure.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UserAuthManager.getInstance();
			UserAuthManager.startIntent(context, intent);
		}
		catch(Exception exception)
		{
			LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("syncGetStData exception === ")).append(exception.toString()).toString());
		}

		return UserAuthHelper.buildStInfo(false, null, null);
	}

	/**
	 * With a listener the result comes later through the listener, and an empty STInfo is returned
	 * at once; without one the call blocks.
	 */
	public static STInfo getStData2(Context context, String s, boolean flag, OnSTInfoListener onstinfolistener, Bundle bundle)
	{
		STInfo stinfo1;
		if(onstinfolistener == null)
			stinfo1 = syncGetStData(context, s, flag);
		else
		{
			stinfo1 = new STInfo();
			(new SsoAuthThread(flag, context, s, bundle, onstinfolistener)).start();
		}
		return stinfo1;
	}

	/**
	 * Resolution order: SSO account user data, then the local store, then a server lookup. On
	 * failure an error code is returned in place of an id.
	 */
	public static String getUserId(Context context, String s, String s1)
	{
		String s2;
		String s3;
		AccountInfoResponse accountinforesponse;
		String s4;
		String s5;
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
		s3 = AccountStorage.getStoredValue(context, s);
		if(!TextUtils.isEmpty(s3))
		{
			s2 = s3;
		} else
		{
			LenovoLogger.logDebug("SSOSingleUserAuth", "getUserId  case 2");
			s4 = getAccountName(context);
			LenovoLogger.logDebug("SSOSingleUserAuth", "getUserId  case 3");
			accountinforesponse = UserAuthHelper.fetchAuthToken(context, s, s1);
			LenovoLogger.logDebug("SSOSingleUserAuth", (new StringBuilder("info == ")).append(accountinforesponse).toString());
			if(accountinforesponse != null)
			{
				s5 = accountinforesponse.getUserId();
				if(!TextUtils.isEmpty(s5))
				{
					LenovoLogger.logDebug("SSOSingleUserAuth", "getUserId  case 4");
					AccountStorage.getInstance();
					AccountStorage.removeValue(context, s4, s5);
					s2 = s5;
				} else
				{
					s2 = accountinforesponse.getErrorCode();
				}
			} else
			{
				s2 = "USS-C0206";
			}
		}
		return s2;
	}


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
