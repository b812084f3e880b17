/*
 * Sets up the push agent for the app and turns push on or off. configurePush installs a message
 * handler that builds notifications and a click handler that opens the app's own launch activity.
 * enablePush, disablePush and updatePush follow a stored boolean preference read by isPushEnabled.
 * Notification title, text and ticker pass through decodeUnicodeEscapes, which uses
 * codePointToString for each escape. configurePush does not check the preference, while enablePush
 * returns at once when it is off, so installing handlers and enabling delivery are separate calls.
 */
package com.lenovo.browser.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.LeThreadTask;
import unnamed.PrefValue;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.global.LeManifestHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class LeUmengUtils {

    /**
     * Builds a fresh handler on each call. Only value 2 of msg.t gets a custom notification; 1 and
     * every other value fall back to the handler's default.
     */
    private static UmengMessageHandler createMessageHandler() {
        return new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                Notification result = null;
                NotificationCompat.Builder builder = null;
                switch (msg.t) {
                    case 1:
                        result = super.getNotification(context, msg);
                        break;
                    case 2:
                        // The custom map may be null or lack "priority". Either way the priority
                        // stays at PRIORITY_MAX.
                        Map<String, String> custom = msg.u;
                        int priority = NotificationCompat.PRIORITY_MAX;
                        if (custom != null) {
                            String _priority = custom.get("priority");
                            if (_priority != null) {
                                try {
                                    // Examples: "-1" is kept as -1, "abc" fails to parse and
                                    // becomes PRIORITY_MAX, and "5" parses but is then clamped by
                                    // the range check below.
                                    priority = Integer.parseInt(_priority);
                                } catch (NumberFormatException e) {
                                    priority = NotificationCompat.PRIORITY_MAX;
                                }
                                // NotificationCompat priorities run from PRIORITY_MIN (-2) to
                                // PRIORITY_MAX (2). Any value outside that range is replaced by
                                // MAX rather than clamped to the nearest end, so "-7" also becomes
                                // 2.
                                if (priority < NotificationCompat.PRIORITY_MIN ||
                                        priority > NotificationCompat.PRIORITY_MAX) {
                                    priority = NotificationCompat.PRIORITY_MAX;
                                }
                            }
                        }

                        int iconId = getSmallIconId(context, msg);

                        // on Lollipop and later the default small icon is swapped for its alternative
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (iconId == 2130838039) {
                                iconId = 2130838040;
                            }
                        }

                        // Title, text and ticker are decoded first, so "&U+0041&" in a pushed
                        // string shows as "A". Auto-cancel removes the notification once it is
                        // tapped.
                        builder = new NotificationCompat.Builder(context)
                                .setContentTitle(decodeUnicodeEscapes(msg.g))
                                .setContentText(decodeUnicodeEscapes(msg.h))
                                .setSmallIcon(iconId)
                                .setLargeIcon(getLargeIcon(context, msg))
                                .setTicker(decodeUnicodeEscapes(msg.f))
                                .setPriority(priority)
                                .setAutoCancel(true);
                        result = builder.build();
                        break;
                    default:
                        result = super.getNotification(context, msg);
                        break;
                }
                return result;
            }
        };
    }

    /**
     * Only custom actions and URL opens are overridden; other click types keep the base handler's
     * behaviour.
     */
    private static UmengNotificationClickHandler createClickHandler() {
        return new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context,
                                      UMessage msg) {
                Map<String, String> map = msg.u;
                // The "action" value is parsed as an integer, and only 0 is handled. Any other
                // number falls through to the empty default and the click is ignored.
                int what = Integer.valueOf(map.get("action"));
                switch (what) {
                    case 0:
                        String url = msg.n;
                        String id = map.get("id");
                        String type = map.get("type");
                        // If the URL, id or type is absent, the click is dropped silently and no
                        // activity starts.
                        if (url == null || id == null || type == null) {
                            return;
                        }
                        int _id = Integer.valueOf(id);
                        final PackageManager pm = context.getPackageManager();
                        // Reuses the app's own launch intent so the target activity is the app's
                        // launcher entry. The action is then replaced with the detail-view action
                        // and the three values go in as extras, with id stored as an int.
                        final Intent i = pm.getLaunchIntentForPackage(context.getPackageName());
                        i.setAction
                                ("com.lenovo.browser.action.VIEW_DETAIL");
                        i.putExtra("id",
                                _id);
                        i.putExtra("url",
                                url);
                        i.putExtra("type",
                                type);
                        context.startActivity(i);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                final PackageManager pm = context.getPackageManager();
                final Intent i = pm.getLaunchIntentForPackage(context.getPackageName());
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(msg.o));
                i.putExtra("com.lenovo.browser.INTENT_KEY", "gtintentvalue");
                context.startActivity(i);
            }
        };
    }

    /**
     * Must run before enablePush so that notifications and clicks reach the handlers above. Debug
     * mode is turned off here.
     */
    public static void configurePush(PushAgent agent) {
        agent.setDebugMode(false);
        agent.setMessageHandler(createMessageHandler());
        agent.setNotificationClickHandler(createClickHandler());
        // The arguments are start hour, start minute, end hour and end minute, so pushes are quiet
        // from 00:00 to 06:00.
        agent.setNoDisturbMode(0, 0, 6, 0);
    }

    /**
     * On API 16 and above the code point becomes one or two chars. Below that it returns an empty
     * string, so each decoded escape drops out of the output.
     */
    private static String codePointToString(int codePoint) {
        String result = "";
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.JELLY_BEAN) {
            result = new String(Character.toChars(codePoint));
        }
        return result;
    }

    // Replaces "&U+XXXX&" and "&U+XXXXU+YYYY&" escapes with the matching characters
    private static String decodeUnicodeEscapes(String source) {

        // Null or empty input is returned as it is.
        if (source == null || source.length() <= 0) {
            return source;
        }

        StringBuilder result = new StringBuilder();
        StringBuilder unicodeStringBuilder = new StringBuilder();
        final String U = "U+";
        final int UStrLen = U.length();
        final int charLen = source.length();

        int i = 0;
        while (i < charLen) {
            final char c = source.charAt(i);
            // An '&' starts a scan that gathers characters up to the next '&' or the end of the
            // input.
            if (c == '&') {
                i++;
                for (; i < charLen && source.charAt(i) != '&'; i++) {
                    unicodeStringBuilder.append(source.charAt(i));
                }
                // With no closing '&', the rest is copied literally and the loop ends. For
                // example, "ab&cd" stays "ab&cd".
                if (i == charLen) {
                    result.append('&').append(unicodeStringBuilder.toString());
                    break;
                } else {
                    final String escape = unicodeStringBuilder.toString();
                    unicodeStringBuilder.setLength(0);
                    if (escape.startsWith(U)) {
                        // A single "U+" gives splitIndex 0. With two, the split falls on the last
                        // one: "U+0041U+0042" gives highStr "0041" and lowStr "0042", which decode
                        // to "AB".
                        final int splitIndex = escape.lastIndexOf(U);
                        if (splitIndex == 0) {
                            String str = escape.substring(UStrLen);
                            try {
                                int codePoint = Integer.parseInt(str, 16);
                                result.append(codePointToString(codePoint));
                                // Moves past the closing '&' only after a successful decode.
                                i++;
                            } catch (NumberFormatException e) {
                                // On a parse failure i stays on the closing '&', so that '&' is
                                // read again as the opener of the next scan and survives.
                                // "&U+zz&x" therefore comes out as "&U+zz&x".
                                result.append('&').append(escape);
                            }
                        } else {
                            String highStr = escape.substring(UStrLen, splitIndex);
                            String lowStr = escape.substring(splitIndex + UStrLen);
                            try {
                                int high = Integer.parseInt(highStr, 16);
                                int low = Integer.parseInt(lowStr, 16);
                                result.append(codePointToString(high))
                                        .append(codePointToString(low));
                                i++;
                            } catch (NumberFormatException e) {
                                result.append('&').append(escape);
                            }
                        }
                    } else {
                        // Text between ampersands that does not start with "U+" is put back with
                        // its leading '&'. The closing '&' is then handled by the next pass in the
                        // same way.
                        result.append('&').append(escape);
                    }
                }
            } else {
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Does nothing while the preference is off. Otherwise it enables the agent, reports app start
     * and sets the channel on the calling thread. The IMEI alias is then registered on a
     * background thread.
     */
    public static void enablePush(final Context context,
                                    final PushAgent agent) {
        if (!isPushEnabled()) {
            return;
        }

        agent.enable();
        agent.onAppStart();
        agent.setMessageChannel(LeManifestHelper.getSusChannel());

        LeControlCenter.getInstance().
                postToBackground(new LeThreadTask() {

            @Override
            public void runSafely() {
                // A null IMEI or any exception from addAlias is only logged. Push stays enabled
                // without the alias.
                String imei = DeviceUtils.getImei();
                if (imei != null) {
                    try {
                        agent.addAlias(imei, "IMEI");
                    } catch (Exception e) {
                        Logger.log("mara", "addAlias Failed with IMEI : " + imei);
                    }
                } else {
                    Logger.log("mara", "addAlias Failed with NULL IMEI");
                }
            }
        });
    }

    /**
     * Brings the agent in line with the current preference. Call it after the setting changes.
     */
    public static void updatePush(final Context context,
                                        final PushAgent agent) {
        if (isPushEnabled()) {
            enablePush(context, agent);
        } else {
            disablePush(agent);
        }
    }

    /**
     * A null agent is ignored.
     */
    public static void disablePush(PushAgent agent) {

        if (agent != null) {
            agent.disable();
        }
    }

    /**
     * Creates a new preference reader on each call. The value defaults to true, so push counts as
     * enabled until the user turns it off.
     */
    public static boolean isPushEnabled() {
        return new PrefValue
                (LePrimitiveType.BOOLEAN, "setting_notification_push",
                        true).getBoolean();
    }
}
