/*
 * Shows a full-screen day/night transition: a colored background with a centered frame animation,
 * during which the new theme is loaded. Callers build it with the current dark-theme state and
 * pass it to LeControlCenter.showFullScreen() together with the callback from
 * createSwitchAnimation(). When the control center reports the view shown, the callback starts the
 * animation, switches the theme, and after 1300 ms leaves full screen with a 700 ms fade, about 2
 * seconds in all. Event 99 cuts this short by clearing full screen, and both paths unregister the
 * view from the event center.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.settinglite.WebViewThemeView;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.ControlCenterPanel;

public class NightModeView extends BaseContainer implements LeEventCenter.EventListener {
    /**
     * The animation image is measured as a 360 by 360 square in onMeasure() and centered in
     * onLayout().
     */
    private final int transitionSize = 360;
    private boolean isDayMode;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;

    /**
     * Both callers pass the current dark-theme state, so true means the switch goes from dark to
     * day and picks the day background and the night-to-day frames.
     */
    public NightModeView(Context context, boolean isDayMode) {
        super(context);
        this.isDayMode = isDayMode;
        imageView = new ImageView(context);
        // Kept invisible until onShown(), so only the plain background shows while the view is
        // being attached.
        imageView.setVisibility(View.INVISIBLE);
        addView(imageView);
        if (isDayMode) {
            this.setBackgroundResource(R.color.day_bg);
            imageView.setBackgroundResource(R.drawable.night_to_day_anim);
        } else {
            this.setBackgroundResource(R.color.night_bg);
            imageView.setBackgroundResource(R.drawable.day_to_night_anim);
        }
        // The registration is removed either when event 99 arrives or when the delayed exit runs,
        // whichever comes first.
        LeEventCenter.getInstance().registerObserver(this, 99);

    }

    private void unregisterSelf() {
        LeEventCenter.getInstance().unregisterObserver(this, 99);
    }

    public ControlCenterPanel.FeatureEntryCallback createSwitchAnimation() {

        return new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onShown() {
                imageView.setVisibility(View.VISIBLE);
                // The cast requires the background resource set in the constructor to be an
                // AnimationDrawable; otherwise a ClassCastException is thrown here.
                animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.start();
                // A true flag loads the non-night theme and reapplies web view colors; false loads
                // the night theme.
                if (isDayMode) {
                    try {
                        LeThemeManager.getInstance().loadNightTheme(false);
                        WebViewThemeView.applyWebViewColors();
                    } catch (Exception ex) {
                        // Theme errors are only logged, so the delayed exit below still runs and
                        // the view does not stay on screen.
                        Logger.log("jdoe:" + ex);
                    }
                } else {
                    try {
                        LeThemeManager.getInstance().loadNightTheme(true);
                    } catch (Exception ex) {
                        Logger.log("jdoe:" + ex);
                    }
                }
                // After 1300 ms the view leaves full screen, which starts the 700 ms fade from
                // getExitAnimation().
                postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        unregisterSelf();
                        LeControlCenter.getInstance().exitFullScreen();
                    }
                }, 1300L);
            }

            @Override
            public Animation getExitAnimation(ControlCenterPanel controlCenterPanel) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(
                    1, 0);
                alphaAnimation.setDuration(700L);
                return alphaAnimation;
            }

            @Override
            public void onExit(View view) {
                Logger.log("switch onRemoveView");
                // Dropping both backgrounds after removal lets the animation frames and background
                // color be released.
                imageView.setBackground(null);
                setBackgroundResource(0);
            }
        };
    }

    @Override
    public void onEventRecieved(int eventId, Object param) {
        if (eventId == 99) {
            // Ends the transition early and unregisters, so no later event reaches this view.
            LeControlCenter.getInstance().clearFullScreen();
            unregisterSelf();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int w, int h) {
        // Centers the image: for example a 1080-wide view with the 360-wide image gives x = (1080
        // - 360) / 2 = 360.
        int imageViewX = (getMeasuredWidth() - imageView.getMeasuredWidth()) / 2;
        int imageViewY = (getMeasuredHeight() - imageView.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(imageView, imageViewX, imageViewY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size offered by its parent, ignoring the spec mode, while the
        // image keeps its fixed square size.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils.measureView(imageView, transitionSize, transitionSize);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
