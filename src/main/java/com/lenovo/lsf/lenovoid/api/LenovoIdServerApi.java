/*
 * Sends the account service's sign-up, login, ticket, verification-code, binding and profile
 * requests, and turns each HTTP reply into an int code, a USS-style string or a small result
 * object. Each public method reads device facts, locale and app source from DeviceUtil, builds a
 * flat String array of name/value pairs, gets the base URL from ServerUrlProvider and hands
 * everything to RequestHelper. Calls that carry a password go through sendEncryptedRequest, and
 * most of them put the account name and its type in a query string built by encodeParams. A
 * missing device id, a missing ticket or a thrown RequestException is mapped to a fixed code
 * before any parsing. A 200 reply is then parsed for a ticket or fields, and any other status goes
 * through ResponseHandler.parseErrorCode. Ticket-based calls take the TGT either from the caller
 * or from AccountStorage under the key "TgtData".
 */
package com.lenovo.lsf.lenovoid.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.UserExtraInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.HashUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and constant strings, so nothing is shared between calls through this
 * class; session state comes from AccountStorage or from the caller's arguments.
 */
public final class LenovoIdServerApi {
    private static final String TAG = "LenovoIdServerApi";

    /**
     * Endpoint paths, each passed to RequestHelper together with the base URL.
     * ACCOUNT_API_SEND_VERIFY_MSG is shared by getVerifyCode and getRegistByPhoneVC, which differ
     * only in the type and lpsutgt values they send.
     */
    private static final String ACCOUNT_API_REGISTER_ACCOUNT = "accounts/1.2/user/newdevice";
    private static final String ACCOUNT_API_BIND_ACCOUNT = "accounts/1.4/bindAccount";
    private static final String ACCOUNT_API_UNBIND_ACCOUNT = "accounts/1.4/unbindAccount";
    private static final String ACCOUNT_API_CHANGE_ACCOUNT = "accounts/1.4/changeAccount";
    private static final String ACCOUNT_API_MODIFY_PASSWORD = "accounts/1.2/passwd/modify";
    private static final String ACCOUNT_API_MODIFY_PWD = "accounts/1.4/mpwd";
    private static final String ACC_USERKEYINFO_API_GET = "userkeyinfo/1.1/get";
    private static final String ACCOUNT_API_IS_ACCOUNT_EXIST = "accounts/1.4/getIsExistBtName";
    private static final String ACCOUNT_API_ACTIVE_PHONE = "accounts/1.2/v/verifymsisdn";
    private static final String AUTHEN_API_GET_TGT = "authen/1.2/tgt/user/get";
    private static final String AUTHEN_THIRD_API_GET_TGT_REGBIND = "authenthird/1.0/tgt/getTgtRegBind";
    private static final String USER_API_THIRDLOGINBIND = "user/account/thirdParty/thirdLoginBind";
    private static final String USER_API_LOGINBYTHIRDPARTY = "user/account/thirdParty/loginByThirdParty";
    private static final String AUTHEN_API_RENEW_TGT = "authen/1.2/tgt/renew";
    private static final String AUTHEN_API_CHECK_LOG_STATE = "authen/1.2/user/checkLgState";
    private static final String AUTHEN_API_CHECK_ST = "authen/1.2/st/getbycredential";
    private static final String AUTHEN_API_CLIENT_LOGOUT = "authen/1.2/clientlogout";
    private static final String AUTHEN_API_GET_ST_DATA = "accounts1.2/1.4/sendRegLoginClientCode";
    private static final String AUTHEN_API_REG_LOGIN_BY_CLIENT_CODE = "accounts1.2/1.4/regLoginClientByCode";
    private static final String AUTHEN_API_SEND_REG_LOGIN_VOICE_CODE = "accounts1.2/1.4/sendRegLoginVoiceCode";
    private static final String ACCOUNT_API_SEND_VERIFY_MSG = "accounts/1.4/sendSmsCode";
    private static final String WAUTHEN_SDK_CODE = "wauthen2/sdk/code";
    private static final String USER_JFHTML_UPLOAD = "uki/1.0/uploadjhtml";
    private static final String USER_API_GETIMAGEINFO = "uki/1.0/getimageinfo";
    private static final String ACCOUNT_API_VERIFY_SENDCODE = "accounts/1.4/verifySendCode";
    private static final String ACC_VERIFY_API_GOTOVERIFY = "accounts/1.2/v/gotoverify";
    private static final String CAPT_API_GET_IMAGE = "capt/1.2/getimage";
    private static final String USER_UKI_API_GETUKIUSERINFO = "uki/1.0/getukiuserinfohtml";
    private static final String VERIFYST_API_GETUSERINFO = "verifyst/1.2/getuserinfo";
    private static final String REGISTER_API_REGIST_CHECK = "accounts/1.4/regLogin";

    //移动标准合帐接口
    private static final String AUTHENTHIRD_API_THIRDLOADDBIND = "authenthird/1.0/thirdLoginBind";
    
    // the interface for get user info by tgt
    private static final String AUTOHENINFO_API_GETUSERINFOBYTGT = "autheninfo/1.2/getuserinfobytgt";
    //用户实名认证接口
    private static final String CAMPAIGN_API_REAL_NAME_AUTHENTICATE = "user/userRealNameAuthenticate";
    //用户实名认证查询接口
    private static final String CAMPAIGN_API_IS_USER_AUTHENTICATED = "user/ifUserAuthenticated";
    
    private static final String CAMPAIGN_API_HAS_SAFEQUESTION = "user/authen/safe/hasSafeQuestion";
    
    private static final String CAMPAIGN_API_GET_USEREXTRAINFO = "user/getUserExtraInfo";

    /**
     * Exchanges an lpsust for the "data" field of the reply, sending the realm constant declared
     * further down; a static final field may be used here before its declaration. Any exception,
     * from the request or from JSON parsing, returns null, so a network failure and a malformed
     * body look the same to the caller. A body that parses but has no "data" key returns the empty
     * string from optString. The status code is only logged, so a non-200 body is parsed exactly
     * like a 200 one.
     */
    public static String getSdkCode(Context context, String lpsust) {
        String[] params = new String[]{
                "lpsust", lpsust,
                "realm", ACCOUNTMSG_REALM_ENCIPHER_KEY
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        try {
            HttpResponse response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, WAUTHEN_SDK_CODE, params, null);
            LenovoLogger.logInfo(TAG, "getSdkCode status:" + response.statusCode);
            return new JSONObject(response.getBody()).optString("data");
        } catch (Exception e) {
            LenovoLogger.logInfo(TAG, e.toString());
            return null;
        }
    }

    /***
     * 获取加密密码
     */
    private static String encryptPassword(String pwd) {
        // Every request in this class that sends this hash also sends passwordEncryptionType "1"
        // beside it, and no params array here carries the clear-text password, so a change to the
        // hashing has to be matched wherever that flag is sent.
        HashUtils.getInstance();
        return HashUtils.md5Twice(pwd);
    }


