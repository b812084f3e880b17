/*
 * Builds the browser's root layout as a stack of layers added in a fixed z-order (a hidden
 * background, the main view, control, float, feature, popup, dialog, system popup and a
 * bottom-aligned assist bar) and routes requests to show or hide each layer. Feature screens go
 * through the inner FeatureProcessor. It drives LeFeatureView's animation controller and toggles
 * the shared animViewSet (main, float and control views), so layers beneath a feature can be
 * hidden while it shows and restored when it exits. Touch events reach a gesture processor first,
 * and keyboard resize callbacks move the bottoms of the assist bar, dialog, feature or main view.
 */
package com.lenovo.browser.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeAdjustResizeView;
import com.lenovo.browser.core.ui.LeGuestureProcessor;
import com.lenovo.browser.core.ui.LeGuestureProcessor.LeGuestureListener;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.ui.PopupLayer.Margins;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeExploreWindow;
import com.lenovo.browser.explornic.LeWebViewHelper;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.titlebar.LeTitlebarView;
import com.lenovo.browser.toolbar.LeToolbarView;
import com.lenovo.browser.window.LeContentView;

@SuppressLint("NewApi")
public class LeRootView extends LeAdjustResizeView {
    /**
     * Holds no state of its own. Every method reads the outer featureView and animViewSet, which
     * the constructor assigns after creating this object, so no method may run before construction
     * finishes.
     */
    private class FeatureProcessor implements LeFeatureView$LeFeatureListener {
        private void runFeatureAnimation(View view, Animation anim, SafeRunnable after) {
            LeRootView.this.featureView.animController.runAnimation(view, anim, after);
        }

        /**
         * Hides the layers below first, then reports the shown state to the controller; isAnim
         * reaches hideBelowAnim only as part of its log text.
         */
        private void showFeatureInternal(boolean isEnableShadow, boolean isAnim, boolean isReverseAnim) {
            hideBelowAnim(isEnableShadow, isAnim);
            LeRootView.this.featureView.animController.onFeatureStateChanged(isReverseAnim, true);
        }

        /**
         * Returns true whenever the feature layer is VISIBLE (0), even when it does nothing
         * because an animation runs or the view is locked, so callers treat the back action as
         * consumed; false only when the layer is hidden. shouldExitFeature chooses between closing
         * the whole layer and popping one level with goBack.
         */
        public boolean exitFeatureOrHide(boolean isAnim, boolean isAsDispatchBack) {
            boolean z = false;
            if (LeRootView.this.featureView.getVisibility() == 0) {
                z = true;
                if (LeRootView.this.featureView.isAnimating()) {
                    return true;
                }
                if (LeRootView.this.featureView.isLocked()) {
                    return true;
                }
                if (LeRootView.this.featureView.shouldExitFeature(isAsDispatchBack)) {
                    exitFeature(isAnim);
                } else {
                    LeRootView.this.featureView.goBack(isAnim);
                }
            }
            return z;
        }

        /**
         * Unlike exitFeatureOrHide, this ignores the locked flag and closes the whole layer rather
         * than going back one level. It returns true without acting while animating, true after
         * starting the exit, and false if the layer is hidden.
         */
        public boolean exitFeature(boolean isAnim) {
            boolean z = false;
            if (LeRootView.this.featureView.getVisibility() == 0) {
                if (LeRootView.this.featureView.isAnimating()) {
                    return true;
                }
                z = true;
                // The layers beneath are made visible before any hide animation starts, so they
                // are already shown while the feature animates out.
                LeRootView.this.animViewSet.setVisibility(0, "exitFeature");

                final LeFeatureView$LeFeatureCallback cb = LeRootView.this.featureView.getTopViewCallback();
                SafeRunnable after = new SafeRunnable() {
                    public void runSafely() {
                        FeatureProcessor.this.hideFeatureInternal(LeRootView.this.featureView.animController.useDefaultAnimation(cb));
                    }
                };
                // Without a top callback, or with isAnim false, cleanup runs at once. Otherwise
                // the checks run in this order: the controller's default animation, then the
                // callback's own hide animation, then immediate cleanup. The animated paths hand
                // the cleanup runnable to the animation code.
                if (cb == null || !isAnim) {
                    after.runSafely();
                } else if (LeRootView.this.featureView.animController.useDefaultAnimation(cb)) {
                    LeRootView.this.featureView.animController.startHideAnimation(LeRootView.this.featureView, LeRootView.this.animViewSet, after);
                } else if (cb.getHideAnimation(LeRootView.this.featureView) != null) {
                    runFeatureAnimation(LeRootView.this.featureView, cb.getHideAnimation(LeRootView.this.featureView), after);
                } else {
                    after.runSafely();
                }
            }
            return z;
        }

