/*
 * Looks up this package's single account through Android's AccountManager and fetches session
 * tickets (auth tokens) for a given rid, either blocking on the caller's thread or on a new thread
 * that reports through an OnAuthenListener. A blocking request first tries the ticket cached in
 * AccountDbStorage and reuses it unless the caller asks for a fresh one or LenovoIDSdkInnerService
 * says it must be renewed. Failures land in the static mErrorCode and mErrorString, which
 * getLastError and getLastErrorString read back, so whichever call finished last on any thread
 * decides what they return. User IDs come from account user data, then another package's shared
 * preferences, then AccountDbStorage or a lookup by token.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.lsf.account.model.UserInfo;

import java.io.IOException;

/**
 * 用户帐号信息获取。以下称"统一帐号".
 */
class UserAuthen {

  /**
   * Values returned by getStatus; status depends only on whether an account of accountType exists.
   */
  public static final int LENOVOUSER_ONLINE = 2;
  public static final int LENOVOUSER_OFFLINE = 1;
  private static final String TAG = "RK_PUSHSDK";
  /**
   * Holds the ticket from the most recent blocking getStData call and is shared by every thread
   * that calls it.
   */
  private static String st = null;;

  public static final String ACCOUNT_EMAIL = "email";
  public static final String ACCOUNT_MSISDN = "msisdn";
  /**
   * Stays null until the first call that records a result; set to "" after a successful async
   * request or when the blocking getStData receives a null ticket.
   */
  static String mErrorCode = null;
  static String mErrorString = null;

  /**
   * Holds the context most recently passed to the async getStData or to ssoLogin.
   */
  private static Context mContext;

  /**
   * Account type used both to find the account and to invalidate cached tokens.
   */
  private static final String accountType = "com.lenovo.lsf.account";

  /**
   * 相关的帐号操作回调接口
   * 
   */
  public static interface OnAuthenListener {
    /**
     * 帐号操作完成后调用此回调方法。
     * 
     * @param success
     *          操作是否成功
     * @param result
     *          成功时为获取到的结果，失败时为错误码。错误信息可以调用getLastError()、getLastErrorString()等方法查看。
     */
    void onFinished(boolean success, String result);
  }

  /**
   * Returns the first account in the array AccountManager gives back, or null when there is none;
   * with several accounts, which one is used depends on that order. Every other method treats a
   * null result as not logged in.
   */
  public static Account getAccount(Context context) {
    AccountManager am = AccountManager.get(context);
    Account accounts[] = am.getAccountsByType(accountType);
    return accounts != null && accounts.length > 0 ? accounts[0] : null;
  }

  /**
   * 获取最后的发生的错误码。
   * 
   * @return 返回最后发生的错误的错误码。如果没有错误发生，则返回空的错误码。
   */
  public static String getLastError() {
    return mErrorCode;
  }

  /**
   * 获取最后的发生的错误的字符串。
   * 
   * @return 返回最后发生的错误的字符串描述，用于提示用户。
   */
  public static String getLastErrorString() {
    return mErrorString;
  }

