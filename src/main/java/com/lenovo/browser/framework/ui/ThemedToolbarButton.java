/*
 * A toolbar button that adds a themed background, an optional small label centred along the bottom
 * and an optional tag bitmap near the top right. The label and tag are painted in dispatchDraw
 * after the base class and children. While inToolbar is false, theme changes do not set the
 * background and selection changes are ignored.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class ThemedToolbarButton extends ToolbarButton {

    protected boolean inToolbar = true;

    public ThemedToolbarButton(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        // Field initialisers run before the constructor body, so this is true at creation and the
        // background is set; setInToolbar(false) only affects later theme changes.
        if (this.inToolbar) {
            setBackgroundDrawable(LeTheme.getDrawable("toolbar_icon_bg"));
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initPaint();
    }

    private String text;
    private Paint textPaint;
    private Bitmap tagBitmap;

    /**
     * The label drawn under the icon; null or empty draws none.
     */
    public void setText(String text) {
        this.text = text;
        // The paint is created on the first setText; dispatchDraw uses it only for non-empty text,
        // which can exist only after that call.
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(ViewUtils.spToPx(getContext(), 10));
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        invalidate();
    }

    public Bitmap getTagBitmap() {
        return tagBitmap;
    }

    /**
     * The small tag (a dot or badge) drawn at the icon's top right; 0 removes it.
     */
    public void setTagByResourceId(int resId) {
        tagBitmap = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (text != null && !text.isEmpty()) {
            // The colour is chosen on each draw from the enabled state.
            textPaint.setColor(isEnabled() ? LeThemeOldApi.getToolbarIcon() : LeThemeOldApi.getDisableColor());
            // The baseline sits one descent above the bottom edge, so descenders stay inside the
            // view.
            canvas.drawText(text, getWidth() / 2f, getHeight() - textPaint.descent(), textPaint);
        }
        if (tagBitmap != null) {
            // The tag is centred on x at three quarters of the width with its top at 0; e.g. width
            // 48 and a 12 px bitmap give left 30.
            canvas.drawBitmap(tagBitmap, getWidth() * 3 / 4f - tagBitmap.getWidth() / 2f, 0, null);
        }
    }

    public void setInToolbar(boolean inToolbar) {
        this.inToolbar = inToolbar;
    }

    @Override
    public void setSelected(boolean selected) {
        // Outside the toolbar, selection requests leave the selected state as it is.
        if (this.inToolbar) {
            super.setSelected(selected);
        }
    }
}
