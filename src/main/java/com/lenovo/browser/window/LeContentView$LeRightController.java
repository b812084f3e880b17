/*
 * Mirrors the left controller for the right gesture tip, moving the content view's right
 * processor. A drag sets the fraction directly, a close animates it back to zero, and the closed
 * callback pins it at zero and marks it finished. Each change invalidates the view so the tip is
 * redrawn.
 */
package com.lenovo.browser.window;

import com.lenovo.browser.core.ui.LeDrawerAnimationController;

class LeContentView$LeRightController extends LeDrawerAnimationController{
    final LeContentView contentView;

    LeContentView$LeRightController(LeContentView view){
    	super();
        contentView = view;
    }

    @Override
    protected void onCloseAnimation(float f) {
    	// The duration scales with the current fraction, so a tip at 0.25 gets (int)(200 × 0.25) =
    	// 50.
    	contentView.rightProcessor.start(f, 0.0F, (int)(200F * f));
        contentView.invalidate();
    }

    @Override
    protected void onDrag(float f) {
    	contentView.rightProcessor.setCurrentValue(f);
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
    	contentView.rightProcessor.setCurrentValue(0.0F);
        contentView.invalidate();

    	contentView.rightProcessor.setFinished(true);
    }

    @Override
    protected void onOpened() {
    }

}
