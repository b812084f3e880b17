/*
 * A toolbar button drawn by hand: an optional icon, an optional centred label and an optional tag
 * bitmap near the top. The theme supplies colours for several states, and updateTextColor picks
 * the label colour from the current view state each time the label is drawn. Without an icon the
 * label is centred vertically. With an icon and a label, the canvas is shifted up so both fit in
 * the button height.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

public class ToolbarTextButton extends com.lenovo.browser.core.ui.ToolbarButton {
    private int backgroundColor;
    private int textSize;
    private int iconGap;
    private int disabledBackgroundColor;
    private int disabledTextColor;
    /**
     * nightTextColor is used only when none of the disabled, pressed, focused or selected states
     * applies.
     */
    private int textColor, nightTextColor;
    private int pressedTextColor;
    private int selectedTextColor;
    private int pressedBackgroundColor;
    /**
     * Added to the text baseline only when no icon is set.
     */
    public int shadowOffsetY;
    private int buttonHeight = 0;
    private String text;
    private Paint paint;
    private int buttonWidth = 0;
    private Bitmap tagBitmap;

    public ToolbarTextButton(Context context) {
        super(context);
        // initPaint must run first, because applyTheme sets the text size on the paint that
        // initPaint creates.
        initPaint();
        applyTheme();
        this.setFocusable(true);
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        buttonWidth = ViewUtils.dpToPx(this.getContext(), 56);
        buttonHeight = ViewUtils.dpToPx(this.getContext(), 46);
        textSize = ThemeDimens.getTextSize(0);
        iconGap = ViewUtils.dpToPx(this.getContext(), 4);
    }

    private void applyTheme() {
        paint.setTextSize(textSize);
        backgroundColor = LeTheme.getColor("ToolbarTextButton_BackgroundColor");
        pressedBackgroundColor = LeTheme.getColor("ToolbarTextButton_BackgroundColor_Pressed");
        disabledBackgroundColor = LeTheme.getColor("ToolbarTextButton_BackgroundColor_Disabled");
        textColor = LeTheme.getColor("ToolbarTextButton_TextColor");
        pressedTextColor = LeTheme.getColor("ToolbarTextButton_TextColor_Pressed");
        disabledTextColor = LeTheme.getColor("ToolbarTextButton_TextColor_Disabled");
        focusedTextColor = LeTheme.getColor("ToolbarTextButton_TextColor_Focused");
        nightTextColor = LeTheme.getColor("ToolbarTextButton_TextColor_Night");
        selectedTextColor = LeTheme.getColor("ToolbarTextButton_TextColor_Selected");
        updateTextColor();
    }

    public void updateTextColor() {
        // The order sets the priority: disabled, pressed, focused, selected, night theme, then the
        // normal colour. A button that is both pressed and selected shows the pressed colour.
        if (!(this.isEnabled())) {
            this.paint.setColor(this.disabledTextColor);
        } else if (this.isPressed()) {
            this.paint.setColor(this.pressedTextColor);
        } else if (this.isFocused()) {
            this.paint.setColor(this.focusedTextColor);
        } else if (this.isSelected()) {
            this.paint.setColor(this.selectedTextColor);
        } else if (LeThemeManager.getInstance().isNightTheme()) {
            this.paint.setColor(this.nightTextColor);
        } else {
            this.paint.setColor(this.textColor);
        }
    }

    public Bitmap getTagBitmap() {
        return this.tagBitmap;
    }

    public String getText() {
        return this.text;
    }

    protected void onDraw(Canvas canvas) {
        int dy = 0;
        if (icon != null) {
            int ih = icon.getIntrinsicHeight();
            int offsetY = 0;
            int iconY;
            if (!TextUtils.isEmpty(text)) {
                // Moves the content up by half the height the icon leaves free. At density 2, the
                // 92 px default height and a 48 px icon give -22. With no text nothing moves.
                offsetY = -(buttonHeight - ih) / 2;
            }
            dy = offsetY;
            // Shift the icon up to make room for the text below it
            canvas.translate(0.0f, dy);
            // The icon is stretched over the whole view rather than drawn at its intrinsic size.
            icon.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            icon.draw(canvas);
            // Baseline below the icon: for example 48 + 24 + 8 = 80. The translation is never
            // undone, so the text and tag are also drawn in the shifted coordinates, and this
            // baseline lands at 58.
            iconY = icon.getIntrinsicHeight() + textSize + iconGap;

        } else {
            iconY = LeTextUtil.getTextBaseline(getMeasuredHeight(), paint) + shadowOffsetY;
        }
        if (!TextUtils.isEmpty(text)) {
            int textWidth = LeTextUtil.getCenteredTextX(getMeasuredWidth(), paint, text);
            // The colour is refreshed just before drawing, so state changes show up without a
            // theme pass.
            updateTextColor();
            canvas.drawText(text, textWidth, iconY, paint);
        }
        if (tagBitmap != null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setFilterBitmap(true);
            p.setDither(true);
            int strokeWidth = tagBitmap.getWidth();
            int strokeHeight = tagBitmap.getHeight();
            Rect rSrc = new Rect(0, 0, strokeWidth, strokeHeight);
            // Drawn at its natural pixel size, with its left edge on the horizontal centre and 8
            // dp from the top.
            int left = getMeasuredWidth() / 2;
            int top = ViewUtils.dpToPx(getContext(), 8);
            Rect rDst = new Rect(left, top, left + strokeWidth, top + strokeHeight);
            canvas.drawBitmap(tagBitmap, rSrc, rDst, p);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width;
        int height;
        // A raw spec of 0 is an unspecified mode with size 0. If either spec is 0, the default 56
        // by 46 dp is used; otherwise the spec sizes are taken whatever their modes.
        if (widthSpec == 0 || heightSpec == 0) {
            width = buttonWidth;
            height = buttonHeight;
        } else {
            width = MeasureSpec.getSize(widthSpec);
            height = MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    public void setShadowOffsetY(int offsetY) {
        this.shadowOffsetY = offsetY;
    }

    public void setTagByResourceId(int resId) {
        // Resource id 0 removes the tag and redraws. Any other id is decoded from the raw resource
        // into a new bitmap.
        if (resId == 0) {
            this.tagBitmap = null;
            invalidate();
            return;
        }
        this.tagBitmap = BitmapFactory.decodeStream(this.getResources().openRawResource(resId));
    }

    public void setText(int rid) {
        this.text = this.getResources().getString(rid);
    }

    public void setText(String text) {
        this.text = text;
    }

}
