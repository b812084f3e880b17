/*
 * Shows the signed-in account's settings screen. onCreate reads the account name and an isFinish
 * flag from the starting intent and wires the views. Each onResume runs a background task that
 * looks up the server URL, fetches user info and switches the rows between loading, verified and
 * unverified states. Tapping a row builds a redirect URL that carries the stored TgtData value and
 * opens it in WebViewActivity. The logout button opens a confirmation dialog whose OK action runs
 * the logout on a worker thread, with a MyHandler message as a two-minute timeout. urlServer is
 * shared state: it starts as a fixed default and is replaced inside the info task, so a row tapped
 * before that task finishes builds its URL from the default.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.model.BindAccountInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.util.PsDeviceInfo;

import java.net.URLEncoder;

/**
 * Acts as the click listener for every view wired in initViews, and onClick tells them apart by
 * comparing resource ids resolved by name.
 */
public class MyAccountActivity extends Activity implements View.OnClickListener,View.OnTouchListener{
	private final String TAG = "AccountSettingActivity";
    
    // views
    private ImageButton mTitleBack;
    private TextView mTitleText;
    ImageView mAccountImageView;
    private TextView mAccountText;
    private Button mLogout;
    RelativeLayout mAccountStatusGetingLayout;
    TextView mAccountStatusGetting;
    ImageView mAccountStatusGetitngIcon;
    RelativeLayout mAccountStatusLayout;
    TextView mAccountStatus;
    RelativeLayout mBindNameLayout;
    private TextView mBindAccountDescription;
    private ImageView mBindImageView;
    private RelativeLayout mBindThirdLayout;
    private RelativeLayout mMoreLayout;
    private LinearLayout mBottomLayout;
    private TextView mMenu;
    /** bottom text view */
    private TextView mBottomText;
    private TextView mBottomNetSettingText;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog; it lives in a separate
     * namespace from the handler message codes, so sharing the value 1 with MSG_LOGOUT_TIMEOUT
     * causes no clash.
     */
    private static final int DIALOG_LOGOUT = 1;

    /**
     * Path suffixes for the web pages; startShowInWeb puts each one into the redirect URL's
     * lenovoid.redirecturl parameter. Three are prefixed with urlServer in onClick, while
     * BIND_THIRD_ACCOUNTS_URL is passed as it is.
     */
    private static final String VERIFY_ACCOUNT_URL = "wsdk/verifyaccount.jhtml";
    private static final String BIND_THIRD_ACCOUNTS_URL = "wauthen/staus?display=wsdk";
    private static final String BIND_USERNAME_URL = "wsdk/addalias.jhtml";
    private static final String DELETE_BIND_USERNAME_URL = "wsdk/todelalias.jhtml";

    // account
    String mAccountName;
    TextView mDeleteBindAccount;
    RelativeLayout mDeleteBindLayout;
    /**
     * Message code for the logout timeout; MyHandler also handles the literal code 2, which
     * finishes the activity.
     */
    private static final int MSG_LOGOUT_TIMEOUT = 1;
    /**
     * Set in onDestroy and read by the logout thread before and after its wait, so the thread does
     * nothing further once the activity is gone.
     */
    boolean mDeadFlag = false;
    /**
     * Default server prefix, replaced on the background thread in doInBackground by the value
     * PsServerInfo returns for "uss".
     */
    String urlServer = "https://accounts.example/";
    // status
    static boolean isLogoutTimeout = false;
    /**
     * When true, onResume schedules message 2 so the screen closes itself 1.5 seconds after it
     * appears.
     */
    private boolean isFinish;
    
