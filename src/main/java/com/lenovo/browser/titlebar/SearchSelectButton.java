/*
 * Shows the icon of a SearchGroup's selected item, with an arrow beside it when the group has more
 * than one item. setSearchGroup stores the group and starts loading an icon for the selected item,
 * or for the first item when none is selected. The loader's callbacks scale the bitmap, store it
 * on the item and post a redraw to the UI thread. onDraw reads the icon back from the item, so
 * nothing is drawn until a load has finished.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.CoverLoader;

public class SearchSelectButton extends ItemView{
    private Drawable arrowDrawable;
    private Paint paint;
    private SearchGroup searchGroup;
    /**
     * Horizontal space between the icon and the arrow, 5dp.
     */
    private int iconGap;
    /**
     * Side length of the square the loaded icon is scaled to, 20dp.
     */
    private int bitmapSize;
    public SearchSelectButton(Context context) {
        super(context);
        setTag("search_select_button");
        paint = new Paint();
        iconGap = ViewUtils.dpToPx(getContext(),5);
        bitmapSize = ViewUtils.dpToPx(getContext(),20);
        onThemeChanged();
    }

    private void loadIcon() {
        if (searchGroup == null)
            return;
        SearchItem item = searchGroup.getSelectedItem();
        // Falls back to the first item when nothing is selected; if the item list is null, no load
        // starts.
        if (item == null) {
            if (searchGroup.getItems() != null) {
                item = searchGroup.getItems().get(0);
            } else {
                return;
            }
        }
        if (item == null) {
            return;
        }
        // load logo
        if (item.getIconUrl() != null && !item.getIconUrl().isEmpty()) {
            final SearchItem item_ = item;
            CoverLoader loader = new CoverLoader(getContext(),
                    StoragePaths.getCachePath(), item.getTitle(), item.getIconUrl(), false)
            ;
            loader.setListener(new CoverLoader.CoverListener() {

                @Override
                public void onCoverResult(String name, Bitmap bitmap) {
                }

                @Override
                public void onCoverUpdated(final Bitmap bitmap) {
                    // Both updated and loaded bitmaps are scaled to a bitmapSize square and stored
                    // on the item, and the redraw is posted to the UI thread rather than called
                    // here.
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, false);
                    item_.setIcon(newBitmap);
                    SafeRunnable safeRunnable = new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            invalidate();
                        }
                    };
                    LeControlCenter.getInstance().postToUiThread(safeRunnable);
                }

                @Override
                public void onCoverProgress(byte progress) {
                }

                @Override
                public void onCoverLoaded(final Bitmap bitmap) {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, false);
                    item_.setIcon(newBitmap);

                    SafeRunnable safeRunnable = new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            invalidate();
                        }
                    };
                    LeControlCenter.getInstance().postToUiThread(safeRunnable);
                }
            });
            loader.load();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (searchGroup == null)
            return;
        SearchItem item = searchGroup.getSelectedItem();
        if (item == null) {
            item = searchGroup.getItems().get(0);
        }
        if (item == null) {
            return;
        }
        Bitmap icon = item.getIcon();
        // A missing or recycled icon means nothing is drawn, not even the arrow.
        if (icon == null || icon.isRecycled()) {
            return;
        }
        // draw icon
        canvas.drawBitmap(icon, 0, (getMeasuredHeight() - icon.getHeight()) / 2, paint);
        // draw arrow
        int arrowLeft = icon.getWidth() + iconGap;
        // The icon sits at the left edge, centred vertically. The arrow starts iconGap past the
        // icon's width, so a 20dp icon places it at 25dp, also centred vertically.
        int arrowTop = (getMeasuredHeight() - arrowDrawable.getIntrinsicHeight()) / 2;
        // The arrow is drawn only when there is more than one item to choose from.
        if (searchGroup.getItems().size() > 1) {
            isFocused();
            ViewUtils.drawDrawable(canvas, arrowDrawable, arrowLeft, arrowTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int inputWidth = MeasureSpec.getSize(widthMeasureSpec);

        int width = 0;
        // A zero width spec means the width is computed: icon size plus gap plus arrow width, for
        // example 20dp + 5dp + the arrow's intrinsic width. Any other width is used as given, and
        // height always follows the spec.
        if (inputWidth == 0) {
            width = bitmapSize + iconGap + arrowDrawable.getIntrinsicWidth();
        } else {
            width = inputWidth;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // The night filter goes on the paint used for the icon bitmap; the arrow is drawn through
        // ViewUtils without this paint.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            paint.setColorFilter(ColorFilters.getNightColorFilter());
        } else {
            paint.setColorFilter(null);
        }
        arrowDrawable = LeResources.getInstance().getDrawable("search_icon_arrow");
    }

    public void setSearchGroup(SearchGroup searchGroup) {
        // Each new group triggers a fresh icon load.
        this.searchGroup = searchGroup;
        loadIcon();
    }
}
