/*
 * Shows the observable list of DownloadItem, one DownloadItemView per row, reusing recycled row
 * views. When the data is still loading, or loaded but empty, onDraw paints a centered placeholder
 * icon with a message below it. The bitmap, strings, offsets and paints are created once in the
 * constructor. populateItems only refreshes the text paint's size and colour, and runs again on
 * every theme change.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ModelListView;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.download.DownloadItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class DownloadItemListView extends ModelListView {

    private Bitmap emptyBitmap;
    private String noRecordText;
    private String loadingText;
    private int portraitTopOffset;
    private int landscapeTopOffset;
    private Paint darkIconPaint;
    private Paint textPaint;

    public DownloadItemListView(Context context, ObservableList<DownloadItem> model) {
        super(context, model);

        setTag("download_list_view");
        // Needed so onDraw runs and can paint the placeholder.
        setWillNotDraw(false);

        addInitialItem();
        populateItems();
    }

    private void addInitialItem() {

        emptyBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.download_no_record);
        noRecordText = getResources().getString(R.string.download_no_record);
        // The placeholder's top edge sits 111dp down in portrait and 60dp in landscape.
        portraitTopOffset = ViewUtils.dpToPx(getContext(), 111);
        landscapeTopOffset = ViewUtils.dpToPx(getContext(), 60);
        darkIconPaint = new Paint();
        // Paint with a colour filter built from opaque white, used for the placeholder icon only
        // under the dark theme.
        darkIconPaint.setColorFilter(ColorFilters.createColorFilter(0xFFFFFFFF));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        loadingText = getResources().getString(R.string.download_loading_data);
    }

    private void populateItems() {
        textPaint.setTextSize(ThemeDimens.getTextSize(2));
        textPaint.setColor(LeTheme.getColor("DownloadContentView_TextColor"));
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected View createItemView(int position, View convertView) {
        // A non-null convertView is assumed to be a DownloadItemView; otherwise a new one is made
        // and then bound to the item at position.
        DownloadItemView convertType = (DownloadItemView) convertView;
        if (convertType == null) {
            convertType = new DownloadItemView(getContext());
        }

        convertType.setItemModel((DownloadItem) model.getItem(position));

        return convertType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shows the loading message until LeDownloadManager.sDataLoaded is set, and the no-record
        // message after that.
        String text = LeDownloadManager.sDataLoaded ? noRecordText : loadingText;

        // The condition reduces to not loaded or empty, so while loading the placeholder is drawn
        // even if the model already has items.
        if (!LeDownloadManager.sDataLoaded || model.size() == 0 && LeDownloadManager.sDataLoaded) {
            int top = isLandscape() ? landscapeTopOffset : portraitTopOffset;
            // Centers horizontally; for example, a 1080px canvas and a 200px bitmap give iconLeft
            // = 440.
            int iconLeft = (canvas.getWidth() - emptyBitmap.getWidth()) / 2;
            // The text baseline sits one text size below the icon's bottom; with top 300, a 200px
            // bitmap and 40px text, textTop = 540.
            int textTop = top + emptyBitmap.getHeight() + (int) textPaint.getTextSize();
            int textLeft = (canvas.getWidth() - (int) textPaint.measureText(text)) / 2;

            // Under the dark theme the icon is drawn with darkIconPaint; otherwise it uses the
            // shared theme icon paint.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                canvas.drawBitmap(emptyBitmap, iconLeft, top, darkIconPaint);
            } else {
                canvas.drawBitmap(emptyBitmap, iconLeft, top, LeThemeOldApi.getIconPaint());
            }
            canvas.drawText(text, textLeft, textTop, textPaint);
        }

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        populateItems();
    }


}
