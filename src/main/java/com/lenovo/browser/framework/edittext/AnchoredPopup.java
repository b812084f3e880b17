/*
 * Floats a view over a SelectableEditText by adding itself to a shared popup container and placing
 * itself with top-left margins derived from screen coordinates. show() computes the position and,
 * on first show, registers a scroll listener on the anchor's view tree and adds itself to the
 * container; detach() removes both. While attached, every scroll recomputes the position and hides
 * the popup whenever the anchor is off screen or scrolled above an enclosing ScrollView.
 * Subclasses set handleOffsetX/Y so that a chosen point inside the popup lands on the anchor
 * point.
 */
package com.lenovo.browser.framework.edittext;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;

public class AnchoredPopup extends FrameLayout {

    /**
     * Point inside the anchor view, in the anchor's own pixels, that the popup follows; set
     * through setAnchorPosition.
     */
    private int anchorX;
    private int anchorY;

    /**
     * Offsets inside this popup that are subtracted from the position, so that this point, rather
     * than the popup's top-left corner, sits on the anchor point.
     */
    protected int handleOffsetX;
    protected int handleOffsetY;

    private SelectableEditText anchorView;
    protected FrameLayout popupContainer;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener;

    public AnchoredPopup(SelectableEditText anchor) {
        super(anchor.getContext());
        this.anchorView = anchor;
        initContainer();
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updateLayout();
                setVisibility((isVisibleInWindow()) ? View.VISIBLE
                        : View.INVISIBLE);
            }
        };
    }

    void initContainer() {
        // Uses the app-wide popup layout when it exists, otherwise a new FrameLayout created here.
        popupContainer = LeControlCenter.getInstance().getSysPopupLayout();
        if (popupContainer == null) {
            popupContainer = new FrameLayout(getContext());
        }
    }

    private FrameLayout.LayoutParams buildLayoutParams(int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Position is carried only by the left and top margins with no gravity, so the container
        // puts the popup at (x, y) from its own top-left corner.
        params.setMargins(x, y, 0, 0);
        params.gravity = Gravity.NO_GRAVITY;
        return params;
    }

    boolean isVisibleInWindow() {
        // Returns false when the anchor is off screen, or when an enclosing ScrollView's screen
        // top is at or below the anchor's bottom edge; any exception during the walk, such as a
        // non-Activity context or a parent that is not a ViewGroup, also yields false.
        if (!ViewUtils.isVisibleOnScreen(anchorView)) {
            return false;
        }

        try {
            View decorView = ((Activity) getContext()).getWindow()
                    .getDecorView();
            ViewParent vp = anchorView.getParent();
            // The walk ends only on reaching the decor view; a parent chain without it fails
            // inside the try and returns false.
            while (!((ViewGroup) vp).equals(decorView)) {
                if ((vp instanceof ScrollView)
                        && (ViewUtils.getScreenBottom(anchorView) <= ViewUtils
                        .getScreenY((View) vp))) {
                    return false;
                }
                vp = ((ViewGroup) vp).getParent();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void updateLayout() {
        setLayoutParams(buildLayoutParams(getContainerPositionX(),
                getContainerPositionY()));
    }

    private int getContainerPositionX() {
        // Converts the anchor point to container coordinates, e.g. anchor at screen x 100, anchorX
        // 40, handleOffsetX 12, container at screen x 0 gives a left margin of 128.
        return ViewUtils.getScreenX(anchorView)
                + anchorX - handleOffsetX - ViewUtils.getScreenX(popupContainer);
    }

    private int getContainerPositionY() {
        return ViewUtils.getScreenY(anchorView)
                + anchorY - handleOffsetY - ViewUtils.getScreenY(popupContainer);
    }

    void setAnchorPosition(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;

        this.show();
    }

    void detach() {
        popupContainer.removeView(this);
        anchorView.getViewTreeObserver().removeOnScrollChangedListener(
                scrollListener);
    }

    void show() {
        updateLayout();
        postInvalidate();

        // The membership check keeps repeated show() calls from adding the view twice or
        // registering the scroll listener twice; isShowing uses the same test.
        if (popupContainer.indexOfChild(this) < 0) {
            anchorView.getViewTreeObserver().addOnScrollChangedListener(
                    scrollListener);
            popupContainer.addView(this);
        }
    }

    boolean isShowing() {
        return popupContainer.indexOfChild(this) >= 0;
    }
}
