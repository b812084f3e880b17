/*
 * A single-child view that shows itself as a dialog through the control center's root view. show()
 * records this instance in a static list and passes it to the root view with the dim flag.
 * dismiss() removes it from the list, asks the root view for an animated dismissal and hides the
 * input method. Measuring and layout simply wrap the one content view set by setContentView.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.RootView;

public class BaseDialog extends ViewGroup implements ThemeListener {
    /**
     * Shared by all instances and created lazily by show(). Because show() clears it before
     * adding, it holds at most one dialog.
     */
    public static List<BaseDialog> dialogList;
    /**
     * Read only inside show(), so a change takes effect on the next show.
     */
    private boolean dimBackground = true;

    public BaseDialog(Context context) {
        super(context);
    }

    public void showWithStyle(int style) {
        this.show();
    }

    /**
     * Asks the root view for its dialog state and does not check that this instance is the one
     * displayed. Returns false while no root view exists.
     */
    public boolean isShowing() {
        RootView rootView = LeControlCenter.getInstance().getRootView();
        if (rootView == null) {
            return false;
        }
        return rootView.isDialogVisible();
    }

    public void animateShow() {
        showWithStyle(R.style.LeDialogAnim);
    }

    public void show() {
        if (dialogList == null) {
            dialogList = new ArrayList<BaseDialog>();
        }
        dialogList.clear();
        dialogList.add(this);
        RootView rootView = LeControlCenter.getInstance().getRootView();
        if (rootView != null) {
            rootView.showDialog(this, dimBackground);
        }
        this.requestFocus();
    }

    public void dismiss() {
        if (dialogList != null) {
            dialogList.remove(this);
        }
        RootView rootView = LeControlCenter.getInstance().getRootView();
        if (rootView != null) {
            rootView.dismissDialogAnimated();
        }
        LeControlCenter.getInstance().hideInput();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first child is placed, at the top-left corner; setContentView keeps it the sole
        // child.
        View child = getChildAt(0);
        if (child != null) {
            ViewUtils.layoutAt(child, 0, 0);
        }
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        View child = getChildAt(0);
        if (child != null) {
            // The parent's specs go to the child unchanged and this view adopts the child's
            // measured size. With no content it measures 0 by 0.
            child.measure(widthSpec, heightSpec);
            setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    public void onThemeChanged() {
    }

    public void setContentView(View view) {
        removeAllViews();
        addView(view);
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }
}
