/*
 * Draws one RSS item's header image with its title over a dark band along the bottom edge.
 * setItemModel cancels this view's pending Picasso request, stores the model and calls loadImage,
 * which either starts a load or just redraws. A finished load puts the bitmap on the model and
 * asks for a redraw, and onDraw then reads it back from the model. If images are switched off in
 * LeRssManager, or the model has no bitmap yet, a themed background with a centred logo is drawn
 * instead. onThemeChanged runs once during init and sets the background, the bitmap filter and the
 * text colour.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

public class LeRssChannelListItemTopImageView extends View implements LeThemable {

    private Paint bitmapPaint;
    private Paint textPaint;
    private Rect imageRect;
    private Rect titleRect;
    private Rect srcRect;
    private int titleHeight;
    LeRssItemModel itemModel;
    private Drawable headBackground;
    /**
     * Static, so every instance shares one logo bitmap, which the first init loads.
     */
    private static Bitmap defaultBitmap;
    private Target picassoTarget;
    private Paint maskPaint;

    public LeRssChannelListItemTopImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The shared logo is checked for null and recycled before it is drawn, so a failed load
        // only leaves the logo out.
        if(defaultBitmap == null) {
            defaultBitmap = LeBitmapUtil.getBitmap(this.getContext(), R.drawable.rss_subitem_head_logo);
        }
        maskPaint = new Paint();
        // Translucent black (alpha 0x99) laid over the bottom band so the title stays readable on
        // any image.
        maskPaint.setColor(0x99000000);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        imageRect = new Rect();
        srcRect = new Rect();
        titleRect = new Rect();
        // Height of the bottom title band; the band always spans the full width.
        titleHeight = ViewUtils.dpToPx(getContext(), 32);
        // Must run before the first draw, because it is what sets headBackground.
        onThemeChanged();
        
        picassoTarget = new Target() {
            @Override
            public void onBitmapFailed(Drawable drawable) {
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, LoadedFrom from) {
                // The loaded bitmap is stored on the current model; setItemModel cancels any
                // earlier pending load, so the current model is the one that asked for it.
                if(itemModel != null) {
                    itemModel.setBitmap(bitmap);
                    LeRssChannelListItemTopImageView.this.postInvalidate();
                }
            }
        };
    }

    /**
     * Expects setItemModel to have been called, since itemModel is read without a check.
     */
    private void drawContent(Canvas canvas) {
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        imageRect.set(0, 0, measuredWidth, measuredHeight);
        int fadeTop = measuredHeight - titleHeight;
        titleRect.set(0, fadeTop, measuredWidth, measuredHeight);
        
        Bitmap bitmap = itemModel.getBitmap();
        // When images are off, the fallback is used even if the model already holds a bitmap.
        if(!LeRssManager.getInstance().isImageOn() || bitmap == null) {
            headBackground.setBounds(imageRect);
            headBackground.draw(canvas);
            
            if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
                int x = (getMeasuredWidth() - defaultBitmap.getWidth()) >> 1;
                // This reduces to (measuredHeight - logoHeight) / 2, so the logo is centred on the
                // whole view, not on the band; e.g. height 200 and logo 60 give y = 70.
                int y = ((fadeTop + (measuredHeight - fadeTop)) - defaultBitmap.getHeight()) >> 1;
                canvas.drawBitmap(defaultBitmap, x, y , bitmapPaint);
            }
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                // srcRect is worked out from the view and bitmap sizes and then used as the source
                // region stretched onto the view-sized imageRect.
                LeBitmapUtil.setSuitCoverRect(srcRect, getMeasuredWidth(), getMeasuredHeight(), bitmap.getWidth(), bitmap.getHeight(), 0.2f, 0.2f);
                canvas.drawBitmap(bitmap, srcRect, imageRect, bitmapPaint);
            }
        }
        
        /* Draw image mask */
        canvas.drawRect(titleRect, maskPaint);
        
        int startX = 0 + ThemeDimens.getSpacing(2);
        // The baseline offset is measured within the band height, so the title sits vertically
        // inside the band.
        int startY = titleRect.top + LeTextUtil.getTextBaseline(titleHeight, textPaint);
        canvas.drawText(itemModel.getTitle(), startX, startY, textPaint);
    }

    private void loadImage() {
        // With images off nothing is fetched and the view only redraws, which shows the fallback.
        if(!LeRssManager.getInstance().isImageOn()) {
            postInvalidate();
        } else {
            // A bitmap already held by the model is reused, so rebinding a model does not start a
            // second download.
            if(itemModel.getBitmap() == null) {
                String imageUrl = itemModel.getImageUrl();
                // A null or empty URL starts no request, so the fallback stays.
                if(imageUrl != null && imageUrl.length() > 0  && picassoTarget != null) {
                    Picasso.with(getContext()).load(imageUrl).into(picassoTarget);
                }
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    public void onThemeChanged() {
        LeResources resources = LeResources.getInstance();
        headBackground = resources.getDrawable("rss_subitem_head_bg");
        if(LeThemeManager.getInstance().isDarkTheme()) {
            // The dark theme dims bitmaps through a colour filter and takes its text colour from
            // the old theme API; other themes remove the filter and use white text.
            bitmapPaint.setColorFilter(ColorFilters.getNightColorFilter());
            textPaint.setColor(LeThemeOldApi.getTextColor());
        } else {
            bitmapPaint.setColorFilter(null);
            textPaint.setColor(Color.WHITE);
        }
        textPaint.setTextSize(ThemeDimens.getTitleTextSize());
    }

    public void setItemModel(LeRssItemModel model) {
        // There is one Target per view, so cancelling by target drops any load still running for
        // the previous model.
        Picasso.with(getContext()).cancelRequest(picassoTarget);
        itemModel = model;
        loadImage();
    }
}
