/*
 * Entry points for the non-SSO sign-in flow: login status, token fetches either synchronous or on
 * a NormalAuthThread, and user id lookups. The current account is the first name that
 * AccountStorage returns. Whether such an account exists decides between fetching a token and
 * calling launchLogin. launchLogin fails at once when the no-UI auto-login flag is set, hands off
 * to the SSO path when SdkConfig is enabled, or else starts PsLoginActivity with the listener
 * registered on it. notifyListener moves result delivery to the UI thread for Activity contexts.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public final class NormalSingleUserAuth
{
    /**
     * Holds the last "auto_onekey_login_no_ui_sso" value that launchLogin read from its bundle.
     */
    static boolean autoLoginNoUi;
    private static boolean pending;

    /**
     * Returns 1 when no account name is stored and 2 otherwise.
     */
    public static int getStatus(Context context)
    {
        if(getCurrentAccountName(context) == null)
        {
            LenovoLogger.logDebug("NormalSingleUserAuth", "getStatus offline");
            return 1;
        } else
        {
            return 2;
        }
    }

    /**
     * Fetches a token for the named account; a null account name yields a failed STInfo with
     * "USS-C0202" and no server call. With forceRefresh true it calls getStInfo, otherwise
     * getServiceStInfo.
     */
    public static STInfo fetchSt(Context context, String rid, String accountName, boolean forceRefresh, String packageName)
    {
        if(accountName == null)
            return UserAuthHelper.buildStInfo(false, "USS-C0202", null);
        STInfo stInfo;
        if(forceRefresh)
            stInfo = NormalSingleUserAuthHelper.getStInfo(context, rid, accountName, packageName);
        else
            stInfo = NormalSingleUserAuthHelper.getServiceStInfo(context, rid, accountName, null, packageName, null);
        // Only a success clears the ErrorManager error. A failure leaves the error state unchanged
        // here.
        if(stInfo.isStinfo())
            ErrorManager.getInstance().updateErrorFromCode("", context);
        return stInfo;
    }

    public static STInfo fetchStForCurrentUser(Context context, String rid, boolean forceRefresh)
    {
        // With no current account, fetchSt receives null and returns the "USS-C0202" failure
        // without calling the server.
        return fetchSt(context, rid, getCurrentAccountName(context), forceRefresh, null);
    }

    /**
     * The locally stored value is returned when present; only on a miss is the server queried with
     * token and realm.
     */
    public static String getCachedUserId(Context context, String token, String realm)
    {
        // The getInstance result is not used; the lookup goes through the static accessor.
        AccountStorage.getInstance();
        String storedValue = AccountStorage.getSecondaryValue(context, token);
        if(storedValue != null)
            return storedValue;
        else
            return LenovoIdServerApi.getUserInfoByToken(context, token, realm).getSecondaryValue();
    }

    public static void startAuth(Context context, String rid, OnSTInfoListener listener, boolean forceRefresh, Bundle bundle)
    {
        String accountName = getCurrentAccountName(context);
        // With no stored account, no token is fetched and launchLogin gets the same listener.
        // Otherwise the fetch runs on a new thread, so this method returns before the listener is
        // called.
        if(accountName == null)
            launchLogin(context, rid, listener, bundle);
        else
            (new NormalAuthThread(context, rid, forceRefresh, accountName, listener, bundle)).start();
    }

    public static String getCurrentAccountName(Context context)
    {
        AccountStorage.getInstance();
        // Only the first name is used. A null or empty array means no user is signed in.
        String accountNames[] = AccountStorage.getAccountNames(context);
        if(accountNames == null || accountNames.length <= 0)
            return null;
        else
            return accountNames[0];
    }

    /**
     * With an Activity context, the callback is posted to its UI thread through FinishedNotifier
     * and this method returns at once. Any other context calls the listener synchronously on the
     * caller's thread.
     */
    static void notifyListener(Context context, OnSTInfoListener listener, STInfo stInfo)
    {
        if(context instanceof Activity)
        {
            ((Activity) (context)).runOnUiThread(new FinishedNotifier(listener, stInfo));
            return;
        } else
        {
            listener.onFinished(stInfo);
            return;
        }
    }

    static void launchLogin(Context context, String rid, OnSTInfoListener listener, Bundle bundle)
    {
        // bundle must not be null. It is read here, then modified and forwarded to the SSO flow or
        // the login activity.
        autoLoginNoUi = bundle.getBoolean("auto_onekey_login_no_ui_sso", false);
        if(autoLoginNoUi)
        {
            // When the flag is set, no UI is shown. The listener gets a failure whose error code
            // is the localized "auto_oneKeyLogin_times_more_than_limit" string rather than a USS
            // code.
            notifyListener(context, listener, UserAuthHelper.buildStInfo(false, context.getResources().getString(ResourceUtil.getResourceId(context, "string", "auto_oneKeyLogin_times_more_than_limit")), null));
            return;
        }
        if(SdkConfig.isEnabled(context))
        {
            // The SSO path gets the bundle with "auto_onekey_login" forced to false and reports
            // through AuthResultForwarder. That keeps UI-thread delivery for Activity contexts.
            bundle.putBoolean("auto_onekey_login", false);
            SsoSingleUserAuth.getStData2(context, rid, false, new AuthResultForwarder(context, listener), bundle);
            return;
        }
        // The listener is registered on PsLoginActivity before the activity starts. The request id
        // and the caller's app info travel in the intent extras.
        PsLoginActivity.setStInfoListener(listener);
        Intent intent = new Intent(context, com.lenovo.lsf.lenovoid.ui.PsLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putString("rid", rid);
        bundle.putString("source", DeviceUtil.getAppInfo(context));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static String getUserId(Context context)
    {
        String accountName = getCurrentAccountName(context);
        // The error code "USS-C0202" comes back in place of a user id, so callers must tell the
        // two apart.
        if(accountName == null)
            return "USS-C0202";
        AccountStorage.getInstance();
        return AccountStorage.getUserOrStoredValue(context, "Userid", accountName);
    }
}
