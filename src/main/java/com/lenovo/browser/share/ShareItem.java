/*
 * One cell of the share grid: an icon above a centered title, drawn straight onto the canvas in a
 * view of fixed 90 dp height. The constructor builds the text paint, then onThemeChanged applies
 * theme color and background when theming is on. The setters only store icon and title for the
 * next draw.
 */
package com.lenovo.browser.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class ShareItem extends ItemView {
    private Paint textPaint;
    private Drawable icon;
    /**
     * Starts empty, so onDraw can measure and draw the title before any setTitle call.
     */
    private String title = "";
    private int iconSize;
    private boolean themeEnabled;

    public ShareItem(Context context, boolean enableTheme) {
        super(context);
        initPaint(enableTheme);
        this.themeEnabled = enableTheme;
        // Called after themeEnabled is set, since onThemeChanged does nothing while it is false.
        onThemeChanged();
    }

    private void initPaint(boolean enableTheme) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        // The icon is drawn as a 44 dp square whatever the drawable's own size.
        iconSize = ViewUtils.dpToPx(getContext(), 44);
        if (enableTheme) {
            textPaint.setTextSize(ThemeDimens.getTextSize());
            onThemeChanged();
        } else  {
            textPaint.setTextSize(getResources().getDimension(R.dimen.textsize_1));
            textPaint.setColor(getResources().getColor(R.color.dialog_content_text));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical placement: icon from 16 to 60 dp, title baseline at 16 + 44 + 15 = 75 dp,
        // inside the 90 dp height.
        int top = ViewUtils.dpToPx(getContext(), 16);

        if (icon != null) {
            int left = (getMeasuredWidth() - iconSize) / 2;
            icon.setBounds(left, top, left + iconSize, top + iconSize);
            icon.draw(canvas);
        }

        int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), textPaint, title);
        int y = top + iconSize + ViewUtils.dpToPx(getContext(), 15);

        canvas.drawText(title, x, y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever the parent offers (a quarter of the dialog width in ShareDialog);
        // height is always 90 dp.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ViewUtils.dpToPx(getContext(), 90);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // Only themed items follow theme changes; others keep the resource color set in initPaint.
        if (themeEnabled) {
            textPaint.setColor(LeThemeOldApi.getDialogContentTextColor());
            ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("common_card_item_bg"));
        }
    }

    public void setIcon(int id) {
        icon = getContext().getResources().getDrawable(id);
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

    public void setTitle(int id) {
        title = getResources().getString(id);
    }

    public void setTitle(String text) {
        title = text;
    }
}
