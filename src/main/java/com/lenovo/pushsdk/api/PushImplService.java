/*
 * Receives push payloads from another component over a Messenger binding and decides whether to
 * show each one as a notification. onBind wraps an IncomingHandler in a Messenger. A message with
 * what 3 carries a Bundle, which handlePushMessage runs through a fixed chain of gates:
 * notification permission, the stored push_state switch, whether the app is on screen, then a
 * signature check. Each gate outcome is reported through EventReporter with the payload's taskId
 * and feedbackParams, and afterwards the handler answers the sender's replyTo Messenger with what
 * 5. A shown payload is kept in the PushSdk preferences under its taskId, so later click and clear
 * handling can find it.
 */
package com.lenovo.pushsdk.api;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.lenovo.pushsdk.impl.EventReporter;
import com.lenovo.pushsdk.impl.PushNotifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SdkUtils;

public class PushImplService extends Service {
    /**
     * Static, so every instance shares one Messenger; onBind points it at this service's own
     * Messenger, and each incoming message then replaces it with the sender's replyTo.
     */
    private static Messenger replyMessenger;
    /**
     * Builds the value the bundle's md5 extra must equal: SdkUtils.md5 over a fixed prefix
     * followed by the raw message text.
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
     * The gates run in a fixed order and each early return skips both the signature check and
     * display; only a payload that passes them all and carries a matching md5 is stored and shown.
     */
    private void handlePushMessage(Context context, Bundle bundle) {
        SharedPreferences sp = context.getSharedPreferences("PushSdk", Context.MODE_PRIVATE);
        SharedPreferences shared = context.getSharedPreferences("avatar_file", Context.MODE_PRIVATE);
        String message = bundle.getString("message");
        String taskId = null;
        String feedbackParams = null;

        JSONObject json = null;
        try {
            // If the message is not valid JSON, app_receive is not reported and json, taskId and
            // feedbackParams stay null, yet the gates still run and report events with null ids.
            json = new JSONObject(message);
            taskId = getNestedString(json, "feedback", "taskId");
            feedbackParams = getNestedString(json, "feedback", "feedbackParams");
            EventReporter.getInstance(context).reportEvent(taskId, "app_receive", feedbackParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // From KitKat on, disabled notifications end processing; older releases can't read that
        // state, so they log an event and go on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isNotificationEnabled(context)) {
                EventReporter.getInstance(context).reportEvent(taskId, "app_notice_close", feedbackParams);
                return;
            }
        } else {
            EventReporter.getInstance(context).reportEvent(taskId, "unable_access_notifybar", feedbackParams);
        }

        // Defaults to 1 when the key is missing, so only an explicitly stored 2 turns delivery
        // off.
        int contralPush = shared.getInt("push_state", 1);
        Log.d("PushImplService", "app_notice is " + contralPush);
        if (contralPush == 2) {
            EventReporter.getInstance(context).reportEvent(taskId, "app_notice_close", feedbackParams);
            return;
        }

        // When the app is already on screen it gets no notification, only an app_upper_layer
        // event.
        if (isAppInForeground(context)) {
            EventReporter.getInstance(context).reportEvent(taskId, "app_upper_layer", feedbackParams);
            return;
        }

        String md5 = bundle.getString("md5");
        String expected = sign(message);
        // A missing md5 or a mismatch drops the payload silently, with no event reported.
        if (md5 != null && md5.equals(expected)) {
            try {
                String title = getNestedString(json, "notice", "noticeTitle");
                String text = getNestedString(json, "notice", "noticeContent");
                // commit() writes synchronously, so the stored entry exists before the
                // notification the user could tap is posted.
                sp.edit().putString(taskId, message).commit();
                PushNotifier notifier = new PushNotifier(context);
                notifier.showNotification(taskId, title, text);
                EventReporter.getInstance(context).reportEvent(taskId, "display", feedbackParams);
            } catch (JSONException e) {
            }
        }
    }

    private boolean isAppInForeground(Context context) {
        // Marshmallow (API 23) always counts as background, so the notification path is taken.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return false;
        }
        if (context != null) {
            // Uses the service's own getSystemService; context only supplies the package name to
            // compare against.
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Below Android 9 the newest task's top activity decides: it must belong to this
            // package and must not be WizardActivity, the invisible relay that forwards pushes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                if(null != runningTasks && runningTasks.size() > 0) {
                    ActivityManager.RunningTaskInfo info = runningTasks.get(0);
                    if (info != null && info.topActivity != null) {
                        Log.d("PushImplService", "topActivity process is " + info.topActivity.getPackageName());
                        if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                            Log.d("PushImplService", "topActivity is " + info.topActivity);
                            if (!WizardActivity.class.getName().equals(info.topActivity.getClassName())) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                try {
                    // From Android 9 the hidden processState field is read by reflection; if it is
                    // missing, the exception is caught and the app counts as background.
                    Field process = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                    List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.processName.equals(context.getPackageName())) {
                            Log.d("PushImplService", ">=29 and importance " + info.importance + ", reasonCode " + info.importanceReasonCode);
                            // The process counts as foreground only when importance is at most
                            // IMPORTANCE_FOREGROUND (100), the reason code is 0 and processState
                            // equals 2; any other combination falls through to false.
                            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && info.importanceReasonCode == 0) {
                                int state = process.getInt(info);
                                Log.d("PushImplService", "STATE  is " + state);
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

    private static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android 7.0以上
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return nm.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Between KitKat and Marshmallow there is no public check, so
                // AppOpsManager.checkOpNoThrow is invoked by reflection with the
                // OP_POST_NOTIFICATION op, this uid and the package.
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);

                Field opPostNotificationValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // 0 is AppOpsManager.MODE_ALLOWED; any other mode means notifications are blocked.
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached below KitKat or after a reflection failure, so an unknown state counts as
        // enabled.
        return true;
    }

    private class IncomingHandler extends Handler {
        private Context appContext;

        IncomingHandler(Context c) {
            appContext = c.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler was built in onBind on the main thread, so each push is handled there
            // and blocks it until done.
            switch (msg.what) {
            case 3: {
                PushImplService.replyMessenger = msg.replyTo;
                Bundle data = msg.getData();
                handlePushMessage(appContext, data);
                Log.d("PushImplService", "send unbind message " + PushImplService.replyMessenger);
                try {
                    // The what-5 reply goes back after handling, whether or not a notification was
                    // shown; if the sender's process is gone, the RemoteException clears the
                    // stored Messenger.
                    PushImplService.replyMessenger.send(Message.obtain(null, 5, 0, 0));
                } catch (RemoteException e) {
                    PushImplService.replyMessenger = null;
                    e.printStackTrace();
                }
                break;
            }
            default:
                super.handleMessage(msg);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("PushImplService", "onBind " + intent.getAction());
        // Each bind creates a fresh handler and Messenger and overwrites the static field with it.
        PushImplService.replyMessenger = new Messenger(new IncomingHandler(this));
        return PushImplService.replyMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("PushImplService", "onCreate ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("PushImplService", "onUnbind ");
        return super.onUnbind(intent);
    }
}
