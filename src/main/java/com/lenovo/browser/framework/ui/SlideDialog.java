/*
 * A bottom sheet with two display paths. showInDialog wraps a caller's container in a platform
 * Dialog window, while show() hands the sheet to the control center's root view. dismiss() tears
 * down whichever was used: it closes the platform dialog if one was created. Otherwise the sheet
 * fades out while its content slides down, and the root view removes it when the slide ends. A
 * click on the sheet itself closes it and fires the one-shot DismissListener.
 */
package com.lenovo.browser.framework.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;

import unnamed.RootView;

public class SlideDialog extends PopupDialog implements View.OnClickListener {
    private int margin;
    private Dialog dialog;
    public DismissListener dismissListener;
    /**
     * True from the start of the slide-out until its end callback. Clicks are ignored meanwhile,
     * so a second tap cannot start another dismissal.
     */
    private boolean animating = false;
    /**
     * Set by show() and cleared by dismiss(); showInDialog does not set it. Click dismissal in
     * onClick requires it to be true.
     */
    private boolean shown = false;

    public SlideDialog(Context context) {
        super(context);
        margin = context.getResources().getDimensionPixelOffset(R.dimen.slide_dialog_margin);
        this.setOnClickListener(this);
        applyTheme();
    }

    private void applyTheme() {
        this.setBackgroundColor(LeTheme.getColor("SlideDialog_BackgroundColor"));
    }

    public void showInContainer(ViewGroup container) {
        showInDialog(container);
    }

    public void showInDialog(ViewGroup container) {
        // A new platform Dialog is created on each call and replaces the previous reference.
        dialog = new Dialog(getContext());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A click on the container closes the platform dialog.
        container.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The window takes the screen height and the screen width, so it fills the display in
        // either orientation.
        layoutParams.height = ViewUtils.getScreenHeight(dialog.getContext());
        layoutParams.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialog.setContentView(container, layoutParams);
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setWindowAnimations(R.style.sheareDialogAnim);
    }

    @Override
    public void dismiss() {
        shown = false;
        // With a platform dialog, closing its window is the whole teardown. Otherwise the animated
        // path runs and the input method is hidden afterwards.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            dismissWithoutHideInput();
            LeControlCenter.getInstance().hideInput();
        }
    }

    public void dismissWithoutHideInput() {
        // Unregisters from the inherited list before animating, so the list stops pointing at this
        // sheet while it is still on screen.
        if (sDialogList != null) {
            sDialogList.remove(this);
        }
        View child = getChildAt(0);
        if (child != null) {
            animating = true;
            // Both animations last 200 ms. The whole sheet fades from opaque to transparent while
            // the content slides down by its own measured height, for example 600 px for a 600 px
            // tall panel.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(200);
            this.startAnimation(alphaAnimation);
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, child.getMeasuredHeight());

            translateAnimation.setDuration(200);
            // Only the slide carries the listener, so removal from the root view and the reset of
            // animating happen when it ends. With no content view nothing is animated and the flag
            // stays false.
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    RootView rootView = LeControlCenter.getInstance().getRootView();
                    if (rootView != null) {
                        rootView.dismissDialog();
                    }
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            child.startAnimation(translateAnimation);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onClick(View view) {
        if (animating) {
            return;
        }
        // Only clicks on the sheet itself count, not clicks on its content. The listener is
        // cleared after it fires, so it runs at most once per registration.
        if (shown && view instanceof SlideDialog) {
            dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
                dismissListener = null;
            }
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        if (child != null) {
            // Centres the child horizontally and places it margin pixels above the bottom. For
            // example, in a 1080 by 1920 view, a 1000 by 600 child with a 24 px margin lands at
            // (40, 1296).
            ViewUtils.layoutAt(child, (getMeasuredWidth() - child.getMeasuredWidth()) / 2, getMeasuredHeight() -
                    child.getMeasuredHeight() - this.margin);
        }
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        View child = getChildAt(0);
        if (child != null) {
            // The child gets the full specs, while the sheet takes the spec sizes and so covers
            // the whole area it is given. With no child it measures 0 by 0.
            child.measure(widthSpec, heightSpec);
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show() {
        if (sDialogList == null) {
            sDialogList = new ArrayList<>();
        }
        // The list is cleared so it references only this sheet. The root view's second argument is
        // fixed at false here.
        shown = true;
        sDialogList.clear();
        sDialogList.add(this);
        RootView rootView = LeControlCenter.getInstance().getRootView();
        if (rootView != null) {
            rootView.showDialog(this, false);
        }
        requestFocus();
    }

    @Override
    public void showWithAnim() {
        show();
    }

    public static abstract interface DismissListener {
        void onDismiss();
    }

}
