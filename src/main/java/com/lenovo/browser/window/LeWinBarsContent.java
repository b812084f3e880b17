/*
 * Shows one bar per open window in a vertically scrolling list, and lets the user tap a bar to
 * switch to it or swipe it sideways. LeBarsLayout builds the bars from the window manager's list,
 * stacks them with a divider under each, and routes every touch to the shared LeFlipController
 * before its children see it. The controller takes the bar pressed on ACTION_DOWN as its dragged
 * bar and fades it as it moves. When the move ends, it either slides the bar out and calls the
 * bar's notifyBarsLayout, or slides it back to its start. An animating flag blocks new moves, and
 * presses on other bars, until each animation's posted cleanup has run. closeBar removes a bar,
 * then either closes the last window and hides the panel or removes that window and renumbers the
 * rest.
 */
package com.lenovo.browser.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeMovableController;
import com.lenovo.browser.core.ui.LeMovableController.LeOnMovableClickListener;
import com.lenovo.browser.core.ui.LeScrollView;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;
import java.util.List;

public class LeWinBarsContent extends LeScrollView {
    private LeBarsLayout barsLayout;
    /**
     * Shared with LeBarsLayout, which reaches it through its winBarsContent field for touch
     * routing and interception.
     */
    LeFlipController flipController;
    LeMultiWinLayout multiWinLayout;

    public LeWinBarsContent(LeMultiWinLayout owner, LeWindowManager winWrapper) {
        super(owner.getContext());
        setTag("multiwin_bars_content");
        multiWinLayout = owner;
        initBarsLayout(winWrapper);
        flipController = new LeFlipController(this, owner.getContext());
        flipController.init();
        // A tap selects whichever bar the controller last recorded as dragged; nothing happens
        // once an animation's cleanup has cleared it.
        flipController.setOnMovableClickListener(new LeOnMovableClickListener() {

            @Override
            public void onMovableClick(LeMovableController controller) {
                if (flipController.draggedBar != null) {
                    multiWinLayout.onBarSelected(flipController.draggedBar);
                }
            }
        });
    }

    private void initBarsLayout(LeWindowManager winWrapper) {
        barsLayout = new LeBarsLayout(this, getContext(), winWrapper);
        barsLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(barsLayout, lp);
    }

    private int getScreenShortSide() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Scrolls so the current window's bar sits at the top of the viewport; it does nothing when
     * the manager's current index has no bar.
     */
    public void scrollToCurrentBar() {
        LeWindowBar b = barsLayout.getCurrentBar();
        if (b != null) {
            int y = b.getTop();
            scrollTo(0, y);
        }
    }

    public void selectBar(int index) {
        barsLayout.selectBar(index);
    }

    /**
     * When this inherited flag is set, LeFlipController.canStartMove refuses to begin a swipe.
     */
    public boolean isHScrollEnabled() {
        return hScrollEnabled;
    }

    @Override
    protected boolean isVerticalMove(int deltaX, int deltaY) {
        // Ties count as vertical. Magnitudes are compared, so only size matters, not direction.
        return Math.abs(deltaY) >= Math.abs(deltaX);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int pad_top = (int) (0 * dm.density);
        // Both offsets evaluate to zero, so the list sits at the scroll view's origin.
        ViewUtils.layoutAt(barsLayout, pad_top,0);
    }

    /**
     * The height is the list's full height, capped at the offered size; e.g. 5 bars of 160 against
     * 1464 give 800, while 12 bars (1920) give 1464 and the rest is reached by scrolling. The
     * width is always the screen's short side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getScreenShortSide();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        barsLayout.measure(widthSpec, heightMeasureSpec);

        int height = barsLayout.getMeasuredHeight();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, (height >= maxHeight) ? maxHeight : height);
    }

    /**
     * Keeps bars in step with its child views: position i in the list holds the bar for window
     * index i, as created by loadWindows and renumbered by updateBarStates.
     */
    static class LeBarsLayout extends LinearLayout implements LeThemable {
        private Drawable divider;
        private List bars;
        private LeWindowManager windowManager;
        final LeWinBarsContent winBarsContent;

        public LeBarsLayout(LeWinBarsContent owner, Context context, LeWindowManager winWrapper) {
            super(context);
            winBarsContent = owner;
            setTag("multiwin_bars_layout");
            windowManager = winWrapper;
            loadWindows(winWrapper);
            onThemeChanged();
        }