        /**
         * Consumes the key whenever the feature layer is visible; while it is animating or locked,
         * the key is swallowed without being dispatched.
         */
        public boolean handleFeatureKey(int keyCode) {
            if (LeRootView.this.featureView.getVisibility() != 0) {
                return false;
            }
            if (LeRootView.this.featureView.isAnimating() || LeRootView.this.featureView.isLocked()) {
                return true;
            }
            LeRootView.this.featureView.dispatchFeatureKey(keyCode);
            return true;
        }

        public SafeRunnable createWebViewRunnable(LeFeatureView$LeWebViewCallback cb, boolean isMobileView) {
            return LeRootView.this.featureView.createWebViewRunnable(cb, isMobileView);
        }

        /**
         * Drops all feature children, sets the layer GONE (8) and makes the layers below VISIBLE
         * again; returns whether it was visible.
         */
        private boolean hideFeatureView() {
            boolean z = false;
            if (LeRootView.this.featureView.getVisibility() == 0) {
                z = true;
                LeRootView.this.featureView.removeAllViews();
                LeRootView.this.featureView.setVisibility(8);
                LeRootView.this.animViewSet.setVisibility(0, "hideFeature");
            }
            return z;
        }

        /**
         * The layers below are hidden only when a target view exists and the callback did not ask
         * for a shadow; with a shadow enabled they stay visible.
         */
        private void hideBelowAnim(boolean isEnableShadow, boolean isAnim) {
            if (LeRootView.this.featureView.getCurrentTargetView() != null && !isEnableShadow) {
                LeRootView.this.animViewSet.setVisibility(8, "hideBelow anim(" + isAnim + ")");
            }
        }

        /**
         * Last step of every exit path: clear the view, reset the feature state, then tell the
         * controller the feature is hidden.
         */
        final void hideFeatureInternal(boolean isAnim) {
            hideFeatureView();
            LeRootView.this.featureView.resetState();
            LeRootView.this.featureView.animController.onFeatureStateChanged(isAnim, false);
        }

        private void runShowAnimation(View view, Animation anim, SafeRunnable after) {
            LeRootView.this.featureView.animController.runAnimation(view, anim, after);
        }

