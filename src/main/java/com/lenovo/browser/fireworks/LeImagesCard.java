/*
 * Draws an image card with a title text view along the bottom. Above the title it shows either one
 * wide image aligned to the right margin, or a three-slot layout: one large image on the left and
 * two smaller images stacked on the right. Images are painted directly in onDraw from
 * model.bitmaps. Rectangles in the theme background colour stand in for them until bitmaps arrive,
 * and the shared imageBounds rect is reset before each draw. When more than one image is reported,
 * a badge with the count is drawn near the lower right. onMeasure sets the height from the image
 * count, and onLayout puts the title under the images.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeImagesCard extends LeBasicCard {

    private TextView contentView;
    /**
     * White anti-aliased paint used only for the count drawn on the corner badge.
     */
    private Paint textPaint, bgPaint;
    /**
     * Scratch rects reused by every draw call: imageBounds is the destination on the card, and
     * coverSrcRect is the cropped region of the source bitmap.
     */
    private Rect imageBounds, coverSrcRect;
    private Drawable cornerDrawable;

    /**
     * Pixel sizes converted from dp once in initViews: the single-image slot, the two stacked
     * right-hand slots, and the large left-hand slot used for three or more images.
     */
    private int singleImageWidth;
    private int singleImageHeight;
    private int sideImageWidth;
    private int sideImageHeight;
    private int mainImageWidth;
    private int mainImageHeight;

    public LeImagesCard(Context context) {
        super(context);
        // updateImageState creates contentView, and onThemeChanged colours it, so the two calls
        // must run in this order.
        updateImageState();
        onThemeChanged();
    }

    private void drawEmptyPlaceholder(Canvas c) {
        int top = topMargin;
        int bottom = top + singleImageHeight;
        int right = getMeasuredWidth() - sideMargin;
        int left = right - singleImageWidth;
        imageBounds.set(left, top, right, bottom);
        c.drawRect(imageBounds, bgPaint);
    }

    /**
     * Draws into whatever imageBounds the caller has just set; a null or recycled bitmap draws
     * nothing, so the placeholder painted earlier stays visible.
     */
    private void drawImage(Canvas c, Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }

        LeBitmapUtil.setSuitCoverRect(coverSrcRect,
                imageBounds.width(),
                imageBounds.height(),
                bitmap.getWidth(),
                bitmap.getHeight(),
                1.0f,
                1.0f);
        c.drawBitmap(bitmap, coverSrcRect, imageBounds, paint);
    }

    /**
     * Fills all three slots with bgPaint: the large slot at the top left, one small slot at the
     * top right, and the other small slot ending sideMargin above the title.
     */
    private void drawPlaceholders(Canvas c) {
        int top = topMargin;
        int bottom = top + mainImageHeight;
        int left = sideMargin;
        int right = left + mainImageWidth;
        imageBounds.set(left, top, right, bottom);
        c.drawRect(imageBounds, bgPaint);

        top = topMargin;
        bottom = top + sideImageHeight;
        right = getMeasuredWidth() - sideMargin;
        left = right - sideImageWidth;
        imageBounds.set(left, top, right, bottom);
        c.drawRect(imageBounds, bgPaint);

        right = getMeasuredWidth() - sideMargin;
        left = right - sideImageWidth;
        // onMeasure sets the height to topMargin + mainImageHeight + sideMargin + bottomMargin +
        // title height, so this bottom works out to topMargin + mainImageHeight. The lower small
        // slot therefore ends level with the large one.
        bottom = getMeasuredHeight() - bottomMargin - sideMargin - contentView.getMeasuredHeight();
        top = bottom - sideImageHeight;
        imageBounds.set(left, top, right, bottom);
        c.drawRect(imageBounds, bgPaint);
    }

    /**
     * Returns before setting any bounds when no bitmap has loaded. Otherwise it draws
     * bitmaps.get(0) into the right-aligned single slot and ignores any further bitmaps.
     */
    private void drawSingleImage(Canvas c) {
        if (model.bitmaps.size() <= 0) {
            return;
        }

        int top = topMargin;
        int bottom = top + singleImageHeight;
        int right = getMeasuredWidth() - sideMargin;
        int left = right - singleImageWidth;
        imageBounds.set(left, top, right, bottom);

        Bitmap bitmap = model.bitmaps.get(0);
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }

        LeBitmapUtil.setSuitCoverRect(coverSrcRect, singleImageWidth, singleImageHeight, bitmap.getWidth(),
                bitmap.getHeight(), 2 / 10.0f, 2 / 10.0f);
        c.drawBitmap(bitmap, coverSrcRect, imageBounds, paint);
    }

    /**
     * The large slot is painted only once at least two bitmaps are loaded, and both small slots
     * only once at least three are. With fewer, the rectangles from drawPlaceholders stay visible.
     */
    private void drawMultipleImages(Canvas c) {
        if (model.bitmaps.size() > 1) {
            Bitmap bitmap = model.bitmaps.get(0);
            int top = topMargin;
            int bottom = top + mainImageHeight;
            int left = sideMargin;
            int right = left + mainImageWidth;
            imageBounds.set(left, top, right, bottom);
            drawImage(c, bitmap);
        }

        Bitmap bitmap = null;

        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;

        if (model.bitmaps.size() > 2) {
            top = topMargin;
            bitmap = model.bitmaps.get(1);
            bottom = top + sideImageHeight;
            right = getMeasuredWidth() - sideMargin;
            left = right - sideImageWidth;
            imageBounds.set(left, top, right, bottom);
            drawImage(c, bitmap);
        }

        if (model.bitmaps.size() < 3) {
            return;
        }

        right = getMeasuredWidth() - sideMargin;
        left = right - sideImageWidth;
        bitmap = model.bitmaps.get(2);
        bottom = getMeasuredHeight() - bottomMargin - sideMargin - contentView.getMeasuredHeight();
        top = bottom - sideImageHeight;
        imageBounds.set(left, top, right, bottom);
        drawImage(c, bitmap);
    }

    @Override
    protected void initViews() {
        super.initViews();

        imageBounds = new Rect();
        coverSrcRect = new Rect();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 12));
        textPaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setColor(LeThemeOldApi.getBgColor());

        singleImageWidth = ViewUtils.dpToPx(getContext(), 332);
        singleImageHeight = ViewUtils.dpToPx(getContext(), 175);

        sideImageWidth = ViewUtils.dpToPx(getContext(), 122);
        sideImageHeight = ViewUtils.dpToPx(getContext(), 90);

        mainImageWidth = ViewUtils.dpToPx(getContext(), 206);
        mainImageHeight = ViewUtils.dpToPx(getContext(), 184);

        cornerDrawable = LeTheme.getDrawable("image_corner");
    }

    @Override
    protected void fadeInImage(Bitmap bitmap) {
        super.fadeInImage(bitmap);
        requestLayout();
    }

    /**
     * Creates the bottom title view at full width, with sideMargin padding on both sides, and adds
     * it as a child.
     */
    protected void updateImageState() {
        contentView = new TextView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);
        contentView.setPadding(sideMargin, 0, sideMargin, 0);
        contentView.setTextSize(16);
        addView(contentView);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (model.getImageCount() > 0) {
            final int imageCount = model.getImageCount();
            if (imageCount < 3 && model.bitmaps.size() == 0) {
                drawEmptyPlaceholder(c);
            } else if (imageCount >= 3) {
                drawPlaceholders(c);
            }

            if (imageCount > 0 && imageCount < 3) {
                drawSingleImage(c);
            } else if (imageCount >= 3) {
                drawMultipleImages(c);
            }

            // The badge appears for any count above 1. For example, a count of 2 shows "2" while
            // only the single slot is drawn.
            if (imageCount > 1) {
                if (null != cornerDrawable) {
                    // The badge's right edge sits sideMargin/2 inside the right image edge, and
                    // its bottom sits sideMargin/2 above the lower image's bottom. With sideMargin
                    // 30, the right edge is at width - 45 and the bottom at height - (bottomMargin
                    // + 45 + title height).
                    int left = getMeasuredWidth() - sideMargin - sideMargin / 2 - cornerDrawable.getIntrinsicWidth();
                    int top = getMeasuredHeight()
                            - (bottomMargin + sideMargin * 3 / 2 + contentView.getMeasuredHeight())
                            - cornerDrawable.getIntrinsicHeight();
                    cornerDrawable.setBounds(left, top,
                            left + cornerDrawable.getIntrinsicWidth(), top + cornerDrawable.getIntrinsicHeight());
                    cornerDrawable.draw(c);

                    // The count is centred across the badge width and drawn on a baseline computed
                    // for the badge height.
                    String countStr = Integer.toString(imageCount);
                    float x = left + LeTextUtil
                            .getCenteredTextX(cornerDrawable.getIntrinsicWidth(), textPaint, countStr);
                    float y = top + LeTextUtil
                            .getTextBaseline(cornerDrawable.getIntrinsicHeight(), textPaint);
                    c.drawText(countStr, x, y, textPaint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        ViewUtils.dpToPx(getContext(), 12);
        // The title is pinned bottomMargin above the card's bottom edge, below the image area.
        int titleTop = getMeasuredHeight() - bottomMargin - contentView.getMeasuredHeight();
        ViewUtils.layoutAt(contentView, 0, titleTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // contentView is measured with the card's own specs before its height is used below.
        contentView.measure(widthMeasureSpec, heightMeasureSpec);

        // With no images the base class's measured size is kept. Otherwise the height is the
        // margins plus the title plus one image row: the 184dp main slot for more than two images,
        // else the 175dp single slot. For example, 2 images at 3x density add 525px.
        if (model.getImageCount() > 0) {
            int imageCount = model.getImageCount();
            int height = topMargin + bottomMargin + sideMargin + contentView.getMeasuredHeight();
            height += (imageCount > 2) ? mainImageHeight : singleImageHeight;
            setMeasuredDimension(cardWidth, height);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-reads the placeholder colour into bgPaint; the badge text stays white in both themes.
        bgPaint.setColor(LeThemeOldApi.getBgColor());
        if (LeThemeManager.getInstance().isDarkTheme()) {
            contentView.setTextColor(LeThemeOldApi.getRssContentText());
        } else {
            contentView.setTextColor(0xFF37322C);
        }
    }

    @Override
    public void setModel(LeBasicCardData data) {
        super.setModel(data);
        contentView.setText(data.getTitle());
        // New title text can change its line count, so a layout pass is requested to recompute the
        // card height.
        requestLayout();
    }
}