  /**
   * Blocks until the authenticator returns a token of type "_MD5::" + type, with notification
   * turned off, then invalidates it at once so the next call gets a new one rather than the cached
   * value; it still returns the token it got. Returns null when there is no account or on any
   * exception, and must run off the main thread because it waits for the result.
   */
  public static String getMD5AuthToken(Context context, String type) {
    String MD5AuthToken = null;
    try {
      AccountManager am = AccountManager.get(context);
      Account account = getAccount(context);
      if (account != null) {
        String token = am.blockingGetAuthToken(account, "_MD5::" + type, false);
        am.invalidateAuthToken(accountType, token);
        MD5AuthToken = token;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return MD5AuthToken;
  }

  /**
   * 获取session ticket。 此方法是阻塞式，需要在线程中执行。
   * 
   * @param noCache
   *          true 获取最新的session ticket，false 获取缓存的st
   * @return 获取到的st，失败时返回null
   */
  public static String getStData(Context context, String rid, boolean noCache) {
    Log.i(TAG, "rid=" + rid + ",flag=" + noCache);
    try {
      AccountManager am = AccountManager.get(context);

      Account account = getAccount(context);
      if (account == null) {
        return null;
      }
      Bundle options = new Bundle();
      options.putString("source", PsDeviceInfo.getSource(context));
      options.putString("androidPackageName", context.getPackageName());
      // The cached ticket, its issue time and its lifetime are each stored per account name and
      // rid.
      String ssotoken = AccountDbStorage.getSsoAuthToken(
          context, account.name, rid, "authtoken");
      String ssoTime = AccountDbStorage.getSsoAuthToken(
          context, account.name, rid, "authtokenTime");
      String ssoTtl = AccountDbStorage.getSsoAuthToken(
          context, account.name, rid, "authtokenTtl");
      // The cached ticket is returned only when the caller allows caching, a ticket exists and
      // shouldGetNewToken reports it still valid for the stored time and ttl; otherwise, with
      // noCache set, the cached row is deleted before the authenticator is asked.
      if (!noCache
          && ssotoken != null
          && !LenovoIDSdkInnerService.shouldGetNewToken(ssotoken, ssoTtl,
              ssoTime)) {

        return ssotoken;
      } else {
        if (noCache) {
          AccountDbStorage.deleteSsoAuthToken(context, ssotoken);
        }
      }
      // Tells the authenticator whether it may answer from its own cache.
      options.putBoolean("get_st_no_from_catche", noCache);

      Bundle bundle;
      // Passing an Activity lets AccountManager start any login screen itself; without one, the
      // result may hold a KEY_INTENT instead of a ticket.
      if (context instanceof Activity) {
        AccountManagerFuture<Bundle> futureBundle = am.getAuthToken(account,
            rid, options, (Activity) context, null, null);

        // getResult waits for the authenticator's answer; any exception it throws ends in the
        // catch below, and the method returns null.
        bundle = futureBundle.getResult();
      } else {
        AccountManagerFuture<Bundle> futureBundle = am.getAuthToken(account,
            rid, options, null, null, null);

        bundle = futureBundle.getResult();
      }

      if (bundle == null) {
        return null;
      }

      // A KEY_INTENT in the result means the user must act first, so no ticket is returned by this
      // call.
      Intent intent = (Intent) bundle.getParcelable(AccountManager.KEY_INTENT);
      if (intent == null) {

        st = bundle.getString(AccountManager.KEY_AUTHTOKEN);
        Log.d(TAG, "HHHHHHHH st === " + (st == null ? "null" : "<hidden>"));
        // an st starting with "USS" carries an error code instead of a ticket
        if (st == null || st.substring(0, 3).equalsIgnoreCase("USS")) {
          // A null ticket sets the code to ""; otherwise the code is the ticket with its first
          // five characters dropped, so an eight-character value yields a three-character code
          // that setErrorString then maps to a message.
          mErrorCode = (st == null ? "" : st.substring(5));
          setErrorString(context);
          return null;
        }
        return st;
      } else {
        // NEW_TASK is needed to start an activity from a non-Activity context; the method then
        // returns null and the caller has to request again after the user finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    } catch (Exception e) {

      e.printStackTrace();
    }
    return null;
  }

  /**
   * Uses the cached ticket when possible (noCache false).
   */
  public static void getStData(final Context context, final String rid,
      final OnAuthenListener listener) {
    getStData(context, rid, listener, false);
  }

  public static void getStData(final Context context, final String rid,
      final OnAuthenListener listener, final boolean noCache) {
    // Starts with an empty options bundle.
    getStData(context, rid, listener, noCache, new Bundle());
  }

  /**
   * 异步获取session ticket，结果通过listener回调。
   */
  public static void getStData(final Context context, final String rid,
      final OnAuthenListener listener, final boolean noCache,
      final Bundle bundle) {
    // The request runs on a new thread; the result reaches the listener through the AccountManager
    // callback.
    mContext = context;
    new Thread() {
      public void run() {
        try {
          if (noCache) {

            // Invalidating the current ticket for rid makes the authenticator issue a new one; the
            // call blocks, which is why it runs on this worker thread.
            invalidateAuthToken(context, rid);
          }
          bundle.putString("androidPackageName", context.getPackageName());
          bundle.putString("source", PsDeviceInfo.getSource(context));
          bundle.putBoolean("get_st_no_from_catche", noCache);
          AccountManager am = AccountManager.get(context);
          // No required features are given, and the same bundle serves as both add-account and
          // get-token options, so an authenticator that has no account yet receives the same
          // values. Because the handler is null, the callback runs on the main thread.
          am.getAuthTokenByFeatures(accountType,
              rid, null, context instanceof Activity ? (Activity) context : null, bundle, bundle,
              new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                  try {
                    Bundle res = future.getResult();

                    // A non-empty errorCode in the result means failure, and the listener receives
                    // that code instead of a ticket; on success mErrorCode is cleared to "" so
                    // getLastError reflects this call.
                    String errorCode = res.getString("errorCode");
                    if (errorCode != null && !"".equals(errorCode)) {
                      mErrorCode = errorCode;
                      mErrorString = res.getString("errorMessage");
                      listener.onFinished(false, mErrorCode);
                    } else {
                      mErrorCode = "";
                      mErrorString = res.getString("errorMessage");
                      listener.onFinished(true,
                          res.getString(AccountManager.KEY_AUTHTOKEN));
                    }
                  } catch (OperationCanceledException e) {
                    // User cancellation and authenticator errors are both reported as "cancel".
                    mErrorCode = "cancel";
                    mErrorString = "用户取消";
                    listener.onFinished(false, mErrorCode);
                  } catch (AuthenticatorException e) {
                    mErrorCode = "cancel";
                    mErrorString = "用户取消";
                    listener.onFinished(false, mErrorCode);
                  } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception passes on whatever mErrorCode the previous call left
                    // behind.
                    listener.onFinished(false, mErrorCode);
                  }

                }
              }, null);

        } catch (Exception e) {
          // An exception raised before the request is made is only printed, and the listener is
          // never called.
          e.printStackTrace();
        }
      };
    }.start();

  }

