/*
 * Stacks one bar per browser window at the bottom of the multi-window view, builds them from the
 * window manager's list, draws a divider under each and routes touches on them to a swipe
 * controller. Tapping a bar asks the host to switch to it. A horizontal swipe past a fifth of the
 * bar's width fades and slides it out and then calls the bar's closeWindow; a shorter swipe
 * animates it back. The controller holds the touched bar and an animating flag that blocks taps,
 * and touches on other bars, until each animation's posted follow-up has run.
 */
package com.lenovo.browser.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainerView;
import com.lenovo.browser.core.ui.SwipeHelper;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowBars extends BaseContainerView {

    /**
     * Only child of this container, laid out at the left edge and anchored to the bottom by its
     * layout params.
     */
    private BarsLayout barsLayout;
    /**
     * Created after barsLayout in the constructor, so it is still null while BarsLayout is being
     * constructed; the inner layout null-checks it for that reason.
     */
    private BarSwipeController swipeHelper;
    /**
     * Read by isTapEnabled; while true, taps are not accepted.
     */
    private boolean touchLocked;
    private MultiWindowView host;

    /**
     * The tap callback switches the host to whichever bar the controller recorded on the last
     * touch down.
     */
    public MultiWindowBars(MultiWindowView host, LeWindowManager wm) {
        super(host.getContext());
        setTag("multiwin_bars_content");
        this.host = host;
        initBarsLayout(wm);
        swipeHelper = new BarSwipeController(host.getContext());
        swipeHelper.lockVertical();
        swipeHelper.setListener(new SwipeHelper.SwipeListener() {

            @Override
            public void onTap(SwipeHelper helper) {
                // currentBar is null after a slide-out or restore has cleared it, so a late tap
                // does nothing.
                if (swipeHelper.currentBar != null) {
                    MultiWindowBars.this.host.switchToWindow(swipeHelper.currentBar);
                }
            }
        });
    }

    private void initBarsLayout(LeWindowManager wm) {
        barsLayout = new BarsLayout(getContext(), wm);
        barsLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(barsLayout, lp);

    }

    /**
     * Shorter screen dimension, so bar width stays the same in portrait and landscape; for example
     * 1080 by 2340 gives 1080.
     */
    private int getScreenShortSide() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Scrolls so the current bar's top is at the top of the visible area; does nothing when the
     * manager's current index falls outside the bars list.
     */
    public void scrollToCurrentBar() {
        MultiWinItem bar = barsLayout.getCurrentBar();
        if (bar != null) {
            scrollTo(0, bar.getTop());
        }
    }

    /**
     * Only refreshes the title of the bar at index through activateBar; no bar or window is
     * removed here, and an out-of-range index is ignored.
     */
    public void removeBarAt(int index) {
        barsLayout.activateBar(index);
    }

    public boolean isTouchLocked() {
        return touchLocked;
    }

    /**
     * Returns true only when the new offset is not smaller than the current one.
     */
    @Override
    protected boolean canScrollTo(int curY, int newY) {
        return newY >= curY;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The density is multiplied by zero, so the margin is always 0.
        int hMargin = (int) (getResources().getDisplayMetrics().density * 0); // dpToPixel
        ViewUtils.layoutAt(barsLayout, hMargin, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heighteMeasureSpec) {
        // Width is the screen's short side, except on Android N or later while the activity is in
        // multi-window mode, where the parent's width spec size is used.
        int shortSide = getScreenShortSide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LeMainActivity.currentActivity != null && LeMainActivity.currentActivity.isInMultiWindowMode()) {
            shortSide = MeasureSpec.getSize(widthMeasureSpec);
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(shortSide, MeasureSpec.EXACTLY);
        barsLayout.measure(widthMeasureSpec, heighteMeasureSpec);
        int contentHeight = barsLayout.getMeasuredHeight();

        int measureHeight = MeasureSpec.getSize(heighteMeasureSpec);
        // Height is the smaller of content height and the offered size: content 900 with a spec of
        // 600 gives 600, and content 400 gives 400.
        int h = contentHeight >= measureHeight ? measureHeight : contentHeight;

        setMeasuredDimension(shortSide, h);
    }

    /**
     * Keeps its own bars list alongside its child views; list position is used as each bar's index
     * and is compared with the manager's current index.
     */
    public class BarsLayout extends LinearLayout implements ThemeListener {

        private LeWindowManager manager;
        /**
         * Views are added and removed through addBar and removeBar so the list and the children
         * stay in step; the list stays null if the manager returned no window list.
         */
        private List<MultiWinItem> bars;

        private Drawable divider;

        public BarsLayout(Context context, LeWindowManager wm) {
            super(context);
            setTag("multiwin_bars_layout");
            manager = wm;
            loadBars(wm);
            // Called here so divider is loaded before the first draw, which dereferences it.
            onThemeChanged();
        }

        private MultiWinItem createBar(int index, BaseWindow w, boolean active, boolean single) {
            return new MultiWinItem(getContext(), index, w, active, this, single);
        }

        /**
         * Closes the manager's current window and, when that wrapper is an explore manager, also
         * passes it to releaseExploreWindw.
         */
        private void closeCurrentWindow() {
            LeWindowWrapper currentWindow = manager.getCurrentWrapper();
            if (currentWindow == null) return;
            manager.closeWindow(currentWindow);
            if (currentWindow instanceof LeExploreManager) {
                manager.releaseExploreWindw(currentWindow);
            }
        }

        private void loadBars(LeWindowManager wm) {
            List<BaseWindow> windowList = manager.getWindowList();
            if (windowList == null) return;
            // Computed once: true for zero or one window, and passed to every bar as the single
            // flag.
            boolean done = windowList.size() <= 1;
            int currentIndex = manager.getCurrentIndex();
            bars = new ArrayList<MultiWinItem>();
            for (int i = 0; i < windowList.size(); i++) {
                BaseWindow w = windowList.get(i);
                MultiWinItem bar = createBar(i, w, i == currentIndex, done);
                addBar(bar);
            }
        }

        /**
         * Each bar gets an exact width and unspecified height; the heights are summed, so three
         * bars of 120 px give 360.
         */
        private int measureBarsHeight(int w) {
            int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int barsHeight = 0;
            for (int i = 0; i < bars.size(); i++) {
                MultiWinItem bar = bars.get(i);
                bar.measure(widthSpec, MeasureSpec.UNSPECIFIED);
                barsHeight += bar.getMeasuredHeight();
            }
            return barsHeight;
        }

        /**
         * Renumbers bars from their list position after a removal and re-marks the current one
         * from the manager; the single flag is set once one bar remains.
         */
        private void updateBarStates() {
            int currentIndex = manager.getCurrentIndex();
            for (int i = 0; i < bars.size(); i++) {
                MultiWinItem bar = bars.get(i);
                if (bar != null) {
                    bar.update(i, i == currentIndex, bars.size() == 1);
                }
            }
        }

        private void addBar(MultiWinItem bar) {
            addView(bar);
            bars.add(bar);
        }

        private void removeBar(MultiWinItem bar) {
            removeView(bar);
            bars.remove(bar);
        }

        public void activateBar(int index) {
            if (index < 0 || index >= bars.size()) return;
            MultiWinItem newCurrent = bars.get(index);
            newCurrent.refreshTitle();
        }

        public void onBarTouch(View bar, MotionEvent e) {
            dispatchBarTouch(bar, e);
        }

        /**
         * Returns false only when the last bar is closed on a non-multi-display device, after
         * removing it, closing the current window and hiding the bars. The last bar on a
         * multi-display device is left alone and true is returned. Otherwise the bar and its
         * window are removed and the view scrolls to the current bar 300 ms later.
         */
        public boolean closeBar(MultiWinItem bar) {
            if (bar == null) return false;

            // Read before removal because updateBarStates renumbers the remaining bars.
            int index = bar.getIndex();

            if (bars.size() == 1) {
                if (!DisplayUtils.isMultiDisplay(getContext())) {
                    removeBar(bar);
                    requestLayout();
                    closeCurrentWindow();
                    host.hideBars();
                    return false;
                } else {
                    return true;
                }
            }

            removeBar(bar);
            manager.removeWindow(index, -1);
            updateBarStates();
            postDelayed(new SafeRunnable() {

                @Override
                public void runSafely() {
                    scrollToCurrentBar();
                }
            }, 300);
            return true;
        }

        /**
         * Only down and up or cancel are forwarded here; the controller gets the full stream from
         * dispatchTouchEvent.
         */
        public void dispatchBarTouch(View bar, MotionEvent e) {
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeHelper.onTouchDown(bar);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                swipeHelper.onTouchUp(bar);
                break;
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            int size = bars.size();
            for (int i = 0; i < size; i++) {
                MultiWinItem bar = bars.get(i);
                // Places each divider at the bottom of its slot using that bar's own height times
                // its position, which matches layout when all bars share a height: 120 px bars
                // give y 119 for the first and, for the last of three, 359 moved up to 358.
                int y = bar.getMeasuredHeight() * (i + 1) - 1;
                if (i == size - 1) {
                    y = y - 1;
                }
                divider.setBounds(0, y, bar.getMeasuredWidth(), y + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent e) {
            // The controller sees every event before the children do.
            if (swipeHelper != null) {
                swipeHelper.onTouch(e);
            }
            return super.dispatchTouchEvent(e);
        }

        /**
         * Returns null when the manager's current index is outside the bars list.
         */
        public MultiWinItem getCurrentBar() {
            int currentIndex = manager.getCurrentIndex();
            if (currentIndex >= 0 && currentIndex < bars.size()) {
                return bars.get(currentIndex);
            } else {
                return null;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            // While the helper reports a drag, every event after the down is intercepted, so the
            // bars stop receiving them.
            if (swipeHelper != null && swipeHelper.isDragging() && e.getAction() != MotionEvent.ACTION_DOWN) return true;
            return super.onInterceptTouchEvent(e);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Stacks bars top to bottom with no gaps, matching the summed height from onMeasure.
            int curTop = 0;
            for (int i = 0; i < bars.size(); i++) {
                MultiWinItem bar = bars.get(i);
                ViewUtils.layoutAt(bar, 0, curTop);
                curTop += bar.getMeasuredHeight();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The density is multiplied by zero, so the width equals the spec size.
            int hMargin = (int) (dm.density * 0 * 2); // dpToPixel
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int height = measureBarsHeight(w - hMargin);
            setMeasuredDimension(w - hMargin, height);
        }

        @Override
        public void onThemeChanged() {
            divider = LeTheme.getDrawable("divide_line");
        }
    }

    @SuppressLint("NewApi")
    class BarSwipeController extends SwipeHelper {

        /**
         * Bar under the last accepted touch down; cleared once a slide-out or restore completes.
         */
        protected MultiWinItem currentBar;

        private boolean animating;
        private boolean enabled = true;
        private boolean dragging;

        public BarSwipeController(Context context) {
            super(context);
        }

        /**
         * Horizontal bounds reach one bar width left of the origin and two widths right: origin x
         * 0 and width 1000 give -1000 to 2000, at the bar's height.
         */
        private Rect barBounds(MultiWinItem bar) {
            int w = bar.getMeasuredWidth();
            int x = origin != null ? origin.x : 0;
            return new Rect(x - w, 0, x + w * 2, bar.getMeasuredHeight());
        }

        /**
         * Either swipe direction counts; with no current bar the threshold is Integer.MAX_VALUE,
         * so this is false.
         */
        private boolean isPastThreshold(int x) {
            return currentBar != null && Math.abs(x) > getSwipeThreshold();
        }

        /**
         * Fades to transparent on Honeycomb or later and translates left by the bar's left minus
         * the threshold over 300 ms, then closes the bar's window in a runnable posted 1 ms after
         * the animation ends.
         */
        private void slideOutCurrentBar() {
            if (origin == null || currentBar == null) return;
            AnimationSet as = new AnimationSet(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                as.addAnimation(new AlphaAnimation(currentBar.getAlpha(), 0.0f));
            }
            int swipeThreshold = getSwipeThreshold();
            as.addAnimation(new TranslateAnimation(0, currentBar.getLeft() - swipeThreshold, 0, 0));
            as.setDuration(300);
            as.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MultiWindowBars.this.clearAnimation();
                    MultiWindowBars.this.postDelayed(new SafeRunnable() {

                        @Override
                        public void runSafely() {
                            if (currentBar != null) {
                                currentBar.closeWindow();
                            }

                            clearCurrentBar();
                            animating = false;
                        }
                    }, 1);
                }
            });
            // animating stays true until the posted runnable runs; isTapEnabled and onTouchDown
            // reject new touches until then.
            animating = true;
            currentBar.startAnimation(as);
        }

        /**
         * Resets highlight and alpha, lays the bar back at its recorded origin and clears
         * currentBar.
         */
        private void restoreCurrentBar() {
            if (origin == null || currentBar == null) return;

            currentBar.resetHighlight();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                currentBar.setAlpha(1.0f);
            }

            ViewUtils.layoutAt(currentBar, origin.x, origin.y);
            currentBar.postInvalidate();
            currentBar.requestLayout();
            clearCurrentBar();
        }

        private void clearCurrentBar() {
            currentBar = null;
        }

        private void snapBack() {
            animateSnapBack();
        }

        /**
         * Animates alpha back to 1 and translates by the distance to the origin over 500 ms, then
         * restores the bar in a posted runnable.
         */
        private void animateSnapBack() {
            if (origin == null || currentBar == null) return;

            AnimationSet as = new AnimationSet(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                as.addAnimation(new AlphaAnimation(currentBar.getAlpha(), 1.0f));
            }
            int dx = origin.x - currentBar.getLeft();
            as.addAnimation(new TranslateAnimation(0, dx, 0, 0));
            as.setDuration(500);
            as.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MultiWindowBars.this.clearAnimation();
                    MultiWindowBars.this.postDelayed(new SafeRunnable() {

                        @Override
                        public void runSafely() {
                            restoreCurrentBar();
                            animating = false;
                        }
                    }, 1);
                }
            });
            animating = true;
            currentBar.startAnimation(as);
        }

        @Override
        protected void onMove(int x, int y) {
            if (currentBar == null) {
                return;
            }
            if (getDragView() == null) {
                return;
            }

            int absX = Math.abs(x);
            int swipeThreshold = getSwipeThreshold();
            // Alpha drops by a third for each threshold of distance: with threshold 200 and x 300,
            // alpha is 1 - 1.5 / 3 = 0.5; at exactly the threshold it is about 0.67.
            float alpha = 1.0f - (float) absX / swipeThreshold / 3.0f;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                currentBar.setAlpha(alpha);
            }
        }

        @Override
        protected boolean canDrag() {
            return !dragging && enabled;
        }

        @Override
        protected void onSettle(int x, int y) {
            // Past the threshold the bar slides out; otherwise it snaps back.
            if (isPastThreshold(x)) {
                slideOutCurrentBar();
            } else {
                snapBack();
            }
        }

        @Override
        protected void onPress(View view) {
        }

        @Override
        protected boolean isTapEnabled() {
            return !isTouchLocked() && !animating;
        }

        @Override
        protected View getDragView() {
            return currentBar;
        }

        /**
         * Leaves dragging false whichever branch runs, so canDrag afterwards depends only on
         * enabled.
         */
        public void onTouchUp(View bar) {
            if (currentBar != null && bar != null && !currentBar.equals(bar)) {
                dragging = true;
            }
            dragging = false;
        }

        @Override
        protected void onDragEnd() {
            // After a drag the bar is put back in its pressed state and its title refreshed.
            if (currentBar != null) {
                currentBar.setPressedState();
                currentBar.refreshTitle();
            }
        }

        public void onTouchDown(View view) {
            // While an animation runs, a touch on any bar other than the animating one is ignored.
            if (animating && currentBar != null && view != currentBar) return;
            if (view != null && view instanceof MultiWinItem) {
                currentBar = (MultiWinItem) view;
                dragging = false;
                enabled = true;
                // Bounds and origin come from the touched bar before any move is processed.
                setBounds(barBounds(currentBar));
                initOrigin(currentBar);
            } else {
                // A touch outside any bar disables dragging until the next down on a bar.
                enabled = false;
            }
        }

        public int getSwipeThreshold() {
            if (currentBar == null) {
                return Integer.MAX_VALUE;
            }
            // A fifth of the bar's width: a 1000 px bar must move more than 200 px to be slid out.
            return (int) (currentBar.getMeasuredWidth() * 0.2f);
        }
    }
}
