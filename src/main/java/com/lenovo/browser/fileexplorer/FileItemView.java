/*
 * Draws one row of the file list by hand: an icon chosen from the bound FileItem, its name cut to
 * fit, and a divider along the bottom edge. setItemModel picks the icon and schedules a redraw,
 * onMeasure fixes the row height from the theme, and onThemeChanged swaps the divider and tints
 * the icon in the dark theme. A model must be set before the row draws, since onDraw reads its
 * name.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class FileItemView extends ItemView {

    private FileItem itemModel;
    private Bitmap icon;
    private Paint iconPaint;
    private int iconTextGap;
    private int itemHeight;
    private int itemPadding;
    private Drawable divider;

    public FileItemView(Context context) {
        super(context);
        // initResources must run first because onThemeChanged sets a color filter on iconPaint,
        // which initResources creates.
        initResources();
        onThemeChanged();
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);
        setFocusable(true);
    }

    private void initResources() {
        itemHeight = ThemeDimens.getItemHeight();
        itemPadding = ThemeDimens.getPadding();
        iconTextGap = ViewUtils.dpToPx(getContext(), 5);

        iconPaint = new Paint();
        icon = ChannelUtils.decodeResource(getContext(),
                R.drawable.bookmark_folder_icon);
    }


    public FileItem getItemModel() {
        return itemModel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint textPaint = LeThemeOldApi.getTextPaint();

        if (this.isPressed()) {
            canvas.drawColor(LeThemeOldApi.getPressBgColor());
        }

        int paddingY = getMeasuredHeight();
        int paddingX = itemPadding;

        // Subtraction binds tighter than the shift, so this centres the icon: a 48 px row and a 24
        // px icon give a top of 12.
        int iconTop = paddingY - icon.getHeight() >> 1;
        canvas.drawBitmap(icon, paddingX, iconTop, iconPaint);

        paddingX += icon.getWidth() + iconTextGap;
        int textBaseLine = LeTextUtil.getTextBaseline(paddingY, textPaint);
        // Room left for the name after both paddings, the icon and the gap; a 720 px row with 30
        // px padding, a 48 px icon and a 15 px gap leaves 597 px.
        int labelWidth = getMeasuredWidth() - icon.getWidth() - itemPadding * 2 - iconTextGap;

        String labelToDraw = itemModel.getName();
        labelToDraw = LeTextUtil.ellipsize(labelToDraw, textPaint, labelWidth);

        canvas.drawText(labelToDraw, paddingX, textBaseLine, textPaint);

        // The divider sits on the bottom edge and runs from the left padding to the full width.
        int dividerTop = getMeasuredHeight() - divider.getIntrinsicHeight();
        divider.setBounds(
                itemPadding,
                dividerTop,
                getMeasuredWidth(),
                dividerTop + divider.getIntrinsicHeight()
        );
        divider.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(
                View.MeasureSpec.getSize(widthSpec),
                itemHeight
        );
    }

    @Override
    public void onThemeChanged() {
        divider = LeTheme.getDrawable("divide_line");

        iconPaint.setColorFilter(
                LeThemeManager.getInstance().isDarkTheme() ? ColorFilters.getNightColorFilter() : null
        );
    }

    public void setItemModel(FileItem newItemModel) {
        // FileItem declares no equals, so this only skips a rebind to the very same object; any
        // other model decodes its icon again.
        if (null != itemModel
                && itemModel.equals(newItemModel)) {
            return;
        }
        itemModel = newItemModel;

        if (this.itemModel.isDirectory()) {
            icon = ChannelUtils.decodeResource(getContext(),
                    R.drawable.bookmark_folder_icon);
        } else {
            icon = ChannelUtils.decodeResource(getContext(),
                    R.drawable.fileexplorer_file_icon);
        }

        postInvalidate();
    }
}
