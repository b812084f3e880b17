package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeDialogContent;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

/**
 * Dialog frame that draws its own background and a centred title in a 72 dp band. It has a 52 dp
 * button bar with cancel on the left, OK on the right, and divider lines.
 */
public class LeFrameDialogContent extends LeDialogContent implements ThemeListener {
    protected TextView messageView;
    protected boolean showOkButton;
    protected boolean showCancelButton;
    /** Width of the dialog: the screen width less two margins, at most 320 dp. */
    protected int dialogWidth;
    /** Width the content rows take; subclasses may set their own in their constructor. */
    protected int contentWidth;
    protected int dialogPadding;
    /** Height of the title band; the content starts at contentTop below it. */
    protected int titleHeight;
    protected int contentTop;
    /** Height of the button bar (0 without buttons), set by onMeasure. */
    protected int buttonBarHeight;
    protected int buttonWidth;
    private String title;
    protected Drawable divider;
    protected Drawable background;
    protected Paint titlePaint;
    protected int dividerInset;
    public int titleTopPadding;
    protected int titlePadding;
    protected TextButton cancelButton;
    protected TextButton okButton;
    public boolean useNewStyle;

    public LeFrameDialogContent(Context context) {
        this(context, true);
    }

    /**
     * useNewStyle chooses colours and drawables from LeTheme; otherwise fixed app resources are
     * used.
     */
    public LeFrameDialogContent(Context context, boolean useNewStyle) {
        super(context);
        setWillNotDraw(false);
        this.useNewStyle = useNewStyle;
        messageView = new TextView(context);
        addView(messageView);
        // Order matters: the theme methods use titlePaint and both buttons, so sizes and buttons
        // must exist first.
        initSizes();
        initButtons();
        if (this.useNewStyle) {
            applyTheme();
        } else {
            applyOldTheme();
        }
    }

    private void initSizes() {
        titlePadding = ViewUtils.dpToPx(getContext(), 22);
        dividerInset = ViewUtils.dpToPx(getContext(), 0);
        titleTopPadding = ViewUtils.dpToPx(getContext(), 0);
        titleHeight = ViewUtils.dpToPx(getContext(), 72);
        contentTop = titleHeight;
        dialogWidth = computeDialogWidth();
        contentWidth = dialogWidth;

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
    }

    private void initButtons() {
        okButton = new TextButton(getContext(), R.string.dialog_ok);
        okButton.setTag("dialog_ok");
        okButton.setFocusable(true);
        setOkButton(okButton);

        cancelButton = new TextButton(getContext(), R.string.dialog_cancel);
        cancelButton.setTag("dialog_cancel");
        cancelButton.setFocusable(true);
        setCancelButton(cancelButton);

        // Both buttons are shown by default. The layout, drawing and measuring code all branch on
        // these two flags.
        showOkButton = true;
        showCancelButton = true;

        messageView.setGravity(Gravity.CENTER);
        messageView.setLineSpacing(6, 1);
    }

