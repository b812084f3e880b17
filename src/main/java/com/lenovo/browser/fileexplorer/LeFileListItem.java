/*
 * Draws one row of the file list: a folder or file icon, the entry's name cut to fit, and a
 * divider along the bottom. The row's look comes from the theme and is refreshed by
 * onThemeChanged. Its content comes from the LeFileListItemModel given through setItemModel, which
 * must be set before the first draw.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeFileListItem extends LeButton {

    private Bitmap icon;
    private Paint paint;
    private Drawable divider;
    private int itemHeight;
    private int paddingLeft;
    private LeFileListItemModel itemModel;
    private int iconSpacing;

    public LeFileListItem(Context context) {
        super(context);
        // init must run before onThemeChanged, which sets a color filter on the paint created
        // there. setWillNotDraw(false) makes the view call onDraw.
        init();
        onThemeChanged();
        setWillNotDraw(false);
        setFocusable(true);
    }

    private void init() {
        itemHeight = ThemeDimens.getItemHeight();
        paddingLeft = ThemeDimens.getPadding();
        iconSpacing = ViewUtils.dpToPx(getContext(), 5);
        paint = new Paint();
        icon = ChannelUtils.decodeResource(getContext(), 2130837594);
    }

    public LeFileListItemModel getItemModel() {
        return itemModel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint tpaint = LeThemeOldApi.getTextPaint();
        if (isPressed()) {
            canvas.drawColor(LeThemeOldApi.getPressBgColor());
        }

        int x = paddingLeft;
        // The icon is centered vertically: a 96 px row with a 48 px icon gives y = 24.
        int y = ((getMeasuredHeight() - icon.getHeight()) >> 1);
        canvas.drawBitmap(icon, x, y, paint);

        x += icon.getWidth() + iconSpacing;
        y = LeTextUtil.getTextBaseline(getMeasuredHeight(), tpaint);
        // The name gets the width left after the icon, the spacing and padding on both sides: 720
        // - 48 - 2*32 - 10 = 598 px.
        int wantedWidth = getMeasuredWidth() - icon.getWidth() - paddingLeft * 2 - iconSpacing;
        String itemName = LeTextUtil.ellipsize(itemModel.getName(), tpaint, wantedWidth);
        canvas.drawText(itemName, x, y, tpaint);

        y = getMeasuredHeight() - divider.getIntrinsicHeight();
        // The divider starts at the left padding and runs to the right edge.
        divider.setBounds(paddingLeft, y, getMeasuredWidth(), y + divider.getIntrinsicHeight());
        divider.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the size from the parent's spec whatever its mode; height is always the
        // theme item height.
        widthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, itemHeight);
    }

    @Override
    public void onThemeChanged() {
        divider = LeTheme.getDrawable("divide_line");
        if (LeThemeManager.getInstance().isDarkTheme()) {
            // The night filter is set on the icon paint only; the text paint comes from the theme.
            paint.setColorFilter(ColorFilters.getNightColorFilter());
        } else {
            paint.setColorFilter(null);
        }
    }

    public void setItemModel(LeFileListItemModel model) {
        // LeFileListItemModel does not override equals, so a new icon is decoded only when a
        // different model object is passed. postInvalidate allows calls from any thread.
        if (itemModel == null || (!itemModel.equals(model))) {
            itemModel = model;
            if (itemModel.isDirectory()) {
                icon = ChannelUtils.decodeResource(getContext(), 2130837594);
            } else {
                icon = ChannelUtils.decodeResource(getContext(), 2130837828);
            }
            postInvalidate();
        }
    }
}
