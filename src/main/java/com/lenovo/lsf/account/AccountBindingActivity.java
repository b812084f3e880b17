/*
 * Links a third-party login to a user account. It reads tokens and profile data from the launching
 * Intent, picks one of four display modes, and then runs one of two binding paths. In the manual
 * path, the user submits an account name and password. In the one-key path, an SMS is sent and a
 * worker thread polls for the result. Control runs from onCreate through initDisplayMode and
 * initViews, then from onClick either straight to startBinding(false), or through
 * startOneKeyAccountBindingProgress and a MSG_STARTBINDING message on MyHandler to
 * startBinding(true). Fields such as username, password, displayMode, isTimeout, isPasswordSet,
 * progressDialog and oneKeyInfo are shared between the UI thread, MyHandler and the worker
 * threads.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.view.AlertDialogBuilder;

import java.net.URL;
import java.net.URLConnection;

/**
 * The activity is its own click listener: initViews registers it on the OK button, the
 * forgot-password text and the binding-another views, and onClick tells them apart by comparing
 * the view id with ids looked up by resource name.
 */
public class AccountBindingActivity extends Activity implements View.OnClickListener {
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog: DIALOG_LOGIN_FAILURE builds a
     * retry dialog that calls startBinding, and DIALOG_LOGIN_ONEKEYRESENDS builds a retry dialog
     * that restarts the one-key flow.
     */
    private static final int DIALOG_LOGIN_FAILURE = 1;
    private static final int DIALOG_LOGIN_ONEKEYRESENDS = 11;
    /**
     * Display modes set by initDisplayMode and read by initViews, onClick and startBinding; only
     * mode 3 makes startBinding send isBindAnotherFlag 1, and only mode 1 takes the SMS one-key
     * path.
     */
    private static final int DISPLAY__IS_LENOOVOID_MODE = 2;
    private static final int DISPLAY__NOT_LENOOVOID_MODE = 3;
    private static final int DISPLAY__NO_USERNAME_MODE = 4;
    private static final int DISPLAY_ONEKEY_MODE = 1;
    private static final String TAG = "AccountBindingActivity";
    /**
     * Copied from the "accesstoken" extra in onCreate and passed unchanged to
     * bindingThirdPartyAccount, as are appkey, refreshtoken, oauthversion, thirdName and thirdDes.
     */
    String accesstoken;
    private TextView accountBindingWelcome;
    String appkey;
    /**
     * Value of the "existed" extra; when a username is present, only the exact string "0" selects
     * DISPLAY__NOT_LENOOVOID_MODE, while null or any other value selects
     * DISPLAY__IS_LENOOVOID_MODE.
     */
    private String existed;
    /**
     * Stays -1 until initDisplayMode runs in onCreate; initViews must run after that, because
     * every layout branch tests this value.
     */
    int displayMode = -1;
    /**
     * Saved from displayMode when the binding-another link is clicked, and written back by
     * onBackPressed so the earlier layout and mode come back together.
     */
    private int PreDisplayMode = -1;
    EditText mAccountEdit;
    private LinearLayout mAccountInputLinearLayout;
    private LinearLayout mAccountLinearLayout;
    private TextView mBindingAnother;
    private LinearLayout mBindingAnotherLayout;
    private TextView mBindingForgetpwd;
    private TextView mBinging_account_description;
    private TextView mBinging_account_input_description;
    private TextView mBinging_account_name;
    private TextView mError;

