/*
 * Provides the reader-mode title bar: a back action, font-smaller and font-larger buttons, a
 * divider and a share button, all packed against the right edge. The font level lives in a static
 * preference that ranges from 0 to 3. ReadModeArticle reads that preference to pick CSS classes;
 * this toolbar changes it through the buttons and passes each new level to
 * ReadModeView.scrollWebView. Theme changes reload the background and divider drawables and the
 * button icons.
 */
package com.lenovo.browser.readmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.theme.LeTheme;

import unnamed.PrefValue;

public class ReadModeToolbar extends TitleBar {
    private Drawable dividerDrawable;
    private CustomTitleBackground customBackground;
    private Drawable titleBarBackground;
    private IconButton smallerButton, largerButton, shareButton;
    /**
     * smallGap separates the two font buttons; dividerGap separates the larger button from the
     * divider.
     */
    private int smallGap, dividerGap;
    private int dividerWidth;
    private int dividerMargin;
    private int shareButtonWidth;
    /**
     * From the right edge the order is: rightMargin, share button, dividerMargin, divider,
     * dividerGap, larger button, smallGap, smaller button. onLayout and drawDivider must agree on
     * this order.
     */
    private int rightMargin;

    private ReadModeView readModeView;
    private ReadModeBridger bridger;

    /**
     * Shared by all toolbars and persisted, with a default level of 0. getCurrentFontSizeLevel
     * reads it directly rather than an instance's fontLevel.
     */
    private static PrefValue fontSizePref = new PrefValue(LePrimitiveType.INTEGER, "readmode_font_size_level", 0);
    /**
     * In-memory copy of the preference. applyTheme loads it, and each font change writes it back.
     */
    private int fontLevel;
    private int sideButtonWidth;
    private int barHeight;

    public ReadModeToolbar(Context context, final ReadModeView readModeView, ReadModeBridger bridger) {
        super(context, null, ViewUtils.getStatusBarHeight(context));

        this.readModeView = readModeView;
        this.bridger = bridger;

        // fontLevel must be loaded before onThemeChanged runs updateFontButtons. onThemeChanged
        // comes after initViews so the buttons exist when their icons are set.
        applyTheme();

        loadDimensions();
        initViews();

        onThemeChanged();
    }

    private void drawDivider(Canvas canvas) {
        // With a width of 1080 and px values of 48 for rightMargin, 96 for the share button, 21
        // for dividerMargin and 3 for the divider width, the divider's left edge is 912.
        int left = getMeasuredWidth() - rightMargin - shareButtonWidth - dividerMargin - dividerWidth;

        int toolBarOffset = getPaddingTop();
        int barHeightWithoutToolbar = getMeasuredHeight() - barHeight - toolBarOffset;
        // Centres a bar of barHeight in the space below the top padding: with a height of 240,
        // padding of 72 and a bar of 96, top = 72 + 72/2 = 108.
        int top = toolBarOffset + barHeightWithoutToolbar / 2;

        dividerDrawable.setBounds(left, top, left + dividerWidth, top + barHeight);
        dividerDrawable.draw(canvas);
    }

    private void loadDimensions() {
        sideButtonWidth = ViewUtils.dpToPx(getContext(), 32);
        smallGap = ViewUtils.dpToPx(getContext(), 10);
        dividerGap = ViewUtils.dpToPx(getContext(), 12);
        dividerWidth = ViewUtils.dpToPx(getContext(), 1);
        dividerMargin = ViewUtils.dpToPx(getContext(), 7);
        shareButtonWidth = ViewUtils.dpToPx(getContext(), 32);
        rightMargin = ViewUtils.dpToPx(getContext(), 16); // titlebar right margin
        barHeight = ViewUtils.dpToPx(getContext(), 32);
    }

