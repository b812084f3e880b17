/*
 * Handles push-related intents one at a time on the IntentService worker thread, branching on the
 * action. A com.lenovo.pushsdk.message intent carries a bundle whose JSON payload passes the same
 * gates as the bound-service path: notification permission, the push_state switch in avatar_file,
 * whether the app is on screen and an md5 signature. A payload that passes is saved in the PushSdk
 * preferences under its taskId and shown through PushNotifier. CLEAR_NOTIFY and CLICK_NOTIFY later
 * look that entry up by taskId, cancel the notification and report the user action, and a click
 * also launches the payload's follow-up intent.
 */
package com.lenovo.pushsdk.impl;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.pushsdk.api.WizardActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SdkUtils;

public class PushSdkService extends IntentService {
    /**
     * Set to the service itself in onCreate, and used as the Context for reporting, checks and
     * launches.
     */
    private Context context;

    /**
     * The system creates the service through this no-argument constructor, and the name becomes
     * the worker thread's name.
     */
    public PushSdkService() {
        this("PushSdkService");
    }

    public PushSdkService(String name) {
        super(name);
    }

    /**
     * Applies the same signature rule as the bound service: SdkUtils.md5 over a fixed prefix
     * followed by the raw message.
     */
    private static String sign(String raw) {
        return SdkUtils.md5("<PUSH_SIGN_SALT>" + raw);
    }

    /**
     * Returns root[key][name] as a string, or null when either level is absent; throws
     * JSONException if root[key] is not an object.
     */
    private String getNestedString(JSONObject root, String key, String name) throws JSONException {
        if (root.has(key)) {
            JSONObject feed = root.getJSONObject(key);
            if (feed.has(name)) {
                return feed.getString(name);
            }
        }
        return null;
    }

