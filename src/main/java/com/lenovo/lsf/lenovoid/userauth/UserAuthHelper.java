/*
 * Shared helpers for the sign-in classes. They build STInfo results, find the app's account in
 * AccountManager, read and write account user data, and look up account info on the server by
 * token. findAccount and getUserData2 pick the first account of the type; getAccountByName matches
 * a given name instead.
 */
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
	 * Returns the first account of the given type, or null when there are none. Any further
	 * accounts are ignored.
	 */
	public static Account findAccount(Context context, String accountType)
	{
		Account accounts[] = AccountManager.get(context).getAccountsByType(accountType);
		if(accounts != null && accounts.length > 0)
			return accounts[0];
		else
			return null;
	}

	/**
	 * A success sets only the token and TTL; a failure stores stOrErrorCode as the error code and ignores ttl.
	 */
	public static STInfo buildStInfo(boolean success, String stOrErrorCode, String ttl)
	{
		STInfo stInfo = new STInfo();
		stInfo.setStinfo(success);
		if(success)
		{
			stInfo.setSt(stOrErrorCode);
			stInfo.setStTTL(ttl);
		} else
		{
			stInfo.setErrorCode(stOrErrorCode);//这里只是设置一个errorcode出错原因
		}
		return stInfo;
	}

	/**
	 * Returns null when either argument is null. The user id and secondary value from the server
	 * response are passed to the store under token.
	 */
	public static AccountInfoResponse fetchAuthToken(Context context, String token, String realm)
	{
		if(token == null || realm == null)
		{
			LenovoLogger.logInfo("UserAuthHelper", "authToken is null or authTokenType is null");
			return null;
		}
		// A null response is returned as is and nothing is written to AccountStorage. Each value
		// is handed over only when it is present.
		AccountInfoResponse accountInfo = LenovoIdServerApi.getUserInfoByToken(context, token, realm);
		if(accountInfo != null)
		{
			String userId = accountInfo.getUserId();
			if(userId != null)
			{
				AccountStorage.getInstance();
				AccountStorage.removeValue(context, token, userId);
			}
			String secondaryValue = accountInfo.getSecondaryValue();
			if(secondaryValue != null)
			{
				AccountStorage.getInstance();
				AccountStorage.removeSecondaryValue(context, token, secondaryValue);
			}
		}
		return accountInfo;
	}

	/**
	 * A null account falls back to findAccount. If there is still no account, or getUserData
	 * throws for any reason, null is returned.
	 */
	public static String getUserData2(Context context, String key, Account account)
	{
		String value = null;
		try
		{
			if(account == null)
			{
				account = findAccount(context, Utility.getAccountAuthority(context));
			}
			AccountManager accountManager = AccountManager.get(context);
			value = accountManager.getUserData(account, key);
		}
		catch(Exception exception)
		{

		}
		return value;
	}

	/**
	 * Returns false only when setUserData throws, after printing the stack trace.
	 */
	public static boolean setUserData2(Context context, String key, String value, Account account)
	{
		boolean success = true;
		try
		{
			AccountManager.get(context).setUserData(account, key, value);
			return true;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Compares names exactly and case-sensitively among accounts of the app's type, returning the
	 * first match or null.
	 */
	public static Account getAccountByName(Context context, String accountName)
	{
		Account accounts[];
		Account account;
		int i;
		int count;
		
		accounts = AccountManager.get(context).getAccountsByType(Utility.getAccountAuthority(context));
		Log.d("UserAuthHelper", (new StringBuilder("getAccountByName:accounts.length ==")).append(accounts.length).toString());
		count = accounts.length;	
		i = 0;	
		while(i < count)
		{
			account = accounts[i];
			if(account.name.equals(accountName))
			{
				return account;
			}
			i++;
		}

		return null;
	}


}
