/*
 * Walks the user through making this browser the default. It checks which package resolves a VIEW
 * intent for a fixed URL, shows either a set dialog or a clear dialog, launches the system chooser
 * or the current default's app-details screen, and reacts to the results.
 * setLenovoBrowserForDefault starts the flow; onSetButtonClick and onClearButtonClick launch the
 * screens, and their result callbacks route to the two onActivityForResult methods.
 * onReceiveSetDefaultBrowserIntent handles the fixed URL when it arrives at this app. State shared
 * across these steps is the open dialog, the package and time of the last clear launch, and the
 * mIsSystemDefault flag.
 */
package com.lenovo.browser.settinglite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.utils.LeSystemUtils;

public class LeDefaultAppManager extends LeBasicManager {

    private static LeDefaultAppManager mInstance;
    /**
     * VIEW target used both to ask the system which browser is the default and to recognise the
     * incoming intent in onReceiveSetDefaultBrowserIntent; the two uses must match exactly.
     */
    private final static String ACTIVITY_URL_FOR_SET_DEFAULT_BROWSER = "http://m.portal.example/";

    /**
     * At most one dialog is kept: every show call dismisses the previous dialog first.
     */
    private Dialog mPopupDialog;

    /**
     * Package that was the default when the last clear screen was launched. The clear result
     * compares against it to tell a failed clear from a different browser taking over.
     */
    private String mLastClearBrower;
    /**
     * Time of the last clear launch, used to ignore a clear result that arrives within 100 ms.
     */
    private long mLastSendTime;
    public static final String URI_PACKAGE = "package";
    /**
     * Set true by onReceiveSetDefaultBrowserIntent when this app is a system package, and reset by
     * onSetButtonClick. While true, the set result reports success even when isDefaultBrowser is
     * false.
     */
    private boolean mIsSystemDefault = false;

    private LeDefaultAppManager() {
    }

    /**
     * Resets only the last cleared package; setLenovoBrowserForDefault calls it at the start of
     * each flow.
     */
    private void init() {
        mLastClearBrower = "";
    }

