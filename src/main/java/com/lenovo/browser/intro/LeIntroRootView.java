/*
 * Hosts the intro screen: the page strip filling the view, with a dot indicator near the bottom.
 * `moveBy` turns touch moves into pixel positions that scroll the strip. On release,
 * `handleRelease` uses drag distance and speed to advance, go back or snap back. `animateScroll`
 * then drives a `Scroller` through self-reposting runnables that keep calling `moveBy` and update
 * `currentPage` on the final frame. Swiping left from the last page runs `finishIntro`.
 * `finishIntro` hides the view, writes a preference and notifies the activity. Touches are ignored
 * while an animation runs.
 */
package com.lenovo.browser.intro;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeThreadCore;
import unnamed.PrefValue;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.right.LeMainPageControlContract$MainPage;
import com.lenovo.browser.menu.ScreenOrientationHelper;

public class LeIntroRootView extends ViewGroup {
    Scroller scroller = null;

    private CenterCorssFadeView fadeView = null;

    /**
     * The index equal to `pageCount` is never shown; reaching it in `handleRelease` ends the
     * intro.
     */
    int pageCount = 2;
    int currentPage = 0;
    /**
     * Signed release distance in pixels, negative for a leftward drag; the animation frames read
     * it to compute positions.
     */
    int dragDelta = 0;

    int pageWidth = 0;
    private int height = 0;

    private PageIndecator indicator;
    private int indicatorMargin = 0;
    private int indicatorWidth;
    private int indicatorHeight;
    private Interpolator interpolator = new IntroInterpolator();

    boolean animating = false;
    /**
     * True when a release returns to the current page, so the final animation frame leaves
     * `currentPage` unchanged.
     */
    boolean snappingBack = false;

    private PointF startPoint;
    private PointF currentPoint;
    private VelocityTracker velocityTracker;

    public LeIntroRootView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Portrait is held while the intro shows; `finishIntro` applies `ScreenOrientationHelper`
        // afterwards.
        if (LeMainActivity.currentActivity != null) {
            LeMainActivity.currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setBackgroundColor(0xFFFAE67A);

        indicatorMargin = LayoutUtils.dpToPx(getContext(), 21);
        indicatorWidth = LayoutUtils.dpToPx(getContext(), 30);
        indicatorHeight = LayoutUtils.dpToPx(getContext(), 4);

        scroller = new Scroller(getContext(), interpolator);
        fadeView = new CenterCorssFadeView(getContext(), pageCount);
        indicator = new PageIndecator(getContext(), pageCount);

        addView(fadeView);
        addView(indicator);
    }

    /**
     * `dx` is the strip position relative to page 0, negative towards later pages. Rightward
     * positions on page 0 are ignored, as are positions past the last page while on it. For
     * example, with width 1080 and 2 pages, -1200 on page 1 is dropped, while -540 on page 0
     * becomes offset -0.5.
     */
    final void moveBy(int dx) {
        boolean canSlideVertical = (currentPage == 0 && dx > 0) ||
                (dx < -pageWidth * (pageCount - 1) && currentPage == pageCount - 1);

        if (!canSlideVertical) {
            float offset = dx / (1.0f * pageWidth);
            fadeView.onScroll(offset);
        }
    }

    private void animateScroll(int startX, final int finalX) {
        // The move takes 300 ms, eased by `IntroInterpolator`.
        scroller.startScroll(startX, 0, finalX - startX, 0, 300);
        scroller.setFinalX(finalX);

        animating = true;

        // Each frame posts itself again until `computeScrollOffset` reports the scroll is over.
        post(new Runnable() {

            @Override
            public void run() {
                int dx = 0;
                // Clearing `animating` lets `onTouchEvent` accept touches again.
                if (scroller.isFinished()) {
                    animating = false;
                }
                if (!scroller.computeScrollOffset()) {
                    // A completed advance moves `currentPage` in the drag's direction; a snap back
                    // leaves it.
                    if (!snappingBack) {
                        if (dragDelta < 0) { // moving left to next page
                            if (currentPage < pageCount) {
                                currentPage++;
                            }
                        } else {
                            if (currentPage > 0) {
                                currentPage--;
                            }
                        }
                    }
                    return;
                } else {
                    // Advancing from page 0 with `dragDelta` -300 and width 1080 animates currX
                    // from 0 to 780, so dx runs from -300 to -1080, which is page 1. In a left
                    // snap back on page 1, currX goes 0 to -300 and the page offset makes dx run
                    // from -1380 to -1080.
                    if (dragDelta < 0) {
                        dx = dragDelta - scroller.getCurrX();
                        if (currentPage > 0) {
                            dx -= currentPage * pageWidth;
                        }
                    } else {
                        // Going back from page 1 with `dragDelta` 300 animates currX from 0 to
                        // 780, so dx runs from -780 to 0. A right snap back on page 1 animates
                        // currX from 0 to -300, so dx runs from -780 to -1080.
                        dx = dragDelta + scroller.getCurrX() - pageWidth;

                        if (currentPage > 0) {
                            dx -= (currentPage - 1) * pageWidth;
                        }
                    }
                }
                // On page 0 with a rightward drag, this dx stays positive, which `moveBy` ignores,
                // so the strip does not move.
                if (dragDelta > 0 && currentPage == 0) {
                    dx = dragDelta - scroller.getCurrX();
                }

                moveBy(dx);
                post(this);
            }

        });
    }