    // ============== life cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView and setFeatureInt after it;
        // otherwise the custom title layout cannot be installed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(PsLoginActivity.getIdentifier(this, "layout", "account_setting"));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, PsLoginActivity.getIdentifier(this, "layout","title"));
        Intent intent = getIntent();
        // Null when the intent lacks the extra; onResume then finishes the activity instead of
        // fetching info.
        mAccountName = intent.getStringExtra("account");
        isFinish = intent.getBooleanExtra("isFinish", false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null == mAccountName) {
            finish();
        } else {
            // The analytics parameter is set again before every tracking call in this class, not
            // just once.
            AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            AnalyticsTracker.getInstance().trackResume(this);
            if(isFinish){
                // The info fetch below still starts, even though the screen will close after the
                // delay.
                new MyHandler().sendEmptyMessageDelayed(2, 1500);
            }
            // Runs on every resume, so the status and alias rows refresh after the user comes back
            // from a web page.
            getUserInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_MENU){
            // menu key toggles the logout menu
            processLogoutMenu();
            handled = true;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * A null mMenu counts as hidden, so the toggle and hide calls do nothing when that view is
     * absent.
     */
    private boolean isLogoutButtonShow(){
        return (null !=mMenu && mMenu.getVisibility() == View.VISIBLE);
    }

    private void processLogoutMenu(){
        if(isLogoutButtonShow()){
            showLogout(View.GONE);
        }else{
            showLogout(View.VISIBLE);
        }
    }

    private void showLogout(int visibility){
        if(null != mMenu){
            mMenu.setVisibility(visibility);
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open menu; only a second press leaves the screen.
        if(isLogoutButtonShow()){
            showLogout(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // record page end
        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
        AnalyticsTracker.getInstance().trackPause(this);
        if(isLogoutButtonShow()){
            showLogout(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the logout thread sees it as early as possible.
        mDeadFlag = true;
        super.onDestroy();
    }

    /**
     * Init views.
     */
    void initViews() {
        // Every view id in this method is looked up by resource name through
        // PsLoginActivity.getIdentifier instead of generated R constants.
        mTitleBack = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_back"));
        mTitleBack.setOnClickListener(this);
        mTitleText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_text"));
        mTitleText.setOnClickListener(this);
        mAccountImageView = (ImageView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_icon"));
        mAccountText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account"));
        mAccountText.setText(mAccountName);
        mLogout = (Button) findViewById(PsLoginActivity.getIdentifier(this, "id", "logout_button"));
        mLogout.setOnClickListener(this);
        mAccountStatusGetingLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status_layout_getting"));
        mAccountStatusGetting = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status_getting"));
        mAccountStatusGetitngIcon = (ImageView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status_geting_icon"));
        mAccountStatusLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status_layout"));
        mAccountStatusLayout.setOnClickListener(this);
        mAccountStatus = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "account_status"));
        mBindNameLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "bind_account_layout"));
        mBindNameLayout.setOnClickListener(this);
        mBindAccountDescription = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "bind_account_description"));
        String bindname = null;
        if(mAccountName != null && mAccountName.contains("@"))
        {
            bindname = getString(PsLoginActivity.getIdentifier(this, "string", "add_another_login_name_phonenum"));
        }else{
            bindname = getString(PsLoginActivity.getIdentifier(this, "string", "add_another_login_name_mail"));
        }
        // Inserts the chosen wording into the description format string as its argument.
        mBindAccountDescription.setText(getResources().getString(PsLoginActivity.getIdentifier(this, "string", "add_another_login_name_description"), bindname));
        mBindImageView = (ImageView) findViewById(PsLoginActivity.getIdentifier(this, "id", "bind_icon"));
        mDeleteBindLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "delete_account_layout"));
        mDeleteBindLayout.setOnClickListener(this);
        mDeleteBindAccount = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "delete_account_text"));
        // third account
        mBindThirdLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "bind_third_layout"));
        // The third-party binding row is hidden here, and no code in this class shows it again.
        mBindThirdLayout.setVisibility(View.GONE);
        mBindThirdLayout.setOnClickListener(this);
        mMoreLayout = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "more_layout"));
        mMoreLayout.setOnClickListener(this);
        // network status
        mBottomLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "bottom_layout"));
        mBottomText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "bottom_text"));
        mBottomNetSettingText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "bottom_network_setting"));
        mBottomNetSettingText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved on each click, and the chain is checked top to bottom; a click on an
        // unmatched view does nothing.
        int id = v.getId();
        if (id == PsLoginActivity.getIdentifier(this, "id", "logout_button")) {
            showDialog(DIALOG_LOGOUT);
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "bind_account_layout")) {
            // The whole target URL, username included, is URL-encoded because it becomes the value
            // of a query parameter inside the outer redirect URL.
            startShowInWeb(URLEncoder.encode(urlServer + BIND_USERNAME_URL + "?username=" + mAccountName));
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "delete_account_layout")) {
            // The alias comes from mDeleteBindAccount, which onPostExecute fills with the bound
            // name before this row is made visible.
            startShowInWeb(URLEncoder.encode(urlServer + DELETE_BIND_USERNAME_URL + "?aliasname=" + mDeleteBindAccount.getText().toString()));
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "bind_third_layout")) {
            startShowInWeb(BIND_THIRD_ACCOUNTS_URL);
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "account_status_layout")) {
            startShowInWeb(  urlServer + VERIFY_ACCOUNT_URL);
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "more_layout")) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            intent.putExtra("account", mAccountName);
            startActivity(intent);
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "bottom_network_setting")) {
            // Opened from the offline banner so the user can turn on a network.
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "title_back") 
                || id == PsLoginActivity.getIdentifier(this, "id", "title_text")){
            // The title back arrow and the title text both act as the back key, so an open menu is
            // closed first.
            onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_LOGOUT:
            // Cancelable, with no action on cancel; only the positive button starts the logout.
            dialog = new AlertDialogBuilder(this).setCancelable(
                    true).setTitle(
                            PsLoginActivity.getIdentifier(this, "string", "lenovouser_userinfo_text16"))
                            .setMessage(PsLoginActivity.getIdentifier(this, "string", "lenovouser_userinfo_text17"))
                            .setPositiveButton(PsLoginActivity.getIdentifier(this, "string", "lenovouser_btn_ok"),
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
                                    AnalyticsTracker.getInstance().trackEvent("lenovoid_logout", "clk_logout", null, 0);
                                    final String msg = getResources().getString(
                                            PsLoginActivity.getIdentifier(MyAccountActivity.this, "string",
                                                    "lenovouser_userinfo_logouting"));
                                    // A progress dialog stays up until the worker thread dismisses
                                    // it after the logout ends.
                                    final ProgressDialog dialog = new ProgressDialog(
                                            MyAccountActivity.this);
                                    PsLoginActivity.showDialog(MyAccountActivity.this,dialog,msg);
                                    // The toast and handler are created here on the UI thread. The
                                    // handler is bound to this thread's looper, so the timeout
                                    // message is handled on the UI thread.
                                    final Toast toast = Toast.makeText(MyAccountActivity.this,"",Toast.LENGTH_LONG);
                                    final MyHandler handler = new MyHandler();
                                    // 120000 ms is two minutes; if the message fires first,
                                    // MyHandler clears isLogoutting, which releases the wait loop
                                    // below.
                                    handler.sendEmptyMessageDelayed(MSG_LOGOUT_TIMEOUT,120000);
                                    new Thread() {
                                        public void run() {
                                            Log.d(TAG, "HHHHHHHH Logount mAccountName == " + mAccountName);
                                            // Runs on the worker thread so the UI thread is not
                                            // blocked while the logout call runs.
                                            LenovoIDSdkInnerService.logout(MyAccountActivity.this,mAccountName);
                                            // If the activity was destroyed during the logout
                                            // call, the thread ends without waiting or touching
                                            // the UI.
                                            if (!mDeadFlag) {
                                                // Busy-waits until isLogoutting is false, which
                                                // happens when the logout finishes or when the
                                                // timeout message clears it.
                                                while (LenovoIDSdkInnerService.isLogoutting) {
                                                    // wait until logout ends or the timeout message clears the flag
                                                }
                                                // If the timeout has not fired, the pending message
                                                // is removed so it cannot later mark a successful
                                                // logout as timed out.
                                                if(!isLogoutTimeout){
                                                    handler.removeMessages(MSG_LOGOUT_TIMEOUT);
                                                }
                                                // Checked again because the activity may have been
                                                // destroyed during the wait.
                                                if (mDeadFlag) {
                                                    return;
                                                }
                                                dialog.dismiss();
                                                AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
                                                AnalyticsTracker.getInstance().trackEvent("lenovoid_logout", "clk_logout_r_s", null, 1);
                                                final String msg2 = getResources().getString(
                                                        PsLoginActivity.getIdentifier(
                                                                MyAccountActivity.this, "string", "lenovouser_userinfo_logouts"));
                                                toast.setText(msg2);
                                                toast.show();
                                                // The screen closes after the success toast, whether
                                                // the wait ended normally or by timeout.
                                                finish();
                                            }

                                        }
                                    }.start();

                                }
                            })
                            .setNegativeButton(PsLoginActivity.getIdentifier(this, "string", "lenovouser_btn_cancel"),
                                    null).create();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    private void startShowInWeb(String path) {
        // The TgtData value stored for this account is put in the ticket parameter with tokentype
        // tgt. The given path becomes the redirect target, and language, device id and source come
        // from PsDeviceInfo.
        String ticket =AccountDbStorage.getUserData(this, "TgtData",mAccountName);
        String url = urlServer 
                + "wauthen/sdkredirect?ticket=" + ticket
                + "&lenovoid.tokentype=tgt&lenovoid.redirecturl="+path+"&lenovoid.lang=" + PsDeviceInfo.getLanguage(MyAccountActivity.this)
                + "&lenovoid.deviceid=" + PsDeviceInfo.getDeviceId(MyAccountActivity.this)
                + "&lenovoid.source=" + PsDeviceInfo.getSource(MyAccountActivity.this)
                + "&lenovoid.version=V4.2.1";
        // WebViewActivity receives the complete redirect URL in the "url" extra.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void getUserInfo() {
        // The offline banner only informs the user; the fetch below runs whether or not a network
        // is connected.
        if(!isConnect(MyAccountActivity.this)){
            mBottomLayout.setVisibility(View.VISIBLE);
        }else{
            mBottomLayout.setVisibility(View.GONE);
        }
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so all view changes stay in the first and last steps.
        AsyncTask<Void, Void, UserInfo> task = new AsyncTask<Void, Void, UserInfo>() {

            @Override
            protected void onPreExecute() {
            	Log.i("AccountInfoTask", "onPreExecute");
                // While loading, only the status row is shown; the verify and alias rows are
                // hidden until the result arrives.
                mAccountStatusGetingLayout.setVisibility(View.VISIBLE);
                mAccountStatusGetting.setText(PsLoginActivity.getIdentifier(
                                MyAccountActivity.this, "string","account_info_getting"));
                mAccountStatusGetitngIcon.setImageResource(PsLoginActivity
                        .getIdentifier(MyAccountActivity.this, "drawable","account_setting_verified"));
                mAccountStatusLayout.setVisibility(View.GONE);
                mBindNameLayout.setVisibility(View.GONE);
                mDeleteBindLayout.setVisibility(View.GONE);
            }

            @Override
            protected UserInfo doInBackground(Void... params) {
            	Log.i("AccountInfoTask", "doInBackground");
            	// Updates the shared urlServer before the user-info request, so later row taps use
            	// the looked-up server.
            	urlServer = PsServerInfo.queryServerUrl(MyAccountActivity.this, "uss");
            	Log.i("AccountInfoTask", "LenovoIDSdkInnerService.getUserInfoByTgt");
                return LenovoIDSdkInnerService.getUserInfoByTgt(MyAccountActivity.this,mAccountName);
            }

            @Override
            protected void onPostExecute(UserInfo userInfo) {
            	Log.i("AccountInfoTask", "onPostExecute");
                // A null result is treated as a failed fetch.
                if (null != userInfo) {
                	
                	Log.i("AccountInfoTask", "onPostExecute userInfo != null");
                    boolean verified = userInfo.isVerified();
                    Log.d(TAG, " getUserInfo ====== " + userInfo);
                    if (verified) {
                        Log.d(TAG, " getUserInfo : case 1");
                        mAccountStatusGetingLayout.setVisibility(View.GONE);
                        mAccountImageView.setImageResource(PsLoginActivity
                                .getIdentifier(MyAccountActivity.this, "drawable","account_setting_verified"));
                        mAccountStatusLayout.setVisibility(View.GONE);
                        // No bind info, or bind info without a name, shows the add-alias row. A
                        // bound name shows the delete row with that name instead.
                        BindAccountInfo bindAccountInfo = userInfo.getBindAccount();
                        Log.d(TAG, " bindAccountInfo == " + bindAccountInfo);
                        if (bindAccountInfo != null) {
                            mBindNameLayout.setClickable(true);
                            String bindName = bindAccountInfo.getBindName();
                            Log.d(TAG, " bindName == " + bindName);
                            if (bindName != null) {
                                mDeleteBindAccount.setText(bindName);
                                mBindNameLayout.setVisibility(View.GONE);
                                mDeleteBindLayout.setVisibility(View.VISIBLE);
                            } else {
                                mBindNameLayout.setVisibility(View.VISIBLE);
                                mDeleteBindLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mBindNameLayout.setVisibility(View.VISIBLE);
                            mDeleteBindLayout.setVisibility(View.GONE);
                            Log.d(TAG, " getUserInfo : case 2");
                        }

                    } else {
                        // For an unverified account the status row is shown with its text, and
                        // tapping it opens the verify page. The add-alias row is hidden, and the
                        // delete row stays hidden from onPreExecute.
                        Log.d(TAG, " getUserInfo : case 3");
                        mAccountImageView.setImageResource(PsLoginActivity.getIdentifier(
                                        MyAccountActivity.this, "drawable","account_setting_not_verified"));
                        mAccountStatus.setText(PsLoginActivity.getIdentifier(
                                        MyAccountActivity.this, "string","account_not_verified"));
                        // ARGB colour with full alpha, so the text is drawn opaque.
                        mAccountStatus.setTextColor(0xffee3124);
                        mAccountStatusLayout.setVisibility(View.VISIBLE);
                        mAccountStatusGetingLayout.setVisibility(View.GONE);
                        mBindNameLayout.setVisibility(View.GONE);
                    }
                } else {
                	// On failure the loading row stays visible with error text and icon, while the
                	// other rows stay hidden as onPreExecute left them.
                	Log.i("AccountInfoTask", "onPostExecute userInfo == null");
                    mAccountStatusGetting.setText(PsLoginActivity.getIdentifier(
                                    MyAccountActivity.this, "string","account_info_getting_error"));
                    mAccountStatusGetitngIcon.setImageResource(PsLoginActivity
                            .getIdentifier(MyAccountActivity.this, "drawable","account_setting_not_verified"));
                }
            }
        };
        task.execute();
    }

    /**
     * if the network is connected.
     */
    public static boolean isConnect(Context context) {
        // Get the connection status
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // any network connected
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (null != info) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }

        return false;
    }

    /**
     * Created only on the UI thread in this class, so its messages are handled there.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_LOGOUT_TIMEOUT:
                Log.w(TAG, "  logout time out ");
                // Clearing the flag is what ends the logout thread's wait loop.
                LenovoIDSdkInnerService.isLogoutting = false;
                isLogoutTimeout = true;
                AnalyticsTracker.getInstance().trackEvent("lenovoid_logout", "clk_logout_r_timeout", null, 1);
                break;
            // Sent from onResume when the isFinish extra was true.
            case 2:
            	finish();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch outside mMenu closes an open menu. Returning false lets the touch go on to the
        // view's normal handling.
        if(!v.equals(mMenu)&&isLogoutButtonShow()){
            showLogout(View.GONE);
        }
        return false;
    }
}
