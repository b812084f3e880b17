/*
 * Gathers static helpers used across the account code: country code state, dp conversion, a
 * private bitmap cache in a .lenovo folder, meta-data reads, account-string parsing, certificate
 * fingerprinting, checks for installed companion packages, and the decision whether contacts can
 * be used. Country code and name are mutable static fields, read by getCountryCode and
 * stripCountryCode. The companion-package checks go through PackageManager.getPackageInfo and
 * treat NameNotFoundException as an absent package. canUseContacts combines those checks with the
 * LenovoSetLoader configuration and stored accounts.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import com.lenovo.lsf.lenovoid.data.AccountStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 
 * 工具类
 * 
 * 
 */
public final class Utility
{

    /**
     * These defaults hold until setCountryName and setCountryCode replace them; the values are
     * shared by all callers without synchronization.
     */
    private static String countryName = "中国";
    private static String countryCode = "+86";

    /**
     * 获取国家代码
     * 
     * @return 返回国家代码字符串
     */
    public static String getCountryCode()
    {
        return countryCode;
    }

    /**
     * 获取国家名称
     * 
     * @return 返回国家名称字符串
     */
    public static String getCountryName()
    {
        return countryName;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5 px.
        int px = (int) (dp * density + 0.5f);
        return px;
    }
    /**
     * True only when a file named name plus .jpg exists in the .lenovo folder under getFilesDir; a
     * null context gives false.
     */
    public static boolean hasCachedBitmap(Context context,String name) {
        if (context == null) return false;
        File folder = null;
        String uri = null;
        
        folder = context.getFilesDir();
        uri = folder == null ? null : folder.getPath() + "/.lenovo/" + name + ".jpg";
            
        if (TextUtils.isEmpty(uri)) return false;
        File file = new File(uri);
        return file.exists();
    }
    public static Bitmap loadCachedBitmap(Context context, String name) {
        if (context == null) return null;
        File folder = null;
        // API 21 and above read from internal files and older versions from app-specific external
        // storage; a null folder in either case returns null.
        if (Build.VERSION.SDK_INT >= 21) {
            folder = context.getFilesDir();
        } else {
            folder = context.getExternalFilesDir(null);
        }
        if (folder == null) return null;
        
        File file = new File(folder.getPath() + "/.lenovo/" + name + ".jpg");
        if (!file.exists()) {
            return null;
        }
        // The existence check keeps decodeFile away from missing files; a file that exists but is
        // not an image still decodes to null.
        Bitmap  bitmap = BitmapFactory.decodeFile(folder.getPath() + "/.lenovo/" + name + ".jpg");
        return bitmap;
    }

