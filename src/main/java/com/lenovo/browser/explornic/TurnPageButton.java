/*
 * Floating 50 by 113 dp panel holding an up and a down IconButton; a tap on either calls
 * LeTurnPageManager.handleButton with true or false. The constructor computes bounds before the
 * base view is built and creates the buttons before onThemeChanged, which dereferences them. The
 * position lives in four PrefValue entries defaulting to -1 and is written back 100 ms after a
 * reset or bounds change. onInterceptTouchEvent sets moved when a gesture travels beyond the touch
 * slop, and onClick then ignores the tap.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseView;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.ThemeDimens;

import unnamed.PrefValue;

public class TurnPageButton
extends BaseView
implements View.OnClickListener {
    private static PrefValue turnPageLandscapeX = new PrefValue(LePrimitiveType.INTEGER, "turnpage_button_landscape_x", -1);
    private static PrefValue turnPageLandscapeY = new PrefValue(LePrimitiveType.INTEGER, "turnpage_button_landscape_y", -1);
    private static PrefValue turnPagePortraitX = new PrefValue(LePrimitiveType.INTEGER, "turnpage_button_portrait_x", -1);
    private static PrefValue turnPagePortraitY = new PrefValue(LePrimitiveType.INTEGER, "turnpage_button_portrait_y", -1);
    private IconButton downButton;
    private float downX;
    private float downY;
    private boolean moved = false;
    private int touchSlop;
    private IconButton upButton;

    public TurnPageButton(Context context) {
        super(context, TurnPageButton.computeBounds(context));
        this.setTag("turn_page_button");
        this.initTouchSlop();
        this.createButtons();
        this.loadSavedPosition();
        this.onThemeChanged();
    }

    /**
     * Covers the full screen width from below the status bar to above the navigation bar; for
     * example a 1080x2340 screen with an 80 px status bar and a 130 px navigation bar gives
     * Rect(0, 80, 1080, 2210).
     */
    private static Rect computeBounds(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int top = ThemeDimens.getStatusBarHeight();
        int height = displayMetrics.heightPixels;
        int navigationBarHeight = ThemeDimens.getNavigationBarHeight();
        Rect rect = new Rect(0, top, width, height - navigationBarHeight);
        return rect;
    }

    private void savePosition(final int portraitX, final int portraitY, final int landscapeX, final int landscapeY) {
        // The four values are captured at call time and written 100 ms later on the view's message
        // queue, so successive calls each write their own snapshot in order.
        this.postDelayed(new SafeRunnable(){

            @Override
            public void runSafely() {
                turnPagePortraitX.setValue(portraitX);
                turnPagePortraitY.setValue(portraitY);
                turnPageLandscapeX.setValue(landscapeX);
                turnPageLandscapeY.setValue(landscapeY);
            }
        }, 100L);
    }

    private void initTouchSlop() {
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    private void createButtons() {
        this.upButton = new IconButton(this.getContext());
        this.upButton.setTag("turn_up_page_button");
        this.upButton.setOnClickListener(this);
        this.addView(this.upButton);
        this.downButton = new IconButton(this.getContext());
        this.downButton.setTag("turn_down_page_button");
        this.downButton.setOnClickListener(this);
        this.addView(this.downButton);
    }

    private void loadSavedPosition() {
        this.portraitX = turnPagePortraitX.getInt();
        this.portraitY = turnPagePortraitY.getInt();
        this.landscapeX = turnPageLandscapeX.getInt();
        this.landscapeY = turnPageLandscapeY.getInt();
    }

    @Override
    protected void resetPosition() {
        // Places the panel 10 dp from the right edge of the bounds and centred vertically; at
        // density 3 with bounds top 60, bottom 2200 and a 150x339 px panel, x = right - 30 - 150
        // and y = 60 + (2140 - 339) / 2 = 960.
        int margin = (int)(10.0f * this.getResources().getDisplayMetrics().density);
        this.setPosition(this.bounds.right - margin - this.getMeasuredWidth(), this.bounds.top + (this.bounds.bottom - this.bounds.top - this.getMeasuredHeight()) / 2, "tp resetPostion");
        this.savePosition(this.portraitX, this.portraitY, this.landscapeX, this.landscapeY);
    }

    @Override
    protected void onBoundsChanged(int left, int top, int right, int bottom) {
        this.savePosition(this.portraitX, this.portraitY, this.landscapeX, this.landscapeY);
    }

    @Override
    public void onClick(View view) {
        // a drag that started on a button must not trigger a page turn
        if (this.moved) {
            return;
        }
        if (view.equals(this.upButton)) {
            LeTurnPageManager.getInstance().handleButton(true);
            return;
        }
        if (view.equals(this.downButton)) {
            LeTurnPageManager.getInstance().handleButton(false);
            return;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Move events pass through untouched; a down event records the start point, and an up or
        // cancel event decides whether the gesture was a drag. Every path returns the superclass
        // result, so this method only observes the gesture.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return super.onInterceptTouchEvent(motionEvent);
            }
        } else {
            // Raw coordinates are screen-relative, so the distance stays correct even if the panel
            // moves during the drag.
            this.downX = motionEvent.getRawX();
            this.downY = motionEvent.getRawY();
            this.moved = false;
            return super.onInterceptTouchEvent(motionEvent);
        }
        // Staying within the slop on both axes counts as a tap. For example, with a 24 px slop,
        // down at (100, 500) and up at (110, 530) gives dy 30 > 24, so moved becomes true and
        // onClick drops the tap. The up event passes here before the child button handles it, so
        // moved is set before onClick runs.
        if (Math.abs(this.downX - motionEvent.getRawX()) <= (float)this.touchSlop) {
            float deltaY = Math.abs(this.downY - motionEvent.getRawY());
            if (deltaY <= (float)this.touchSlop) {
                return super.onInterceptTouchEvent(motionEvent);
            }
        }
        this.moved = true;
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both buttons are right-aligned at the x computed from upButton's width; up sits at the
        // top and down at the bottom edge.
        int buttonX = this.getMeasuredWidth() - this.upButton.getMeasuredWidth();
        ViewUtils.layoutAt(this.upButton, buttonX, 0);
        int height = this.getMeasuredHeight();
        ViewUtils.layoutAt(this.downButton, buttonX, height - this.downButton.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure spec 0 is UNSPECIFIED, so each button takes its natural size; the panel itself
        // is then fixed at 50x113 dp whatever the parent asks.
        this.upButton.measure(0, 0);
        this.downButton.measure(0, 0);
        this.setMeasuredDimension(ViewUtils.dpToPx(this.getContext(), 50), ViewUtils.dpToPx(this.getContext(), 113));
    }

    @Override
    public void onThemeChanged() {
        this.upButton.setIcon(LeResources.getInstance().getDrawable("turn_page_up"));
        this.upButton.setPressedIcon(LeResources.getInstance().getDrawable("turn_page_up_pressed"));
        this.downButton.setIcon(LeResources.getInstance().getDrawable("turn_page_down"));
        this.downButton.setPressedIcon(LeResources.getInstance().getDrawable("turn_page_down_pressed"));
    }

}
