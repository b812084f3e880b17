/*
 * Draws one SearchItem as a popup menu row, with an icon followed by the title. If the item has an
 * icon URL, the constructor starts a download. The loader's callbacks store a scaled bitmap on the
 * SearchItem and post a redraw, and onDraw reads the icon from the item each time, drawing only
 * the title until the icon arrives.
 */
package com.lenovo.browser.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.PopMenuItem;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.CoverLoader;

@SuppressLint("ViewConstructor")
public class SearchItemView extends PopMenuItem {

    private SearchItem item;

    public SearchItemView(Context context, SearchItem item) {
        super(context);
        this.item = item;
        initPaints();
    }

    private void initPaints() {
        // load icon
        final SearchItem searchItem = item;
        final int iconSize = ViewUtils.dpToPx(getContext(), 20);
        // No load is started for a null or empty icon URL.
        if (item.getIconUrl() != null && !item.getIconUrl().isEmpty()) {
            CoverLoader loader = new CoverLoader(getContext(),
                    StoragePaths.getCachePath(),
                    item.getTitle(),
                    item.getIconUrl(),
                    false);
            loader.setListener(new CoverLoader.CoverListener() {
                @Override
                public void onCoverProgress(byte status) {

                }

                @Override
                public void onCoverResult(String key, Bitmap bmp) {

                }

                @Override
                public void onCoverUpdated(Bitmap bmp) {
                    // Scaled to an iconSize square without filtering. The redraw is posted through
                    // LeControlCenter, so invalidate runs on the UI thread whichever thread
                    // delivers this callback.
                    searchItem.setIcon(Bitmap.createScaledBitmap(bmp, iconSize, iconSize, false));
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            invalidate();
                        }
                    });
                }

                @Override
                public void onCoverLoaded(Bitmap bmp) {
                    // Handled the same way as onCoverUpdated, so both callbacks leave a 20dp icon
                    // on the item.
                    searchItem.setIcon(Bitmap.createScaledBitmap(bmp, iconSize, iconSize, false));
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            invalidate();
                        }
                    });
                }
            });
            loader.load();
        }
    }

    public SearchItem getSearchItem() {
        return item;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed()) {
            // The highlight uses the inherited pressRect and backgroundPaint, inset 4dp on every
            // side, with 2dp corners.
            pressRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            int marginToBg = dpToPx(4);
            pressRect.inset(marginToBg, marginToBg);
            if (LeThemeManager.getInstance().isDarkTheme()) {
                backgroundPaint.setColor(0x66333333);
            } else {
                backgroundPaint.setColor(0x66757575);
            }
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            int cornerRadiusDp = dpToPx(2);
            canvas.drawRoundRect(pressRect, cornerRadiusDp, cornerRadiusDp, backgroundPaint);
        }
        // draw icon
        Bitmap iconBmp = item.getIcon();
        int iconMarginLeft = ViewUtils.dpToPx(getContext(), 8);
        // The icon may not be loaded yet; its space is kept so the text does not move.
        int iconWidth = ViewUtils.dpToPx(getContext(), 20);
        if (iconBmp != null) {
            // Centered vertically: for a 72px row and a 40px icon, the top is at (72 - 40) / 2 =
            // 16.
            canvas.drawBitmap(iconBmp, iconMarginLeft,
                    (getMeasuredHeight() - iconBmp.getHeight()) / 2,
                    LeThemeOldApi.getIconPaint());
            iconWidth = iconBmp.getWidth();
        }
        // draw text
        int marginLeft = iconMarginLeft + iconWidth + ViewUtils.dpToPx(getContext(), 12);
        int textBaseline = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
        textPaint.setColor(LeThemeManager.getInstance().isDarkTheme()? 0xFF707070 : 0xFF000000);
        canvas.drawText(item.getTitle(), marginLeft, textBaseline, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = getTextWidth();
        // The width is the larger of the offered size and the inherited text width. The height is
        // fixed at 36dp whatever the spec says.
        int minWidth = contentWidth > width ? contentWidth : width;

        int minHeight = ViewUtils.dpToPx(getContext(), 36);
        setMeasuredDimension(minWidth, minHeight);
    }
}
