package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.RootView;

/**
 * Dialog shown in the root view's dialog layer. It hosts one content view (child 0); the dialogs
 * being shown are kept in sDialogList so that back and clearScreen can close them all.
 */
public class PopupDialog extends ViewGroup implements ThemeListener {

    protected static List<PopupDialog> sDialogList;

    public PopupDialog(Context context) {
        super(context);
    }

    public static boolean hasDialog() {
        return sDialogList != null && !sDialogList.isEmpty();
    }

    public static void dismissAll() {
        dismissAll(true);
    }

    /**
     * Closes every tracked dialog; without animation the dialog layer is emptied at once.
     */
    public static void dismissAll(boolean anim) {
        if (sDialogList == null) {
            return;
        }
        List<PopupDialog> dialogs = new ArrayList<>(sDialogList);
        sDialogList.clear();
        for (PopupDialog dialog : dialogs) {
            dialog.dismissWithoutRemove();
        }
        if (!anim) {
            RootView rootView = LeControlCenter.getInstance().getRootView();
            if (rootView != null) {
                rootView.dismissDialog();
            }
        }
    }

    public static void recycle() {
        sDialogList = null;
    }

    public void show() {
        if (sDialogList == null) {
            sDialogList = new ArrayList<>();
        }
        // The root view holds one dialog at a time, so a new one replaces the tracked one.
        sDialogList.clear();
        sDialogList.add(this);
        RootView rootView = LeControlCenter.getInstance().getRootView();
        if (rootView != null) {
            rootView.showDialog(this, true);
        }
        requestFocus();
    }

    public void showWithAnim() {
        show();
    }

    public boolean isShowing() {
        return sDialogList != null && sDialogList.contains(this);
    }

    public void cancel() {
        dismiss();
    }

    public void dismiss() {
        dismissWithoutHideInput();
        LeControlCenter.getInstance().hideInput();
    }

    public void dismissWithoutHideInput() {
        if (sDialogList != null) {
            sDialogList.remove(this);
        }
        dismissWithoutRemove();
    }

    /**
     * Every dismissal ends here: the dialog leaves the screen, the list is left as it is.
     */
    public void dismissWithoutRemove() {
        if (hasDialog() && !sDialogList.contains(this)) {
            return;
        }
        RootView rootView = LeControlCenter.getInstance().getRootView();
        if (rootView != null) {
            rootView.dismissDialogAnimated();
        }
    }

    /**
     * Replaces any earlier content so that child 0 is always the given view.
     */
    public void setContentView(View view) {
        removeAllViews();
        addView(view);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        View child = getChildAt(0);
        if (child != null) {
            child.measure(widthSpec, heightSpec);
            setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        if (child != null) {
            ViewUtils.layoutAt(child, 0, 0);
        }
    }

    @Override
    public void onThemeChanged() {
        View child = getChildAt(0);
        if (child instanceof ThemeListener) {
            ((ThemeListener) child).onThemeChanged();
        }
    }
}
