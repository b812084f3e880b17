/*
 * Draws and lays out a fixed-width dialog panel: an optional title drawable and title text painted
 * on a header band, a scrollable message TextView below it, and up to two buttons along the bottom
 * with divider lines. The constructor runs initSizes, then initViews, then applyTheme, because
 * applyTheme styles the paint and views those steps create. onMeasure sets buttonAreaHeight and
 * buttonWidth, which onLayout then reads to place the buttons, so layout depends on a prior
 * measure pass. Both buttons are always added as children; hasOkButton and hasCancelButton decide
 * which ones are measured, placed and styled, and whether dividers are drawn.
 */
package com.lenovo.browser.version;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

public class MessageDialog extends BaseContainerView {

    /**
     * Builds a themed dialog.
     */
    public MessageDialog(Context context, boolean hasOkButton, boolean hasCancelButton) {
        this(context, true, hasOkButton, hasCancelButton);
    }

    public MessageDialog(Context context, boolean themed, boolean hasOkButton,
                         boolean hasCancelButton) {
        super(context);
        // A ViewGroup skips onDraw by default; turning that off lets onDraw paint the title and
        // dividers.
        setWillNotDraw(false);

        this.hasOkButton = hasOkButton;
        this.hasCancelButton = hasCancelButton;
        this.themed = themed;

        initSizes();
        initViews();

        applyTheme();
    }

    private void initSizes() {
        // At density 2, 330dp gives dialogWidth 660 and contentWidth 660 - 2 * 30 = 600, since
        // contentPadding stays a raw pixel count while the other sizes are converted from dp.
        dialogWidth = ViewUtils.dpToPx(getContext(), 330);
        contentPadding = 30;
        messageMaxHeight = ViewUtils.dpToPx(getContext(), 99);
        messageMargin = ViewUtils.dpToPx(getContext(), 22);
        textX = ViewUtils.dpToPx(getContext(), 30);
        dividerMarginStart = ViewUtils.dpToPx(getContext(), 0);
        textTopOffset = ViewUtils.dpToPx(getContext(), 0);
        contentHeight = ViewUtils.dpToPx(getContext(), 88);
        contentWidth = dialogWidth - contentPadding * 2;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // The background is fetched only here, so applyTheme on a later theme change reapplies
        // this same drawable.
        background = LeTheme.getDialogBackground();

    }

    private void initViews() {
        messageView = new TextView(getContext());

        messageView.setPadding(contentPadding, contentPadding, contentPadding, 10);
        // The scrolling movement method and the five-line cap let a long message scroll inside the
        // view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setVerticalScrollBarEnabled(true);
        messageView.setMaxLines(5);


        addView(messageView);

        okButton = new TextButton(getContext(), R.string.common_ok);
        okButton.setTag("dialog_ok");
        okButton.setFocusable(true);

        addView(okButton);

        cancelButton = new TextButton(getContext(), R.string.common_cancel);
        cancelButton.setTag("dialog_cancel");
        cancelButton.setFocusable(true);

        addView(cancelButton);
        messageView.setGravity(Gravity.LEFT);
        messageView.setLineSpacing(6, 1);


    }

    /**
     * An unthemed dialog takes the packaged divider and keeps its default colours and backgrounds.
     */
    private void applyTheme() {
        if (!themed) {
            dividerDrawable = getResources().getDrawable(R.drawable.divide_line);
            return;
        }

        // Themed path: the divider comes from the theme, and text sizes come from ThemeDimens.
        dividerDrawable = LeTheme.getDrawable("divide_line");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize(3));

        okButton.setTextSize(ThemeDimens.getTextSize(3));
        cancelButton.setTextSize(ThemeDimens.getTextSize(3));
        // Both branches set the same background when it is non-null, so the night check does not
        // change it.
        if (LeThemeManager.getInstance().isNightTheme()) {
            if (background != null) {

                setBackground(background);
            }


        } else {
            if (background != null) {
                setBackground(background);
            }
        }
        // Fixed colours are set first and then overridden per button below.
        messageView.setTextColor(Color.parseColor("#999999"));
        okButton.setTextColor(Color.parseColor("#579DFF"));
        cancelButton.setTextColor(Color.parseColor("#579DFF"));
        // For each button that is shown, night theme takes the text colour from the colour
        // resource, while day theme sets a state background chosen by whether the other button
        // exists: left or right halves when both show, full width otherwise.
        if (hasCancelButton) {
            if (LeThemeManager.getInstance().isNightTheme()) {
                cancelButton.setTextColor(getResources().getColor(R.color.dialog_button_text_color));
            } else {
                ViewUtils.setDrawableBackground(cancelButton,
                        LeTheme.getDrawableWithStateColor((hasOkButton ? "dialog_button_left" : "dialog_button"), null));
            }
        }
        if (hasOkButton) {
            if (LeThemeManager.getInstance().isNightTheme()) {
                okButton.setTextColor(getResources().getColor(R.color.dialog_button_text_color));
            } else {
                ViewUtils.setDrawableBackground(okButton,
                        LeTheme.getDrawableWithStateColor(
                                (hasCancelButton ? "dialog_button_right" : "dialog_button"), null));
            }
        }