        /**
         * If the layer is not yet visible, it is prepared, the view is pushed and a show sequence
         * runs. If it is already visible, the view is only added to the existing stack through
         * addFeatureView, and pushData is not passed on.
         */
        public void showFeature(View view, LeFeatureView$LeFeatureCallback cb, boolean isClear, int pushData, Object obj) {
            if (LeRootView.this.featureView.getVisibility() != 0) {
                LeRootView.this.featureView.prepare();
                LeRootView.this.featureView.pushFeatureView(view, cb, isClear, pushData, obj);
                // A null callback counts as no shadow.
                final boolean isEnableShadow = cb == null ? false : cb.isEnableShadow();
                final LeFeatureView$LeFeatureCallback callback = cb;
                SafeRunnable show = new SafeRunnable() {
                    public void runSafely() {
                        FeatureProcessor.this.showFeatureInternal(isEnableShadow, true, LeRootView.this.featureView.animController.useDefaultAnimation(callback));
                        // onFeatureShown is posted, so it runs after this runnable returns rather
                        // than inside the animation's completion call.
                        LeRootView.this.post(new SafeRunnable() {
                            public void runSafely() {
                                if (callback != null) {
                                    callback.onFeatureShown();
                                }
                            }
                        });
                    }
                };
                // Visibility is set here only when the default animation is not used; the default
                // path leaves it to startShowAnimation.
                if (!LeRootView.this.featureView.animController.useDefaultAnimation(cb)) {
                    LeRootView.this.featureView.setVisibility(0);
                }
                if (cb != null) {
                    if (LeRootView.this.featureView.animController.useDefaultAnimation(cb)) {
                        LeRootView.this.featureView.animController.startShowAnimation(LeRootView.this.featureView, LeRootView.this.animViewSet, show);
                        return;
                    } else if (cb.getShowAnimation(LeRootView.this.featureView) != null) {
                        runShowAnimation(LeRootView.this.featureView, cb.getShowAnimation(LeRootView.this.featureView), show);
                        return;
                    } else {
                        // The callback supplies no animation, so showing finishes synchronously
                        // and the callback is notified directly instead of by a post.
                        showFeatureInternal(isEnableShadow, false, false);
                        cb.onFeatureShown();
                        return;
                    }
                }
                // A null callback gets no animation and no shown notification.
                showFeatureInternal(isEnableShadow, false, false);
                return;
            }
            LeRootView.this.featureView.addFeatureView(view, cb, isClear, obj);
        }

        @Override
        public void onTriggerBegin() {
        }

        @Override
        public void onScrollBegin() {
        }

        /**
         * Falls back to the root's own animViewSet when the caller passes none, then forwards the
         * gesture ratio to updateProgress.
         */
        @Override
        public void onTriggerProgress(float triggerRatio, View triggerView, LeFeatureAnimController$AnimViewSet animViewSet) {
            if (animViewSet == null) {
                animViewSet = LeRootView.this.animViewSet;
            }
            LeRootView.this.featureView.animController.updateProgress(animViewSet, triggerRatio);
        }

