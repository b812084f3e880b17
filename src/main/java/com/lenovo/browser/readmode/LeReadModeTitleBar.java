/*
 * Shows the read-mode title bar: a back action, buttons to make the font smaller or larger, and a
 * share button after a divider on the right. The font level runs from 0 to 3, is passed to the
 * read-mode view and is saved in a preference that the page HTML builders also read. initDimens
 * sets fixed dp sizes, and onLayout and drawDivider both compute positions from the right edge
 * with these sizes, so a change to one has to match the other. Theme changes reload the
 * background, the divider and the button icons.
 */
package com.lenovo.browser.readmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class LeReadModeTitleBar extends TitleBar {
    /**
     * Saved font level with a default of 0; getCurrentFontSizeLevel reads it for the CSS class
     * suffix.
     */
    private static PrefValue fontSizePref = new PrefValue(LePrimitiveType.INTEGER, "readmode_font_size_level", 0);

    private IconButton smallerButton;
    private IconButton largerButton;
    private IconButton shareButton;
    LeReadModeBridger bridger;

    private int smallButtonWidth;
    private int gapSmall;
    private int gapMedium;
    private int dividerWidth;
    private int dividerGap;
    private int shareButtonWidth;
    private int rightInset;
    private int buttonHeight;

    private CustomTitleBackground customBackground;
    private Drawable titleBackground;
    private Drawable dividerDrawable;

    private int fontSizeLevel;
    private LeReadModeView readModeView;

    /**
     * applyTheme loads the saved level before onThemeChanged calls updateButtonIcons, so the
     * enabled states match the level. onThemeChanged comes last because it needs the buttons that
     * initButtons creates.
     */
    public LeReadModeTitleBar(Context context, LeReadModeView readModeView, LeReadModeBridger bridger) {
        super(context, null, ThemeDimens.getTitlebarHeight());
        this.readModeView = readModeView;
        this.bridger = bridger;

        applyTheme();
        initDimens();
        initButtons();
        onThemeChanged();
    }

    /**
     * Example at density 3 with a width of 1080px: 1080 - 48 - 96 - 21 - 3 gives left = 912, so
     * the divider ends dividerGap before the share button. With a height of 168px, zero top
     * padding and a 96px button, top = 36.
     */
    private void drawDivider(Canvas canvas) {
        int left = getMeasuredWidth() - rightInset - shareButtonWidth - dividerGap - dividerWidth;
        int top = getPaddingTop() + (getMeasuredHeight() - buttonHeight - getPaddingTop()) / 2;
        dividerDrawable.setBounds(left, top, left + dividerWidth, top + buttonHeight);
        dividerDrawable.draw(canvas);
    }

    /**
     * All sizes are in dp and are converted to pixels for the current display.
     */
    private void initDimens() {
        smallButtonWidth = ViewUtils.dpToPx(getContext(), 32);
        gapSmall = ViewUtils.dpToPx(getContext(), 10);
        gapMedium = ViewUtils.dpToPx(getContext(), 12);
        dividerWidth = ViewUtils.dpToPx(getContext(), 1);
        dividerGap = ViewUtils.dpToPx(getContext(), 7);
        shareButtonWidth = ViewUtils.dpToPx(getContext(), 32);
        rightInset = ViewUtils.dpToPx(getContext(), 16);
        buttonHeight = ViewUtils.dpToPx(getContext(), 32);
    }

    /**
     * A ViewGroup skips onDraw by default, so setWillNotDraw(false) is needed for the backgrounds
     * and the divider to be drawn.
     */
    private void initButtons() {
        setWillNotDraw(false);

        setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                bridger.runExitAction();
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
                bridger.share2();
            }
        });
        addView(shareButton);
    }

    /**
     * The smaller button is disabled at level 0 and the larger one at level 3, and each disabled
     * button shows the "_disable" icon.
     */
    private void updateButtonIcons() {
        smallerButton.setEnabled(fontSizeLevel > 0);
        largerButton.setEnabled(fontSizeLevel < 3);
        if (smallerButton.isEnabled()) {
            smallerButton.setIcon(LeTheme.getDrawableWithColorFilter("readmode_font_smaller", "feature_titlebar_icon"));
        } else {
            smallerButton.setIcon(LeTheme.getDrawableWithColorFilter("readmode_font_smaller_disable", "feature_titlebar_icon"));
        }
        if (largerButton.isEnabled()) {
            largerButton.setIcon(LeTheme.getDrawableWithColorFilter("readmode_font_larger", "feature_titlebar_icon"));
        } else {
            largerButton.setIcon(LeTheme.getDrawableWithColorFilter("readmode_font_larger_disable", "feature_titlebar_icon"));
        }
    }

    /**
     * There is no bounds check here; the level stays within 0..3 only because updateButtonIcons
     * disables largerButton at 3. The toast appears when the level reaches 3, and the new level is
     * saved after the view has been updated.
     */
    final void increaseFontSize() {
        fontSizeLevel++;
        readModeView.setFontSize(fontSizeLevel);
        if (fontSizeLevel == 3) {
        	LeControlCenter.getInstance().toast(ChannelUtils.getString(getContext(), 2131165650));
        }
        updateButtonIcons();

        fontSizePref.setValue(fontSizeLevel);
    }

    /**
     * Reads the preference, not the instance field; the two agree because each font change writes
     * both.
     */
    public static int getCurrentFontSizeLevel() {
        return fontSizePref.getInt();
    }

    /**
     * Only reloads the saved font level into fontSizeLevel.
     */
    public void applyTheme() {
        fontSizeLevel = fontSizePref.getInt();
    }

    /**
     * Mirror of increaseFontSize: the smaller button is disabled at 0, and the toast appears when
     * the level reaches 0.
     */
    protected void decreaseFontSize() {
        fontSizeLevel--;
        readModeView.setFontSize(fontSizeLevel);
        if (fontSizeLevel == 0) {
        	LeControlCenter.getInstance().toast(ChannelUtils.getString(getContext(), 2131165651));
        }
        updateButtonIcons();

        fontSizePref.setValue(fontSizeLevel);
    }

    /**
     * Draw order is the custom background, the title background in the current drawable state,
     * then the divider. super.onDraw comes last, and the child buttons are drawn after onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (customBackground != null) {
            customBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            customBackground.draw(canvas);
        }
        if (titleBackground != null) {
            titleBackground.setState(getDrawableState());
            titleBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            titleBackground.draw(canvas);
        }

        drawDivider(canvas);

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example in dp: smaller starts at width - 142 and larger at width - 100. Share starts at
        // width - 48, so it ends at width - 16, which is exactly rightInset; the gap between
        // larger and the divider comes out at gapMedium.
        int buttonLeft = getMeasuredWidth() - rightInset - shareButtonWidth - dividerGap - dividerWidth - gapMedium - smallButtonWidth - gapSmall
                - smallButtonWidth;
        int buttonTop = getPaddingTop() + (getMeasuredHeight() - buttonHeight - getPaddingTop()) / 2;
        ViewUtils.layoutAt(smallerButton,
                buttonLeft,
                buttonTop);
        buttonLeft += smallButtonWidth + gapSmall;
        ViewUtils.layoutAt(largerButton,
                buttonLeft,
                buttonTop);
        buttonLeft += smallButtonWidth + gapMedium + dividerWidth + dividerGap;
        ViewUtils.layoutAt(shareButton,
                buttonLeft,
                buttonTop);
    }

    /**
     * Each button is given its fixed size after super.onMeasure has measured the bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewUtils.measureView(smallerButton, smallButtonWidth, buttonHeight);
        ViewUtils.measureView(largerButton, smallButtonWidth, buttonHeight);
        ViewUtils.measureView(shareButton, shareButtonWidth, buttonHeight);
    }

    /**
     * The null checks cover a call made before initButtons has created the buttons.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        customBackground = LeTheme.getCustomTitleBarBackground();
        titleBackground = LeTheme.getTitleBarBackground();
        dividerDrawable = LeTheme.getDrawable("divide_line");

        if (smallerButton != null && largerButton != null) {
            updateButtonIcons();
        }
        if (shareButton != null) {
            shareButton.setIcon(LeTheme.getDrawableWithColorFilter("common_share", "feature_titlebar_icon"));
        }
    }
}