    private void initViews() {
        setWillNotDraw(false);
        // Back leaves the full-screen reader page through the bridger's stored exit action.
        setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                bridger.exitFullPage();
            }
        });

        smallerButton = new IconButton(getContext());
        smallerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseFontSize();
            }
        });
        addView(smallerButton);

        largerButton = new IconButton(getContext());
        largerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseFontSize();
            }
        });
        addView(largerButton);

        shareButton = new IconButton(getContext());
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bridger.share3();
            }
        });
        addView(shareButton);
    }

    private void updateFontButtons() {
        // The level stays within 0..3 only through these enabled states; the increase and decrease
        // methods do not clamp it themselves.
        smallerButton.setEnabled(fontLevel > 0);
        largerButton.setEnabled(fontLevel < 3);

        String iconName;
        if (smallerButton.isEnabled()) {
            iconName = "readmode_font_smaller";
        } else {
            iconName = "readmode_font_smaller_disable";
        }
        smallerButton.setIcon(LeTheme.getDrawableWithColorFilter(iconName, "feature_titlebar_icon"));

        if (largerButton.isEnabled()) {
            iconName = "readmode_font_larger";
        } else {
            iconName = "readmode_font_larger_disable";
        }
        largerButton.setIcon(LeTheme.getDrawableWithColorFilter(iconName, "feature_titlebar_icon"));
    }

    private void increaseFontSize() {
        // Order: bump the level, pass it to the view, toast at the upper bound, refresh the
        // buttons, then persist the level.
        ++fontLevel;
        readModeView.scrollWebView(fontLevel);
        if (fontLevel == 3)
            LeControlCenter.getInstance().toast(ChannelUtils.getString(getContext(), R.string.readmode_font_size_largest));
        updateFontButtons();
        fontSizePref.setValue(fontLevel);
    }

    public static int getCurrentFontSizeLevel() {
        return fontSizePref.getInt();
    }

    /**
     * Only reloads fontLevel from the preference; it does not touch the drawables.
     */
    public void applyTheme() {
        fontLevel = fontSizePref.getInt();
    }

    protected void decreaseFontSize() {
        --fontLevel;
        readModeView.scrollWebView(fontLevel);
        // Reaching 0 toasts and leaves the smaller button disabled after updateFontButtons.
        if (fontLevel == 0) // show a Toast to tell user fontsize is the smallest
            LeControlCenter.getInstance().toast(ChannelUtils.getString(getContext(), R.string.readmode_font_size_smallest));

        updateFontButtons();
        fontSizePref.setValue(fontLevel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted in order: custom background, then the stateful title-bar background,
        // then the divider, then the view's own content.
        if (customBackground != null) {
            customBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            customBackground.draw(canvas);
        }

        if (titleBarBackground != null) {
            titleBarBackground.setState(getDrawableState());
            titleBarBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            titleBarBackground.draw(canvas);
        }

        drawDivider(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Left edge of the smaller button, computed right to left. Using the numbers above, plus
        // 36 for dividerGap, 96 for each side button and 30 for smallGap, the smaller button
        // starts at 654 and the larger at 780. The share button then starts at 936 and ends at
        // 1032, which is 1080 minus 48.
        int startX = getMeasuredWidth() - rightMargin - shareButtonWidth - dividerMargin - dividerWidth - dividerGap - sideButtonWidth - smallGap - sideButtonWidth;
        int toolBarOffset = getPaddingTop();
        int barHeightWithoutToolbar = getMeasuredHeight() - barHeight - toolBarOffset;
        // Uses the same vertical centring as drawDivider, so the buttons line up with the divider.
        int y = toolBarOffset + barHeightWithoutToolbar / 2;
        ViewUtils.layoutAt(smallerButton, startX, y);

        startX += sideButtonWidth + smallGap;
        ViewUtils.layoutAt(largerButton, startX, y);

        startX += sideButtonWidth + dividerGap + dividerWidth + dividerMargin;
        ViewUtils.layoutAt(shareButton, startX, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The three buttons get fixed sizes after the base measure, matching the widths used in
        // onLayout.
        ViewUtils.measureView(smallerButton, sideButtonWidth, barHeight);
        ViewUtils.measureView(largerButton, sideButtonWidth, barHeight);
        ViewUtils.measureView(shareButton, shareButtonWidth, barHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        customBackground = LeTheme.getCustomTitleBarBackground();
        titleBarBackground = LeTheme.getTitleBarBackground();
        dividerDrawable = LeTheme.getDrawable("divide_line");

        // These guards skip icon updates while the buttons do not exist yet.
        if (smallerButton != null && largerButton != null) {
            updateFontButtons();
        }

        if (shareButton != null) {
            shareButton.setIcon(LeTheme.getDrawableWithColorFilter("common_share", "feature_titlebar_icon"));
        }
    }
}
