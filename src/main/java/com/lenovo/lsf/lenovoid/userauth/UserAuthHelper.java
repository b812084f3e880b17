package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.AccountInfoResponse;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public final class UserAuthHelper
{

	/**
	 * Returns the first account of the type, or null when there is none; other accounts are
	 * ignored.
	 */
	public static Account findAccount(Context context, String s)
	{
		Account aaccount[] = AccountManager.get(context).getAccountsByType(s);
		if(aaccount != null && aaccount.length > 0)
			return aaccount[0];
		else
			return null;
	}

	/**
	 * A success sets only the token and TTL; a failure stores s as the error code and ignores s1.
	 */
	public static STInfo buildStInfo(boolean flag, String s, String s1)
	{
		STInfo stinfo = new STInfo();
		stinfo.setStinfo(flag);
		if(flag)
		{
			stinfo.setSt(s);
			stinfo.setStTTL(s1);
		} else
		{
			stinfo.setErrorCode(s);//这里只是设置一个errorcode出错原因
		}
		return stinfo;
	}

	/**
	 * Returns null when either argument is null. The user id and secondary value from the server
	 * response are passed to the store under s.
	 */
	public static AccountInfoResponse fetchAuthToken(Context context, String s, String s1)
	{
		if(s == null || s1 == null)
		{
			LenovoLogger.logInfo("UserAuthHelper", "authToken is null or authTokenType is null");
			return null;
		}
		AccountInfoResponse accountinforesponse = LenovoIdServerApi.getUserInfoByToken(context, s, s1);
		if(accountinforesponse != null)
		{
			String s2 = accountinforesponse.getUserId();
			if(s2 != null)
			{
				AccountStorage.getInstance();
				AccountStorage.removeValue(context, s, s2);
			}
			String s3 = accountinforesponse.getSecondaryValue();
			if(s3 != null)
			{
				AccountStorage.getInstance();
				AccountStorage.removeSecondaryValue(context, s, s3);
			}
		}
		return accountinforesponse;
	}

	/**
	 * Any failure, such as no account being found, yields null instead of an exception.
	 */
	public static String getUserData2(Context context, String s, Account account)
	{
		String s1 = null;
		try
		{
			if(account == null)
			{
				account = findAccount(context, Utility.getAccountAuthority(context));
			}
			AccountManager accountmanager = AccountManager.get(context);
			s1 = accountmanager.getUserData(account, s);
		}
		catch(Exception exception)
		{

		}
		return s1;
	}

	/**
	 * Returns false if setUserData throws; a null account is passed through unchanged.
	 */
	public static boolean setUserData2(Context context, String s, String s1, Account account)
	{
		boolean flag = true;
		try
		{
			AccountManager.get(context).setUserData(account, s, s1);
			return true;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Matches the account name exactly and case-sensitively; returns null when nothing matches.
	 */
	public static Account getAccountByName(Context context, String s)
	{
		Account aaccount[];
		Account account;
		int i;
		int j;
		
		aaccount = AccountManager.get(context).getAccountsByType(Utility.getAccountAuthority(context));
		Log.d("UserAuthHelper", (new StringBuilder("getAccountByName:accounts.length ==")).append(aaccount.length).toString());
		j = aaccount.length;	
		i = 0;	
		while(i < j)
		{
			account = aaccount[i];
			if(account.name.equals(s))
			{
				return account;
			}
			i++;
		}

		return null;
	}


}
