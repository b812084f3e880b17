/*
 * Paints the home page's header area and keeps its background in step with the transition ratio
 * and the current theme. setTransformRatio is the entry point: at either end of the range (0 or 1)
 * it pushes the stored color to the status bar and sets the header background to 0, while any
 * value in between paints the theme color. updateBackground recomputes that theme color on each
 * call, and setHeaderBackground skips setBackgroundColor when nothing changed. A LeEventCenter
 * listener re-applies the theme through LeThemeManager when event 200 arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;

import unnamed.HeadGraphControl.StatusBarColorProvider;
import unnamed.PanelCallbacks.PanelView;

public class HeadGraphView extends ViewGroup implements PanelView, StatusBarColorProvider, ThemeListener {
    /**
     * Starts at -1 so that the first call with any ratio from 0 to 1 is never skipped by the
     * equality check.
     */
    private float transformRatio = -1;
    /**
     * Last color handed to setBackgroundColor. It starts at 0, so a first request for 0 is skipped
     * and the view keeps its initial background.
     */
    private int headerBackgroundColor = 0x00000000;
    /**
     * Theme color from the latest updateBackground call, also handed out to the status bar. It
     * stays 0 until that first call, and is 0 under a custom theme.
     */
    private int backgroundColor;

    public HeadGraphView(Context context) {
        super(context);

        initLayout();
        initAnimations();
        registerThemeObserver();
        initTheme();
    }

    private void setHeaderBackground(int i) {
        if (headerBackgroundColor != i) {
            setBackgroundColor(i);
            headerBackgroundColor = i;
        }
    }

    private void updateBackground(int color) {
        if (LeThemeManager.getInstance().isNightTheme()) {
            backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_NightMode");
        } else if (LeThemeManager.getInstance().isCustomTheme()) {
            backgroundColor = 0;
        } else {
            backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Normal");
        }
        // Only an argument of 0 passes through as the header color; any other value
        // (setTransformRatio passes -1) is replaced by the theme color just computed.
        setHeaderBackground(color == 0 ? color : backgroundColor);
    }

    private void initLayout() {
    }

    private void initAnimations() {
    }

    private void registerThemeObserver() {
        final LeEventCenter.EventListener listener = new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int what, Object data) {
                switch (what) {
                    case 200:
                        LeThemeManager.changeTheme(HeadGraphView.this);
                        break;
                }
            }
        };
        // The same listener is registered for events 115 and 200, but its switch acts only on 200;
        // 115 reaches it and does nothing.
        LeEventCenter.getInstance().registerObserver(listener, 115);
        LeEventCenter.getInstance().registerObserver(listener, 200);
    }

    private void initTheme() {
    }

    @Override
    public int getBackgroundColorForStatusBar() {
        return backgroundColor;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setHeight(int height) {
        // Layout params are null until the view is attached to a parent, so a height set before
        // addView is dropped; assigning them back through setLayoutParams makes the new height
        // take effect on the next layout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    @Override
    public View getPanelContent() {
        return this;
    }

    @Override
    public void setTransformRatio(float ratio) {
        if (transformRatio != ratio) {
            transformRatio = ratio;
            // -1 marks a mid-transition ratio, which makes updateBackground paint the theme color.
            int appliedColor = -1;
            if (ratio == 0 || ratio == 1) {
                // Runs before updateBackground, so the status bar receives the backgroundColor
                // computed on the previous call (0 on the very first one).
                StatusBarHelper.applyStatusBarColor(getBackgroundColorForStatusBar());
                appliedColor = 0;
            }
            updateBackground(appliedColor);
        }
    }

    @Override
    public void onThemeChanged() {
    }

}