    /**
     * Confirms a phone number with the code vc, authenticating with the TGT stored for phonename
     * under "TgtData". Returns -202 before any network call when no TGT is stored, -203 when
     * sendRequest throws, and otherwise whatever RequestHelper.getResultCode derives from the
     * reply. phonename is both the storage key for the ticket and the msisdn value sent.
     */
    public static int activePhone(Context context, String phonename, String vc) {
        AccountStorage.getInstance();
        String tgtData = AccountStorage.getUserOrStoredValue(context,
                "TgtData", phonename);

        if (tgtData == null) {
            return -202;
        }

        String source = DeviceUtil.getAppInfo(context);
        String lang = DeviceUtil.getLocale(context);
        String[] params = new String[]{
                "source", source,
                "lang", lang,
                "lpsutgt", tgtData,
                "c", vc,
                "msisdn", phonename
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context,
                    ServerConfig.DEFAULT, baseUrl, ACCOUNT_API_ACTIVE_PHONE, params,
                    null);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "activePhone", e);
            return -203;
        }
        return RequestHelper.getResultCode(response);
    }

    public static int isAccountExist(Context context, String account) {
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String apiAddr = ACCOUNT_API_IS_ACCOUNT_EXIST
                + "?"
                + RequestHelper.encodeParams(new String[]{getAccountType(account), account});
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String sign = HashUtils.getInstance().digest(account.toLowerCase() + "YOUR_ACCOUNT_EXIST_SIGN_SALT");
        String areaCode = Utility.getCountryCode();
        LenovoLogger.logInfo(TAG, "areacode by getIsExistBtName:" + areaCode);
        String[] params = new String[]{
                "sign", sign,
                "areacode", areaCode
        };
        try {
            int exist = RequestHelper.getResultCode(RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, apiAddr, params, headers));
            LenovoLogger.logDebug(TAG, "isAccountExist exist = " + exist);
            return exist;
        } catch (RequestException e) {
            LenovoLogger.logDebug(TAG, "isAccountExist", e);
            return -203;
        }
    }

    /**
     * Same shape as activePhone: the TGT stored for account is required (-202 when absent), a
     * thrown request gives -203, and otherwise the result code is returned. The account is sent as
     * verifyobject together with the device manufacturer.
     */
    public static int getVerifyCodeOrLink(Context context, String account) {
        AccountStorage.getInstance();
        String tgtData = AccountStorage.getUserOrStoredValue(context,
                "TgtData", account);

        if (tgtData == null) {
            return -202;
        }

        String source = DeviceUtil.getAppInfo(context);
        String lang = DeviceUtil.getLocale(context);
        String[] params = new String[]{
                "source", source,
                "lang", lang,
                "lpsutgt", tgtData,
                "verifyobject", account,
                "devicevendor", DeviceUtil.getManufacturer()
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context,
                    ServerConfig.DEFAULT, baseUrl, ACC_VERIFY_API_GOTOVERIFY, params,
                    null);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "getVerifyCodeOrLink", e);
            return -203;
        }
        return RequestHelper.getResultCode(response);
    }


    /**
     * Sends a third-party access token and app key, with a full set of device facts, to the TGT
     * reg-bind endpoint and returns a LoginResult whose getResult holds either the TGT or a USS
     * code. The result starts out preset to "USS-C0201", which is what the caller gets when no
     * device id is available, and a thrown RequestException yields "USS-C0203".
     */
    public static LoginResult thirdPartyLoginAndBind(Context context,
                                                     String accesstoken, String appkey, String thirdpartyname) {
        LoginResult result = new LoginResult();
        result.setResult("USS-C0201");

        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return result;
        }

        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);

        String deviceidtype = DeviceUtil.getDeviceId(context);
        String devicecategory = DeviceUtil.getUnknownDevice();
        String devicevendor = DeviceUtil.getManufacturer();
        String devicefamily = DeviceUtil.getUnknownProduct();
        String devicemodel = DeviceUtil.getModel();

        String osversion = DeviceUtil.getOsVersion();

        String imsi = DeviceUtil
                .getSubscriberId3(context);
        String sdkversion = DeviceUtil.getVersionName(context);


        String[] params = new String[]{
                "thirdpartyname", thirdpartyname,
                "source", source,
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "devicecategory", devicecategory,
                "devicevendor", devicevendor,
                "devicefamily", devicefamily,
                "devicemodel", devicemodel,
                "lang", lang,
                "osversion", osversion,
                "sdkversion", sdkversion,
                "appkey", appkey,
                "accesstoken", accesstoken,
                "imsi", imsi
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, AUTHEN_THIRD_API_GET_TGT_REGBIND, params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "thirdSsoLoginAndBind", e);
            result.setResult("USS-C0203");
            return result;
        }
        int statusCode = response.statusCode;
        // On 200 the body is parsed into a LoginResult, and getResult is then set to the TGT
        // itself. If either tgt or tgtTtl is missing, getResult becomes "USS-C0200" instead.
        if (statusCode == 200) {
            result = ResponseHandler.parseLoginResult(response.getBody(), result);
            String tgt = result.getTgt();
            String tgtTtl = result.getTgtTtl();
            if (tgt == null || tgtTtl == null) {
                tgt = "USS-C0200";
            }
            result.setResult(tgt);
        } else {
            // On any other status the preset object is dropped in favour of the one built by
            // parseThirdLoginError. A USS error code found in it is returned untouched.
            result = ResponseParser.parseThirdLoginError(response);
            String err = result.getResult();
            if (Utility.isUssErrorCode(err)) {
                return result;
            }
            // With no USS code in the reply, the result is built from the HTTP status, so a 502
            // whose body can't be parsed yields "USS-0502".
            result.setResult("USS-0" + statusCode);
        }
        return result;
    }

    /**
     * Binds account to the session named by regToken, which is sent as lpsutgt, using a code and
     * area code supplied by the caller. Returns -201 without a device id, -203 on a thrown request
     * and getResultCode otherwise. No password or query string is involved, and the plain
     * sendRequest is used.
     */
    public static int bindAccount(Context context, String regToken,
                                  String account, String code, String areaCode) {
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return -201;
        }

        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);

        String deviceidtype = DeviceUtil.getDeviceId(context);

        String osversion = DeviceUtil.getOsVersion();

        String[] params = new String[]{
                "lpsutgt", regToken,
                "asaccount", account,
                "ascode", code,
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "source", source,
                "areacode", areaCode,
                "lang", lang,
                "osversion", osversion
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, ACCOUNT_API_BIND_ACCOUNT, params, headers);
        } catch (RequestException e) {
            LenovoLogger.logDebug(TAG, "bindAccount", e);
            return -203;
        }

        return RequestHelper.getResultCode(response);
    }

    /**
     * Registers a new account with a password and a captcha token/code pair, sent as t and c, with
     * getcode fixed to "n". The account name and its type go in the query string and everything
     * else goes in the params array given to sendEncryptedRequest. Returns -201 without a device
     * id, -203 if the send throws, and getResultCode otherwise.
     */
    public static int registerAccount(Context context, String account, String password,
                                      String captchaToken, String captchaCode, String regLocation) {
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return -201;
        }
        String accountType = getAccountType(account);
        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);

        String deviceidtype = DeviceUtil.getDeviceId(context);
        String devicecategory = DeviceUtil.getUnknownDevice();
        String devicevendor = DeviceUtil.getManufacturer();
        String devicefamily = DeviceUtil.getUnknownProduct();
        String devicemodel = DeviceUtil.getModel();
        String osversion = DeviceUtil.getOsVersion();
        String imsi = DeviceUtil.getSubscriberId3(context);

        String[] params = new String[]{
                "lang", lang,
                "source", source,
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "devicecategory", devicecategory,
                "devicevendor", devicevendor,
                "devicefamily", devicefamily,
                "devicemodel", devicemodel,
                "osversion", osversion,
                "getcode", "n",
                "t", captchaToken,
                "c", captchaCode,
                "reglocation", regLocation,
                "password", encryptPassword(password),
                "imsi", imsi,
                "passwordEncryptionType", "1"
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        // The query string is built apart from params, so the account name travels in the path
        // string while the hashed password stays in the params array.
        String apiAddr = ACCOUNT_API_REGISTER_ACCOUNT
                + "?"
                + RequestHelper.encodeParams(new String[]{accountType, account});
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse httpResponse = null;
        try {
            httpResponse = RequestHelper.sendEncryptedRequest(context, ServerConfig.DEFAULT, baseUrl, apiAddr,
                    params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "registerAccount", e);
            return -203;
        }

        return RequestHelper.getResultCode(httpResponse);
    }

    /**
     * Moves the login name from oldAccount to newAccount, sending the current password hash and
     * the code ncode. Each name carries its own area code, so a move between countries sends two
     * different values. No query string is built and both names travel in the encrypted params.
     * Returns -201, -203 or getResultCode, like the other int-returning calls.
     */
    public static int changeAccount(Context context, String oldAccount, String password, String oldAreaCode,
                                    String newAccount, String newCode, String newAreaCode) {
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return -201;
        }
        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);
        String deviceidtype = DeviceUtil.getDeviceId(context);
        String osversion = DeviceUtil.getOsVersion();

        String[] params = new String[]{
                "oaccount", oldAccount,
                "naccount", newAccount,
                "password", encryptPassword(password),
                "ncode", newCode,
                "oareacode", oldAreaCode,
                "nareacode", newAreaCode,
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "source", source,
                "lang", lang,
                "osversion", osversion,
                "passwordEncryptionType", "1"
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse httpResponse = null;
        try {
            httpResponse = RequestHelper.sendEncryptedRequest(context, ServerConfig.DEFAULT, baseUrl,
                    ACCOUNT_API_CHANGE_ACCOUNT, params, headers);
        } catch (RequestException e) {
            LenovoLogger.logDebug(TAG, "changeAccount", e);
            return -203;
        }

        return RequestHelper.getResultCode(httpResponse);
    }

    /**
     * Renews the TGT stored for accountName and returns the new TGT string or a USS code. It
     * returns "USS-C0202" when nothing is stored, "USS-C0203" when the request throws, "USS-C0200"
     * when a 200 reply holds no TGT, and the parsed server error otherwise. This method doesn't
     * write the new value back to AccountStorage.
     */
    public static String renewTgtData(Context context, String accountName) {
        AccountStorage.getInstance();
        String tgtData = AccountStorage.getUserOrStoredValue(context,
                "TgtData", accountName);

        if (tgtData == null) {
            return "USS-C0202";
        }

        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);

        String[] params = new String[]{
                "source", source,
                "lang", lang,
                "lpsutgt", tgtData
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, AUTHEN_API_RENEW_TGT, params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "getNewTgtData", e);
            return "USS-C0203";
        }

        int statusCode = response.statusCode;
        String ret = null;
        if (statusCode == 200) {
            ret = ResponseParser.parseTgtData(response);
            if (ret == null) {
                ret = "USS-C0200";
            }
        } else {
            ret = ResponseHandler.parseErrorCode(response);
        }
        return ret;
    }


    /**
     * Binds a third-party identity to the named account, authenticating with both the account
     * password and an existing tgt for the given realm. Returns the TGT parsed from a 200 reply,
     * "USS-C0200" if that reply holds none, the parsed error code for other statuses, "USS-C0201"
     * without a device id, and "USS-C0203" when the send throws.
     */
    public static String bindThirdPartyAccountWithTgt(Context context, String name,
                                                      String password, String appKey, String thirdPartyName,
                                                      String tgt, String realm, String verifyCode) {
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return "USS-C0201";
        }

        String accountNameType = getAccountType(name);
        String source = DeviceUtil.getAppInfo(context);

        String deviceidtype = DeviceUtil.getDeviceId(context);
        String devicecategory = DeviceUtil.getUnknownDevice();
        String devicevendor = DeviceUtil.getManufacturer();
        String devicefamily = DeviceUtil.getUnknownProduct();
        String devicemodel = DeviceUtil.getModel();
        String encryptedPassword = encryptPassword(password);

        String[] params;
        // "unknow" means no verify code is sent
        if (verifyCode.equals("unknow")) {
            params = new String[]{
                    "password", encryptedPassword,
                    "thirdpartyname", thirdPartyName,
                    "appkey", appKey,
                    "deviceid", deviceid,
                    "deviceidtype", deviceidtype,
                    "devicecategory", devicecategory,
                    "devicemodel", devicemodel,
                    "devicevendor", devicevendor,
                    "devicefamily", devicefamily,
                    "source", source,
                    "lpsutgt", tgt,
                    "realm", realm,
                    "passwordEncryptionType", "1"
            };
        } else {
            params = new String[]{
                    "password", encryptedPassword,
                    "thirdpartyname", thirdPartyName,
                    "appkey", appKey,
                    "deviceid", deviceid,
                    "deviceidtype", deviceidtype,
                    "devicecategory", devicecategory,
                    "devicemodel", devicemodel,
                    "devicevendor", devicevendor,
                    "devicefamily", devicefamily,
                    "source", source,
                    "lpsutgt", tgt,
                    "realm", realm,
                    "verifyCode", verifyCode,
                    "passwordEncryptionType", "1"
            };
        }

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        // Only the account type and name go into the query string, and the name never appears in
        // params.
        String[] signParams =
                new String[]{accountNameType, name
        };
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String apiAddr = USER_API_THIRDLOGINBIND
                + "?"
                + RequestHelper.encodeParams(signParams);
        HttpResponse response = null;
        try {
            response = RequestHelper.sendEncryptedRequest(context, ServerConfig.DEFAULT, baseUrl,
                    apiAddr, params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "bindingThirdPartyAccount", e);
            return "USS-C0203";
        }

        int statusCode = response.statusCode;
        String tgtData = null;
        if (statusCode == 200) {
            tgtData = ResponseParser.parseTgtData(response);
            if (tgtData == null) {
                tgtData = "USS-C0200";
            }
        } else {
            tgtData = ResponseHandler.parseErrorCode(response);
        }
        return tgtData;
    }

    /**
     * Logs in with name and password and returns the TGT or a USS code. Without a device id it
     * returns "USS-C0201". On a thrown RequestException it returns "USS-C0250" when the error type
     * is 1 and "USS-C0203" otherwise. A 200 reply gives the parsed TGT, or "USS-C0200" if there is
     * none, and any other status gives parseErrorCode's result.
     */
    public static String getTgtData(Context context, String name, String password) {
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return "USS-C0201";
        }
        String accountType = getAccountType(name);
        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);

        String deviceidtype = DeviceUtil.getDeviceId(context);
        String devicecategory = DeviceUtil.getUnknownDevice();
        String devicevendor = DeviceUtil.getManufacturer();
        String devicefamily = DeviceUtil.getUnknownProduct();
        String devicemodel = DeviceUtil.getModel();

        String osversion = DeviceUtil.getOsVersion();
        String osname = "Android";
        String imsi = DeviceUtil.getSubscriberId3(context);
        String encryptedPassword = encryptPassword(password);
        // The area code comes from the device's country, not from the caller, so the same name can
        // log in with different area codes on different devices.
        String areaCode = Utility.getCountryCode();
        LenovoLogger.logDebug(TAG, "areacode by getTgtData:"+areaCode);

        // The trailing comma after the last pair is legal Java and adds no element, so the array
        // holds 14 pairs, or 28 strings. osname is always the constant "Android".
        String[] params = new String[]{
                "lang", lang,
                "source", source,
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "devicecategory", devicecategory,
                "devicevendor", devicevendor,
                "devicefamily", devicefamily,
                "devicemodel", devicemodel,
                "osversion", osversion,
                "osname", osname,
                "password", encryptedPassword,
                "imsi", imsi,
                "areacode", areaCode,
                "passwordEncryptionType", "1",
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        String[] signParams =
                new String[]{accountType, name
        };
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String apiAddr = AUTHEN_API_GET_TGT
                + "?"
                + RequestHelper.encodeParams(signParams);

        HttpResponse response = null;
        try {
            response = RequestHelper.sendEncryptedRequest(context, ServerConfig.DEFAULT, baseUrl,
                    apiAddr, params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "getTgtData", e);
            LenovoLogger.logInfo(TAG, "getTgtData error:" + e.getErrorType());
            // Error type 1 is the only RequestException kind given its own code; every other
            // failure collapses into "USS-C0203".
            if (e.getErrorType() == 1){
                return "USS-C0250";
            }
            return "USS-C0203";
        }

        int statusCode = response.statusCode;
        String ret = null;
        if (statusCode == 200) {
            ret = ResponseParser.parseTgtData(response);
            if (ret == null) {
                ret = "USS-C0200";
            }
        } else {
            ret = ResponseHandler.parseErrorCode(response);
        }
        return ret;
    }

    /**
     * 登出
     *
     * @param token the session
     * @return result has response code
     */
    public static int logout(Context context, String token) {

        // The token is sent as lpsutgt exactly as given, without consulting AccountStorage.
        // Returns -203 when the request throws and getResultCode otherwise.
        String source = DeviceUtil.getAppInfo(context);
        String lang = DeviceUtil.getLocale(context);

        String[] params = new String[]{"source", source, "lang", lang, "lpsutgt", token};
        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse httpResponse = null;
        try {
            httpResponse = RequestHelper.sendRequest(context, ServerConfig.DEFAULT, baseUrl, AUTHEN_API_CLIENT_LOGOUT,
                    params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "logout", e);
            return -203;
        }

        return RequestHelper.getResultCode(httpResponse);
    }

    /**
     * 修改密码
     *
     * @param p     the old password
     * @param np    the new password
     * @param uname the username
     * @return result
     */

    public static int setPasswdInfo(Context context, String p, String np, String uname) {

        // Changes the password from p to np for uname, and both values are hashed through
        // encryptPassword before they are placed in params. The account type and name travel in
        // the query string, and the area code is read from the device's country rather than passed
        // in. No device id check is made. Returns -203 when the encrypted send throws and
        // getResultCode otherwise.
        String accountType = getAccountType(uname);

        String source = DeviceUtil.getAppInfo(context);
        String lang = DeviceUtil.getLocale(context);

        String areaCode = Utility.getCountryCode();
        LenovoLogger.logInfo(TAG, "setPasswdInfo areacode:" + areaCode);

        String[] params = new String[]{
                "source", source,
                "lang", lang,
                "password", encryptPassword(p),
                "newpassword", encryptPassword(np),
                "areacode", areaCode,
                "passwordEncryptionType", "1",
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        String apiAddr = ACCOUNT_API_MODIFY_PASSWORD
                + "?"
                + RequestHelper.encodeParams(new String[]{accountType, uname});

        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse httpResponse = null;
        try {
            httpResponse = RequestHelper.sendEncryptedRequest(context, ServerConfig.DEFAULT, baseUrl, apiAddr,
                    params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "setPasswdInfo", e);
            return -203;
        }

        return RequestHelper.getResultCode(httpResponse);
    }


    /**
     * Classifies a name with a single test. Any "@" makes it "email", and everything else,
     * including null and the empty string, becomes "msisdn". So "a@b" is email while
     * "+8613800000000" and "user" are both msisdn. Callers pair the result with the name when
     * calling encodeParams.
     */
    private static String getAccountType(String accountName) {
        String accountNameType = accountName;
        if (accountNameType != null && accountNameType.contains("@")) {
            accountNameType = "email";
        } else {
            accountNameType = "msisdn";
        }
        return accountNameType;
    }

    /**
     * 获取状态
     */
    public static String checkLogState(Context context, String accountName,
                                       String password, String realm, String lpsust) {
        // Checks an account's login state with its password and an lpsust for realm. The return
        // works the other way round from the other string-returning calls: null means the server
        // answered 200, and any non-null value is a failure. That value is "USS-C0201" without a
        // device id, "USS-C0203" on a thrown request, or parseErrorCode's result. The body of a
        // 200 reply is not read.
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return "USS-C0201";
        }
        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);
        
        String deviceidtype = DeviceUtil.getDeviceId(context);
        String areaCode = Utility.getCountryCode();
        LenovoLogger.logInfo(TAG, "checkLogState areacode:" + areaCode);

        String[] params = new String[]{
                "deviceid", deviceid,
                "deviceidtype", deviceidtype,
                "lpsust", lpsust,
                "password", encryptPassword(password),
                "source", source,
                "lang", lang,
                "realm",realm,
                "areacode", areaCode,
                "passwordEncryptionType", "1",
        };

        // The account name appears only in this query-string pair, not in params.
        String[] signParams =new String[]{
                getAccountType(accountName)
                , accountName
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String apiUrl = AUTHEN_API_CHECK_LOG_STATE
                + "?"
                + RequestHelper.encodeParams(signParams);

        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse httpResponse = null;
        try {
            httpResponse = RequestHelper.sendRequest(context, ServerConfig.DEFAULT, baseUrl, apiUrl,
                    params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "checkLogState", e);
            return "USS-C0203";
        }

        int statusCode = httpResponse.statusCode;
        if (statusCode != 200) {
            return ResponseHandler.parseErrorCode(httpResponse);
        }
        return null;
    }

    /**
     * 通过验证码修改密码
     */
    public static int modifyPassword(Context context, String account,
                                     String verifyCode,
                                     String password) {
        // Resets the password for account with a verification code, with type fixed to "2". The OS
        // version is sent under the key osVersion here, not osversion as elsewhere. Returns -201
        // without a device id, -203 on a thrown send, and getResultCode otherwise.
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return -201;
        }
        String accountType = getAccountType(account);
        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);
        String deviceidtype = DeviceUtil.getDeviceId(context);
        String osversion = DeviceUtil.getOsVersion();
        String areaCode = Utility.getCountryCode();
        LenovoLogger.logInfo(TAG, "modifyPassword areacode :" + areaCode);

        String[] params = new String[]{
                "type", "2",
                "verifycode", verifyCode,
                "password", encryptPassword(password),
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "source", source,
                "areacode", areaCode,
                "osVersion", osversion,
                "lang", lang,
                "passwordEncryptionType", "1"
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String apiAddr = ACCOUNT_API_MODIFY_PWD
                + "?"
                + RequestHelper.encodeParams(new String[]{accountType, account});
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse httpResponse = null;
        try {
            httpResponse = RequestHelper.sendEncryptedRequest(context, ServerConfig.DEFAULT, baseUrl, apiAddr,
                    params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "modifyPassword", e);
            return -203;
        }

        return RequestHelper.getResultCode(httpResponse);
    }


    /**
     * Downloads a captcha picture for the token in cookie, with type fixed to "2", and decodes it
     * into a Drawable. Null is the only failure signal: it comes back when the status isn't 200,
     * when the reply has no bytes, when the request throws, and when Drawable.createFromStream
     * can't decode the data.
     */
    public static Drawable getCaptchaImage(Context context, String cookie) {
        String source = DeviceUtil.getAppInfo(context);
        String lang = DeviceUtil.getLocale(context);

        String[] params = new String[]{
                "source", source,
                "lang", lang,
                "t", cookie,
                "type", "2"
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        Drawable d = null;
        try {

            HttpResponse response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT, baseUrl, CAPT_API_GET_IMAGE, params,
                    null);

            int statusCode = response.statusCode;
            if (statusCode == 200) {
                byte[] bytes = response.getBytes();
                if (bytes != null) {
                    d = Drawable.createFromStream(
                            new ByteArrayInputStream(bytes), "");
                }
            }
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "captGetImage", e);
        }
        return d;
    }


    /**
     * Requests a verification message for phonename. verifyMsgFlag is sent as its decimal text, so
     * 3 becomes type "3", cookie is sent as lpsutgt, and serial and code are sent as serialKey and
     * code. The area code comes from the device's country. Returns -203 on a thrown request and
     * getResultCode otherwise.
     */
    public static int getVerifyCode(Context context, String phonename,
                                    int verifyMsgFlag, String cookie, String serial, String code) {
        String accountNameType = getAccountType(phonename);

        String lang = DeviceUtil.getLocale(context);
        String devicevendor = DeviceUtil.getManufacturer();
        String areaCode = Utility.getCountryCode();
        LenovoLogger.logInfo(TAG,"sendSmsCode areaCode" + areaCode);

        String[] params = new String[]{
                "type", String.valueOf(verifyMsgFlag),
                "lang", lang,
                "areacode", areaCode,
                "lpsutgt", cookie,
                "devicevendor", devicevendor,
                "serialKey", serial,
                "code", code
        };

        LenovoLogger.logInfo(TAG, "lang:" + lang);
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String apiPath = ACCOUNT_API_SEND_VERIFY_MSG
                + "?"
                + RequestHelper.encodeParams(new String[]{accountNameType, phonename});
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");


        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT, baseUrl, apiPath,
                    params, headers);
        } catch (RequestException e) {
            LenovoLogger.logDebug(TAG, "getVerifyCode", e);
            return -203;
        }

        return RequestHelper.getResultCode(response);
    }

    /**
     * Prefix of the string hashed into getVoiceCode's sign; it is never sent on its own.
     */
    private static final String ACCOUNTMSG_SMS_ENCIPHER_KEY = "YOUR_VOICE_CODE_SIGN_KEY";
    /**
     * Sent as "realm" by getSdkCode and getVoiceCode, and also folded into getVoiceCode's sign, so
     * changing it changes both the parameter and the signature.
     */
    private static final String ACCOUNTMSG_REALM_ENCIPHER_KEY = "sdk-realm.example";

    /**
     * Requests a voice code for phonename, sending the serial in cookie as serialKey along with
     * code and the numeric voicetype as text. No device id, locale or headers are sent. The
     * returned int is the body's status on the success path, the HTTP status on a failure reply,
     * or -203 when anything throws.
     */
    public static int getVoiceCode(Context context, String phonename,
                                    String cookie, String code, int voicetype) {
        // The sign is built in two stages: HashUtils.digest over the key, phone and realm
        // concatenated in that order, then the hex SHA-256 of that digest string. Reordering the
        // parts or dropping a stage changes the signature the server receives.
        String sign = HashUtils.getInstance()
                .digest(ACCOUNTMSG_SMS_ENCIPHER_KEY + phonename + ACCOUNTMSG_REALM_ENCIPHER_KEY);
        sign = HashUtils.digestHex(sign, "SHA-256");
        String[] params = new String[]{
                "mobile", phonename,
                "realm",ACCOUNTMSG_REALM_ENCIPHER_KEY,
                "sign", sign,
                "serialKey", cookie,
                "code", code,
                "type", String.valueOf(voicetype)
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String apiPath = AUTHEN_API_SEND_REG_LOGIN_VOICE_CODE;


        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT, baseUrl, apiPath,
                    params, null);
            LenovoLogger.logInfo(TAG, response.getBody());

            // Two status values are in play. When getResultCode is not 0, the raw HTTP status of
            // the reply is returned. When it is 0, the body's "status" text is parsed and written
            // into response.statusCode, so a body with status "1" makes the method return 1. A
            // missing or non-numeric status makes Integer.valueOf throw NumberFormatException,
            // which the broad catch turns into -203, as it does with JSON errors.
            int statusCode = RequestHelper.getResultCode(response);

            if (statusCode != 0){
                return response.statusCode;
            }

            JSONObject json = new JSONObject(response.getBody());
            String status = json.optString("status");
            response.statusCode = Integer.valueOf(status);
        } catch (Exception e) {
            LenovoLogger.logDebug(TAG, "getVoiceCode", e);
            return -203;
        }

        return response.statusCode;
    }

    /**
     * Sends a code the user received for phonename. The type is always 4, turned into the text "4"
     * by the concatenation below. The caller supplies areaCode, whereas getVerifyCode reads the
     * device's country. Returns -203 on a thrown request and getResultCode otherwise.
     */
    public static int validVerifyCode(Context context, String phonename,
                                      String vc, String areaCode) {
        String accountNameType = getAccountType(phonename);

        int verifymsgtype = 4;
        String[] params = new String[]{
                "type", verifymsgtype + "",
                "code", vc,
                "areacode", areaCode
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String apiPath = ACCOUNT_API_VERIFY_SENDCODE
                + "?"
                + RequestHelper.encodeParams(new String[]{accountNameType, phonename});
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");


        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT, baseUrl, apiPath,
                    params, headers);
        } catch (RequestException e) {
            LenovoLogger.logDebug(TAG, "ValidVerifyCode", e);
            return -203;
        }

        return RequestHelper.getResultCode(response);
    }

    /**
     * Detaches name from the session tgt. Returns -201 without a device id, -203 on a thrown
     * request, and otherwise the result code, which is only logged when it isn't 0.
     */
    public static int unbindAccount(Context context, String tgt,
                                    String name, String areaCode) {
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String deviceid = DeviceUtil.getUuid(context);
        String[] params;
        if (deviceid == null) {
            return -201;
        }
        String source = DeviceUtil.getAppInfo(context);
        String deviceidtype = DeviceUtil.getDeviceId(context);
        // The areacode pair is included only when areaCode is non-null, giving an array of 12
        // strings instead of 10.
        if (areaCode != null){
            params = new String[]{
                    "lpsutgt", tgt,
                    "asaccount", name,
                    "source", source,
                    "deviceidtype",deviceidtype,
                    "deviceid",deviceid,
                    "areacode",areaCode
            };
        }else {
            params = new String[]{
                    "lpsutgt", tgt,
                    "asaccount", name,
                    "source", source,
                    "deviceidtype",deviceidtype,
                    "deviceid",deviceid
            };
        }
        // The initial -1 is always replaced by getResultCode's value once the send succeeds, since
        // the catch returns early.
        int ret = -1;
        try {
            HttpResponse response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, ACCOUNT_API_UNBIND_ACCOUNT, params, headers);
            ret = RequestHelper.getResultCode(response);

            if (ret !=0) {
                LenovoLogger.logDebug(TAG, "unbindAccount failed = " + ret);
            }
        } catch (RequestException e) {
            LenovoLogger.logDebug(TAG, "unbindAccount", e);
            return -203;
        }

        return ret;
    }

    /**
     * Sends a type "1" verification message for phonename, without a ticket and with the device's
     * country as area code, and maps the answer to a RegistResult. A thrown request returns
     * RegistResult.REQUEST_FAILED without any parsing.
     */
    public static RegistResult getRegistByPhoneVC(Context context, String phonename,
                                                  String serial, String code) {
        String area= Utility.getCountryCode();
        LenovoLogger.logInfo(TAG,"sendSmsCode areaCode" + area);
        String accountNameType = getAccountType(phonename);

        String lang = DeviceUtil.getLocale(context);
        String devicevendor = DeviceUtil.getManufacturer();
        String[] params = new String[]{
                "type", "1",
                "lang", lang,
                "areacode", area,
                "devicevendor", devicevendor,
                "serialKey", serial,
                "code", code
        };

        LenovoLogger.logInfo(TAG, "sendSmsCode lang:" + lang);
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String apiPath = ACCOUNT_API_SEND_VERIFY_MSG
                + "?"
                + RequestHelper.encodeParams(new String[]{accountNameType, phonename});
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT, baseUrl, apiPath,
                    params, headers);
        } catch (RequestException e) {
            LenovoLogger.logDebug(TAG, "getRegistByPhoneVC", e);
            return RegistResult.REQUEST_FAILED;
        }
        String tgtCode = ResponseParser.parseRegistCode(response);

        int statusCode = response.statusCode;

        // When parseRegistCode yields nothing, the HTTP status is used as the code text, so a 200
        // reply with no code becomes "200" before RegistResult.fromCode sees it.
        if (TextUtils.isEmpty(tgtCode)) {
            tgtCode = Integer.toString(statusCode);
        }

        return RegistResult.fromCode(tgtCode);
    }

    /**
     * Sends account, code, the caller's area and location, and a hashed password to the regLogin
     * endpoint in one encrypted call, and returns the TGT or a USS code. The result follows the
     * getTgtData ladder, except that every thrown RequestException maps to "USS-C0203". The
     * trailing comma in params adds no element.
     */
    public static String regLogin(Context context, String account,String code,String area,String location,String password) {

        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return "USS-C0201";
        }
        String accountType = getAccountType(account);
        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);

        String deviceidtype = DeviceUtil.getDeviceId(context);
        String devicecategory = DeviceUtil.getUnknownDevice();
        String devicevendor = DeviceUtil.getManufacturer();
        String devicefamily = DeviceUtil.getUnknownProduct();
        String devicemodel = DeviceUtil.getModel();
        String osversion = DeviceUtil.getOsVersion();
        String imsi = DeviceUtil.getSubscriberId3(context);


        String[] params = new String[]{
                "lang", lang,
                "code", code,
                "source", source,
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "devicecategory", devicecategory,
                "devicevendor", devicevendor,
                "devicefamily", devicefamily,
                "devicemodel", devicemodel,
                "osversion", osversion,
                "imsi", imsi,
                "areacode", area,
                "reglocation", location,
                "password", encryptPassword(password),
                "passwordEncryptionType", "1",
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String apiPath = REGISTER_API_REGIST_CHECK
                + "?"
                + RequestHelper.encodeParams(new String[]{accountType, account});
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");


        HttpResponse response = null;
        try {
            response = RequestHelper.sendEncryptedRequest(context, ServerConfig.DEFAULT, baseUrl, apiPath,
                    params, headers);
            LenovoLogger.logDebug(TAG, "regLogin status:" + response.statusCode);
        } catch (RequestException e) {
            LenovoLogger.logDebug(TAG, "regLogin", e);
            return "USS-C0203";
        }
        String result = null;
        if (response.statusCode == 200) {
            result = ResponseParser.parseTgtData(response);
            if (result == null) {
                result = "USS-C0200";
            }
        } else {
            result = ResponseHandler.parseErrorCode(response);
            LenovoLogger.logDebug(TAG, "regLogin failed: " + result);
        }
        return result;
    }


    /**
     * Fetches first and last name for an lpsust in realm. It is the only method here that doesn't
     * use ServerUrlProvider: the host is built locally, so a base-URL change made elsewhere
     * doesn't reach this call. Errors are recorded with setError: "USS-C0203" on a thrown request,
     * "USS-C0200" on a bad body, and for other statuses parseErrorCode's result, or "USS-C0200"
     * when that is empty.
     */
    public static UserProfile getUserKeyInfo(Context context,String realm,
                                              String lpsust) {
        UserProfile accountInfo2 = new UserProfile();
        String lang = DeviceUtil.getLocale(context);
        String appId = DeviceUtil.getAppInfo(context);
        String server_idx = "accounts";
        // The oversea check only swaps the host prefix between "accounts" and "accounts-us"; the
        // path and parameters stay the same.
        if (SdkConfig.isOversea(context)) {
            server_idx = "accounts-us";
        }
        String url_main = "https://" + server_idx + ".example/";
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String[] params = null;
            params = new String[]{
               "lpsust",lpsust,
                    "realm", realm,
                "source", appId,
                "lang", lang,
            };
        try {
            HttpResponse response = RequestHelper.sendRequest(context,
                    ServerConfig.DEFAULT, url_main,
                    ACC_USERKEYINFO_API_GET, params, headers);
            if (response.statusCode == 200) {
                String body = response.getBody();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Both name fields are optional, so a 200 body with neither leaves the profile
                    // empty with no error set.
                    if (jsonObject.has("lastName")) {
                        accountInfo2.setLastName(jsonObject.getString("lastName"));
                    }
                    if (jsonObject.has("firstName")) {
                        accountInfo2.setFirstName(jsonObject.getString("firstName"));
                    }
                } catch (JSONException e) {
                    accountInfo2.setError("USS-C0200");
                    e.printStackTrace();
                } catch (Exception e) {
                    accountInfo2.setError("USS-C0200");
                    e.printStackTrace();
                }
            } else {
                String errorCode = ResponseHandler.parseErrorCode(response);
                accountInfo2.setError(TextUtils.isEmpty(errorCode) ? "USS-C0200" : errorCode);
            }
        } catch (RequestException e) {
        	accountInfo2.setError("USS-C0203");
        }
        return accountInfo2;
    }

    /**
     * 绑定第三方账号
     */
    public static String bindThirdPartyAccount(Context context, String name,
                                               String password, String appkey, String accessToken,
                                               String thirdPartyName) {
        // Binds a third-party token to name using the account password, with regist fixed to "1",
        // and returns the TGT or a USS code by the same ladder as bindThirdPartyAccountWithTgt. It
        // sends accessToken, imsi and lang instead of an existing tgt and realm, and posts to the
        // authenthird thirdLoginBind path instead of the user/account one.
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return "USS-C0201";
        }

        String accountNameType = getAccountType(name);

        String lang = DeviceUtil.getLocale(context);
        String source = DeviceUtil.getAppInfo(context);
        String deviceidtype = DeviceUtil.getDeviceId(context);
        String devicecategory = DeviceUtil.getUnknownDevice();
        String devicevendor = DeviceUtil.getManufacturer();
        String devicefamily = DeviceUtil.getUnknownProduct();
        String devicemodel = DeviceUtil.getModel();
        String imsi = DeviceUtil.getSubscriberId3(context);

        String[] params = new String[]{
                "lang", lang,
                "source", source,
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "devicecategory", devicecategory,
                "devicevendor", devicevendor,
                "devicefamily", devicefamily,
                "devicemodel", devicemodel,
                "imsi", imsi,
                "password", encryptPassword(password),
                "thirdpartyname", thirdPartyName,
                "appkey", appkey,
                "accesstoken", accessToken,
                "regist", "1",
                "passwordEncryptionType", "1"
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        String[] signParams =
                new String[]{accountNameType, name
        };
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String apiAddr = AUTHENTHIRD_API_THIRDLOADDBIND
                + "?"
                + RequestHelper.encodeParams(signParams);
        HttpResponse response = null;
        try {
            response = RequestHelper.sendEncryptedRequest(context, ServerConfig.DEFAULT, baseUrl,
                    apiAddr, params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "bindingThirdPartyAccount", e);
            return "USS-C0203";
        }

        int statusCode = response.statusCode;
        String ret = null;
        if (statusCode == 200) {
            ret = ResponseParser.parseTgtData(response);
            if (ret == null) {
                ret = "USS-C0200";
            }
        } else {
            ret = ResponseHandler.parseErrorCode(response);
        }
        return ret;
    }

    /**
     * 根据第三方账号名和交换的accesstoken进行登录
     */
    public static LoginResult loginByThirdParty(Context context, String accessToken,
                                                String appKey, String thirdPartyName, String realm, String openId) {

        // The preset "USS-C0201" is returned both when no device id exists and when a non-200
        // reply gives an empty error code, so that one code covers both cases.
        LoginResult lr = new LoginResult();
        lr.setResult("USS-C0201");

        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            return lr;
        }
        String source = DeviceUtil.getAppInfo(context);
        // The parameter names here are camelCase (deviceId, deviceidType, appKey), unlike the
        // lowercase keys thirdPartyLoginAndBind sends for the same facts.
        String[] params = new String[]{
                "accessToken", accessToken,
                "thirdPartyName", thirdPartyName,
                "realm", realm,
                "deviceId", deviceid,
                "deviceidType", DeviceUtil.getDeviceId(context),
                "deviceCategory", DeviceUtil.getUnknownDevice(),
                "deviceVendor", DeviceUtil.getManufacturer(),
                "deviceFamily", DeviceUtil.getUnknownProduct(),
                "deviceModel", DeviceUtil.getModel(),
                "appKey", appKey,
                "source", source,
                "osversion", DeviceUtil.getOsVersion(),
                "openId", openId
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, USER_API_LOGINBYTHIRDPARTY, params, headers);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "thirdSsoLoginAndBind", e);
            lr.setResult("USS-C0203");
            return lr;
        }
        int statusCode = response.statusCode;

        // Success handling matches thirdPartyLoginAndBind: the TGT becomes the result, or
        // "USS-C0200" when tgt or tgtTtl is missing.
        if (statusCode == 200) {
            LenovoLogger.logInfo(TAG,"loginByThirdParty:"+statusCode);
            lr = ResponseHandler.parseLoginResult(response.getBody(), lr);
            String tgt = lr.getTgt();
            String tgtTtl = lr.getTgtTtl();
            if (tgt == null || tgtTtl == null) {
                tgt = "USS-C0200";
            }
            lr.setResult(tgt);
            return lr;
        } else {
            String errCode = ResponseHandler.parseErrorCode(response);
            LenovoLogger.logInfo(TAG,"errorCode:"+errCode);
            if (TextUtils.isEmpty(errCode)) {
                return lr;
            }
            lr.setResult(errCode);
            return lr;
        }
    }

    /**
     * 根据TGT获取用户信息
     * @param token the session
     */
    public static AccountInfoResponse getUserInfoByTgt(Context context, String accountname,
                                            String token) {
        // An explicit token takes priority, and only a null token falls back to the TGT stored for
        // accountname. When both are absent the result carries "USS-C0202" and no request is made.
        // accountname is used for nothing else.
        AccountInfoResponse userInfo = new AccountInfoResponse();
        String tgt = token;
        if (tgt == null){
            AccountStorage.getInstance();
            tgt = AccountStorage.getUserOrStoredValue(context,
                    "TgtData", accountname);
        }

        if (tgt == null){
            userInfo.setError("USS-C0202");
            return userInfo;
        }
        String source = DeviceUtil.getAppInfo(context);
        String lang = DeviceUtil.getLocale(context);

        String[] params = new String[]{"source", source, "lang", lang, "lpsutgt", tgt,};
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT, baseUrl, AUTOHENINFO_API_GETUSERINFOBYTGT,
                    params, null);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "getUserInfoByTgt", e);
            userInfo.setError("USS-C0203");
            return userInfo;
        }
        // A 200 reply is parsed into userInfo. Other statuses set parseErrorCode's result, or
        // "USS-C0200" when that is empty, so a failed reply always leaves an error set.
        if (response.statusCode == 200) {
            userInfo = ResponseHandler.parseUserInfo(response, userInfo);
        } else {
            String error = ResponseHandler.parseErrorCode(response);
            LenovoLogger.logInfo(TAG, "getUserInfoByTgt error = " + error);
            userInfo.setError(TextUtils.isEmpty(error) ? "USS-C0200" : error);
        }
        return userInfo;
    }


    /**
     * 发送登录验证码
     */
    public static String getStData(Context context, String accountname, String realm, String lpsutgt, String authcode) {

        // Requests a login code for accountname, sent as mobile, with lpsutgt sent as t and
        // authcode as code. On 200 the raw body is returned unparsed, so the caller gets response
        // text on success and a USS code or parsed error otherwise, and can tell them apart only
        // by content.
        String lang = DeviceUtil.getLocale(context);
        String[] params = new String[]{
                "mobile", accountname,
                "realm", realm,
                "deviceId", DeviceUtil.getUuid(context),
                "t", lpsutgt,
                "code", authcode,
                "lang", lang
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, AUTHEN_API_GET_ST_DATA, params, null);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "getStData", e);
            return "USS-C0203";
        }
        int statusCode = response.statusCode;
        String ret = null;

        if (statusCode == 200) {
            ret = response.getBody();
        } else {
            ret = ResponseHandler.parseErrorCode(response);
        }
        return ret;
    }

    public static LoginResult regLoginClientByCode(Context context, String mobile, String realm, String code) {
        // Completes a code-based login for mobile and fills a LoginResult, setting hasError on
        // every failure path. A thrown request, an empty body or bad JSON gives "USS-C0203", and a
        // non-200 reply gives parseErrorCode's result.
        LoginResult result = new LoginResult();
        String[] params = new String[]{
                "mobile", mobile,
                "realm", realm,
                "deviceId", DeviceUtil.getUuid(context),
                "code", code
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, AUTHEN_API_REG_LOGIN_BY_CLIENT_CODE, params, null);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "getStData", e);
            result.hasError = true;
            result.setResult("USS-C0203");
            return result;
        }
        if (response.statusCode != 200) {
            String error = ResponseHandler.parseErrorCode(response);
            result.hasError = true;
            result.setResult(error);
            return result;
        }
        String body = response.getBody();
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                // status is read with optInt, so a missing status counts as 0 and takes the
                // failure branch. Only status 1 succeeds: result and tgt both receive the tgt, and
                // userId receives accountId.
                int status = json.optInt("status");
                if (status == 1) {
                    // getJSONObject throws when "data" is absent, and the JSONException handler
                    // turns that into "USS-C0203".
                    JSONObject data = json.getJSONObject("data");
                    String accountId = data.optString("accountId");
                    String tgt = data.optString("tgt");
                    // A missing tgtTtl falls back to the fixed default string. tgt and accountId
                    // fall back to empty strings through optString, so a success can carry an
                    // empty tgt.
                    String tgtTtl = data.optString("tgtTtl", "3456000");
                    result.setResult(tgt);
                    result.setTgt(tgt);
                    result.setTgtTtl(tgtTtl);
                    result.setUserId(accountId);
                    return result;
                }
                String message = json.optString("message");
                result.hasError = true;
                // Any other status returns status and message joined by an underscore, so status 0
                // with message "expired" gives "0_expired".
                result.setResult(status + "_" + message);
                return result;
            } catch (JSONException e) {
                result.hasError = true;
                result.setResult("USS-C0203");
                return result;
            }
        }
        result.hasError = true;
        result.setResult("USS-C0203");
        return result;
    }

    /**
     * Sends a TGT with the calling package's name, signature and app name for realm, and returns
     * the value ResponseParser.parseStCredential extracts. A null tgt returns "USS-C0202" before
     * any request, and a thrown send gives "USS-C0203".
     */
    public static String getStCredentialByServer(Context context, String realm, String tgt,
                                                 String packageName, String packageSign, String appName) {
        if (tgt == null) {
            return "USS-C0202";
        }
        String[] params = new String[]{
                "source", DeviceUtil.getAppInfo(context),
                "lang", DeviceUtil.getLocale(context),
                "lpsutgt", tgt,
                "realm", realm,
                "packagename", packageName,
                "packagesign", packageSign,
                "appname", appName
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);

        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, AUTHEN_API_CHECK_ST, params, null);
        } catch (RequestException e) {
            LenovoLogger.logError(TAG, "getStCredentialByServer", e);
            return "USS-C0203";
        }
        String ret = null;
        if (response.statusCode == 200) {
            ret = ResponseParser.parseStCredential(response);
            // A 200 reply whose parsed value is itself a USS error code is reported as
            // "USS-C0200", so that specific code isn't passed on. Non-200 replies do pass
            // parseErrorCode's result through.
            if (Utility.isUssErrorCode(ret)) {
                return "USS-C0200";
            }
        } else {
            ret = ResponseHandler.parseErrorCode(response);
        }
        return ret;
    }

    public static AvatarResponse getImageInfo(Context context, String realm,
                                              String lpsutgt) {
        // Fetches image info for realm, and the lpsutgt argument is sent under the key lpsust.
        // Without a device id the result is "USS-C0201", and a thrown request gives "USS-C0203".
        // Otherwise parseAvatarResponse fills the response, or the parsed error is set, with an
        // empty one becoming "USS-C0200".
        AvatarResponse response = new AvatarResponse();
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            response.setError("USS-C0201");
            return response;
        }

        String deviceidtype = DeviceUtil.getDeviceId(context);
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String[] params = new String[]{
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "lpsust", lpsutgt,
                "realm", realm

        };
        try {
            HttpResponse hr = RequestHelper.sendRequest(context,
                    ServerConfig.DEFAULT, baseUrl,
                    USER_API_GETIMAGEINFO, params, headers);
            if (hr.statusCode == 200) {
                ResponseHandler.parseAvatarResponse(hr, response);
            } else {
                String errorCode = ResponseHandler.parseErrorCode(hr);
                response.setError(TextUtils.isEmpty(errorCode) ? "USS-C0200" : errorCode);
            }
        } catch (RequestException e) {
            response.setError("USS-C0203");

        }
        return response;
    }

    public static UserProfile getUkiUserInfo(Context context, String realm,
                                              String lpsust) {
        // Requests the profile items named in the semicolon-separated items value and copies them
        // out of the reply's INFO object. Failures set "USS-C0201" without a device id,
        // "USS-C0203" on a thrown request, and the parsed error, or "USS-C0200", for non-200
        // replies.
        UserProfile accountInfo2 = new UserProfile();
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            accountInfo2.setError("USS-C0201");
            return accountInfo2;
        }

        String deviceidtype = DeviceUtil.getDeviceId(context);
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String[] params = new String[]{
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "lpsust", lpsust,
                "realm", realm,
                "items", "username;sex;nickname;birthday;address"
        };
        try {
            HttpResponse response = RequestHelper.sendRequest(context,
                    ServerConfig.DEFAULT, baseUrl,
                    USER_UKI_API_GETUKIUSERINFO, params, headers);
            if (response.statusCode == 200) {
                try {
                    String body = response.getBody();
                    JSONObject info = new JSONObject(body).getJSONObject("INFO");
                    // USERNAME and SEX are read with getString and are required. If either, or
                    // INFO itself, is missing, the JSONException path sets "USS-C0200", with
                    // USERNAME already stored when only SEX is missing. NICKNAME, ADDRESS and
                    // BIRTHDAY are copied only when present.
                    accountInfo2.setUserName(info.getString("USERNAME"));
                    accountInfo2.setSex(info.getString("SEX"));
                    if (info.has("NICKNAME")) {
                        accountInfo2.setNickName(info.getString("NICKNAME"));
                    }
                    if (info.has("ADDRESS")) {
                        accountInfo2.setAddress(info.getString("ADDRESS"));
                    }
                    if (info.has("BIRTHDAY")) {
                        accountInfo2.setBirthday(info.getString("BIRTHDAY"));
                    }
                } catch (JSONException e) {
                    accountInfo2.setError("USS-C0200");
                    e.printStackTrace();
                }
            } else {
                String errorCode = ResponseHandler.parseErrorCode(response);
                accountInfo2.setError(TextUtils.isEmpty(errorCode) ? "USS-C0200" : errorCode);
            }
        } catch (RequestException e) {
            accountInfo2.setError("USS-C0203");
        }
        return accountInfo2;
    }

    public static AccountInfoResponse getUserInfoByToken(Context context, String token, String realm) {
        // Looks up user info for an lpsust token in realm through the verifyst path, without a
        // stored-ticket fallback or a device id. The result has the same shape as
        // getUserInfoByTgt: "USS-C0203" on a thrown request, parsed info on 200, and otherwise
        // parseErrorCode's result or "USS-C0200".
        String lang = DeviceUtil.getLocale(context);

        String[] params = new String[]{
            "lang", lang,
            "realm",realm,
            "lpsust",token
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

         AccountInfoResponse userInfo = new AccountInfoResponse();
            HttpResponse response = null;

            try {
          response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, VERIFYST_API_GETUSERINFO, params, null);
            } catch (RequestException e) {
                LenovoLogger.logError(TAG, "getUserInfoByToken", e);
                userInfo.setError("USS-C0203");
                return userInfo;
            }
            if (response.statusCode == 200) {
                userInfo = ResponseHandler.parseUserInfo(response, userInfo);
            } else {
                String error = ResponseHandler.parseErrorCode(response);
                userInfo.setError(TextUtils.isEmpty(error) ? "USS-C0200" : error);
            }

        return userInfo;
    }


    public static AvatarResponse uploadJhtml(Context context, String realm,
                                             String lpsutgt, String imagedata) {
        // Uploads imagedata for realm, with lpsutgt sent under the key lpsust, and reads the reply
        // into an AvatarResponse. The device id check, the 200 parsing and the error mapping
        // follow getImageInfo. The try also catches android.net.ParseException, which sets
        // "USS-C0200".
        AvatarResponse response = new AvatarResponse();
        String deviceid = DeviceUtil.getUuid(context);
        if (deviceid == null) {
            response.setError("USS-C0201");
            return response;
        }

        String deviceidtype = DeviceUtil.getDeviceId(context);
        try {
            String baseUrl = ServerUrlProvider.getBaseUrl(context);
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String[] params = new String[]{
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "lpsust", lpsutgt,
                "realm", realm,
                "imagedata", imagedata};

            HttpResponse uploadResponse = RequestHelper.sendRequest(context,
                    ServerConfig.DEFAULT, baseUrl,
                    USER_JFHTML_UPLOAD, params, headers);
            if (uploadResponse.statusCode == 200) {
                ResponseHandler.parseAvatarResponse(uploadResponse, response);
            } else {
                String errorCode = ResponseHandler.parseErrorCode(uploadResponse);
                response.setError(TextUtils.isEmpty(errorCode) ? "USS-C0200" : errorCode);
            }
        } catch (RequestException e) {
            response.setError("USS-C0203");
        } catch (ParseException e) {
           response.setError("USS-C0200");
        }
        return response;
    }

    public static String realNameAuthenticate(Context context, String realm, String lpsust
            , String realMobile, String verifyCode ,String areaCode ) {
        // Sends a mobile number and verification code for realm and returns the "result" field of
        // a 200 body as text, which is empty when the field is missing. An empty body or bad JSON
        // gives "USS-C0203". A non-200 reply returns parseErrorCode's result without the empty
        // check other methods apply.
        String[] params = new String[] {
                "realm", realm,
                "deviceId",DeviceUtil.getUuid(context),
                "lpsust", lpsust,
                "RealMobile", realMobile,
                "verifyCode", verifyCode ,
                "areacode", areaCode
        };
        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        HttpResponse response=null;
        try {
           response = RequestHelper.sendRequest(context, ServerConfig.DEFAULT,
                    baseUrl, CAMPAIGN_API_REAL_NAME_AUTHENTICATE, params, null);
        } catch (RequestException e) {
            return "USS-C0203";
        }
        if(response.statusCode==200){
            String res = response.getBody();
            if (!TextUtils.isEmpty(res)) {
                try {
                    JSONObject js = new JSONObject(res);
                    res = js.optString("result");
                    return res;
                } catch (JSONException e) {
                    return "USS-C0203";
                }
            }
            return "USS-C0203";
        }
        String error = ResponseHandler.parseErrorCode(response);
        return error;
    }
    public static String ifUserAuthenticated(Context context, String realm, String lpsust) {
            String[] params = new String[]{
                "realm",realm,
                "deviceId",DeviceUtil.getUuid(context),
                "lpsust",lpsust
            };

            String baseUrl = ServerUrlProvider.getBaseUrl(context);
            HttpResponse response = null;
            try {
                response = RequestHelper.sendRequest(context,
                        ServerConfig.DEFAULT, baseUrl,
                        CAMPAIGN_API_IS_USER_AUTHENTICATED, params, null);
            } catch (RequestException e) {
                return "USS-C0203";
            }
            if (response.statusCode == 200) {
                String res = response.getBody();
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject js = new JSONObject(res);
                        res = js.optString("result");
                        String mobile = js.optString("realMobile");
                        // Returns result and realMobile joined by "_", so result "1" with no
                        // realMobile gives "1_". Both values come from optString, so missing
                        // fields become empty text rather than null.
                        return res + "_" + mobile;
                    } catch (JSONException e) {
                        return "USS-C0203";
                    }
                }
                return "USS-C0203";
            }
            String error = ResponseHandler.parseErrorCode(response);
            return error;
        }
    public static String hasSafeQuestion(Context context, String realm, String lpsust) {
        // Returns the reply's status field as text on 200, or an empty string when that field is
        // absent. A thrown request, an empty body or bad JSON gives "USS-C0203", and any other
        // status gives parseErrorCode's result. The body is logged through logError even on
        // success.
        String[] params = new String[]{
            "lpsust",lpsust,
            "realm",realm
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context,
                    ServerConfig.DEFAULT, baseUrl,
                    CAMPAIGN_API_HAS_SAFEQUESTION, params, null);
        } catch (RequestException e) {
            return "USS-C0203";
        }
        if (response.statusCode == 200) {
            String rt = response.getBody();
            LenovoLogger.logError(TAG,"rt = " + rt);
            if (TextUtils.isEmpty(rt)) {
                return "USS-C0203";
            }
            try {
                JSONObject js = new JSONObject(rt);
                String status = js.optString("status");
                return status;
            } catch (JSONException e) {
                return "USS-C0203";
            }
        }
        String error = ResponseHandler.parseErrorCode(response);
        return error;
    }

    public static UserExtraInfo getUserExtraInfo (Context context, String realm, String tgt) {
        // Reads eleven account attributes from a 200 body into UserExtraInfo, sending the tgt
        // argument under the key lpsust. Each value is taken with optString, so a missing key is
        // stored as empty text rather than null and raises no error. A thrown request, an empty
        // body or an unparseable one sets "USS-C0203", and a non-200 reply stores parseErrorCode's
        // result.
        UserExtraInfo info = new UserExtraInfo();
        String[] params = new String[]{
            "realm",realm,
            "lpsust",tgt
        };

        String baseUrl = ServerUrlProvider.getBaseUrl(context);
        HttpResponse response = null;
        try {
            response = RequestHelper.sendRequest(context,
                    ServerConfig.DEFAULT, baseUrl,
                    CAMPAIGN_API_GET_USEREXTRAINFO, params, null);
        } catch (RequestException e) {
           info.setErrorString("USS-C0203");
           return info;
        }
        if (response.statusCode == 200) {
            String res = response.getBody();
            if (!TextUtils.isEmpty(res)) {
                try {
                    JSONObject js = new JSONObject(res);
                    String uid = js.optString("uid");
                    String tpn = js.optString("thirdPartyName");
                    String ih = js.optString("isHalf");
                    String un = js.optString("userName");
                    String an = js.optString("aliasName");
                    String ens = js.optString("enabled");
                    String ves = js.optString("verified");
                    String hss = js.optString("hasSafeQuestions");
                    String rans = js.optString("realNameAuthenticated");
                    String ak = js.optString("appkey");
                    String arn = js.optString("areacode");

                    // optString never throws, so a JSONException can only come from parsing the
                    // body itself; either all eleven setters run or none do.
                    info.setUid(uid);
                    info.setThirdPartyName(tpn);
                    info.setHalf(ih);
                    info.setUserName(un);
                    info.setAliasName(an);
                    info.setEnabled(ens);
                    info.setVerified(ves);
                    info.setHasSafeQuestions(hss);
                    info.setRealNameAuthenticated(rans);
                    info.setAppkey(ak);
                    info.setAreacode(arn);
                } catch (JSONException e) {
                    info.setErrorString("USS-C0203");
                }
            }
            else {
                info.setErrorString("USS-C0203");
            }
        }
        else {
            String error = ResponseHandler.parseErrorCode(response);
            LenovoLogger.logError(TAG, "ifUserAuthenticated error = " + error);
            info.setErrorString(error);
        }
        return info;
    }
}
