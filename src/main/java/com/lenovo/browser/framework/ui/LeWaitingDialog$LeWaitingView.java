/*
 * Content view of the waiting dialog, stacking a default ProgressBar centred above a centred
 * message line. The message text is read from dialog.message when this view is built, so later
 * changes to that field do not reach it. The message width and padding come from the screen width
 * and theme dimensions at construction. Only the text colour is reapplied on theme changes.
 */
package com.lenovo.browser.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.browser.core.ui.LeLinearLayout;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeWaitingDialog$LeWaitingView extends LeLinearLayout {
    private Context context;
    final LeWaitingDialog dialog;
    private TextView messageView;
    private int padding;
    private int textSize;
    private int width;

    public LeWaitingDialog$LeWaitingView(LeWaitingDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        this.context = context;
        initSize();
        buildLayout();
        applyTextColor();
    }

    private void initSize() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, used as the message width.
        this.width = dm.widthPixels;
        this.textSize = ThemeDimens.getTextSize();
        this.padding = ThemeDimens.getPadding();
    }

    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        // Fills the parent's width and wraps its height.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        ProgressBar bar = new ProgressBar(this.context);
        bar.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        bar.setLayoutParams(param);
        addView(bar);
        this.messageView = new TextView(this.context);
        this.messageView.setText(this.dialog.message);
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        // The fixed screen width replaces MATCH_PARENT.
        param.width = this.width;
        this.messageView.setGravity(Gravity.CENTER);
        this.messageView.setLayoutParams(param);
        this.messageView.setBackgroundColor(Color.TRANSPARENT);
        // The same theme padding is used on all four sides.
        this.messageView.setPadding(this.padding, this.padding, this.padding, this.padding);
        // The theme text size is applied as raw pixels, not scaled units.
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.textSize);
        addView(this.messageView);
    }

    private void applyTextColor() {
        this.messageView.setTextColor(LeTheme.getColor("WaitingDialog_TextView_TextColor"));
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        // Only the message colour depends on the theme, so it is the only thing refreshed.
        applyTextColor();
    }
}
