/*
 * Routes each account call to one of two backends: UserAuthen when
 * PsCheckEnvUtil.isICSApkInstalled returns true, otherwise OldPsAuthenServiceL. The check runs
 * again on every call, so two calls in a row can reach different backends if the environment
 * changes between them. The ticket-fetch (getStData) overloads wrap the caller's listener: on the
 * UserAuthen path a non-null ticket is first passed to AnalyticsDataHelper.reviewNewTokenFormAPK.
 * The extras overload adds two things: a path that adds an account from a supplied token, and a
 * one-key login choice guarded by the static flag_onekey_login, which turns away a second request
 * while one is still pending on the OldPsAuthenServiceL path.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.lsf.util.AnalyticsDataHelper;

public class PsAuthenServiceL {
    public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
    public static final String PRE_AUTO_ONEKEY_LOGIN_TIME_OUT = "auto_onekey_login_time_out";
    public static final String PRE_AUTO_ONEKEY_LOGIN_HANDLE_BY_SELF = "auto_onekey_login_handle_by_self";
    /**
     * Same text as the literal read from extras in the extras overload; when true, a one-key
     * request is kept off the UserAuthen path.
     */
    static final String PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND__SSO="auto_onekey_login_no_ui_sso";
    public static final int LENOVOUSER_OFFLINE = 1;
    public static final int LENOVOUSER_ONLINE = 2;
    private final static String TAG = "PsAuthenServiceL";
    public static final String PRE_USERNAME="username";
    /**
     * Extras key; when its value is non-null, the extras overload adds the account from that token
     * instead of requesting a ticket.
     */
    public static final String PRE_AUTHTOKEN="authToken";
    public static final String GET_ST_NO_FROM_CATCHE= "get_st_no_from_catche";
    /**
     * Logged on entry to the listener-based getStData overloads and to showAccountPage.
     */
    private static final String SDK_VERSION="V4.2.1";

    /**
     * Callers' callback. Every wrapper passes result and para through unchanged, so both backends
     * report to the same interface.
     */
    public static interface OnAuthenListener {
        public void onFinished(boolean result, String para);
    }

    /**
     * The backend is chosen again here, so the error comes from whichever backend the current
     * check selects.
     */
    public static String getLastError(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
           return UserAuthen.getLastError();
        } else {
           return OldPsAuthenServiceL.getLastError();
        }
    }

    public static String getLastErrorString(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
           return UserAuthen.getLastErrorString();
        } else {
           return OldPsAuthenServiceL.getLastErrorString();
        }
    }

    public static String getMD5AuthToken(Context context, String strAppName) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
           return UserAuthen.getMD5AuthToken(context, strAppName);
        } else {
           return OldPsAuthenServiceL.getMD5AuthToken(context, strAppName);
        }
    }

    /**
     * Always uses OldPsAuthenServiceL, whatever the environment check returns.
     */
    public static String getRegistLogcation(Context context, String strAppName, String strAppKey) {
        return OldPsAuthenServiceL.getRegistLogcation(context, strAppName, strAppKey);
    }

    public static String getStData(Context context, String strAppName) {
    	return getStData(context,strAppName, false);
    }
    /**
     * Blocking form. Analytics sees the result only on the UserAuthen path and only when it is
     * non-null.
     */
    public static String getStData(Context context, String strAppName, boolean isNoUi) {
        String result;
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
        	result=UserAuthen.getStData(context, strAppName,isNoUi);
        	if(result!=null){
                AnalyticsDataHelper.reviewNewTokenFormAPK(result,strAppName);
        	}
            return result;
        } else {
           return OldPsAuthenServiceL.getStData(context, strAppName,isNoUi);
        }
    }

    /**
     * listener is called without a null check, so callers must supply one.
     */
    public static void getStData(final Context context, final String strAppName, final OnAuthenListener listener) {
    	//call by sdk user, show sdk version for  log 
		Log.d("LenovoID","Lsf sdk version is  "+SDK_VERSION);
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
        	UserAuthen.getStData(context, strAppName, new UserAuthen.OnAuthenListener() {
                @Override
                public void onFinished(boolean result, String para) {
                    if (para != null) {
                        AnalyticsDataHelper.reviewNewTokenFormAPK(para,strAppName);
                    }
                    listener.onFinished(result, para);
                }
            });
        } else {
            OldPsAuthenServiceL.getStData(context, strAppName, new OldPsAuthenServiceL.OnAuthenListener() {
                @Override
                public void onFinished(boolean result, String para) {
                    listener.onFinished(result, para);
                }
            });
        }
    }

    /**
     * Same routing as the three-argument overload, but isNoUi is forwarded to both backends.
     */
    public static void getStData(final Context context, final String strAppName, final OnAuthenListener listener, final boolean isNoUi) {
    	//call by sdk user, show sdk version for  log 
		Log.d("LenovoID","Lsf sdk version is  "+SDK_VERSION);
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
        	UserAuthen.getStData(context, strAppName, new UserAuthen.OnAuthenListener() {
                @Override
                public void onFinished(boolean result, String para) {
                    if (para != null) {
                        AnalyticsDataHelper.reviewNewTokenFormAPK(para,strAppName);
                    }
                    listener.onFinished(result, para);
                }
            }, isNoUi);
        } else {
            OldPsAuthenServiceL.getStData(context, strAppName, new OldPsAuthenServiceL.OnAuthenListener() {
                @Override
                public void onFinished(boolean result, String para) {
                    listener.onFinished(result, para);
                }
            }, isNoUi);
        }
    }
    /**
     * for flag onekey Login avoid "fast trigger one key login function" 
     */
    static   boolean flag_onekey_login=false;
    /**
     * With no token in extras, the choice works out as follows. If the app is not installed, use
     * OldPsAuthenServiceL. If one-key is off, use UserAuthen. If one-key is on with no SSO and no
     * no-UI flag, use UserAuthen. If one-key is on with SSO or no-UI, use OldPsAuthenServiceL.
     * Example: installed, one-key on, canSsoLogin true → old path.
     */
    public static void getStData(final Context context, final String appName, final OnAuthenListener listener, final boolean isNoUi, Bundle extras) {
    	//call by sdk user, show sdk version for  log 
    	if(extras ==null ){
    		// A null bundle is replaced with an empty one, so the reads below and the extras
    		// forwarded to both backends are never null.
    		extras = new Bundle();
    	}
		Log.d("LenovoID","Lsf sdk version is  "+SDK_VERSION);
		 String  pref_authToken=extras.getString(PRE_AUTHTOKEN);
	    if(pref_authToken!=null){
			Log.d(TAG, "Lsf sdk  : pref_authToken is set");
			// The listener runs first. After it, when SSO login is possible, the account named by
			// the "hasSsoLogin" meta value is removed from AccountDbStorage.
			OldPsAuthenServiceL.addAccountByToken(context, appName, pref_authToken, new OldPsAuthenServiceL.OnAuthenListener() {
				@Override
				public void onFinished(boolean result, String para) {
					listener.onFinished(result, para);
					if(PsCheckEnvUtil.canSsoLogin(context)){
				    	String sPkg = AccountDbStorage.getMetaValue(context,"hasSsoLogin");
				    	AccountDbStorage.removeAccount(context, sPkg);
					}
				}
			});
			
	    }else{
        // These literals equal PRE_AUTO_ONEKEY_LOGIN and PRE_AUTO_ONEKEY_LOGIN_NO_UI_AND__SSO.
        // Both default to false when absent.
        boolean onekeyLogin1 = extras.getBoolean("auto_onekey_login", false);
        boolean isNoUI1 = extras.getBoolean("auto_onekey_login_no_ui_sso", false);
        // Computed once and reused in the branch test below.
        final boolean isICSInstalled = PsCheckEnvUtil.isICSApkInstalled(context);//ICS 
        final boolean isCanSso = PsCheckEnvUtil.canSsoLogin(context);//SSO
        Log.d(TAG, "Lsf sdk  : onekeyLogin = " + onekeyLogin1);
        Log.d(TAG, "Lsf sdk  : isNoUi = " + isNoUI1);
        Log.d(TAG, "Lsf sdk  : isICSInstalled = " + isICSInstalled);
        Log.d(TAG, "Lsf sdk  : isCanSso = " + isCanSso);
        // use the installed account app unless one-key login can go through SSO or without UI
        if (isICSInstalled && (false == onekeyLogin1 || (true == onekeyLogin1 && isCanSso == false && !isNoUI1))) {
        	// The logged expression is true only when one-key is on with neither SSO nor no-UI.
        	// That is, it flags a one-key request falling back to UserAuthen. It calls canSsoLogin
        	// again rather than using isCanSso.
        	Log.d("LenovoID","Lsf sdk version is case 1 "+((false == onekeyLogin1 || PsCheckEnvUtil.canSsoLogin(context)||isNoUI1==true) ? false : true));
            UserAuthen.getStData(context, appName, new UserAuthen.OnAuthenListener() {
                @Override
                public void onFinished(boolean result, String para) {
                    if (para != null) {
                        AnalyticsDataHelper.reviewNewTokenFormAPK(para,appName);
                    }
                    listener.onFinished(result, para);
                }
            }, isNoUi, extras);
        } else {
    		 // This else covers every request that skips UserAuthen, one-key or not. While one is
    		 // pending, the next fails at once with the localized "auto_oneKeyLogin_goinig"
    		 // string.
    		 if(flag_onekey_login){
	        	  listener.onFinished(false,context.getResources().getString(PsLoginActivity.getIdentifier(context,
                          "string", "auto_oneKeyLogin_goinig")));
	          }else{
	        	  // Set before the request starts and cleared only inside its callback, so it
	        	  // stays set until that callback runs.
	        	  flag_onekey_login=true;
	               OldPsAuthenServiceL.getStData(context, appName, new OldPsAuthenServiceL.OnAuthenListener() {
	                   @Override
	                   public void onFinished(boolean result, String para) {
	                	   // The SSO account is removed here before the listener runs, the
	                	   // opposite order to the token path above.
	                	   if(PsCheckEnvUtil.canSsoLogin(context)){
	                       	String sPkg = AccountDbStorage.getMetaValue(context,"hasSsoLogin");
	                    	AccountDbStorage.removeAccount(context, sPkg);
	                		}
	                       listener.onFinished(result,para);
	                       // Cleared after the listener returns. A listener that calls getStData
	                       // again from inside onFinished therefore hits the busy branch.
	                       PsAuthenServiceL.flag_onekey_login=false;         	  
	                   }
	               }, isNoUi, extras);
	          }

        }
	    }
        
    }

    public static int getStatus(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
           return UserAuthen.getStatus(context);
        } else {
           return OldPsAuthenServiceL.getStatus(context);
        }
    }

    public static String getUserId(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
           return UserAuthen.getUserId(context);
        } else {
           return OldPsAuthenServiceL.getUserId(context);
        }
    }
    
    /**
     * On the old path, strAppName and ticket are ignored and the one-argument lookup is used.
     */
    public static String getUserId(Context context, String strAppName, String ticket) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
           return UserAuthen.getUserId(context, strAppName, ticket);
        } else {
           return OldPsAuthenServiceL.getUserId(context);
        }
    }

    public static String getUserName(Context context) {
        if (PsCheckEnvUtil.isICSApkInstalled(context)) {
           return UserAuthen.getUserName(context);
        } else {
           return OldPsAuthenServiceL.getUserName(context);
        }
    }

    /**
     * Opens the account settings screen. A null context logs and returns. Any exception from
     * building or starting the intent is printed and swallowed.
     */
    public static void showAccountPage(Context context, String rid) {
    	//call by sdk user, show sdk version for  log 
		Log.d("LenovoID","Lsf sdk version is  "+SDK_VERSION);
        Intent intent;
        if (context == null) {
            Log.e("lsf", "showAccountPage : context is null");
            return;
        }
        try {
            if (PsCheckEnvUtil.isICSApkInstalled(context)) {
                intent = new Intent();
                // Explicit component in the installed app's package, so this screen comes from
                // that app rather than this library.
                intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.account.PsUserSettingActivity");
            } else {
                // In-process activity. It needs the current user name passed as "account".
                intent = new Intent(context, PsUserSettingActivity.class);
                intent.putExtra("account", OldPsAuthenServiceL.getUserName(context));
            }

            // Both paths receive rid and the device source string.
            intent.putExtra("rid", rid);
            intent.putExtra("source", com.lenovo.lsf.util.PsDeviceInfo.getSource(context));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