  /**
   * 当前是否已经登录。
   * 
   * @return 是否已经登录 int 1 未登录 2 已经登录
   */
  public static int getStatus(Context context) {
    Account account = getAccount(context);
    return account == null ? LENOVOUSER_OFFLINE : LENOVOUSER_ONLINE;
  }

  /**
   * 获取Android平台统一的用户ID
   * 
   * @return
   */
  public static String getUserId(Context context) {

    // 已经登录统一帐号
    String userId = null;

    try {
      Account account = getAccount(context);
      if (account == null)
        return userId;

      AccountManager am = AccountManager.get(context);

      // Exceptions from this lookup are swallowed so that the fallback below still runs.
      userId = am.getUserData(account, "LenovoUser#Userid");
    } catch (Exception e) {

    }
    Log.d(TAG, "getUserId  case 0");
    if (userId == null) {
      Log.d(TAG, "getUserId  case 1");
      Context c = null;
      try {
        Log.d(TAG, "getUserId  case 2");
        // Reads the "userid" preferences of the com.lenovo.lsf package; NameNotFoundException,
        // thrown when that package is not installed, leaves userId null.
        c = context.createPackageContext("com.lenovo.lsf", Context.CONTEXT_IGNORE_SECURITY);
        SharedPreferences sp = c.getSharedPreferences("userid",
            context.MODE_WORLD_READABLE);
        userId = sp.getString("LenovoUser#Userid", null);
        Log.d(TAG, "getUserId  case 3" + "   userid = " + userId);
      } catch (PackageManager.NameNotFoundException e1) {
        Log.d(TAG, "getUserId  case 4");
      }
    }
    Log.d(TAG, "getUserId  case 5" + "  userid = " + userId);
    return userId;
  }

  /**
   * Fetches the current token for type without notification and invalidates it, so the next
   * request goes to the authenticator; it blocks, so it must run off the main thread, and the
   * failures it catches are ignored.
   */
  static void invalidateAuthToken(Context context, String type) {
    AccountManager am = AccountManager.get(context);
    Account account = getAccount(context);
    try {
      if (account != null) {
        String authT = am.blockingGetAuthToken(account, type, false);
        if (authT != null) {
          am.invalidateAuthToken(accountType, authT);
        }
      }
    } catch (OperationCanceledException e1) {

    } catch (AuthenticatorException e1) {

    } catch (IOException e1) {

    }
  }