        private LeWindowBar createBar(int index, LeWindow window,
                boolean selected, boolean lastOne) {
            LeWindowBar bar = new LeWindowBar(getContext(), index, window,
                    selected, this, lastOne);
            return bar;
        }

        private void closeCurrentWindow() {
            LeWindowWrapper currentWrap = windowManager.getCurrentWrapper();
            if (currentWrap != null) {
                windowManager.closeWindow(currentWrap);
            }
        }

        /**
         * One bar is created per window in the manager's order. The bar at the manager's current
         * index starts selected, and every bar is flagged lastOne when there is at most one
         * window.
         */
        private void loadWindows(LeWindowManager winWrapper) {
            List wins = windowManager.getWindowList();
            if (wins != null) {
                boolean lastOne = wins.size() > 1 ? false : true;
                int currentIndex = windowManager.getCurrentIndex();
                bars = new ArrayList();
                for (int i = 0; i < wins.size(); i++) {
                    LeWindow win = (LeWindow) wins.get(i);
                    LeWindowBar bar = createBar(i, win, (i == currentIndex),
                            lastOne);
                    addBar(bar);
                }
            }
        }

        /**
         * The height spec 0 is UNSPECIFIED, so each bar picks its own height at the exact given
         * width; the total is their sum, e.g. 3 bars of 150 give 450.
         */
        private int measureBarsHeight(int size) {
            int childWidth = size + 0 * 2;
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth,
                    MeasureSpec.EXACTLY);
            int childHeightSpec = 0;
            int height = 0;
            for (int i = 0; i < bars.size(); i++) {
                LeWindowBar bar = (LeWindowBar) bars.get(i);
                bar.measure(childWidthSpec, childHeightSpec);
                height += bar.getMeasuredHeight();
            }
            return height;
        }

        /**
         * Renumbers the remaining bars to their list positions and re-marks the selected one; e.g.
         * closing window 1 of four turns the bars for windows 2 and 3 into indexes 1 and 2.
         * lastOne is true only when exactly one bar is left.
         */
        private void updateBarStates() {
            int currentIndex = windowManager.getCurrentIndex();
            for (int i = 0; i < bars.size(); i++) {
                LeWindowBar bar = (LeWindowBar) bars.get(i);
                if (bar != null) {
                    boolean lastOne = bars.size() == 1 ? true : false;
                    bar.updateBar(i, i == currentIndex, lastOne);
                }
            }
        }

        private void addBar(LeWindowBar bar) {
            addView(bar);
            bars.add(bar);
        }

        private void removeBar(LeWindowBar bar) {
            removeView(bar);
            bars.remove(bar);
        }

        /**
         * Only refreshes the bar's content; indexes outside the list are ignored.
         */
        public void selectBar(int index) {
            if (index >= 0 && index < bars.size()) {
                LeWindowBar bar = (LeWindowBar) bars.get(index);
                bar.refreshContent();
            }
        }

        public void dispatchBarTouch(View target, MotionEvent event) {
            handleBarTouch(target, event);
        }

        /**
         * The bar's index is read before removal because updateBarStates renumbers afterwards.
         * With a single bar it removes the bar, closes the current window, hides the panel and
         * returns false. Otherwise it removes the bar and that window, renumbers, and returns
         * true.
         */
        public boolean closeBar(LeWindowBar bar) {
            boolean changed = false;
            if (bar != null) {
                int index = bar.getIndex();
                if (bars.size() == 1) {
                    removeBar(bar);
                    requestLayout();
                    closeCurrentWindow();
                    winBarsContent.multiWinLayout.resetPanels();

                } else {
                    removeBar(bar);
                    windowManager.removeWindow(index, -1);
                    updateBarStates();
                    // Scrolling to the current bar is posted 300 ms later on this view rather than
                    // done here.
                    postDelayed(new SafeRunnable() {

                        @Override
                        public void runSafely() {
                            winBarsContent.scrollToCurrentBar();
                        }
                    }, 300);
                    changed = true;
                }
            }
            return changed;
        }

