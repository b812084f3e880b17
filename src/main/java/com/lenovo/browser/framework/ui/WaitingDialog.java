/*
 * A themed dialog that shows a spinner above a centred message. The static create methods set the
 * message, cancelability and cancel listener. They show the dialog only when the context is an
 * Activity that is not finishing. The content view is built in onCreate, so the message text is
 * read once, when the dialog is first created.
 */
package com.lenovo.browser.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ThemedLinearLayout;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class WaitingDialog extends Dialog {
    private String text;
    /**
     * Kept for onCreate, which builds the content view with it; that view's setup casts it to
     * Activity.
     */
    private Context context;

    public WaitingDialog(Context context) {
        super(context, R.style.LeWaitingDialog);
        this.context = context;
    }

    public static WaitingDialog create(Context context, CharSequence message) {
        // Defaults to not cancelable and no cancel listener.
        return create(context, message, false);
    }

    public static WaitingDialog create(Context context, CharSequence message, boolean cancelable) {
        return create(context, message, cancelable, null);
    }

    public static WaitingDialog create(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        WaitingDialog waitingDialog = new WaitingDialog(context);
        // Any exception during setup or showing is logged and swallowed, and the dialog is
        // returned either way, possibly not showing. A null message fails in
        // setMessage(CharSequence) and also ends up here.
        try {
            waitingDialog.setMessage(message);
            waitingDialog.setCancelable(cancelable);
            waitingDialog.setOnCancelListener(cancelListener);
            // With a non-Activity context the dialog is returned without being shown.
            if (context != null && context instanceof Activity) {
                if (!((Activity)context).isFinishing()) {
                    waitingDialog.show();
                }
            }
        } catch (Exception e) {
            Logger.error("jdoe waitting dialog error!");
        }
        return waitingDialog;
    }

    public void setMessage(CharSequence message) {
        // Only stores the string. Call it before the dialog is first shown, because the message
        // view copies the text once when it is built.
        this.text = message.toString();
    }

    public void setMessage(String message) {
        this.text = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WaitingView is an inner class, so it reads this dialog's current text while building its
        // views.
        this.setContentView(new WaitingView(context));
    }

    public class WaitingView extends ThemedLinearLayout {
        private TextView messageView;
        private int padding;
        private int width;
        private int textSize;
        private Context context;

        public WaitingView(Context context) {
            super(context);
            this.context = context;
            this.readDisplayMetrics();
            this.buildViews();
            // applyTheme needs messageView, so it runs after buildViews.
            this.applyTheme();
        }

        private void readDisplayMetrics() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            this.width = displayMetrics.widthPixels;
            this.textSize = ThemeDimens.getTextSize();
            this.padding = ThemeDimens.getDialogPadding();
        }

        private void buildViews() {
            this.setOrientation(VERTICAL);
            this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            this.setBackgroundColor(Color.TRANSPARENT);
            // The spinner is added first, so in the vertical layout it sits above the message, and
            // both are centred.
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(layoutParams);
            this.addView(progressBar);
            messageView = new TextView(context);
            messageView.setText(text);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // The message view is as wide as the screen, with equal padding on all sides and a
            // pixel text size from the theme, so text wraps within the screen width minus padding.
            layoutParams.width = this.width;
            messageView.setGravity(Gravity.CENTER);
            messageView.setLayoutParams(layoutParams);
            messageView.setBackgroundColor(Color.TRANSPARENT);
            messageView.setPadding(padding, padding, padding, padding);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.addView(messageView);
        }

        private void applyTheme() {
            this.messageView.setTextColor(LeTheme.getColor("WaitingDialog_TextView_TextColor"));
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            this.applyTheme();
        }
    }
}
