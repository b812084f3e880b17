/*
 * Handles login, ticket refresh and logout for an account SDK, turning colon-separated server
 * replies into cached per-user values. A reply starting with "USS" is an error code and is passed
 * back unchanged. Otherwise the reply is split on ':' and stored through AccountDbStorage under
 * keys such as TgtData, TgtDatattl and TgtDatatime, with times kept in seconds. Every login path
 * ends in saveLoginInfo, which broadcasts status 2, while getStData and newStData renew the TGT
 * once half its lifetime has passed and log out on a USS-0120 reply. The static flags
 * isRenewTgting and isLogoutting are shared across all calls, and logout sets isLogoutting so that
 * ticket calls return USS-0202 until removeLenovoAccount clears it.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.ThirdPartyInfo;
import com.lenovo.lsf.account.model.UserInfo;

class LenovoIDSdkInnerService {
	private static final String TAG = "LenovoIDManagerSdkInnerService";
	/**
	 * Content provider whose rows delAllValue deletes during account removal.
	 */
	private static final Uri USERDATA_URI = Uri.parse("content://com.android.provider.pushsetting/userdata");

	/**
	 * Checks the credentials, fetches a TGT and records the login on success: an empty user name
	 * gives USS-0103 and an empty password gives USS-0101. The result flag is passed through to
	 * getTgtData, and enPw is handed to addLenovoAccount2 as its accountType argument.
	 */
	public static LoginResultInfo RefreshTgt(Context context, String userName, String passwd, boolean hasLocation, boolean result, String enPw) {
		Log.i("yisong", "RefreshTgt");
		LoginResultInfo loginResultInfo = new LoginResultInfo();
		if (userName == null || userName.equalsIgnoreCase("")) {
			loginResultInfo.setResultData("USS-0103");
		} else if (passwd == null || passwd.equalsIgnoreCase("")) {
			loginResultInfo.setResultData("USS-0101");
		} else {
			String rusult = PsUserServerRequestL.getTgtData(context, userName, passwd, result);
			// The first three characters choose the branch, where "USS" marks an error code that
			// is returned as is.
			String ret = rusult.substring(0, 3);
			String tgt;
			if (ret.equalsIgnoreCase("USS")) {
				tgt = rusult;
				loginResultInfo.setResultData(tgt);
			} else {
				Time now = new Time();
				now.setToNow();
				// A success payload is tgt:ttl:userId with an optional user name: "T1:7200:42"
				// gives tgt T1, ttl 7200 and user id 42, and the login name is used because there
				// is no fourth field. With fewer than three fields the result is USS-0200.
				String[] abc = rusult.split(":");
				if (abc.length >= 3 && abc[0] != null && abc[1] != null && abc[2] != null) {
					tgt = abc[0];
					String tgtTtl = abc[1];
					String userID = abc[2];
					String thirdPartyUserName = abc.length > 3 ? abc[3] : null;
					if (thirdPartyUserName == null) {
						thirdPartyUserName = userName;
					}
					// The system SSO account is added only when hasLocation is set and the
					// environment check passes; saveLoginInfo runs in both cases.
					if (hasLocation && PsCheckEnvUtil.canSsoLogin(context)) {
						Log.i("yisong", "canSsoLogin --> ok");
						addLenovoAccount2(context, enPw, userID, thirdPartyUserName, passwd, tgt, tgtTtl);
					}
					saveLoginInfo(context, thirdPartyUserName, tgt, tgtTtl, userID, hasLocation);
					loginResultInfo.setResultData(tgt);
					loginResultInfo.setUsername(thirdPartyUserName);
				} else {
					loginResultInfo.setResultData("USS-0200");
				}
			}
		}
		return loginResultInfo;
	}

	/**
	 * Overload that uses a false result flag and a null accountType, and discards the
	 * LoginResultInfo.
	 */
	public static void RefreshTgt(Context context, String userName, String passwd,
			boolean hasLocation) {
		RefreshTgt(context, userName, passwd, hasLocation, false, null);
	}

	/**
	 * Uses the first account of the SDK's type, or null when there is none.
	 */
	private static Account getAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.lenovo.lsf.account");
		return accounts != null && accounts.length > 0 ? accounts[0] : null;
	}

	/**
	 * Any exception from the lookup or from setUserData is printed and reported as false;
	 * otherwise the method returns true.
	 */
	static boolean setUserDataTOAccount(Context context, String key, String value) {
		boolean result = true;
		try {
			Account account = getAccount(context);
			AccountManager am = AccountManager.get(context);
			am.setUserData(account, key, value);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns false only when tgt is non-null, both time strings are present and now is more than
	 * an hour before save time plus ttl. Example: saved at 1000 with ttl 7200 gives an expiry of
	 * 4600, so the result is false at 4000 and true from 4600.
	 */
	static boolean shouldGetNewToken(String tgt, String soldttl, String soldtime){
		boolean result = true;
		if (tgt != null) {
			Log.i(TAG, "getStData(): cache soldtime == " + soldtime);
		    Log.i(TAG, "getStData(): cache soldttl == " + soldttl);
			if (soldtime != null && soldttl != null) {
		    	// The 3600-second margin asks for a new token an hour before the stored expiry.
		    	long expiretime = Long.valueOf(soldtime).longValue() + Long.valueOf(soldttl).longValue() - 3600;
		    	Time time = new Time();
		    	time.setToNow();
		    	// Dividing by 1000 gives seconds, the same unit as the stored save times.
		    	long curtime = time.toMillis(false)/1000;
		    	if (curtime < expiretime) {
		    		Log.i(TAG, "getStData(): cache stdata is valid");
		    		return false;
		    	}
			}
		}
		
		return result;
	}
	
	/**
	 * Adds the system account directly with the given password and no extras; any exception is
	 * logged and ignored.
	 */
	static void addLenovoAccount(Context context, String userName, String password) {
		Log.d(TAG, "HHHHHHHHHHHHHHHHH addLenovoAccount");
		Log.d("yisong", " addLenovoAccount ");
		try {
			Account account = new Account(userName, "com.lenovo.lsf.account");

			AccountManager am = AccountManager.get(context);
			am.addAccountExplicitly(account, password, null);
			Log.d("yisong", " addLenovoAccount is ok ");
		} catch (Exception e) {
			Log.d("yisong", " addLenovoAccount is exception ");
			e.printStackTrace();
		}
	}

	/**
	 * Hands the login data to the account authenticator through AccountManager.addAccount. The
	 * parameter named accountType goes in the authTokenType slot, and context is cast to Activity,
	 * so callers must pass an Activity.
	 */
	static void addLenovoAccount2(Context context,String accountType, String userID, String userName
				, String password, String tgt, String tgtTtl) {
		Log.d(TAG, "HHHHHH addLenovoAccount2 ");
		Log.d("yisong", " addLenovoAccount2 ");

		//add for SSO
		String source = PsDeviceInfo.getSource(context);
		Log.d("yisong", " invoke accountManager UI and add auto ");
		AccountManager am = AccountManager.get(context);
		Bundle bundle = new Bundle();
		bundle.putString("source",source);
		bundle.putString("userId", userID);
		bundle.putString("username", userName);
		bundle.putString("password", password);
		bundle.putString("tgtData", tgt);
		bundle.putString("tgtExpiredTime", tgtTtl);
        // No callback or handler is given, so the result is never observed here; because an
        // Activity is supplied, the authenticator's intent is started from it.
        am.addAccount("com.lenovo.lsf.account",
                accountType,
                null,
                bundle,
                (Activity) context,
                null,
                null);
        // hasSsoLogin is written right after the request, without waiting for its result.
        AccountDbStorage.setMetaValue(context,
				                                          "hasSsoLogin", userName);
	}
	
	/**
	 * isRenewTgting keeps a second renewal from starting while one is running; isLogoutting makes
	 * the ticket methods return USS-0202.
	 */
	private static boolean isRenewTgting = false;
	public static boolean isLogoutting = false;
	
	/**
	 * The TGT counts as valid until half its TTL has passed. Example: saved at 1000 with ttl 7200
	 * gives an expiry of 1000 + 7200 - 3600 = 4600.
	 */
	private static boolean isTgtValid(Context context, String userName){
		boolean result = false;
		String oldtgt = AccountDbStorage.getUserData(context, "TgtData", userName);
		Log.i(TAG, "regetTgtData(): cache oldtgt present === " + (oldtgt != null));
		if (oldtgt != null) {
			try {
				String soldtime = AccountDbStorage.getUserData(context, "TgtDatatime", userName);
				String soldttl = AccountDbStorage.getUserData(context, "TgtDatattl", userName);
		    	// Long.valueOf throws NumberFormatException for a null or non-numeric string, so a
		    	// missing time or ttl falls into the catch and leaves the result false.
		    	long savetime = Long.valueOf(soldtime).longValue();
				long oldttl = Long.valueOf(soldttl).longValue();
				long expiretime = savetime + oldttl - oldttl/2;
		    	Time time = new Time();
		    	time.setToNow();
		    	long curtime = time.toMillis(false)/1000;
		    	if (curtime < expiretime) {
		    		if (PsLogUtil.getDebugLevel(context) > 0) {
		    			Log.i(TAG, "regetTgtData(): cache tgtdata is valid");
		    		}
		    		result = true;
		    	}
			} catch (NumberFormatException e) {
				// missing or malformed cache values mean the TGT is treated as invalid
			}
		}
		return result;
	}
	
	/**
	 * Asks the server for a new TGT for a stored user and returns it or an error code; its callers
	 * ignore the value. When no accounts are stored or a logout is running, it returns USS-0202
	 * and makes no request.
	 */
	private static String renewTgtData(Context context, String userName){
		String results;
		String[] accounts = AccountDbStorage.getAccounts(context);
		if (accounts == null || accounts.length == 0 || isLogoutting) {
			results = "USS-0202";
		} else {
			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "regetTgtData(): cache tgtdata is invalid");
			}
			String result = PsUserServerRequestL.getNewTgtData(context, userName);
			// The in-flight flag is cleared once the server answers, so the next expired check can
			// renew again.
			if (isRenewTgting) {
				isRenewTgting = false;
			}
			String a = result.substring(0, 3);
			if (a.equalsIgnoreCase("USS")) {
				results = result;
				// USS-0120 records an analytics event and logs the user out, unless a logout is
				// already in progress.
				if (result.equalsIgnoreCase("USS-0120")) {
					if (!isLogoutting) {
						AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
						AnalyticsTracker.getInstance().trackEvent("lenovoid_logout", "tgt_invalid_logout", null, 0);
						logout(context, userName);
					}
				}
			} else {
				Time now = new Time();
				now.setToNow();
				// The payload has the same tgt:ttl:userId layout as login, and the save time is
				// stored as the current second.
				String[] abc = result.split(":");
				if (abc[0] == null || abc[1] == null || abc[2] == null) {
					results = "USS-0200";
				} else {
					AccountDbStorage.setUserData(context, "TgtData", abc[0], userName);
					AccountDbStorage.setUserData(context, "TgtDatattl", abc[1], userName);
					AccountDbStorage.setUserData(context, "TgtDatatime",
					                                       String.valueOf((now.toMillis(false) / 1000)), userName);
					AccountDbStorage.setUserData(context, "Userid", abc[2], userName);
					results = abc[0];
				}
			}
		}
		return results;
	}

	/**
	 * Returns null if either argument is null or the server returns nothing. Otherwise it caches
	 * the user id and location, keyed by the ticket.
	 */
	public static UserInfo getUserInfoByToken(Context context, String st,
			String emailAddress) {
		UserInfo mUserInfo = null;
		if (st != null && emailAddress != null) {
			mUserInfo = PsUserServerRequestL.getUserInfoByToken(context, st, emailAddress);
			if (mUserInfo != null) {
				String userId = mUserInfo.getUserId();
				if (userId != null) {
					AccountDbStorage.setUserId(context, st, userId);
				}
				String location = mUserInfo.getLocation();
				if (location != null) {
					AccountDbStorage.setLocation(context, st, location);
				}
			}
		}
		return mUserInfo;
	}

	public static UserInfo getUserInfoByTgt(Context context, String tgtData) {
		return PsUserServerRequestL.getUserInfoByTgt(context, tgtData);
	}

	/**
	 * Returns a service ticket for url, reusing the cached one while it is more than an hour from
	 * expiry (the same rule as shouldGetNewToken). Otherwise it refreshes the TGT if needed and
	 * asks the server. Returns USS-0202 when no accounts exist or a logout is running.
	 */
	public static String getStData(Context context, String url, String userName) {
		String Result;
		String[] accounts = AccountDbStorage.getAccounts(context);
	    Log.i("yisong", "[getStData] username is :" + userName);
		if (accounts == null) {
			Log.i("yisong", "[new sdk]====================");
		}
 		if (accounts == null || accounts.length == 0 || isLogoutting) {
			Result = "USS-0202";
		} else {
			String oldt = AccountDbStorage.getAuthToken(context, userName, url, "authtoken");
			Log.i(TAG, "getStData(): cache oldst present == " + (oldt != null));
			if (oldt != null) {
			    String soldtime = AccountDbStorage.getAuthToken(context, userName, url, "authtokenTime");
			    String soldttl = AccountDbStorage.getAuthToken(context, userName, url, "authtokenTtl");
			    Log.i(TAG, "getStData(): cache soldtime == " + soldtime);
			    Log.i(TAG, "getStData(): cache soldttl == " + soldttl);
			    if (soldtime != null && soldttl != null) {
			    	long time = Long.valueOf(soldtime).longValue();
			    	long ttl = Long.valueOf(soldttl).longValue();
			    	long f = time + ttl - 3600;
			    	Time now = new Time();
			    	now.setToNow();
			    	long g = now.toMillis(false)/1000;
			    	if (g < f) {
			    		if (PsLogUtil.getDebugLevel(context) > 0) {
			    			Log.i(TAG, "getStData(): cache stdata is valid");
			    		}
			    		return oldt;
			    	}
			    }
			}

			// Renewal runs only when the TGT is past half its life and no renewal is already
			// running; the ticket request below goes ahead in both cases with whatever TGT is
			// stored.
			if (!isTgtValid(context, userName) && !isRenewTgting) {
				isRenewTgting = true;
				renewTgtData(context, userName);
			}

			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "getStData(): cache stdata is invalid");
			}
			
		    String result = PsUserServerRequestL.getStData(context, url, userName);
		    String st = result.substring(0, 3);
		    if (st.equalsIgnoreCase("USS")) {
		    	if (result.equalsIgnoreCase("USS-0120")) {
		    		Log.i(TAG, "getStData(): TGT invalid");
		    		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
		    		AnalyticsTracker.getInstance().trackEvent("lenovoid_logout", "tgt_invalid_logout", null, 0);
		    		LenovoIDSdkInnerService.logout(context, userName);	
		    	}
		    	Result = result;
		    } else {
		    	Time now = new Time();
				now.setToNow();
				// A success payload is st:ttl, optionally followed by a fresh tgt:ttl. For
				// example, "S1:3600:T2:7200" caches ticket S1 and also replaces the TGT with T2,
				// stamping both with the current second.
				String[] abc = result.split(":");
				AccountDbStorage.setAuthToken(context, userName, url, abc[0], abc[1], String.valueOf((now.toMillis(false )/1000)));
				if (abc.length == 4) {
					AccountDbStorage.setUserData(context, "TgtData", abc[2], userName);
					AccountDbStorage.setUserData(context, "TgtDatattl", abc[3], userName);
					AccountDbStorage.setUserData(context, "TgtDatatime",
				                                           String.valueOf((now.toMillis(false) / 1000)), userName);
				}
		    	Result = abc[0];
		    }
		}
		return Result;
	}
	
	/**
	 * Works like getStData but always asks the server for a new ticket, ignoring any cached one.
	 */
	public static String newStData(Context context, String url, String userName) {
		String Result;
		String[] accounts = AccountDbStorage.getAccounts(context);
		if (accounts == null || accounts.length == 0 || isLogoutting) {
			Result = "USS-0202";
		} else {
			if (!isTgtValid(context, userName) && !isRenewTgting) {
				isRenewTgting = true;
				renewTgtData(context, userName);
			}

			Log.i(TAG, "newStData(): ");
		    String result = PsUserServerRequestL.getStData(context, url, userName);
            String st = result.substring(0, 3);
		    if (st.equalsIgnoreCase("USS")) {
		    	if (result.equalsIgnoreCase("USS-0120") && !isLogoutting) {
		    		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
		    		AnalyticsTracker.getInstance().trackEvent("lenovoid_logout", "tgt_invalid_logout", null, 0);
		    		LenovoIDSdkInnerService.logout(context, userName);	
		    	}
		    	Result = result;
		    } else {
		    	Time now = new Time();
				now.setToNow();
				String[] abc = result.split(":");
				AccountDbStorage.setAuthToken(context, userName, url, abc[0], abc[1], String.valueOf((now.toMillis(false )/1000)));
				if (abc.length == 4) {
					AccountDbStorage.setUserData(context, "TgtData", abc[2], userName);
					AccountDbStorage.setUserData(context, "TgtDatattl", abc[3], userName);
					AccountDbStorage.setUserData(context, "TgtDatatime",
				                                           String.valueOf((now.toMillis(false) / 1000)), userName);
				}
		    	Result = abc[0];
		    }
		}
		return Result;
	}

	/**
	 * Synchronized so that logouts do not overlap, and always returns 0. The cached TGT is read
	 * before removeLenovoAccount runs and is passed to a background thread. The local account is
	 * then removed, which also resets isLogoutting, and status 1 is broadcast.
	 */
	public static synchronized int logout(Context context, String userName) {
		int result = 0;
		isLogoutting = true;
		String tgt = AccountDbStorage.getUserData(context, "TgtData", userName);
			new LenovoIDSdkInnerLogoutThread(context, userName, tgt).start();

		Log.d("test", " logout case 2");

		AnalyticsTracker.getInstance().setUserId(null);

		//add for SSO
		removeLenovoAccount(context, userName);

		Log.d("test", " logout case 3");
		sendStatusIntent(context, 1);
		return result;
	}

	/**
	 * Same sequence as logout, but the background work is done by the Logout2 thread.
	 */
	public static synchronized int logout2(Context context, String userName) {
		int result = 0;
		isLogoutting = true;
		String tgt = AccountDbStorage.getUserData(context, "TgtData", userName);

		new LenovoIDSdkInnerLogout2Thread(context, userName, tgt).start();

		AnalyticsTracker.getInstance().setUserId(null);

		//add for SSO
		removeLenovoAccount(context, userName);

		sendStatusIntent(context, 1);
		return result;
	}

	/**
	 * Plain pass-throughs to the server request class, with no local caching.
	 */
	public static String getverificationstatus(Context context, String loginID) {
		return PsUserServerRequestL.getverificationstatus(context, loginID);
	}

	public static int getVerifyInfo(Context context, String loginID, String verifyInfo) {
		return PsUserServerRequestL.getVerifyInfo(context, loginID, verifyInfo);
	}

	public static int setPasswdInfo(Context context, String userName, String verifyInfo,
			String psw) {
		return PsUserServerRequestL.setPasswdInfo(context, userName, verifyInfo, psw);
	}

	/**
	 * Records a successful login: inserts the account row, then stores the user id, name, logon
	 * flag and TGT data. TgtDatatime is in seconds, while LoginTime is in milliseconds and is
	 * written only when hasLocation is set.
	 */
	public static void saveLoginInfo(Context context, String userName, String tgt, String tgtTtl,
			String userId, boolean hasLocation) {
		Log.i("yisong", "saveLoginInfo");
		AccountDbStorage.insertAccount(context, userName);

		Time now = new Time();
		now.setToNow();

		AnalyticsTracker.getInstance().setUserId(userId);

		AccountDbStorage.setUserData(context, "Userid", userId, userName);

		//set userName
		AccountDbStorage.setUserData(context, "UserName", userName, userName);

		AccountDbStorage.setUserData(context, "IsLogon", "1", userName);
		AccountDbStorage.setUserData(context, "TgtData", tgt, userName);
		AccountDbStorage.setUserData(context, "TgtDatattl", tgtTtl, userName);
		AccountDbStorage.setUserData(context, "TgtDatatime",
				                                       String.valueOf((now.toMillis(false) / 1000)), userName);
		if (hasLocation) {
			AccountDbStorage.setUserData(context, "LoginTime", String.valueOf(System.currentTimeMillis()), userName);
		}
		// Sets a system-wide setting to mark that a login has happened, then broadcasts status 2.
		Settings.System.putInt(context.getContentResolver(), "lenovoid_has_login", 1);
		
		sendStatusIntent(context, 2);
	}
	
	/**
	 * The action is prefixed with this app's package name, and status is sent as a string: callers
	 * use "1" after logout and "2" after login.
	 */
	private static void sendStatusIntent(Context context, int status) {
		Intent intent = new Intent(context.getPackageName() + ".android.intent.action.LENOVOUSER_STATUS");
        intent.putExtra("status", String.valueOf(status));
        context.sendBroadcast(intent);
	}

	/**
	 * Clears the account from AccountDbStorage and, when the login app is installed, deletes the
	 * provider rows whose sid is LenovoUser; it does not touch AccountManager. Resetting
	 * isLogoutting at the end lets ticket calls proceed again.
	 */
	public static void removeLenovoAccount(Context context, String userName) {
		//remove tgt from cache
		AccountDbStorage.removeAccount(context, userName);
		if (PsLoginActivity.isInstalled(context) || PsLoginActivity.isInstalledOld(context)) {
			delAllValue(context, "LenovoUser");
		}
		
		isLogoutting = false;
	}

	public static int registerAccountNew(Context context, String userName, String password,
			String firstname, String lastname, String custompassword) {
		return PsUserServerRequestL.registerAccount(context, userName, password, firstname, lastname, custompassword);
	}

	public static int forgetPassword(Context context, String arg0, String arg1,
			String arg2) {
		return PsUserServerRequestL.forgetPassword(context, arg0, arg1, arg2);
	}

	/**
	 * Always passes true for hasLocation, whatever its own argument, so both the SSO account and
	 * LoginTime depend only on the environment check.
	 */
	public static synchronized LoginResultInfo loginUser(Context context,
			String userName, String passwd, boolean hasLocation, boolean result, String enPw) {
		return RefreshTgt(context, userName, passwd, true, result, enPw);
	}

	/**
	 * A USS result from the server is returned as is. Otherwise tgt, user name, user id and ttl
	 * must all be present or the result becomes USS-0200.
	 */
	public static LoginResultInfo thirdSsoLogin(Context context, String appId, String accountId,String oauthType,String oAuthToken) {
		LoginResultInfo loginResultInfo = PsUserServerRequestL.thirdSsoLogin(context, appId, accountId, oauthType, oAuthToken);
		String resultData = loginResultInfo.getResultData();
		if (resultData != null && resultData.startsWith("USS")) {
			return loginResultInfo;
		}
		String tgt = loginResultInfo.getTgtData();
		String username = loginResultInfo.getUsername();
		String userID = loginResultInfo.getUserId();
		String tgtTtl = loginResultInfo.getTtl();
		if (tgt != null && username != null && userID != null && tgtTtl != null) {
			if (PsCheckEnvUtil.canSsoLogin(context)) {
				addLenovoAccount2(context, null, userID, username, null, tgt, tgtTtl);
			}
			saveLoginInfo(context, username, tgt, tgtTtl, userID, true);
			sendStatusIntent(context, 2);
		} else {
			loginResultInfo.setResultData("USS-0200");
		}
		return loginResultInfo;
	}

	public static ThirdPartyInfo getAppKey(Context context, String appId) {
		return PsUserServerRequestL.getAppKey(context, appId);
	}

	/**
	 * Binds a third-party identity and logs in, returning "tgt:userName" on success (for example
	 * "T1:u1") or a USS code. An empty user name gives USS-0103 without contacting the server.
	 */
	public static String bindingThirdPartyAccount(Context context,
			String userName, String passwd, String thirdPartyType,
			String thirdPartyId, String thirdPartyToken,String facebookName,
			String publicKey, String secureKey, boolean hasLocation,
			int pskeyType) {
		String results;
		if (userName == null || userName.equalsIgnoreCase("")) {
			results = "USS-0103";
		} else {
			String result = PsUserServerRequestL.bindingThirdPartyAccount(context, userName,
					passwd, thirdPartyType,
					thirdPartyId, thirdPartyToken, facebookName,
					publicKey, secureKey, hasLocation,
					pskeyType);
			String a = result.substring(0, 3);
			String tgt;
			if (a.equalsIgnoreCase("USS")) {
				tgt = result;
				results = tgt;
			} else {
				// The success payload must have four fields: tgt, ttl, user id and user name.
				String[] abc = result.split(":");
				Log.i("yisong", "[tgt values]: " + abc.length + " fields");
				
				if (abc[0] == null || abc[1] == null || abc[2] == null || abc[3] == null) {
					results = "USS-0200";
				} else {
					tgt = abc[0];
					String tgtTtl = abc[1];
					String userID = abc[2];
					String thirdPartyUserName = abc[3];
					if (PsCheckEnvUtil.canSsoLogin(context)) {
						addLenovoAccount2(context, null, userID, thirdPartyUserName, null, tgt, tgtTtl);
					}
					// Besides the optional SSO account, a system account is added directly with
					// the given password.
					addLenovoAccount(context, thirdPartyUserName, passwd);
					saveLoginInfo(context, thirdPartyUserName, tgt, tgtTtl, userID, true);
					results = tgt + ":" + thirdPartyUserName;
				}
			}
		}
		return results;
	}
	
	/**
	 * Builds the where clause by quoting the prefix into the sid column, and returns true when at
	 * least one row was deleted.
	 */
	private static boolean delAllValue(Context context, String prefix){
		String where = "(sid=\"" + prefix +"\")";
		int is = context.getContentResolver().delete(USERDATA_URI, where, null);
		return is > 0;
	}

	/**
	 * Logs in from a token, returning the user name on success or a USS code. The payload is
	 * tgt:ttl:userId:userName, and accountName is passed to addLenovoAccount2 as its accountType.
	 */
	public static String addAccountByToken(Context context, String accountName, String token) {
		String result = PsUserServerRequestL.addAccountByToken(context, accountName, token);
		String s = result.substring(0, 3);
		Log.d(TAG, "addAccountByToken :  error result === " + s.equalsIgnoreCase("USS"));

		String tgt;
		if (s.equalsIgnoreCase("USS")) {
			return result;
		} else {
			Time now = new Time();
			now.setToNow();
			String[] abc = result.split(":");
			if (abc[0] == null || abc[1] == null || abc[2] == null || abc[3] == null) {
				return "USS-0200";
			} else {
				String thirdPartyUserName = abc[3];
				tgt = abc[0];
				String tgtTtl = abc[1];
				String userID = abc[2];
				if (PsCheckEnvUtil.canSsoLogin(context)) {
					addLenovoAccount2(context, accountName, userID, thirdPartyUserName, null, tgt, tgtTtl);
				}
				saveLoginInfo(context, thirdPartyUserName, tgt, tgtTtl, userID, true);
				// After saving the login, a service ticket is fetched with accountName passed as
				// the url argument; the ticket itself is not returned.
				getStData(context, accountName, thirdPartyUserName);
				return thirdPartyUserName;
			}
		}
	}
}
