/*
 * Sends account requests to the server base that PsServerInfo returns for "uss": logging in for a
 * TGT, reading user info, registering, renewing the TGT, getting service tokens, changing
 * passwords, binding third-party logins and logging out. All requests go through one shared
 * PsPushHttpRequest as form-encoded POSTs or as GETs. Each public method builds its URL and body
 * from the account, device details from PsDeviceInfo, the source and the language, and picks HTTPS
 * or HTTP from the URL's scheme. It then passes the response reader to PsXmlDataToolkit. Methods
 * that need a stored TGT read it from AccountDbStorage under "TgtData" first. Failures come back
 * as strings starting with "USS", or as ints taken from the server's USS code or the HTTP status,
 * with 0 for success.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.ThirdPartyInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.util.PsDeviceInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;

class PsUserServerRequestL {

	/**
	 * Values for the query key that names the account kind; getType chooses between them, and the
	 * chosen key is followed by "=" and the account in each URL.
	 */
	private static final String ACCOUNT_EMAIL = "email";
	private static final String ACCOUNT_MSISDN = "msisdn";

	/**
	 * Sent as the content type of every POST; the bodies here are built by plain concatenation of
	 * key=value pairs joined with "&".
	 */
	private static final String CONTENTTYPE = "application/x-www-form-urlencoded";
	private static final String TAG = "PsUserServerRequestL";
	/**
	 * One request object shared by every static method in this class, so all calls go through the
	 * same instance.
	 */
	private static PsPushHttpRequest mRequest = new PsPushHttpRequest(true);
	
	private static String getType(String account){
		return (account != null && account.contains("@")) ? ACCOUNT_EMAIL : ACCOUNT_MSISDN;
	}
	
	/**
	 * Posts the account and password to get a TGT and returns it, or an error string starting with
	 * "USS". When disableClientlogin is true it uses the get2 endpoint, sends the password under
	 * "onekpass" and always uses plain HTTP. A missing device id returns "USS-0201" before any
	 * network call.
	 */
	public static String getTgtData(Context context, String account, String password,boolean disableClientlogin) {
		String deviceId = PsDeviceInfo.getDeviceId(context);
		boolean onekeypass = false;
		String urlData = null;
		// If device ID is null, return error.
		if(deviceId == null) {
			return "USS-0201";
		}
		String type = getType(account);
		
		// Endpoint paths are appended directly to this base, so any separator they need must
		// already be at the end of the base.
		urlData = PsServerInfo.queryServerUrl(context, "uss");
		try {
			// If encoding throws, the catch is empty and the account goes into the URL unchanged.
			account = URLEncoder.encode(account, "UTF-8");
		} catch (Exception e) {
		}
		if(disableClientlogin){
			onekeypass = true;
			urlData += "authen/1.2/tgt/user/get2?" + type + "=" + account;
		}else{
			urlData += "authen/1.2/tgt/user/get?" + type + "=" + account;
		}
		String contentData = "source="
				+ ToolUtil.getSource(context)
				+ "&deviceidtype="
				+ PsDeviceInfo.getDeviceidType(context)
				+ "&deviceid="
				+ deviceId
				+ "&devicecategory="
				+ PsDeviceInfo.getDeviceCategory(context)
				+ "&devicevendor="
				+ PsDeviceInfo.getDeviceVendor(context)
				+ "&devicefamily="
				+ PsDeviceInfo.getDeviceFamily(context)
				+ "&devicemodel="
				+ PsDeviceInfo.getDeviceModel(context)
				+ "&lang=" + PsDeviceInfo.getLanguage(context);

		// get imsi,if fail do nothing
		String imsi = PsDeviceInfo.getSubscriberId(context);
		// The imsi field is added only when the device reports one; otherwise the parameter is
		// left out entirely.
		if (imsi != null) {
			contentData += "&imsi=" + imsi;
		}

		// The debug line is written before the password is appended, so the logged body never
		// contains it.
		if(PsLogUtil.getDebugLevel(context) > 0){
			Log.i("LENOVOIDSDK","POST: "+ contentData);
		}
		String pwd = password;
		try {
			pwd = URLEncoder.encode(password, "UTF-8");
		} catch (Exception e) {
		}
		if (onekeypass) {
			contentData += "&onekpass=" + pwd;
		} else {
			contentData += "&password=" + pwd;
		}
		
		PsPushHttpReturn ret = null;
		// One-key login always goes over plain HTTP; otherwise the URL's scheme decides. After an
		// HTTPS attempt, a -1 code repeats the same HTTPS request once, and -2 resends it over
		// plain HTTP. Any other code, including a second -1, is used as it is. The other methods
		// below follow the same pattern.
		if(onekeypass || !urlData.startsWith("https://")){
			ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
		}else{
			ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
			}

		}
		Reader respond = ret.getReader();
		String result;
		int status = ret.getCode();
		// A fault text is kept only when it starts with "USS". When it is null or has another
		// prefix, the HTTP status is wrapped instead; for example, 503 becomes "USS-0503".
		if (status != 200) {
			result = PsXmlDataToolkit.parseFault(context, respond);
			if (result == null) {
				result = new StringBuilder("USS-0").append(
						String.valueOf(status)).toString();
			} else if (!result.substring(0, 3).equalsIgnoreCase("USS")) {
				result = new StringBuilder("USS-0").append(
						String.valueOf(status)).toString();
			}

		} else {
			// A 200 response with no parsable TGT becomes "USS-0200", so callers always get either
			// a TGT or a USS code.
			result = PsXmlDataToolkit.parseTgtData(respond);
			if (result == null) {
				result = "USS-0200";
			}
		}
		return result;
	}

	/**
	 * Looks up the server's user info using the TGT stored for this account. It returns null when
	 * no TGT is stored or when the final status is not 200.
	 */
	public static UserInfo getUserInfoByTgt(Context context, String account) {

		String tgt = AccountDbStorage.getUserData(context,"TgtData", account);
		// The log shows only whether a TGT exists; its value is masked.
		Log.i("DebugTrace", "tgt is: " + (tgt == null ? null : "******"));
		UserInfo userInfo = null;
		if (tgt == null) {
			Log.e(TAG, "getUserInfoByTgt : get tgtData for account " + account
					+ " error!");
			return null;
		}
		
		String urlData = null;
		Log.i("DebugTrace", "begin get url");
		String uss = PsServerInfo.queryServerUrl(context, "uss");
		Log.i("DebugTrace", "userServer : " + uss);
		// The URL ends with "?" so that the HTTPS GET can append param directly as its query
		// string.
		urlData = uss + "autheninfo/1.2/getuserinfobytgt" + "?";
		String param = "lpsutgt=" + tgt + "&source=" + ToolUtil.getSource(context) + "&lang="
				+ PsDeviceInfo.getLanguage(context);

		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			Log.i("DebugTrace", "urlData.startsWith(https:");
			// Over HTTPS the first try is a GET, but the -1 retry switches to an HTTPS POST with
			// param as the body, and -2 switches to a plain HTTP POST.
			ret = mRequest.executeHttpsGet(context,urlData + param);
			if(ret.getCode() == -1){
				Log.i("DebugTrace", "-1");
				ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				Log.i("DebugTrace", "-2");
				ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
			}
		}else{
			Log.i("DebugTrace", "http");
			ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
		}

		int status = ret.getCode();
		if (status == 200) {
			// The user info is parsed from the body string, while the TGT methods read from the
			// response reader.
			userInfo = PsXmlDataToolkit.parseUserInfo(ret.getBody());
		} else {
			userInfo = null;
		}
		Log.i("DebugTrace", "userinfo is :" + userInfo);
		return userInfo;

	}

	/**
	 * Exchanges a service token and realm for user info, without any stored data; any final status
	 * other than 200 yields null.
	 */
	public static UserInfo getUserInfoByToken(Context context, String token, String realm) {

		String urlData = PsServerInfo.queryServerUrl(context, "uss") + "verifyst/1.2/getuserinfo";
		String param = "lpsust=" + token + "&realm=" + realm + "&lang="
				+ PsDeviceInfo.getLanguage(context);

		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
			}
		}else{
			ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
		}

		if (ret.getCode() == 200) {
			return PsXmlDataToolkit.parseUserInfo(ret.getBody());
		}
		return null;
	}
	
	/**
	 * Registers a new account. It returns 0 on success and 201 when there is no device id.
	 * Otherwise it returns the number inside the server's USS code, or the raw HTTP status. t and
	 * c are forwarded unchanged as form fields, and getcode is always "n".
	 */
	public static int registerAccount(Context context, String account, String password, String t, String c, String regLocation) {
		
		String deviceId = PsDeviceInfo.getDeviceId(context);
		// If device ID is null, return error.
		if(deviceId == null) {
			return 201;
		}

		String type = getType(account);
		String uss = PsServerInfo.queryServerUrl(context, "uss");
		String urlData = uss + "accounts/1.2/user/newdevice?" + type + "=" + account;
		String contentData = "&lang=" + PsDeviceInfo.getLanguage(context) + "&source="
				+ ToolUtil.getSource(context)
				+ "&deviceidtype="
				+ PsDeviceInfo.getDeviceidType(context)
				+ "&deviceid="
				+ deviceId
				+ "&devicecategory="
				+ PsDeviceInfo.getDeviceCategory(context)
				+ "&devicevendor="
				+ PsDeviceInfo.getDeviceVendor(context)
				+ "&devicefamily="
				+ PsDeviceInfo.getDeviceFamily(context)
				+ "&devicemodel="
				+ PsDeviceInfo.getDeviceModel(context)
				+ "&osversion="
				+ PsDeviceInfo.getOsVersion(context)
				+ "&getcode=n&t="
				+ t
				+ "&c="
				+ c;
		// The reglocation field is sent only when the caller supplies one.
		if(regLocation != null){
			contentData += "&reglocation=";
			contentData +=regLocation;
		}
				
		if(PsLogUtil.getDebugLevel(context) > 0){
			Log.i("LENOVOIDSDK","POST: "+ contentData);
		}

		// The password is encoded and appended after the debug log line, so that line never
		// contains it.
		try {
			password = URLEncoder.encode(password, "UTF-8");
		} catch (Exception e) {
		}
		String pwd = "&password=" + password;
		contentData += pwd;

		// get imsi,if fail do nothing
		String imsi = PsDeviceInfo.getSubscriberId(context);
		if (imsi != null) {
			contentData += "&imsi=" + imsi;
		}

		PsPushHttpReturn ret = null;
		
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
		}

		Reader respond = ret.getReader();
		String result;
		int status = 0;

		status = ret.getCode();
		// For example, the fault "USS-0540" becomes "0540" from index 4, which Integer.valueOf
		// turns into 540. A null fault, or one without the USS prefix, returns the HTTP status
		// instead.
		if (status != 200) {
			result = PsXmlDataToolkit.parseFault(context, respond);
			if (result == null) {
				return status;
			} else if (result.substring(0, 3).equalsIgnoreCase("USS")) {
				return Integer.valueOf(result.substring(3+1));
			} else {
				return status;
			}

		} else {
			return 0;

		}

	}
	
	/**
	 * Trades a service token ("lpsust" pass type) for realm wsid into a TGT. It returns the TGT or
	 * a USS string, mapped the same way as in getTgtData. The device id is read inline here,
	 * without the null check the login methods make.
	 */
	public static String addAccountByToken(Context context, String wsid, String token) {

		String urlData = PsServerInfo.queryServerUrl(context, "uss")
				+ "authennoup/1.0/tgt/getbypass";
		String contentData = "source=" + ToolUtil.getSource(context)
				+ "&passtype=lpsust&passvalue=" + token + "&realm=" + wsid
				+ "&deviceidtype=" + PsDeviceInfo.getDeviceidType(context)
				+ "&deviceid=" + PsDeviceInfo.getDeviceId(context)
				+ "&devicecategory="
				+ PsDeviceInfo.getDeviceCategory(context) + "&devicevendor="
				+ PsDeviceInfo.getDeviceVendor(context) + "&devicefamily="
				+ PsDeviceInfo.getDeviceFamily(context) + "&devicemodel="
				+ PsDeviceInfo.getDeviceModel(context) + "&lang="
				+ PsDeviceInfo.getLanguage(context);
		// get imsi,if fail do nothing
		String subscriberId = PsDeviceInfo.getSubscriberId(context);
		if (subscriberId != null) {
			contentData += "&imsi=" + subscriberId;
		}

		PsPushHttpReturn ret = null;

		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
		}

		String result;

		int status = ret.getCode();
		if (status == 200) {
			result = PsXmlDataToolkit.parseTgtData(ret.getReader());
			if (result == null) {
				result = "USS-0200";
			}
		} else {
			result = PsXmlDataToolkit.parseFault(context, ret.getReader());
			if (result == null) {
				result = new StringBuilder("USS-0").append(
						String.valueOf(status)).toString();
			} else if (!result.substring(0, 3).equalsIgnoreCase("USS")) {
				result = new StringBuilder("USS-0").append(
						String.valueOf(status)).toString();
			}

		}
		return result;
	}

	/**
	 * Binds a third-party login (app key, OAuth tokens, display name) to the account and returns a
	 * TGT or a USS string. disableClientlogin selects the get2 endpoint with the "onekpass" key
	 * and always plain HTTP. Otherwise it uses phonebinding with the "password" key, over HTTPS
	 * when the base is HTTPS. regist is sent as its decimal value.
	 */
	public static String bindingThirdPartyAccount(Context context, String account, String password,
			String appKey, String accessToken, String refreshToken, String oauthVersion,
			String name, String thirdDesc, boolean disableClientlogin, int regist) {

		Log.i("DebugTrace", "bindingThirdParty by HTTP");
		String deviceId = PsDeviceInfo.getDeviceId(context);
		// If device ID is null, return error.
		if(deviceId == null) {
			return "USS-0201";
		}

		String type = getType(account);
		String uss = PsServerInfo.queryServerUrl(context, "uss");
		// Both values are encoded in one try, so if encoding the account throws, the password is
		// left unencoded as well.
		try {
			account = URLEncoder.encode(account, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (Exception e) {
		}

		String passKey;
		String urlData;
		if(disableClientlogin){
			Log.i("DebugTrace", "=============one key bindingThirdParty by HTTP========authen/1.4/tgt/user=======");
			passKey = "onekpass=";
			urlData = uss + "authen/1.4/tgt/user/get2?" + type + "=" + account;
		}else{
			Log.i("DebugTrace", "=============normol bindingThirdParty by HTTP========wauthen/phonebinding=======");
			passKey = "password=";
			urlData = uss + "wauthen/phonebinding?" + type + "=" + account;
		}
		// Of the body fields built here, only thirdDesc is encoded; a null thirdDesc is sent as an
		// empty value.
		String contentData = "&name=" + name
				+ "&source=" + ToolUtil.getSource(context)
				+ "&deviceidtype=" + PsDeviceInfo.getDeviceidType(context)
				+ "&deviceid=" + deviceId
				+ "&devicecategory=" + PsDeviceInfo.getDeviceCategory(context)
				+ "&devicevendor=" + PsDeviceInfo.getDeviceVendor(context)
				+ "&devicefamily=" + PsDeviceInfo.getDeviceFamily(context)
				+ "&devicemodel=" + PsDeviceInfo.getDeviceModel(context)
				+ "&lang=" + PsDeviceInfo.getLanguage(context)
				+ "&appkey=" + appKey
				+ "&accesstoken=" + accessToken
				+ "&refreshtoken=" + refreshToken
				+ "&oauthversion=" + oauthVersion
				+ "&regist=" + regist
				+ "&thirddesc=" + URLEncoder.encode(thirdDesc == null ? "" : thirdDesc);
		if(PsLogUtil.getDebugLevel(context) > 0){
			Log.i("LENOVOIDSDK","POST: "+ contentData);
		}
		// The pass key and password are added after the debug log line, so that line never
		// contains them.
		contentData += "&" + passKey + password;

		// get imsi,if fail do nothing
		String imsi = PsDeviceInfo.getSubscriberId(context);
		if (imsi != null) {
			contentData += "&imsi=" + imsi;
		}

		PsPushHttpReturn ret = null;
		if(!disableClientlogin && urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
		}

		String result;
		int status = ret.getCode();
		if (status == 200) {
			Log.i("DebugTrace", "200 ok");
			// Both branches call the same parser, so a parsing change meant for one endpoint must
			// be made in each branch.
			if (disableClientlogin) {
				result = PsXmlDataToolkit.parseTgtData(ret.getReader());
			} else {
				result = PsXmlDataToolkit.parseTgtData(ret.getReader());
			}
			if (result == null) {
				result = "USS-0200";
			}
		} else {
			Log.i("DebugTrace", "4XX bad");
			result = PsXmlDataToolkit.parseFault(context, ret.getReader());
			if (result == null) {
				// Same fallback as elsewhere, built by string concatenation; for example, 401
				// gives "USS-0401".
				result = "USS-0" + status;
			} else if (!result.substring(0, 3).equalsIgnoreCase("USS")) {
				result = "USS-0" + status;
			}
		}
		return result;
	}

	//sso登录
	public static LoginResultInfo thirdSsoLogin(Context context, String userName, String accessToken,
			String appKey, String tpname) {
		
		// Logs in with a third-party access token. The returned object always has resultData set:
		// the TGT on success, or a USS error string such as "USS-0201" when there is no device id.
		String deviceId = PsDeviceInfo.getDeviceId(context);
		LoginResultInfo loginResultInfo = null;
		
		if(deviceId == null) {
			loginResultInfo = new LoginResultInfo();
			loginResultInfo.setResultData("USS-0201");
			return loginResultInfo;
		}

		String type = getType(userName);
		String uss = PsServerInfo.queryServerUrl(context, "uss");
		// The account kind comes from getType as in the other methods; the third-party name, app
		// key and access token travel in the body.
		String urlData = uss + "authenthird/1.0/tgt/getbythird?" + type + "=" + userName;
		String contentData = "&thirdpartyname="+tpname+"&source=" + ToolUtil.getSource(context) + "&deviceidtype="
				+ PsDeviceInfo.getDeviceidType(context) + "&deviceid="
				+ deviceId + "&devicecategory="
				+ PsDeviceInfo.getDeviceCategory(context) + "&devicevendor="
				+ PsDeviceInfo.getDeviceVendor(context) + "&devicefamily="
				+ PsDeviceInfo.getDeviceFamily(context) + "&devicemodel="
				+ PsDeviceInfo.getDeviceModel(context) + "&lang="
				+ PsDeviceInfo.getLanguage(context) + "&osversion="
				+ PsDeviceInfo.getOsVersion(context) + "&sdkversion="
				+ PsDeviceInfo.getAppVersion(context) + "&appkey="
				+ appKey + "&accesstoken=" + accessToken;
		
		String imsi = PsDeviceInfo.getSubscriberId(context);
		if (imsi != null) {
			contentData += "&imsi=" + imsi;
		}
		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
		}

		int status = ret.getCode();
		if (status == 200) {
			loginResultInfo = PsXmlDataToolkit.parseSsoThirdLoginTgtData(ret.getReader());
			Log.d("test", "HHHHH loginResult.getTgtData() = " + (loginResultInfo.getTgtData() == null ? null : "******"));
			Log.d("test", "HHHHH loginResult.getTtl() = " + loginResultInfo.getTtl());
			Log.d("test", "HHHHH loginResult.getUsername() = " + loginResultInfo.getUsername());
			// Both the TGT and the TTL are required. If either is missing, resultData becomes
			// "USS-0200" while the other parsed fields, such as the username, stay on the object.
			if (loginResultInfo.getTgtData() == null || loginResultInfo.getTtl() == null) {
				loginResultInfo.setResultData("USS-0200"); 
			} else {
				loginResultInfo.setResultData(loginResultInfo.getTgtData());
			}
		} else {
			// The fault parser returns an object. Its resultData is replaced with "USS-0" plus the
			// status when it is missing or does not start with "USS".
			loginResultInfo = PsXmlDataToolkit.parseSsoThirdLoginFault(context, ret.getReader());

			if (loginResultInfo.getResultData() == null) {
				loginResultInfo.setResultData("USS-0"+status);
			} else if (!loginResultInfo.getResultData().substring(0, 3).equalsIgnoreCase("USS")) {
				loginResultInfo.setResultData("USS-0"+status);
			}
		}
		return loginResultInfo;
	}

	/**
	 * Renews the TGT stored for userName and returns the new one, or a USS code; it returns
	 * "USS-0202" when nothing is stored. The method only returns the new value and writes nothing
	 * back to AccountDbStorage.
	 */
	public static String getNewTgtData(Context context, String userName) {
		
		String oldTgtData = AccountDbStorage.getUserData(context,
				"TgtData", userName);

		String result;
		if (oldTgtData == null) {
			return "USS-0202";
		}
		// Every analytics event in this method is preceded by the same setParam call. "renew_tgt"
		// is recorded before the request. Each outcome then records "renew_tgt_r_s" or
		// "renew_tgt_r_f", and failures add an event labeled with the final error code.
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
		AnalyticsTracker.getInstance().trackEvent("lenovoid_renewtgt", "renew_tgt", "", 0);
		String urlData = PsServerInfo.queryServerUrl(context, "uss");
		urlData += "authen/1.2/tgt/renew";
		String contentData = "lpsutgt=" + oldTgtData + "&source=" + ToolUtil.getSource(context)
				+ "&lang=" + PsDeviceInfo.getLanguage(context);
		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
		}

		if (ret.getCode() == 200) {
			result = PsXmlDataToolkit.parseTgtData(ret.getReader());
			if(result != null){
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_renewtgt", "renew_tgt_r_s", "", 0);
			}else{
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_renewtgt", "renew_tgt_r_f", "", 0);
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_renew_tgt_r_f", "error_USS-0200", "", 0);
				result = "USS-0200";
			}
		} else {
			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
			AnalyticsTracker.getInstance().trackEvent("lenovoid_renewtgt", "renew_tgt_r_f", "", 0);
			// Non-200 responses follow the usual fault mapping, and the wrapped or kept code is
			// also used as the event label.
			result = PsXmlDataToolkit.parseFault(context, ret.getReader());
			if (result == null) {
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_renew_tgt_r_f", "error_USS-0"+String.valueOf(ret.getCode()), "", 0);
				result = new StringBuilder("USS-0").append(
						String.valueOf(ret.getCode())).toString();
			} else if (!result.substring(0, 3).equalsIgnoreCase("USS")) {
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_renew_tgt_r_f", "error_USS-0"+String.valueOf(ret.getCode()), "", 0);
				result = new StringBuilder("USS-0").append(
						String.valueOf(ret.getCode())).toString();
			}else{
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				// When the server's own USS code is kept, it becomes the label directly, as
				// "error_" followed by that code.
				AnalyticsTracker.getInstance().trackEvent("lenovoid_renew_tgt_r_f", "error_"+result, "", 0);
			}
		}
		return result;
	}

	/**
	 * Checks the account and password against the server's verification endpoint. It sends no
	 * device data and makes no device id check. It returns 0 on 200; otherwise it returns the USS
	 * number or the HTTP status, as registerAccount does.
	 */
	public static int getVerifyInfo(Context context, String account, String password) {

		
		String type = getType(account);
		String contentData;
		String uss = PsServerInfo.queryServerUrl(context, "uss");
		String urlData = uss + "accounts/1.2/v/getinfo?";
		urlData += type + "=" + account;
		try {
			password = URLEncoder.encode(password, "UTF-8");
		} catch (Exception e) {
		}
		contentData = "password=" + password + "&lang="
				+ PsDeviceInfo.getLanguage(context) + "&source="
				+ ToolUtil.getSource(context);

		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
		}

		int status = 0;

		status = ret.getCode();
		if (status != 200) {
			String result = PsXmlDataToolkit.parseFault(context,
					ret.getReader());
			if (result == null) {
				return status;
			} else if (result.substring(0, 3).equalsIgnoreCase("USS")) {
				return Integer.valueOf(result.substring(3+1));
			} else {
				return status;
			}

		} else {
			return 0;

		}

	}
	
	/**
	 * Requests a service token for realm wsid using the stored TGT, with every parameter in the
	 * GET query string. It returns the token or a USS code, and "USS-0202" when no TGT is stored.
	 */
	public static String getStData(Context context, String wsid, String account) {

		String oldTgtData = AccountDbStorage.getUserData(context,
				"TgtData", account);

		String result;

		if (oldTgtData == null) {
			return "USS-0202";
		}
		AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
		AnalyticsTracker.getInstance().trackEvent("lenovoid_getst", wsid+"_get_st", wsid, 0);
		String urlData = PsServerInfo.queryServerUrl(context, "uss");
		urlData += "authen/1.2/st/get?lpsutgt=" + oldTgtData + "&realm="
				+ wsid + "&source=" + ToolUtil.getSource(context) + "&lang="
				+ PsDeviceInfo.getLanguage(context);
		
		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsGet(context, urlData);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsGet(context, urlData);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpGet(context, urlData);
			}

		}else{
			ret = mRequest.executeHttpGet(context, urlData);
		}
		
		// On a 200, a parsed value that begins with "USS" counts as a failure and is replaced by
		// "USS-0200", so the server's specific code is not returned.
		if (ret.getCode() == 200) {
			result = PsXmlDataToolkit.parseSTData(ret.getReader());
			if (!result.startsWith("USS")) {
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_getst", wsid+"_get_st_r_s", wsid, 0);
			}else{
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_getst", wsid+"get_st_r_f", wsid, 0);
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_"+wsid+"_get_st_r_f", "error_USS-0200", wsid, 0);
				result = "USS-0200";
			}
		} else {
			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
			AnalyticsTracker.getInstance().trackEvent("lenovoid_getst", wsid+"_get_st_r_f", wsid, 0);
			// Non-200 handling matches getNewTgtData, except that the event categories include
			// wsid.
			result = PsXmlDataToolkit.parseFault(context, ret.getReader());
			if (result == null) {
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_"+wsid+"_get_st_r_f", "error_USS-0"+String.valueOf(ret.getCode()), wsid, 0);
				result = new StringBuilder("USS-0").append(
						String.valueOf(ret.getCode())).toString();
			} else if (!result.substring(0, 3).equalsIgnoreCase("USS")) {
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_"+wsid+"_get_st_r_f", "error_USS-0"+String.valueOf(ret.getCode()), wsid, 0);
				result = new StringBuilder("USS-0").append(
						String.valueOf(ret.getCode())).toString();
			}else{
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "REAPER_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_"+wsid+"_get_st_r_f", "error_"+result, wsid, 0);
			}
		}
		return result;
	}

	//忘记密码方法
	public static int forgetPassword(Context context,String account, String t, String c) {
		
		// Starts password recovery for the account, forwarding t and c unchanged. It returns 0 on
		// 200; otherwise it returns the USS number or the HTTP status.
		String uss = PsServerInfo.queryServerUrl(context, "uss");
		// Applies the same "@" rule as getType, written inline.
		String type = (account != null && account.contains("@")) ? ACCOUNT_EMAIL : ACCOUNT_MSISDN;
		String urlData = uss + "accounts/1.2/passwd/forgot?" + type + "=" + account;
		String param = "t="+t+"&c="+c+"&source=" + ToolUtil.getSource(context) + "&lang=" + PsDeviceInfo.getLanguage(context);

		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
		}

		String errorString=null;
		int status = ret.getCode();
		if(status == 200) {
			return 0;
		}
		errorString = PsXmlDataToolkit.parseFault(context, ret.getReader());
		if(errorString == null){
			return status;
		}else if(errorString.substring(0, 3).equalsIgnoreCase("USS")){
			return Integer.valueOf(errorString.substring(3+1));
		}else{
			return status;
		}
	}
	
	//设置密码
	public static int setPasswdInfo_CN(Context context, String oldPwd, String newPwd, String number) {

		// Changes the password for number from oldPwd to newPwd. It returns 0 on success;
		// otherwise it returns the USS number or the HTTP status. setPasswdInfo sends the same
		// request.
		String urlData;

		String type = getType(number);
		String uss = PsServerInfo.queryServerUrl(context, "uss");
		urlData = uss + "accounts/1.2/passwd/modify?" + type + "=" + number;
		String param;
		// Both values are encoded in one try, so if the first encoding throws, the new password is
		// sent unencoded.
		try {
			oldPwd = URLEncoder.encode(oldPwd, "UTF-8");
			newPwd = URLEncoder.encode(newPwd, "UTF-8");
		} catch (Exception e) {
		}
		param = "password=" + oldPwd + "&newpassword=" + newPwd + "&source="
				+ ToolUtil.getSource(context) + "&lang="
				+ PsDeviceInfo.getLanguage(context);

		PsPushHttpReturn ret = null;

		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			}else if(ret.getCode() == -2){
				ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
		}

		int status = ret.getCode();
		if (status == 200) {
			return 0;
		}
		
		String result = PsXmlDataToolkit.parseFault(context, ret.getReader());
		if (result == null) {
			return status;
		} else if (result.substring(0, 3).equalsIgnoreCase("USS")) {
			return Integer.valueOf(result.substring(3+1));
		} else {
			return status;
		}
	}
	
	//设置密码
	public static int setPasswdInfo(Context context, String oldpassword,
			String newPassword, String contactName) {

		// Same request as setPasswdInfo_CN, but each password is encoded in its own try, so a
		// failure on one does not stop the other from being encoded.
		String urlData;

		String type = getType(contactName);
		String uss = PsServerInfo.queryServerUrl(context, "uss");
		urlData = uss + "accounts/1.2/passwd/modify?" + type + "=" + contactName;
		String param;
		try {
			oldpassword = URLEncoder.encode(oldpassword, "UTF-8");
		} catch (Exception e) {
		}
		try {
			newPassword = URLEncoder.encode(newPassword, "UTF-8");
		} catch (Exception e) {
		}
		param = "password=" + oldpassword + "&newpassword=" + newPassword
				+ "&source=" + ToolUtil.getSource(context) + "&lang="
				+ PsDeviceInfo.getLanguage(context);

		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, param, CONTENTTYPE);
			}else if(ret.getCode() == -2) {
				ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, param, CONTENTTYPE);
		}

		int statusCode = ret.getCode();
		
		if (statusCode == 200) {
			return 0;
		}
		String result = PsXmlDataToolkit.parseFault(context, ret.getReader());
		if (result == null) {
			return statusCode;
		} else if (result.substring(0, 3).equalsIgnoreCase("USS")) {
			return Integer.valueOf(result.substring(3+1));
		} else {
			return statusCode;
		}
	}
	
	/**
	 * Fetches the app key and callback URL for a named third party. It returns null unless the
	 * status is 200 and both values are present. The empty object created first is never returned,
	 * because a 200 replaces it with the parsed one.
	 */
	public static ThirdPartyInfo getAppKey(Context context , String thirdPartyName) {
		ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo();
		String urlData = "";
		urlData = PsServerInfo.queryServerUrl(context, "uss") + "thirdparty/1.2/user3rd/getappkey";
		String paraData = "&thirdname=" + thirdPartyName+"&lang=" + PsDeviceInfo.getLanguage(context);
                // get imsi,if fail do nothing
		String imsi = PsDeviceInfo.getSubscriberId(context);
		if (imsi != null) {
			paraData += "&imsi=" + imsi;
		}
		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, paraData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, paraData, CONTENTTYPE);
			}else if(ret.getCode() == -2) {
				ret = mRequest.executeHttpPost(context, urlData, paraData, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, paraData, CONTENTTYPE);
		}
                int status = ret.getCode();
                if (status == 200) {
                	Log.d("test" , "result.getAppkey == " + thirdPartyInfo.getAppkey());
                	Log.d("test" , "result.getCallbackurl == " + thirdPartyInfo.getCallbackurl());
                        thirdPartyInfo = PsXmlDataToolkit.parseAppKey(ret.getReader());
                        if (thirdPartyInfo.getAppkey() == null || thirdPartyInfo.getCallbackurl() == null) {
                        	thirdPartyInfo = null;
                        }
                        return thirdPartyInfo;
                } else {
                        return null;
                }
        }
	/**
	 * Copies a reader line by line into IODebug.txt in the app's internal files directory and into
	 * the log. readLine drops the line breaks, so lines are written back to back. Any exception is
	 * only logged.
	 */
	private static void IODebuger(Reader input,Context context){
		Log.i("DebugTrace","**start IODebuger**");
		Writer writer = null ;
		BufferedWriter bw = null;
		BufferedReader br = null;
		   try {
			File sdCard = context.getFilesDir();
			File file = new File(sdCard,"IODebug.txt");
			writer = new FileWriter(file);
			br = new BufferedReader(input);
			bw = new BufferedWriter(writer);
			String line;
			while((line = br.readLine()) != null){
				Log.i("DebugTrace","line data: "+line);
				bw.write(line);
			}
			
			} catch (Exception e) {
				Log.i("DebugTrace","** IODebuger Exception **");
			} finally{
			// close the buffered writer first so its buffer reaches the file
			if( bw != null ){
				try{
					bw.close();
				}catch(IOException e){
					e.printStackTrace();
		       }
			}
			// Closing bw above already closes this FileWriter, and closing an already closed
			// writer has no further effect.
			if( writer != null ){
				try{
					writer.close();
				}catch(IOException e){
					e.printStackTrace();
		       }
			}
			// This also closes the Reader passed in by the caller, so it cannot be read again
			// after this method returns.
			if( br != null ){
				try{
					br.close();
				}catch(IOException e){
					e.printStackTrace();
		       }
			}
	      }
	}
	
	/**
	 * 获取指定手机号码或邮箱的验证结果
	 */
	public static String getverificationstatus(Context context, String msisdnOrEmail) {
		
		// Reads the verification status for the account using its stored TGT, with all parameters
		// in the GET query string. It returns the parsed status text, "USS-0200" when that is
		// null, and "USS-0202" when no TGT is stored.
		Log.d(TAG, "getverificationstatus");
		String oldTgtData = AccountDbStorage.getUserData(context, "TgtData", msisdnOrEmail);
		String errorStr;
		if(oldTgtData == null) {
			return "USS-0202";
		}

		String urlData = PsServerInfo
				.queryServerUrl(context, "uss")
				+ "accounts/1.2/v/getverificationstatus?" 
				+ "lpsutgt=" + oldTgtData
				+ "&source=" + ToolUtil.getSource(context)
				+ "&lang=" + PsDeviceInfo.getLanguage(context);

		PsPushHttpReturn ret = null;

		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsGet(context, urlData);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsGet(context, urlData);
			}else if(ret.getCode() == -2) {
				ret = mRequest.executeHttpGet(context, urlData);
			}

		}else{
			ret = mRequest.executeHttpGet(context, urlData);
		}
		
		Log.d(TAG, "getverificationstatus:  ret == " + ret);
		if (ret.getCode() == 200) {
			String result = PsXmlDataToolkit.parseVerificationData(ret.getReader());
			if(result != null){
				return result;
			} else {
				return "USS-0200";
			}
		} else {
			errorStr = PsXmlDataToolkit.parseFault(context, ret.getReader());
			if (errorStr == null) {
				// For example, a 404 with no usable fault gives "USS-0404"; a fault that already
				// starts with "USS" is returned as it is.
				return "USS-0" + ret.getCode();
			} else if (!errorStr.substring(0, 3).equalsIgnoreCase("USS")) {
				return "USS-0" + ret.getCode();
			} else {
				return errorStr;
			}
		}
	}

	/**
	 * 用户注销
	 */
	public static int logout(Context context, String msisdnOrEmail, String userToken) {
		
		// userToken is used directly as the TGT. Nothing is read from AccountDbStorage, and
		// msisdnOrEmail is not part of the request.
		String oldTgtData = userToken;
		String urlData = PsServerInfo
				.queryServerUrl(context, "uss")
				+ "authen/1.2/clientlogout";
		String contentData = "lpsutgt=" + oldTgtData
				+ "&source=" + ToolUtil.getSource(context)
				+ "&lang=" + PsDeviceInfo.getLanguage(context);

		PsPushHttpReturn ret = null;
		if(urlData.startsWith("https://")){
			ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			if(ret.getCode() == -1){
				ret = mRequest.executeHttpsPost(context, urlData, contentData, CONTENTTYPE);
			}else if(ret.getCode() == -2) {
				ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
			}

		}else{
			ret = mRequest.executeHttpPost(context, urlData, contentData, CONTENTTYPE);
		}
		
		int status = ret.getCode();
		if (status == 200) {
			return 0;
		}
		String errorStr = PsXmlDataToolkit.parseFault(context, ret.getReader());
		if (errorStr == null) {
			return status;
		} else if (errorStr.substring(0, 3).equalsIgnoreCase("USS")) {
			// For example, "USS-0104" yields 104; a success returns 0 above, so callers can tell
			// success from failure by zero.
			return Integer.valueOf(errorStr.substring(3+1));
		} else {
			return status;

		}
	}
}
