/*
 * Toolbar button that paints a flat theme background colour and one line of text, centred
 * horizontally, with its baseline pushed down by shadowOffsetY. Colours are read from the theme at
 * construction and on each theme change. The text colour is picked from the enabled, pressed and
 * focused state as it stands at that moment. A zero measure spec falls back to a fixed 56×32dp
 * size.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeToolbarTextButton extends ToolbarButton {
    private int backgroundColor;
    private int disabledBackgroundColor;
    /**
     * Extra pixels added to the text baseline; zero keeps the text vertically centred.
     */
    public int shadowOffsetY;
    private Paint paint;
    private int pressedBackgroundColor;
    private String text;
    private int textColor;
    private int textDisabledColor;
    private int textPressedColor;

    public LeToolbarTextButton(Context context) {
        super(context);
        initPaint();
        applyColors();
        setFocusable(true);
    }

    private void initPaint() {
        this.paint = new Paint();
    }

    private void applyColors() {
        this.paint.setTextSize((float) ThemeDimens.getTextSize(2));
        this.backgroundColor = LeTheme.getColor("ToolbarTextButton_BackgroundColor");
        this.pressedBackgroundColor = LeTheme.getColor("ToolbarTextButton_BackgroundColor_Pressed");
        this.disabledBackgroundColor = LeTheme.getColor("ToolbarTextButton_BackgroundColor_Disabled");
        this.textColor = LeTheme.getColor("ToolbarTextButton_TextColor");
        this.textPressedColor = LeTheme.getColor("ToolbarTextButton_TextColor_Pressed");
        this.textDisabledColor = LeTheme.getColor("ToolbarTextButton_TextColor_Disabled");
        focusedTextColor = LeTheme.getColor("ToolbarTextButton_TextColor_Focused");
        // Disabled beats pressed, and pressed beats focused. The colour reflects the state only at
        // the time of this call.
        if (!isEnabled()) {
            this.paint.setColor(this.textDisabledColor);
        } else if (isPressed()) {
            this.paint.setColor(this.textPressedColor);
        } else if (isFocused()) {
            this.paint.setColor(focusedTextColor);
        } else {
            this.paint.setColor(this.textColor);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawColor fills the whole canvas after super.onDraw, so it covers anything the
        // superclass drew.
        canvas.drawColor(this.backgroundColor);
        // Text must be set before the first draw, because drawText does not accept null text.
        canvas.drawText(this.text, (float) LeTextUtil.getCenteredTextX(getMeasuredWidth(), this.paint, this.text), (float) (LeTextUtil.getTextBaseline(getMeasuredHeight(), this.paint) + this.shadowOffsetY), this.paint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec of 0 means unspecified with size 0. At a density of 2 the fallback gives 112×64
        // px.
        if (widthMeasureSpec == 0 || heightMeasureSpec == 0) {
            setMeasuredDimension(ViewUtils.dpToPx(getContext(), 56), ViewUtils.dpToPx(getContext(), 32));
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        applyColors();
    }

    public void setShadowOffsetY(int shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public void setText(int textId) {
        // The resource string is resolved once and kept as plain text.
        this.text = getResources().getString(textId);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
