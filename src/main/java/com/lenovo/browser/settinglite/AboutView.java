package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ContentContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class AboutView extends BaseContainerView {
    private ContentContainer logoContainer;
    private AboutSettingView logoView;
    private TextView copyrightText;

    private float downX = 0;
    private float downY = 0;

    public AboutView(Context context) {
        super(context);
        setTag("about");
        setWillNotDraw(false);
        initViews();
        applyTheme();
    }

    private void initViews() {
        logoContainer = new ContentContainer(getContext());
        addView(logoContainer);

        logoView = new AboutSettingView(getContext());
        logoContainer.addView(logoView);

        copyrightText = new TextView(getContext());
        copyrightText.setTextSize(12);
        copyrightText.setText(R.string.settings_about_copyright);
        copyrightText.setGravity(Gravity.CENTER);
        copyrightText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float moveY = event.getY();

                        // When the finger has moved further sideways than vertically, returning
                        // false leaves the event to the TextView's own handling. DOWN and mostly
                        // vertical moves fall through to return true and are consumed. Example:
                        // from a down at (100, 200) to a move at (160, 210), 60 beats 10, so false
                        // is returned.
                        if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                            return false;
                        }
                    default:
                        break;
                }
                return true;
            }
        });
        addView(copyrightText);
    }

    private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundResource(R.color.black);
        } else {
            LeTheme.setFeatureWallpaper(this);
        }
        copyrightText.setTextColor(LeTheme
                .getColor("Settings_AboutView_CopyRight_TextColor"));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutAt(logoContainer, 0, 0);
        top = getMeasuredHeight() - copyrightText.getMeasuredHeight();
        ViewUtils.layoutAt(copyrightText, 0, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        height = ViewUtils.dpToPx(getContext(), 60);
        ViewUtils.measureView(copyrightText, width, height);
        ViewUtils.measureView(logoContainer, width, getMeasuredHeight() - height);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
