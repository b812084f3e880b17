/*
 * Builds a dialog body with a title drawn on the canvas, a centred message and a cancel and ok
 * button pair along the bottom. Styling is either themed (new style) or resource-based (old
 * style), chosen at construction; only the new style is reapplied on theme change. onMeasure fixes
 * the height at 209 dp with a 52 dp button bar, dropping the bar when neither button shows and
 * halving the width when both do. onDraw paints the background, a width-fitted title and the
 * divider lines. onLayout places the buttons and picks left, right or single backgrounds depending
 * on which are shown.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeDialogContent;
import com.lenovo.browser.core.ui.LeTextButton;
import com.lenovo.browser.core.ui.LeUI;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeDimen;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeFrameDialogContent extends LeDialogContent {
    protected Drawable divider;
    protected Drawable background;
    protected Paint titlePaint;
    /**
     * Horizontal inset of the button-bar divider from both edges; it is set to 0 dp.
     */
    protected int dividerInset;
    /**
     * Offset of the title area from the top; the title baseline is centred in the space between it
     * and 72 dp.
     */
    public int titleTopPadding;
    protected int titlePadding;
    protected LeTextButton cancelButton;
    protected LeTextButton okButton;
    /**
     * Chooses between LeTheme styling and resource styling; draw and layout also read it, not only
     * the constructor.
     */
    public boolean useNewStyle;

    public LeFrameDialogContent(Context context) {
        this(context, true);
    }

    /**
     * Sizes and buttons have to exist before either theme method runs, since both write to
     * titlePaint, messageView and the buttons.
     */
    public LeFrameDialogContent(Context context, boolean useNewStyle) {
        super(context);
        setWillNotDraw(false);
        this.useNewStyle = useNewStyle;
        initSizes();
        initButtons();
        if (this.useNewStyle) {
            applyTheme();
        } else {
            applyOldTheme();
        }
    }

    private void initSizes() {
        titlePadding = LeUI.dip2px(getContext(), 22);
        dividerInset = LeUI.dip2px(getContext(), 0);
        titleTopPadding = LeUI.dip2px(getContext(), 0);
        // titleHeight is inherited; onDraw computes its own 72 dp title area rather than reading
        // it.
        titleHeight = LeUI.dip2px(getContext(), 72);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
    }

    private void initButtons() {
        okButton = new LeTextButton(getContext(), R.string.dialog_ok);
        okButton.setTag("dialog_ok");
        okButton.setFocusable(true);
        setOkButton(okButton);

        cancelButton = new LeTextButton(getContext(), R.string.dialog_cancel);
        cancelButton.setTag("dialog_cancel");
        cancelButton.setFocusable(true);
        setCancelButton(cancelButton);

        // Both buttons start visible; measure, layout and draw all branch on these two flags.
        showOkButton = true;
        showCancelButton = true;

        // The message is centred, with 6 px added between lines at a normal line-height
        // multiplier.
        messageView.setGravity(Gravity.CENTER);
        messageView.setLineSpacing(6, 1);
    }

    private void applyTheme() {
        if (useNewStyle) {
            dialogPadding = LeDimen.getDialogPadding();
            background = LeTheme.getDialogBackground();
            divider = LeTheme.getDrawable("divide_line");
            messageView.setTextColor(LeTheme.getColor("FrameDialogContent_Message_TextColor"));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LeDimen.getTextSize(2));

            okButton.setTextSize(LeDimen.getTextSize(3));
            okButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
            okButton.setTextPressedColor(LeTheme
                    .getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
            cancelButton.setTextSize(LeDimen.getTextSize(3));
            cancelButton.setTextColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor"));
            cancelButton.setTextPressedColor(LeTheme
                    .getColor("FrameDialogContent_CancelButton_TextColor_Pressed"));

            // Background pieces follow which buttons show: with both, cancel takes the left piece
            // and ok the right; a lone button takes the single dialog_button piece. onLayout
            // repeats this choice, so later flag changes are picked up there.
            if (showCancelButton) {
                if (showOkButton) {
                    LeUI.setViewBackground(cancelButton,
                            LeTheme.getDrawableWithStateColor("dialog_button_left", null));
                } else {
                    LeUI.setViewBackground(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
            if (showOkButton) {
                if (showCancelButton) {
                    LeUI.setViewBackground(okButton,
                            LeTheme.getDrawableWithStateColor("dialog_button_right", null));
                } else {
                    LeUI.setViewBackground(okButton, LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
            // This resets the title size to the theme value; onDraw may shrink it for long titles,
            // and it stays shrunk until the next call here.
            titlePaint.setTextSize(LeDimen.getDialogTitleTextSize());
            titlePaint.setColor(LeTheme.getColor("FrameDialogContent_Title_textColor"));
        }
    }

    /**
     * The old style takes background, divider and colours from app resources and gives both
     * buttons the same background; onLayout swaps in left and right pieces when both buttons show.
     */
    private void applyOldTheme() {
        dialogPadding = LeDimen.getDialogPadding();
        titlePaint.setTextSize(LeDimen.getDialogTitleTextSize());
        titlePaint.setColor(LeThemeOldApi.getDialogTitleColor());
        background = getResources().getDrawable(R.drawable.dialog_bg);
        divider = getResources().getDrawable(R.drawable.frame_dialog_divider);
        messageView.setTextColor(getResources().getColor(R.color.dialog_message_textcolor));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LeDimen.getTextSize(2));
        okButton.setTextSize(Math.round(getResources().getDimension(R.dimen.dialog_button_textsize)));
        okButton.setTextPressedColor(getResources().getColor(
                R.color.button_textcolor_pressed));
        okButton.setPressBgColor(getResources().getColor(
                R.color.dialog_button_left_bg_pressed));
        LeUI.setViewBackground(okButton,
                getResources().getDrawable(R.drawable.dialog_button_bg));
        cancelButton.setTextSize(Math.round(getResources().getDimension(R.dimen.dialog_button_textsize)));
        cancelButton.setTextPressedColor(getResources().getColor(
                R.color.button_textcolor_pressed));
        cancelButton.setPressBgColor(getResources().getColor(
                R.color.dialog_button_left_bg_pressed));
        LeUI.setViewBackground(cancelButton,
                getResources().getDrawable(R.drawable.dialog_button_bg));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        background.setBounds(0, 0, width, getMeasuredHeight());
        background.draw(canvas);

        // Recomputed as 72 dp on every draw, the same value given to titleHeight in initSizes.
        int titleAreaHeight = LeUI.dip2px(getContext(), 72);

        String title = getTitle();
        if (null != title) {
            if (useNewStyle) {
                // shrink the title text size step by step until it fits the width
                int textWidth = (int) titlePaint.measureText(title);
                // Tries LeDimen text sizes from index 4 down to 0 and stops at the first that fits
                // the width; if none fits, the title is drawn at the index 0 size.
                int start = 4;
                while (textWidth > width && start >= 0) {
                    titlePaint.setTextSize(LeDimen.getTextSize(start));
                    textWidth = (int) titlePaint.measureText(title);
                    start--;
                }
            }
            // The title is centred horizontally, with its baseline centred in the area from
            // titleTopPadding down to 72 dp.
            canvas.drawText(title,
                    LeTextUtil.getCenterX(getMeasuredWidth(), titlePaint, title),
                    titleTopPadding
                            + LeTextUtil.getCenterBaseline(titleAreaHeight - titleTopPadding, titlePaint),
                    titlePaint);
        }

        // The 52 dp button area at the bottom matches buttonBarHeight from onMeasure; a line is
        // drawn along its top whenever at least one button shows.
        final int buttonAreaHeight = LeUI.dip2px(getContext(), 52);
        final int buttonAreaTop = getMeasuredHeight() - buttonAreaHeight;

        if (showCancelButton || showOkButton) {
            divider.setBounds(
                    dividerInset,
                    buttonAreaTop,
                    getMeasuredWidth() - dividerInset,
                    buttonAreaTop + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }

        if (showOkButton && showCancelButton) {
            int buttonHeight = LeUI.dip2px(getContext(), 52);
            // The button height equals the area height, so dh is 0 and the vertical divider runs
            // the full 52 dp at half the width, matching the split in onMeasure.
            int dh = (buttonAreaHeight - buttonHeight) / 2;
            int x = getMeasuredWidth() / 2;
            int y = buttonAreaTop + dh;
            divider.setBounds(x, y, x + divider.getIntrinsicHeight(),
                    y + buttonHeight);
            divider.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Buttons start one divider thickness below the bar's top so they do not cover the line.
        // With height 500 px, bar 130 px and a 2 px divider, bottom is 372.
        int bottom = getMeasuredHeight() - this.buttonBarHeight + divider.getIntrinsicHeight();
        int additionalpadding = 0;
        if (showCancelButton) {
            LeUI.layoutView(cancelButton, 0, bottom);
            // The ok button starts where cancel ends, less the divider's intrinsic width:
            // buttonWidth 360 and a 2 px divider put it at x 358. When only ok shows, it stays at
            // x 0.
            additionalpadding += this.buttonWidth - divider.getIntrinsicWidth();
            if (showOkButton) {
                if (useNewStyle) {
                    LeUI.setViewBackground(cancelButton,
                            LeTheme.getDrawableWithStateColor("dialog_button_left", null));
                } else {
                    LeUI.setViewBackground(cancelButton,
                            getResources().getDrawable(R.drawable.dialog_button_left));
                }
            } else {
                // A lone cancel button in the old style keeps the background set by applyOldTheme;
                // only the new style switches to the single piece.
                if (useNewStyle) {
                    LeUI.setViewBackground(cancelButton,
                            LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
        }
        if (showOkButton) {
            LeUI.layoutView(okButton, additionalpadding, bottom);
            if (showCancelButton) {
                if (useNewStyle) {
                    LeUI.setViewBackground(okButton,
                            LeTheme
                                    .getDrawableWithStateColor(
                                            "dialog_button_right",
                                            null));
                } else {
                    LeUI.setViewBackground(okButton,
                            getResources()
                                    .getDrawable(
                                            R.drawable.dialog_button_right));
                }
            } else {
                if (useNewStyle) {
                    LeUI.setViewBackground(okButton,
                            LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass runs first, and its size is then replaced by dialogWidth and the
        // fixed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 209 dp is the whole height, including the 52 dp bar; with neither button shown, the
        // height drops to 157 dp and buttonBarHeight becomes 0, so onLayout puts the buttons at
        // the bottom edge.
        int height = LeUI.dip2px(getContext(), 209);
        buttonBarHeight = LeUI.dip2px(getContext(), 52);

        if (!showOkButton && !showCancelButton) {
            height -= buttonBarHeight;
            buttonBarHeight = 0;
        } else if (!showOkButton && showCancelButton) {
            // A lone button takes the full dialog width; with both shown, each gets half, so 720
            // px gives two 360 px buttons.
            LeUI.measureExactly(cancelButton, dialogWidth, buttonBarHeight);
        } else if (showOkButton && !showCancelButton) {
            LeUI.measureExactly(okButton, dialogWidth, buttonBarHeight);
        } else {
            buttonWidth = dialogWidth / 2;
            LeUI.measureExactly(okButton, buttonWidth, buttonBarHeight);
            LeUI.measureExactly(cancelButton, buttonWidth, buttonBarHeight);
        }

        setMeasuredDimension(dialogWidth, height);
    }

    @Override
    public void onThemeChanged() {
        // applyTheme does nothing when useNewStyle is false, so an old-style dialog keeps its
        // resource colours across theme changes.
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Negative maps to the cancel button and positive to the ok button; the casts rely on
     * initButtons having stored LeTextButtons.
     */
    public void setNegativeButtonText(int resId) {
        ((LeTextButton) getCancelButton()).setText(resId);
    }

    public void setNegativeButtonText(String text) {
        ((LeTextButton) getCancelButton()).setText(text);
    }

    public void setPositiveButtonText(int resId) {
        ((LeTextButton) getOkButton()).setText(resId);
    }

    public void setPositiveButtonText(String text) {
        ((LeTextButton) getOkButton()).setText(text);
    }

}
