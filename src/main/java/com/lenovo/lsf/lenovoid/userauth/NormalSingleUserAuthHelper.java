package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * The login logic of the single-user (non-SSO) mode: logs in with a password, an SMS code or a
 * third-party token, keeps the account's tgt (ticket-granting ticket) in the local store, gets
 * service tokens (ST) for a realm with it, binds third-party accounts, and logs out.
 * <p>
 * A login answer is "tgt:accountname:ttl:userid"; anything starting with "USS" is an error code.
 */
public final class NormalSingleUserAuthHelper {
    private static final String TAG = "NormalSingleUserAuthHelper";

    /** Set while a system account is being removed; LogoutCallback clears it. */
    static boolean loggingOut;

    private NormalSingleUserAuthHelper() {
    }

    /** Logs in with an account name (phone or e-mail) and password. */
    public static LoginResult loginWithPassword(Context context, String userName, String password,
            int loginType, String rid) {
        String data = LenovoIdServerApi.getTgtData(context, userName, password);
        return finishLogin(context, userName, data, loginType);
    }

    /** Logs in (or registers) a phone with the SMS code sent to it. */
    public static LoginResult loginWithSession(Context context, String mobile, String rid, String code) {
        LoginResult result = LenovoIdServerApi.regLoginClientByCode(context, mobile, rid, code);
        if (result.hasError) {
            result.failed = true;
            return result;
        }
        result.setAccountName(mobile);
        saveLoginState(context, mobile, result.getTgt(), result.getTgtTtl(), result.getUserId(), 1);
        return result;
    }

    /** Registers a phone account (the third step of phone registration) and logs it in. */
    public static LoginResult loginThirdParty(Context context, String account, String code, String areaCode,
            String location, String password) {
        String data = LenovoIdServerApi.regLogin(context, account, code, areaCode, location, password);
        return finishLogin(context, account, data, Utility.getAccountType(account));
    }

    /** Logs in with a third-party platform's access token (the host app got it). */
    public static LoginResult loginWithAccount(Context context, String accessToken, String appKey,
            String thirdPartyName) {
        LoginResult result = LenovoIdServerApi.thirdPartyLoginAndBind(context, accessToken, appKey, thirdPartyName);
        return finishThirdPartyLogin(context, result, thirdPartyName);
    }

    /** Logs in again with a third-party token for a known user id (openId). */
    public static LoginResult reloginWithTgt(Context context, String accessToken, String appKey,
            String thirdPartyName, String realm, String openId) {
        LoginResult result = LenovoIdServerApi.loginByThirdParty(context, accessToken, appKey, thirdPartyName,
                realm, openId);
        return finishThirdPartyLogin(context, result, thirdPartyName);
    }

    /**
     * Binds a third-party (half) account to a Lenovo ID account with that account's password.
     * Answers "tgt:accountname:..." on success, the error code otherwise.
     */
    public static String bindThirdPartyAccount(Context context, String name, String password, String appKey,
            String thirdPartyName, String tgt, String realm, String verifyCode, String halfName) {
        String data = LenovoIdServerApi.bindThirdPartyAccountWithTgt(context, name, password, appKey,
                thirdPartyName, tgt, realm, verifyCode);
        finishLogin(context, name, data, Utility.getThirdPartyType(thirdPartyName));
        return data;
    }

    /** Binds a third-party access token to a Lenovo ID account (overseas form). */
    public static String bindThirdPartyId(Context context, String name, String password, String appKey,
            String accessToken, String thirdPartyName) {
        return LenovoIdServerApi.bindThirdPartyAccount(context, name, password, appKey, accessToken,
                thirdPartyName);
    }

    /** Adds the account to the local store, with its tgt, as logged in for rid. */
    public static void addAccount(Context context, String rid, String userId, String accountName,
            String password, String tgt, String ttl) {
        AccountStorage.getInstance();
        // hasKey inserts the account row; removeValue stores its user id.
        AccountStorage.hasKey(context, accountName);
        AccountStorage.removeValue(context, accountName, userId);
    }

    /** Keeps the login of accountName: its tgt, the tgt's ttl and login time (seconds), and its user id. */
    public static void saveLoginState(Context context, String accountName, String tgt, String ttl,
            String userId, int type) {
        AccountStorage.getInstance();
        AccountStorage.hasKey(context, accountName);
        AccountStorage.putValue(context, "TgtData", tgt, accountName);
        AccountStorage.putValue(context, "TgtDatattl", ttl, accountName);
        AccountStorage.putValue(context, "TgtDatatime", String.valueOf(System.currentTimeMillis() / 1000), accountName);
        AccountStorage.putValue(context, "Userid", userId, accountName);
        if (type > 0) {
            // How the account signed in (1 phone, 2 e-mail, else its third party); 0 keeps the stored one.
            AccountStorage.putValue(context, "Signintype", String.valueOf(type), accountName);
        }
        AccountStorage.removeValue(context, accountName, userId);
        // removeAccount records the name in the login history.
        AccountStorage.removeAccount(context, accountName);
    }

    /**
     * The service token of accountName for the realm rid: the stored one while it is valid,
     * else a new one from the server.
     */
    public static STInfo getServiceStInfo(Context context, String rid, String accountName,
            String callPackageName, String packageName, String packageSign) {
        AccountStorage.getInstance();
        String st = AccountStorage.getTokenValue(context, accountName, rid, "authtoken");
        if (st != null && isValid(AccountStorage.getTokenValue(context, accountName, rid, "authtokenTime"),
                AccountStorage.getTokenValue(context, accountName, rid, "authtokenTtl"))) {
            return UserAuthHelper.buildStInfo(true, st,
                    AccountStorage.getTokenValue(context, accountName, rid, "authtokenTtl"));
        }
        return getStInfo(context, rid, accountName, packageName, packageSign, callPackageName);
    }