    private LinearLayout mErrorLinearLayout;
    EditText mPasswordEdit;
    ImageView mPhoto;
    /**
     * Checked before the binding thread touches the progress dialog or the error views.
     */
    boolean mDeadFlag = false;
    /**
     * Ends the one-key polling loop: the loop sets it to false before it starts, and MyHandler
     * sets it to true when the delayed MSG_TIMEOUT arrives.
     */
    boolean isTimeout = false;
    /**
     * Set by the polling thread from the fourth colon-separated field of the one-key result; when
     * false, startBinding stores the password with AccountDbStorage.setUserData after a successful
     * binding.
     */
    boolean isPasswordSet = true;
    /**
     * From the "sso" extra, default false; it changes the order of checks in initDisplayMode, so a
     * ready SIM selects one-key mode only when no username was supplied.
     */
    private boolean ssoLogin=false;
    /**
     * Message codes for MyHandler: MSG_TIMEOUT is posted with a 90 s delay, and MSG_STARTBINDING
     * carries the username and password that the poll found.
     */
    private final int MSG_TIMEOUT = 1;
    private final int MSG_STARTBINDING = 2;
    MyHandler myHandler;
    String oauthversion;
    /**
     * Filled by ToolUtil.getOneKeyRegisterDataNew on the one-key worker thread, read by
     * SmsReceiver for its fallback send, and set back to null when the worker leaves by the
     * timeout, empty-data or exception route.
     */
    ToolUtil$OneKeyInfo oneKeyInfo;
    String password;
    private String profileimageurl;
    private SmsReceiver receiver;
    String refreshtoken;
    /**
     * From the "rid" extra; when present, a successful binding goes on to getStData and returns an
     * "st" extra, and when null the activity finishes with only a "username" extra.
     */
    String rid=null;
    /**
     * Preferred over screenname for the welcome text whenever the "reveal_ScreenName" extra is
     * non-null.
     */
    private String revealScreenname;
    private String screenname;
    String thirdDes;
    String thirdName;
    String username;
    /**
     * @fn getImage
     * @brief get a image by a url
     * @param url The url
     * @return the bitmap from the url
     *
     */
    static Bitmap getImage(String url) {
        // Runs on GetPhotoTask's background thread. A status line without "200" is only logged,
        // and decoding is still attempted through a second stream from aURL.openStream(). Any
        // exception returns null, and the caller then leaves the photo unchanged.
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // For an HTTP connection, header field 0 is the status line, for example "HTTP/1.1 404
            // Not Found", which contains no "200" and so is logged.
            String response = conn.getHeaderField(0);
            if ((response != null) && (response.indexOf("200") < 0)) {
                Log.d(TAG, "getPhoto error：" + response);
            }

            // decodeStream gives null when the bytes are not a decodable image, so null can also
            // come back without an exception.
            Bitmap bm = BitmapFactory.decodeStream(aURL.openStream());

            return bm;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * @fn hideErrorMessage
     * @brief <p>
     *        hide the error message
     *        </p>
     *
     */
    private void hideErrorMessage() {
        // The error text is detached from its parent layout rather than made invisible;
        // showErrorMessage attaches it again. onCreate calls this even though initViews has
        // already detached the view.
        mErrorLinearLayout.removeView(mError);
    }

    /**
     * @fn initDisplayMode
     * @brief <p>
     *        init the display mode,which mode is depend on the UI on design
     *        </p>
     *
     */
    private void initDisplayMode() {

        if(ssoLogin){
            if (username == null ){
                //no user name, binding to ssp account
                if (PsLoginActivity.isSimReady(this)) {
                    displayMode = DISPLAY_ONEKEY_MODE;
                } else {
                    displayMode = DISPLAY__NO_USERNAME_MODE;
                }
            } else{
                //unique, binding to ssp account
                if (existed != null
                        && existed.equals(String.valueOf(0))) {
                    displayMode = DISPLAY__NOT_LENOOVOID_MODE;
                } else {
                    displayMode = DISPLAY__IS_LENOOVOID_MODE;
                }
            }

        }else{
            //sim ready, sms mode
            if (PsLoginActivity.isSimReady(this)) {
                displayMode = DISPLAY_ONEKEY_MODE;
            } else if (username == null ){
                //no user name, binding mode
                displayMode = DISPLAY__NO_USERNAME_MODE;
            } else{
                //unique, binding mode
                if (existed != null
                        && existed.equals(String.valueOf(0))) {
                    displayMode = DISPLAY__NOT_LENOOVOID_MODE;
                } else {
                    displayMode = DISPLAY__IS_LENOOVOID_MODE;
                }
            }
        }


    }

    /**
     * @fn initViews
     * @brief <p>
     *        init the views
     *        </p>
     *
     */
    private void initViews() {
        // Every view is found by resource name through PsLoginActivity.getIdentifier instead of a
        // generated R constant, so the names given here must match the layout used by
        // setContentView.
        mAccountLinearLayout = (LinearLayout) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "account_binding_layout"));

