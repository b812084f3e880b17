/*
 * Full-screen popup that holds one content view pinned to its bottom edge. Before asking the root
 * view to show it, the popup makes itself the only entry in the shared sDialogList. Dismissing
 * fades the whole popup out while sliding the content down by its own height over 200 ms, and the
 * root view removes the dialog only when that slide ends. A click on the backdrop dismisses the
 * popup, but only while it is shown and not already animating out.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import unnamed.RootView;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;

public class LeSlideDialog extends PopupDialog implements View.OnClickListener {
    /**
     * Set during the dismiss slide, which blocks further backdrop dismisses until onAnimationEnd
     * clears it.
     */
    boolean animating = false;
    private boolean showing = false;

    private void applyBackground() {
        setBackgroundColor(LeTheme.getColor("SlideDialog_BackgroundColor"));
    }

    public void show() {
        if (sDialogList == null) {
            sDialogList = new ArrayList();
        }
        this.showing = true;
        // Clearing first leaves this dialog as the only tracked dialog and drops any others.
        sDialogList.clear();
        sDialogList.add(this);
        RootView rootView = LeControlCenter.getInstance().getRootView();
        if (rootView != null) {
            rootView.showDialog(this, false);
        }
        // Focus is requested even when there is no root view to show the popup in.
        requestFocus();
    }

    public void dismiss() {
        this.showing = false;
        dismissWithoutHideInput();
        // Unlike dismissWithoutHideInput, this path also hides the input method.
        LeControlCenter.getInstance().hideInput();
    }

    public void dismissWithoutHideInput() {
        if (sDialogList != null) {
            sDialogList.remove(this);
        }
        // With no child nothing animates, so the root view is not asked to dismiss and animating
        // stays false.
        View child = getChildAt(0);
        if (child != null) {
            this.animating = true;
            Animation alpha = new AlphaAnimation(1.0f, 0.0f);
            alpha.setDuration(200);
            startAnimation(alpha);
            // Because the child is bottom-aligned, sliding it by its own height moves it just past
            // the bottom edge.
            TranslateAnimation transAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) child.getMeasuredHeight());
            transAnim.setDuration(200);
            transAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // Removal waits until here so that the content stays on screen for the whole
                // slide.
                public void onAnimationEnd(Animation animation) {
                    RootView rootView = LeControlCenter.getInstance().getRootView();
                    if (rootView != null) {
                        rootView.dismissDialog();
                    }
                    LeSlideDialog.this.animating = false;
                }
            });
            child.startAnimation(transAnim);
        }
    }

    public void showWithAnim() {
        // Shows the popup the same way as show(); no entry animation is started.
        show();
    }

    public LeSlideDialog(Context context) {
        super(context);
        setOnClickListener(this);
        applyBackground();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        View child = getChildAt(0);
        if (child != null) {
            // The child gets the incoming specs unchanged, while the popup takes the full spec
            // size. Without a child, it measures as 0×0.
            child.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(w, h);
            return;
        }
        setMeasuredDimension(0, 0);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child != null) {
            // The child's top is the popup height minus the child height, for example 1920 − 500 =
            // 1420.
            ViewUtils.layoutAt(child, 0, getMeasuredHeight() - child.getMeasuredHeight());
        }
    }

    public void onClick(View v) {
        // The instanceof test accepts only clicks on the popup itself, which registered as its own
        // listener in the constructor.
        if (!this.animating && this.showing && (v instanceof LeSlideDialog)) {
            dismiss();
        }
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        applyBackground();
    }
}
