/*
 * Turns an account binding error code into a short on-screen message once the binding work has
 * ended. The runnable holds the binding thread and the code. Its run method first closes the
 * shared loading dialog. If the owning activity has a login under way it stops there; otherwise it
 * picks one string resource by testing the code against a fixed chain of known codes. Most
 * branches go through the activity's showToast helper, two build a Toast directly from the
 * resolved string, and any unlisted code gets a generic message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Shows the message that matches an account binding error code.
 */
final class AccountBindingErrorRunnable implements Runnable {
    /**
     * Binding thread that created this runnable; its activity field is both the context for
     * resource lookup and the target of every message.
     */
    final AccountBindingThread holder;
    /**
     * Server error code; it must not be null, because run calls equalsIgnoreCase and contains on
     * it directly.
     */
    final String errorCode;

    AccountBindingErrorRunnable(AccountBindingThread accountBindingThread,
            String errorCode) {
        this.holder = accountBindingThread;
        this.errorCode = errorCode;
    }

    /**
     * Touches dialogs and toasts, so it has to run on a thread with a Looper, normally the UI
     * thread.
     */
    @Override
    public final void run() {
        // The dialog is closed before the login check, so it goes away even when no message
        // follows.
        LoadingDialog.dismiss();
        // While the activity reports a login in progress, the error is dropped with no message at
        // all.
        if (holder.activity.loginInProgress) {
            return;
        }
        // Codes are compared case-insensitively, so "uss-0100" takes the same branch as
        // "USS-0100".
        if (errorCode.equalsIgnoreCase("USS-0100")) {
            holder.activity
                    .showToast(ResourceUtil.getResourceId(holder.activity,
                            "string",
                            "lenovouser_login_error7"));
        } else if (errorCode.equalsIgnoreCase("USS-0101")) {
            holder.activity
                    .showToast(ResourceUtil.getResourceId(holder.activity,
                            "string",
                            "lenovouser_login_error2"));
        } else if (errorCode.equalsIgnoreCase("USS-0103")) {
            holder.activity
                    .showToast(ResourceUtil.getResourceId(holder.activity,
                            "string",
                            "lenovouser_login_error1"));
        } else if (errorCode.equalsIgnoreCase("USS-0151")) {
            holder.activity
                    .showToast(ResourceUtil.getResourceId(holder.activity,
                            "string",
                            "lenovouser_login_error6"));
        } else if (errorCode.equalsIgnoreCase("USS-0111")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "lenovouser_login_error8"));
        } else if (errorCode.equalsIgnoreCase("USS-0105")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "lenovouser_login_error3"));
        } else if (errorCode.equalsIgnoreCase("USS-0135")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "lenovouser_login_error10"));
        } else if (errorCode.equalsIgnoreCase("USS-0110")) {
            // This branch and the USS-0999 one resolve the string themselves and show a short
            // Toast instead of calling showToast.
            Toast.makeText(
                    holder.activity,
                    holder.activity.getResources().getString(
                            ResourceUtil.getResourceId(holder.activity,
                                    "string",
                                    "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
        } else if (errorCode.equalsIgnoreCase("USS-0999")) {
            Toast.makeText(
                    holder.activity,
                    holder.activity.getResources().getString(
                            ResourceUtil.getResourceId(holder.activity,
                                    "string",
                                    "psauthen_text20")), Toast.LENGTH_SHORT).show();
        } else if (errorCode
                .contains("USS-0191")) {
            // Unlike its neighbours this branch uses a case-sensitive contains, so a code that
            // embeds "USS-0191", such as "ERR:USS-0191", lands here, while "uss-0191" does not.
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity, "string",
                    "account_link_third_accout_timeout"));
        } else if (errorCode.equalsIgnoreCase("USS-0193")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity, "string",
                    "account_binding_error"));
        } else if (errorCode.equalsIgnoreCase("USS-0194")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity, "string",
                    "account_has_binding_antheor"));
        } else if (errorCode.equalsIgnoreCase("USS-0195")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity, "string",
                    "thirdaccount_has_binding_antheor_lenovoid"));
        } else if (errorCode.equalsIgnoreCase("USS-0170")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "lenovouser_register_error3"));
        } else if (errorCode.equalsIgnoreCase("USS-0210")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "lenovouser_login_error11"));
        } else if (errorCode.equalsIgnoreCase("USS-0220")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "lenovouser_login_error12"));
        } else if (errorCode.equalsIgnoreCase("USS-0126")) {
            // 当前用户已绑定了一个手机号，不能再绑定
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "error_hadbind"));
        } else if (errorCode.equalsIgnoreCase("USS-0128")) {
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "lenovouser_login_error23"));
        } else {
            // Fallback for every code not matched above, an empty string included.
            holder.activity.showToast(ResourceUtil.getResourceId(holder.activity,
                    "string", "lenovouser_login_error20"));

        }
    }
}
