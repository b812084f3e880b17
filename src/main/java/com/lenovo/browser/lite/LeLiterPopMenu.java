/*
 * Radial pop-up menu of IconButtons whose ids 0 to 3 select their slots around a touch point.
 * layoutAround picks one of six slot layouts from the point's quadrant and the vertical room
 * around it, and stores an origin (offsetX, offsetY) and an anchor. onLayout then places each
 * button at the origin plus its slot offset. Enter and exit animations start from or end at the
 * anchor, so open and close both call layoutAround first. A click enlarges the chosen button,
 * shrinks the others and disables them all until showAndEnable runs again.
 */
package com.lenovo.browser.lite;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LeLiterPopMenu extends LeViewGroup implements View.OnClickListener {
    private final int openDuration = 140;
    private final int closeDuration = 200;
    /**
     * Origin added to every slot offset in onLayout; layoutAround derives it from the touch point,
     * half a button size and menuRadius.
     */
    private int offsetX;
    private int offsetY;
    private int buttonSize;
    private int menuRadius;
    private final float startAngle = 360.0f;
    private final float sweepAngle = 720.0f;
    /**
     * Point, in slot coordinates, that buttons fly out from on open and back toward on close;
     * layoutAround sets each component to 0 or menuRadius.
     */
    private Point anchor;
    // button offsets, indexed by menu layout and button id
    private LeLiterPopMenu$SlotOffset[][] slotOffsets = new LeLiterPopMenu$SlotOffset[7][4];
    private int layoutIndex = 0;
    private LeLiterPopMenu$LeLiterMenuClickListener clickListener;

    public LeLiterPopMenu(Context context) {
        super(context);
        layoutSlots();
    }

    private void layoutSlots() {
        // Both sizes depend on the display; the examples below assume dpToPx returns 200 and 68.
        this.menuRadius = ViewUtils.dpToPx(getContext(), 100);
        this.buttonSize = ViewUtils.dpToPx(getContext(), 34);
        this.anchor = new Point();
        // menuRadius / 2 is integer division done before the float conversion, so a radius of 201
        // gives 100, not 100.5. At radius 200, row 0 is (100, 0), (200, 100), (100, 200), (0,
        // 100).
        this.slotOffsets[0][0] = new LeLiterPopMenu$SlotOffset(this, this.menuRadius / 2, 0.0f);
        this.slotOffsets[0][1] = new LeLiterPopMenu$SlotOffset(this, this.menuRadius, this.menuRadius / 2);
        this.slotOffsets[0][2] = new LeLiterPopMenu$SlotOffset(this, this.menuRadius / 2, this.menuRadius);
        this.slotOffsets[0][3] = new LeLiterPopMenu$SlotOffset(this, 0.0f, this.menuRadius / 2);
        // With R standing for menuRadius, row 1 fans from (0, R) to (R, 0) around anchor (0, 0).
        // Rows 2, 3 and 4 are the same points mirrored left to right, top to bottom, or both, and
        // match anchors (R, 0), (0, R) and (R, R).
        this.slotOffsets[1][0] = new LeLiterPopMenu$SlotOffset(this, 0.0f, this.menuRadius);
        this.slotOffsets[1][1] = new LeLiterPopMenu$SlotOffset(this, this.menuRadius / 2, 0.866f * ((float) this.menuRadius));
        this.slotOffsets[1][2] = new LeLiterPopMenu$SlotOffset(this, 0.866f * ((float) this.menuRadius), this.menuRadius / 2);
        this.slotOffsets[1][3] = new LeLiterPopMenu$SlotOffset(this, (float) this.menuRadius, 0.0f);
        this.slotOffsets[2][0] = new LeLiterPopMenu$SlotOffset(this, (float) this.menuRadius, (float) this.menuRadius);
        this.slotOffsets[2][1] = new LeLiterPopMenu$SlotOffset(this, this.menuRadius / 2, 0.866f * ((float) this.menuRadius));
        this.slotOffsets[2][2] = new LeLiterPopMenu$SlotOffset(this, 0.134f * ((float) this.menuRadius), this.menuRadius / 2);
        this.slotOffsets[2][3] = new LeLiterPopMenu$SlotOffset(this, 0.0f, 0.0f);
        this.slotOffsets[3][0] = new LeLiterPopMenu$SlotOffset(this, 0.0f, 0.0f);
        this.slotOffsets[3][1] = new LeLiterPopMenu$SlotOffset(this, this.menuRadius / 2, 0.134f * ((float) this.menuRadius));
        this.slotOffsets[3][2] = new LeLiterPopMenu$SlotOffset(this, 0.866f * ((float) this.menuRadius), this.menuRadius / 2);
        this.slotOffsets[3][3] = new LeLiterPopMenu$SlotOffset(this, (float) this.menuRadius, (float) this.menuRadius);
        this.slotOffsets[4][0] = new LeLiterPopMenu$SlotOffset(this, (float) this.menuRadius, 0.0f);
        this.slotOffsets[4][1] = new LeLiterPopMenu$SlotOffset(this, this.menuRadius / 2, 0.134f * ((float) this.menuRadius));
        this.slotOffsets[4][2] = new LeLiterPopMenu$SlotOffset(this, 0.134f * ((float) this.menuRadius), this.menuRadius / 2);
        this.slotOffsets[4][3] = new LeLiterPopMenu$SlotOffset(this, 0.0f, (float) this.menuRadius);
        // Rows 5 and 6 use two angles, the second twice the first, with sine for x and cosine for
        // y. Slots 2 and 3 repeat slots 1 and 0 reflected about y = R. Row 5 measures x leftward
        // from R and row 6 rightward from 0, matching anchors (R, R) and (0, R).
        this.slotOffsets[5][0] = new LeLiterPopMenu$SlotOffset(this, (float) (((double) this.menuRadius) - (((double) this.menuRadius) * Math.sin(0.6283185307179586d))), (float) (((double) this.menuRadius) - (((double) this.menuRadius) * Math.cos(0.6283185307179586d))));
        this.slotOffsets[5][1] = new LeLiterPopMenu$SlotOffset(this, (float) (((double) this.menuRadius) - (((double) this.menuRadius) * Math.sin(1.2566370614359172d))), (float) (((double) this.menuRadius) - (((double) this.menuRadius) * Math.cos(1.2566370614359172d))));
        this.slotOffsets[5][2] = new LeLiterPopMenu$SlotOffset(this, (float) (((double) this.menuRadius) - (((double) this.menuRadius) * Math.sin(1.2566370614359172d))), (float) (((double) this.menuRadius) + (((double) this.menuRadius) * Math.cos(1.2566370614359172d))));
        this.slotOffsets[5][3] = new LeLiterPopMenu$SlotOffset(this, (float) (((double) this.menuRadius) - (((double) this.menuRadius) * Math.sin(0.6283185307179586d))), (float) (((double) this.menuRadius) + (((double) this.menuRadius) * Math.cos(0.6283185307179586d))));
        this.slotOffsets[6][0] = new LeLiterPopMenu$SlotOffset(this, (float) (((double) this.menuRadius) * Math.sin(0.6283185307179586d)), (float) (((double) this.menuRadius) - (((double) this.menuRadius) * Math.cos(0.6283185307179586d))));
        this.slotOffsets[6][1] = new LeLiterPopMenu$SlotOffset(this, (float) (((double) this.menuRadius) * Math.sin(1.2566370614359172d)), (float) (((double) this.menuRadius) - (((double) this.menuRadius) * Math.cos(1.2566370614359172d))));
        this.slotOffsets[6][2] = new LeLiterPopMenu$SlotOffset(this, (float) (((double) this.menuRadius) * Math.sin(1.2566370614359172d)), (float) (((double) this.menuRadius) + (((double) this.menuRadius) * Math.cos(1.2566370614359172d))));
        this.slotOffsets[6][3] = new LeLiterPopMenu$SlotOffset(this, (float) (((double) this.menuRadius) * Math.sin(0.6283185307179586d)), (float) (((double) this.menuRadius) + (((double) this.menuRadius) * Math.cos(0.6283185307179586d))));
    }

    private AnimationSet enterAnimation(Point anchor, IconButton button) {
        // The start delta is anchor minus slot, so the button begins at the anchor. For layout 1
        // at radius 200, button 3 at (200, 0) gets a delta of (-200, 0).
        return createEnterAnimation(anchor.x - this.slotOffsets[this.layoutIndex][button.getId()].offsetX, anchor.y - this.slotOffsets[this.layoutIndex][button.getId()].offsetY);
    }

    private AnimationSet createEnterAnimation(int startXDelta, int startYDelta) {
        AnimationSet as = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration((long) 70);
        // The main flight from anchor to slot takes the first 140 ms, while the alpha fades in
        // during the first 70 ms.
        TranslateAnimation translateEx = new TranslateAnimation((float) startXDelta, 0.0f, (float) startYDelta, 0.0f);
        translateEx.setDuration(140);
        // From 140 ms, a second 200 ms translation runs from a tenth of the opposite delta back to
        // zero. A delta of -200 starts it at 20, and because of integer truncation -205 also gives
        // 20. The phases total 340 ms, matching the rotation.
        TranslateAnimation tansAnimation = new TranslateAnimation((float) (-startXDelta / 10), 0.0f, (float) (-startYDelta / 10), 0.0f);
        tansAnimation.setDuration(200);
        tansAnimation.setStartOffset(140);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the full turn spins about the button's
        // own centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(340);
        rotateAnimation.setInterpolator(new AccelerateInterpolator(0.5f));
        as.addAnimation(alphaAnimation);
        as.addAnimation(rotateAnimation);
        as.addAnimation(tansAnimation);
        as.addAnimation(translateEx);
        as.setFillAfter(true);
        return as;
    }


    private AnimationSet createExitAnimation(int endXDelta, int endYDelta) {
        AnimationSet as = new AnimationSet(false);
        // Exit reverses the phases: a 200 ms move to a tenth of the opposite delta, then from 200
        // ms a 140 ms flight to the anchor, with the fade only in the last 70 ms (270 to 340 ms).
        TranslateAnimation translateIn = new TranslateAnimation(0.0f, (float) (-endXDelta / 10), 0.0f, (float) (-endYDelta / 10));
        translateIn.setDuration(200);

        TranslateAnimation translateEx = new TranslateAnimation(0.0f, (float) endXDelta, 0.0f, (float) endYDelta);
        translateEx.setDuration(140);
        translateEx.setStartOffset(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration((long) 70);
        alphaAnimation.setStartOffset(270);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        // Two reverse turns over 340 ms; the stronger accelerate factor pushes most of the spin
        // toward the end.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -720.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(340);
        rotateAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
        as.addAnimation(rotateAnimation);
        as.addAnimation(translateIn);
        as.addAnimation(translateEx);
        as.addAnimation(alphaAnimation);
        // fillAfter leaves each button transparent at the anchor after the set ends, while its
        // real layout position is unchanged.
        as.setFillAfter(true);
        return as;
    }

    public AnimationSet exitAnimation(Point anchor, IconButton button) {
        return createExitAnimation(anchor.x - this.slotOffsets[this.layoutIndex][button.getId()].offsetX, anchor.y - this.slotOffsets[this.layoutIndex][button.getId()].offsetY);
    }

    public void layoutAround(int x, int y) {
        // Every branch tests one edge condition: the circle reaches the top padding (y - R -
        // paddingTop <= 0), or the circle plus one button reaches the bottom. When it holds, the
        // quadrant of (x, y) picks layouts 1 to 4; when it fails, layout 5 or 6 opens sideways. If
        // it holds but x or y lies exactly on a midline, no branch matches and the previous layout
        // is kept.
        if (((y - this.menuRadius) - getPaddingTop() <= 0 || (this.menuRadius + y) + this.buttonSize - getMeasuredHeight() >= 0) && x < getMeasuredWidth() / 2 && y < getMeasuredHeight() / 2) {
            this.layoutIndex = 1;
            // Example with height 1920, width 1080, no padding, R 200 and button 68: a touch at
            // (100, 150) fails the top check, lies in the top-left quarter and gives layout 1 with
            // origin (134, 184).
            this.offsetX = (this.buttonSize / 2) + x;
            this.offsetY = (this.buttonSize / 2) + y;
            this.anchor.x = 0;
            this.anchor.y = 0;
        } else if (((y - this.menuRadius) - getPaddingTop() <= 0 || (this.menuRadius + y) + this.buttonSize - getMeasuredHeight() >= 0) && x > getMeasuredWidth() / 2 && y < getMeasuredHeight() / 2) {
            this.layoutIndex = 2;
            this.offsetX = (x - this.menuRadius) - (this.buttonSize / 2);
            this.offsetY = (this.buttonSize / 2) + y;
            this.anchor.x = this.menuRadius;
            this.anchor.y = 0;
        } else if (((y - this.menuRadius) - getPaddingTop() <= 0 || (this.menuRadius + y) + this.buttonSize - getMeasuredHeight() >= 0) && x < getMeasuredWidth() / 2 && y > getMeasuredHeight() / 2) {
            this.layoutIndex = 3;
            this.offsetX = (this.buttonSize / 2) + x;
            this.offsetY = (y - this.menuRadius) - (this.buttonSize / 2);
            this.anchor.x = 0;
            this.anchor.y = this.menuRadius;
        } else if (((y - this.menuRadius) - getPaddingTop() <= 0 || (this.menuRadius + y) + this.buttonSize - getMeasuredHeight() >= 0) && x > getMeasuredWidth() / 2 && y > getMeasuredHeight() / 2) {
            this.layoutIndex = 4;
            this.offsetX = (x - this.menuRadius) - (this.buttonSize / 2);
            this.offsetY = (y - this.menuRadius) - (this.buttonSize / 2);
            this.anchor.x = this.menuRadius;
            this.anchor.y = this.menuRadius;
        } else if ((y - this.menuRadius) - getPaddingTop() > 0 && (this.menuRadius + y) + this.buttonSize - getMeasuredHeight() < 0) {
            if (x > getMeasuredWidth() / 2) {
                this.layoutIndex = 5;
                this.offsetX = (x - this.menuRadius) - (this.buttonSize / 2);
                this.offsetY = y - this.menuRadius;
                this.anchor.x = this.menuRadius;
                this.anchor.y = this.menuRadius;
            } else {
                this.layoutIndex = 6;
                this.offsetX = (this.buttonSize / 2) + x;
                this.offsetY = y - this.menuRadius;
                this.anchor.x = 0;
                this.anchor.y = this.menuRadius;
            }
        }
        // Layout is requested even when no branch matched, so onLayout reapplies the current
        // offsets.
        requestLayout();
    }

    /**
     * All buttons share this menu as click listener. The id must already be 0 to 3, because
     * onLayout and the animations index slotOffsets with it.
     */
    public void addButton(IconButton v) {
        v.setOnClickListener(this);
        addView(v);
        this.buttons.add(v);
    }

    private List<IconButton> buttons = new ArrayList<>();

    /**
     * Unlike showAndEnable, open does not re-enable buttons. After an item click has disabled
     * them, showAndEnable must run before they respond again.
     */
    public void open(int x, int y) {
        showAt(x, y);
        for (IconButton button : LeLiterPopMenu.this.buttons) {
            button.startAnimation(enterAnimation(this.anchor, button));
            button.setClickable(true);
        }
    }

    /**
     * Shows and lays out the menu without animating; this is the only method in this class that
     * sets buttons enabled again.
     */
    public void showAndEnable(int x, int y) {
        showAt(x, y);
        for (IconButton button : LeLiterPopMenu.this.buttons) {
            button.setEnabled(true);
        }
    }

    /**
     * Layout uses the close point, so where buttons fly back to depends on this (x, y) and may
     * differ from the open layout.
     */
    public void close(int x, int y) {
        layoutAround(x, y);
        for (IconButton button : LeLiterPopMenu.this.buttons) {
            button.startAnimation(exitAnimation(this.anchor, button));
            button.setClickable(false);
        }
    }

    private void showAt(int x, int y) {
        // Only GONE is switched to visible; an INVISIBLE menu stays invisible, although
        // layoutAround still runs.
        if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
        }
        layoutAround(x, y);
    }

    /**
     * Fades out while growing to twice the size about the centre, for the chosen item; the set
     * shares one interpolator across both animations.
     */
    private AnimationSet getBiggerAnim() {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aAnim = new AlphaAnimation(1.0f, 0.0f);
        aAnim.setDuration(200);

        ScaleAnimation scale = new ScaleAnimation(1.0f, 2.0f, 1.0f,
                2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        as.addAnimation(aAnim);
        as.addAnimation(scale);
        as.setFillAfter(true);
        return as;
    }

    /**
     * Fades out while shrinking to nothing about the centre, for every item not clicked.
     */
    private AnimationSet getSmallerAnim() {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aAnim = new AlphaAnimation(1.0f, 0.0f);
        aAnim.setDuration(200);

        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);

        as.addAnimation(aAnim);
        as.addAnimation(scale);
        as.setFillAfter(true);
        return as;
    }

    public void onClick(View v) {
        // Without a listener, a click does nothing at all: no animation runs and the buttons stay
        // enabled.
        if (this.clickListener != null) {
            for (IconButton button : LeLiterPopMenu.this.buttons) {
                if (v == button) {
                    button.startAnimation(getBiggerAnim());
                } else {
                    button.startAnimation(getSmallerAnim());
                }
                // Every button, the clicked one included, is disabled before the listener runs, so
                // no second tap is delivered during the animation.
                button.setEnabled(false);
            }
            this.clickListener.onItemClick(v.getId());
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (IconButton button : LeLiterPopMenu.this.buttons) {
            // Position is origin plus slot offset; in the layout 1 example, button 3 at (200, 0)
            // is passed (334, 184).
            ViewUtils.layoutAt(button, this.offsetX + this.slotOffsets[this.layoutIndex][button.getId()].offsetX, this.offsetY + this.slotOffsets[this.layoutIndex][button.getId()].offsetY);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (IconButton button : LeLiterPopMenu.this.buttons) {
            // Every button is measured as a buttonSize square, the same size layoutAround uses for
            // its half-button margins.
            ViewUtils.measureView(button, this.buttonSize, this.buttonSize);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(LeLiterPopMenu$LeLiterMenuClickListener listener) {
        this.clickListener = listener;
    }
}
