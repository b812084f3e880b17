/*
 * Asks the user whether to continue loading a page whose certificate check failed. handSSlError
 * builds a DialogBundle, whose constructor logs the error and immediately shows an alert dialog.
 * Continue calls proceed on the SslErrorHandler, while Cancel or any cancel of the dialog calls
 * cancel. After the first decision the handler field is nulled, so only one answer reaches it.
 */
package com.lenovo.webkit.implementation.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.lenovo.browser.R;
import com.lenovo.webkit.utils.WVLog;

class LeSslProcessor {
	
    /**
     * Fixed label texts; the dialog below takes its title, message and button texts from string
     * resources instead.
     */
    public static final String SSL_CANCEL = "\u53d6\u6d88";
    public static final String SSL_CONTINUE = "\u7ee7\u7eed";
    public static final String SSL_SECURITY_WARNING = "SSL\u8b66\u544a";
    public static final String SSL_SECURITY_WARNING_MESSAGE = "\u662f\u5426\u7ee7\u7eed";
    public static final String SSL_VIEW_CERTIFICATE = "\u67e5\u770b";

    /**
     * Holds the handler and error for one dialog; the button and cancel listeners share mHandler.
     */
    private static class DialogBundle {
        private SslErrorHandler mHandler;
        private SslError mError;
        private AlertDialog mDialgo;

        public DialogBundle(Context context,SslErrorHandler handler, SslError error) {
            mHandler = handler;
            mError = error;
            // Logging is skipped for a null error, but the dialog is still shown.
            if (mError != null) {
                WVLog.d(1,"onReceiveSSLError SSLError: " + mError.toString());
                
            }            
            mDialgo = new AlertDialog.Builder(context)
            .setTitle(R.string.ssl_warning)
            .setMessage(R.string.ssl_warning_message)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(R.string.ssl_continue,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            if (mHandler != null) {
                                mHandler.proceed();
                                // Cleared so that a later cancel callback cannot also answer the
                                // same request.
                                mHandler = null;
                            }
                        }
                    })
            .setNegativeButton(R.string.common_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            if (mHandler != null) {
                                mHandler.cancel();
                                mHandler = null;
                            }
                            // Cancelling the dialog also fires the cancel listener below. mHandler
                            // is already null by then, so cancel is not sent twice.
                            dialog.cancel();
                        }
                    })
           .setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mHandler != null) {
                                mHandler.cancel();
                                mHandler = null;
                            }
                        }
                    })
           .show();
        }
    }

    /**
     * Creating the bundle is all that is needed: its constructor shows the dialog, and the
     * dialog's listeners reach the handler through it.
     */
    public static void handSSlError(Context context,WebView webView,SslErrorHandler handler, SslError error) {
        DialogBundle bundle = new DialogBundle(context,handler, error);
    }
    
}
