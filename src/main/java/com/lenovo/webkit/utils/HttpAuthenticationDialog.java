package com.lenovo.webkit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks the user for the user name and password of an HTTP authentication request and hands them
 * to the OK listener, or tells the cancel listener.
 */
public class HttpAuthenticationDialog {

    public interface OkListener {
        void onOk(String host, String realm, String username, String password);
    }

    public interface CancelListener {
        void onCancel();
    }

    private final String mHost;
    private final String mRealm;
    private final AlertDialog mDialog;
    private final EditText mUsernameView;
    private final EditText mPasswordView;
    private OkListener mOkListener;
    private CancelListener mCancelListener;

    public HttpAuthenticationDialog(Context context, String host, String realm) {
        mHost = host;
        mRealm = realm;
        mUsernameView = new EditText(context);
        mUsernameView.setHint("Username");
        mPasswordView = new EditText(context);
        mPasswordView.setHint("Password");
        mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(mUsernameView);
        fields.addView(mPasswordView);
        mDialog = new AlertDialog.Builder(context)
                .setTitle(host + (realm != null ? " : " + realm : ""))
                .setView(fields)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOkListener != null) {
                            mOkListener.onOk(mHost, mRealm, mUsernameView.getText().toString(),
                                    mPasswordView.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mCancelListener != null) {
                            mCancelListener.onCancel();
                        }
                    }
                })
                .create();
    }

    public void setOkListener(OkListener okListener) {
        mOkListener = okListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public void show() {
        mDialog.show();
    }
}