    /**
     * An existing instance is returned whether reuse() answers true or false. A new one is
     * created, under the class lock, only when none exists, for example after onRelease.
     */
    public static LeDefaultAppManager getInstance() {
        if (mInstance != null && mInstance.reuse()) {
            return mInstance;
        }
        if (mInstance == null) {
            synchronized (LeDefaultAppManager.class) {
                if (mInstance == null) {
                    mInstance = new LeDefaultAppManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected boolean onRelease() {
        // Dropping the static reference makes the next getInstance build a fresh manager.
        mInstance = null;
        return super.onRelease();
    }

    /**
     * Does nothing for a null context, so a callback made with no current activity shows no toast.
     */
    private void showToast(Context context, int resId) {
        if (context != null) {
            String textToShow = context.getString(resId);
            LeControlCenter.getInstance().toast(textToShow);
        }
    }

    private void showSetDefaultBrowserDialog(Activity activity) {
        if (activity != null) {
            dismissDialog();
            // The view is built with 1 here and with 2 in showClearDefaultBrowserDialog; apart
            // from that the two methods are the same.
            DefaultBrowserDialogView view = new DefaultBrowserDialogView(activity, 1);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mPopupDialog = new Dialog(activity, R.style.LeNoMaskDialogTheme);
            mPopupDialog.addContentView(view, lp);
            mPopupDialog.getWindow().setGravity(Gravity.CENTER);
            mPopupDialog.show();
        }
    }

    private void showClearDefaultBrowserDialog(Activity activity) {
        if (activity != null) {
            dismissDialog();
            DefaultBrowserDialogView view = new DefaultBrowserDialogView(activity, 2);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mPopupDialog = new Dialog(activity, R.style.LeNoMaskDialogTheme);
            mPopupDialog.addContentView(view, lp);
            mPopupDialog.getWindow().setGravity(Gravity.CENTER);
            mPopupDialog.show();
        }
    }

    void dismissDialog() {
        if (mPopupDialog != null) {
            mPopupDialog.dismiss();
            mPopupDialog = null;
        }
    }

    /**
     * Returns the package of the activity that would open the fixed URL without a chooser. Returns
     * null for a null context, when nothing resolves, or when only the chooser would.
     */
    private String getDefaultBrowserPackage(Context context) {
        String packageResult = null;
        if (null != context) {
            Intent intent = getShowBrowserSelectorIntent();
            ResolveInfo info = context.getPackageManager().resolveActivity(
                    intent, 0);
            if (null != info) {
                packageResult = info.activityInfo.packageName;
                // "android" is the chooser itself, so no default is set
                if (packageResult != null && packageResult.equals("android")) {
                    packageResult = null;
                }
            }
        }
        return packageResult;
    }

    private boolean hasDefaultBrowser(Context context) {
        return getDefaultBrowserPackage(context) != null;
    }

    /**
     * Targets the system app-details screen for packageName, where that app's defaults can be
     * cleared.
     */
    private Intent getShowAppInfoIntent(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts(URI_PACKAGE, packageName, null);
        intent.setData(uri);
        return intent;
    }

    private Intent getShowBrowserSelectorIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ACTIVITY_URL_FOR_SET_DEFAULT_BROWSER));
        return intent;
    }

    /**
     * Null when no browser is set as default, in which case sendClearDefaultBrowserIntent launches
     * nothing.
     */
    private Intent getClearDefaultBrowserIntent(Context context) {
        Intent intent = null;
        if (null != context) {
            String defaultBrowser = getDefaultBrowserPackage(context);
            if (defaultBrowser != null) {
                intent = getShowAppInfoIntent(defaultBrowser);
            }
        }
        return intent;
    }

    /**
     * The result callback reads CoreContext.sActivity, not the activity passed in. Request
     * codes 4097 and 4098 keep the set and clear flows apart.
     */
    private void sendSetDefaultBrowserIntent(Activity activity) {
        // The activity argument is only null-checked; the launch itself goes through
        // sBasicActivity.
        if (null != activity) {
            Intent intent = getShowBrowserSelectorIntent();
            sBasicActivity.startActivityForResult(intent, 4097,
                    new LeBasicActivity.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            onActivityForResultOfSettingDefaultBrowser(CoreContext.sActivity);
                        }
                    });
        }
    }

    private void sendClearDefaultBrowserIntent(Activity activity) {
        if (null != activity) {
            Intent intent = getClearDefaultBrowserIntent(activity);
            if (null != intent) {
                sBasicActivity.startActivityForResult(intent, 4098,
                        new LeBasicActivity.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                onActivityForResultOfClearDefaultBrowser(CoreContext.sActivity);
                            }
                        });
                // Recorded after the launch so the clear result can skip an early callback and
                // compare the default package afterwards.
                mLastSendTime = System.currentTimeMillis();
                mLastClearBrower = getDefaultBrowserPackage(activity);
            }
        }
    }

    /**
     * Picks the dialog from the current state: the clear dialog when some browser already resolves
     * the URL, the set dialog otherwise.
     */
    private void setDefaultBrowser(Activity activity) {
        if (null != activity) {
            if (hasDefaultBrowser(activity)) {
                showClearDefaultBrowserDialog(activity);
            } else {
                showSetDefaultBrowserDialog(activity);
            }
        }
    }

    /**
     * Shows a toast and stops if this app is already the default. Otherwise it resets state and
     * opens the matching dialog.
     */
    public void setLenovoBrowserForDefault(Activity activity) {
        if (LeSystemUtils.isDefaultBrowser(activity)) {
            showToast(activity, R.string.default_browser_already_default);
        } else {
            init();
            setDefaultBrowser(activity);
        }
    }

    /**
     * If another browser is the default, it has to be cleared first, so the clear dialog is shown
     * instead of the chooser.
     */
    public void onSetButtonClick(Activity activity) {
        if (LeSystemUtils.isOtherDefaultBrowser(activity)) {
            showClearDefaultBrowserDialog(activity);
        } else {
            mIsSystemDefault = false;
            sendSetDefaultBrowserIntent(activity);
            dismissDialog();
        }
    }

    /**
     * The dialog is dismissed even when nothing was launched because no default existed.
     */
    public void onClearButtonClick(Activity activity) {
        sendClearDefaultBrowserIntent(activity);
        dismissDialog();
    }

    /**
     * With no default left, it reports success and reruns setDefaultBrowser, which now opens the
     * set dialog. If a default remains and at least 100 ms have passed since the launch, the toast
     * says "fail" when it is still the recorded package and shows a different message when another
     * package took over; the clear dialog then reopens. A result within 100 ms does nothing.
     */
    public void onActivityForResultOfClearDefaultBrowser(Activity activity) {
        if (null != activity) {
            String defaultBrowser = getDefaultBrowserPackage(activity);
            if (defaultBrowser == null) {
                showToast(activity, R.string.default_browser_clear_succed);
                setDefaultBrowser(activity);
            } else if (System.currentTimeMillis() - mLastSendTime >= 100) {
                if (defaultBrowser.equals(mLastClearBrower)) {
                    showToast(activity, R.string.default_browser_clear_fail);
                } else {
                    showToast(activity, R.string.default_browser_clear_more);
                }
                showClearDefaultBrowserDialog(activity);
                if (defaultBrowser.equals(mLastClearBrower)) {
                    showToast(activity, R.string.default_browser_clear_fail);
                } else {
                    showToast(activity, R.string.default_browser_clear_more);
                }
                showClearDefaultBrowserDialog(activity);
            }
        }
    }

    /**
     * If this app is now the default, the dialog closes. Otherwise mIsSystemDefault chooses
     * between a success toast and a fail toast, and a fail with another browser as default reopens
     * the clear dialog.
     */
    public void onActivityForResultOfSettingDefaultBrowser(Activity activity) {
        if (null != activity) {
            if (LeSystemUtils.isDefaultBrowser(activity)) {
                dismissDialog();
            } else {
                if (mIsSystemDefault) {
                    showToast(activity, R.string.default_browser_set_result_succesd);
                } else {
                    showToast(activity, R.string.default_browser_set_result_fail);
                    if (LeSystemUtils.isOtherDefaultBrowser(activity)) {
                        showClearDefaultBrowserDialog(activity);
                    }
                }
            }
        }
    }

    /**
     * Returns true only for a VIEW intent whose data equals the fixed URL. It then shows success
     * and closes the dialog if this app is the default, sets mIsSystemDefault if this app is a
     * system package, or shows a fail toast otherwise. Any other intent returns false with nothing
     * changed.
     */
    public boolean onReceiveSetDefaultBrowserIntent(Intent intent, Activity activity) {
        if ((null != intent) && (null != activity)) {
            String action = intent.getAction();
            String url = intent.getDataString();
            if ((null != action) && (null != url)) {
                if (action.equals(Intent.ACTION_VIEW) && url.equals(ACTIVITY_URL_FOR_SET_DEFAULT_BROWSER)) {
                    if (LeSystemUtils.isDefaultBrowser(activity)) {
                        showToast(activity, R.string.default_browser_set_result_succesd);
                        dismissDialog();
                    } else if (LeSystemUtils.isSystemPackage(activity, activity.getPackageName())) {
                        mIsSystemDefault = true;
                    } else {
                        showToast(activity,
                                R.string.default_browser_set_result_fail);
                    }
                    return true;
                }
            }
        }
        return false;
    }

}
