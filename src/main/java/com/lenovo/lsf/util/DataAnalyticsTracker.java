/*
 * Holds the fixed strings used as analytics event categories and actions; it declares no methods,
 * only constants. Categories name a feature area (login, signup, logout, getst, renewtgt,
 * getuserid, setPwd, menu, changePwd, findPwd), and actions name steps within one.
 * AnalyticsDataHelper passes CATEGORY_GETST as the category to AnalyticsTracker.trackEvent, so
 * changing a value changes what gets recorded for every caller.
 */
package com.lenovo.lsf.util;

public interface DataAnalyticsTracker {
		/**
		 * Category values share the lenovoid_ prefix, and the three password categories keep camel
		 * case, so unlike the actions they are not all lower case.
		 */
		public static final String CATEGORY_LOGIN = "lenovoid_login";
		public static final String CATEGORY_SIGNUP = "lenovoid_signup";
		public static final String CATEGORY_LOGOUT = "lenovoid_logout";
		public static final String CATEGORY_GETST = "lenovoid_getst";
		public static final String CATEGORY_RENEWTGT = "lenovoid_renewtgt";
		public static final String CATEGORY_GETUSERID = "lenovoid_getuserid";
		public static final String CATEGORY_SETPWD = "lenovoid_setPwd";
		public static final String CATEGORY_MENU = "lenovoid_menu";
		public static final String CATEGORY_CHANGEPWD = "lenovoid_changePwd";
		public static final String CATEGORY_FINDPWD = "lenovoid_findPwd";

		/**
		 * Most action values are their constant name without ACTION_ in lower case, and many come
		 * in threes: a base action plus variants ending in _r_s and _r_f. AnalyticsDataHelper
		 * builds its action as rid + "_get_st_r_s", which ends with the value of ACTION_GET_ST_R_S
		 * but does not use the constant.
		 */
		public static final String ACTION_TGT_INVALID_LOGOUT="tgt_invalid_logout";
		public static final String ACTION_CLK_LOGOUT_R_TIMEOUT="clk_logout_r_timeout";
		public static final String ACTION_CLK_LOGOUT_R_S="clk_logout_r_s";
		public static final String ACTION_CLK_LOGOUT="clk_logout";
		public static final String ACTION_CLK_SET_PWD_R_S="clk_set_pwd_r_s";
		public static final String ACTION_CLK_SET_PWD_R_F="clk_set_pwd_r_f";
		public static final String ACTION_CLK_SET_PWD="clk_set_pwd";
		public static final String ACTION_CLK_SIGNUP_R_S="clk_signup_r_s";
		public static final String ACTION_CLK_SIGNUP_R_F="clk_signup_r_f";
		public static final String ACTION_CLK_SIGNUP="clk_signup";
		public static final String ACTION_CLK_LOGIN_N_PHONE="clk_login_n_phone";
		public static final String ACTION_CLK_LOGIN_N_PHONE_R_F="clk_login_n_phone_r_f";
		public static final String ACTION_CLK_LOGIN_N_PHONE_R_S="clk_login_n_phone_r_s";
		public static final String ACTION_CLK_LOGIN_SINA_BIND_EMAIL_R_S="clk_login_sina_bind_email_r_s";
		public static final String ACTION_CLK_LOGIN_SINA_BIND_EMAIL_R_F="clk_login_sina_bind_email_r_f";
		public static final String ACTION_CLK_LOGIN_SINA_BIND_EMAIL="clk_login_sina_bind_email";
		public static final String ACTION_CLK_LOGIN_QQ_BIND_EMAIL_R_S="clk_login_qq_bind_email_r_s";
		public static final String ACTION_CLK_LOGIN_QQ_BIND_EMAIL_R_F="clk_login_qq_bind_email_r_f";
		public static final String ACTION_CLK_LOGIN_QQ_BIND_EMAIL="clk_login_qq_bind_email";
		public static final String ACTION_CLK_LOGIN_N_EMAIL_R_S="clk_login_n_email_r_s";
		public static final String ACTION_CLK_LOGIN_N_EMAIL_R_F="clk_login_n_email_r_f";
		public static final String ACTION_CLK_LOGIN_N_EMAIL="clk_login_n_email";
		