  /**
   * Tries sources in order of cost: account data and shared preferences, then AccountDbStorage
   * keyed by sltToken, then getUserInfoByToken. A found ID is stored under sltToken so later calls
   * skip that last lookup.
   */
  public static String getUserId(Context context, String sltToken,
      String md5Type) {
    Log.d(TAG, "getUserId(Context context,String authToken,String authTokenType)");
    String userId = null;
    Account account = getAccount(context);
    if (account == null) {
      return userId;
    }
    // 先从本地查找userid
    userId = getUserId(context);
    

    if (userId == null) {

      userId = AccountDbStorage.getUserId(context, sltToken);
      
      if (userId == null) {

        UserInfo info = LenovoIDSdkInnerService.getUserInfoByToken(context,
            sltToken, md5Type);
        Log.d(TAG, "info == " + info);
        if (info != null) {

          userId = info.getUserId();
          if (userId != null) {
            AccountDbStorage.setUserId(context, sltToken, userId);
          }
        }
      }
    }

    return userId;
  }

  /**
   * 获取用户的用户名
   * 
   * @return
   */
  public static String getUserName(Context context) {
    Account account = getAccount(context);
    if (account == null)
      return null;
    // The user name is the account's name as shown in AccountManager.
    return account.name;
  }

  /**
   * 根据错误码设置用于提示用户的错误字符串
   * 
   */
  static void setErrorString(Context context) {
    // Messages are string resources in the caller's own package, found by name at run time, so the
    // caller's resources must define every name used below.
    Resources mResources;
    String pkName;
    try {
      pkName = context.getPackageName();
      mResources = context.getResources();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    // mErrorCode must be non-null here; "" and unknown codes take the final branch.
    if (mErrorCode.equalsIgnoreCase("-1")) {
      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error1", null,
                  null));
    } else if (mErrorCode.equalsIgnoreCase("101")) {

      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error4", null, null));
    } else if (mErrorCode.equalsIgnoreCase("100")
        || mErrorCode.equalsIgnoreCase("103")
        || mErrorCode.equalsIgnoreCase("135")) {

      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error3", null, null));
    } else if (mErrorCode.equalsIgnoreCase("105")) {
      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error5", null, null));
    } else if (mErrorCode.equalsIgnoreCase("111")) {
      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error6", null, null));
    } else if (mErrorCode.equalsIgnoreCase("151")) {
      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error7", null, null));
    } else if (mErrorCode.equalsIgnoreCase("200")) {
      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error8", null, null));
    } else if (mErrorCode.equalsIgnoreCase("202")) {
      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error2", null, null));
    } else {
      // Unknown codes share the message used for 200.
      mErrorString = mResources
          .getString(mResources
              .getIdentifier(
                  pkName + ":"
                      + "string"
                      + "/com_lenovo_lsf_psauthen_error8", null, null));
    }

  }

  /**
   * Passes the user ID, credentials and tgt values to the authenticator as options on a new
   * thread; the outcome is only stored in mErrorCode and mErrorString, with no listener. The
   * context is cast to Activity, so a caller passing any other context gets an exception that the
   * outer catch prints, and no request is made.
   */
  static void ssoLogin(final Context context, final String rid,
      final String userId, final String username, final String password,
      final String tgtData, final String tgtExpiredTime) {
    mContext = context;
    new Thread() {
      public void run() {
        try {
          Bundle options = new Bundle();
          options.putString("source", PsDeviceInfo.getSource(context));
          options.putString("userId", userId);
          options.putString("username", username);
          options.putString("password", password);
          options.putString("tgtData", tgtData);
          options.putString("tgtExpiredTime", tgtExpiredTime);
          AccountManager am = AccountManager.get(context);
          am.getAuthTokenByFeatures(
            accountType, rid, null, (Activity) context,
            options, options, new AccountManagerCallback<Bundle>() {
              @Override
              public void run(AccountManagerFuture<Bundle> future) {
                try {
                  Bundle res = future.getResult();

                  String errorCode = res
                      .getString("errorCode");
                  if (errorCode != null && !"".equals(errorCode)) {
                    mErrorCode = errorCode;
                    mErrorString = res
                        .getString("errorMessage");
                  } else {
                    mErrorCode = "";
                    mErrorString = res
                        .getString("errorMessage");
                  }
                } catch (OperationCanceledException e) {
                } catch (AuthenticatorException e) {
                } catch (Exception e) {
                  e.printStackTrace();
                }

              }
            }, null);

        } catch (Exception e) {
          e.printStackTrace();
        }
      };
    }.start();

  }
}
