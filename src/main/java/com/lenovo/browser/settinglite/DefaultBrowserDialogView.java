package com.lenovo.browser.settinglite;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

/**
 * The default-browser guide (LeDefaultAppManager): type 1 asks to make this browser the default
 * (the system's browser selector follows), type 2 asks first to clear the browser that holds the
 * default (its app details follow). Cancel closes the dialog.
 */
public class DefaultBrowserDialogView extends LinearLayout {
    public static final int TYPE_SET = 1;
    public static final int TYPE_CLEAR = 2;

    public DefaultBrowserDialogView(final Activity activity, final int type) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = ViewUtils.dpToPx(activity, 16);
        setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        message.setText(type == TYPE_CLEAR ? R.string.default_browser_clear_message : R.string.default_browser_set_message);
        addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(activity);
        cancel.setText(R.string.common_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LeDefaultAppManager.getInstance().dismissDialog();
            }
        });
        buttons.addView(cancel);
        Button ok = new Button(activity);
        ok.setText(R.string.common_ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_CLEAR) {
                    LeDefaultAppManager.getInstance().onClearButtonClick(activity);
                } else {
                    LeDefaultAppManager.getInstance().onSetButtonClick(activity);
                }
            }
        });
        buttons.addView(ok);
        addView(buttons);
    }
}
