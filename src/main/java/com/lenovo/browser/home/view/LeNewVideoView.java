/*
 * Video home page view. It inflates layout_new_home and colors its background for the night or day
 * theme. Once attached to a window, it creates the video home fragment inside
 * home_fragment_parent.
 */
package com.lenovo.browser.home.view;

import android.content.Context;
import android.view.ViewGroup;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.fragment.LeVideoHomeFrg;

public class LeNewVideoView extends LeBaseView {
    private LeVideoHomeFrg videoFragment;

    public LeNewVideoView(Context mContext, ViewGroup parentView) {
        super(mContext, parentView, R.layout.layout_new_home);
        updateBackground();
    }

    /**
     * The constructor sets the background once; call this again after a theme switch.
     */
    public void updateBackground() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            contentView.setBackgroundResource(R.color.common_bg_color_night);
        } else {
            contentView.setBackgroundResource(R.color.common_bg_color);
        }
    }

    @Override
    public void initView() {
        // Runs on every attach, so each reattach creates a new fragment and replaces this
        // reference.
        videoFragment = LeVideoHomeFrg.newInstance(mContext, R.id.home_fragment_parent);
    }
}
