/*
 * Extends XListView with three additions. A placeholder text covers the rows until
 * setIsLoadCompleted(true). Scroll-direction callbacks are reported to a listener. A
 * saveState/restoreState pair keeps the scroll position. dispatchTouchEvent sees each gesture
 * before the scroll callbacks it causes. It sets pullUpActive or pullDownActive once the finger
 * passes the touch slop. onScroll then combines those flags with changes in the first visible
 * position or the first child's top to decide which listener methods to call.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeFireworksListView extends XListView implements LeThemable {
    private String loadingText;
    private boolean loadCompleted;
    private LeFireworksListView$OnScrollDirectionListener scrollDirectionListener;
    private boolean pullDownActive;
    private boolean pullUpActive;
    private int lastFirstVisible;
    private int lastTop;
    private int touchDownY;
    private Parcelable savedState;
    private int savedTop;
    private int touchSlop;
    private Paint textPaint;

    public LeFireworksListView(Context context) {
        super(context);
        configure(context);
        initResources();
    }

    /**
     * An empty StateListDrawable as selector means tapped rows draw no highlight, and a null
     * divider removes lines between rows.
     */
    private void configure(Context context) {
        setPullLoadEnable(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setSelector(new StateListDrawable());
        setHeaderDividersEnabled(false);
        setDivider(null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initResources() {
        this.loadingText = getContext().getResources().getString(2131165665);
        this.textPaint = LeThemeOldApi.getTextPaint();
        // Distance in pixels the finger must travel from touch-down before a drag counts as a pull
        // up or down.
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Away from the top, the full list instance state is kept. At the top, only the first child's
     * pixel offset is kept: a header scrolled 30 px up gives savedTop -30, which restoreState
     * reapplies with setSelectionFromTop(0, -30).
     */
    public void saveState() {
        int scrollY = 0;
        if (getFirstVisiblePosition() > 0) {
            this.savedState = onSaveInstanceState();
            return;
        }
        View view = getChildAt(0);
        if (view != null) {
            scrollY = view.getTop();
        }
        this.savedTop = scrollY;
        this.savedState = null;
    }

    /**
     * If saveState was never called, savedTop is 0 and this scrolls to the very top.
     */
    public void restoreState() {
        if (this.savedState != null) {
            onRestoreInstanceState(this.savedState);
        } else {
            setSelectionFromTop(0, this.savedTop);
        }
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    // Covers the list with a placeholder text until loading has completed
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!this.loadCompleted) {
            this.textPaint.setColor(LeThemeOldApi.getSubTitleColor());
            // Puts the baseline near the screen's vertical middle, in the view's coordinates. With
            // heightPixels 1920, text size 40 and screen Y 200, y = 960 + 40 - 200 = 800.
            int y = ((getResources().getDisplayMetrics().heightPixels / 2) + ((int) this.textPaint.getTextSize())) - ViewUtils.getScreenY(this);
            // Centres the text horizontally: canvas width 1080 and text width 300 give x = 390.
            int x = (canvas.getWidth() - ((int) this.textPaint.measureText(this.loadingText))) / 2;
            // The fill comes after super.dispatchDraw, so it paints over the rows already drawn
            // and only the placeholder text stays visible.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                canvas.drawColor(-96912576);
            } else {
                canvas.drawColor(-1);
            }
            canvas.drawText(this.loadingText, (float) x, (float) y, this.textPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts true, and only the move branches clear it when the distance is still under the
        // slop.
        boolean pastTouchSlop = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing both flags when the gesture ends means scroll callbacks that arrive
                // after the finger lifts report no pulls.
                this.pullDownActive = false;
                this.pullUpActive = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getY();
                // Finger above its touch-down point means an upward drag. With touchDownY 500 and
                // slop 16, y 490 leaves pullUpActive false and y 480 sets it true.
                if (currentY - this.touchDownY < 0) {
                    if (this.touchDownY - currentY < this.touchSlop) {
                        pastTouchSlop = false;
                    }
                    this.pullUpActive = pastTouchSlop;
                    break;
                } else if (currentY - this.touchDownY <= 0) {
                    this.pullDownActive = false;
                    this.pullUpActive = false;
                    break;
                } else {
                    if (currentY - this.touchDownY < this.touchSlop) {
                        pastTouchSlop = false;
                    }
                    this.pullDownActive = pastTouchSlop;
                    break;
                }
        }
        // The event is always passed on; this tracking never consumes touches.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollDirectionListener != null) {
            View rawView = getChildAt(0);
            if (rawView != null) {
                int top;
                // With the same first item still visible, direction comes from its top edge. A
                // smaller top means the content moved up, which reports onPullUp only while
                // pullUpActive is set.
                if (firstVisibleItem == this.lastFirstVisible) {
                    top = rawView.getTop();
                    if (top < this.lastTop && this.pullUpActive) {
                        this.scrollDirectionListener.onPullUp();
                    } else if (top > this.lastTop && this.pullDownActive) {
                        this.scrollDirectionListener.onPullDown();
                    }
                    this.lastTop = top;
                } else {
                    // A smaller first index means scrolling back toward the top. Reaching an index
                    // no greater than the header count reports onReachTop.
                    if (firstVisibleItem < this.lastFirstVisible) {
                        if (firstVisibleItem <= getHeaderViewsCount()) {
                            this.scrollDirectionListener.onReachTop();
                        }
                        if (this.pullDownActive) {
                            this.scrollDirectionListener.onPullDown();
                        }
                    } else {
                        // onLeaveTop fires only when the previous first item sat exactly at the
                        // header count, i.e. the list is moving off the first row after the
                        // headers.
                        if (this.lastFirstVisible == getHeaderViewsCount()) {
                            this.scrollDirectionListener.onLeaveTop();
                        }
                        if (this.pullUpActive) {
                            this.scrollDirectionListener.onPullUp();
                        }
                    }
                    this.lastFirstVisible = firstVisibleItem;
                    this.lastTop = rawView.getTop();
                }
            }
        }
        // Runs whether or not a listener is set, so XListView's own scroll handling always gets
        // the event.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onThemeChanged() {
        // Forwards the theme change to the header and footer held by XListView.
        this.header.onThemeChanged();
        this.footer.onThemeChanged();
    }

    /**
     * Passing true stops the placeholder from being drawn on the next draw pass; this setter does
     * not request one itself.
     */
    public void setIsLoadCompleted(boolean loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    public void setOnScrollDirectionListener(LeFireworksListView$OnScrollDirectionListener onScrollDirectionListener) {
        this.scrollDirectionListener = onScrollDirectionListener;
    }
}
