/*
 * Runs an automatic phone-based login as an account authenticator screen. onCreate gives up with
 * an error result when there is no SIM or airplane mode is on; otherwise it reads the caller's
 * extras, shows progress text animated by a 980 ms timer, and starts an OnekeyLoginController with
 * a clamped timeout. Static helpers that take the activity as an argument update that text, post a
 * notification and deliver the final account result. onDestroy cancels both the controller and the
 * timer.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.lenovoid.analytics.StatisticsReporter;
import com.lenovo.lsf.lenovoid.data.AccountUtil;
import com.lenovo.lsf.lenovoid.data.onekey.OnekeyLoginController;
import com.lenovo.lsf.lenovoid.utility.LenovoLog;
import com.lenovo.lsf.lenovoid.utility.LoginStateUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SimCardUtil;
import com.lenovo.lsf.lenovoid.utility.SourceUtil;
import com.lenovo.lsf.lenovoid.ui.widget.OnekeyLoginLayout;

import java.util.Timer;

public class OnekeyLoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener {
    private String appName;
    private String appPackageName;
    private String appSign;
    private RelativeLayout toastLayout;
    private Button accountManagerButton;
    private OnekeyLoginController loginTask;
    private Context context;
    private String rid = null;
    private String password;

    private OnekeyLoginSessionHelper loginHelper;

    TextView nameTextView;
    String displayText;
    String username;

    /**
     * Indexed by dotIndex % 3, so the text ends in one, two or three dots in turn.
     */
    String[] dots = { ".", "..", "..." };
    /**
     * Filled with the three stage messages in onCreate; updateProgressText reads it, so it must
     * not run before that.
     */
    String[] statusMessages = null;

    /**
     * dotIndex only grows and is used mod 3; tickCount picks the stage in updateProgressText: up
     * to 5 the first message, 6 to 10 the second, above 10 the third.
     */
    int dotIndex = 0;
    int tickCount = 0;
    int elapsedCount = 0;
    Handler handler = null;

    private Timer timer = new Timer();
    /**
     * Started in onCreate and cancelled in onDestroy; a cancelled Timer cannot be scheduled again.
     */
    private OnekeyLoginTimerTask timerTask = new OnekeyLoginTimerTask(this, (byte) 0);

    // Shows the status message for the current stage followed by cycling dots.
    static void updateProgressText(OnekeyLoginActivity activity) {
        // Example: tickCount 7 and dotIndex 4 give statusMessages[1] plus ".." (4 % 3 = 1),
        // leaving dotIndex at 5.
        if (activity.tickCount <= 5) {
            activity.displayText = activity.statusMessages[0] + activity.dots[activity.dotIndex++ % 3];
        } else if (activity.tickCount <= 10) {
            activity.displayText = activity.statusMessages[1] + activity.dots[activity.dotIndex++ % 3];
        } else {
            activity.displayText = activity.statusMessages[2] + activity.dots[activity.dotIndex++ % 3];
        }
        // Writes to a view, so this must run on the main thread.
        activity.nameTextView.setText(activity.displayText);
    }

    /**
     * Posts an auto-cancelling notification whose ticker and text are the notification_msg string
     * followed by message; tapping it opens AccountInfoActivity for the current username.
     */
    static void showLoginNotification(OnekeyLoginActivity activity, String message) {
        Notification.Builder builder = new Notification.Builder(activity);
        builder.setSmallIcon(ResourceUtil.getResourceId(activity, "drawable", "lenovo_account_icon"));
        builder.setTicker(activity.getString(ResourceUtil.getResourceId(activity, "string", "notification_msg")) + message);
        builder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent(activity, AccountInfoActivity.class);
        intent.putExtra("account", activity.username);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The same constant serves as request code and notification id, so a later call replaces
        // the earlier notification; FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 12345678, intent,
                PendingIntent.FLAG_ONE_SHOT);
        builder.setAutoCancel(true);
        builder.setContentTitle(activity.getString(ResourceUtil.getResourceId(activity, "string",
                "lenovouser_app_name")));
        builder.setContentText(activity.getString(ResourceUtil.getResourceId(activity, "string", "notification_msg"))
                + message);
        builder.setContentIntent(pendingIntent);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(12345678,
                builder.getNotification());
        LenovoLog.info("KeyLoginActivity", "Notification:::MSG:::" + message);
    }

    /**
     * Reports success: uses the device account's name when AccountUtil finds one and the given
     * name otherwise, adds the fixed account type and the token, returns RESULT_OK, records the
     * quick-login flag and finishes.
     */
    static void finishLogin(OnekeyLoginActivity activity, String accountName, String authToken) {
        LenovoLog.info("KeyLoginActivity", "username in finishLogin:" + accountName);
        Intent intent = new Intent();
        Account account = AccountUtil.getAccount(activity, accountName);
        intent.putExtra("authAccount", account != null ? account.name : accountName);
        intent.putExtra("accountType", "com.lenovo.lsf.account");
        intent.putExtra("authtoken", authToken);
        // Must precede finish, because AccountAuthenticatorActivity hands this bundle to the
        // waiting account response when it finishes; with no bundle set the request is reported as
        // cancelled.
        activity.setAccountAuthenticatorResult(intent.getExtras());
        activity.setResult(RESULT_OK, intent);
        SharedPreferences.Editor editor = activity.getSharedPreferences("frist_flag", Context.MODE_PRIVATE).edit();
        editor.putBoolean("frist_quick_login", true);
        // commit writes synchronously, so the flag is stored before the activity finishes.
        editor.commit();
        activity.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = windowManager.getDefaultDisplay().getWidth() / 5;
            layoutParams.rightMargin = windowManager.getDefaultDisplay().getWidth() / 5;
            layoutParams.topMargin = getTopMarginPx();
            toastLayout.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = windowManager.getDefaultDisplay().getWidth() / 10;
            layoutParams.rightMargin = windowManager.getDefaultDisplay().getWidth() / 10;
            layoutParams.topMargin = getTopMarginPx();
            toastLayout.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LenovoLog.debug("KeyLoginActivity", "HHHHHHHHH onCreate");
        context = this;
        StatisticsReporter.init(context);
        // Has to come before setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a SIM or in airplane mode the caller gets error code USS-0x0301 with
        // RESULT_CANCELED.
        if (SimCardUtil.isAirplaneMode(this) || !SimCardUtil.hasSimCard(this)) {
            LenovoLog.debug("KeyLoginActivity", "no sim card and air mode");
            Intent result = new Intent();
            result.removeExtra("authtoken");
            result.putExtra("errorCode", "USS-0x0301");
            result.putExtra("accountType", "com.lenovo.lsf.account");
            this.setAccountAuthenticatorResult(result.getExtras());
            setResult(RESULT_CANCELED, result);
            finish();
        }
        handler = new OnekeyLoginHandler(this);

        // Order matches the tickCount ranges used by updateProgressText.
        statusMessages = new String[] {
                getString(ResourceUtil.getResourceId(this, "string", "onekey_connecting_server")),
                getString(ResourceUtil.getResourceId(this, "string", "onekey_authorizing")),
                getString(ResourceUtil.getResourceId(this, "string", "onekey_logining")) };

        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");
        LenovoLog.debug("KeyLoginActivity", "HHHHH onCreate  rid === " + rid);
        String sourceToCheck = intent.getStringExtra("source");
        // A source extra replaces the stored source only when present.
        if (null != sourceToCheck) {
            SourceUtil.setSource(sourceToCheck);
        }
        appName = intent.getStringExtra("appName");
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");
        String usernameToJudge = intent.getStringExtra("username");
        String passwd = intent.getStringExtra("password");
        // The password is kept only together with a non-blank username; a blank or missing
        // username leaves both fields null.
        if (usernameToJudge != null && usernameToJudge.trim().length() > 0) {
            this.username = usernameToJudge;
            if (passwd != null && passwd.length() > 0) {
                this.password = passwd;

            }
        }
        loginHelper = new OnekeyLoginSessionHelper(this);

        LayoutInflater factory = getLayoutInflater();
        OnekeyLoginLayout layout = (OnekeyLoginLayout) factory.inflate(
                ResourceUtil.getResourceId(this, "layout", "uilayout_okb"), null);
        setContentView(layout);

        toastLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "keylogin_toast_ui"));
        nameTextView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "keylogin_name"));
        accountManagerButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "account_manager"));

        // First tick runs at once, then every 980 ms, and only after the views and statusMessages
        // it reads are in place.
        timer.schedule(timerTask, 0, 980);

        accountManagerButton.setOnClickListener(this);

        // A missing extra reads as 0.
        long limitTime = intent.getLongExtra("auto_onekey_login_time_out", 0);
        LenovoLog.debug("KeyLoginActivity", "[apk onekey background] limitTime:" + limitTime);

        // a timeout outside 5..40 falls back to 40
        if (limitTime < 5 || limitTime > 40) {
            // So a missing extra (0) or 60 both become 40, while 20 is passed through unchanged.
            limitTime = 40;
        }

        loginTask = new OnekeyLoginController(this, loginHelper, username, password, limitTime, rid, "auto",
                appPackageName, appSign);
        // Count of earlier logins, used below to cap automatic attempts at fewer than 40.
        int times = LoginStateUtil.getLoginTimes(this);
        LenovoLog.debug("KeyLoginActivity", "[apk onekey background] times:" + times);

        // A supplied password starts a non-automatic login with start(false); otherwise
        // start(true) runs only under the login cap and with a network.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(password)) {
            loginTask.start(false);
        } else if (times < 40) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                StatisticsReporter.reportEvent("lenovoid_login", "clk_login_onekey_auto");
 
                loginTask.start(true);
            } else {
                // Finishing without a result makes the authenticator request end as cancelled.
                finish();
            }
        } else {

            // At 40 or more recorded logins the caller gets error code USS-0x0302 with
            // RESULT_CANCELED.
            Intent result = new Intent();
            result.removeExtra("authtoken");
            result.putExtra("errorCode", "USS-0x0302");
            result.putExtra("accountType", "com.lenovo.lsf.account");
            this.setAccountAuthenticatorResult(result.getExtras());
            setResult(RESULT_CANCELED, result);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the login controller and the progress timer before the activity goes away.
        if (loginTask != null)
            loginTask.cancel();
        timer.cancel();
        LenovoLog.debug("KeyLoginActivity", "HHHHHHHHHHHH onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime, so the comparison uses the same lookup rather than
        // a compiled constant.
        if (v.getId() == ResourceUtil.getResourceId(this, "id", "account_manager")) {
            Intent intent = new Intent();
            // Opens the account settings screen with appName and rid while this activity stays
            // open.
            intent.setClass(context, PsUserSettingActivity.class);
            intent.putExtra("appName", appName);
            intent.putExtra("rid", rid);
            context.startActivity(intent);
        }

    }

    /**
     * Converts 30 dp to pixels with rounding: density 2.0 gives 60.5, truncated to 60, and density
     * 1.5 gives 45.
     */
    private int getTopMarginPx() {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (30 * scale + 0.5f);
    }

}
