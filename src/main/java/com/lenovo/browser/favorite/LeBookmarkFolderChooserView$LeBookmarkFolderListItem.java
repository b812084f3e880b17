/*
 * Draws one folder chooser row by hand: a folder icon indented by the model's depth, a title cut
 * to fit, a check mark for the selected folder and a bottom divider. The row height is fixed at 60
 * dp, the text colour follows the pressed and focused state, and theme drawables and colours are
 * reloaded on each theme change.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

class LeBookmarkFolderChooserView$LeBookmarkFolderListItem extends LeButton {
    private LeBookmarkItemModel itemModel;
    private int normalTextColor;
    private int focusedTextColor;
    private int pressedTextColor;
    private Paint textPaint;
    private int itemHeight;
    private Drawable folderIcon;
    private Drawable checkIcon;
    private Drawable dividerDrawable;
    final LeBookmarkFolderChooserView owner;

    public LeBookmarkFolderChooserView$LeBookmarkFolderListItem(LeBookmarkFolderChooserView view, Context context) {
        super(context);
        owner = view;
        initPaint();
        applyTheme();
    }

    private void initPaint() {
        // Fixed row height; onMeasure ignores the height spec, and the text baseline is centred in
        // this value.
        itemHeight = ViewUtils.dpToPx(getContext(), 60);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 15));
    }

    private void applyTheme() {
        ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("common_item_bg"));
        folderIcon = LeTheme.getDrawable("bookmark_folder_icon");
        checkIcon = LeTheme.getDrawableWithColorFilter("checkmark", "common_indicate_button");
        dividerDrawable = LeTheme.getDrawable("divide_line");

        normalTextColor = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor");
        pressedTextColor = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor_Pressed");
        focusedTextColor = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor_Focused");
    }

    public LeBookmarkItemModel getItemModel() {
        return itemModel;
    }

    public void setItemModel(LeBookmarkItemModel itemModel) {
        this.itemModel = itemModel;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw background
        int lineHeight = LeTheme.getDrawable("divide_line").getIntrinsicHeight();
        // The background bounds leave out the divider strip at the bottom.
        getBackground().setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - lineHeight);
        // draw text
        int margin = ThemeDimens.getPadding();

        // set color
        if (isPressed()) {
            // Pressed wins over focused; if neither applies, the normal colour is used.
            textPaint.setColor(pressedTextColor);
        } else if (isFocused()) {
            textPaint.setColor(focusedTextColor);
        }
        else {
            textPaint.setColor(normalTextColor);
        }

    int folderIconWidth = folderIcon.getIntrinsicWidth();
    int folderIconHeight = folderIcon.getIntrinsicHeight();
        
        // draw folder icon
        if (itemModel != null) {
            // Each depth level indents by half an icon width. With a 48 px icon, a 16 px margin
            // and order 2, the icon starts at 64 and the title at 64 + 16 + 48 = 128.
            int folderIconLeft = itemModel.getOrder()*folderIconWidth/2 + margin;
            int folderIconTop = (getMeasuredHeight() - folderIconHeight) / 2;
            ViewUtils.drawDrawable(canvas, folderIcon, folderIconLeft, folderIconTop);

            // draw title
            String title = itemModel.getTitle();
            
            int titleLeft = folderIconLeft + margin + folderIconWidth;
            int titleBase = LeTextUtil.getTextBaseline(itemHeight, textPaint);

            // folder icon:margin
            int maxTitleWidth = getMeasuredWidth() - titleLeft - folderIconWidth - margin;
            // The title's room ends one icon width plus a margin from the right edge, leaving
            // space for the check mark.
            int measureWidth = (int) (textPaint.measureText(title));
            
            // An overlong title keeps two fewer characters than fit, then gets "..."; if 10 fit it
            // shows 8 plus the dots. If three or fewer fit, the title is drawn uncut.
            if (measureWidth > maxTitleWidth) {
                int charCount = textPaint.breakText(title, true, maxTitleWidth, null);
                if (charCount > 3) {
                    title = title.substring(0, charCount - 2) + "...";
                }
            }

            canvas.drawText(title, titleLeft, titleBase, textPaint);

            // draw selected icon
            if (itemModel.isChecked()) {
                int checkIconWidth = checkIcon.getIntrinsicWidth();
                int checkIconHeight = checkIcon.getIntrinsicHeight();
                // The check mark sits one margin in from the right edge and is centred vertically.
                int left = getMeasuredWidth() - checkIconWidth - margin;
                int top = (getMeasuredHeight() - checkIconHeight) / 2;
                ViewUtils.drawDrawable(canvas, checkIcon, left, top);
            }
        }

        // draw line
        int lineTop = getMeasuredHeight() - dividerDrawable.getIntrinsicHeight();
        // The divider runs from the left margin to the right edge across the bottom pixels of the
        // row.
        dividerDrawable.setBounds(margin, lineTop, getMeasuredWidth(), lineTop + dividerDrawable.getIntrinsicHeight());
        dividerDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The width is whatever the parent offers; the height is always itemHeight.
        setMeasuredDimension(measuredWidth, itemHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Reloads drawables and colours so the next draw uses the new theme.
        applyTheme();
    }
}