        /**
         * When isExit is true, the feature is closed or popped as a back dispatch without
         * animation; otherwise the layers below are hidden again. In both cases
         * showScreenshot(targetView, false) is posted to the UI thread.
         */
        @Override
        public void onScrolled(boolean isExit, final View targetView, LeFeatureAnimController$AnimViewSet animViewSet) {
            onScrollBegin();
            if (isExit) {
                exitFeatureOrHide(false, true);
            } else {
                (animViewSet == null ? LeRootView.this.animViewSet : animViewSet).setVisibility(8, "onScrolled");
            }
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                public void runSafely() {
                    LeWebViewHelper.showScreenshot(targetView, false, null);
                }
            });
        }

        /**
         * Makes the layers below visible for the gesture and posts showScreenshot(backView, true)
         * to the UI thread.
         */
        @Override
        public void onTriggered(View backView, LeFeatureAnimController$AnimViewSet animViewSet) {
            onTriggerBegin();
            if (animViewSet == null) {
                animViewSet = LeRootView.this.animViewSet;
            }
            animViewSet.setVisibility(0, "onTriggered");
            final View view = backView;
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                public void runSafely() {
                    LeWebViewHelper.showScreenshot(view, true, null);
                }
            });
        }
    }

    /**
     * Used for dialog fades on API 19 and above; the returned value and the applied transformation
     * both come from AlphaAnimation.getTransformation.
     */
    private class LeDialogAlphaAnimation extends AlphaAnimation {
        private float endAlpha;
        private float startAlpha;

        public LeDialogAlphaAnimation(float fromAlpha, float toAlpha) {
            super(fromAlpha, toAlpha);
            this.startAlpha = fromAlpha;
            this.endAlpha = toAlpha;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            if (hasStarted()) {
                // Elapsed time is offset by the start delay, divided by duration plus delay,
                // shifted by 0.12 and clamped to [0,1]. Example: duration 200 and offset 50,
                // measured 100 ms after start, gives (100-50)/250+0.12 = 0.32.
                float normalizedTime = Math.min(1.0f, Math.max(0.0f, (float) ((((float) ((currentTime - getStartTime()) - getStartOffset())) / ((float) (getDuration() + getStartOffset()))) + 0.12)));
                float interpolation = getInterpolator().getInterpolation(normalizedTime);
                // The interpolated alpha is computed but not applied.
                float alpha = interpolation * (endAlpha - startAlpha) + startAlpha;
            }
            return super.getTransformation(currentTime, outTransformation);
        }
    }

    private LeView backgroundView;
    private LeControlView controlView;
    /**
     * Package-private so the inner FeatureProcessor and other framework classes reach it directly.
     */
    LeFeatureView featureView;
    private LeFloatView floatView;
    private LeGuestureProcessor guestureProcessor;
    /**
     * Spec height from the previous onMeasure; an unchanged height clears needsLocationUpdate.
     */
    private int lastHeight;
    /**
     * Screen position cached by onLayout; null until the first layout.
     */
    private Point location;
    private LeMainView mainView;
    private boolean needsLocationUpdate;
    PopupLayer popupView;
    private LeSysPopupLayout sysPopupLayout;
    private FeatureProcessor featureProcessor;
    LeView dialogContainer;
    private LeAssistContainer assistContainer;
    /**
     * The main, float and control layers that are hidden while a feature covers them and restored
     * when it leaves; shared by FeatureProcessor and the gesture callbacks.
     */
    LeFeatureAnimController$AnimViewSet animViewSet;

    /**
     * Child add order fixes drawing and touch order: each later layer sits above the earlier ones.
     */
    public LeRootView(Context context) {
        super(context, StatusBarHelper.isKitKatOrLater());
        Logger.log("cw rootview create");
        setWillNotDraw(false);
        this.guestureProcessor = new LeGuestureProcessor(new LeGuestureProcessor.LeGuestureListener() {
            @Override
            public void onTouchPoint(Point point) {
            }

            @Override
            public void onTouchPosition(float x, float y) {
                // popupView is assigned further down in this constructor, so this callback must
                // not fire before construction ends.
                LeRootView.this.popupView.onDragged(x, y);
            }
        });
        this.backgroundView = new LeView(context) {
            @Override
            public void addView(View child, int index, ViewGroup.LayoutParams params) {
                super.addView(child, index, params);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // INVISIBLE (4) keeps the background in layout while it is not drawn.
        this.backgroundView.setVisibility(4);
        addView(this.backgroundView);
        this.mainView = createMainView(context);
        addView(this.mainView);
        LeControlCenter.getInstance().init(this);
        this.controlView = new LeControlView(context);
        addView(this.controlView);
        this.floatView = new LeFloatView(context);
        addView(this.floatView);
        this.featureProcessor = new FeatureProcessor();
        this.featureView = new LeFeatureView(context, this.featureProcessor);
        // The feature layer starts GONE; every feature method treats VISIBLE (0) as "showing".
        this.featureView.setVisibility(8);
        addView(this.featureView);
        this.popupView = createPopupContainer(context);
        addView(this.popupView);

        this.dialogContainer = new LeView(context);
        // Clickable, so touches on the dialog backdrop are consumed instead of reaching the layers
        // below.
        this.dialogContainer.setClickable(true);
        this.dialogContainer.setVisibility(8);
        addView(this.dialogContainer);

        this.sysPopupLayout = new LeSysPopupLayout(context);
        addView(this.sysPopupLayout);
        this.assistContainer = new LeAssistContainer(context);
        // Full width (-1), wrap-content height (-2), pinned to the bottom (gravity 80 = BOTTOM).
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        lp.gravity = 80;
        this.assistContainer.setVisibility(8);
        addView(this.assistContainer, lp);
        // This first child is the default bar; addAssistView hides it when a feature's assist view
        // is stacked on top, and hideAssist brings it back.
        addAssistView(new LeMainView$LeMainAssistView(context));
        this.animViewSet = new LeFeatureAnimController$AnimViewSet(this.mainView, this.floatView, this.controlView).setMainView(this.mainView);
        onThemeChanged();
        setContentDescription("rootview");
    }

    /**
     * Builds the popup layer with the titlebar and toolbar heights as the last two margins and
     * zero for the first two.
     */
    private PopupLayer createPopupContainer(Context context) {
        int titlebarHeight = LeTitlebarView.getTitlebarHeight(context);
        int toolbarHeight = LeToolbarView.getToolbarHeight(context);
        PopupLayer.Margins popupPadding = new PopupLayer.Margins(0, 0, titlebarHeight, toolbarHeight);
        return new PopupLayer(context, popupPadding);

    }

    private LeMainView createMainView(Context context) {
        return new LeMainView(context);
    }

    /**
     * Adds the child only if it is absent, then hides the previous child so only the newest one
     * shows. Example: with the default bar at index 0, adding a feature's view raises the count to
     * 2, so index 0 is hidden. Re-adding an existing child changes nothing but the log.
     */
    private void addAssistView(View child) {
        ((FrameLayout.LayoutParams) this.assistContainer.getLayoutParams()).gravity = 80;
        if (this.assistContainer.indexOfChild(child) == -1) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            this.assistContainer.addView(child, lp);
            int index = this.assistContainer.getChildCount() - 2;
            if (index >= 0) {
                View preView = this.assistContainer.getChildAt(index);
                if (preView != null) {
                    preView.setVisibility(8);
                }
            }
            Logger.log("RootKeyborad", "Add buttom assist: " + child);
        }
        Logger.log("RootKeyborad", "Prepare buttom assist: " + child);
    }

    /**
     * Picks which assist bar appears: the feature's top data if it is a View; nothing while a
     * dialog shows; otherwise the default bar, only when isMercury() is true. A feature whose top
     * data is not a View gets no bar.
     */
    private void showAssist() {
        if (isFeatureShowing()) {
            Object data = this.featureView.getTopViewData();
            if (data instanceof View) {
                addAssistView((View) data);
                this.assistContainer.setVisibility(0);
                this.assistContainer.onShown();
            }
            return;
        } else if (isDialogShowing()) {
            return;
        } else {
            if (LeExploreManager.isMercury()) {
                this.assistContainer.setVisibility(0);
                this.assistContainer.onShown();
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Undoes addAssistView. It pops the top child unless that child is the only one, reveals the
     * new top and hides the container. It does nothing if the container is already GONE.
     */
    private void hideAssist() {
        if (this.assistContainer.getVisibility() != 8) {
            if (this.assistContainer.getChildCount() > 1) {
                this.assistContainer.removeViewAt(this.assistContainer.getChildCount() - 1);
            }
            int index = this.assistContainer.getChildCount() - 1;
            if (index >= 0) {
                View preView = this.assistContainer.getChildAt(index);
                if (preView != null) {
                    preView.setVisibility(0);
                }
            }
            this.assistContainer.setVisibility(8);
            this.assistContainer.onHidden();
            Logger.log("RootKeyborad", "Hide assist");
        }
    }

    public SafeRunnable createWebViewRunnable(LeFeatureView$LeWebViewCallback cb, boolean isMobileView) {
        return this.featureProcessor.createWebViewRunnable(cb, isMobileView);
    }

    public void destroy() {
        this.mainView.destroy();
        this.floatView.reset();
        this.controlView.release();
        removeAllViews();
        this.mainView = null;
    }

    /**
     * A positive roomHeight is treated as the window shrinking. The assist bar is placed first,
     * and its height is added to roomHeight so the dialog and lower layers clear both the keyboard
     * and the bar. Example: roomHeight 600 with a visible 120 px bar gives 720 for the dialog.
     */
    @Override
    protected void onResizeHeightChanged(int roomHeight) {
        boolean isShrink;
        if (roomHeight > 0) {
            isShrink = true;
        } else {
            isShrink = false;
        }
        int rootTop = getRootParentTop();
        if (this.assistContainer != null) {
            if (isShrink && this.assistContainer.canShow()) {
                adjustChildBottom(this.assistContainer, roomHeight);
                showAssist();
            } else {
                hideAssist();
            }
            if (this.assistContainer.getVisibility() == 0) {
                roomHeight += this.assistContainer.getMeasuredHeight();
            }
        }
        if (this.dialogContainer != null && this.dialogContainer.getVisibility() == 0) {
            adjustChildBottom(this.dialogContainer, roomHeight);
        }
        // While shrinking, if the root sits neither at 0 nor at its normal top, the feature and
        // main views are left as they are; the assist bar and dialog were already adjusted above.
        if (rootTop != 0 && rootTop != getNormalTop() && isShrink) {
            return;
        }
        if (this.featureView != null && this.featureView.getVisibility() == 0) {
            adjustChildBottom(this.featureView, this.featureView.computeResizeHeight(isShrink, roomHeight));
        } else if (this.mainView != null && this.mainView.getVisibility() == 0) {
            int paddingBottom = 0;
            if (isShrink) {
                LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
                if (exploreManager != null) {
                    LeExploreWindow window = exploreManager.getExploreWindow();
                    LeContentView contentView = window.getContentView();
                    int contentGap = window.getMeasuredHeight() - contentView.getBottom();
                    if (contentGap >= 0) {
                        paddingBottom = roomHeight - contentGap;
                    }
                }
            }
            adjustChildBottom(this.mainView, paddingBottom);
        }
    }

    /**
     * Removes the given view from the float layer.
     */
    public void hideFloatView(View view) {
        this.floatView.removeFloatView(view);
    }

    public void showFeature(View view, LeFeatureView$LeFeatureCallback cb, boolean isClear, int pushData, Object obj) {
        this.featureProcessor.showFeature(view, cb, isClear, pushData, obj);
    }

    /**
     * Makes the float layer visible if needed, then adds the view.
     */
    public void showFloatView(View view, LeFloatView$LeFloatCallback lbc) {
        if (this.floatView.getVisibility() != 0) {
            this.floatView.setVisibility(0);
        }
        this.floatView.addFloatView(view, lbc);
    }

    /**
     * Replaces any current dialog, so the container holds only the view added here. The backdrop
     * fades in over 200 ms after a 50 ms delay, while the dialog view runs its own resource
     * animation.
     */
    public void showDialog(View view, boolean dim) {
        if (this.dialogContainer != null) {
            this.dialogContainer.removeAllViews();
            this.dialogContainer.setVisibility(0);
        }
        if (dim) {
            this.dialogContainer.setBackgroundColor(0x66191919);
        } else {
            this.dialogContainer.setBackgroundColor(0);
        }
        Animation anim;
        // API 19 and above uses LeDialogAlphaAnimation; older versions use a plain AlphaAnimation.
        if (Build.VERSION.SDK_INT >= 19) {
            anim = new LeDialogAlphaAnimation(0.0f, 1.0f);
        } else {
            anim = new AlphaAnimation(0.0f, 1.0f);
        }
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setStartOffset(50);
        this.dialogContainer.startAnimation(anim);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        // Gravity 17 = CENTER.
        lp.gravity = 17;
        this.dialogContainer.addView(view, lp);
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), 2130968596));
    }

    /**
     * Back-style exit that may pop one level instead of closing; exitFeatureAnimated and
     * exitFeatureWithoutAnim close the whole layer.
     */
    public boolean exitFeature(boolean isAnim) {
        return this.featureProcessor.exitFeatureOrHide(isAnim, false);
    }

    public boolean exitFeatureAnimated() {
        return this.featureProcessor.exitFeature(true);
    }

    public boolean handleFeatureKey(int keyCode) {
        return this.featureProcessor.handleFeatureKey(keyCode);
    }

    /**
     * Only direct children of the feature layer count, and the result is false while the layer is
     * hidden.
     */
    public boolean isFeatureChild(View view) {
        return this.featureView.getVisibility() == 0 && this.featureView.indexOfChild(view) != -1;
    }

    public boolean exitFeatureWithoutAnim() {
        return this.featureProcessor.exitFeature(false);
    }

    public boolean isFeatureShowing() {
        return this.featureView != null && this.featureView.getVisibility() == 0;
    }

    /**
     * The gesture processor sees each event first here, in interception and in onTouchEvent; a
     * true result stops the normal handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.guestureProcessor.handleDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes the dialog at once without animation; returns false when no dialog view is present
     * or the container is hidden.
     */
    public boolean hideDialog() {
        if (this.dialogContainer.getChildAt(0) == null || !isDialogShowing()) {
            return false;
        }
        this.dialogContainer.removeAllViews();
        this.dialogContainer.setVisibility(8);
        return true;
    }

    /**
     * The container fades out over 100 ms and is cleared only when the fade ends, so
     * isDialogShowing stays true during the fade.
     */
    public boolean dismissDialogAnimated() {
        View dialog = this.dialogContainer.getChildAt(0);
        if (dialog == null || !isDialogShowing()) {
            return false;
        }
        Animation anim;
        if (Build.VERSION.SDK_INT >= 19) {
            anim = new LeDialogAlphaAnimation(1.0f, 0.0f);
        } else {
            anim = new AlphaAnimation(1.0f, 0.0f);
        }
        anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LeRootView.this.dialogContainer.removeAllViews();
                LeRootView.this.dialogContainer.setVisibility(8);
            }
        });
        this.dialogContainer.startAnimation(anim);
        dialog.startAnimation(AnimationUtils.loadAnimation(getContext(), 2130968597));
        return true;
    }

    public boolean isDialogShowing() {
        return this.dialogContainer != null && this.dialogContainer.getVisibility() == 0;
    }

    public LeAssistContainer getAssistContainer() {
        return this.assistContainer;
    }

    public LeView getBackgroundView() {
        return this.backgroundView;
    }

    public LeControlView getControlView() {
        return this.controlView;
    }

    public LeFeatureView getFeatureView() {
        return this.featureView;
    }

    public LeFloatView getFloatView() {
        return this.floatView;
    }

    public LeGuestureProcessor getGuestureProcessor() {
        return this.guestureProcessor;
    }

    /**
     * Null before the first layout.
     */
    public Point getLocation() {
        return this.location;
    }

    public LeMainView getMainView() {
        return this.mainView;
    }

    public PopupLayer getPopupView() {
        return this.popupView;
    }

    public LeSysPopupLayout getSysPopupLayout() {
        return this.sysPopupLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.controlView != null) {
            this.controlView.onConfigChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.guestureProcessor.handleInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The location is recomputed on the first layout, or when the last measure saw a new
        // height.
        if (this.location == null || this.needsLocationUpdate) {
            this.location = ViewUtils.getScreenLocation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no current activity, or one that is finishing, the root takes the spec sizes
        // without measuring its children. Otherwise each child is measured with the full specs,
        // and needsLocationUpdate stays true only when the height changed. Example: 1920 then 1200
        // triggers a refresh at the next layout; 1200 twice does not.
        if (Build.VERSION.SDK_INT < 17 || LeMainActivity.currentActivity == null || !LeMainActivity.currentActivity.isDestroyed()) {
            if (LeMainActivity.currentActivity == null || LeMainActivity.currentActivity.isFinishing()) {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
                return;
            }
            this.needsLocationUpdate = true;
            for (int i = 0; i < getChildCount(); i++) {
                measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (this.lastHeight == height) {
                this.needsLocationUpdate = false;
            }
            this.lastHeight = height;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.guestureProcessor.handleTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