		/**
		 * In this group the names say ONEKEY_AUTO while the values read auto_onekey, so search
		 * recorded data by value, not name; the query_sms_timeout entries have no _r_s or _r_f
		 * partner.
		 */
		public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_QUERY_SMS_TIMEOUT = "clk_login_auto_onekey_query_sms_timeout";
		public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S="clk_login_auto_onekey_r_s";
		public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F="clk_login_auto_onekey_r_f";
		public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO="clk_login_auto_onekey";
		public static final String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT="clk_login_onekey_query_sms_timeout";
		public static final String ACTION_CLK_LOGIN_ONEKEY_R_S="clk_login_onekey_r_s";
		public static final String ACTION_CLK_LOGIN_ONEKEY_R_F="clk_login_onekey_r_f";
		public static final String ACTION_CLK_LOGIN_ONEKEY="clk_login_onekey";
		public static final String ACTION_CLK_LOGIN_SINA_R_S="clk_login_sina_r_s";
		public static final String ACTION_CLK_LOGIN_SINA_R_F="clk_login_sina_r_f";
		public static final String ACTION_CLK_LOGIN_SINA="clk_login_sina";
		public static final String ACTION_CLK_LOGIN_QQ_R_S="clk_login_qq_r_s";
		public static final String ACTION_CLK_LOGIN_QQ_R_F="clk_login_qq_r_f";
		public static final String ACTION_CLK_LOGIN_QQ="clk_login_qq";
		
		/**
		 * Unlike the clk_ actions around them, these values carry no clk_ prefix, and they line up
		 * with the getst, renewtgt and getuserid categories.
		 */
		public static final String ACTION_GET_ST_R_S="get_st_r_s";
		public static final String ACTION_GET_ST_R_F="get_st_r_f";
		public static final String ACTION_GET_ST="get_st";
		public static final String ACTION_RENEW_TGT_R_S="renew_tgt_r_s";
		public static final String ACTION_RENEW_TGT_R_F="renew_tgt_r_f";
		public static final String ACTION_RENEW_TGT="renew_tgt";
		public static final String ACTION_GET_USERID_R_S="get_userid_r_s";
		public static final String ACTION_GET_USERID_R_F="get_userid_r_f";
		public static final String ACTION_GET_USERID="get_userid";
		
		/**
		 * Change password actions follow the base, _r_s, _r_f pattern and pair by name with
		 * CATEGORY_CHANGEPWD.
		 */
		public static final String ACTION_CLK_CHANGE_PWD_R_S = "clk_change_pwd_r_s";
		public static final String ACTION_CLK_CHANGE_PWD_R_F = "clk_change_pwd_r_f";
		public static final String ACTION_CLK_CHANGE_PWD = "clk_change_pwd";
		
		public static final  String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";
		public static final  String ACTION_CLK_FIND_PWD_R_F = "clk_find_pwd_r_f";
		public static final  String ACTION_CLK_FIND_PWD = "clk_find_pwd";
		/**
		 * clk_captcha has no _r_s or _r_f variants, unlike the find password actions beside it.
		 */
		public static final  String ACTION_CLK_CAPTCHA = "clk_captcha";

		/**
		 * This bind_phone group and the next each hold a plain and an onekey flavour, each with
		 * its own _r_s and _r_f variant, six constants apiece.
		 */
		public static final String 	ACTION_CLK_LOGIN_QQ_BIND_PHONE_R_S = "clk_login_qq_bind_phone_r_s";
		public static final String 	ACTION_CLK_LOGIN_QQ_BIND_PHONE_R_F = "clk_login_qq_bind_phone_r_f";
		public static final String 	ACTION_CLK_LOGIN_QQ_BIND_PHONE = "clk_login_qq_bind_phone";
		public static final String 	ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY_R_S = "clk_login_qq_bind_phone_onekey_r_s";
		public static final String 	ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY_R_F = "clk_login_qq_bind_phone_onekey_r_f";
		public static final String 	ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY = "clk_login_qq_bind_phone_onekey";

		public static final String 	ACTION_CLK_LOGIN_SINA_BIND_PHONE_R_S = "clk_login_sina_bind_phone_r_s";
		public static final String 	ACTION_CLK_LOGIN_SINA_BIND_PHONE_R_F = "clk_login_sina_bind_phone_r_f";
		public static final String 	ACTION_CLK_LOGIN_SINA_BIND_PHONE = "clk_login_sina_bind_phone";
		public static final String 	ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY_R_S = "clk_login_sina_bind_phone_onekey_r_s";
		public static final String 	ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY_R_F = "clk_login_sina_bind_phone_onekey_r_f";
		public static final String 	ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY = "clk_login_sina_bind_phone_onekey";

		/**
		 * ERROR_PRE is the only constant here that is neither a category nor an action; its value
		 * is a bare prefix ending in an underscore.
		 */
		public static final String ERROR_PRE = "error_";
}