        /**
         * Down records the pressed view in the controller, and up or cancel releases it. Moves are
         * ignored here because the controller already receives them through dispatchTouchEvent.
         */
        public void handleBarTouch(View target, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                winBarsContent.flipController.onBarPressed(target);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                winBarsContent.flipController.onBarReleased(target);
                break;
            }
        }

        /**
         * Each divider is drawn at the bottom of its bar, computed as height times (i + 1) minus
         * 1, which assumes equal bar heights. The last one is raised one more pixel; e.g. bars of
         * 150 put dividers at 149, 299 and 448.
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            int count = bars.size();
            for (int i = 0; i < count; i++) {
                LeWindowBar bar = (LeWindowBar) bars.get(i);
                int top = bar.getMeasuredHeight() * (i + 1) - 1;

                if (i == count - 1) {
                    top--;
                }

                divider.setBounds(0, top, bar.getMeasuredWidth(), top
                        + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Every touch on the list reaches the flip controller before the bars, so it tracks
            // moves even when a bar handles the event.
            if (winBarsContent.flipController != null) {
                winBarsContent.flipController.handleTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        }

        public LeWindowBar getCurrentBar() {
            int currentIndex = windowManager.getCurrentIndex();
            if (currentIndex >= 0 && currentIndex < bars.size()) {
                return (LeWindowBar) bars.get(currentIndex);
            }
            return null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Once the controller is moving, every event after DOWN is taken by the list, so the
            // bars stop receiving the gesture.
            return (winBarsContent.flipController != null && winBarsContent.flipController.isMoving()
                    && ev.getAction() != MotionEvent.ACTION_DOWN) ? true : super
                    .onInterceptTouchEvent(ev);
        }

        /**
         * Stacks the bars top to bottom in list order at x = 0, each directly under the previous
         * one's measured height.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = 0;
            for (int i = 0; i < bars.size(); i++) {
                LeWindowBar bar = (LeWindowBar) bars.get(i);
                ViewUtils.layoutAt(bar, 0, top);
                top += bar.getMeasuredHeight();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            // The margin evaluates to zero, so the width equals the offered size.
            int pad_margin = (int) (0 * dm.density * 2);
            int width = MeasureSpec.getSize(widthMeasureSpec) - pad_margin;
            setMeasuredDimension(width, measureBarsHeight(width));
        }

        @Override
        public void onThemeChanged() {
            // dispatchDraw draws with this drawable, which is why the constructor calls
            // onThemeChanged before any draw.
            divider = LeTheme.getDrawable("divide_line");
        }

    }

    @SuppressLint("NewApi")
    static class LeFlipController extends LeMovableController {
        final LeWinBarsContent barsContent;
        /**
         * The bar under the latest accepted press; it is cleared by resetBarPosition or after the
         * slide-out cleanup.
         */
        protected LeWindowBar draggedBar;
        private boolean enabled = true;
        private boolean flipLocked;
		/**
		 * True from the start of a slide-out or slide-back animation until its posted cleanup
		 * runs.
		 */
		boolean animating ;

        public LeFlipController(LeWinBarsContent owner, Context context) {
            super(context);
            barsContent = owner;
        }

        /**
         * origin is the inherited start position, with 0 used when it is absent. E.g. width 1000
         * and origin x 0 give horizontal bounds from -1000 to 2000 and vertical bounds from 0 to
         * the bar's height.
         */
        private Rect getBarBounds(LeWindowBar bar) {
            int w = bar.getMeasuredWidth();
            int l = (origin != null) ? origin.x : 0;

            // Lets the bar move up to one width to the left and to the right.
            return new Rect(l - w, 0, l + w * 2, bar.getMeasuredHeight());
        }

        /**
         * With no dragged bar the threshold is Integer.MAX_VALUE, so this is false.
         */
        private boolean isPastThreshold(int deltaX) {
            return draggedBar != null && (Math.abs(deltaX) > getFlipThreshold());
        }

        /**
         * Fades to transparent while translating by the bar's current left minus the threshold
         * over 300 ms; e.g. left 250 and threshold 200 move it 50 more. Cleanup is posted 1 ms
         * after the end: notify the bars layout, drop the dragged bar, then clear animating.
         */
        private void animateBarOut() {
            if (origin == null || draggedBar == null) {
                return;
            }

            AnimationSet as = new AnimationSet(false);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                as.addAnimation(new AlphaAnimation(draggedBar.getAlpha(), 0));
            }
            int threshold = getFlipThreshold();
            TranslateAnimation ta = new TranslateAnimation(0, draggedBar.getLeft() - threshold , 0, 0);
            as.addAnimation(ta);
            as.setDuration(300);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    barsContent.clearAnimation();
                    barsContent.postDelayed(new SafeRunnable() {

                        @Override
                        public void runSafely() {
                            if (draggedBar != null) {
                                draggedBar.notifyBarsLayout();
                            }

                            clearDraggedBar();
                            animating = false;
                        }

                    }, 1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            animating = true;
            draggedBar.startAnimation(as);
        }

        /**
         * Puts the bar back unselected, fully opaque and at its origin, then requests a redraw and
         * layout before forgetting it.
         */
        final void resetBarPosition() {
            if (origin == null || draggedBar == null) {
                return;
            }
            draggedBar.setUnselected();
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                draggedBar.setAlpha(1);
            }
            ViewUtils.layoutAt(draggedBar, origin.x, origin.y);
            draggedBar.postInvalidate();
            draggedBar.requestLayout();
            clearDraggedBar();
        }

        final void clearDraggedBar() {
            draggedBar = null;
        }

        private void restoreBar() {
            animateBarBack();
        }

        /**
         * Translates by origin x minus the current left, e.g. 0 - 120 = -120, and fades back to
         * opaque over 500 ms. The posted cleanup snaps the bar to its origin through
         * resetBarPosition.
         */
        private void animateBarBack() {
            if (origin == null || draggedBar == null) {
                return;
            }

            AnimationSet as = new AnimationSet(false);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                as.addAnimation(new AlphaAnimation(draggedBar.getAlpha(), 1));
            }

            TranslateAnimation ta = new TranslateAnimation(0, origin.x
                    - draggedBar.getLeft(), 0, 0);
            as.addAnimation(ta);
            as.setDuration(500);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    barsContent.clearAnimation();
                    barsContent.postDelayed(new SafeRunnable() {

                        @Override
                        public void runSafely() {
                            resetBarPosition();
                            animating = false;
                        }

                    }, 1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            animating = true;
            draggedBar.startAnimation(as);
        }

        /**
         * Opacity drops by a third for each threshold's width of horizontal travel: 1 - |deltaX| /
         * threshold / 3. E.g. threshold 200 and deltaX 300 give 0.5.
         */
        @Override
        protected void onMove(int deltaX, int deltaY) {
            if (draggedBar == null || getMovingView() == null) {
                return;
            }

            float range = getFlipThreshold();
            float alpha = 1f
                    - ((float) Math.abs(deltaX)) / range / 3;
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                draggedBar.setAlpha(alpha);
            }
        }

        @Override
        protected boolean canMove() {
            if (flipLocked) {
                return false;
            }
            return enabled;
        }

        /**
         * The first value handed over when the move ends decides the outcome: beyond a fifth of
         * the bar's width the bar slides out, otherwise it slides back.
         */
        @Override
        protected void onMoveEnd(int vx, int vy) {
            if (isPastThreshold(vx)) {
                animateBarOut();
            } else {
                restoreBar();
            }
        }

        @Override
        protected void onMoveStart(View target) {
        }

        /**
         * No swipe can start while horizontal scrolling is enabled or an animation is still
         * running.
         */
        @Override
        protected boolean canStartMove() {
            return barsContent.isHScrollEnabled() ? false: !animating;
        }

        @Override
        protected View getMoveView() {
            return draggedBar;
        }

        /**
         * Called on ACTION_UP or ACTION_CANCEL. On return flipLocked is false, so canMove then
         * depends only on enabled.
         */
        public void onBarReleased(View target) {
            if (draggedBar != null && target != null && !draggedBar.equals(target)) {
                flipLocked = true;
            }
            flipLocked = false;
        }

        /**
         * Marks the pressed bar selected and refreshes it. The switch to its window comes from the
         * click listener set in the LeWinBarsContent constructor.
         */
        @Override
        protected void onClick() {
            if (draggedBar != null) {
                draggedBar.setSelected();
                draggedBar.refreshContent();
            }
        }

        /**
         * During an animation, a press on any bar other than the animating one is ignored, so
         * draggedBar stays on it. A press on a view that is not a window bar only disables moves
         * and keeps the previous draggedBar.
         */
        public void onBarPressed(View target) {
            if (animating && (draggedBar != null)) {
                if (target != draggedBar)
                    return;
            }
            if (target != null && target instanceof LeWindowBar) {
                
                draggedBar = (LeWindowBar) target;
                flipLocked = false;
                enabled = true;
                setMoveBounds(getBarBounds(draggedBar));
                setMoveView(draggedBar);
            } else {
                enabled = false;
            }
        }

        /**
         * A fifth of the dragged bar's width, truncated; e.g. 1080 gives 216.
         */
        public int getFlipThreshold() {
            return draggedBar == null ? Integer.MAX_VALUE : (int) (draggedBar
                    .getMeasuredWidth() * 0.20f);
        }
    }

}
