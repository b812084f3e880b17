package com.lenovo.lsf.lenovoid;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.PrefsStore;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * LenovoID's APIs
 * @see LenovoIDApi#getStData(Context, String, OnAuthenListener, boolean, OnThirdLoginListener)
 * @see LenovoIDApi#getStatus(Context)
 * @see LenovoIDApi#getAppStatus(Context)
 * @see LenovoIDApi#getUserId(Context, String, String)
 * @see LenovoIDApi#checkAccount(Context, String, String, String, String)
 * @see LenovoIDApi#getRegistLogcation(Context, String, String)
 * @see LenovoIDApi#removeLog(boolean)
 * @see LenovoIDApi#getLastError(Context)
 * @see LenovoIDApi#getLastErrorString(Context)
 * @see LenovoIDApi#showActivePage(Context)
 * @see LenovoIDApi#setPhotoCallBack(Context, OnPhotoCallBackListener, String)
 * @see LenovoIDApi#showAccountPage(Context, String, OnThirdLoginListener)
 * @see LenovoIDApi#setThirdLogin(Context, OnThirdLoginListener, String)
 * @see LenovoIDApi#getCustomBean(Context, String)
 * @see LenovoIDApi#showBindPage(Context)
 * @see LenovoIDApi#setLogout(Context)
 * @see LenovoIDApi#setLogoutFinishListener(OnLogoutFinishListener)
 * @see LenovoIDApi#showUkiInfoPage(Context)
 * @see LenovoIDApi#getMD5AuthToken(Context, String)
 * @see LenovoIDApi#showIsHalfAccount(Context, String, String)
 * @see LenovoIDApi#getPhoneAreaCode(Context, String, String)
 * @see LenovoIDApi#showRealNamePage(Context, String)
 * @see LenovoIDApi#getAccountInfo(Context, String, String)
 * @see LenovoIDApi#showRealNameState(Context, String, String)
 * @see LenovoIDApi#init(Context, String, OnInitFinishListener)
 * @see LenovoIDApi#getUserName(Context)
 * @see LenovoIDApi#unInit(Context)
 */
public class LenovoIDApi {
	
	/**
	 * Preference key names. Keep the strings unchanged, because they are used as shared
	 * identifiers.
	 */
	public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
	public static final String PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND_SSO =
			"auto_onekey_login_no_ui_sso";
	
	public static final String PRE_USERNAME = "username";
	public static final String PRE_AUTHTOKEN = "authToken";
	
	public static final String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";
	
	/**
	 * offline status
	 */
	public static final String LENOVOUSER_OFFLINE = "1";
	
	/**
	 * online status
	 */
	public static final String LENOVOUSER_ONLINE = "2";
	
	public static final String PRE_AUTO_ONEKEY_LOGIN_TIME_OUT = "auto_onekey_login_time_out";
	
	private LenovoIDApi() {
		// Prohibit instantiation
	}
	
	/**
	 * get the account info of the given account <br>
	 * @param context
	 * @param account
	 * 		login account
	 * @param st
	 * @return
	 * 		account info
	 */
	public static AccountInfo getAccountInfo(Context context, String account, String st) {
		return UserAuthManager.getInstance().getAccountInfo(context, account, st);
	}
	
	/**
	 * get user uki info <br>
	 * @param context
	 * @param listener
	 * 		receives the uki info
	 */
	public static void getUkiInfo(Context context, OnUkiInfoListener listener, String account) {
		UserAuthManager.getInstance().fetchUkiInfo(context, listener, account);
	}
	
	/**
	 * get user uki full name <br>
	 * @param context
	 * @param listener
	 * 		receives the uki info
	 */
	public static void getUkiFullname(Context context, OnUkiInfoListener listener, 
			String account) {
		UserAuthManager.getInstance().fetchUkiDetail(context, listener, account);
	}
	
	/**
	 * initialize Lenovo ID SDK <br>
	 * @param context
	 * 		SDK component object
	 * @see OnInitFinishListener
	 */
	public static void init(Context context, String servername, OnInitFinishListener listener) {
		// The servername argument is ignored. Only the context and listener are passed on.
		UserAuthManager.getInstance().init(context, listener);
	}
	
	/**
	 * release Lenovo ID SDK's resource <br>
	 * @param context
	 * 		SDK component's object
	 * @see LenovoIDApi#init(Context, String, OnInitFinishListener)
	 */
	public static void unInit(Context context) {
		UserAuthManager.getInstance().release(context);
	}
	
