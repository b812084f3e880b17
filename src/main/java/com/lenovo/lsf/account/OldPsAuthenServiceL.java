/*
 * Provides static entry points for an account login: it reports whether an account is stored,
 * fetches service tokens for the first stored account (blocking or on a worker thread), and when
 * no account exists either opens PsLoginActivity or runs an automatic SMS-based login. The
 * automatic path runs startPreOneKeyLoginProgress, which sends an SMS and polls a server once a
 * second, then posts messages to MyHandler, which starts startOneKeyLoginProcess with the returned
 * credentials or reports errors and timeouts. Static fields carry shared state: the last error,
 * the polling stop flag, the UI-or-callback choice and the fetched SMS data.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.util.PsDeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

class OldPsAuthenServiceL {
    public static final String ACCOUNT_EMAIL = "email";
    public static final String ACCOUNT_MSISDN = "msisdn";
    /**
     * Status values returned by getStatus; getStatus returns the literals 1 and 2 rather than
     * these names.
     */
    public static final int LENOVOUSER_OFFLINE = 1;
    public static final int LENOVOUSER_ONLINE = 2;
    /**
     * Message codes understood by MyHandler, which switches on the same literals 3, 2 and 1.
     */
    private static final int MSG_LOGIN_ERROR = 3;
    private static final int MSG_STARTLOGIN = 2;
    private static final int MSG_TIMEOUT = 1;
    private static final String TAG = "RK_PUSHSDK";
    /**
     * Set by startPreOneKeyLoginProgress, read by SmsReceiver to resend a failed SMS, and set to
     * null again after a successful poll result.
     */
    static ToolUtil$OneKeyInfo oneKeyInfo = null;
    /**
     * Only one receiver is kept; each registSMSReceiver call replaces it, and it stays set after
     * unregistering.
     */
    private static SmsReceiver receiver;
    /**
     * Holds the text after the first five characters of a "USS" error result, or "" after a
     * success; setErrorString turns it into mErrorString.
     */
    static String mErrorCode = null;
    private static String mErrorString = null;
    /**
     * Ends the polling loop in startPreOneKeyLoginProgress; set by MyHandler when the delayed
     * timeout message fires.
     */
    static boolean isTimeout = false;
    /**
     * Set from the poll result; when false, startOneKeyLoginProcess stores the generated password
     * under "onkey".
     */
    static boolean isPasswordSet = false;
    /**
     * When true, errors and timeouts go to the listener as strings; when false, PsLoginActivity is
     * opened instead.
     */
    static boolean isHandleErrorBySelf = false;
    /**
     * When true and automatic login is refused, the listener gets an error instead of the login
     * screen.
     */
    static boolean isNoUi = false;
    /**
     * Comma-delimited list filled by the static block; every entry is wrapped in commas so
     * hasPermission's search for ",value," matches whole entries only.
     */
    private static StringBuffer sbSign = new StringBuffer();

    /**
     * Hex-encodes the MD5 digest of the string and keeps only the middle 16 characters,
     * substring(8, 24) of the 32-char hex, which covers digest bytes 4 to 11. Returns null if MD5
     * is unavailable.
     */
    private static String MD5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.d("Upgrade", e.getMessage());
        }
        if (md5 == null)
            return null;
        md5.update(str.getBytes());
        byte[] digest = md5.digest();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // Pads single-digit bytes so each byte is exactly two hex characters, e.g. 0x0a
            // becomes "0a" rather than "a"; without this the substring offsets would shift.
            if ((0xFF & digest[i]) < 16) {
                buffer.append("0");
            }
            buffer.append(Long.toString(0xFF & digest[i], 16));
        }
        return buffer.toString().substring(8, 24);
    }

    /**
     * Runs the token exchange on an AsyncTask background thread and reports on onPostExecute; a
     * result starting with "USS" (any case) is an error passed to the listener unchanged,
     * otherwise it is an account name used to look up its stored auth token.
     */
    public static void addAccountByToken(final Context context, final String authTokenType, final String token, final OldPsAuthenServiceL.OnAuthenListener listener) {
        Log.d("RK_PUSHSDK", "HHHHHHHHHHHHHHH addAccountByToken");
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                return LenovoIDSdkInnerService.addAccountByToken(context, authTokenType, token);
            }

            protected void onPostExecute(String result) {
                if (result.substring(0, 3).equalsIgnoreCase("USS")) {
                    listener.onFinished(false, result);
                } else {
                    String authToken = null;
                    Bundle data = new Bundle();
                    data.putString("authAccount", result);
                    authToken = AccountDbStorage.getAuthToken(context, result, authTokenType, "authtoken");
                    listener.onFinished(true, authToken);
                }
            }
        }
        .execute(new Void[0]);
    }

    /**
     * A null listener is ignored, and any exception thrown by the callback is caught and logged so
     * it does not escape into the calling thread.
     */
    static void finishLogin(OldPsAuthenServiceL.OnAuthenListener listener, boolean isSuccess, String result) {
        Log.d("test", "HHHHHHHHHHHH finishLogin mCallback = " + listener);
        if (listener != null)
            try {
                listener.onFinished(isSuccess, result);
            } catch (Exception e) {
                Log.d("test", "HHHHHHHHHHHH finishLogin e = " + e.getMessage());
            }
    }

    public static String getLastError() {
        return mErrorCode;
    }

    public static String getLastErrorString() {
        return mErrorString;
    }

    /**
     * Encodes username, stored password and siteid concatenated in that order; returns null when
     * no account is stored or when any step throws.
     */
    public static String getMD5AuthToken(Context context, String siteid) {
        try {
            String username = getUserName(context);
            if ((username == null) || (username.equalsIgnoreCase("")))
                return null;
            String strPassword = AccountDbStorage.getUserData(context, "Password", username);
            String finalAuthen = MD5PasswordEncoder.instance().encode((username + strPassword + siteid));
            return finalAuthen;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads a per-day counter from system settings under the key ToolUtil supplies, defaulting to
     * 0; startPreOneKeyLoginProgress increments it and showLoginRegisterDialog allows automatic
     * login only below 10.
     */
    private static int getOnkeyLoginTimes(Context context) {
        return Settings.System.getInt(context.getContentResolver(), ToolUtil.getOneKeyLoginTimesKeyInOneDay(), 0);
    }

    /**
     * Parses the certificate bytes as X.509 and extracts the modulus text from the public key's
     * string form, trying the "modulus: " format (ending at a newline) and then the "modulus="
     * format (ending at a comma). If neither marker is found past index 0, the whole string is
     * hashed. Returns the 16-char MD5 or null on a certificate error.
     */
    private static String getPublicKey(byte[] cert) {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(cert));
            String publicKey = c.getPublicKey().toString();
            int startIndex = publicKey.indexOf("modulus: ");
            String key = publicKey;
            if (startIndex > 0) {
                key = publicKey.substring(startIndex + "modulus: ".length(), publicKey.indexOf("\n", publicKey.indexOf("modulus:")));
            }
            else {
                startIndex = publicKey.indexOf("modulus=");
                if (startIndex > 0) {
                    int startIndexEnd = publicKey.indexOf(",", publicKey.indexOf("modulus="));
                    Log.d("test", "getPublicKey publickey end ==== " + startIndexEnd);
                    // indexOf(",", startIndexEnd) finds the same comma again, so the key ends at
                    // the first comma after "modulus=".
                    key = publicKey.substring(startIndex + "modulus=".length(), publicKey.indexOf(",", startIndexEnd));
                }
            }

            String md5Key = MD5(key);
            return md5Key; } catch (CertificateException e) {
            Log.d("Upgrade", e.getMessage());
        }return null;
    }

    /**
     * Uses the locally stored location for rid first and asks the server with rid and st only when
     * none is stored; returns null if both give nothing.
     */
    public static String getRegistLogcation(Context context, String rid, String st) {
        String location = AccountDbStorage.getLocation(context, rid);
        if (location == null) {
            UserInfo user = LenovoIDSdkInnerService.getUserInfoByToken(context, rid, st);
            if (user != null)
                location = user.getLocation();
            else
                location = null;
        }
        return location;
    }

    /**
     * Blocking variant: calls the service on the caller's thread. isNewStData chooses newStData
     * over getStData. On a "USS" result it records the error and returns null; on success it
     * records "" so getLastErrorString gives the default message.
     */
    public static String getStData(Context context, final String sid, boolean isNewStData) {
        String username = null;
        String newStData = null;
        AnalyticsTracker.getInstance().setUserId(getUserId(context));
        username = getUserName(context);
        if (username == null)
            return null;

        if(!isNewStData)
            newStData = LenovoIDSdkInnerService.getStData(context, sid, username);
        else
            newStData = LenovoIDSdkInnerService.newStData(context, sid, username);
            if (newStData.substring(0, 3).equalsIgnoreCase("USS")) {
                mErrorCode = newStData.substring(5);
                setErrorString(context);
                newStData = null;
            } else {
                mErrorCode = "";
            setErrorString(context);
        }
        return newStData;
    }

    public static void getStData(final Context context, final String sid, OnAuthenListener listener) {
        getStData(context, sid, listener, false);
    }

    public static void getStData(final Context context, final String sid, OnAuthenListener listener,
            boolean isNewStData) {
        getStData(context, sid, listener, isNewStData, null);
    }

    /**
     * Get service token (st) by async process and show login dialog if no account is logged in.
     *
     * @param sid service id.
     * @param listener callback which is return result.
     */
    public static void getStData(final Context context, final String sid, final OnAuthenListener listener,
            boolean isNewStData, Bundle extras) {
        AnalyticsTracker.getInstance().setUserId(getUserId(context));

        // Only the first stored account is used; see getUserName.
        final String username = getUserName(context);

        // With no account the dialog path takes over the listener; otherwise the token is fetched
        // on a new thread and the listener is called on that thread.
        if (username == null) {
            showLoginRegisterDialog(context, sid, listener, extras);
        } else
            new Thread() {
                public void run() {
                    String newStData = null;
                    newStData = LenovoIDSdkInnerService.getStData(context, sid, username);

                    if (newStData.substring(0, 3).equalsIgnoreCase("USS")) {
                        OldPsAuthenServiceL.mErrorCode = newStData.substring(5);
                        OldPsAuthenServiceL.setErrorString(context);
                        // The listener receives the full "USS" string, while mErrorCode keeps only
                        // the part after the fifth character.
                        listener.onFinished(false, newStData);
                    } else {
                        OldPsAuthenServiceL.mErrorCode = "";
                        OldPsAuthenServiceL.setErrorString(context);
                        listener.onFinished(true, newStData);
                    }
                }
            }
            .start();
    }

    /**
     * Also keeps the analytics user id in step: cleared when offline, set to the stored user id
     * when online.
     */
    public static int getStatus(Context context) {
        if (getUserName(context) == null) {
            AnalyticsTracker.getInstance().setUserId(null);
            return 1;
        }
        AnalyticsTracker.getInstance().setUserId(getUserId(context));
        return 2;
    }

    public static String getUserId(Context context) {
        String username = getUserName(context);
        if(username == null) {
            return null;
        }
        String userid = AccountDbStorage.getUserData(context, "Userid", username);
        AnalyticsTracker.getInstance().setUserId(userid);
        return userid;
    }

    /**
     * Returns the first entry of the stored accounts, or null when the list is null or empty, so
     * every method here works with that one account only.
     */
    public static String getUserName(Context context) {
        String[] strusername = AccountDbStorage.getAccounts(context);
        if ((strusername == null) || (strusername.length <= 0))
            return null;
        return strusername[0];
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES. The first signing certificate is reduced by
     * getPublicKey to a 16-char value and checked as a whole entry of sbSign. If getPublicKey
     * returns null the search is for ",null,", which is not in the list, so the result is false;
     * any exception also gives false.
     */
    private static boolean hasPermission(Context context) {
        String publickey = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            publickey = getPublicKey(cert);
            if (sbSign.indexOf("," + publickey + ",") < 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Registers for the "SMS_SEND_ACTIOIN" broadcast; SmsReceiver unregisters itself after
     * handling one.
     */
    static void registSMSReceiver(Context context) {
        receiver = new SmsReceiver(context);
        IntentFilter filter = new IntentFilter("SMS_SEND_ACTIOIN");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Posts an error (what 3) carrying the error text, rid and listener to MyHandler. The pending
     * timeout message (what 1) is removed first so a timeout is not reported after the error.
     */
    static void sendErrorMsg(Handler handler, OldPsAuthenServiceL.OnAuthenListener listener, String rid, String error) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("error", error);
        bundle.putString("rid", rid);
        message.setData(bundle);
        message.obj = listener;
        message.what = 3;
        handler.removeMessages(1);
        handler.sendMessage(message);
    }

    /**
     * Maps mErrorCode to a string resource looked up by name in the host package at runtime; ""
     * and unknown codes fall to the same error8 resource as "200". Callers here set mErrorCode
     * just before calling. If the package name or resources cannot be read, mErrorString keeps its
     * old value.
     */
    static void setErrorString(Context context) {
        String packageName;
        Resources res;
        try {
            packageName = context.getPackageName();
            res = context.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (mErrorCode.equalsIgnoreCase("-1")) {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error1", null, null));
        } else if (mErrorCode.equalsIgnoreCase("101")) {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error4", null, null));
        } else if ((mErrorCode.equalsIgnoreCase("100")) || (mErrorCode.equalsIgnoreCase("103")) || (mErrorCode.equalsIgnoreCase("135"))) {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error3", null, null));
        } else if (mErrorCode.equalsIgnoreCase("105")) {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error5", null, null));
        } else if (mErrorCode.equalsIgnoreCase("111")) {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error6", null, null));
        } else if (mErrorCode.equalsIgnoreCase("151")) {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error7", null, null));
        } else if (mErrorCode.equalsIgnoreCase("200")) {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error8", null, null));
        } else if (mErrorCode.equalsIgnoreCase("202")) {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error2", null, null));
        } else if (mErrorCode.equalsIgnoreCase("204")) {
            // These three codes resolve their resource through PsLoginActivity.getIdentifier
            // instead of the package-qualified name.
            mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error10"));
        } else if (mErrorCode.equalsIgnoreCase("999")) {
            mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_text20"));
        } else if (mErrorCode.equalsIgnoreCase("120")) {
            mErrorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "tgt_error"));
        } else {
            mErrorString = res.getString(res.getIdentifier(packageName + ":string/com_lenovo_lsf_psauthen_error8", null, null));
        }
    }

    /**
     * Chooses between automatic login, an immediate error, and the login screen. Example:
     * auto_onekey_login true, counter 3, permission granted, SIM ready and airplane mode off leads
     * to startPreOneKeyLoginProgress. If the SIM is not ready and errors are not handled by the
     * caller, it falls through to the login screen. A counter of 10 or more, or no permission,
     * gives an error to the listener when isNoUi is set, and the login screen otherwise.
     */
    private static void showLoginRegisterDialog(Context context, String sid, OldPsAuthenServiceL.OnAuthenListener listener, Bundle extras) {
        AnalyticsTracker.getInstance().setUserId(getUserId(context));
        if (extras == null) {
            extras = new Bundle();
        }
        boolean authon_login = extras.getBoolean("auto_onekey_login", false);

        if (authon_login) {
            isNoUi = extras.getBoolean("auto_onekey_login_no_ui_sso", false);
            int onkeyLoginTimes = getOnkeyLoginTimes(context);
            Log.d("test", "HHHHHHHHHHHHHHH times is " + onkeyLoginTimes);
            if ((onkeyLoginTimes < 10) && (hasPermission(context))) {
                isHandleErrorBySelf = extras.getBoolean("auto_onekey_login_handle_by_self", false);

                if ((!PsLoginActivity.isSimReady(context)) || (PsLoginActivity.isAirplaneModeOn(context))) {
                    if (isHandleErrorBySelf) {
                        listener.onFinished(false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "sim_error")));
                        return;
                    }
                } else {
                    // The extra is in seconds and defaults to 0: 30 gives 30000 ms, while 0 or a
                    // missing value gives the 90000 ms default.
                    long timeout = 1000 * extras.getLong("auto_onekey_login_time_out");
                    if (timeout <= 0) {
                        timeout = 1000 * 90;
                    }
                    startPreOneKeyLoginProgress(context, sid, timeout, listener);
                    return;
                }
            } else if (isNoUi) {
                if (onkeyLoginTimes >= 10) {
                    listener.onFinished(false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_times_more_than_limit")));
                } else {
                    listener.onFinished(false, context.getResources().getString(PsLoginActivity.getIdentifier(context, "string", "auto_oneKeyLogin_application_no_permissions")));
                }
                return;
            }
        }
        // The listener is handed to PsLoginActivity through its static setter, not through the
        // intent.
        PsLoginActivity.setCallback(listener);
        Intent i = new Intent(context, PsLoginActivity.class);
        // Required by Android when starting an activity from a Context that may not be an
        // Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        extras.putString("rid", sid);
        extras.putString("source", PsDeviceInfo.getSource(context));
        i.putExtras(extras);
        context.startActivity(i);
    }

    /**
     * Logs in on a new thread with the credentials from the poll result. A "USS" result is tracked
     * and sent to MyHandler as an error. On success it may store the password, records the user
     * name, and then fetches the service token for sid. When sid is null the login is stored but
     * this method does not call the listener.
     */
    static void startOneKeyLoginProcess(final Context context, final String sid, final String username, final String password, OldPsAuthenServiceL.OnAuthenListener listener) {
        final OldPsAuthenServiceL.OnAuthenListener authenListener = listener;
        final MyHandler handler = new MyHandler(context);
        new Thread() {
            public void run() {
                LoginResultInfo result = LenovoIDSdkInnerService.loginUser(context, username, password, true, true, sid);

                String error = result.getResultData();

                // A null result string counts as success here.
                if ((error != null) && (error.substring(0, 3).equalsIgnoreCase("USS"))) {
                    AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
                    AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", username, -1);

                    AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
                    AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_" + error, username, -1);
                    OldPsAuthenServiceL.sendErrorMsg(handler, authenListener, sid, error);
                    return;
                }
                AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
                AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_r_s", username, 1);

                // Only a generated password is kept; when the poll reported that the user set a
                // password, nothing is stored under "onkey".
                if (!OldPsAuthenServiceL.isPasswordSet) {
                    AccountDbStorage.setUserData(context, "onkey", password, username);
                }

                Log.d("RK_PUSHSDK", "rid =========== " + sid);
                AccountDbStorage.setMetaValue(context, "UserName", username);
                if (sid != null) {
                    String restemp = LenovoIDSdkInnerService.getStData(context, sid, result.getUsername());

                    // Token errors go through MyHandler (UI or callback per isHandleErrorBySelf);
                    // success calls the listener directly on this worker thread.
                    if (restemp.substring(0, 3).equalsIgnoreCase("USS")) {
                        OldPsAuthenServiceL.sendErrorMsg(handler, authenListener, sid, restemp);
                    } else
                        OldPsAuthenServiceL.finishLogin(authenListener, true, restemp);
                }
            }

        }
        .start();
    }

    /**
     * The daily counter is incremented before the attempt, so failed and timed-out attempts also
     * count toward the limit of 10. The worker thread fetches SMS data, sends the SMS, schedules a
     * timeout, then polls the server every second until a final result or until isTimeout is set.
     */
    private static void startPreOneKeyLoginProgress(final Context context, final String sid, final long timeout, OldPsAuthenServiceL.OnAuthenListener listener) {
        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
        AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey", sid, -1);

        final OldPsAuthenServiceL.OnAuthenListener authenListener = listener;
        final MyHandler handler = new MyHandler(context);

        int onkeyLoginTimes = getOnkeyLoginTimes(context);
        Settings.System.putInt(context.getContentResolver(), ToolUtil.getOneKeyLoginTimesKeyInOneDay(), ++onkeyLoginTimes);
        new Thread() {
            public void run() {
                try {
                    // Result kept in the static field so SmsReceiver can resend it if sending
                    // fails.
                    oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(context.getApplicationContext());

                    // An empty body or an empty list of target numbers means the server gave
                    // nothing to send; its error message is reported instead.
                    if (oneKeyInfo.getSendBody().equals("") || (oneKeyInfo.getNumberSendList().size() <= 0)) {
                        String errorMsg = oneKeyInfo.getErrorMessage();
                        Log.d("RK_PUSHSDK", "One Key Login: get key value from server error!--" + errorMsg);
                        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
                        AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", null, -1);
                        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
                        AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_ errorMsg ", null, -1);
                        OldPsAuthenServiceL.sendErrorMsg(handler, authenListener, sid, errorMsg);
                        return;
                    }

                    // The receiver is registered before sending so it receives the send-result
                    // broadcast.
                    OldPsAuthenServiceL.registSMSReceiver(context);
                    ToolUtil.sendMessage(context, oneKeyInfo.getSendBody(), oneKeyInfo.getNumberSendList()); 

                    Message timeoutMsg = new Message();
                    timeoutMsg.obj = authenListener;
                    timeoutMsg.what = 1;
                    Bundle data = new Bundle();
                    data.putString("rid", sid);
                    timeoutMsg.setData(data);
                    // Timeout message what 1 carries the listener and rid; MyHandler sets
                    // isTimeout when it fires, which ends this loop at its next check.
                    handler.sendMessageDelayed(timeoutMsg, timeout);
                    // Reset so a flag left from an earlier attempt does not end this loop before
                    // it polls.
                    OldPsAuthenServiceL.isTimeout = false;
                    while (!OldPsAuthenServiceL.isTimeout) {
                        sleep(1000L);

                        // The query message is read from ToolUtil.oneKeyInfo, not from this
                        // class's oneKeyInfo.
                        String dataFromServer = ToolUtil.getOneKeyRegisterResultNew(context.getApplicationContext(), ToolUtil.oneKeyInfo.getQueryMessage());

                        // "USS-0-1" keeps polling; any other result starting with "USS-0" ends the
                        // attempt as an error.
                        if (dataFromServer.startsWith("USS-0")) {
                            Log.i("RK_PUSHSDK", "Uss Exception : " + dataFromServer);
                            if ("USS-0-1".equals(dataFromServer))
                            {
                                continue;
                            }
                            AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", null, -1);
                            AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_ " + dataFromServer, null, -1);
                            OldPsAuthenServiceL.sendErrorMsg(handler, authenListener, sid, dataFromServer);
                            return;
                        }
                        // Results are ":"-separated; field 2 is a status. 0, 1 and 2 are success;
                        // -1 means poll again; -2 and any other value end as errors. Example:
                        // "abc:x:1:0" gives username "abc", status 1, and field 3 "0", so
                        // isPasswordSet becomes false.
                        switch (Integer.valueOf(dataFromServer.split(":")[2]).intValue()) {
                        case 0:
                        case 1:
                        case 2:
                            Message resultMsg = handler.obtainMessage();
                            Bundle registInfo = new Bundle();

                            String username = dataFromServer.split(":")[0];

                            registInfo.putCharSequence("username", username);
                            registInfo.putCharSequence("password", oneKeyInfo.getPassword());

                            // Field 3 equal to "0" (any case) means no password was set; any other
                            // value marks it as set.
                            if ((dataFromServer.split(":")[3] == null) || (!dataFromServer.split(":")[3].equalsIgnoreCase("0"))) {
                                registInfo.putCharSequence("isPasswordSet", "true");
                                OldPsAuthenServiceL.isPasswordSet = true;
                            } else {
                                registInfo.putCharSequence("isPasswordSet", "false");
                                OldPsAuthenServiceL.isPasswordSet = false;
                            }
                            registInfo.putString("rid", sid);
                            resultMsg.setData(registInfo);
                            resultMsg.obj = authenListener;
                            // What 2 makes MyHandler start startOneKeyLoginProcess with these
                            // credentials.
                            resultMsg.what = 2;
                            handler.sendMessage(resultMsg);
                            oneKeyInfo = null;
                            break;
                        case -1:
                            Log.d("RK_PUSHSDK", "retry 1s later");
                            // continue returns to the loop head and skips the cleanup below, so
                            // polling goes on.
                            continue;
                        case -2:
                            Log.d("RK_PUSHSDK", "register progress at server failed");
                            OldPsAuthenServiceL.sendErrorMsg(handler, authenListener, sid, dataFromServer);
                            break;
                        default:
                            OldPsAuthenServiceL.sendErrorMsg(handler, authenListener, sid, dataFromServer);
                            break;
                        }

                        // Reached for every final status; removing the timeout stops the timeout
                        // handling from also running after a result was reported.
                        handler.removeMessages(1);
                        Log.d("RK_PUSHSDK", "getOneKeyRegisterResult=" + dataFromServer);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        .start();
    }

    /**
     * Does nothing when no receiver was ever registered.
     */
    static void unRegistSMSReceiver(Context context) {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * Result callback for every flow here. It may run on a worker thread or on the looper thread
     * MyHandler is bound to, depending on the path.
     */
    public static abstract interface OnAuthenListener extends Serializable {
        public static final long serialVersionUID = 797347439398169561L;

        public abstract void onFinished(boolean isSuccess, String result);
    }

    /**
     * Bound to the looper of the thread that creates it. It handles timeout (1), login start (2)
     * and error (3) messages posted by the worker threads, and it carries the Context used for
     * resources and for starting PsLoginActivity.
     */
    static class MyHandler extends Handler {
        private Context context = null;

        public MyHandler(Context context) {
            this.context = context;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
                AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_query_sms_timeout", null, 0);
                // Setting this ends the polling loop in startPreOneKeyLoginProgress at its next
                // check.
                OldPsAuthenServiceL.isTimeout = true;

                OldPsAuthenServiceL.OnAuthenListener callback = (OldPsAuthenServiceL.OnAuthenListener)msg.obj;
                Log.d("RK_PUSHSDK", "HHHHHHHHHH login timeout");

                // The bundle already holds "rid"; the timeout flag and source are added before it
                // is passed to the login screen.
                Bundle userInfo = msg.getData();
                if (OldPsAuthenServiceL.isHandleErrorBySelf)
                    OldPsAuthenServiceL.finishLogin(callback, false, this.context.getResources().getString(PsLoginActivity.getIdentifier(this.context, "string", "register_time_out")));
                else {
                    PsLoginActivity.setCallback(callback);
                    Intent i = new Intent(this.context, PsLoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    userInfo.putBoolean("autonLoginTimeout", true);
                    userInfo.putString("source", PsDeviceInfo.getSource(this.context));
                    i.putExtras(userInfo);
                    this.context.startActivity(i);
                }
                break;
            case 3:
                OldPsAuthenServiceL.OnAuthenListener errorCallback = (OldPsAuthenServiceL.OnAuthenListener)msg.obj;
                Bundle errorInfo = msg.getData();
                String error = errorInfo.getString("error");
                // A "USS" error keeps its code from index 5 onward; any other non-null text
                // becomes the message as-is and leaves mErrorCode unchanged; null gives the
                // default message.
                if ((error != null) && (error.regionMatches(true, 0, "USS", 0, 3))) {
                    OldPsAuthenServiceL.mErrorCode = error.substring(5);
                    OldPsAuthenServiceL.setErrorString(this.context);
                } else if (error != null) {
                    OldPsAuthenServiceL.mErrorString = error;
                } else {
                    OldPsAuthenServiceL.mErrorCode = "";
                    OldPsAuthenServiceL.setErrorString(this.context);
                }
                if (OldPsAuthenServiceL.isHandleErrorBySelf)
                    OldPsAuthenServiceL.finishLogin(errorCallback, false, OldPsAuthenServiceL.getLastErrorString());
                else {
                    PsLoginActivity.setCallback(errorCallback);
                    Intent i = new Intent(this.context, PsLoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    errorInfo.putString("source", PsDeviceInfo.getSource(this.context));
                    i.putExtras(errorInfo);
                    this.context.startActivity(i);
                }
                break;
            case 2:
                Bundle credentials = msg.getData();
                String username = credentials.getString("username");
                String password = credentials.getString("password");
                String rid = credentials.getString("rid");
                OldPsAuthenServiceL.OnAuthenListener loginCallback = (OldPsAuthenServiceL.OnAuthenListener)msg.obj;
                // Stores the username from the poll result before logging in with it.
                AccountDbStorage.setMetaValue(this.context, "lenovo_phone_number_tag", username);
                OldPsAuthenServiceL.startOneKeyLoginProcess(this.context, rid, username, password, loginCallback);
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Reacts once to the SMS send-result broadcast: on failure it resends through
     * ToolUtil.sendMSimSms with the stored oneKeyInfo, and in either case it unregisters itself.
     */
    static class SmsReceiver extends BroadcastReceiver {
        private Context mContext;

        public SmsReceiver(Context context) {
            this.mContext = context;
        }

        public void onReceive(Context context, Intent intent) {
            if ((context == null) || (intent == null)) {
                return;
            }
            int retCode = getResultCode();
            Log.d("RK_PUSHSDK", "send msg to SmsService retCode == " + retCode);
            if ("SMS_SEND_ACTIOIN".equals(intent.getAction())) {
                // -1 is Activity.RESULT_OK, the result code of a successful send.
                if (retCode == -1) {
                    Log.d("RK_PUSHSDK", "send msg to SmsService success!");
                } else {
                    Log.d("RK_PUSHSDK", "send msg to SmsService failed(error is !" + retCode + ")");
                    ToolUtil.sendMSimSms(this.mContext, OldPsAuthenServiceL.oneKeyInfo);
                }
                try {
                    // Uses the Context the receiver was registered with, since unregistering must
                    // go through that same Context; errors here are ignored.
                    OldPsAuthenServiceL.unRegistSMSReceiver(this.mContext);
                } catch (Exception e) {
                }
            }
        }
    }

	static {
		// The leading comma lets the first entry also be matched as ",value," by hasPermission.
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
}
