/*
 * A confirmation dialog asking whether to remember a password, reporting the user's choice through
 * an optional ValueCallback. The positive button sends 1 and the cancel button sends 3, and each
 * then dismisses the dialog.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.LeMessageDialogContent;

public class LeRememberPasswordDialog extends PopupDialog implements LeThemable {

    private LeMessageDialogContent contentView;

    /**
     * May stay null, in which case both buttons only dismiss. It is read when a button is clicked,
     * so it can be set at any time before then.
     */
    ValueCallback callback;

    public LeRememberPasswordDialog(Context context) {
        super(context);
        initContent();
        // initContent must run first, since it creates the view passed here.
        setContentView(contentView);
    }

    private void initContent() {
        contentView = new LeMessageDialogContent(getContext());
        String message = ChannelUtils.getString(getContext(), R.string.remember_password_hint);
        contentView.setMessage(message);
        contentView.setHasCancelButton(true);
        contentView.setPositiveButtonText(R.string.ok);

        contentView.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReceiveValue(1);
                }
                dismiss();
            }
        });
        contentView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReceiveValue(3);
                }
                dismiss();
            }
        });
        contentView.getMessageView().setGravity(Gravity.CENTER);
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onThemeChanged() {

    }
}
