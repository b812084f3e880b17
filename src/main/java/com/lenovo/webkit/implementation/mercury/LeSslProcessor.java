/*
 * Shows an alert dialog for a WebView SSL error and answers the pending SslErrorHandler with
 * proceed or cancel, depending on what the user picks. handSSlError uses the int constructor of
 * DialogBundle. That constructor shows a cancel-only dialog when the HSTS level is 1 or more, and
 * a continue/cancel dialog otherwise. handSSlErrorForTime uses the boolean constructor for a time
 * warning and keeps that dialog in the static mTimeDialog, so errors arriving while it is open are
 * cancelled at once instead of stacking more dialogs. Every listener sets mHandler to null after
 * its first call, so a handler is answered at most once.
 */
package com.lenovo.webkit.implementation.mercury;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.provider.Settings;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.SslErrorHandler;
import com.melsaro.webkit.WebView;

class LeSslProcessor {
    public static final String SSL_CANCEL = "取消";
    public static final String SSL_CONTINUE = "继续";
    public static final String SSL_SECURITY_WARNING = "SSL警告";
    public static final String SSL_SECURITY_WARNING_MESSAGE = "是否继续";
    public static final String SSL_VIEW_CERTIFICATE = "查看";
    /**
     * Shared by every bundle. It is non-null from the moment the time warning is shown until one
     * of its cancel paths clears it, and handSSlErrorForTime reads it to decide between showing a
     * dialog and cancelling.
     */
    private static AlertDialog mTimeDialog;

    /**
     * The bundle is not stored anywhere; its dialog listeners keep the handler reachable until the
     * user answers.
     */
    public static void handSSlError(Context context, WebView webView, SslErrorHandler sslErrorHandler, SslError error, int hstsLevel) {
        new DialogBundle(context, sslErrorHandler, error, hstsLevel);
    }

    public static void handSSlErrorForTime(Context context, WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
        // Only one time warning is on screen at a time. While it is open, each further error has
        // its handler cancelled directly, which stops that load without showing anything.
        if (mTimeDialog == null) {
            new DialogBundle(context, sslErrorHandler, error, true);
        } else {
            sslErrorHandler.cancel();
        }
    }

    private static class DialogBundle {
        private int bHSTS = 0;
        /**
         * Pending decision for the error. Each listener calls proceed or cancel and then nulls it,
         * so a later callback on the same dialog finds null and does nothing.
         */
        private SslErrorHandler mHandler;
        private SslError mError;
        private AlertDialog mDialog;

        public DialogBundle(Context context, SslErrorHandler handler, SslError error, int hsts) {
            mHandler = handler;
            mError = error;

            // The error is only logged when present; a null error still gets a dialog.
            if (mError != null) {
                String errorMsg = mError.toString();
                WVLog.d(1, "onReceiveSSLError SSLError: " + errorMsg);
            }

            AlertDialog.Builder dialogBuilder;
            // Uses the light alert theme unless the app is in night theme, in which case the dark
            // alert theme is used.
            int theme = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
            if (LeThemeManager.getInstance().isNightTheme()) {
                theme = android.R.style.Theme_DeviceDefault_Dialog_Alert;
            }

            DialogInterface.OnCancelListener cancelLintener;

            // With hsts >= 1 there is no positive button, so the user cannot continue. For
            // example, level 0 gets continue/cancel, while level 2 gets only cancel.
            if (hsts >= 1) {
                dialogBuilder = new AlertDialog.Builder(context, theme)
                        .setTitle(R.string.ssl_warning)
                        .setMessage(R.string.ssl_hsts_warning_message)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mHandler != null) {
                                    mHandler.cancel();
                                    mHandler = null;
                                }
                                // dialog.cancel() fires the OnCancelListener below. That listener
                                // finds mHandler already null, so the handler is not cancelled
                                // twice.
                                dialog.cancel();
                            }
                        });
                // Covers closing without a button, such as the back key or a tap outside the
                // dialog. Without it the handler would never be answered on those paths.
                cancelLintener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mHandler != null) {
                            mHandler.cancel();
                            mHandler = null;
                        }
                    }
                };
            } else {
                dialogBuilder = new AlertDialog.Builder(context, theme)
                        .setTitle(R.string.ssl_warning)
                        .setMessage(R.string.ssl_warning_message)
                        .setPositiveButton(R.string.ssl_continue,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A button click dismisses the AlertDialog rather than
                                        // cancelling it, so the cancel listener does not run after
                                        // proceed.
                                        if (mHandler != null) {
                                            mHandler.proceed();
                                            mHandler = null;
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mHandler != null) {
                                    mHandler.cancel();
                                    mHandler = null;
                                }
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);
                cancelLintener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mHandler != null) {
                            mHandler.cancel();
                            mHandler = null;
                        }
                    }
                };
            }
            // The cancel listener is attached before show() so that it also covers closes that
            // happen right after display.
            mDialog = dialogBuilder.setOnCancelListener(cancelLintener).show();
        }

        public DialogBundle(final Context context, SslErrorHandler handler, SslError error, boolean setTimeTip) {
            mHandler = handler;
            mError = error;

            if (mError != null) {
                String errorMsg = mError.toString();
                WVLog.d(1, "onReceiveSSLError SSLError: " + errorMsg);
            }
            int theme = LeThemeManager.getInstance().isNightTheme() ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
            // show() returns the dialog, so mTimeDialog is set the moment the warning appears.
            mTimeDialog = new AlertDialog.Builder(context, theme)
                    .setTitle(R.string.ssl_warning)
                    .setMessage(R.string.ssl_time_warning_message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.ssl_continue,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mHandler != null) {
                                        mHandler.proceed();
                                        mHandler = null;
                                    }
                                    // Cancelling runs the OnCancelListener, which clears
                                    // mTimeDialog. After that, event 1001 is broadcast and the
                                    // system date settings screen is opened.
                                    dialog.cancel();
                                    LeEventCenter.getInstance().broadcastEvent(1001, null);
                                    // Any exception from starting the settings activity is caught,
                                    // so the handler has still proceeded and the dialog stays
                                    // closed.
                                    try {
                                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                                    } catch (Exception e) {
                                    }
                                }
                            })
                    .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mHandler != null) {
                                mHandler.cancel();
                                mHandler = null;
                            }
                            dialog.cancel();
                            // Besides the broadcast, this path leaves mTimeDialog null just like
                            // the positive button, so the next clock error can show a new warning.
                            mTimeDialog = null;
                            LeEventCenter.getInstance().broadcastEvent(1001, null);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back key or outside tap: the handler is cancelled and the slot is
                            // freed. No event is broadcast on this path.
                            if (mHandler != null) {
                                mHandler.cancel();
                                mHandler = null;
                            }
                            mTimeDialog = null;
                        }
                    })
                    .show();
        }
    }

}