        mAccountInputLinearLayout = (LinearLayout) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "account_binging_input_layout"));

        mBindingAnotherLayout = (LinearLayout) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "binding_another_layout"));
        mBindingAnotherLayout.setOnClickListener(this);

        accountBindingWelcome = (TextView) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "binding_welcome"));

        mBinging_account_name = (TextView) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "binging_account_name"));

        mBinging_account_description = (TextView) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "account_binding_description"));

        mBinging_account_input_description = (TextView) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "account_binding_input_textview"));

        mBindingAnother = (TextView) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "binding_another"));
        mBindingAnother.setOnClickListener(this);
        mBindingForgetpwd = (TextView) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "binding_text_forgetpwd"));
        mBindingForgetpwd.setOnClickListener(this);

        mAccountEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(
                this, "id", "account_binging_edit_account"));

        mPasswordEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(
                this, "id", "account_binging_edit_password"));

        // The welcome text shows revealScreenname when present and otherwise screenname, which can
        // itself be null if the extra was absent.
        accountBindingWelcome
                .setText(revealScreenname == null ? screenname : revealScreenname);
        accountBindingWelcome.requestFocus();

        mPhoto = (ImageView) findViewById(PsLoginActivity.getIdentifier(this,
                "id", "photo"));

        // One-key mode shows the account row with a phone-number label and the binding-another
        // link, and hides the name and password inputs, because the phone number comes from the
        // SMS exchange.
        if (displayMode == DISPLAY_ONEKEY_MODE) {
            mBindingAnotherLayout.setVisibility(View.VISIBLE);
            mAccountLinearLayout.setVisibility(View.VISIBLE);
            mAccountInputLinearLayout.setVisibility(View.GONE);

            // setText with an int treats it as a string resource id, so the label is the
            // "binding_account_phone_num" resource text.
            mBinging_account_name.setText(PsLoginActivity.getIdentifier(this,
                    "string", "binding_account_phone_num"));
            // "qqsns" picks one source-name string, and any other thirdName, including null, picks
            // the other; the chosen text is passed as the format argument of
            // account_binding_description.
            String mFrom = "";
            if(thirdName!=null&&thirdName.equals("qqsns")){
                mFrom = getString(PsLoginActivity.getIdentifier(this, "string",
                        "binding_account_name_qq"));
            }else{
                mFrom = getString(PsLoginActivity.getIdentifier(this, "string",
                        "binding_account_name_sina"));
            }
            mBinging_account_description.setText(getResources().getString(
                    PsLoginActivity.getIdentifier(this, "string",
                            "account_binding_description"), mFrom));
        } else {
            String mFrom = "";
            if(thirdName!=null&&thirdName.equals("qqsns")){
                mFrom = getString(PsLoginActivity.getIdentifier(this, "string",
                        "binding_account_name_qq"));
            }else{
                mFrom = getString(PsLoginActivity.getIdentifier(this, "string",
                        "binding_account_name_sina"));
            }
            mBinging_account_description.setText(getResources().getString(
                    PsLoginActivity.getIdentifier(this, "string",
                            "account_binding_description"), mFrom));

            // Mode 3 shows the given username as fixed text with no input fields; onClick later
            // reads the name back from this TextView.
            if (displayMode == DISPLAY__NOT_LENOOVOID_MODE) {
                mAccountLinearLayout.setVisibility(View.VISIBLE);
                mBindingAnotherLayout.setVisibility(View.VISIBLE);
                mAccountInputLinearLayout.setVisibility(View.GONE);
                mBinging_account_name.setText(username);

            } else if (displayMode == DISPLAY__IS_LENOOVOID_MODE) {
                // Mode 2 hides the account row and binding-another link and prefills the account
                // field with username, formatting the source name into the input description; the
                // input layout keeps its layout-file visibility.
                mAccountLinearLayout.setVisibility(View.GONE);
                mBindingAnotherLayout.setVisibility(View.GONE);
                mAccountEdit.setText(username);
                mBinging_account_input_description.setText(getResources().getString(
                        PsLoginActivity.getIdentifier(this, "string",
                                "account_binding_exists_account_description"), mFrom));

            } else if (displayMode == DISPLAY__NO_USERNAME_MODE) {
                // Mode 4 shows the empty inputs only, since there is no name to prefill.
                mAccountInputLinearLayout.setVisibility(View.VISIBLE);
                mAccountLinearLayout.setVisibility(View.GONE);
                mBindingAnotherLayout.setVisibility(View.GONE);

            }
        }

        mErrorLinearLayout = (LinearLayout) findViewById(PsLoginActivity
                .getIdentifier(this, "id", "layout_error"));
        mError = (TextView) findViewById(PsLoginActivity.getIdentifier(this,
                "id", "text_error"));

        // The error view starts detached, so no error text appears until showErrorMessage adds it
        // back.
        mErrorLinearLayout.removeView(mError);

        Button button = (Button) findViewById(PsLoginActivity.getIdentifier(
                this, "id", "account_binding_ok"));
        button.setOnClickListener(this);

    }

    /**
     * @fn registSMSReceiver
     * @brief registe receiver for onekey
     *
     */

    final void registSMSReceiver()
    {
        // Called from the one-key worker thread just before the SMS is sent. The receiver listens
        // only for the "SMS_SEND_ACTIOIN" action and unregisters itself after the first such
        // broadcast.
        this.receiver = new SmsReceiver(this);
        IntentFilter intentFilter = new IntentFilter("SMS_SEND_ACTIOIN");
        registerReceiver(this.receiver, intentFilter);
    }


    /**
     * @fn showErrorMessage
     * @brief <p>
     *        show the error message
     *        </p>
     *
     * @param errorMessageId The error message
     *
     */
    private void showErrorMessage(int errorMessageId) {
        // Removing before adding keeps the view from being added twice: addView throws if the
        // child already has a parent. This must run on the UI thread, which is why worker threads
        // reach it through runOnUiThread.
        mErrorLinearLayout.removeView(mError);
        mError.setText(errorMessageId);
        mErrorLinearLayout.addView(mError);
    }

    /**
     * @fn showErrorMessage
     * @brief <p>
     *        show the error message
     *        </p>
     *
     * @param errorMessage The error message
     *
     */
    private void showErrorMessage(String errorMessage) {
        // Same remove-then-add sequence for ready-made text, used for the unknown-error message
        // that has the raw code appended.
        mErrorLinearLayout.removeView(mError);
        mError.setText(errorMessage);
        mErrorLinearLayout.addView(mError);
    }

    /**
     * @fn startBinding
     * @brief <p>
     *        staring the binding progress
     *        </p>
     *
     */

    private boolean isBindAnother = false;

    /**
     * Called with onekey false from onClick and with onekey true from MyHandler. It shows a
     * progress dialog on the calling thread, then calls bindingThirdPartyAccount on a new thread.
     * A reply whose first three characters are "USS" (any case) counts as failure; anything else
     * counts as success and continues to the st lookup or finishes the activity.
     */
    final void startBinding(final boolean onekey) {
        Log.i("BindTrace", "startBinding==============================================================================================================");

        // Only the manual path logs a click event here, named by source and by whether
        // PsLoginActivity.isEmaiName treats the username as an email.
        if(!onekey){
            if(thirdName!=null&&thirdName.equals("qqsns")){
                AnalyticsTracker.getInstance().trackEvent("lenovoid_login",PsLoginActivity.isEmaiName(username)?"clk_login_qq_bind_email":"clk_login_qq_bind_phone",username,0);
            }else if(thirdName!=null&&thirdName.equals("sina")){
                AnalyticsTracker.getInstance().trackEvent("lenovoid_login",PsLoginActivity.isEmaiName(username)?"clk_login_sina_bind_email":"clk_login_sina_bind_phone",username,0);
            }
        }

        Log.d(TAG, "thirdName ============== " + thirdName);
        String accomplish = getResources().getString(
                PsLoginActivity.getIdentifier(this, "string",
                        "account_binding_progress_description"));
        progressDialog = new ProgressDialog(this);
        PsLoginActivity.showDialog(AccountBindingActivity.this, progressDialog, accomplish);
        // The toast is created here, before the thread starts, and the success path later only
        // sets its text and shows it.
        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        new Thread() {

            @Override
            public void run() {
                // The flag is 1 only for DISPLAY__NOT_LENOOVOID_MODE, the case where the name
                // shown in mode 3 is submitted.
                int isBindAnotherFlag = 0;
                if(displayMode == DISPLAY__NOT_LENOOVOID_MODE){
                    isBindAnotherFlag = 1;
                }
                Log.i("BindTrace","bindingThirdPartyAccount ");
                Log.i("BindTrace","name pram :"+ username);
                String st = LenovoIDSdkInnerService.bindingThirdPartyAccount(AccountBindingActivity.this,username, password,
                        appkey, accesstoken, refreshtoken, oauthversion,
                        thirdName, thirdDes,onekey,isBindAnotherFlag);
                // The reply must contain a colon so that ret[1] exists; for a reply "abc:xyz",
                // result is "abc" and stnew is "xyz", which is later passed to getStData.
                final String[] ret = st.split(":");
                final String result = ret[0];
                String stnew = ret[1];
                Log.d(TAG, "HHHHHHHHHHHHH startBinding  result = " + result);
                Log.d("BindTrace", "HHHHHHHHHHHHH startBinding  result = " + result);
                // The result part must be at least three characters long for substring(0, 3).
                if (result.substring(0, 3).equalsIgnoreCase("USS")) {

                    // Failure analytics: a one-key failure logs a fixed event, and a manual
                    // failure logs an email or phone event; each then logs a second event whose
                    // action is "error_" followed by the code.
                    if(onekey){
                        if(thirdName!=null&&thirdName.equals("qqsns")){
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login","clk_login_qq_bind_phone_onekey_r_f",null,0);
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_qq_bind_phone_onekey_r_f","error_"+result,username,0);
                        }else if(thirdName!=null&&thirdName.equals("sina")){
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login","clk_login_sina_bind_phone_onekey_r_f",null,0);
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_sina_bind_phone_onekey_r_f","error_"+result,username,0);
                        }
                    }else{
                        if(thirdName!=null&&thirdName.equals("qqsns")){
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login",PsLoginActivity.isEmaiName(username)?"clk_login_qq_bind_email_r_f":"clk_login_qq_bind_phone_r_f",username,0);
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_"+(PsLoginActivity.isEmaiName(username)?"clk_login_qq_bind_email_r_f":"clk_login_qq_bind_phone_r_f"),"error_"+result,username,0);
                        }else if(thirdName!=null&&thirdName.equals("sina")){
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login",PsLoginActivity.isEmaiName(username)?"clk_login_sina_bind_email_r_f":"clk_login_sina_bind_phone_r_f",username,0);
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_"+(PsLoginActivity.isEmaiName(username)?"clk_login_sina_bind_email_r_f":"clk_login_sina_bind_phone_r_f"),"error_"+result,username,0);
                        }
                    }

                    // Error codes are mapped to text on the UI thread because views may only be
                    // changed there; codes are compared ignoring case.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!mDeadFlag) {
                                // Codes 0100 and 0103 move focus to the account field and 0101
                                // moves it to the password field, so the user lands where the
                                // input needs correcting.
                                if (result.equalsIgnoreCase("USS-0100")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error7"));
                                    mAccountEdit.requestFocus();

                                } else if (result.equalsIgnoreCase("USS-0101")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error2"));
                                    mPasswordEdit.requestFocus();

                                } else if (result.equalsIgnoreCase("USS-0103")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error1"));
                                    mAccountEdit.requestFocus();

                                } else if (result.equalsIgnoreCase("USS-0151")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error6"));

                                }  else if (result.equalsIgnoreCase("USS-0111")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error8"));

                                }else if (result.equalsIgnoreCase("USS-0105")) {
                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error3"));

                                }else if (result.equalsIgnoreCase("USS-0135")) {
                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error10"));

                                }else if (result.equalsIgnoreCase("USS-0110")) {
                                    // USS-0110 and USS-0999 show a short toast instead of the
                                    // inline error text.
                                    String mImeiInvalid = getResources().getString(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
                                            "lenovouser_onekey_imeiinvalid"));
                                    Toast.makeText(AccountBindingActivity.this,
                                            mImeiInvalid, Toast.LENGTH_SHORT)
                                            .show();

                                } else if (result.equalsIgnoreCase("USS-0999")) {
                                    String mPhoneNotSupported = getResources().getString(PsLoginActivity.getIdentifier(AccountBindingActivity.this, "string",
                                            "psauthen_text20"
                                    ));
                                    Toast.makeText(AccountBindingActivity.this,
                                            mPhoneNotSupported, Toast.LENGTH_SHORT)
                                            .show();

                                } else if (result.contains("USS-0191")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "account_link_third_accout_timeout"));

                                }
                                else if (result.equalsIgnoreCase("USS-0193")) {
                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "account_binding_error"));

                                }
                                else if (result.equalsIgnoreCase("USS-0194")) {
                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "account_has_binding_antheor"));

                                }
                                else if (result.equalsIgnoreCase("USS-0195")) {
                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "thirdaccount_has_binding_antheor_lenovoid"));

                                }

                                else if (result.equalsIgnoreCase("USS-0170")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_register_error3"));
                                    mPasswordEdit.requestFocus();
                                } else if (result.equalsIgnoreCase("USS-0170")) {
                                    showDialog(DIALOG_LOGIN_FAILURE);

                                } else if (result.equalsIgnoreCase("USS-0210")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error11"));

                                }else if (result.equalsIgnoreCase("USS-0220")) {

                                    showErrorMessage(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error12"));

                                }
                                else {
                                    // Any unlisted code shows the lenovouser_login_error20 text
                                    // with the raw code appended; for "USS-0300" the code itself
                                    // ends the message.
                                    String unknownError= getResources().getString(PsLoginActivity
                                            .getIdentifier(
                                                    AccountBindingActivity.this,
                                                    "string",
                                                    "lenovouser_login_error20"));
                                    showErrorMessage(unknownError+result);
                                }
                                // The progress dialog is also closed here on the UI thread, after
                                // the error text is set.
                                if (progressDialog != null
                                        && progressDialog.isShowing())
                                    progressDialog.dismiss();

                            }
                        }
                    });
                    // The worker thread dismisses the dialog right after posting the runnable, so
                    // it may close before the error text appears.
                    if (!mDeadFlag) {
                        progressDialog.dismiss();
                    }

                } else {

                    // Success analytics use the same source and email or phone split as the
                    // failure events, with an "_r_s" suffix.
                    if(onekey){
                        if(thirdName!=null&&thirdName.equals("qqsns")){
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login","clk_login_qq_bind_phone_onekey_r_s",username,0);
                        }else if(thirdName!=null&&thirdName.equals("sina")){
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login","clk_login_sina_bind_phone_onekey_r_s",username,0);
                        }
                    }else{
                        if(thirdName!=null&&thirdName.equals("qqsns")){
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login",PsLoginActivity.isEmaiName(username)?"clk_login_qq_bind_email_r_s":"clk_login_qq_bind_phone_r_s",username,0);
                        }else if(thirdName!=null&&thirdName.equals("sina")){
                            AnalyticsTracker.getInstance().trackEvent("lenovoid_login",PsLoginActivity.isEmaiName(username)?"clk_login_sina_bind_email_r_s":"clk_login_sina_bind_phone_r_s",username,0);
                        }
                    }

                    if (isPasswordSet == false) {
                        // Only after a one-key binding whose poll reported no password set; the
                        // password from the one-key data is stored together with the username
                        // under the "onkey" key.
                        AccountDbStorage.setUserData(
                                AccountBindingActivity.this, "onkey",
                                password, username);
                    }
                        if (rid != null) {
                            Log.i("BindTrace","get st begin");
                            // get st according rid and refresh the login info
                            // if necessary.
                            String stReturn = LenovoIDSdkInnerService.getStData(
                                    AccountBindingActivity.this, rid, stnew);

                            if (!mDeadFlag) {
                                progressDialog.dismiss();
                            }
                            // An st reply starting with "USS" is an error; the first five
                            // characters are dropped before the lookup, so "USS-0101" is passed as
                            // "101".
                            if (stReturn.substring(0, 3).equalsIgnoreCase(
                                    "USS")) {
                                // error content.
                                String errorString = PsErrorInfo
                                        .getErrorString(
                                                AccountBindingActivity.this,
                                                stReturn.substring(5));
                                toast.setText(errorString);
                                toast.show();
                            } else {

                                Log.i("BindTrace","all over and username+"+ username);
                                // On success, the username is kept as the "UserName" meta value
                                // and the st is returned to the caller in the "st" extra before
                                // finish closes the activity.
                                AccountDbStorage.setMetaValue(AccountBindingActivity.this,
                                        "UserName", username);
                                Intent intent = new Intent();
                                intent.putExtra("st", stReturn);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }

                        } else {
                            // no rid,stop login and return;
                            if (!mDeadFlag) {
                                progressDialog.dismiss();
                            }
                            // Without a rid, binding still counts as success: a toast shows
                            // lenovouser_login_text7 and the username is stored and returned.
                            toast.setText(PsLoginActivity.getIdentifier(
                                    AccountBindingActivity.this, "string",
                                    "lenovouser_login_text7"));
                            toast.show();
                            AccountDbStorage.setMetaValue(AccountBindingActivity.this,
                                    "UserName", username);
                            Intent i = new Intent();
                            i.putExtra("username", username);
                            // Both setResult calls pass the Intent, so the caller
                            // receives RESULT_OK with the "username" extra.
                            setResult(RESULT_OK, i);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }


                }
            }
        }.start();
    }

    /**
     * @fn startOneKeyAccountBindingProgress
     * @brief <p>
     *        staring the judgment progress for if there is onkey account
     *        </p>
     *
     */

    ProgressDialog progressDialog = null;
    /**
     * Refuses to start in airplane mode, before any dialog is shown. A worker thread then fetches
     * one-key data, sends the SMS, schedules a 90 s timeout on MyHandler and polls the server once
     * a second. A usable result is handed to MyHandler as MSG_STARTBINDING, and every failure
     * route ends in the resend dialog, whose retry calls this method again.
     */
    final void startOneKeyAccountBindingProgress() {
        if (PsLoginActivity.isAirplaneModeOn(AccountBindingActivity.this)) {
            Toast.makeText(
                    AccountBindingActivity.this,
                    PsLoginActivity.getIdentifier(this, "string",
                            "onekey_airplanemode"), Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog = new ProgressDialog(this);
        PsLoginActivity
                .showDialog(
                        AccountBindingActivity.this,
                        progressDialog,
                        getString(PsLoginActivity.getIdentifier(this, "string",
                                "login_string_sendrequest")));

        new Thread() {

            @Override
            public void run() {
                try {

                    oneKeyInfo = ToolUtil.getOneKeyRegisterDataNew(getApplicationContext());
                    // An empty send body or an empty number list means there is nothing to send,
                    // so the resend dialog is shown instead.
                    if (oneKeyInfo.getSendBody().equals("")
                            || oneKeyInfo.getNumberSendList().size() <= 0) {
                        final String Error = oneKeyInfo.getErrorMessage();
                        // The dialog is copied to a final local because the field is set to null
                        // at the end of run, which can happen before the posted runnable executes.
                        final ProgressDialog pd = progressDialog;
                        Log.d(TAG,
                                "One Key Login: get key value from server error!"
                                        + "--" + Error);
                        // Whether or not the server error is "USS-0190", the user gets the same
                        // dismissed progress and resend dialog.
                        if ("USS-0190".equals(Error)) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    pd.dismiss();
                                    showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                                }
                            });
                        } else {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    pd.dismiss();

                                    showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                                }
                            });
                        }

                    } else {
                        // send messages use specify phone number
                        registSMSReceiver();
                        // ToolUtil.sendMessage sends the body to each listed number; the receiver
                        // registered above falls back to sendMSimSms if the send broadcast reports
                        // failure.
                        ToolUtil.sendMessage(AccountBindingActivity.this,
                                oneKeyInfo.getSendBody(),
                                oneKeyInfo.getNumberSendList());

                        // set timer task,only do it 90s
                        myHandler.sendEmptyMessageDelayed(MSG_TIMEOUT,
                                90 * 1000);

                        isTimeout = false;
                        // The loop checks isTimeout only at the top of each pass, so after the
                        // timeout one more sleep-and-query round can still run.
                        while (!isTimeout) {
                            // get check result per 1 seconds
                            Thread.sleep(1000);
                            // The query message comes from ToolUtil.oneKeyInfo, a field on
                            // ToolUtil, not from this activity's oneKeyInfo.
                            String getResultUSS = ToolUtil.getOneKeyRegisterResultNew(
                                            getApplicationContext(),
                                            ToolUtil.oneKeyInfo.getQueryMessage());
                            // A reply starting "USS-0" is an error except "USS-0-1", which keeps
                            // polling; "USS-0190", for example, shows the resend dialog, cancels
                            // the timeout and returns.
                            if (getResultUSS.startsWith("USS-0")) {
                                Log.i("AccountBindingActivity", "Uss Exception");
                                if("USS-0-1".equals(getResultUSS))
                                {
                                    continue;
                                }
                                if (progressDialog != null
                                        && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                                    }
                                });
                                myHandler.removeMessages(MSG_TIMEOUT);
                                Log.d(TAG, "getOneKeyRegisterResult="
                                        + getResultUSS);
                                return;
                            }

                            // Other replies are colon-separated, with field 0 the username, field
                            // 2 a status number and field 3 a password-set flag; for "x:y:1:0" the
                            // status is 1, the user is "x", and isPasswordSet becomes false. A
                            // non-numeric status throws and lands in the catch below.
                            int ret = Integer.valueOf(getResultUSS.split(":")[2]);
                            // Statuses 0, 1 and 2 hand the result to MyHandler; -1 waits for the
                            // next pass; -2 shows the resend dialog. Any other value matches no
                            // case but still ends the loop below, without posting a message.
                            switch (ret) {
                                case 0:
                                case 1:
                                case 2:

                                    progressDialog.dismiss();
                                    Message msg = myHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putCharSequence("username",
                                            getResultUSS.split(":")[0]);
                                    bundle.putCharSequence("password",
                                            oneKeyInfo.getPassword());

                                    if (getResultUSS.split(":")[3] != null
                                            && getResultUSS.split(":")[3]
                                            .equalsIgnoreCase("0")) {
                                        bundle.putCharSequence("isPasswordSet",
                                                "false");
                                        // isPasswordSet is written here on the worker thread,
                                        // before MyHandler runs startBinding(true), which reads it
                                        // after the binding call returns; the bundle copy is only
                                        // logged.
                                        isPasswordSet = false;
                                    } else {
                                        bundle.putCharSequence("isPasswordSet",
                                                "true");
                                        isPasswordSet = true;
                                    }
                                    msg.setData(bundle);
                                    msg.what = MSG_STARTBINDING;
                                    // Posting to MyHandler moves the binding start onto the UI
                                    // thread, where startBinding creates its progress dialog.
                                    myHandler.sendMessage(msg);
                                    break;
                                case -1:
                                    Log.d(TAG, "retry 1s later");
                                    break;
                                case -2:
                                    progressDialog.dismiss();
                                    Log.d(TAG,
                                            "register progress at server failed");
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                                        }
                                    });

                                    break;

                            }
                            // Every status except -1 cancels the pending timeout, so MyHandler
                            // will not later show the time-out error over a finished flow.
                            if (ret != -1) {
                                myHandler.removeMessages(MSG_TIMEOUT);
                                Log.d(TAG, "getOneKeyRegisterResult="
                                        + getResultUSS);
                                return;
                            }
                        }
                        // Reached only after the timeout has ended the loop; the returns inside
                        // the loop skip this and the clean-up below.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "one key binding error: " + e);
                    myHandler.removeMessages(MSG_TIMEOUT);
                    final ProgressDialog pd = progressDialog;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            showDialog(DIALOG_LOGIN_ONEKEYRESENDS);
                        }
                    });
                }
                // Shared fields are cleared only on the empty-data, timeout and exception routes;
                // the returns inside the loop leave them set.
                progressDialog = null;
                oneKeyInfo = null;
            }
        }.start();
    }

    /**
     * @fn unRegistSMSReceiver
     * @brief Unregiste receiver
     *
     */
    final void unRegistSMSReceiver()
    {
        // The null check allows a call when nothing was registered; the field is not cleared
        // afterwards.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
    }

    /**
     * Receives the result of ForgetPasswordActivity, started with request code 0, which is not
     * checked here. With RESULT_OK and a "username" extra, the account field is filled, the
     * password cleared, the cursor moved to the end and the error hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String bindname = data.getStringExtra("username");
            if (bindname != null) {
                mPasswordEdit.setText("");
                mAccountEdit.setText(bindname);
                mAccountEdit.setSelection(bindname.length());
                hideErrorMessage();
            }
        }
    }

    /**
     * While the binding-another input is showing, back restores the account row and link and the
     * saved display mode instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (isBindAnother) {
            hideErrorMessage();
            mAccountInputLinearLayout.setVisibility(View.GONE);
            mAccountLinearLayout.setVisibility(View.VISIBLE);
            mBindingAnotherLayout.setVisibility(View.VISIBLE);
            displayMode=PreDisplayMode;
            isBindAnother = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inner receiver for the SMS send broadcast: a result code other than -1 (Activity.RESULT_OK)
     * retries through ToolUtil.sendMSimSms with the activity's oneKeyInfo.
     */
    public class SmsReceiver extends BroadcastReceiver
    {
        final AccountBindingActivity activity;

        public SmsReceiver(AccountBindingActivity activity)
        {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent)
        {
            // Null context or intent is ignored, and the receiver stays registered in that case.
            if ((context == null) || (intent == null)) {
                return;
            }
            int retCode = getResultCode();
            Log.d(TAG, "send msg to SmsService retCode = " + retCode);
            if ("SMS_SEND_ACTIOIN".equals(intent.getAction())) {
                if (retCode != -1) {
                    Log.d(TAG, "send msg to SmsService failed(error is !" + retCode + ")");
                    ToolUtil.sendMSimSms(this.activity, oneKeyInfo);
                } else {
                    Log.d(TAG, "send msg to SmsService success!");
                }
                // The receiver removes itself after the first matching broadcast, so each one-key
                // attempt registers a new one.
                this.activity.unRegistSMSReceiver();
            }
        }
    }

    /**
     * Handles three click targets. The OK button starts either the one-key flow or a validated
     * manual binding, forgot-password opens ForgetPasswordActivity for a result, and
     * binding-another switches to the empty input mode.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == PsLoginActivity.getIdentifier(this, "id",
                "account_binding_ok")) {
            // In one-key mode the airplane check runs here as well as in
            // startOneKeyAccountBindingProgress, so a click in airplane mode logs no analytics
            // event.
            if (displayMode == DISPLAY_ONEKEY_MODE) {
                if (PsLoginActivity
                        .isAirplaneModeOn(AccountBindingActivity.this)) {
                    Toast.makeText(
                            AccountBindingActivity.this,
                            PsLoginActivity.getIdentifier(this, "string",
                                    "onekey_airplanemode"), Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                if(thirdName!=null&&thirdName.equals("qqsns")){
                    AnalyticsTracker.getInstance().trackEvent("lenovoid_login","clk_login_qq_bind_phone_onekey",null,0);
                }else if(thirdName!=null&&thirdName.equals("sina")){
                    AnalyticsTracker.getInstance().trackEvent("lenovoid_login","clk_login_sina_bind_phone_onekey",null,0);
                }

                startOneKeyAccountBindingProgress();
            } else {
                if (displayMode == DISPLAY__NOT_LENOOVOID_MODE) {
                    // Mode 3 submits the displayed name with the fixed password literal; the other
                    // modes read both input fields.
                    username = mBinging_account_name.getText().toString();
                    password = "111111";
                } else {
                    username = mAccountEdit.getText().toString();
                    password = mPasswordEdit.getText().toString();
                }

                // Checks run in order and the first failure wins: empty name, empty password, a
                // name with no "@" whose length is not 11, then a password length outside 4 to 20.
                // For example, a 10-digit name is rejected, "a@b" passes the name checks, and the
                // password "abc" fails the length check.
                if (username.length() == 0) {
                    showErrorMessage(PsLoginActivity.getIdentifier(this,
                            "string", "lenovouser_login_error5"));
                    mAccountEdit.requestFocus();
                } else if (password.length() == 0) {
                    showErrorMessage(PsLoginActivity.getIdentifier(this,
                            "string", "lenovouser_login_error4"));
                    mPasswordEdit.requestFocus();
                } else if (!username.contains("@")
                        && username.length() != 11) {

                    showErrorMessage(PsLoginActivity
                            .getIdentifier(this, "string",
                                    "lenovouser_login_error7"));

                    mAccountEdit.requestFocus();
                }else if((password.length()<4||password.length()>20)){
                    showErrorMessage(PsLoginActivity
                            .getIdentifier(this, "string", 
                                    "lenovouser_register_error3"));
                    
                    mPasswordEdit.requestFocus();
                }else {
                    startBinding(false);
                }
            }

        }else if (id == PsLoginActivity.getIdentifier(this,
                "id", "binding_text_forgetpwd")) {
            // The current account text and isBinding true are passed on; the chosen name comes
            // back through onActivityResult.
            Intent intent = new Intent(AccountBindingActivity.this,
                    ForgetPasswordActivity.class);
            intent.putExtra("username", mAccountEdit.getText().toString());   
            intent.putExtra("isBinding", true);   
            startActivityForResult(intent, 0); 
        }
        if (id == PsLoginActivity.getIdentifier(this, "id",
                "binding_another")) {
            // Switches to empty input mode and saves the current mode in PreDisplayMode so
            // onBackPressed can restore it.
            hideErrorMessage();
            mAccountInputLinearLayout.setVisibility(View.VISIBLE);
            mAccountLinearLayout.setVisibility(View.GONE);
            mBindingAnotherLayout.setVisibility(View.GONE);
            mAccountEdit.setText("");
            mPasswordEdit.setText("");
            PreDisplayMode=displayMode;
            displayMode=DISPLAY__NO_USERNAME_MODE;
            isBindAnother=true;

        }
    }

    /**
     * Reads all extras before initDisplayMode and initViews, since both depend on them. The
     * account name comes from the "email" extra and the third-party name from "name".
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and the custom title layout is set
        // on the window afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(PsLoginActivity.getIdentifier(this, "layout",
                "account_binding"));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                PsLoginActivity.getIdentifier(this, "layout", "title"));

        Log.d(TAG, "onCreate");
        Intent intent = getIntent();
        appkey = intent.getStringExtra("appkey");
        accesstoken = intent.getStringExtra("accesstoken");
        refreshtoken = intent.getStringExtra("refreshtoken");
        oauthversion = intent.getStringExtra("oauthversion");
        screenname = intent.getStringExtra("screenname");
        username = intent.getStringExtra("email");
        thirdName = intent.getStringExtra("name");
        thirdDes = intent.getStringExtra("thirddesc");
        existed = intent.getStringExtra("existed");
        profileimageurl = intent.getStringExtra("profileimageurl");
        revealScreenname = intent.getStringExtra("reveal_ScreenName");
        ssoLogin = intent.getBooleanExtra("sso",false);
        rid = intent.getStringExtra("rid");

        // Created here on the UI thread, so MyHandler's messages, including the one-key timeout,
        // are handled on that thread.
        myHandler = new MyHandler(this);

        initDisplayMode();
        initViews();

        // The profile photo is loaded on a background task only when a URL was given; otherwise
        // the layout's image stays.
        if (profileimageurl != null) {
            new GetPhotoTask(AccountBindingActivity.this)
                    .execute(new String[] { profileimageurl });
        }
        hideErrorMessage();
    }

    /**
     * Dialogs built here are managed by the activity for each id, and
     * showDialog(DIALOG_LOGIN_ONEKEYRESENDS) reuses the same instance on later calls.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;
        switch (id) {
            case DIALOG_LOGIN_FAILURE:
                String msg = getString(PsLoginActivity.getIdentifier(this, "string",
                        "lenovouser_login_networkfailure"));

                dialog = new AlertDialogBuilder(this)
                        .setTitle(
                                PsLoginActivity.getIdentifier(this, "string",
                                        "lenovouser_login_failure"))
                        .setMessage(msg)
                        .setPositiveButton(
                                PsLoginActivity.getIdentifier(this, "string",
                                        "lenovouser_btn_retry"),
                                new View.OnClickListener() {

                                    public void onClick(View view) {
                                        // Retry repeats the binding with the current inputs,
                                        // choosing the one-key variant only when the display mode
                                        // is DISPLAY_ONEKEY_MODE.
                                        startBinding(displayMode==DISPLAY_ONEKEY_MODE);
                                    }
                                })
                        .setNegativeButton(
                                PsLoginActivity.getIdentifier(this, "string",
                                        "lenovouser_btn_cancel"), null)
                        .create();
                break;

            case DIALOG_LOGIN_ONEKEYRESENDS:
                msg = getString(PsLoginActivity.getIdentifier(this, "string",
                        "lenovouser_register_sendfailure1"));

                dialog = new AlertDialogBuilder(this)
                        .setTitle(
                                PsLoginActivity.getIdentifier(this, "string",
                                        "lenovouser_onekey_error_titlt"))
                        .setMessage(msg)
                        .setPositiveButton(
                                PsLoginActivity.getIdentifier(this, "string",
                                        "lenovouser_btn_retry"),
                                new View.OnClickListener() {

                                    public void onClick(View view) {
                                        // Retry restarts the whole one-key flow, including the
                                        // airplane check and a new SMS.
                                        startOneKeyAccountBindingProgress();
                                    }
                                })
                        .setNegativeButton(
                                PsLoginActivity.getIdentifier(this, "string",
                                        "lenovouser_btn_cancel"), null)
                        .create();
                break;


            // Ids this activity does not handle go to the superclass.
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        Log.d("RK_PUSHSDK", "AccountBindingActivity onDestroy");
        // Dismissing a still-showing dialog before the activity is destroyed keeps its window from
        // outliving the activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // trackPause and trackResume are paired around the visible period so the tracker sees each
        // session.
        AnalyticsTracker.getInstance().trackPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackResume(this);
    }

    /**
     * @class GetPhotoTask
     * @brief use for get the photo from a url
     *
     */
    class GetPhotoTask extends AsyncTask<String, Void, Bitmap> {
        final AccountBindingActivity activity;

        GetPhotoTask(AccountBindingActivity activity) {
            this.activity = activity;
        }

        protected Bitmap doInBackground(String... params) {
            Log.d(TAG, "doInBackground");
            Bitmap bitmap = AccountBindingActivity.getImage(params[0]);
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            Log.d(TAG, "onPostExecute : result === " + result);
            if (result != null) {
                activity.mPhoto.setImageBitmap(result);
            }
        }
    }

    /**
     * @class MyHandler
     * @brief MyHandler use for process the timeout mesage and sms message
     *
     */
     class MyHandler extends Handler {
        final AccountBindingActivity activity;

        MyHandler(AccountBindingActivity activity) {
            this.activity = activity;
        }

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_TIMEOUT:
                    AnalyticsTracker.getInstance().trackEvent("lenovoid_login","clk_login_onekey_query_sms_timeout",null,0);
                    // Setting isTimeout ends the worker's while loop at its next check; the error
                    // text is shown even if that worker already returned.
                    isTimeout = true;
                    showErrorMessage(getResources().getString(
                            PsLoginActivity.getIdentifier(activity, "string",
                                    "register_time_out")));
                    break;
                case MSG_STARTBINDING:

                    Bundle bundle = msg.getData();
                    // username and password must be set before startBinding(true), because the
                    // binding thread reads these fields.
                    activity.username = bundle.getString("username");
                    activity.password = bundle.getString("password");
                    String isPasswordSet = bundle.getString("isPasswordSet");
                    Log.d(TAG, "username " + activity.username
                            + " isPasswordSet " + isPasswordSet);

                    // The bound phone number is kept in the account store.
                    AccountDbStorage.setMetaValue(activity,
                            "lenovo_phone_number_tag", activity.username);

                    Log.i("BindTrace", "before startBindingusername :"+ activity.username);
                    startBinding(true);

                    break;
            }
            super.handleMessage(msg);
        }
    }
}
