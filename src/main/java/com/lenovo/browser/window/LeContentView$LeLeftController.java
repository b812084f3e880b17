/*
 * Moves the content view's left processor for the left gesture tip. A drag writes the given
 * fraction straight into the processor, and a close animates from that fraction back to zero. The
 * closed callback pins the value at zero and marks the processor finished, and every change
 * invalidates the view so dispatchDraw repaints the tip.
 */
package com.lenovo.browser.window;

import com.lenovo.browser.core.ui.LeDrawerAnimationController;

class LeContentView$LeLeftController extends LeDrawerAnimationController {
    final LeContentView contentView;

    LeContentView$LeLeftController(LeContentView view) {
        super();
        contentView = view;
    }

    @Override
    protected void onCloseAnimation(float f) {
        // The duration argument shrinks with the distance left to cover: a fraction of 0.5 gives
        // (int)(200 × 0.5) = 100, and 1.0 gives 200.
        contentView.leftProcessor.start(f, 0.0F, (int)(200F * f));
        contentView.invalidate();
    }

    @Override
    protected void onDrag(float f) {
        contentView.leftProcessor.setCurrentValue(f);
        contentView.invalidate();
    }

    @Override
    protected void onOpenAnimation(float f) {
    }

    @Override
    protected void onRelease(float f) {
    }

    @Override
    protected void onClosing() {
    }

    @Override
    protected void onOpening() {
    }

    @Override
    protected void onClosed() {
        contentView.leftProcessor.setCurrentValue(0.0F);
        contentView.invalidate();
        contentView.leftProcessor.setFinished(true);
    }

    @Override
    protected void onOpened() {
    }

}
