/*
 * Routes a URL that a web view is about to load to a dialer, SMS, mail, streaming, app-store or
 * other app handler instead of the page. handleUrl is the entry point. It tries fixed prefixes
 * first, then handleMarketUrl, then handleIntentUrl. A true result means the URL was consumed
 * (started, dropped or handed to a dialog), and false means the web view should load it. Every
 * intent built with Intent.parseUri passes through restrictToBrowsable before use. For other app
 * schemes, a per-scheme long preference keyed "<scheme>open" stores the allow/deny choice made in
 * showOpenConfirmDialog, and handleIntentUrl reads it to decide whether to open, ask or drop.
 */
package com.lenovo.browser.explornic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.framework.ui.CheckBoxListDialogView;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PrefValue;

public class ExternalUrlHandler {

    /**
     * Prefixes that handleMarketUrl treats as app-store links; it checks them with startsWith.
     */
    private static final String[] MARKET_SCHEMES = {
        "market://"
    };

    /**
     * Holds the last market URL that was started; together with lastMarketTime (elapsedRealtime
     * milliseconds) it drives the one-second duplicate check.
     */
    private static String lastMarketUrl = "";
    private static long lastMarketTime;
    /**
     * The pattern is anchored at the start only, so any scheme that begins with one of these
     * words, such as "httpx", also counts as known and is left to the web view.
     */
    private static Pattern KNOWN_SCHEME_PATTERN = Pattern.compile("^(http|https|file|javascript|content|about)");

    /**
     * Checkbox state of the open dialog, shared through this static field: handleIntentUrl resets
     * it to false before a prompt, the checkbox listener sets it, and the button handlers read it.
     */
    private static boolean externalOpenAllowed = false;
    
