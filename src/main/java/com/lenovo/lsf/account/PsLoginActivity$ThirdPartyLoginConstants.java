package com.lenovo.lsf.account;

/**
 * Keys for intent extras and results exchanged in third-party login and account binding.
 */
public interface PsLoginActivity$ThirdPartyLoginConstants {
	
	public String LPSUTGT = "lpsutgt";
	public String CTX = "ctx";
	
	public String USERID = "Userid";
	public String SSO = "sso";
	
	public String NAME = "name";//The name of third-owner
	public String EMAIL = "email";//The email of lenovo(lenovoUser)
	/**
	 * "1" when the server reported an existing account, otherwise "0".
	 */
	public String EXISTED = "existed";
	public String TID = "tid";//The user id of third party.
	/**
	 * The login name; for Weibo SSO the same value also goes under EMAIL.
	 */
	public String UN = "un";//The name of login
	public String REVEAL_SCREENNAME = "reveal_ScreenName";
	public String SCREENNAME = "screenname";//The screen name of third owner
	public String PROFILEIMAGEURL = "profileimageurl";
	public String ERRORS = "errors";
	public String THIRDDESC = "thirddesc";//The description of third owner
	public String APPKEY = "appkey";//The APP KEY
	public String ACCESSTOKEN = "accesstoken";//The accesstoken of APP
	public String REFRESHTOKEN = "refreshtoken";//The refreshtoken of APP
	public String ISBD = "isbd";
	public String TTL = "ttl";
	public String OTHERINFO = "otherInfo";
	public String OAUTHVERSION = "oauthversion";//The oauth version of the third party.
}