    /**
     * -1 is the default used when the intent has no notifyId and means there is nothing to cancel.
     */
    private static void cancelNotification(Context context, int notifyId) {
        if (notifyId != -1) {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notifyId);
        }
    }

    private boolean isAppInForeground(Context context) {
        // Android 6 (API 23) always counts as background.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return false;
        }
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Below Android 9 the top activity of the newest task must belong to this package and
            // must not be WizardActivity, the invisible relay that starts this service.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                if(null != runningTasks && runningTasks.size() > 0) {
                    ActivityManager.RunningTaskInfo info = runningTasks.get(0);
                    if (info != null && info.topActivity != null) {
                        Log.d("PushSdkService", "topActivity process is " + info.topActivity.getPackageName());
                        if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                            Log.d("PushSdkService", "topActivity is " + info.topActivity);
                            if (!WizardActivity.class.getName().equals(info.topActivity.getClassName())) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                try {
                    // The hidden processState field is read by reflection; if it can't be found,
                    // the catch leaves the result false.
                    Field process = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                    List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.processName.equals(context.getPackageName())) {
                            Log.d("PushSdkService", ">=29 and importance "
                                    + info.importance + ", reasonCode " + info.importanceReasonCode);
                            // Foreground needs importance at most IMPORTANCE_FOREGROUND (100),
                            // reason code 0 and processState equal to 2.
                            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && info.importanceReasonCode == 0) {
                                int state = process.getInt(info);
                                Log.d("PushSdkService", "STATE  is " + state);
                                if (state == 2) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android 7.0以上
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return nm.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
                // KitKat to Marshmallow have no public query, so checkOpNoThrow is invoked by
                // reflection with OP_POST_NOTIFICATION, the app uid and the package; a result of
                // 0, MODE_ALLOWED, means enabled.
                Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached below KitKat or after a reflection failure, so the unknown case counts as
        // enabled.
        return true;
    }

    /**
     * Returns the class name of the first MAIN/LAUNCHER activity whose package matches
     * packageName, ignoring case, or null when none matches; the loop exits only through its two
     * returns.
     */
    public String findLauncherActivity(Context context, String packageName) {
        String className = null;
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launcherIntent, 16384);
        for (int i = 0; ; i++) {
            if (i >= activities.size()) {
                return className;
            }
            if (packageName.equalsIgnoreCase(activities.get(i).activityInfo.packageName)) {
                className = activities.get(i).activityInfo.name;
                return className;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Log.d("PushSdkService", "service action: " + action);
        SharedPreferences sp = getSharedPreferences("PushSdk", Context.MODE_PRIVATE);
        SharedPreferences shared = getSharedPreferences("avatar_file", Context.MODE_PRIVATE);
        if ("com.lenovo.pushsdk.message".equals(action)) {
            // WizardActivity sets startForeground when it fell back to startForegroundService, and
            // the service must then enter the foreground promptly, so this happens before any
            // other work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && intent.getBooleanExtra("startForeground", false)) {
                FakeService.promoteToForeground(this);
            }
            String taskId = null;
            String feedbackParams = null;
            Bundle bundle = intent.getBundleExtra("bundle");
            String message = bundle.getString("message");
            JSONObject json = null;
            try {
                // Bad JSON leaves json, taskId and feedbackParams null and skips app_receive, but
                // the gates below still run and report null ids.
                json = new JSONObject(message);
                taskId = getNestedString(json, "feedback", "taskId");
                feedbackParams = getNestedString(json, "feedback", "feedbackParams");
                EventReporter.getInstance(context).reportEvent(taskId, "app_receive", feedbackParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The gates run in order and each early return skips display; disabled notifications
            // end processing on KitKat and later, while older releases only log that the state
            // can't be read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isNotificationEnabled(context)) {
                    EventReporter.getInstance(context).reportEvent(taskId, "app_notice_close", feedbackParams);
                    return;
                }
            } else {
                EventReporter.getInstance(context).reportEvent(taskId, "unable_access_notifybar", feedbackParams);
            }

            // A missing key defaults to 1; only a stored 2 stops delivery, and that reports
            // app_notice_close and returns.
            int contralPush = shared.getInt("push_state", 1);
            Log.d("PushSdkService", "app_notice is " + contralPush);
            if (contralPush == 2) {
                EventReporter.getInstance(context).reportEvent(taskId, "app_notice_close", feedbackParams);
                return;
            }

            if (isAppInForeground(context)) {
                EventReporter.getInstance(context).reportEvent(taskId, "app_upper_layer", feedbackParams);
                return;
            }

            String md5 = bundle.getString("md5");
            String expected = sign(message);
            // A missing or mismatched md5 drops the payload without any event.
            if (md5 != null && md5.equals(expected)) {
                try {
                    String title = getNestedString(json, "notice", "noticeTitle");
                    String text = getNestedString(json, "notice", "noticeContent");
                    // commit() writes synchronously, so the entry that the CLEAR and CLICK
                    // branches look up by taskId exists before the notification is posted.
                    sp.edit().putString(taskId, message).commit();
                    PushNotifier notifier = new PushNotifier(this);
                    notifier.showNotification(taskId, title, text);
                    EventReporter.getInstance(context).reportEvent(taskId, "display", feedbackParams);
                } catch (JSONException e) {
                }
            }
        } else if ("com.lenovo.pushsdk.CLEAR_NOTIFY".equals(action)) {
            // The cancel happens before the lookup, so the notification goes away even when no
            // stored message is found.
            int notifyId = intent.getIntExtra("notifyId", -1);
            String taskId = intent.getStringExtra("taskId");
            cancelNotification(context, notifyId);
            String message = sp.getString(taskId, null);
            if (message == null) {
                Log.d("PushSdkService", "can not find message in sp");
                return;
            }
            try {
                JSONObject json = new JSONObject(message);
                String feedbackParams = getNestedString(json, "feedback", "feedbackParams");
                EventReporter.getInstance(context).reportEvent(taskId, "cancel", feedbackParams);
            } catch (JSONException e) {}
            // Removed after the cancel event, so a repeated clear for the same taskId finds
            // nothing and returns early.
            sp.edit().remove(taskId).commit();
        } else if ("com.lenovo.pushsdk.CLICK_NOTIFY".equals(action)) {
            int notifyId = intent.getIntExtra("notifyId", -1);
            // A tap cancels the notification first; the stored payload then drives reporting and
            // the follow-up launch.
            cancelNotification(context, notifyId);
            String taskId = intent.getStringExtra("taskId");
            String message = sp.getString(taskId, null);
            if (message == null) {
                Log.d("PushSdkService", "can not find message in sp");
                return;
            }
            try {
                JSONObject json = new JSONObject(message);
                String feedbackParams = getNestedString(json, "feedback", "feedbackParams");
                EventReporter.getInstance(context).reportEvent(taskId, "click", feedbackParams);
                String type = getNestedString(json, "followActions", "type");
                String url = getNestedString(json, "followActions", "url");

                // Without a followActions url only the click is reported, and the stored entry
                // stays in place.
                if (url != null) {
                    Intent i = null;
                    try {
                        // The url is an intent URI; if it can't be parsed, processing stops and
                        // the entry is kept.
                        i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    // type 1 confines the intent to this app's package; type 2 does the same for
                    // urls longer than 25 characters and otherwise aims the intent explicitly at
                    // this app's launcher activity; any other or missing type leaves the parsed
                    // intent as it is.
                    if (type != null && Integer.valueOf(type).intValue() == 1)
                    {
                        i.setPackage(getPackageName());
                    } else if (type != null && Integer.valueOf(type).intValue() == 2)
                    {
                    	if( url.length() > 25 ){
	                    	i.setPackage(getPackageName());                    		
                    	}
                    	else{
                            // With no launcher activity in this package there is nothing to start,
                            // so the method returns and leaves the entry stored.
                            String clsName = findLauncherActivity(context, context.getPackageName());
                            if (clsName == null) {
                                Log.i("PushSdkService", "ActClass is null, return.");
                                return;
                            }
                            i.setClassName(context.getPackageName(), clsName);
                    	}
                    }

                    i.putExtra("source", "sdk");
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service
                        // context; CLEAR_TOP brings an existing instance forward instead of
                        // stacking another.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    } catch (Exception e) {
                        // A failed start, for example when no activity matches, reports
                        // app_activation_fail and drops the stored entry.
                        EventReporter.getInstance(context)
                                .reportEvent(taskId, "app_activation_fail", feedbackParams);
                        sp.edit().remove(taskId).commit();
                        return;
                    }

                    // Success reports activation and likewise drops the entry, so a later click
                    // for this taskId finds nothing.
                    EventReporter.getInstance(context).reportEvent(taskId, "activation", feedbackParams);
                    sp.edit().remove(taskId).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