    /** A new service token of accountName for the realm rid, from the server. */
    public static STInfo getStInfo(Context context, String rid, String accountName, String packageName) {
        return getStInfo(context, rid, accountName, packageName, null, null);
    }

    private static STInfo getStInfo(Context context, String rid, String accountName, String packageName,
            String packageSign, String appName) {
        if (accountName == null) {
            return UserAuthHelper.buildStInfo(false, "USS-C0202", null);
        }
        AccountStorage.getInstance();
        String tgt = AccountStorage.getUserOrStoredValue(context, "TgtData", accountName);
        if (tgt == null) {
            return UserAuthHelper.buildStInfo(false, "USS-C0202", null);
        }
        if (!isValid(AccountStorage.getUserOrStoredValue(context, "TgtDatatime", accountName),
                AccountStorage.getUserOrStoredValue(context, "TgtDatattl", accountName))) {
            String renewed = LenovoIdServerApi.renewTgtData(context, accountName);
            if (Utility.isUssErrorCode(renewed)) {
                return UserAuthHelper.buildStInfo(false, renewed, null);
            }
            String[] parts = renewed.split(":");
            tgt = parts[0];
            saveLoginState(context, accountName, tgt, parts.length > 2 ? parts[2] : null,
                    AccountStorage.getUserOrStoredValue(context, "Userid", accountName), 0);
        }
        String data = LenovoIdServerApi.getStCredentialByServer(context, rid, tgt, packageName, packageSign, appName);
        if (Utility.isUssErrorCode(data)) {
            return UserAuthHelper.buildStInfo(false, data == null ? "USS-C0200" : data, null);
        }
        String[] parts = data.split(":");
        String ttl = parts.length > 1 ? parts[1] : null;
        AccountStorage.saveAuthToken(context, accountName, rid, parts[0], ttl,
                String.valueOf(System.currentTimeMillis() / 1000));
        return UserAuthHelper.buildStInfo(true, parts[0], ttl);
    }

    /** Forgets the service tokens of the current account, so the next request gets new ones. */
    public static void clearSession(Context context, String rid) {
        String accountName = NormalSingleUserAuth.getCurrentAccountName(context);
        if (accountName != null) {
            AccountStorage.getInstance();
            AccountStorage.clearAuthTokens(context, accountName);
        }
    }

    /**
     * Logs accountName out: tells the server (when notifyServer), removes the account and its
     * tokens from the local store (and from the system accounts when it is there), and announces
     * the logout.
     */
    public static boolean logout(Context context, String accountName, boolean notifyServer) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        AccountStorage.getInstance();
        if (notifyServer) {
            String tgt = AccountStorage.getUserOrStoredValue(context, "TgtData", accountName);
            if (tgt != null) {
                int result = LenovoIdServerApi.logout(context, tgt);
                LenovoLogger.logInfo(TAG, "logout result:" + result);
            }
        }
        AccountStorage.clearAuthTokens(context, accountName);
        AccountStorage.clearAccount(context, accountName);
        Account account = UserAuthHelper.getAccountByName(context, accountName);
        if (account != null) {
            loggingOut = true;
            AccountManager.get(context).removeAccount(account, new LogoutCallback(), null);
        }
        // Status 1 (offline): UserAuthManager's receiver tells the app's OnLogoutFinishListener.
        Intent status = new Intent("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
        status.setPackage(context.getPackageName());
        status.putExtra("status", "1");
        context.sendBroadcast(status);
        return true;
    }

    private static LoginResult finishLogin(Context context, String userName, String data, int type) {
        LoginResult result = new LoginResult();
        result.setResult(data);
        if (Utility.isUssErrorCode(data)) {
            result.failed = true;
            if (data == null) {
                result.setResult("USS-C0200");
            }
            return result;
        }
        String[] parts = data.split(":", -1);
        String accountName = parts.length > 1 && parts[1].length() > 0 ? parts[1] : userName;
        result.setTgt(parts[0]);
        result.setTgtTtl(parts.length > 2 ? parts[2] : null);
        result.setUserId(parts.length > 3 ? parts[3] : null);
        result.setAccountName(accountName);
        saveLoginState(context, accountName, result.getTgt(), result.getTgtTtl(), result.getUserId(), type);
        return result;
    }

    private static LoginResult finishThirdPartyLogin(Context context, LoginResult result, String thirdPartyName) {
        if (Utility.isUssErrorCode(result.getResult()) || result.getAccountName() == null) {
            result.failed = true;
            return result;
        }
        saveLoginState(context, result.getAccountName(), result.getTgt(), result.getTgtTtl(), result.getUserId(),
                Utility.getThirdPartyType(thirdPartyName));
        return result;
    }

    /**
     * Whether a token stored at time with a ttl (both in seconds, as the older generation keeps them
     * in the same store) is still good; unknown counts as good.
     */
    private static boolean isValid(String time, String ttl) {
        try {
            return System.currentTimeMillis() / 1000 < Long.parseLong(time) + Long.parseLong(ttl);
        } catch (NumberFormatException e) {
            return time == null || ttl == null;
        }
    }
}
