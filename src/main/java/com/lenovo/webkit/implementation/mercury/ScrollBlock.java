/*
 * Full-size overlay holding a draggable scroll handle image for AndroidView. While the handle is
 * visible, it takes every touch. A down marks it pressed and changes the web view's top controls
 * state; a move of at least 4 px translates AndroidView's scroll block and moves the web view to
 * the finger position; up or cancel restores the unpressed image and calls
 * updateTopControlsState(true, true, false). When the handle is hidden, touches go through normal
 * ViewGroup dispatch. The handle image always follows the pressed flag and dark theme through
 * setScrollBlockState.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeThemeManager;

public class ScrollBlock extends ViewGroup implements ThemeListener {

    /**
     * Sizes are in dp and converted to pixels once in the constructor.
     */
    private static final int SCROLLBLOCK_HEIGHT = 35;
    private static final int SCROLLBLOCK_WIDTH = 24;
    private static final int SCROLLBLOCK_RIGHT_PADDING = 4;
    /**
     * Compared directly against pixel deltas, so this is 4 raw pixels, not dp.
     */
    private static final int SCROLLBLOCK_MINIOFFSET = 4;

    private boolean isDarkTheme;
    private AndroidView mAndroidView;
    private ImageView mRightScroll;

    private int lastViewHeight;
    private int alloffset;
    private int currentY;
    private int lastY;
    private boolean isChanged;
    private int MINXSPACE;

    private boolean bIsDown;
    private boolean bScrollPressed;
    private boolean bIsMoved;

    private boolean bShowTop;

    private int mMotionY;
    private int mDeltaY;
    private int mScrollBlockWidth;
    private int mScrollBlockHeight;
    private int mScrollBlockRightPadding;
    private int mTop;

    /**
     * The view argument is cast to AndroidView, so any other ViewGroup throws ClassCastException
     * here.
     */
    public ScrollBlock(Context context, ViewGroup view) {
        super(context);
        mRightScroll = new ImageView(context);
        addView(mRightScroll);
        mRightScroll.setBackgroundResource(R.drawable.scroll_block_normal);

        mScrollBlockWidth = ViewUtils.dpToPx(getContext(), SCROLLBLOCK_WIDTH);
        mScrollBlockHeight = ViewUtils.dpToPx(getContext(), SCROLLBLOCK_HEIGHT);
        mScrollBlockRightPadding = ViewUtils.dpToPx(getContext(), SCROLLBLOCK_RIGHT_PADDING);

        // Starts hidden, which makes dispatchTouchEvent pass touches through until
        // showScrollBlock(true) is called.
        mRightScroll.setVisibility(View.GONE);
        mAndroidView = (AndroidView) view;
        onThemeChanged();
    }

    public boolean dismissScrollBlock() {
        mRightScroll.setVisibility(View.GONE);
        return false;
    }

    /**
     * Resets the reference Y. Because each accepted move calls this again, mDeltaY is measured
     * from the last accepted position rather than from the first touch.
     */
    private void action_down(int motionYPosition) {
        mMotionY = motionYPosition;
        bIsDown = true;
        mAndroidView.stopBlockDismissAnimation();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (!isShowScrollBlock()) {
            return super.dispatchTouchEvent(ev);
        }

        // Raw screen Y minus this view's height. For example, rawY 1500 with a height of 1200
        // gives 300.
        int motionYPosition = Math.round(ev.getRawY()) - this.getMeasuredHeight();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                action_down(motionYPosition);
                setScrollBlockState(true, isDarkTheme);
                // The arguments passed depend on whether the web view reports a positive top
                // control height at touch down.
                if (mAndroidView.getWebView().getTopControlHeight() > 0) {
                    mAndroidView.getWebView().updateTopControlsState(false, true, false);
                } else {
                    mAndroidView.getWebView().updateTopControlsState(true, false, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mDeltaY = motionYPosition - mMotionY;
                // Jitter is ignored without moving the reference. For example, a reference of 300
                // with moves to 302 (delta 2) does nothing, while a move to 305 (delta 5) is
                // applied and becomes the new reference.
                if (Math.abs(mDeltaY) < SCROLLBLOCK_MINIOFFSET) {
                    break;
                }

                bIsMoved = true;
                action_down(motionYPosition);

                // Same value as motionYPosition, computed again from the event.
                currentY = Math.round(ev.getRawY()) - this.getMeasuredHeight();
                if (mAndroidView != null) {
                    mAndroidView.getScrollBlock().setTranslationY(currentY);
                    requestLayout();
                    mAndroidView.moveWebView(currentY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bIsMoved = bIsDown = false;
                setScrollBlockState(false, isDarkTheme);

                mAndroidView.getWebView().updateTopControlsState(true, true, false);
                break;
            default:
                break;
        }
        // Consumes every action while the handle is visible, so children of this group never see
        // those touches.
        return true;
    }

    public boolean isScrollBlockPressed() {
        return bScrollPressed;
    }

    public boolean isShowScrollBlock() {
        return mRightScroll.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mStaticWidth = this.getMeasuredWidth();
        int mStaticHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mStaticWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mStaticHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The handle is measured at its fixed dp size. Its position is set by resetScrollBlockPos
        // through ViewUtils.layoutAt, not in onLayout.
        ViewUtils.measureView(mRightScroll, mScrollBlockWidth, mScrollBlockHeight);
        setMeasuredDimension(mStaticWidth, mStaticHeight);
    }

    @Override
    public void onThemeChanged() {
        // When the handle is visible, AndroidView is asked to reset its scroll block status before
        // the image is updated.
        if (isShowScrollBlock()) {
            mAndroidView.resetScrollBlockStatus();
        }
        isDarkTheme = LeThemeManager.getInstance().isDarkTheme();
        setScrollBlockState(bScrollPressed, isDarkTheme);
    }


    /**
     * Scales mTop by a ratio of track lengths, where a track length is a view height minus the
     * handle height. For example, with mTop 400, handle 100, lastViewHeight 1100 and current
     * height 2100, the first branch gives 400*1000/2000 = 200.
     */
    public void resetScrollBlockPos() {
        int viewheight = this.getMeasuredHeight();
        if (lastViewHeight < this.getMeasuredHeight()) {
            mTop = (int) ((float) (mTop) * (float) (lastViewHeight - mScrollBlockHeight) / (float) (this.getMeasuredHeight() - mScrollBlockHeight));
        } else {
            mTop = (int) ((float) mTop * (float) (this.getMeasuredHeight() - mScrollBlockHeight) / (float) (lastViewHeight - mScrollBlockHeight));
        }
        ViewUtils.layoutAt(mRightScroll, 0, mTop);
        requestLayout();
    }


    /**
     * Picks one of four images from the pressed flag and dark theme. For example, pressed and dark
     * gives scroll_pressed_night, and unpressed and light gives scroll_block_normal.
     * bScrollPressed is recorded first, so isScrollBlockPressed reflects the latest call.
     */
    public void setScrollBlockState(boolean enable, boolean isDarkTheme){
        int resid = 0;
        bScrollPressed = enable;

        if (enable && isDarkTheme) {
            resid = R.drawable.scroll_pressed_night;
        } else if (enable == false && isDarkTheme == false) {
            resid = R.drawable.scroll_block_normal;
        } else if (enable == false && isDarkTheme) {
            resid = R.drawable.scroll_block_night;
        } else if (enable && isDarkTheme == false) {
            resid = R.drawable.scroll_pressed_normal;
        }

        if (mRightScroll != null) {
            mRightScroll.setBackgroundResource(resid);
        }
    }


    public void showScrollBlock(boolean show){
        int visibility = show ? View.VISIBLE : View.GONE;
        mRightScroll.setVisibility(visibility);
        // bShowTop mirrors the handle visibility, and that visibility decides whether
        // dispatchTouchEvent intercepts touches.
        bShowTop = show;
    }

}