    private void handleRelease() {
        int deltaX = (int) (currentPoint.x - startPoint.x);
        float offset = deltaX / (1.0f * pageWidth);

        // The argument 1000 makes the velocity pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        int xVelocity = (int) velocityTracker.getXVelocity();

        dragDelta = deltaX;

        if (dragDelta == 0) {
            return;
        }

        // Advances past 30% of a page or 200 px/s; for example, a 330 px drag on a 1080 px page is
        // 0.306, which is enough.
        if (Math.abs(offset) > 0.3f || Math.abs(xVelocity) > 200) {
            snappingBack = false;
            int newPageIndex = 0;
            if (dragDelta < 0) { // offset to left
                // A leftward swipe from the last page yields `pageCount`, which ends the intro
                // below.
                newPageIndex = (currentPage < pageCount) ? currentPage + 1 : 0;
            } else {
                newPageIndex = (currentPage > 0) ? currentPage - 1 : 0;
            }
            // The indicator changes at release, before the animation runs.
            indicator.setIndecatorPostion(newPageIndex);

            if (newPageIndex == pageCount) {
                // `finishIntro` runs from a zero-delay runnable posted through `LeThreadCore`; no
                // animation is started.
                LeThreadCore.getInstance().postDelayed(new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        finishIntro();
                    }

                }, 0);
                return;
            } else if (!(currentPage == 0 && dragDelta > 0)) {
                // Covers only the distance left to travel, for example 1080 - 300 = 780.
                animateScroll(0, pageWidth - Math.abs(deltaX));
                return;
            }else {
                return;
            }
        } else {
            snappingBack = true;
            if (dragDelta < 0) {
                // Both branches animate back over the drag distance, with the sign matching what
                // the frame formulas expect.
                animateScroll(0, dragDelta);
            } else {
                animateScroll(0, -dragDelta);
            }
        }

    }
    /**
     * `onIntroFinishing` is called on `LeMainActivity.currentActivity` before any null check, so
     * the activity must be set here. The main page is hidden unless the `LeCustomManager` custom
     * check is true.
     */
    final void finishIntro() {
            LeMainActivity.currentActivity.onIntroFinishing();

            if (!LeCustomManager.getInstance().isZukCustom()) {
                LeMainPageControlContract$MainPage mainPageControlInterface = LeHomeManager.getInstance().getMainPageControlInterface();
                if (mainPageControlInterface != null) {
                    mainPageControlInterface.hidePage();
                }
            }
        setVisibility(View.GONE);

        if (LeMainActivity.currentActivity != null) {
            ScreenOrientationHelper.applyOrientation(LeMainActivity.currentActivity);
        }

        // Stores a fixed version name string in the "version_name" preference before the activity
        // is told the intro is finished.
        PrefValue index = new PrefValue(LePrimitiveType.STRING, "version_name", "");
        index.setValue("7.0.0");

        if (LeMainActivity.currentActivity != null) {
            LeMainActivity.currentActivity.onIntroFinished();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LayoutUtils.layoutAt(fadeView, 0, 0);
        // For example, height 1920, indicator 11 px and margin 57 px place the indicator's top at
        // 1852.
        LayoutUtils.layoutAt(indicator, (pageWidth - indicator.getMeasuredWidth()) / 2,
                height - indicator.getMeasuredHeight() - indicatorMargin);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        pageWidth = MeasureSpec.getSize(wSpec);
        height = MeasureSpec.getSize(hSpec);

        LayoutUtils.measureExactly(fadeView, pageWidth, height);
        // The indicator gets exactly 30 × 4 dp regardless of how many dots it draws.
        LayoutUtils.measureExactly(indicator, indicatorWidth, indicatorHeight);

        setMeasuredDimension(pageWidth, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while animating drops the whole gesture.
        if (animating) {
            return false;
        }
        int action = ev.getAction();
        // Set from the first event of a gesture, and cleared on release only when a velocity
        // tracker exists.
        if (startPoint == null) {
            startPoint = new PointF();
            startPoint.set(ev.getX(), ev.getY());
        }
        if (currentPoint == null) {
            currentPoint = new PointF();
        }
        currentPoint.set(ev.getX(), ev.getY());
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }

                int deltaX = (int) (currentPoint.x - startPoint.x);

                // Subtracting whole pages makes the position relative to page 0; for example, on
                // page 1 with width 1080, a 200 px right drag gives -880.
                moveBy(deltaX - currentPage * pageWidth);
                break;

            case MotionEvent.ACTION_CANCEL:
            // A cancel is treated like a release, so it can still advance or snap back.
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    handleRelease();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    startPoint = null;
                }

                break;

        }
        return true;
    }
}