	/**
	 * show user modification page
	 * @param context
	 * @param authtoken
	 * @param listener
	 */
	public static void showAccountPage(Context context, String authtoken,
							OnThirdLoginListener listener) {
		// Called only to make sure the singleton exists before the static listener setter runs.
		UserAuthManager.getInstance();
		String appName = null;
		
		try {
			PackageInfo packageInfo =
					context.getPackageManager().getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
			// The listener is stored only if the package lookup succeeds. If it throws
			// NameNotFoundException, the listener is never set and appName stays null.
			UserAuthManager.setThirdLoginListener(listener);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		try {
			Intent pIntent = new Intent();
			// When enabled, the settings activity of a separate package is launched by class name
			// and the account is passed as an Account object. Otherwise the in-process activity
			// gets the account as a plain name string.
			if (SdkConfig.isEnabled(context)) {
				String packageName = "com.lenovo.lsf";
				if (Utility.isUserAppEnabled(context)) {
					packageName = "com.lenovo.lsf.user";
				}
				pIntent.setClassName(packageName, "com.lenovo.lsf.account.PsUserSettingActivity");
				// No "account" extra is added when there is no current account.
				String currentAccount = UserAuthManager.getCurrentAccount(context);
				if (!TextUtils.isEmpty(currentAccount)) {
					pIntent.putExtra("account", new Account(currentAccount,
							Utility.getAccountAuthority(context)));
				}
			} else {
				pIntent.setClass(context, PsUserSettingActivity.class);
				pIntent.putExtra("account", NormalSingleUserAuth.getCurrentAccountName(context));
			}
			pIntent.putExtra("appName", appName);
			pIntent.putExtra("rid", authtoken);
			pIntent.putExtra("source", DeviceUtil.getAppInfo(context));
			context.startActivity(pIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * start activation page
	 * @param context
	 */
	public static String showActivePage(Context context) {
		return UserAuthManager.getInstance().startActivationByAccount(context);
	}
	
	/**
	 * start activation page and add a callback listener
	 * @param context
	 * @param listener
	 */
	public static String showActivePage(Context context, OnVerifyListener listener) {
		return UserAuthManager.getInstance().startActivation(context, listener);
	}
	
	/**
	 * Start real name activation page
	 * @param context
	 * @param rid
	 * @return
	 */
	public static boolean showRealNamePage(Context context, String rid) {
		// The real-name page is started only when a current account exists. False means nothing
		// was launched.
		if (getUserName(context) != null) {
			UserAuthManager.getInstance().startRealNameAuth(context, rid);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Start bind page
	 * @param context
	 * @return
	 */
	public static String showBindPage(Context context) {
		return UserAuthManager.getInstance().startSafeMailSetting(context);
	}
	
	/**
	 * Start uki page
	 * @param context
	 * @return
	 */
	public static String showUkiInfoPage(Context context) {
		return UserAuthManager.getInstance().startMyselfInformation(context);
	}
	
	/**
	 * set the photo callback listener
	 * @param context
	 * @param listener
	 */
	public static void setPhotoCallBack(Context context, 
			OnPhotoCallBackListener listener, String mer) {
		// The context and mer arguments are ignored.
		UserAuthManager.getInstance().setPhotoCallBackListener(listener);
	}
	
	/**
	 * get the custom setting bean
	 * @param context
	 * @return
	 */
	public static LenovoSetBean getCustomBean(Context context, String mer) {
		// The mer argument is ignored.
		return UserAuthManager.getInstance().getSetBean(context);
	}
	
	/**
	 * get ST of the account, or the error code if there is none
	 * @param context
	 * @param user
	 * @return
	 */
	public static String getStData(Context context, String user) {
		// The return value mixes two kinds of result: the ST on success, an error code otherwise.
		// Callers can't tell them apart by type.
		STInfo info = UserAuthManager.getInstance().getStData(context, user, false, null, null);
		return info.isStinfo() ? info.getSt() : info.getErrorCode();
	}
	
	/**
	 * get ST of the account, or the error code if there is none
	 * @param context
	 * @param user
	 * @param forceRegetData
	 * @return
	 */
	public static String getStData(Context context, String user, boolean forceRegetData) {
		STInfo info = UserAuthManager.getInstance().getStData(context, user, forceRegetData, null, null);
		return info.isStinfo() ? info.getSt() : info.getErrorCode();
	}
	
	/**
	 * Set thirdpartylogin listener
	 * @param context
	 * @param AuthenListener
	 * @param mer
	 */
	public static void setThirdLogin(Context context, 
			OnThirdLoginListener AuthenListener, String mer) {
		UserAuthManager.getInstance().setThirdLoginListener(AuthenListener);
	}
	
	/**
	 * get logic data
	 * @param context
	 * @param user
	 * @return
	 */
	public static STInfo getStDataInfoEx(Context context, String user) {
		// This always forces a refetch, because forceRegetData is hard-wired to true.
		return UserAuthManager.getInstance().getStData(context, user, true, null, null);
	}
	
	/**
	 * get logic data asynchronous
	 * @param context
	 * @param user
	 * @param listener
	 */
	public static void getStDataInfoEx(Context context, String user, OnSTInfoListener listener,
			OnThirdLoginListener AuthenListener) {
		// The third-login listener is replaced before the fetch starts, so the fetch's callbacks
		// see this listener.
		UserAuthManager.getInstance().setThirdLoginListener(AuthenListener);
		UserAuthManager.getInstance().getStData(context, user, true, listener, null);
	}
	
	/**
	 * get logic data asynchronous
	 * @param context
	 * @param user
	 * @param listener
	 */
	public static void getStDataInfoEx(Context context, String user, OnSTInfoListener listener,
			OnThirdLoginListener AuthenListener, Bundle needBind) {
		UserAuthManager.getInstance().setThirdLoginListener(AuthenListener);
		UserAuthManager.getInstance().getStData(context, user, true, listener, needBind);
	}
	
	/**
	 * get initial logic info to callback to AuthenListener asynchronous <br>
	 * @param context
	 * 		Android App context
	 * @param listener
	 * 		withdrawal logic information callback
	 * @param AuthenListener
	 * 		login callback
	 * @see OnSTInfoListener#onFinished(STInfo)
	 */
	public static void getStData(Context context, String account, OnAuthenListener listener,
			boolean forceRegetData, OnThirdLoginListener AuthenListener) {
		// The three getStData listener overloads differ only in the adapter class they use and in
		// whether forceRegetData or needBind is passed through. The adapters themselves behave the
		// same way.
		AuthenListenerAdapter2 adapter = new AuthenListenerAdapter2(listener);
		setThirdLogin(context, AuthenListener, account);
		UserAuthManager.getInstance().getStData(context, account, forceRegetData, adapter, null);
	}
	
	/**
	 * get initial logic info to callback to AuthenListener asynchronous
	 * @param context
	 * @param account
	 * @param listener
	 * @param AuthenListener
	 */
	public static void getStData(Context context, String account, OnAuthenListener listener,
			OnThirdLoginListener AuthenListener) {
		AuthenListenerAdapter adapter = new AuthenListenerAdapter(listener);
		setThirdLogin(context, AuthenListener, account);
		UserAuthManager.getInstance().getStData(context, account, false, adapter, null);
	}
	
	/**
	 * get initial logic info to callback to AuthenListener asynchronous
	 * @param context
	 * @param account
	 * @param listener
	 * @param forceRegetData
	 * @param AuthenListener
	 */
	public static void getStData(Context context, String account, OnAuthenListener listener,
			boolean forceRegetData, OnThirdLoginListener AuthenListener, Bundle needBind) {
		AuthenListenerAdapter3 adapter = new AuthenListenerAdapter3(listener);
		setThirdLogin(context, AuthenListener, account);
		UserAuthManager.getInstance().getStData(context, account, forceRegetData, adapter, needBind);
	}
	
	/**
	 * 获取用户登录状态
	 * @param context
	 *            SDK的接口对象
	 */
	public static LOGIN_STATUS getStatus(Context context) {
		return UserAuthManager.getInstance().getLoginStatus(context);
	}
	
	/**
	 * 获取应用的登录状态
	 * @param context
	 *            SDK的接口对象
	 */
	public static LOGIN_STATUS getAppStatus(Context context) {
		return UserAuthManager.getInstance().getLoginStatusOnline(context);
	}
	
	/**
	 * 获取当前账号的用户id，本地没有账号时返回USS-C0202
	 * @param context
	 *            SDK的接口对象
	 * @param account
	 * @param authCode
	 */
	public static AccountInfo getUserId(Context context, String account, String authCode) {
		AccountInfo information = new AccountInfo();
		// Without a local account this returns USS-C0202 and never calls the server.
		if (TextUtils.isEmpty(getUserName(context))) {
			information.setErrorMessage("USS-C0202");
			return information;
		}
		String result = UserAuthManager.getInstance().getUserId(context, account, authCode);
		// An empty result is reported as USS-C1000. Any result starting with "USS-" is treated as
		// an error code, not a user id.
		if (TextUtils.isEmpty(result)) {
			result = "USS-C1000";
		} else if (!result.startsWith("USS-")) {
			information.setUserId(result);
			return information;
		}
		information.setErrorMessage(result);
		return information;
	}
	
	/**
	 * 检查账号信息 <br>
	 */
	public static String checkAccount(Context context, String userid, String password,
			String mer, String sitename) {
		return UserAuthManager.getInstance().queryUserInfo(context, userid, password, mer, sitename);
	}
	
	/**
	 * 获取实名认证状态 <br>
	 * @param account
	 * @param password
	 */
	public static String[] showRealNameState(Context context, String account, String password) {
		return UserAuthManager.getInstance().getRealNameStatus(context, account, password);
	}
	
	/**
	 * 获取账号的注册地
	 * @param context
	 */
	public static String getRegistLogcation(Context context, String userid, String password) {
		return UserAuthManager.getInstance().getAccountData(context, userid, password);
	}
	
	/**
	 * 判断账号是否为半账号
	 * @param context
	 */
	public static String showIsHalfAccount(Context context, String account, String password) {
		return UserAuthManager.getInstance().getErrorMessage(context, account, password);
	}
	
	/**
	 * 获取当前账号的手机国家码 <br>
	 * 未登录返回USS-C0202，邮箱账号返回USS-C0205
	 * @param context
	 * @param account
	 * @param st
	 */
	public static String getPhoneAreaCode(Context context, String account, String st) {
		String userName = getUserName(context);
		if (TextUtils.isEmpty(userName)) {
			return "USS-C0202";
		}
		// A user name containing "@" is treated as an email account, which has no phone area code.
		if (userName.contains("@")) {
			return "USS-C0205";
		}
		if (SdkConfig.isEnabled(context)) {
			PrefsStore store = new PrefsStore(context);
			// cached as "<userName>#<areacode>"
			String aeracodeInfo = store.getDecrypted(context, "areacode2", "");
			// If the cached value has no "#", areas has length 1. Then areas[1] would throw,
			// unless the cache belongs to another user and is refreshed.
			String[] areas = aeracodeInfo.split("#", -1);
			// The cache is refetched when it is empty or was stored for a different user. For
			// example, "alice#86" is reused only while userName is "alice".
			if (TextUtils.isEmpty(aeracodeInfo) || !areas[0].equals(userName)) {
				UserExtraInfo data = LenovoIdServerApi.getUserExtraInfo(context, account, st);
				// Only a successful response is cached. Error strings are returned without being
				// stored.
				if (TextUtils.isEmpty(data.getErrorString())) {
					store.putEncrypted(context, "areacode2",
							userName + "#" + data.getAreacode());
					return data.getAreacode();
				} else {
					return data.getErrorString();
				}
			} else {
				return areas[1];
			}
		} else {
			PrefsStore store = new PrefsStore(context);
			String areaCode = store.getDecrypted(context, "areacode", "");
			if (!TextUtils.isEmpty(areaCode)) {
				return areaCode;
			}
			// With no cached "areacode", this falls back to the device country code.
			areaCode = Utility.getCountryCode();
			return areaCode;
		}
	}
	
	/**
	 * Get user name by search account data
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context) {
		return UserAuthManager.getInstance().getCurrentAccount(context);
	}
	
	/**
	 * get last error
	 * @param context
	 * @return
	 */
	public static String getLastError(Context context) {
		// The method name says last error, but this returns the SDK channel.
		return UserAuthManager.getInstance().getSdkChannel();
	}
	
	/**
	 * get last error string
	 * @param context
	 * @return
	 */
	public static String getLastErrorString(Context context) {
		// The method name says last error string, but this returns the SDK version.
		return UserAuthManager.getInstance().getSdkVersion();
	}
	
	/**
	 * No longer supported, always returns null
	 */
	public static String getMD5AuthToken(Context context, String mer) {
		return null;
	}
	
	/**
	 * Get device code
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		return UserAuthManager.getInstance().getDeviceName(context);
	}
	
	/**
	 * Log out the current user
	 * @param context
	 * @return
	 */
	public static boolean setLogout(Context context) {
		// This always logs out the account that is current at call time.
		return UserAuthManager.getInstance().logout(context, getUserName(context));
	}
	
	/**
	 * set LogoutFinishListener
	 * @param logoutListener
	 */
	public static void setLogoutFinishListener(OnLogoutFinishListener logoutListener) {
		UserAuthManager.getInstance().setLogoutFinishListener(logoutListener);
	}
	
	/**
	 * Switch the SDK's debug log output
	 * @param debugMode
	 */
	public static void removeLog(boolean debugMode) {
		UserAuthManager.getInstance().setDebugMode(debugMode);
	}
	
}
