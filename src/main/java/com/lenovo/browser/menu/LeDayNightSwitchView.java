/*
 * Plays a day/night switch animation as a full-screen control center entry and loads the matching
 * theme. The constructor picks a day or night background, adds an invisible icon and registers for
 * event 99. When the panel reports the entry shown, the icon appears and animates and the theme is
 * loaded; 1.5 s later the observer is dropped and full screen is exited. If event 99 arrives
 * first, it clears full screen and drops the observer. On exit, the icon and background drawables
 * are cleared.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.settinglite.WebViewThemeView;
import com.lenovo.browser.theme.LeThemeManager;

public class LeDayNightSwitchView extends LeView implements EventListener {
    ImageView switchIcon;
    boolean nightMode;

    public LeDayNightSwitchView(Context context, boolean nightMode) {
        super(context);
        this.nightMode = nightMode;

        switchIcon = new ImageView(context);
        // The icon stays hidden until onShown, so nothing appears at its layout position before
        // the animation starts.
        switchIcon.setVisibility(View.INVISIBLE);
        addView(switchIcon);

        if (nightMode) {
            setBackgroundResource(R.drawable.bg_day_night_switch_night);
        } else {
            setBackgroundResource(R.drawable.bg_day_night_switch_day);
        }
        // Paired with unregisterEventObserver, which is called from onEventRecieved and from the
        // delayed runnable in onShown.
        LeEventCenter.getInstance().registerObserver(this, 99);
    }

    final void unregisterEventObserver() {
        LeEventCenter.getInstance().unregisterObserver(this, 99);
    }

    public ControlCenterPanel.FeatureEntryCallback getFeatureCallback() {
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onShown() {
                switchIcon.setVisibility(View.VISIBLE);
                if (nightMode) {
                    // Fades from 0 to 1 over 600 ms, then one reversed repeat fades back, so the
                    // fade spans 1200 ms, matching the translate.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(600);
                    alphaAnimation.setRepeatCount(1);
                    alphaAnimation.setRepeatMode(Animation.REVERSE);
                    // Moves from 0.3 to -0.5 of the icon's own width and up by two of its heights;
                    // for a 400 by 230 icon that is x 120 to -200 and y 0 to -460.
                    TranslateAnimation anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.3f,
                            Animation.RELATIVE_TO_SELF, -0.5f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -2.0f);
                    anim.setDuration(1200);
                    // With false, each child keeps its own interpolator instead of sharing the
                    // set's.
                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(alphaAnimation);
                    set.addAnimation(anim);
                    switchIcon.setBackgroundResource(R.drawable.icon_day_night_animation_moon);
                    switchIcon.setAnimation(set);
                    // Keeps the final transform after the set ends, so the icon does not snap back
                    // before the view exits.
                    set.setFillAfter(true);
                    set.start();
                    // Theme loading errors are only logged, so the animation and the delayed exit
                    // still go ahead.
                    try{
                        LeThemeManager.getInstance().loadNightTheme(false);
                        WebViewThemeView.applyWebViewColors();
                    }catch (Exception e){
                        Logger.debug("xyz:"+e);
                    }
                } else {
                    // Slides 4 widths right and 3.5 heights down from the off-view start set in
                    // onLayout; a 400 by 130 icon starting at x = -400 ends at x = 1200, 455 px
                    // lower.
                    TranslateAnimation anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 4f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 3.5f);
                    anim.setDuration(1200);
                    switchIcon.setBackgroundResource(R.drawable.icon_day_night_animation_sun);
                    switchIcon.setAnimation(anim);
                    anim.setFillAfter(true);
                    anim.start();
                    try{
                        LeThemeManager.getInstance().loadNightTheme(true);
                    }catch (Exception e){
                        Logger.debug("xyz:"+e);
                    }
                }
                // The 1500 ms delay lets the 1200 ms animations finish before full screen is
                // exited.
                postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        unregisterEventObserver();
                        LeControlCenter.getInstance().exitFullScreen();
                    }
                }, 1500);
            }

            @Override
            public Animation getExitAnimation(ControlCenterPanel view) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
                anim.setDuration(800);
                return anim;
            }

            @Override
            public void onExit(View view) {
                Logger.debug("switch onRemoveView");
                switchIcon.setBackground(null);
                // Resource id 0 removes the view's own background.
                LeDayNightSwitchView.this.setBackgroundResource(0);
            }

        };
    }

    @Override
    public void onEventRecieved(int type, Object arg) {
        if (type == 99) {
            LeControlCenter.getInstance().clearFullScreen();
            unregisterEventObserver();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (nightMode) {
            // Night mode centers the icon; for example, a 1080 px wide view and a 400 px icon give
            // x = 340.
            ViewUtils.layoutAt(switchIcon, (getMeasuredWidth() - switchIcon.getMeasuredWidth()) / 2, (getMeasuredHeight() - switchIcon.getMeasuredHeight()) / 2);
        } else {
            // Day mode starts the icon just left of the view, at one seventh of its height, ready
            // to slide in.
            ViewUtils.layoutAt(switchIcon, 0 - switchIcon.getMeasuredWidth(), getMeasuredHeight() / 7);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (nightMode) {
            // The icon gets fixed sizes, and the day icon is shorter.
            ViewUtils.measureView(switchIcon, 400, 230);
        } else {
            ViewUtils.measureView(switchIcon, 400, 130);
        }
        setMeasuredDimension(width, height);
    }

}
