/*
 * Runs the account sign-in screen, with a two-page ViewPager for login and registration, and
 * reports the result to a static listener and a static response object that callers set before
 * launch. Taps all go to one onClick, which checks the input and then starts a worker
 * (PsLoginProcessThread, PsLoginRegisterThread and similar) that is handed this activity.
 * Third-party sign-in builds an OAuth URL and opens it in a browser. The reply comes back on a
 * package-derived custom scheme, through onActivityResult or onNewIntent, and is parsed into a map
 * that either starts account binding or completes the login. Fields such as username, password,
 * processDialog and rid are shared state that these paths read and overwrite in turn.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.account.view.KeyboardLayout;
import com.lenovo.lsf.util.DES;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.sina.weibo.sdk.AccessToken;
import com.sina.weibo.sdk.AuthConfig;
import com.sina.weibo.sdk.SsoAuthHandler;
import com.sina.weibo.sdk.UsersApi;

/**
 * One onClick serves every clickable view and tells them apart by resolved resource id. Fields
 * without private are visible to the same-package helper classes that are constructed with this
 * activity.
 */
public class PsLoginActivity extends Activity implements
        View.OnClickListener {

    /**
     * Dialog ids that onCreateDialog compares against, one value per dialog; each must stay
     * distinct, or two branches would answer to the same id.
     */
    private static final int DIALOG_LOGIN_FAILURE = 1;
    private static final int DIALOG_LOGIN_ONEKEYRESENDS = 11;
    private static final int DIALOG_LOGIN_RESEND = 2;
    private static final int DIALOG_LOGIN_RESENDF = 4;
    private static final int DIALOG_LOGIN_RESENDS = 3;
    private static final int DIALOG_REGISTER_FAILURE = 5;
    private static final int DIALOG_REGISTER_REGISTERLEGAL = 10;
    private static final int DIALOG_REGISTER_RESENDF = 7;
    private static final int DIALOG_REGISTER_RESENDS = 6;
    /**
     * Column names used in the selection string built by getValue.
     */
    private static final String FIELDNAME1 = "sid";
    private static final String FIELDNAME2 = "confname";
    /**
     * Slot indices passed to ToolUtil.getIMSI when isSimReady falls back to checking each SIM
     * slot.
     */
    private static final int GEMINI_SIM_1 = 0;
    private static final int GEMINI_SIM_2 = 1;

    public static final String LENOVOID_HAS_LOGIN = "lenovoid_has_login";

    public static final String LENOVO_PHONE_NUMBER_TAG = "lenovo_phone_number_tag";

    /** request code for {@link AccountBindingActivity} */
    private static final int REQUEST_BINDTHIRD_CODE = 7;

    /** request code for {@link ForgetPasswordActivity} */
    private static final int REQUEST_FINDPWD_CODE = 6;

    /** request code for the third party login page */
    private static final int REQUEST_THIRDLOGIN_CODE = 5;

    public static final String SERVICE_SETTING_TAG = "lenovo_service_setting_tag";

    private static final String TAG = "PsLoginActivity";

    /**
     * Static, so it outlives any one activity instance; set through setCallback before launch and
     * set to null after it is notified in finishLogin or onBackPressed, so it is notified at most
     * once.
     */
    private static OldPsAuthenServiceL.OnAuthenListener callback;
    /**
     * Assigned in onCreate; most resource lookups in click and dialog code pass it to
     * getIdentifier, so those paths need onCreate to have run first.
     */
    static Context mContext;
    /**
     * Receives the account name on success in finishLogin or ERROR_CODE_CANCELED in onBackPressed;
     * setResponse sets it and nothing in this class clears it.
     */
    private static LenovoIDSdkInnerResponse mResponse;
    /**
     * Taken from the "rid" intent extra in onCreate and onNewIntent. It is forwarded to the
     * binding screen and the account store, and a non-null value is what starts
     * PsLoginThirdLoginFinishTask.
     */
    static String rid = null;

    /**
     * Packages probed by isInstalled and isInstalledOld; if either is present, onCreate asks the
     * handler to load earlier login data.
     */
    private static String EX_PACKAGE_NAME_OLD = "com.lenovo.leos.pushsetting";
    private static String EX_PACKAGE_NAME = "com.lenovo.leos.pushengine";
    /**
     * Provider table read by getValue.
     */
    private static Uri EX_USERDATA_URI = Uri
            .parse("content://com.android.provider.pushsetting/userdata");

    /**
     * Built lazily by getSchame. processThirdCallback and onActivityResult read the field
     * directly, so getSchame must already have run; startThirdLogin and onNewIntent both call it.
     */
    private static String SCHEME = null;

    String CONSUMER_WEIBO_KEY;
    String CONSUMER_WEIBO_REDIRECT_URL;
    private ImageButton ChangeoneButton;
    String CountryCode;
    LinearLayout ErrorLinearLayout;
    EditText LoginAccountEdit;
    private Button LoginButton;
    private View LoginPage;
    /**
     * Positions of the two pages in list, set in onCreate to 0 for login and 1 for register, and
     * used with viewPager.setCurrentItem.
     */
    private int LoginPageIndex;
    EditText LoginPasswordEdit;
    private LinearLayout PhoneloginLinearLayout;
    EditText RegisterAccountEdit;
    private Button RegisterButton;
    View RegisterPage;
    private int RegisterPageIndex;
    EditText RegisterPasswordAgainEdit;
    EditText RegisterPasswordEdit;
    EditText RegisterVerifyCodeEdit;
    String VerifyCode;
    String VerifyId;
    ImageView VerifyImage;
    /**
     * Mirrors the register checkbox. onCreate sets it to true before initViews draws the checked
     * image, and each tap inverts it and enables or disables RegisterButton to match.
     */
    private boolean agreeProtocol;
    ViewGroup group;
    boolean isTimeout;
    ArrayList<View> list;
    ScrollView loginScrollView;
    private ImageView mCheckbox;
    TextView mError;
    private TextView mForgetPassword;
    /**
     * Created in onCreate; sendMessageDelayed and the old-data request both post through it, so
     * neither works before onCreate.
     */
    PsLoginActivity$MyHandler mHandler;
    private TextView mLenovoProtocol;//register service protocol
    private TextView mLoginHaveNoid;
    private TextView mLoginPage;
    private ImageView mPhoneLoginInfo;
    private AlertDialog mProtocolDialog;
    private TextView mProtocolMore;
    private String mProtocolUrl;
    private TextView mRegisterHaveid;
    private TextView mRegisterPage;
    SsoAuthHandler mSsoHandler;
    private ImageButton mTitleBack;
    private TextView mTitleText;
    ViewGroup main;
    String password;
    ProgressDialog processDialog;
    private ImageView qqLoginButton;
    /**
     * Created and registered by registSMSReceiver and released by unRegistSMSReceiver.
     */
    private PsLoginActivity$SmsReceiver receiver;
    ScrollView registScrollView;
    private ImageView sinaLoginButton;
    TextView textView;
    private LinearLayout thridLoginLayout;
    String username;
    ViewPager viewPager;
    WebView webView;
    /**
     * Set in onDestroy and cleared in onResume. While it is set, startLoginProcess does nothing
     * and onCreateDialog returns the framework default, so callbacks that arrive late cannot start
     * work or build dialogs.
     */
    boolean mDeadFlag = false;

    /**
     * Message codes for PsLoginActivity$MyHandler; in this class only MSG_GET_OLD_LOGIN_DATA is
     * sent directly, and others go through sendMessageDelayed from the helpers.
     */
    private final int MSG_LOGIN = 0;
    private final int MSG_TIMEOUT = 1;
    private final int MSG_REGISTERED = 2;
    private final int MSG_WAIT_FOR_SOFT_KEYBOARD = 5;
    private final int MSG_GET_OLD_LOGIN_DATA = 6;
    private final int MSG_INIT_WEBVIEW = 7;

    boolean isRegistPage = false;
    /**
     * Set to true just before finishLogin when the binding screen returns successfully.
     */
    protected boolean mRequestNewAccount = true;
    /**
     * Set in onPause when a showing progress dialog is dismissed, so onResume shows the same
     * dialog again and clears the flag.
     */
    private boolean isProcessDialogPause = false;
    boolean isPasswordSet = true;
    ToolUtil$OneKeyInfo oneKeyInfo = null;
    /**
     * Cleared by the preload thread in getOnkeyPre when no SIM is ready.
     */
    boolean OnkeyPreStart = false;
    /**
     * Orientation recorded as the last step of onCreate.
     */
    int oldOrientation = -1;
    /**
     * Cached by getTopHeight each time it is called.
     */
    int topHeight = 0;

    /**
     * Set by startThirdLogin to "qqsns" or "sina". Analytics code tests only for "qqsns", so the
     * initial empty value is reported under the sina event names.
     */
    private String thirdLoginType = "";

    /**
     * Set to true just before the third-party finish task starts in startThirdLoginProcess.
     */
    boolean isThirdLogining = false;

    /**
     * Completes a login in a fixed order: it passes the current username to mResponse under
     * KEY_ACCOUNT_NAME, forwards needRpc and st to the listener unchanged, drops the listener so
     * it is not notified twice, finishes the activity, and finally dismisses and drops any
     * progress dialog still held.
     */
    final void finishLogin(boolean needRpc, String st) {
        if (mResponse != null) {
            Bundle bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, username);
            mResponse.onResult(bundle);
        }

        if (callback != null) {
            callback.onFinished(needRpc, st);
        }
        callback = null;
        finish();
        if (processDialog != null) {
            processDialog.dismiss();
            processDialog = null;
        }
    }

    /**
     * Gives the country part of the current configuration locale, for example "US" for an en_US
     * locale; onClick uses it only when registering with a language other than zh-CN.
     */
    private String getCountryCode() {
        String countryCode = getResources().getConfiguration().locale
                .getCountry();
        Log.d(TAG, " getCountryCode ===  " + countryCode);
        return countryCode;
    }

    /**
     * Resolves a resource id by name at run time instead of through generated constants. Any sort
     * other than "id" gets the prefix "com_lenovo_lsf_", so ("string", "lenovouser_btn_ok") looks
     * up "com_lenovo_lsf_lenovouser_btn_ok", while ("id", "title_back") and a null sort keep the
     * name as given. It returns -1 for a null context, and otherwise whatever
     * Resources.getIdentifier returns, which is 0 when the name is unknown.
     */
    public static int getIdentifier(Context context, String sort, String name) {
        int result = -1;
        if (context == null) {
            Log.e(TAG, " getIdentifier : context is null");
        } else {
            String resourceName = name;
            if (sort != null && !sort.equals("id")) {
                resourceName = "com_lenovo_lsf_" + name;
            }
            result = context.getResources().getIdentifier(resourceName, sort, context.getPackageName());
        }

        return result;
    }

    /**
     * 根据配置读取是否显示第三方登陆选项
     */
    private String getIsThridPartyLoginHide() {

        // 获取AndroidManifest文件的Meta内容
        String isThridPartyHide = null;
        // Reads the "isThirdPartyLoginHide" meta-data string from this activity's own manifest
        // entry. The result is null when there is no meta-data, no such key, or the lookup fails;
        // initViews treats anything but "show" as hidden.
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                isThridPartyHide = metaData.getString("isThirdPartyLoginHide");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("ThirdLogin", "ThridPartyLoginHide : AppName is not Found !");
            e.printStackTrace();
        }

        return isThridPartyHide;
    }

    /**
     * Runs the one-key preload on a new background thread. It calls run() on
     * PsLoginOneKeyPreloadThread directly, so the preload runs on this new thread rather than
     * starting another one. With no SIM ready, only OnkeyPreStart is cleared.
     */
    private void getOnkeyPre() {
        new Thread() {

            public void run() {
                if (isSimReady(PsLoginActivity.this)) {
                    new PsLoginOneKeyPreloadThread(PsLoginActivity.this).run();
                    Log.d(TAG, "@@@@@@@@@@oneKeyInfo@@@@@@@@@@@@@@@@@@" + oneKeyInfo);
                } else {
                    OnkeyPreStart = false;
                }
            }
        }.start();
    }

    /**
     * Builds the service-terms page URL from the "uss" server base plus a "wauthen/serviceterms/"
     * path, and stores the result in mProtocolUrl as well as returning it. It returns "" when no
     * server URL is configured.
     */
    final String getProtocolUrl() {
        mProtocolUrl = PsServerInfo.queryServerUrl(this, "uss");
        if (mProtocolUrl == null) {
            Log.e(TAG, " queryServerUrl is null");
            return "";
        }
        // One specific base address is swapped for a different host before the path is added;
        // every other base has the path appended as is.
        if (mProtocolUrl.equals("https://uss.example/")) {

            mProtocolUrl = "http://passport.example/" + "wauthen"+ "/serviceterms/";
        } else {
            mProtocolUrl = mProtocolUrl + "wauthen" + "/serviceterms/";
        }
        String language = com.lenovo.lsf.util.PsDeviceInfo.getLanguage(getApplicationContext());
        // Only a language of two or more characters adds the page name. The first two letters
        // choose the page, and anything not "zh" falls back to "en": "fr-FR" with version "3.1"
        // gives "en.html?lang=fr-FR&version=3.1", and "zh-CN" gives
        // "zh.html?lang=zh-CN&version=3.1".
        if (language != null && language.length() > 1) {
            String lan = language.substring(0, 2);
            if (!lan.equals("zh")) {
                lan = "en";
            }
            mProtocolUrl = mProtocolUrl + lan + ".html?lang=" + language
                    + "&version=" + getVersionName();

        }
        Log.d(TAG, "url ======================= " + mProtocolUrl);
        return mProtocolUrl;

    }

    /**
     * Lazily caches "<package name>.openapp.lenovoid". This same value is sent as redirect.uri in
     * startThirdLogin and matched as the prefix of returning callback data, so both sides must
     * agree on it.
     */
    private static String getSchame(Context context) {

        if (SCHEME == null) {
            SCHEME = context.getPackageName()
                    + ".openapp.lenovoid";
        }

        return SCHEME;
    }

    /**
     * Measures the top edge of the content view inside the window and caches it in topHeight; the
     * value is meaningful only after the window has been laid out.
     */
    final int getTopHeight() {
        return topHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    /**
     * Looks up one configuration value in the provider, matching both sid and confname. The
     * projection is null, so all columns come back and the value is read from the fourth column
     * (index 3) of the first matching row.
     */
    final String getValue(String sid, String confname) {
        // 查询push数据库
        String selectString = "(" + FIELDNAME1 + "=?) AND ("
                + FIELDNAME2 + "=?)";
        String[] selectArgs = {sid, confname};
        ContentResolver resover = getContentResolver();
        Cursor cursor;
        try {
            cursor = resover.query(EX_USERDATA_URI, null, selectString, selectArgs,
                    null);
            // A null cursor, an exception from the provider, or zero rows all produce null, so
            // callers must handle null for a missing provider as well as for a missing key.
            if (cursor == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        String configValue = cursor.getString(3);

        cursor.close();

        return configValue;

    }

    /**
     * Returns this package's versionName, keeping "0" when the lookup throws; the result ends up
     * in the terms URL's version parameter.
     */
    private String getVersionName() {
        String versionName = "0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * The error line is shown by adding mError to its layout and hidden by removing it, not by
     * changing its visibility; removing a child that is not there does nothing.
     */
    final void hideErrorMessage() {
        ErrorLinearLayout.removeView(mError);
    }

    /**
     * Finds every widget inside the two inflated pages and routes their clicks to onClick. It
     * requires LoginPage and RegisterPage to have been inflated, so onCreate calls it only after
     * inflating them.
     */
    private void initViews() {
        mTitleBack = (ImageButton) findViewById(getIdentifier(this, "id", "title_back"));//重写的标题栏
        mTitleBack.setOnClickListener(this);
        mTitleText = (TextView) findViewById(getIdentifier(this, "id", "title_text"));//重写的标题栏
        mTitleText.setOnClickListener(this);
        ErrorLinearLayout = (LinearLayout) LoginPage.findViewById(getIdentifier(this, "id", "login_layout_error"));
        mError = (TextView) LoginPage.findViewById(getIdentifier(this, "id", "login_text_error"));
        // Removes the error view at once, so no error shows until showErrorMessage adds it back.
        ErrorLinearLayout.removeView(mError);
        PhoneloginLinearLayout = (LinearLayout) LoginPage.findViewById(getIdentifier(this, "id","login_layout_phonelogin"));
        thridLoginLayout = (LinearLayout) LoginPage.findViewById(getIdentifier(this, "id", "third_login_layout"));
        loginScrollView = (ScrollView) LoginPage.findViewById(getIdentifier(this, "id", "login_scrollview"));
        mPhoneLoginInfo = (ImageView) LoginPage.findViewById(getIdentifier(this, "id", "login_phoneloginin_image"));
        registScrollView = (ScrollView) RegisterPage.findViewById(getIdentifier(this, "id", "regist_scrollview"));
        mRegisterPage = (TextView) LoginPage.findViewById(getIdentifier(this, "id", "login_text_registration"));
        mLoginPage = (TextView) RegisterPage.findViewById(getIdentifier(this, "id", "register_text_login"));
        mForgetPassword = (TextView) LoginPage.findViewById(getIdentifier(this, "id", "login_text_forgetpwd"));
        mLenovoProtocol = (TextView) RegisterPage.findViewById(getIdentifier(this, "id", "register_text_protocol"));
        String protocol = getResources().getString(
                getIdentifier(this, "string", "register_string_agree"));
        int len = protocol.length();
        String text = mLenovoProtocol.getText().toString();
        int total = text.length();
        // Colours the agreement phrase inside the longer protocol label. The span starts where the
        // localized phrase is found and covers its length, so a phrase of 5 characters found at
        // index 7 is coloured over [7, 12).
        if (total > len) {
            int start = text.indexOf(protocol);
            SpannableStringBuilder style = new SpannableStringBuilder(
                    mLenovoProtocol.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(0xFF2E2E2E);
            style.setSpan(span, start, start + len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mLenovoProtocol.setText(style);
        }

        mCheckbox = (ImageView) RegisterPage.findViewById(getIdentifier(this, "id", "register_image_frame"));
        // Starts in the checked image, matching agreeProtocol being true from onCreate.
        mCheckbox.setBackgroundResource(getIdentifier(this, "drawable", "check"));
        LoginButton = (Button) LoginPage.findViewById(getIdentifier(this, "id", "login_button_login"));
        sinaLoginButton = (ImageView) LoginPage.findViewById(getIdentifier(this, "id", "login_sina"));
        qqLoginButton = (ImageView) LoginPage.findViewById(getIdentifier(this, "id", "login_qq"));
        ChangeoneButton = (ImageButton) RegisterPage.findViewById(getIdentifier(this, "id", "register_button_changeanother"));
        RegisterButton = (Button) RegisterPage.findViewById(getIdentifier(this, "id", "register_button_register"));
        LoginAccountEdit = (EditText) LoginPage.findViewById(getIdentifier(this, "id", "login_edit_account"));
        LoginPasswordEdit = (EditText) LoginPage.findViewById(getIdentifier(this, "id", "login_edit_password"));
        RegisterAccountEdit = (EditText) RegisterPage.findViewById(getIdentifier(this, "id", "register_edit_account"));
        RegisterPasswordEdit = (EditText) RegisterPage.findViewById(getIdentifier(this, "id", "register_edit_setpwd"));
        RegisterPasswordAgainEdit = (EditText) RegisterPage.findViewById(getIdentifier(this, "id", "register_edit_confirmpwd"));
        RegisterVerifyCodeEdit = (EditText) RegisterPage.findViewById(getIdentifier(this, "id", "register_edit_verifycode"));
        VerifyImage = (ImageView) RegisterPage.findViewById(getIdentifier(this, "id", "register_image_verify"));

        mProtocolMore = (TextView) LoginPage.findViewById(getIdentifier(this, "id","login_protocol"));
        String protocol2 = getResources().getString(
                getIdentifier(this, "string", "login_string_agree"));

        int len2 = protocol2.length();
        String text2 = mProtocolMore.getText().toString();
        int total2 = text2.length();
        // The same phrase highlighting as above, applied to the login page's protocol link with a
        // different colour.
        if (total2 > len2) {
            int start2 = text2.indexOf(protocol2);
            SpannableStringBuilder style2 = new SpannableStringBuilder(
                    mProtocolMore.getText());
            ForegroundColorSpan span2 = new ForegroundColorSpan(0xFF878787);
            style2.setSpan(span2, start2, start2 + len2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mProtocolMore.setText(style2);
        }

        mLoginHaveNoid = (TextView) LoginPage.findViewById(getIdentifier(this, "id", "login_text_havenoid"));
        mRegisterHaveid = (TextView) RegisterPage.findViewById(getIdentifier(this, "id", "register_text_haveid"));
        mRegisterPage.setOnClickListener(this);
        mLoginPage.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mLenovoProtocol.setOnClickListener(this);
        mCheckbox.setOnClickListener(this);
        mPhoneLoginInfo.setOnClickListener(this);
        LoginButton.setOnClickListener(this);
        sinaLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        ChangeoneButton.setOnClickListener(this);
        RegisterButton.setOnClickListener(this);
        mProtocolMore.setOnClickListener(this);
        mLoginHaveNoid.setOnClickListener(this);
        mRegisterHaveid.setOnClickListener(this);

        // The register button starts enabled, which is consistent with the checkbox starting
        // checked.
        RegisterButton.setEnabled(true);
        String country = com.lenovo.lsf.util.PsDeviceInfo.getLanguage(this);

        // Phone one-key login is offered only when a SIM is ready and the language is "zh-CN",
        // compared without regard to case. Otherwise removePhoneLogin runs, which outside zh-CN
        // also hides the third-party row and the protocol link.
        if (isSimReady(this) && country.equalsIgnoreCase("zh-CN")) {
            showPhoneLogin();
        } else {
            removePhoneLogin();
        }

        // 根据配置读取是否显示第三方登陆选项
        String isThridPartyHide = getIsThridPartyLoginHide();
        Log.i("ThirdLogin", "isThridPartyHide:" + isThridPartyHide);
        // This check runs after the phone-login choice, so unless the manifest says "show" it
        // hides the third-party row even when showPhoneLogin has just made it visible.
        if (!"show".equalsIgnoreCase(isThridPartyHide)) {
            Log.i("ThirdLogin", "thridLoginLayout not true");
            if (thridLoginLayout.getVisibility() == View.VISIBLE) {
                Log.i("ThirdLogin", "==============");
                thridLoginLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Creates a fresh WebView on every call and stores it in webView, so callers first check for
     * null to avoid replacing one that is in use. onDestroy destroys it.
     */
    final WebView initWebView() {
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setDefaultFontSize(22);
        WebView.enablePlatformNotifications();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "----------> onPageFinished...");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "----------> loading Url ...");
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Returning true consumes the long press, so the embedded terms page shows no text
        // selection or context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }

        });
        return webView;
    }

    /**
     * Reads the airplane-mode flag from system settings and treats a missing value as 0, meaning
     * off.
     */
    static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Any string containing '@' counts as an email address and null does not. This choice selects
     * between the email and phone variants of analytics events and dialogs.
     */
    public static boolean isEmaiName(String email) {
        if (email == null) {
            return false;
        }
        return email.contains("@");
    }

    /**
     * Returns true only when the package manager knows the package; an unknown package ends in the
     * NameNotFoundException branch and returns false.
     */
    static boolean isInstalled(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    EX_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            if (info != null && info.packageName != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return false;
    }

    static boolean isInstalledOld(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    EX_PACKAGE_NAME_OLD, PackageManager.GET_ACTIVITIES);
            if (info != null && info.packageName != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return false;
    }

    /**
     * Accepts a ready default SIM first. Otherwise it asks ToolUtil for the IMSI of slot 0 and
     * slot 1 and accepts either one if it is non-null and non-empty. It is called both from the
     * background preload thread and from initViews.
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        String imsi1 = ToolUtil.getIMSI(context, GEMINI_SIM_1);
        String imsi2 = ToolUtil.getIMSI(context, GEMINI_SIM_2);
        if ((imsi1 != null && !imsi1.equals(""))||(imsi2 != null && !imsi2.equals(""))) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Parses "k1=v1&k2=v2" into a map. A key is trimmed but its value is not, a value stops at its
     * next '=', a piece without a value is dropped, and a repeated key keeps the last value. For
     * example, "isbd=1&un=a=b&flag" gives {isbd=1, un=a}.
     */
    private HashMap parseCallBackData(String data) {

        String[] sarr = null;
        HashMap map = new HashMap();
        sarr = data.split("&");
        if (null != sarr && sarr.length > 0) {
            for (int i = 0; i < sarr.length; i++) {
                String[] arr = sarr[i].split("=");
                if (null != arr && arr.length > 1) {
                    Log.d(TAG, "map: " + arr[0]);
                    map.put(arr[0].trim(), arr[1]);
                }
            }
        }

        return map;

    }

    /**
     * Handles the redirect data returned to onActivityResult. It drops everything up to and
     * including SCHEME plus the three characters after it (the separator after the scheme),
     * URL-decodes the rest once, and then splits it, so an '&' that arrives encoded inside a value
     * will also split that value.
     */
    private void processThirdCallback(String data) {
        int loc = data.indexOf(SCHEME);
        data = URLDecoder.decode(data.substring(loc + SCHEME.length() + 3));
        Log.d(TAG, "HHH data ========== " + (data == null ? null : "******"));
        HashMap map = parseCallBackData(data);
        String errors = (String) map.get("errors");
        // An "errors" entry means the remote sign-in failed. Two analytics events record it, and a
        // toast appears only when the code text contains "191" or "193"; other errors produce no
        // message.
        if (errors != null) {
            AnalyticsTracker.getInstance().trackEvent(
                    "lenovoid_login", "qqsns".equals(thirdLoginType)?"clk_login_qq_r_f":"clk_login_sina_r_f", username, 0);
            AnalyticsTracker.getInstance().trackEvent(
                    "lenovoid_" + ("qqsns".equals(thirdLoginType)?"clk_login_qq_r_f":"clk_login_sina_r_f"), "error_" + errors, username, 0);
            if (errors.contains("191")) {
                Toast.makeText(
                        this,
                        getIdentifier(this, "string",
                                "account_link_third_accout_timeout"),
                        Toast.LENGTH_LONG).show();
            } else if (errors.contains("193")) {
                Toast.makeText(
                        this,
                        getIdentifier(this, "string", "account_binding_error"),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            String isbd = (String) map.get("isbd");
            // "isbd" decides the next step: "0" opens the binding screen with the callback fields,
            // "1" finishes the login directly, and any other value is only logged.
            if ("0".equals(isbd)) {
                // to do binder
                startBindingActivity(map);
            } else if ("1".equals(isbd)) {
                startThirdLoginProcess(map);
            } else {
                Log.w(TAG, "get bing status is wrong : " + isbd);
            }
        }
    }

    /**
     * Fetches a new captcha image on a worker thread; onResume calls this while the register page
     * is showing, and so does the change button.
     */
    final void refreshVerifyImage() {

        new PsLoginVerifyImageRefreshThread(this).start();
    }

    /**
     * Each call creates and registers a new receiver for the "SMS_SEND_ACTIOIN" action; it is
     * paired with unRegistSMSReceiver.
     */
    final void registSMSReceiver() {
        receiver = new PsLoginActivity$SmsReceiver(this);

        IntentFilter filter = new IntentFilter("SMS_SEND_ACTIOIN");
        this.registerReceiver(receiver, filter);
    }

    /**
     * Removes the phone-login image from its row. Outside zh-CN it also hides the third-party row
     * and the protocol link, because those are offered only for that language.
     */
    private void removePhoneLogin() {
        PhoneloginLinearLayout.removeView(mPhoneLoginInfo);
        String country = com.lenovo.lsf.util.PsDeviceInfo.getLanguage(this);
        if (!country.equalsIgnoreCase("zh-CN")) {
            thridLoginLayout.setVisibility(View.GONE);
            mProtocolMore.setVisibility(View.GONE);
        }
    }

    /**
     * Posts an empty message of the given type to mHandler after the delay; it needs mHandler,
     * which onCreate creates.
     */
    final void sendMessageDelayed(int what, long delayMillis) {
        Message m = mHandler.obtainMessage();
        m.what = what;
        mHandler.sendMessageDelayed(m, delayMillis);
    }

    /**
     * Static setter to be called before the activity starts. The value is shared by every instance
     * and is cleared once notified.
     */
    public static void setCallback(OldPsAuthenServiceL.OnAuthenListener call) {
        callback = call;
    }

    /**
     * Static setter shared by every instance, read in finishLogin and onBackPressed.
     */
    public static void setResponse(LenovoIDSdkInnerResponse response) {
        mResponse = response;
    }

    private void showDialog(ProgressDialog pd, int resId) {
        showDialog(this, pd, getResources().getString(resId));
    }

    /**
     * Shows pd with no title, an indeterminate spinner, and no cancel, so the back key cannot
     * dismiss it and callers must dismiss it themselves. The custom layout is installed after
     * show() because the progress dialog builds its own content view when first shown, which would
     * otherwise replace this one. The same text goes into the layout's "message" view.
     */
    public static void showDialog(Context context, ProgressDialog pd, String text) {
        pd.setMessage(text);
        pd.setTitle("");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(getIdentifier(context, "layout",
                "progress_dialog_holo"), null);
        TextView tv = (TextView) layout.findViewById(getIdentifier(context, "id",
                "message"));
        tv.setText(text);
        pd.setContentView(layout);
    }

    /**
     * Removes mError before adding it again, because adding a view that already has a parent
     * throws; this also keeps the error as the last child of the layout.
     */
    void showErrorMessage(int id) {
        ErrorLinearLayout.removeView(mError);
        mError.setText(id);
        ErrorLinearLayout.addView(mError);
    }

    void showErrorMessage(String msg) {
        ErrorLinearLayout.removeView(mError);
        mError.setText(msg);
        ErrorLinearLayout.addView(mError);
    }

    /**
     * Calls removePhoneLogin first so the image has no parent before addView; that call may also
     * hide the third-party row and protocol link, and the next two lines make them visible again.
     */
    private void showPhoneLogin() {
        removePhoneLogin();
        PhoneloginLinearLayout.addView(mPhoneLoginInfo);
        thridLoginLayout.setVisibility(View.VISIBLE);
        mProtocolMore.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the terms WebView and its dialog only once and shows the same dialog on every later
     * tap. The page is loaded only when the WebView is first created.
     */
    private void showProtocolDialog() {
        if (webView == null) {
            initWebView();
            webView.loadUrl(getProtocolUrl());
        }
        if (mProtocolDialog == null) {
            mProtocolDialog = new AlertDialogBuilder(this)
                    .setTitle(
                            getIdentifier(mContext, "string",
                                    "lenovouser_userinfo_registerlegalt"))
                    .setView(webView)
                    .setPositiveButton(
                            getIdentifier(mContext, "string",
                                    "lenovouser_btn_ok"),
                            new View.OnClickListener() {
                                public void onClick(View v) {


                                }
                            })
                    .create();

        }
        mProtocolDialog.show();
    }

    /**
     * Copies the callback fields into extras unchanged, so a key missing from the map becomes a
     * null extra, and adds rid. The result comes back under REQUEST_BINDTHIRD_CODE, and
     * onActivityResult then finishes the login with its "st" extra.
     */
    private void startBindingActivity(HashMap map) {

        Log.d(TAG, "HHH ========== startBindingActivity");
        Intent intent = new Intent(this, AccountBindingActivity.class);
        intent.putExtra("appkey", (String) map.get("appkey"));

        intent.putExtra("accesstoken", (String) map.get("accesstoken"));
        intent.putExtra("refreshtoken", (String) map.get("refreshtoken"));
        intent.putExtra("oauthversion", (String) map.get("oauthversion"));
        intent.putExtra("screenname", (String) map.get("screenname"));

        intent.putExtra("tid", (String) map.get("tid"));
        intent.putExtra("email", (String) map.get("email"));
        intent.putExtra("name", (String) map.get("name"));
        intent.putExtra("existed", (String) map.get("existed"));
        intent.putExtra("thirddesc", (String) map.get("thirddesc"));
        intent.putExtra("profileimageurl",
                (String) map.get("profileimageurl"));
        intent.putExtra("otherInfo", (String) map.get("otherInfo"));
        intent.putExtra("reveal_ScreenName",
                (String) map.get("reveal_ScreenName"));

        intent.putExtra("rid", rid);

        startActivityForResult(intent, REQUEST_BINDTHIRD_CODE);
    }

    /**
     * Does nothing after onDestroy until onResume clears mDeadFlag. A fresh login (resend false)
     * logs an email or phone analytics event and shows the normal progress text; a resend skips
     * the event and shows the verifying text. Each call replaces processDialog with a new dialog.
     */
    final void startLoginProcess(final boolean resend) {
        if (mDeadFlag) {
            return;
        }
        if (!resend) {
            AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
            AnalyticsTracker.getInstance().trackEvent(
                    "lenovoid_login", isEmaiName(username) ? "clk_login_n_email"
                            : "clk_login_n_phone", username, 0);
        }
        processDialog = new ProgressDialog(this);
        if (resend) {
            showDialog(processDialog,
                    getIdentifier(mContext, "string", "login_string_verifing"));
        } else {
            showDialog(processDialog, getIdentifier(mContext, "string",
                    "lenovouser_login_progess"));
        }
        // An empty long toast is created here on the UI thread and handed to the worker thread
        // together with the flags.
        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        new PsLoginProcessThread(this, false, false, toast).start();
    }

    /**
     * Shows the given text in a new progress dialog and starts the resend worker.
     */
    final void startLoginResendProcess(String message) {
        processDialog = new ProgressDialog(this);
        showDialog(this, processDialog, message);

        new PsLoginResendThread(this).start();
    }

    /** One key register */
    final void startOneKeyRegisterProgress() {
        // Records the one-key analytics event, shows the progress dialog, and starts the worker.
        // onClick refuses this path in airplane mode before calling it.
        Log.i("do", "begin====");
        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
        AnalyticsTracker.getInstance().trackEvent("lenovoid_login",
                "clk_login_onekey", null, 0);
        processDialog = new ProgressDialog(this);
        showDialog(processDialog, getIdentifier(mContext, "string",
                "login_string_sendrequest"));

        new PsLoginOneKeyRegisterThread(this).start();
    }

    /** normal register */
    final void startRegisterProgress() {
        // Relies on onClick having already set username, password, VerifyCode and CountryCode for
        // the worker thread.
        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
        AnalyticsTracker.getInstance().trackEvent("lenovoid_signup",
                "clk_signup", username, 0);
        processDialog = new ProgressDialog(this);
        showDialog(processDialog, getIdentifier(mContext, "string",
                "lenovouser_register_progess"));

        new PsLoginRegisterThread(this).start();
    }

    final void startRegisterResendProgress() {
        processDialog = new ProgressDialog(this);
        // The progress text depends on whether the account is an email address or a phone number;
        // username must be non-null here.
        if (username.contains("@")) {
            showDialog(processDialog, getIdentifier(mContext, "string",
                    "lenovouser_register_sendprogess"));
        } else {
            showDialog(processDialog, getIdentifier(mContext, "string",
                    "lenovouser_register_sendprogess1"));
        }

        new PsLoginRegisterResendThread(this).start();

    }

    /**
     * Sends the user to the server's OAuth page in a browser. The query carries device details,
     * the provider nick ("sina" or "qqsns"), and the custom-scheme redirect.uri, so building it
     * also initialises SCHEME for the return trip.
     */
    private void startThirdLogin(String nick) {
        this.thirdLoginType = nick;
        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
        AnalyticsTracker.getInstance().trackEvent("lenovoid_login",
                "qqsns".equals(thirdLoginType) ? "clk_login_qq" : "clk_login_sina", null, 0);
        StringBuilder oauthUrl = new StringBuilder(
                PsServerInfo.queryServerUrl(this, "uss") + "wauthen/"
                        + "oauth?");
        String did = com.lenovo.lsf.util.PsDeviceInfo.getDeviceId(this);
        try {
            // The device id goes out in DES-encrypted form in the "edi" parameter.
            did = DES.encryptDES(did);
        } catch (Exception e) {
        }
        oauthUrl.append("source=").append(ToolUtil.getSource(this)).append("&dit=")
                .append(com.lenovo.lsf.util.PsDeviceInfo.getDeviceidType(this)).append("&edi=")
                .append(did).append("&dc=")
                .append(com.lenovo.lsf.util.PsDeviceInfo.getDeviceCategory(this)).append("&dv=")
                .append(com.lenovo.lsf.util.PsDeviceInfo.getDeviceVendor(this)).append("&dm=")
                .append(com.lenovo.lsf.util.PsDeviceInfo.getDeviceModel(this)).append("&os=")
                .append("android").append("&ov=")
                .append(com.lenovo.lsf.util.PsDeviceInfo.getOsVersion(this)).append("&cn=")
                .append(this.getPackageName()).append("&cv=")
                .append(com.lenovo.lsf.util.PsDeviceInfo.getAppVersion(this)).append("&d=small&n=")
                .append(nick)
                .append("&redirect.uri=").append(PsLoginActivity.getSchame(this))
                .append("&ctx=999999").append("&lang=")
                .append(com.lenovo.lsf.util.PsDeviceInfo.getLanguage(this));
        String oauthUrlString = oauthUrl.toString();

        Log.d(TAG, "HHHHHHHHHH url == " + oauthUrlString);

        Uri uri = Uri.parse(oauthUrlString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When this lookup returns a Package, the intent is pinned to the stock browser activity.
        // If starting the intent throws, for example because no activity can handle it, the same
        // URL opens in the in-app WebViewActivity under the "url" extra.
        Package pk = Package.getPackage("com.android.browser");
        try {
            if (pk != null) {
                Log.d(TAG, "HHHHHHHHHH pk!=null ");
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
            }
            Log.d(TAG, "HHHHHHHHHH pk==null ");
            startActivityForResult(intent, REQUEST_THIRDLOGIN_CODE);
        } catch (Exception e) {
            Intent mintent = new Intent(this, WebViewActivity.class);
            mintent.putExtra("url", oauthUrlString);
            startActivityForResult(mintent, REQUEST_THIRDLOGIN_CODE);
        }
    }

    /**
     * Completes a third-party login using map keys "un", "Userid", "lpsutgt", "ttl" and "flag". It
     * shows progress, adds a system account only when SSO is allowed, always saves the login data,
     * records success, and remembers the user name for onResume to prefill later.
     */
    private void startThirdLoginProcess(HashMap map) {

        processDialog = new ProgressDialog(this);
        showDialog(processDialog, getIdentifier(mContext, "string",
                "lenovouser_login_progess"));

        // save lenovo account
        username = (String) map.get("un");
        if (PsCheckEnvUtil.canSsoLogin(this)) {
            LenovoIDSdkInnerService.addLenovoAccount2(PsLoginActivity.mContext, rid,
                    (String) map.get("Userid"), username, null,
                    (String) map.get("lpsutgt"), (String) map.get("ttl"));
        }

        LenovoIDSdkInnerService.saveLoginInfo(this, (String) map.get("un"),
                (String) map.get("lpsutgt"), (String) map.get("ttl"),
                (String) map.get("Userid"), true);
        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
        AnalyticsTracker.getInstance().trackEvent(
                "lenovoid_login", "qqsns".equals(thirdLoginType)?"clk_login_qq_r_s":"clk_login_sina_r_s", username, 0);

        AccountDbStorage.setMetaValue(this, "UserName",
                username);

        String flag = (String) map.get("flag");
        // A "flag" of "0" stores the current password, or a fixed fallback when there is none,
        // under the "onkey" user-data key.
        if (flag != null && flag.equals("0")) {
            Log.d(TAG, "HHHHHHHHHHHHHHHHHHHHHH flag ===================== 0");
            AccountDbStorage.setUserData(this, "onkey", password == null ? "1234"
                    : password, username);
        }

        // Only a non-null rid starts the finish task. The progress dialog shown above is left for
        // that task and for finishLogin to dismiss.
        if (rid != null) {
            isThirdLogining = true;
            new PsLoginThirdLoginFinishTask(this).execute(new String[]{rid});
        }

    }

    /**
     * Uses the Weibo SDK's SSO when an app key has been stored. Without one,
     * PsLoginWeiboAppKeyTask fetches it behind a progress dialog. The authorize result reaches
     * mSsoHandler through the last branch of onActivityResult.
     */
    private void startWeiboSsoLogin() {
        Log.i("ThirdLogin", "startWeiboSsoLogin");
        AnalyticsTracker.getInstance().trackEvent("lenovoid_login",
                "clk_login_sina", null, 0);
        CONSUMER_WEIBO_KEY = AccountDbStorage.getMetaValue(this, "weibo_key");
        if (CONSUMER_WEIBO_KEY == null) {
            processDialog = new ProgressDialog(this);
            showDialog(processDialog, getIdentifier(this, "string",
                    "get_appkey_progress"));
            new PsLoginWeiboAppKeyTask(this).execute();
        } else {
            Log.i("ThirdLogin", "wei key ok");
            CONSUMER_WEIBO_REDIRECT_URL = AccountDbStorage.getMetaValue(this,
                    "weibo_callback_url");
            AuthConfig weiboAuth = AuthConfig.create(CONSUMER_WEIBO_KEY, CONSUMER_WEIBO_REDIRECT_URL);
            mSsoHandler = new SsoAuthHandler(this, weiboAuth);
            mSsoHandler.authorize(new PsLoginActivity$AuthDialogListener(this));
        }
    }

    /**
     * Skips the call when no receiver has been registered.
     */
    final void unRegistSMSReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * A null token only shows an error toast. Otherwise the user profile is requested for uid,
     * which must parse as a long or Long.valueOf throws, and PsLoginWeiboUserInfoListener handles
     * the reply.
     */
    final void weiboSsoLogin(AccessToken accessToken, String uid, String token) {
        Log.i("ThirdLogin", "weiboSsoLogin");
        if (accessToken == null) {
            Toast.makeText(this, getIdentifier(this, "string",
                    "lenovouser_login_error12"), Toast.LENGTH_LONG).show();
        } else {
            processDialog = new ProgressDialog(this);
            showDialog(processDialog, getIdentifier(this, "string",
                    "sso_sina_login_progress"));
            new UsersApi(accessToken).show(Long.valueOf(uid),
                    new PsLoginWeiboUserInfoListener(this, uid, token, accessToken));
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled browser, binding screen or SSO screen is
     * ignored. Any request code that is not one of this class's three goes to the Weibo SSO
     * handler when one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (REQUEST_THIRDLOGIN_CODE == requestCode) {
                String dataURL = data.getDataString();
                // Only data that starts with the custom scheme is treated as an OAuth reply.
                if (dataURL != null && dataURL.startsWith(SCHEME)) {
                    processThirdCallback(dataURL);
                }
            } else if (REQUEST_FINDPWD_CODE == requestCode) {
                // The password screen returns the account it worked on; the old password and error
                // are cleared so the user types the new password.
                username = data.getStringExtra("username");
                LoginAccountEdit.setText(username);
                LoginPasswordEdit.setText("");
                hideErrorMessage();
            } else if (REQUEST_BINDTHIRD_CODE == requestCode) {
                String st = data.getStringExtra("st");
                mRequestNewAccount = true;
                finishLogin(true, st);
            } else if (null != mSsoHandler) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * super finishes the activity first, then the caller is told it was cancelled: mResponse gets
     * ERROR_CODE_CANCELED and the listener gets "cancel" and is dropped. Title back and title text
     * clicks also end up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mResponse != null) {
            mResponse.onError(AccountManager.ERROR_CODE_CANCELED, null);
        }
        if (callback != null) {
            callback.onFinished(false, "cancel");
            callback = null;
        }
    }

    /**
     * Each branch resolves the id names again on every click and compares them with the clicked
     * view's id; this and mContext resolve to the same activity once onCreate has run.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdentifier(this, "id", "login_text_registration")
                || id == getIdentifier(this, "id", "login_text_havenoid")) {
            viewPager.setCurrentItem(RegisterPageIndex, true);
        } else if (id == getIdentifier(mContext, "id", "register_text_login")
                || id == getIdentifier(mContext, "id", "register_text_haveid")) {
            viewPager.setCurrentItem(LoginPageIndex, true);
        } else if (id == getIdentifier(mContext, "id", "register_image_frame")) {
            // Turning the checkbox off disables the register button and greys its text; turning it
            // on restores both.
            agreeProtocol = !agreeProtocol;
            if (agreeProtocol) {
                mCheckbox.setBackgroundResource(getIdentifier(mContext,
                        "drawable", "check"));
                RegisterButton.setEnabled(true);
                RegisterButton.setTextColor(0xFF2E2E2E);
            } else {
                mCheckbox.setBackgroundResource(getIdentifier(mContext,
                        "drawable", "frame"));
                RegisterButton.setEnabled(false);
                RegisterButton.setTextColor(Color.GRAY);
            }
        } else if (id == getIdentifier(mContext, "id", "login_text_forgetpwd")) {
            Intent findPwdIntent = new Intent(this, ForgetPasswordActivity.class);
            // Passes whatever is in the account field so the password screen can start with it.
            findPwdIntent.putExtra("username", LoginAccountEdit.getText().toString());
            startActivityForResult(findPwdIntent, REQUEST_FINDPWD_CODE);
        } else if (id == getIdentifier(mContext, "id", "register_text_protocol")) {
            showProtocolDialog();
        } else if (id == getIdentifier(mContext, "id", "login_button_login")) {
            hideErrorMessage();
            username = LoginAccountEdit.getText().toString().trim();
            password = LoginPasswordEdit.getText().toString();
            // Login checks run in order: empty account, empty password, password length from 4 to
            // 20 inclusive, then the account must contain '@' or be exactly 11 characters.
            // "12345678901" passes, "abc@x" passes, and a 10-digit number gets error7. The account
            // is trimmed but the password is not.
            if (username.length() == 0) {
                showErrorMessage(getIdentifier(mContext, "string",
                        "lenovouser_login_error5"));
                LoginAccountEdit.requestFocus();
            } else if (password.length() == 0) {
                showErrorMessage(getIdentifier(mContext, "string",
                        "lenovouser_login_error4"));
                LoginPasswordEdit.requestFocus();
            } else if (password.length() < 4 || password.length() > 20) {
                showErrorMessage(getIdentifier(mContext, "string",
                        "lenovouser_register_error3"));
                LoginPasswordEdit.requestFocus();
            } else {
                if (username.contains("@") || username.length() == 11) {
                    startLoginProcess(false);
                } else {
                    showErrorMessage(getIdentifier(mContext, "string",
                            "lenovouser_login_error7"));
                    LoginAccountEdit.requestFocus();
                }
            }
        } else if (id == getIdentifier(mContext, "id",
                "register_button_register")) {
            hideErrorMessage();
            // The account is stored untrimmed; only the empty check uses the trimmed text.
            username = RegisterAccountEdit.getText().toString();
            password = RegisterPasswordEdit.getText().toString();
            if (username.trim().length() == 0) {
                showErrorMessage(getIdentifier(mContext, "string",
                        "username_not_null"));
                RegisterAccountEdit.requestFocus();
            } else if (password.length() == 0) {
                showErrorMessage(getIdentifier(mContext, "string",
                        "password_not_null"));
                RegisterPasswordEdit.requestFocus();
            } else {
                String confrim = RegisterPasswordAgainEdit.getText().toString();
                if (confrim.length() == 0) {
                    showErrorMessage(getIdentifier(mContext, "string",
                            "senced_password_not_null"));
                    RegisterPasswordAgainEdit.requestFocus();
                } else if (password.length() < 4 || password.length() > 20) {
                    RegisterPasswordEdit.setText("");
                    showErrorMessage(getIdentifier(mContext, "string",
                            "lenovouser_register_error3"));
                    RegisterPasswordEdit.requestFocus();
                } else if (!password.equals(confrim)) {
                    showErrorMessage(getIdentifier(mContext, "string",
                            "lenovouser_register_error4"));
                    RegisterPasswordAgainEdit.requestFocus();
                } else {
                    VerifyCode = RegisterVerifyCodeEdit.getText().toString();
                    // The verify code must be longer than 4 characters, so "abcd" is rejected and
                    // "abcde" accepted. Both error paths clear the field and call onResume
                    // directly, which fetches a new captcha while the register page is showing and
                    // also repeats the analytics resume and account prefill.
                    if (VerifyCode.length() == 0 ) {
                        showErrorMessage(getIdentifier(mContext, "string",
                                "forgetfail_string_empty_verify_code"));
                        RegisterVerifyCodeEdit.setText("");
                        RegisterVerifyCodeEdit.requestFocus();
                        onResume();
                    }else if (VerifyCode.length() <= 4 ) {
                        showErrorMessage(getIdentifier(mContext, "string",
                                "lenovouser_register_error5"));
                        RegisterVerifyCodeEdit.setText("");
                        RegisterVerifyCodeEdit.requestFocus();
                        onResume();
                    } else {
                        // Only a language other than zh-CN sends a country code, taken from the
                        // locale (for example "US"); zh-CN registration sends null.
                        String country = com.lenovo.lsf.util.PsDeviceInfo.getLanguage(this);
                        if (!country.equalsIgnoreCase("zh-CN")){
                            CountryCode = getCountryCode();
                            Log.d("PsLoginActivity", "CountryCode == " + CountryCode);
                        }else
                            CountryCode = null;
                        startRegisterProgress();
                    }
                }
            }
        } else if (id == getIdentifier(mContext, "id", "register_button_changeanother")) {
            // Shows the title-bar spinner while a new captcha image loads on a worker thread.
            setProgressBarIndeterminateVisibility(true);
            AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
            AnalyticsTracker.getInstance().trackEvent("lenovoid_signup",
                    "clk_captcha", null, 0);
            refreshVerifyImage();
        } else if (id == getIdentifier(mContext, "id", "login_phoneloginin_image")) {
            // One-key registration needs the phone radio, so airplane mode stops it with a toast.
            if (isAirplaneModeOn(this)) {
                Toast.makeText(PsLoginActivity.this, getIdentifier(mContext,
                        "string", "onekey_airplanemode"), Toast.LENGTH_LONG)
                        .show();
            } else {
                Log.i("do","=++++++===================---------------------=====================----------------------------====================-----------------===================-");
                startOneKeyRegisterProgress();
            }
        } else if (id == getIdentifier(mContext, "id", "login_sina")) {
            // Sina sign-in uses native SSO when the device allows it, and otherwise uses the
            // browser OAuth flow with nick "sina".
            if (com.lenovo.lsf.util.PsDeviceInfo.canWeiSsoLogin(this)) {
                startWeiboSsoLogin();
            } else {
                startThirdLogin("sina");
            }

        } else if (id == getIdentifier(mContext, "id", "login_qq")) {
            startThirdLogin("qqsns");
        } else if (id == getIdentifier(mContext, "id", "login_protocol")) {
            showProtocolDialog();
        } else if (id == getIdentifier(this, "id", "title_back")
                ||id == getIdentifier(this, "id", "title_text")) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters: analytics start, the one-key preload starts, mContext is set, and
        // the extras are read before any layout exists. When both "username" and "password" extras
        // are non-empty, login starts right away.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "HHH onCreate ========== ");
        if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
            AnalyticsTracker.getInstance().initialize(this);
        }
        getOnkeyPre();
        mContext = this;
        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");
        ToolUtil.setSource(intent.getStringExtra("source"));
        String name = intent.getStringExtra("username");
        String psword = intent.getStringExtra("password");
        if (name != null && name.trim().length() > 0) {
            username = name;
            if (psword != null && psword.length() > 0) {
                password = psword;
                startLoginProcess(false);
            }
        }
        // Set before initViews so the checkbox image and the enabled register button agree with
        // it.
        agreeProtocol = true;
        // The handler must exist before the old-data request below is posted.
        mHandler = new PsLoginActivity$MyHandler(this);
        if (isInstalled(mContext) || isInstalledOld(mContext)) {
            mHandler.sendEmptyMessage(MSG_GET_OLD_LOGIN_DATA);
        }
        LayoutInflater inflater = getLayoutInflater();
        LoginPage = inflater.inflate(getIdentifier(this, "layout", "login"), null);
        RegisterPage = inflater.inflate(getIdentifier(this, "layout", "register"), null);
        // Login is added first and register second, so the indices read back are 0 and 1 and
        // onClick and onResume use them to switch pages.
        list = new ArrayList();
        list.add(LoginPage);
        list.add(RegisterPage);
        LoginPageIndex = list.indexOf(LoginPage);
        RegisterPageIndex = list.indexOf(RegisterPage);
        KeyboardLayout layout = (KeyboardLayout) inflater.inflate(
                getIdentifier(this, "layout", "uilayout"), null);
        layout.setOnkbdStateListener(new PsLoginKeyboardListener(this));
        viewPager = (ViewPager) layout.findViewById(getIdentifier(this, "id", "viewPager"));
        // The custom title feature must be requested before setContentView and its layout set
        // after it; Android rejects a feature request made after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                getIdentifier(this, "layout", "title"));
        viewPager.setAdapter(new PsLoginActivity$MyAdapter(this));
        viewPager.setOnPageChangeListener(new PsLoginActivity$MyListener(this));
        initViews();
        oldOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Builds the managed dialogs that showDialog(int) asks for; after onDestroy it returns the
     * framework default instead. Many branches choose email or phone wording from username, which
     * must be non-null. A managed dialog is cached per id until removeDialog, so its wording stays
     * as first built.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (mDeadFlag) {
            return super.onCreateDialog(id);
        }
        if (id == DIALOG_LOGIN_FAILURE) {
            String message = this.getString(getIdentifier(mContext, "string",
                    "lenovouser_login_networkfailure"));
            return new AlertDialogBuilder(this)
                    .setTitle(
                            getIdentifier(mContext, "string",
                                    "lenovouser_login_failure"))
                    .setMessage(message)
                    .setPositiveButton(
                            getIdentifier(mContext, "string",
                                    "lenovouser_btn_retry"),
                            new PsLoginRetryListener(this))
                    .setNegativeButton(
                            getIdentifier(mContext, "string",
                                    "lenovouser_btn_cancel"), null).create();

        } else if (id == DIALOG_REGISTER_FAILURE) {
            String message = this.getString(getIdentifier(mContext, "string",
                    "lenovouser_register_failure"));
            return new AlertDialogBuilder(this)
                    .setTitle(
                            getIdentifier(mContext, "string",
                                    "lenovouser_register_failuret"))
                    .setMessage(message)
                    .setPositiveButton(
                            getIdentifier(mContext, "string",
                                    "lenovouser_btn_retry"),
                            new PsLoginRegisterRetryListener(this))
                    .setNegativeButton(
                            getIdentifier(mContext, "string",
                                    "lenovouser_btn_cancel"), null).create();

        } else if (id == DIALOG_LOGIN_RESEND) {
            if (username.contains("@")) {
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_failure"))
                        .setMessage(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resendfailure"))
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_ok"),
                                new View.OnClickListener() {
                                    public void onClick(View v) {

                                        // Removing the dialog before retrying lets the next
                                        // showDialog build it again from the current username; the
                                        // retry runs with resend set to true.
                                        removeDialog(DIALOG_LOGIN_RESEND);
                                        startLoginProcess(true);
                                    }
                                })
                        .setNegativeButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_cancel"), null)
                        .create();
            } else {
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_failure"))
                        .setMessage(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resendfailure1"))
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_ok"),
                                new PsLoginPhoneResendListener(this))
                        .setNegativeButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_cancel"), null)
                        .create();
            }
        } else if (id == DIALOG_LOGIN_RESENDS) {
            if (username.contains("@")) {
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resendst"))
                        .setMessage(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resends"))
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_ok"), null).create();
            } else {
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resendst1"))
                        .setMessage(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resends1"))
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_ok"), null).create();
            }
        } else if (id == DIALOG_LOGIN_RESENDF) {
            if (username.contains("@")) {
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resendft"))
                        .setMessage(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resendf"))
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_retry"),
                                new PsLoginEmailResendRetryListener(this))
                        .setNegativeButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_cancel"), null)
                        .create();
            } else {
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resendft1"))
                        .setMessage(
                                getIdentifier(mContext, "string",
                                        "lenovouser_login_resendf1"))
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_retry"),
                                new PsLoginPhoneResendRetryListener(this))
                        .setNegativeButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_cancel"), null)
                        .create();
            }
        } else if (id == DIALOG_REGISTER_RESENDS) {
            if (username.contains("@")) {
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_register_sendsuccesst"))
                        .setMessage(
                                getIdentifier(mContext, "string",
                                        "lenovouser_register_sendsuccess"))
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_ok"), null).create();
            } else {
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_register_sendsuccesst1"))
                        .setMessage(
                                getIdentifier(mContext, "string",
                                        "lenovouser_register_sendsuccess1"))
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_ok"), null).create();
            }
        } else if (id == DIALOG_REGISTER_RESENDF) {
            if (username.contains("@")) {
                String message = this
                        .getString(getIdentifier(mContext, "string",
                                "lenovouser_register_sendfailure"));
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_register_sendfailuret"))
                        .setMessage(message)
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_retry"),
                                new PsLoginEmailRegisterResendRetryListener(this))
                        .setNegativeButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_cancel"), null).create();

            } else {
                String message = this
                        .getString(getIdentifier(mContext, "string",
                                "lenovouser_register_sendfailure1"));
                return new AlertDialogBuilder(this)
                        .setTitle(
                                getIdentifier(mContext, "string",
                                        "lenovouser_register_sendfailuret1"))
                        .setMessage(message)
                        .setPositiveButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_retry"),
                                new PsLoginPhoneRegisterResendRetryListener(this))
                        .setNegativeButton(
                                getIdentifier(mContext, "string",
                                        "lenovouser_btn_cancel"), null).create();
            }

        } else if (id == DIALOG_REGISTER_REGISTERLEGAL) {
            // Reuses the terms WebView that showProtocolDialog may already have created, loading
            // the page only on first creation.
            if (webView == null) {
                initWebView();
                webView.loadUrl(getProtocolUrl());
            }
            return new AlertDialogBuilder(this)
                    .setTitle(
                            getIdentifier(mContext, "string",
                                    "lenovouser_userinfo_registerlegalt"))
                    .setView(webView)
                    .setPositiveButton(
                            getIdentifier(mContext, "string",
                                    "lenovouser_btn_ok"),
                            new View.OnClickListener() {

                                public void onClick(View v) {

                                    // Removing rather than just dismissing drops the cached
                                    // dialog, so the next request builds a new one.
                                    removeDialog(DIALOG_REGISTER_REGISTERLEGAL);
                                }

                            }
                    )
                    .create();

        } else if (id == DIALOG_LOGIN_ONEKEYRESENDS) {
            String message = this.getString(getIdentifier(mContext, "string",
                    "lenovouser_register_sendfailure1"));
            return new AlertDialogBuilder(this)
                    .setTitle(
                            getIdentifier(mContext, "string",
                                    "lenovouser_onekey_error_titlt"))
                    .setMessage(message)
                    .setPositiveButton(
                            getIdentifier(mContext, "string",
                                    "lenovouser_btn_retry"),
                            new PsLoginOneKeyRetryListener(this))
                    .setNegativeButton(
                            getIdentifier(mContext, "string",
                                    "lenovouser_btn_cancel"), null).create();

        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "HHH onDestroy ========== ");
        // Sets the flag before teardown so late worker callbacks see that the activity is gone;
        // the WebView is destroyed and dropped to release it.
        mDeadFlag = true;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "HHH onNewIntent ========== ");
        if (!AnalyticsTracker.getInstance().isTrackerInitialized())
            AnalyticsTracker.getInstance().initialize(this);

        String data = intent.getDataString();
        Log.d(TAG, "HHH data ========== " + (data == null ? null : "******"));
        // Initialises SCHEME before the startsWith test below, since the activity may be reached
        // through a redirect without startThirdLogin having run in this process.
        PsLoginActivity.getSchame(this);
        if (data != null && data.startsWith(SCHEME)) {
            // Same parsing as processThirdCallback, for redirects that arrive as a new intent
            // instead of an activity result: skip the scheme and three separator characters,
            // URL-decode, split, then act on "errors" or "isbd".
            data = data.substring(data.indexOf(SCHEME)
                    + SCHEME.length() + 3);
            data = URLDecoder.decode(data);
            HashMap map = parseCallBackData(data);
            String errors = (String) map.get("errors");
            Log.d(TAG, "HHH errors ==========+++++++++++ " + errors);
            if (errors != null) {
                AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
                AnalyticsTracker.getInstance().trackEvent(
                        "lenovoid_login", "qqsns".equals(thirdLoginType)?"clk_login_qq_r_f":"clk_login_sina_r_f", username, 0);
                AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
                AnalyticsTracker.getInstance().trackEvent(
                        "lenovoid_" + ("qqsns".equals(thirdLoginType)?"clk_login_qq_r_f":"clk_login_sina_r_f"), "error_" + errors, username, 0);
                if (errors.contains("191")) {
                    Toast.makeText(
                            this,
                            getIdentifier(mContext, "string",
                                    "account_link_third_accout_timeout"),
                            Toast.LENGTH_LONG).show();
                } else if (errors.contains("193")) {
                    Toast.makeText(
                            this,
                            getIdentifier(mContext, "string",
                                    "account_binding_error"),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                String isbd = (String) map.get("isbd");
                if ("0".equals(isbd)) {
                    // to do binder
                    startBindingActivity(map);
                    Log.i("ThirdLogin","startBindingActivity");
                } else if ("1".equals(isbd)) {
                    startThirdLoginProcess(map);
                    Log.i("ThirdLogin","startThirdLoginProcess");
                } else {
                    Log.w(TAG, "get bing status is wrong : " + isbd);
                }
            }
        } else {
            // A plain relaunch refreshes rid and, unlike onCreate, changes the source only when
            // the extra is present; a username plus password starts a fresh login.
            rid = intent.getStringExtra("rid");
            String source = intent.getStringExtra("source");
            if (source != null) {
                ToolUtil.setSource(source);
            }

            String name = intent.getStringExtra("username");
            String psword = intent.getStringExtra("password");
            if (name != null && name.trim().length() > 0) {
                username = name;
                if (psword != null && psword.length() > 0) {
                    password = psword;
                    startLoginProcess(false);
                }
            }
        }

        // Coming back from the password screen clears the password field and any error.
        if (intent.getBooleanExtra("fromFindPassword", false)) {
            LoginPasswordEdit.setText("");
            hideErrorMessage();
        }

        // setIntent is not called, so onResume keeps reading the flags of the intent that first
        // launched the activity.
        super.onNewIntent(intent);
    }

    /**
     * Copies the login field into username so onResume can restore it. A showing progress dialog
     * is dismissed and flagged, and onResume shows the same instance again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "HHH onPause ========== ");
        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
        AnalyticsTracker.getInstance().trackPause(this);

        username = LoginAccountEdit.getText()
                .toString();

        if (processDialog != null && processDialog.isShowing()) {
            isProcessDialogPause = true;
            processDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set by onDestroy so login and dialog creation work again.
        mDeadFlag = false;
        Log.d(TAG, "HHH onResume ========== ");
        if (isProcessDialogPause) {
            if (processDialog != null) {
                processDialog.show();
                isProcessDialogPause = false;
            }
        }

        // The register page gets a new captcha on every resume, including the direct onResume
        // calls from onClick.
        if (isRegistPage) {
            refreshVerifyImage();
        }

        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_APP_ID");
        AnalyticsTracker.getInstance().trackResume(this);

        // Prefers the in-memory account name. Otherwise it uses the "UserName" value stored after
        // a third-party login, and a null value leaves the field empty. The cursor is placed at
        // the end either way.
        if (username != null && username.trim().length() > 0) {
            LoginAccountEdit.setText(username);
            LoginAccountEdit.setSelection(username.length());
        } else {
            username = AccountDbStorage.getMetaValue(
                    PsLoginActivity.this, "UserName");
            LoginAccountEdit.setText(username);
            LoginAccountEdit.setSelection(LoginAccountEdit.getText().length());
        }

        Intent i = getIntent();
        // Both flags come from the launching intent: "autonLoginTimeout" shows a timeout toast,
        // and "isLoginPage" set to false opens the register page without animation.
        if (i.getBooleanExtra("autonLoginTimeout", false)) {
            Toast.makeText(
                    this,
                    getIdentifier(mContext, "string", "register_time_out"),
                    Toast.LENGTH_SHORT).show();
        }
        if (!i.getBooleanExtra("isLoginPage", true)) {
            viewPager.setCurrentItem(RegisterPageIndex, false);
        }
    }

}