    private static void showOpenConfirmDialog(final Context context, final Intent i, String appName, String scheme) {

        String msg = context.getResources().getString(R.string.dialog_scheme_msg);
        // Below API 21 the message never includes the app name; resolveAppName returns " " there,
        // so the app-name branch below would add nothing useful anyway.
        if (Build.VERSION.SDK_INT < 21) {
        	msg = context.getResources().getString(R.string.dialog_scheme_msg_under21);
        } else if (appName != null && appName.length() > 0) {
        	msg += ":" + appName;
        }

        // Must match the key handleIntentUrl reads, or the stored choice would never be found.
        final String key = scheme + "open";
        final PopupDialog dialog = new PopupDialog(context);
        final CheckBoxListDialogView dialogView = new CheckBoxListDialogView(context);
        dialogView.setMessage(msg);

        dialogView.setTitle(R.string.common_prompt);
        String title = context.getResources().getString(R.string.dialog_scheme_notify);
        dialogView.setPositiveButtonText(R.string.prompt_allow);
        dialogView.setNegativeButtonText(R.string.prompt_notallow);
        dialogView.addCheckBox(title, false, new DownloadCheckBox.CheckListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                externalOpenAllowed = isChecked;
            }
        });

        dialogView.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefValue openPref = new PrefValue(LePrimitiveType.LONG, key, -1L);
                // Allow with the box ticked stores the current time as a positive value, which
                // handleIntentUrl honours for three days; unticked resets to -1, so the next visit
                // asks again.
                openPref.setValue(externalOpenAllowed ? System.currentTimeMillis() : -1L);
                try {
                    Logger.debug("CM handleActivityUrl: call startActivity, intent=" + i);
                    context.startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(context, "对不起，您没有安装该应用", Toast.LENGTH_SHORT).show();
                    Logger.error(e);
                }
                dialog.dismiss();
            }
        });

        dialogView.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefValue openPref = new PrefValue(LePrimitiveType.LONG, key, -1L);
                // Deny with the box ticked stores the negated time, so 5000 becomes -5000 and the
                // scheme is dropped silently for three days; -1 means "no choice".
                openPref.setValue(externalOpenAllowed ? -1L * System.currentTimeMillis() : -1L);
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.showWithAnim();
    }

    private static void sendSms(Context context, String reciver, String content) {
        Uri smsToUri = Uri.parse("sms:" + reciver);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        // The text goes in the "sms_body" extra; when the URL had no body, content is null.
        intent.putExtra("sms_body", content);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static boolean handleUrl(Context context, LeWebView webView, String aUrl) {

        if (aUrl.startsWith("wtai://")) {

            if (aUrl.length() > 13) {

                dialNumber(context, aUrl.substring(13));
                return true;
            }

        } else if (aUrl.startsWith("tel:")) {

            dialNumber(context, aUrl);
            return true;

        } else if (aUrl.startsWith("sms:")) {
            String number = null;
            String content = null;
            try {
                // The number starts after the four characters of "sms:". For example,
                // "sms:123?body=hi" gives number "123" and content "hi". Only a query that begins
                // with "body=" yields text; any exception keeps what was parsed so far, and the
                // SMS screen still opens.
                int BEGIN_INDEX_OF_PHONE = 4;
                int index = aUrl.indexOf("?");
                if (index == -1) {
                    number = aUrl.substring(BEGIN_INDEX_OF_PHONE);
                } else {
                    number = aUrl.substring(BEGIN_INDEX_OF_PHONE, index);
                    Uri uri = Uri.parse(aUrl);
                    String query = uri.getQuery();
                    if (query != null) {
                        if (query.startsWith("body=")) {
                            content = query.substring(5);
                        }
                    }
                }
            } catch (Exception e) {
            }
            sendSms(context, number, content);
            return true;
        } else if (aUrl.startsWith("mailto:")) {

            try {
                // mailto returns true even when parsing or starting fails, so the web view never
                // loads it.
                Intent i = Intent.parseUri(aUrl, Intent.URI_INTENT_SCHEME);
                restrictToBrowsable(i);
                context.startActivity(i);
            } catch (Exception e) {
            }
            return true;

        } else if (aUrl.startsWith("rtsp:")) {

            try {

                // This rtsp intent is built directly and is not restricted to browsable handlers;
                // a failure shows a toast and still consumes the URL.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(aUrl));
                context.startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(context, R.string.share_no_choose_activity, Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (handleMarketUrl(context, aUrl)) {

            return true;

        } else if (handleIntentUrl(context, aUrl)) {

            return true;

        }

        return false;
    }

    private static boolean handleIntentUrl(final Context context, final String aUrl) {
        Logger.debug("CM handleActivityUrl: aUrl=" + aUrl);
        // These schemes are consumed with no dialog and no launch. Note that one of them is
        // matched anywhere in the URL, not only as a prefix.
        if (aUrl.startsWith("baiduboxapp://") || aUrl.contains("baiduboxlite://") || aUrl.startsWith("baiduboxvision://") || aUrl.startsWith("baiduhaokan://")) {
            // 不提示，直接拦截这类scheme
            return true;
        }
        try {
            Intent i = Intent.parseUri(aUrl, Intent.URI_INTENT_SCHEME);
            restrictToBrowsable(i);
            String scheme = i.getScheme();
            // An empty scheme skips all handling and falls through to return false.
            if (!TextUtils.isEmpty(scheme)) {
                externalOpenAllowed = false;
                scheme = scheme.toLowerCase();
                Matcher matcher = KNOWN_SCHEME_PATTERN.matcher(scheme);
                if (matcher.find()) {
                    return false;
                }

                // Only schemes that are not known web schemes are reported to statistics.
                ParamMap paramMap = new ParamMap();
                paramMap.put(1, "url", aUrl);
                LeStatisticsManager.trackEvent("category_scheme", "action_scheme", null, 0, paramMap);
                // These prefixes launch directly, without the prompt or any stored choice.
                if (aUrl.startsWith("leapp://") || aUrl.startsWith("com.lenovo.club.app.openapp.lenovoid://")
                        || aUrl.startsWith("lenovocochat://")
                        || aUrl.startsWith("com.lenovo.lsf.openapp.lenovoid://")
                        || aUrl.startsWith("nwaclr://")) {
                    try {
                        context.startActivity(i);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    return true;
                } else {
                    // -1 means undecided; another negative value is a denial made at |time|; zero
                    // or more is an allowance made at time. A choice lasts 259,200,000 ms, which
                    // is three days.
                    PrefValue openPref = new PrefValue(LePrimitiveType.LONG, scheme + "open", -1L);
                    long time = openPref.getLong();
                    String appName = resolveAppName(context, aUrl);
                    if (time == -1) {
                        if (TextUtils.isEmpty(appName)) {
                            // An empty app name (zero or several matching activities, or a failed
                            // lookup) drops the URL silently instead of prompting.
                            return true;
                        }
                        showOpenConfirmDialog(context, i, appName, scheme);
                        return true;
                    } else if (time < 0) {
                        long old = Math.abs(time);
                        // A negative elapsed time, for example after the clock moved back, counts
                        // as expired and brings the prompt back.
                        long elapsed = System.currentTimeMillis() - old;
                        // 3天有效
                        boolean isValid = (elapsed < 3 * 24 * 60 * 60 * 1000 && elapsed >= 0);
                        if (!isValid) {
                            if (TextUtils.isEmpty(appName)) {
                                return true;
                            }
                            showOpenConfirmDialog(context, i, appName, scheme);
                            return true;
                        } else {
                            return true;
                        }
                    } else if (time >= 0) {
                        long elapsed = System.currentTimeMillis() - time;
                        // 3天有效
                        boolean isValid = (elapsed < 3 * 24 * 60 * 60 * 1000 && elapsed >= 0);
                        if (!isValid) {
                            if (TextUtils.isEmpty(appName)) {
                                return true;
                            }
                            showOpenConfirmDialog(context, i, appName, scheme);
                            return true;
                        } else {
                            // Even within an allowance, the app is started only when exactly one
                            // activity resolves the intent.
                            if (TextUtils.isEmpty(appName)) {
                                return true;
                            }
                            try {
                                Logger.debug("CM handleActivityUrl: call startActivity, intent=" + i);
                                context.startActivity(i);
                                return true;
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            // A failed launch still consumes the URL.
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("CM URISyntaxException ex = " + ex);
        }
        // Reached on a parse error or an empty scheme, so the web view loads the URL itself.
        return false;
    }

    /**
     * Returns the label of the only app that can handle the URL, or "" when none or several can,
     * or when the lookup throws.
     */
    private static String resolveAppName(Context context, String aUrl) {
        try {
            Intent intent = Intent.parseUri(aUrl, Intent.URI_INTENT_SCHEME);
            restrictToBrowsable(intent);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

            // 只有唯一一个Activity能处理该intent时才返回应用名

            if (list != null && list.size() == 1) {
                if (Build.VERSION.SDK_INT < 21) {
                    // The single space is not empty, so callers still show the dialog, just
                    // without a name.
                    return " ";
                }
                ActivityInfo activityInfo = list.get(0).activityInfo;
                ApplicationInfo applicationInfo = pm.getApplicationInfo(activityInfo.packageName, 0);
                String name = pm.getApplicationLabel(applicationInfo).toString();
                return name;
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Returns true when a market link was started or dropped as a repeat. Returns false for other
     * URLs, for a bad URI, or when no activity starts.
     */
    private static boolean handleMarketUrl(Context context, String aUrl) {
        boolean isMarketUrl = false;
        for (int i = 0; i < MARKET_SCHEMES.length; i++) {

            if (aUrl.startsWith(MARKET_SCHEMES[i])) {

                isMarketUrl = true;
                break;
            }
        }

        if (!isMarketUrl) {
            return false;
        }

        // The same link again within a second is the same tap reported twice, and is dropped.
        long now = SystemClock.elapsedRealtime();
        if (lastMarketUrl.equals(aUrl) && now - lastMarketTime < 1000) {
            return true;
        }

        // These are recorded before parsing, so a malformed link repeated within a second is also
        // consumed.
        lastMarketUrl = aUrl;
        lastMarketTime = now;

        Intent intent;
        try {
            intent = Intent.parseUri(aUrl, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Logger.debug("Bad URI " + aUrl + ": " + ex.getMessage());
            return false;
        }
        intent.addCategory("android.intent.action.VIEW");
        restrictToBrowsable(intent);
        try {

            // A failed start returns false, leaving the URL to the web view.
            context.startActivity(intent);
            return true;

        } catch (Exception e) {
        }

        return false;
    }

    private static void restrictToBrowsable(Intent intent) {
        // Only activities that declare BROWSABLE can match. Clearing the component and the
        // selector stops an intent: URI from naming a specific target.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // setSelector exists only from API 15, hence the version check.
            intent.setSelector(null);
        }
    }

    private static void dialNumber(Context context, String number) {
        Uri uri;
        // Accepts both "tel:123" and a bare "123"; the wtai branch passes the bare form.
        if (!number.startsWith("tel:")) {

            uri = Uri.parse("tel:" + number);

        } else {

            uri = Uri.parse(number);
        }

        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // NEW_TASK lets the dialer start even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {

            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {

            // Only ActivityNotFoundException is caught here; other exceptions reach the caller.
            Logger.error(ex);
        }
    }
}
