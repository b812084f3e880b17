/*
 * Static entry points for account login: adding an account through the UI or by token, fetching
 * auth tokens, listing and removing stored accounts, and the automatic one-key login. For one-key
 * login, showLoginRegisterDialog checks the daily attempt count and the app's signing key.
 * startPreOneKeyLoginProgress then runs a registration thread whose results return through
 * MyHandler, which calls startOneKeyLoginProcess or finishLogin. State lives in static fields:
 * error code and text, several flags, and the SMS receiver. flag_onekey_login rejects a second
 * one-key request while one is running, and each exit path clears it.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.util.PsDeviceInfo;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

class LenovoIDSdkInnerManager {
	/** The id under which the account manager's own logins are made. */
	public static final String MGR_APP_ID = "com.lenovo.lsf.manager";

	public static final int LENOVOUSER_OFFLINE = 1;

	public static final int LENOVOUSER_ONLINE = 2;

	/**
	 * These values match the cases in MyHandler: 3 is an error, 2 starts login after registration,
	 * 1 is a timeout.
	 */
	private static final int MSG_LOGIN_ERROR = 3;

	private static final int MSG_STARTLOGIN = 2;

	private static final int MSG_TIMEOUT = 1;

	private static final String TAG = "LenovoIDSdkInnerManager";

	/** username的类型：邮箱 */
	public static final String ACCOUNT_EMAIL = "email";

	/** username的类型：手机 */
	public static final String ACCOUNT_MSISDN = "msisdn";

	/** 登录失败error */
	static String mErrorCode = null;

	/** 登录失败message */
	static String mErrorString = null;

	/** 是否超时 */
	static boolean isTimeout = false;

	/** 是否已设置密码 */
	static boolean isPasswordSet = false;

	/** 一键登录，控制错误码 */
	static boolean isHandleErrorBySelf = false;

	/**
	 * Shared with the SMS receiver, which resends it when the SMS send fails.
	 */
	static ToolUtil$OneKeyInfo oneKeyInfo;

	/**
	 * Set when an automatic one-key login starts. It is cleared by finishLogin, MyHandler and
	 * every early exit. While it is true, a further request gets error 8.
	 */
	static boolean flag_onekey_login = false;

	/*
	 * 自动一键登录，不调用UI
	 * **/
	public static boolean isNoUi = false;

	/**
	 * Key under which failure text travels to finishLogin, which hands it to onError.
	 */
	static final String ERRORMESSAGE_KEY = "errorMessage";

	/**
	 * Same key that sendErrorMsg writes as the literal "rid".
	 */
	static final String REQUEST_ID_KEY = "rid";

	/**
	 * Holds the receiver last registered; unRegistSMSReceiver unregisters this reference.
	 */
	private static LenovoIDSdkInnerManager$SmsReceiver receiver;

	// 签名信息
	private static StringBuffer sbSign = new StringBuffer();
	static {
		// The leading comma and the comma after each entry let hasPermission match whole entries
		// by searching for ",<digest>,".
		sbSign.append(",");
		sbSign.append("b4ff3646c0993ca9,");
		sbSign.append("e4f148e188d80813,");
		sbSign.append("e1d5ad8632c59795,");
		sbSign.append("5b4ffe7e09263c1b,");
		sbSign.append("451a38f5aaa9849d,");
		sbSign.append("27c691d026db1115,");
		sbSign.append("f262f444404ea056,");
		sbSign.append("15b9a5bd4cf140de,");
		sbSign.append("85a100f00ba73577,");
		sbSign.append("e4896c7347b5ba53,");
		sbSign.append("ebc7d883a5f3b396,");
		sbSign.append("f8ea99ebb3b3602f,");
		sbSign.append("29ccd8ca635b052f,");
	}

	/**
	 * 计算MD5并截取十六进制摘要的中间16位
	 * 
	 * @param val
	 *            公钥modulus字符串
	 * @return 16位摘要，MD5不可用时为null
	 */
	private static String MD5(String val) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.d("Upgrade", e.getMessage());
		}
		// With no MD5 provider the result is null, and getPublicKey passes that null on.
		if (md5 == null)
			return null;
		md5.update(val.getBytes());
		byte[] m = md5.digest();
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < m.length; ++i) {
			int v = m[i];
			// Masks each signed byte to 0..255 and writes it as two hex digits: -1 becomes 255,
			// giving "ff", and 10 becomes "0a".
			int d = v & 0xff;
			if(d < 0x10){
				result.append("0");
			}
			result.append(Long.toString(d, 16));
		}
		// 16 digest bytes give 32 hex characters; characters 8 through 23 are kept, the middle 16,
		// the same length as each sbSign entry.
		return result.toString().substring(8, 24);
	}

	public static void addAccount(String authTokenType, Bundle options, Activity activity, LenovoIDSdkInnerResponse response) {
		Log.d(TAG, "HHHHHHHHHHHHHHH addAccount");
		// authTokenType is passed in the request id (rid) position.
		showLoginRegisterDialog(activity, authTokenType, response, options);
	}

	public static void addAccountByToken(Context context, String authTokenType, String token, LenovoIDSdkInnerResponse response) {
		Log.d(TAG, "HHHHHHHHHHHHHHH addAccountByToken");
		// Runs on a new thread; the outcome reaches the caller only through response.
		new LenovoIDSdkInnerAddAccountByTokenThread(context, authTokenType, token, response).start();
	}

	static void finishLogin(LenovoIDSdkInnerResponse response, boolean result, Bundle data) {
		Log.d("test", "HHHHHHHHHHHH finishLogin mCallback = " + response);
		// On failure, data must hold ERRORMESSAGE_KEY. Exceptions from the callback are caught and
		// logged so they don't reach the calling handler. The flag is cleared only when a response
		// exists.
		try {
			if (response != null) {
				if (result) {
					response.onResult(data);
				} else {
					response.onError(MSG_LOGIN_ERROR, data.getString(ERRORMESSAGE_KEY));
				}
				flag_onekey_login = false;
			}
		} catch (Exception e) {
			Log.d("test", "HHHHHHHHHHHH finishLogin e = " + e.getMessage());
		}
	}

	public static Account[] getAccounts(Context context) {
		String[] accountStrings = AccountDbStorage.getAccounts(context);
		// A null list from storage becomes an empty array.
		return parseAccount(accountStrings);
	}

	public static void getAuthToken(Context context, String authTokenType, String username, LenovoIDSdkInnerResponse response) {
		// Tags analytics with the user id before the token thread starts.
		AnalyticsTracker.getInstance().setUserId(getUserId(context, username));
		new LenovoIDSdkInnerGetAuthTokenThread(context, authTokenType, username, response).start();
	}

	public static String getBindName(Context context, String sessionname) {
		// Reads the same "Userid" field that getUserId reads.
		return AccountDbStorage.getUserData(context, "Userid", sessionname);
	}

	public static String getLastError() {
		return mErrorCode;
	}

	public static String getLastErrorString() {
		return mErrorString;
	}

	/***
	 * 获取一天中取得一键账号的次数
	 * **/
	private static int getOnkeyLoginTimes(Context context) {
		// The settings key comes from ToolUtil per day; an unset value counts as 0.
		return Settings.System.getInt(context.getContentResolver(), ToolUtil.getOneKeyLoginTimesKeyInOneDay(), 0);
	}

	/**
	 * 获取调用者的签名公钥信息
	 * 
	 * @param signature
	 *            调用者传递的签名信息
	 * @return 公钥摘要
	 */
	private static String getPublicKey(byte[] signature) {
		String strPublicKey = null;
		try {
			CertificateFactory certificateFactory;
			certificateFactory = CertificateFactory.getInstance("X.509");
			X509Certificate mCert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signature));
			// The modulus is cut out of the public key's text form, which comes in two layouts.
			String strmCert = mCert.getPublicKey().toString();
			int moduluIndex = strmCert.indexOf("modulus: ");
			// Layout "modulus: <value>" ends at the next newline. An index of 0 counts as not
			// found.
			if (moduluIndex > 0) {
				strmCert = strmCert.substring(moduluIndex + 9, strmCert.indexOf("\n", strmCert.indexOf("modulus:")));
			} else {
				int moduleIndex = strmCert.indexOf("modulus=");
				if (moduleIndex > 0) {
					int publickey_end_index = strmCert.indexOf(",", strmCert.indexOf("modulus="));
					Log.d("test", "getPublicKey publickey end ==== " + publickey_end_index);
					// The inner indexOf returns publickey_end_index itself, so the value ends at
					// the first comma after "modulus=". For
					// "...modulus=abc123,publicExponent=10001" it yields "abc123".
					strmCert = strmCert.substring(moduleIndex + 8, strmCert.indexOf(",", publickey_end_index));
				}
			}
			// If neither layout matches, the whole key text is hashed. A certificate parse failure
			// leaves the result null.
			strPublicKey = MD5(strmCert);
		} catch (CertificateException e) {
			Log.d("Upgrade", e.getMessage());
		}
		return strPublicKey;
	}

	public static String getUserId(Context context, String sessionname) {
		return AccountDbStorage.getUserData(context, "Userid", sessionname);
	}

	/**
	 * 判断登录方是否被授权登录
	 */
	private static boolean hasPermission(Context context) {
		boolean result = false;
		PackageInfo packageInfo;
		try {
			// Checks the signature of the package that hosts this code, using only the first
			// signature.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] signatureArray = packageInfo.signatures[0].toByteArray();
			String signPublicKey = getPublicKey(signatureArray);
			// Any exception while reading the package or certificate makes the result false.
			if (sbSign.indexOf("," + signPublicKey + ",") >= 0)
				result = true;
			else
				result = false;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private static Account[] parseAccount(String[] accountStrings) {
		Account[] accounts = new Account[0];
		if (accountStrings != null) {
			accounts = new Account[accountStrings.length];
			for (int i = 0; i < accountStrings.length; i++) {
				// Each stored name becomes an Account of type "com.lenovo.lsf.account".
				accounts[i] = (new Account(accountStrings[i], "com.lenovo.lsf.account"));
			}
		}
		return accounts;
	}

	static void registSMSReceiver(Context context) {
		// The receiver unregisters itself after the first matching broadcast.
		receiver = new LenovoIDSdkInnerManager$SmsReceiver(context);
		IntentFilter filter = new IntentFilter("SMS_SEND_ACTIOIN");
		context.registerReceiver(receiver, filter);
	}

	public static void removeAccount(Context context, String username, LenovoIDSdkInnerResponse response) {
		if (response == null)
			throw new IllegalArgumentException("response is null");
		if (username == null)
			throw new IllegalArgumentException("account is null");
		// Logout runs on the calling thread, and success is reported unconditionally afterwards.
		LenovoIDSdkInnerService.logout(context, username);
		Bundle result = new Bundle();
		result.putBoolean("booleanResult", true);
		response.onResult(result);
	}

	static void sendErrorMsg(Handler handler, LenovoIDSdkInnerResponse responSe, String rid, String error) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("error", error);
		bundle.putString("rid", rid);
		msg.setData(bundle);
		msg.obj = responSe;
		msg.what = MSG_LOGIN_ERROR;
		// Removes any pending timeout on this handler first, so the timeout branch does not report
		// a second outcome after this error.
		handler.removeMessages(MSG_TIMEOUT);
		handler.sendMessage(msg);
	}

	static void setErrorString(Context context) {
		String packageName;
		Resources res;
		try {
			// If the package name or resources can't be read, mErrorString keeps its previous
			// value.
			packageName = context.getPackageName();
			res = context.getResources();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Requires mErrorCode to be set; MyHandler assigns it just before calling this.
		if (mErrorCode.equalsIgnoreCase("-1")) {
			int error1 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error1", null, null);
			mErrorString = res.getString(error1);
		} else if (mErrorCode.equalsIgnoreCase("101")) {
			int error4 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error4", null, null);
			mErrorString = res.getString(error4);
		} else if (mErrorCode.equalsIgnoreCase("100") || mErrorCode.equalsIgnoreCase("103") || mErrorCode.equalsIgnoreCase("135")) {
			int error3 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error3", null, null);
			mErrorString = res.getString(error3);
		} else if (mErrorCode.equalsIgnoreCase("105")) {
			int error5 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error5", null, null);
			mErrorString = res.getString(error5);
		} else if (mErrorCode.equalsIgnoreCase("111")) {
			int error6 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error6", null, null);
			mErrorString = res.getString(error6);
		} else if (mErrorCode.equalsIgnoreCase("151")) {
			int error7 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error7", null, null);
			mErrorString = res.getString(error7);
		} else if (mErrorCode.equalsIgnoreCase("200")) {
			int error8 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error8", null, null);
			mErrorString = res.getString(error8);
		} else if (mErrorCode.equalsIgnoreCase("202")) {
			int error2 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error2", null, null);
			mErrorString = res.getString(error2);
		} else if (mErrorCode.equalsIgnoreCase("204")) {
			// These three codes resolve their text through PsLoginActivity.getIdentifier instead
			// of a package-qualified name.
			mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error10"));
		} else if (mErrorCode.equalsIgnoreCase("999")) {
			mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_text20"));
		} else if (mErrorCode.equalsIgnoreCase("120")) {
			mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "tgt_error"));
		} else {
			// Unrecognised codes get the same text as code "200".
			int eror8 = res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error8", null, null);
			mErrorString = res.getString(eror8);
		}
	}

	private static void showLoginRegisterDialog(Context context, String rid, LenovoIDSdkInnerResponse response, Bundle options) {
		Bundle bundle;
		if (options == null) {
			bundle = new Bundle();
		} else {
			// The caller's own options bundle is used, so rid and source are written into it
			// below.
			bundle = options;
		}
		boolean onkey_login = bundle.getBoolean("auto_onekey_login", false);
		if (onkey_login) {
			// A second automatic request while one runs fails with error 8 and leaves the running
			// one untouched.
			if (flag_onekey_login) {// 已经进入自动一键登录状态
				response.onError(8, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_goinig")));
				return;
			} else {
				flag_onekey_login = true;
			}

			isNoUi = bundle.getBoolean("auto_onekey_login_no_ui_sso", false);

			int times = getOnkeyLoginTimes(context);// 获取一天中取号次数
			Log.d(TAG, "HHHHHHHHHHHHHHH times is " + times);
			// Ten attempts per day is the limit. With isNoUi, exceeding it or lacking permission
			// returns error 6. Otherwise the request falls through to the interactive login screen
			// below.
			if (times >= 10 || !hasPermission(context)) {
				if (isNoUi) {
					if (times >= 10) {
						response.onError(6, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_times_more_than_limit")));
					} else {
						response.onError(6, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_application_no_permissions")));
					}
					flag_onekey_login = false;
					return;
				}
			} else {
				// Updated only on this branch, so other paths keep the value from an earlier
				// request.
				isHandleErrorBySelf = bundle.getBoolean("auto_onekey_login_handle_by_self", false);
				if (PsLoginActivity.isSimReady(context) && !PsLoginActivity.isAirplaneModeOn(context)) {
					// 可以使用一健登录功能
					long times_time_out = bundle.getLong("auto_onekey_login_time_out");
					// A missing or non-positive timeout becomes 90.
					if (times_time_out <= 0) {
						times_time_out = 90;
					}
					// Returns with flag_onekey_login still true; MyHandler or finishLogin clears
					// it when the flow ends.
					startPreOneKeyLoginProgress(context, rid, times_time_out, response);
					return;
				} else if (isHandleErrorBySelf) {
					response.onError(6, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "sim_error")));
					flag_onekey_login = false;
					return;
				}
			}
		}
		// Every path that reaches the login screen clears the flag and stores the response
		// statically for the activity.
		flag_onekey_login = false;
		PsLoginActivity.setResponse(response);

		Intent i = new Intent(context, com.lenovo.lsf.account.PsLoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		bundle.putString(REQUEST_ID_KEY, rid);
		bundle.putString("source", PsDeviceInfo.getSource(context));

		i.putExtras(bundle);
		context.startActivity(i);
	}

	static void startOneKeyLoginProcess(Context context, String rid, String username, String password, LenovoIDSdkInnerResponse response) {
		// MyHandler uses Handler's no-argument constructor, so it binds to the calling thread's
		// Looper, and its messages run on that thread.
		final LenovoIDSdkInnerManager$MyHandler myHandler = new LenovoIDSdkInnerManager$MyHandler(context);

		new LenovoIDSdkInnerOneKeyLoginThread(context, username, password, rid, myHandler, response).start();
	}

	private static void startPreOneKeyLoginProgress(Context context, String sid, long times, LenovoIDSdkInnerResponse response) {
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
		AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey", sid, -1);
		final LenovoIDSdkInnerManager$MyHandler myHandler = new LenovoIDSdkInnerManager$MyHandler(context);

		// 记录当天的取号次数
		int loginTimes = getOnkeyLoginTimes(context);
		// The count is raised before the attempt runs: a stored 9 passes the check, becomes 10,
		// and the next request is refused.
		Settings.System.putInt(context.getContentResolver(), ToolUtil.getOneKeyLoginTimesKeyInOneDay(), loginTimes + 1);

		// The registration thread gets the handler and response, and its results come back through
		// MyHandler.
		new LenovoIDSdkInnerOneKeyRegisterThread(context, myHandler, response, sid, times).start();
	}

	static void unRegistSMSReceiver(Context context) {
		// Only the stored receiver is unregistered, and the reference is kept afterwards.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
}