    /**
     * Only the new style reapplies on a theme change; for the old style this method does nothing.
     */
    private void applyTheme() {
        if (useNewStyle) {
            dialogPadding = ThemeDimens.getDialogPadding();
            background = LeTheme.getDialogBackground();
            divider = LeTheme.getDrawable("divide_line");
            messageView.setTextColor(LeTheme.getColor("FrameDialogContent_Message_TextColor"));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize(2));

            okButton.setTextSize(ThemeDimens.getTextSize(3));
            okButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
            okButton.setTextPressedColor(LeTheme
                    .getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
            cancelButton.setTextSize(ThemeDimens.getTextSize(3));
            cancelButton.setTextColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor"));
            cancelButton.setTextPressedColor(LeTheme
                    .getColor("FrameDialogContent_CancelButton_TextColor_Pressed"));

            // When both buttons show they get left and right halves of the background; a lone
            // button gets the full single shape.
            if (showCancelButton) {
                if (showOkButton) {
                    ViewUtils.setDrawableBackground(cancelButton,
                            LeTheme.getDrawableWithStateColor("dialog_button_left", null));
                } else {
                    ViewUtils.setDrawableBackground(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
            if (showOkButton) {
                if (showCancelButton) {
                    ViewUtils.setDrawableBackground(okButton,
                            LeTheme.getDrawableWithStateColor("dialog_button_right", null));
                } else {
                    ViewUtils.setDrawableBackground(okButton, LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
            titlePaint.setTextSize(ThemeDimens.getTitleTextSize());
            titlePaint.setColor(LeTheme.getColor("FrameDialogContent_Title_textColor"));
        }
    }

    private void applyOldTheme() {
        dialogPadding = ThemeDimens.getDialogPadding();
        titlePaint.setTextSize(ThemeDimens.getTitleTextSize());
        titlePaint.setColor(LeThemeOldApi.getDialogTitleColor());
        background = getResources().getDrawable(R.drawable.dialog_bg);
        divider = getResources().getDrawable(R.drawable.frame_dialog_divider);
        messageView.setTextColor(getResources().getColor(R.color.dialog_message_textcolor));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize(2));
        okButton.setTextSize(Math.round(getResources().getDimension(R.dimen.dialog_button_textsize)));
        okButton.setTextPressedColor(getResources().getColor(
                R.color.button_textcolor_pressed));
        okButton.setPressBgColor(getResources().getColor(
                R.color.dialog_button_left_bg_pressed));
        ViewUtils.setDrawableBackground(okButton,
                getResources().getDrawable(R.drawable.dialog_button_bg));
        cancelButton.setTextSize(Math.round(getResources().getDimension(R.dimen.dialog_button_textsize)));
        cancelButton.setTextPressedColor(getResources().getColor(
                R.color.button_textcolor_pressed));
        cancelButton.setPressBgColor(getResources().getColor(
                R.color.dialog_button_left_bg_pressed));
        ViewUtils.setDrawableBackground(cancelButton,
                getResources().getDrawable(R.drawable.dialog_button_bg));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        background.setBounds(0, 0, width, getMeasuredHeight());
        background.draw(canvas);

        // The 72 dp band matches titleHeight from initSizes.
        int titleAreaHeight = ViewUtils.dpToPx(getContext(), 72);

        String title = getTitle();
        if (null != title) {
            if (useNewStyle) {
                // shrink the title text size step by step until it fits the width
                int textWidth = (int) titlePaint.measureText(title);
                // The reduced size stays on titlePaint for later draws until applyTheme sets the
                // theme size again.
                int start = 4;
                while (textWidth > width) {
                    titlePaint.setTextSize(ThemeDimens.getTextSize(start));
                    textWidth = (int) titlePaint.measureText(title);
                    start--;
                }
            }
            // The baseline is centred in the band below titleTopPadding.
            canvas.drawText(title,
                    LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, title),
                    titleTopPadding
                            + LeTextUtil.getTextBaseline(titleAreaHeight - titleTopPadding, titlePaint),
                    titlePaint);
        }

        // 52 dp matches buttonBarHeight from onMeasure, so the bar is the bottom of the measured
        // height.
        final int buttonAreaHeight = ViewUtils.dpToPx(getContext(), 52);
        final int buttonAreaTop = getMeasuredHeight() - buttonAreaHeight;

        // The horizontal line marks the top of the button bar and is drawn only when at least one
        // button shows.
        if (showCancelButton || showOkButton) {
            divider.setBounds(
                    dividerInset,
                    buttonAreaTop,
                    getMeasuredWidth() - dividerInset,
                    buttonAreaTop + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }

        // The vertical line splits the two buttons at mid-width. The button height equals the bar
        // height here, so dh is 0 and the line spans the whole bar.
        if (showOkButton && showCancelButton) {
            int buttonHeight = ViewUtils.dpToPx(getContext(), 52);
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
        if (messageView.getParent() == this) {
            ViewUtils.layoutAt(messageView, dialogPadding, contentTop);
        }
        // Buttons start just below the top divider line.
        int bottom = getMeasuredHeight() - this.buttonBarHeight + divider.getIntrinsicHeight();
        int additionalpadding = 0;
        if (showCancelButton) {
            ViewUtils.layoutAt(cancelButton, 0, bottom);
            // OK is shifted left by the divider width. Example: a dialogWidth of 600 gives a
            // buttonWidth of 300; with a 1 px divider, OK starts at x = 299.
            additionalpadding += this.buttonWidth - divider.getIntrinsicWidth();
            // Backgrounds are set again at layout time so they follow the show flags even if those
            // change after construction. In the old style a lone button keeps the background from
            // applyOldTheme.
            if (showOkButton) {
                if (useNewStyle) {
                    ViewUtils.setDrawableBackground(cancelButton,
                            LeTheme.getDrawableWithStateColor("dialog_button_left", null));
                } else {
                    ViewUtils.setDrawableBackground(cancelButton,
                            getResources().getDrawable(R.drawable.dialog_button_left));
                }
            } else {
                if (useNewStyle) {
                    ViewUtils.setDrawableBackground(cancelButton,
                            LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
        }
        if (showOkButton) {
            ViewUtils.layoutAt(okButton, additionalpadding, bottom);
            if (showCancelButton) {
                if (useNewStyle) {
                    ViewUtils.setDrawableBackground(okButton,
                            LeTheme
                                    .getDrawableWithStateColor(
                                            "dialog_button_right",
                                            null));
                } else {
                    ViewUtils.setDrawableBackground(okButton,
                            getResources()
                                    .getDrawable(
                                            R.drawable.dialog_button_right));
                }
            } else {
                if (useNewStyle) {
                    ViewUtils.setDrawableBackground(okButton,
                            LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dialogWidth = computeDialogWidth();
        // The height is fixed at 209 dp. Without buttons the 52 dp bar is removed, giving 157 dp,
        // and buttonBarHeight becomes 0 for subclasses.
        int height = ViewUtils.dpToPx(getContext(), 209);
        buttonBarHeight = ViewUtils.dpToPx(getContext(), 52);

        if (!showOkButton && !showCancelButton) {
            height -= buttonBarHeight;
            buttonBarHeight = 0;
        } else if (!showOkButton && showCancelButton) {
            ViewUtils.measureView(cancelButton, dialogWidth, buttonBarHeight);
        } else if (showOkButton && !showCancelButton) {
            ViewUtils.measureView(okButton, dialogWidth, buttonBarHeight);
        } else {
            // buttonWidth is updated only when both buttons show; onLayout uses it to place OK.
            buttonWidth = dialogWidth / 2;
            ViewUtils.measureView(okButton, buttonWidth, buttonBarHeight);
            ViewUtils.measureView(cancelButton, buttonWidth, buttonBarHeight);
        }

        if (messageView.getParent() == this) {
            ViewUtils.measureView(messageView, dialogWidth - dialogPadding * 2,
                    height - titleHeight - buttonBarHeight);
        }
        setMeasuredDimension(dialogWidth, height);
    }

    private int computeDialogWidth() {
        int margin = ViewUtils.dpToPx(getContext(), 20);
        return Math.min(ViewUtils.getScreenWidth(getContext()) - margin * 2,
                ViewUtils.dpToPx(getContext(), 320));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        messageView.setText(message);
        requestLayout();
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setOkButton(TextButton button) {
        if (okButton != null && okButton != button) {
            removeView(okButton);
        }
        okButton = button;
        addView(button);
    }

    public void setCancelButton(TextButton button) {
        if (cancelButton != null && cancelButton != button) {
            removeView(cancelButton);
        }
        cancelButton = button;
        addView(button);
    }

    public TextButton getOkButton() {
        return okButton;
    }

    public TextButton getCancelButton() {
        return cancelButton;
    }

    public void setHasOkButton(boolean show) {
        showOkButton = show;
        okButton.setVisibility(show ? VISIBLE : GONE);
        requestLayout();
    }

    public void setHasCancelButton(boolean show) {
        showCancelButton = show;
        cancelButton.setVisibility(show ? VISIBLE : GONE);
        requestLayout();
    }

    /**
     * These casts rely on initButtons having set TextButton instances.
     */
    public void setNegativeButtonText(int resId) {
        ((TextButton) getCancelButton()).setText(resId);
    }

    public void setNegativeButtonText(String text) {
        ((TextButton) getCancelButton()).setText(text);
    }

    public void setPositiveButtonText(int resId) {
        ((TextButton) getOkButton()).setText(resId);
    }

    public void setPositiveButtonText(String text) {
        ((TextButton) getOkButton()).setText(text);
    }

}
