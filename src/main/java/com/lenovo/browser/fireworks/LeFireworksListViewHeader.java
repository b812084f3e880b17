/*
 * Pull-to-refresh header for the fireworks list. It holds one content row pinned to its bottom
 * edge, and the caller sets that row's height through setVisibleHeight as the user drags. The
 * prompt text and the spinning icon follow the integer state passed to setState. Theme colours are
 * applied at construction and again whenever onThemeChanged is called.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeFireworksListViewHeader extends FrameLayout implements LeThemable {
    private TextView statusText;
    private ImageView loadingIcon;
    private LinearLayout contentLayout;
    private int state;
    private RotateAnimation rotateAnimation;

    public LeFireworksListViewHeader(Context context) {
        super(context);
        initViews(context);
        initAnimation();
        onThemeChanged();
    }

    private void initAnimation() {
        // One full turn about the icon's centre every 800 ms, repeating until setState calls
        // clearAnimation.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initViews(Context context) {
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_view_header, null);
        // The row starts at zero height and is pinned to the bottom, so as setVisibleHeight grows
        // it the row is revealed from its lower edge upward.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0, Gravity.BOTTOM);
        addView(contentLayout, layoutParams);

        // These lookups run on this frame after addView, so they find the views inside the
        // inflated row.
        statusText = (TextView) findViewById(R.id.list_header_status_text);

        loadingIcon = (ImageView) findViewById(R.id.list_header_loading_icon);
    }

    public int getVisibleHeight() {
        // Reports the last laid-out height, which can lag behind a setVisibleHeight call until the
        // next layout pass.
        return contentLayout.getHeight();
    }

    @Override
    public void onThemeChanged() {
        if (!LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(0xFFF6F5F1);
            statusText.setTextColor(0xFFB8B8B8);
        } else {
            setBackgroundColor(0xFF1F2229);
            statusText.setTextColor(LeThemeOldApi.getTextColor());
        }
    }

    public void setState(int state) {
        // The field starts at 0, so a first call with 0 changes nothing and the text from the
        // layout stays.
        if (state == this.state) {
            return;
        }

        // 2: loading
        if (state == 2) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(rotateAnimation);
        } else {
            loadingIcon.setVisibility(View.INVISIBLE);
            loadingIcon.clearAnimation();
        }

        // States other than 0, 1 and 2 hide the icon but leave the previous text in place.
        switch (state) {
            case 0:
                statusText.setText("下拉推荐新内容");
                break;
            case 1:
                statusText.setText("释放后推荐新内容");
                break;
            case 2:
                statusText.setText("正在努力加载中");
                break;
        }

        this.state = state;
    }

    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, and the layout params are only reassigned when the height
        // actually changes, so repeated equal values cause no relayout.
        if (height < 0) {
            height = 0;
        }

        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            contentLayout.setLayoutParams(lp);
        }
    }

}
