/*
 * Gives account code one static entry point over two stores. Most methods forward their arguments
 * unchanged to AccountDbStorage. User data of the one supported account type goes through
 * UserAuthHelper under a key built as type + "#" + key. getAccountNames and getUserOrStoredValue
 * use Utility checks to choose between the platform AccountManager, or account data, and the local
 * database. The user-data methods swallow exceptions and report failure as null or false.
 */
package com.lenovo.lsf.lenovoid.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

@SuppressWarnings("ALL")
public final class AccountStorage {
    private static AccountStorage instance;

    private AccountStorage() {
    }


    /**
     * Creates the single instance lazily on the first call. The method is synchronized on the
     * class, so two threads calling at once cannot both see null and build two.
     */
    public static synchronized AccountStorage getInstance() {
        if (instance == null)
            instance = new AccountStorage();
        return instance;
    }

    public static String getStoredValue(Context context, String key) {
        return AccountDbStorage.getUserId(context, key);
    }

    /**
     * Only the type matching the constant is read, and its key becomes type + "#" + key, so type T
     * with key Userid is looked up as T#Userid. Any other type, or an exception from the lookup,
     * gives null.
     */
    public static String getUserValue(Context context, String type, String key, Account account) {
        try {
            if ("LenovoUser".equals(type)) {
                key = type + "#" + key;
                return com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.getUserData2(context, key, account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTokenValue(Context context, String appKey, String authUid, String type) {
        return AccountDbStorage.getAuthToken(context, appKey, authUid, type);
    }


    public static void removeValue(Context context, String key, String accountName) {
        AccountDbStorage.setUserId(context, key, accountName);
    }

    /**
     * Writes the value under the composed type#key name and returns true. When the key is exactly
     * Userid, the raw value is also passed to AccountDbStorage.setUserId, so both stores receive
     * it. Any other type, or an exception, gives false.
     */
    public static boolean saveUserValue(Context context, String type, String key, String value, Account account) {
        try {
            if ("LenovoUser".equals(type)) {
                com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.setUserData2(context, type + "#" + key, value, account);
                if ("Userid".equals(key))
                    AccountDbStorage.setUserId(context, key, value);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public static boolean saveAuthToken(Context context, String appKey, String authUid, String authToken, String forInfo, String timeInfo) {
        return AccountDbStorage.setAuthToken(context, appKey, authUid, authToken, forInfo, timeInfo);
    }


    /**
     * When either Utility check passes, the names come from AccountManager accounts of the type
     * given by getAccountAuthority, in the order returned. Otherwise the local database is asked.
     */
    public static String[] getAccountNames(Context context) {
        if ((com.lenovo.lsf.lenovoid.utility.Utility.isUserApp(context)) || (com.lenovo.lsf.lenovoid.utility.Utility.canUseContacts(context))) {
            AccountManager mAccountManager = AccountManager.get(context);
            String SYSTEM_ACCOUNT = com.lenovo.lsf.lenovoid.utility.Utility.getAccountAuthority(context);
            Account[] mAccount = mAccountManager.getAccountsByType(SYSTEM_ACCOUNT);
            if ((mAccount != null) && (mAccount.length > 0)) {
                String[] result = new String[mAccount.length];
                int index = 0;
                for (Account temp : mAccount) {
                    result[index++] = temp.name;
                }
                return result;
            }
            // No matching accounts gives null rather than an empty array, so callers must check
            // for null.
            return null;
        } else
            return AccountDbStorage.getAccounts(context);
    }

    public static String getSecondaryValue(Context context, String key) {
        return AccountDbStorage.getLocation(context, key);
    }

    public static String getSecondaryTokenValue(Context context, String appKey, String authUid, String type) {
        return AccountDbStorage.getSsoAuthToken(context, appKey, authUid, type);
    }

    public static void removeSecondaryValue(Context context, String key, String accountName) {
        AccountDbStorage.setLocation(context, key, accountName);
    }

    public static boolean removeUserValue(Context context, String type, String key, Account account) {
        try {
            // The lookup gets the bare key because getUserValue adds the type prefix itself. A
            // missing value returns false and writes nothing.
            String value = getUserValue(context, type, key, account);
            if (value == null)
                return false;
            if ("LenovoUser".equals(type)) {
                // Prefixing only after the lookup keeps the prefix from being applied twice.
                // Writing null under the composed key is how the entry is cleared.
                key = type + "#" + key;
                com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.setUserData2(context, key, null, account);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Account data is tried first only when isUserApp is true. A null or empty result there falls
     * through to the database, so an empty string held in account data is never returned.
     */
    public static String getUserOrStoredValue(Context context, String key, String accountName) {
        if (com.lenovo.lsf.lenovoid.utility.Utility.isUserApp(context)) {
            String value = getUserValue(context, "LenovoUser", key, com.lenovo.lsf.lenovoid.userauth.UserAuthHelper.getAccountByName(context, accountName));
            if (!TextUtils.isEmpty(value))
                return value;
        }
        return AccountDbStorage.getUserData(context, key, accountName);
    }

    public static void putValue(Context context, String key, String value, String accountName) {
        AccountDbStorage.setUserData(context, key, value, accountName);
    }

    public static boolean hasKey(Context context, String key) {
        return AccountDbStorage.insertAccount(context, key);
    }

    public static void clearAccount(Context context, String key) {
        AccountDbStorage.removeAccount(context, key);
    }

    public static void clearEntry(Context context, String key, String accountName) {
        AccountDbStorage.setMetaValue(context, key, accountName);
    }

    public static void clearAuthTokens(Context context, String accountName) {
        AccountDbStorage.removeAuthTokensByAccount(context, accountName);
    }

    public static void clearExtras(Context context, String authToken) {
        AccountDbStorage.deleteSsoAuthToken(context, authToken);
    }

    public static void removeAccount(Context context, String accountName) {
        String name = accountName;
        // A null context or an empty name returns without writing anything.
        if ((context == null) || (TextUtils.isEmpty(name)))
            return;
        // The name is lowercased with the default locale before it is stored, so Alice and alice
        // reach addHistory as the same string.
        AccountDbStorage.addHistory(context, name.toLowerCase(Locale.getDefault()));
    }
}