        // onDraw resets this size to text size 7 before drawing the title, so this value only
        // lasts until the first draw.
        textPaint.setTextSize(ThemeDimens.getTextSize());
        textPaint.setColor(Color.parseColor("#3b5a95"));
    }

    private void measureMessageView() {
        // An exact contentWidth with an unspecified height lets the TextView report the height its
        // text needs; the 99 passed with UNSPECIFIED does not bound it.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);

        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(99, MeasureSpec.UNSPECIFIED);
        messageView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getOkButton() {
        return okButton;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleDrawable != null) {
            // The title drawable fills the header band, dialogWidth by contentHeight, such as
            // 330dp by 88dp.
            titleDrawable.setBounds(0, 0, dialogWidth, contentHeight);
            titleDrawable.draw(canvas);
        }

        if (title != null) {
            textPaint.setTextSize(ThemeDimens.getTextSize(7));

            int textX = this.textX;
            // The baseline is textTopOffset plus the value LeTextUtil computes for the band height
            // left below that offset.
            int textY = textTopOffset
                    + LeTextUtil.getTextBaseline(contentHeight - textTopOffset, textPaint);
            canvas.drawText(title, textX, textY, textPaint);
        }

        // draw divider line above button area
        int buttonAreaTop = ViewUtils.dpToPx(getContext(), 52);
        // The horizontal divider sits 52dp above the bottom edge, which is the top of the 52dp
        // button area that onMeasure reserves.
        int top = getMeasuredHeight() - buttonAreaTop;
        // With no buttons, no divider is drawn, and onMeasure has already removed the button area
        // from the height.
        if (hasCancelButton || hasOkButton) {
            dividerDrawable.setBounds(this.dividerMarginStart, top,
                    this.getMeasuredWidth() - this.dividerMarginStart, top
                            + dividerDrawable.getIntrinsicHeight());
            dividerDrawable.draw(canvas);
        }
        // vertical divider between the two buttons
        if (hasOkButton && hasCancelButton) {
            int lineHeight = ViewUtils.dpToPx(getContext(), 52);
            // lineHeight equals buttonAreaTop, so the offset is 0 and the line spans the whole
            // button area; it sits at half the width, matching buttonWidth = dialogWidth / 2.
            int lineTop = top + (buttonAreaTop - lineHeight) / 2;
            int lineLeft = getMeasuredWidth() / 2;
            // The stroke width is the drawable's intrinsic height, so a horizontal divider of
            // thickness t becomes a vertical line t wide.
            dividerDrawable.setBounds(lineLeft, lineTop, lineLeft
                    + dividerDrawable.getIntrinsicHeight(), lineTop + lineHeight);
            dividerDrawable.draw(canvas);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int childLeft = 0;
        if (messageView != null) {
            // The message is placed under the header band, contentHeight from the top and
            // contentPadding from the left.
            top = contentHeight;
            childLeft = contentPadding;
            if (messageView != null && this.indexOfChild(messageView) >= 0) {
                ViewUtils.layoutAt(messageView, childLeft, top);
            }
        }

        // Buttons start just below the divider line: at density 2 with a 240dp height and a 52dp
        // area, that is 480 - 104 + t.
        top = this.getMeasuredHeight() - buttonAreaHeight
                + this.dividerDrawable.getIntrinsicHeight();
        if (hasCancelButton) {
            ViewUtils.layoutAt(cancelButton, 0, top);
            // The OK button's x is buttonWidth minus the divider's intrinsic width, so the two
            // buttons meet at the vertical divider.
            childLeft = +buttonWidth - dividerDrawable.getIntrinsicWidth();

            // Backgrounds are reassigned on every layout pass; an unthemed dialog uses the
            // packaged left and right drawables.
            if (hasOkButton) {
                if (!themed) {
                    ViewUtils
                            .setDrawableBackground(
                                    cancelButton,
                                    getResources().getDrawable(
                                            R.drawable.dialog_button_left));
                } else {
                    ViewUtils.setDrawableBackground(cancelButton,
                            LeTheme.getDrawableWithStateColor("dialog_button_left", null));
                }
            } else if (themed) {
                // A lone cancel button gets the full-width background only when themed.
                ViewUtils.setDrawableBackground(cancelButton,
                        LeTheme.getDrawableWithStateColor("dialog_button", null));
            }
        }

        if (hasOkButton) {
            if (hasCancelButton) {
                ViewUtils.layoutAt(okButton, childLeft, top);
                if (!themed) {
                    ViewUtils
                            .setDrawableBackground(
                                    okButton,
                                    getResources().getDrawable(
                                            R.drawable.dialog_button_right));
                } else {
                    ViewUtils.setDrawableBackground(okButton,
                            LeTheme.getDrawableWithStateColor("dialog_button_right", null));
                }
            } else {
                // A lone OK button starts at x 0; an unthemed dialog returns here and keeps the
                // button's default background.
                ViewUtils.layoutAt(okButton, 0, top);

                if (!themed) {
                    return;
                }

                ViewUtils.setDrawableBackground(okButton,
                        LeTheme.getDrawableWithStateColor("dialog_button", null));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The reported size ignores the parent's specs: always dialogWidth by 240dp, or 240dp
        // minus 52dp when there are no buttons, for example 660x480 or 660x376 at density 2.
        int width = dialogWidth;
        int height = ViewUtils.dpToPx(getContext(), 240);

        buttonAreaHeight = ViewUtils.dpToPx(getContext(), 52);

        measureMessageView();
        // Each measure call replaces the view's measured size, so this second pass with
        // contentWidth and messageMaxHeight sets the size that layout uses.
        ViewUtils.measureView(messageView, contentWidth, messageMaxHeight);

        if (!hasOkButton && !hasCancelButton) {
            height -= buttonAreaHeight;
            // With a zero area, onLayout's button top becomes the measured height plus the divider
            // thickness.
            buttonAreaHeight = 0;
        } else if (!hasOkButton && hasCancelButton) {
            ViewUtils.measureView(cancelButton, dialogWidth, buttonAreaHeight);
        } else if (hasOkButton && !hasCancelButton) {
            ViewUtils.measureView(okButton, dialogWidth, buttonAreaHeight);
        } else {
            // buttonWidth is set only when both buttons show; onLayout reads it only in that same
            // case.
            buttonWidth = dialogWidth / 2;

            ViewUtils.measureView(okButton, buttonWidth, buttonAreaHeight);
            ViewUtils.measureView(cancelButton, buttonWidth, buttonAreaHeight);
        }
        setMeasuredDimension(width, height);

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        // Reapplies sizes, colours, divider and button backgrounds; the title drawable's colour
        // filter is set only in setTitleDrawable, so it is not refreshed here.
        applyTheme();
    }

    /**
     * Same effect as setNegativeButtonText(String).
     */
    public void setCancelButtonText(String text) {
        this.cancelButton.setText(text);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void setNegativeButtonText(int id) {
        this.cancelButton.setText(id);
    }

    public void setNegativeButtonText(String text) {
        this.cancelButton.setText(text);
    }

    public void setOkButtonText(String text) {
        this.okButton.setText(text);
    }

    public void setPositiveButtonText(int id) {
        this.okButton.setText(id);
    }

    public void setPositiveButtonText(String text) {
        this.okButton.setText(text);
    }

    public void setTitle(String title) {
        // The title appears when the view next draws.
        this.title = title;
    }

    public void setTitleDrawable(Drawable drawable) {
        // The colour filter matches the theme active at the moment of the call; passing null
        // removes the header drawable.
        this.titleDrawable = drawable;

        if (titleDrawable != null) {
            if (LeThemeManager.getInstance().isNightTheme()) {
                titleDrawable.setColorFilter(ColorFilters.getNightColorFilter());
            } else {
                titleDrawable.clearColorFilter();
            }
        }
    }
    protected int messageMargin;

    protected int contentPadding;
    protected int contentWidth;
    /**
     * Height of the header band and the top of the message view.
     */
    protected int contentHeight;

    private String title;
    protected int dividerMarginStart;

    protected int textTopOffset;
    protected int textX;

    protected Drawable titleDrawable;

    protected int messageMaxHeight;

    protected TextView messageView;
    protected boolean hasOkButton;
    protected boolean hasCancelButton;

    protected TextButton okButton;
    protected TextButton cancelButton;
    /**
     * Half of dialogWidth once both buttons have been measured together.
     */
    protected int buttonWidth;

    /**
     * 52dp, or 0 when the dialog has no buttons; set in onMeasure.
     */
    protected int buttonAreaHeight;

    protected Paint textPaint;
    protected int dialogWidth;
    protected Drawable dividerDrawable;
    protected Drawable background;
    /**
     * False keeps the packaged divider and button drawables with default colours.
     */
    protected boolean themed;
}
