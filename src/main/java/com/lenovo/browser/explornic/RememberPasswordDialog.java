/*
 * A popup asking whether to remember a password. It reports the choice through a ValueCallback,
 * sending 1 for the OK button and 3 for cancel, then dismisses itself. The content view is built
 * in the constructor before setContentView.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.SimpleMessageView;

public class RememberPasswordDialog extends PopupDialog implements ThemeListener {
    private SimpleMessageView contentView;

    /**
     * May be null; then both buttons just dismiss. Set it before the user taps, because the value
     * is read at click time.
     */
    private ValueCallback<Integer> callback;

    public RememberPasswordDialog(Context context) {
        super(context);
        // Must run before setContentView, which would otherwise receive a null contentView.
        buildContent();
        setContentView(contentView);
    }

    private void buildContent() {
        contentView = new SimpleMessageView(getContext());
        String message = ChannelUtils.getString(getContext(), R.string.remember_password_dialog_message);
        contentView.setMessage(message);

        contentView.setHasCancelButton(true);
        contentView.setPositiveButtonText(R.string.remember_password_OK);

        contentView.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The callback fires before dismiss, so it runs while the dialog is still
                    // showing.
                    callback.onReceiveValue(1);
                }
                RememberPasswordDialog.this.dismiss();
            }
        });
        contentView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // 3 is the cancel value, as opposed to 1 from the OK button.
                    callback.onReceiveValue(3);
                }
                RememberPasswordDialog.this.dismiss();
            }
        });
        contentView.getMessageView().setGravity(Gravity.CENTER);
    }

    /**
     * Leaves the dialog's content as it is when the theme changes.
     */
    @Override
    public void onThemeChanged() {
    }

    public void setCallback(ValueCallback<Integer> callback) {
        this.callback = callback;
    }
}