    /**
     * Replaces any existing cache file for name. It creates the .lenovo folder when needed,
     * deletes the old file and writes the bitmap compressed at quality 100. I/O errors are
     * swallowed, and the stream is closed in finally.
     */
    public static void saveCachedBitmap(Context context, Bitmap bitmap,String name) {
        if (bitmap == null  || context == null ) {
            return;
        }
        File folder = null;
        if (Build.VERSION.SDK_INT >= 21) {
            folder = context.getFilesDir();
        } else {
            folder = context.getExternalFilesDir(null);
        }
        if (folder == null) return;
        
        File folder_ = new File(folder.getPath() + "/.lenovo/");
        File file_ = new File(folder.getPath() + "/.lenovo/" + name + ".jpg");
        FileOutputStream fos = null;
        try {
            if(!folder_.exists()){
                folder_.mkdirs();
            }
            if (file_.exists()) {
                file_.delete();
            }
            file_.createNewFile();
            fos = new FileOutputStream (file_);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取应用 meta-data 中的值
     *
     * @param name
     *            meta-data 名称
     * @return 对应的值，不存在时返回 null
     */
    public static String getMetaData(String name, Context context) {
        // Returns the value's toString, so integer or boolean meta-data comes back as text; a
        // missing bundle, a missing key or any exception gives null.
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                return null;
            }
            if (metaData.get(name) == null) {
                return null;
            }
            return metaData.get(name).toString();
        } catch (PackageManager.NameNotFoundException e) {
            LenovoLogger.logInfo("Utility", "meta-data : DataName is not Found !");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 判断字符串是否是邮箱地址
     *
     * @param account
     *            待判断字符串
     * @return true：是邮箱地址，false：不是邮箱地址
     */
    public static boolean isEmail(String account) {
        // Any string containing '@' counts as an email, and null is not one.
        return account != null && account.contains("@");
    }

    /**
     * Checks whether an error code is a USS code; an empty code also counts.
     */
    public static boolean isUssErrorCode(String code) {
        // Empty and null codes count as USS codes. Otherwise the first three characters are
        // compared ignoring case, so "uss-0540" qualifies.
        if (TextUtils.isEmpty(code)) {
            return true;
        }
        return code.substring(0, 3).equalsIgnoreCase("USS");
    }

    /**
     * 去掉国家码
     *
     * @param account
     *            待处理字符串
     * @return 去掉国家码的字符串
     */
    public static String stripCountryCode(String account) {
        // For non-email accounts, removes as many leading characters as the current countryCode
        // has, without checking that they match: with "+86", "+86123" becomes "123".
        if (!account.contains("@")) {
            account = account.substring(countryCode.length());
        }
        return account;
    }

    /**
     * 获取帐号类型
     * 
     * @param account
     *            待处理字符串
     * @return account类型 1:手机号 2:邮箱
     */
    public static int getAccountType(String account) {
        // Follows isEmail, so null is also type 1.
        if(isEmail(account)){
           return 2; 
        }else{
           return 1; 
        }
    }
    
    /**
     * Maps a provider name to its numeric code using case-sensitive equals; unknown names give 0.
     */
    public static int getThirdPartyType(String thirdPartyType) {
        if(thirdPartyType.equals("google")){
           return 5; 
        }else if(thirdPartyType.equals("facebook")){
            return 6; 
        }else if(thirdPartyType.equals("sina")){
            return 3; 
        }else if(thirdPartyType.equals("qqsns")){
            return 4; 
        }else{
           return 0; 
        }
    }
    
    /**
     * Set country code.
     * 
     * @param code Country code.
     */
    public static void setCountryCode(String code){
        countryCode = code;
    }
    
    /**
     * Set country name.
     * 
     * @param name Country name
     */
    public static void setCountryName(String name){
        countryName = name;
    }

    /**
     * Parses certBytes as an X.509 certificate and hashes only the modulus text taken from the
     * public key's toString. The text ends at a newline for the "modulus: " form or at a comma for
     * the "modulus=" form. If neither marker appears after position 0, the whole string is hashed.
     * A CertificateException yields null.
     */
    public static String getCertificateHash(byte[] certBytes) {
        X509Certificate cert = null;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certBytes));
            String publicKey = cert.getPublicKey().toString();
            int start = publicKey.indexOf("modulus: ");
            if (start > 0) {
                start = start + 9;
                int end = publicKey.indexOf("\n", publicKey.indexOf("modulus:"));
                publicKey = publicKey.substring(start, end);
            } else {
                start = publicKey.indexOf("modulus=");
                if (start > 0) {
                    start = start + 8;
                    int end = publicKey.indexOf(",", publicKey.indexOf("modulus="));
                    publicKey = publicKey.substring(start, end);
                }
            }
            return md5Hex(publicKey);
        } catch (CertificateException e) {
            LenovoLogger.logDebug("Utility", e.getMessage());
        }
        return null;
    }

    /**
     * Computes the MD5 of the UTF-8 bytes as 32 lowercase hex digits, zero-padding each byte so
     * that 0x0A gives "0a". It then returns characters 8 through 23, a 16-digit string.
     */
    private static String md5Hex(String message) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LenovoLogger.logDebug("Utility", e.getMessage());
        }
        if (null == md5) {
            return null;
        }
        try {
            md5.update(message.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        byte[] digest = md5.digest();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < digest.length; i++) {
            if ((digest[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString((digest[i] & 0xFF), 16));
        }
        return sb.toString().substring(8, 24);
    }

    /**
     * True whenever the com.lenovo.lsf.user package is installed and enabled. Otherwise the
     * versionCode of com.lenovo.lsf must exceed 4500000, and a missing or disabled package reads
     * as 0.
     */
    public static boolean isVersionAtLeast45(Context context){
        if (isUserAppEnabled(context)) {
            return true;
        }
        return getLenovoAppVersionCode(context) > 4500000;
    }
    
	/**
	 * Applies the same rule as isVersionAtLeast45 with the higher threshold 4721900.
	 */
	public static boolean isVersionAtLeast47(Context context) {
        if (isUserAppEnabled(context)) {
            return true;
        }
        return getLenovoAppVersionCode(context) > 4721900;
    }
    
    /**
     * Yields 0 when com.lenovo.lsf is missing or its application is disabled, so callers comparing
     * against a positive threshold get false.
     */
    private static int getLenovoAppVersionCode(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        PackageInfo lenovoPackageInfo = null;
        int result = 0;
        try {
            lenovoPackageInfo = pkgManager.getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
            if (lenovoPackageInfo == null || !lenovoPackageInfo.applicationInfo.enabled) {
                result = 0;
            } else {
                result = lenovoPackageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = 0;
        }
        return result;
    }
    
    /**
     * Compares only the calling app's own package name.
     */
    public static boolean isUserApp(Context context) {
        return "com.lenovo.lsf.user".equals(context.getPackageName());
    }
    
    /**
     * Returns com.lenovo.lsf.account only when the caller is not the user app, the user package is
     * not enabled and com.lenovo.lsf is enabled. Every other case gives
     * com.lenovo.lsf.user.account.
     */
    public static String getAccountAuthority(Context context) {
        if (isUserApp(context)) {
            return "com.lenovo.lsf.user.account";
        }
        if (isUserAppEnabled(context)) {
            return "com.lenovo.lsf.user.account";
        }
        if (isLenovoAppEnabled(context)) {
            return "com.lenovo.lsf.account";
        }
        return "com.lenovo.lsf.user.account";
    }

    /**
     * Applies the same test as isVersionAtLeast45.
     */
    public static boolean isAccountSupported(Context context) {
        if (isUserAppEnabled(context)) {
            return true;
        }
        return getLenovoAppVersionCode(context) > 4500000;
    }

    /**
     * Enabled means installed with applicationInfo.enabled set; NameNotFoundException means not
     * installed.
     */
    public static boolean isUserAppEnabled(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        PackageInfo userPackageInfo = null;
        try {
            userPackageInfo = pkgManager.getPackageInfo("com.lenovo.lsf.user", PackageManager.GET_SIGNATURES);
            if (userPackageInfo == null || !userPackageInfo.applicationInfo.enabled) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public static boolean isLenovoAppEnabled(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        PackageInfo lenovoPackageInfo = null;
        try {
            lenovoPackageInfo = pkgManager.getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
            return lenovoPackageInfo == null ? false : lenovoPackageInfo.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the package info is found with a name; NameNotFoundException gives false.
     */
    public static boolean hasPushEngine(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.lenovo.leos.pushengine", PackageManager.GET_ACTIVITIES);
            return (packageInfo == null) || (packageInfo.packageName == null) ? false : true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPushSetting(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.lenovo.leos.pushsetting", PackageManager.GET_ACTIVITIES);
            if ((packageInfo == null) || (packageInfo.packageName == null))
                return false;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Blocks on network I/O on the calling thread. Any exception, including a network error, gives
     * null.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            return bitmap;
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * The user app itself never uses contacts. An enabled user package is checked first and, when
     * present, decides alone. Only if it is absent or disabled does com.lenovo.lsf decide, and
     * there the versionName prefixes V3.5., V4.0.0. and V4.0.5. give false. In either case, a
     * loaded config with half_contact_apk set returns true only when no account is stored and
     * hasContactsPermission holds. Without half_contact_apk it returns is_contect_apk, and a null
     * config returns true. Any other exception gives false.
     */
    public static boolean canUseContacts(Context context){
        try {
            if (isUserApp(context)) {
                return false;
            }
            PackageManager packageManager = context.getPackageManager();;
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo("com.lenovo.lsf.user", PackageManager.GET_SIGNATURES);
                if (packageInfo != null && packageInfo.applicationInfo.enabled) {
                    LenovoSetBean lsb = LenovoSetLoader.loadConfig(context);
                    if (lsb != null) {
                        return lsb.half_contact_apk ? (!hasExistAccount(context) && hasContactsPermission(context)) :lsb.is_contect_apk;
                    } else
                        return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LenovoLogger.logDebug("Utility", e.toString());
            }
            try {
                packageInfo = packageManager.getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
                if (packageInfo != null && packageInfo.applicationInfo.enabled) {
                    if (packageInfo.versionName.startsWith("V3.5.")
                            || packageInfo.versionName.startsWith("V4.0.0.")
                            || packageInfo.versionName.startsWith("V4.0.5.")) {
                        return false;
                    }
                    LenovoSetBean lsb = LenovoSetLoader.loadConfig(context);
                    if (lsb != null) {
                        return lsb.half_contact_apk ? (!hasExistAccount(context) && hasContactsPermission(context)) : lsb.is_contect_apk;
                    } else
                        return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LenovoLogger.logDebug("Utility", e.toString());
            }
            return false;
        } catch (Exception  e) {
             return false;
        }
    }
    
    private static boolean hasContactsPermission(Context context) {
        try {
            // A permission value of 0 is PackageManager.PERMISSION_GRANTED. Only then are accounts
            // of the getAccountAuthority type looked up, and at least one is needed for true.
            // NoSuchMethodError on platforms without Context.checkSelfPermission is caught and
            // yields false.
            int permission = context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            if (permission == 0) {
                LenovoLogger.logError("Utility", "PERMISSION:" + permission);
                AccountManager am = AccountManager.get(context);
                Account[] accounts = am.getAccountsByType(Utility.getAccountAuthority(context));
                if (accounts != null && accounts.length > 0)
                    return true;
            }
            LenovoLogger.logError("Utility", "PERMISSION:" + permission);
        } catch (NoSuchMethodError e) {
        } catch (Exception e) {
        }
        return false;
    }
    
    private static boolean hasExistAccount(Context context) {
        // True when AccountDbStorage holds at least one account; null or empty gives false.
        String accounts[] = AccountDbStorage.getAccounts(context);
        if (accounts != null && accounts.length > 0) {
            return true;
        }
        return false;
    }
    
    public static int getSignInType(Context context,String account) {
        AccountStorage storage = AccountStorage.getInstance();
        // The stored Signintype text is parsed as an integer, and no stored value gives 0.
        String type = storage.getUserOrStoredValue(context, "Signintype", account);
        return type != null ? Integer.valueOf(type): 0;
    }

}
