/*
 * Draws a news card with a title at the top left, an optional small thumbnail to its right, and a
 * source line painted along the bottom. The title's width and line limit depend on whether the
 * model reports images. With images it wraps to at most two lines beside the 84 by 63 dp
 * thumbnail; without images it is one line across the card. Placeholder models drop the top margin
 * for both the title and the thumbnail. The height comes from the title's fixed measured box plus
 * margins.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeNewsCard extends LeBasicCard {

    private TextView titleView;
    private Paint textPaint;
    private Paint bgPaint;
    private Rect imageBounds, imageSrcRect;
    /**
     * Exact title size given in onMeasure; with images, textHeight equals the thumbnail height, so
     * the title box and the thumbnail share the same top and height.
     */
    private int textWidth, textHeight;
    private int imageWidth, imageHeight;

    public LeNewsCard(Context context) {
        super(context);
        updateImageState();
        onThemeChanged();
    }

    /**
     * Uses top 0 for placeholder models, matching the title position chosen in onLayout; a null or
     * recycled first bitmap leaves the slot undrawn.
     */
    private void drawImage(Canvas c) {
        int top = topMargin;
        if (model.isPlaceholder()) {
            top = 0;
        }
        int bottom = top + imageHeight;
        int right = getMeasuredWidth() - sideMargin;
        int left = right - imageWidth;
        imageBounds.set(left, top, right, bottom);

        Bitmap bitmap = model.bitmaps.get(0);
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }

        LeBitmapUtil.setSuitCoverRect(imageSrcRect,
                imageWidth,
                imageHeight,
                bitmap.getWidth(),
                bitmap.getHeight(),
                2 / 10.0f,
                2 / 10.0f);
        c.drawBitmap(bitmap, imageSrcRect, imageBounds, paint);
    }

    private void drawPlaceholder(Canvas c) {
        int top = topMargin;
        if (model.isPlaceholder()) {
            top = 0;
        }
        int bottom = top + imageHeight;
        int right = getMeasuredWidth() - sideMargin;
        int left = right - imageWidth;
        imageBounds.set(left, top, right, bottom);
        c.drawRect(imageBounds, bgPaint);
    }

    @Override
    protected void initViews() {
        super.initViews();
        imageBounds = new Rect();
        imageSrcRect = new Rect();

        imageWidth = ViewUtils.dpToPx(getContext(), 84);
        imageHeight = ViewUtils.dpToPx(getContext(), 63);

        textPaint = new Paint();
        textPaint.setTextSize(ThemeDimens.getTextSize(1));
        textPaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setColor(LeThemeOldApi.getBgColor());

        // topMargin is set to 15dp here; onLayout and the draw helpers use 0 instead for
        // placeholder models.
        topMargin = ViewUtils.dpToPx(getContext(), 15);
    }

    @Override
    protected void fadeInImage(Bitmap bitmap) {
        super.fadeInImage(bitmap);
        requestLayout();
    }

    protected void updateImageState() {
        titleView = new TextView(getContext());
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(16);
        // This colour is replaced by onThemeChanged, which the constructor calls right after.
        titleView.setTextColor(LeThemeOldApi.getRssContentText());
        titleView.setGravity(Gravity.TOP);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (model.getImageCount() > 0 && model.bitmaps.size() == 0) {
            drawPlaceholder(c);
        }

        if (model.bitmaps.size() > 0) {
            drawImage(c);
        }

        // The source line's baseline sits bottomMargin above the card's bottom, in the space
        // onMeasure adds below the title box.
        int y = getMeasuredHeight() - bottomMargin;
        final int maxPixels = ViewUtils.dpToPx(getContext(), 80);
        // The category is trimmed and ellipsized to at most 80dp, then joined to the source name
        // with "|". An empty category prints the source name alone.
        if (model.getCategory().length() > 0) {
            final String category = LeTextUtil.ellipsize(model.getCategory().trim(), textPaint, maxPixels);
            c.drawText(model.getSrcName() + "|" + category, sideMargin, y, textPaint);
        } else {
            c.drawText(model.getSrcName(), sideMargin, y, textPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (model.isPlaceholder()) {
            ViewUtils.layoutAt(titleView, sideMargin, 0);
        } else {
            ViewUtils.layoutAt(titleView, sideMargin, topMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example at 3x density with cardWidth 1080 and sideMargin 45: textWidth = 1080 - 90 - 252
        // - 45 = 693, and the title gets two lines in a 189px box. Without images it spans 1080 -
        // 90 = 990px on one line, and its height is 25dp plus the size-1 text size.
        if (model.getImageCount() > 0) {
            textWidth = cardWidth - sideMargin * 2 - imageWidth - sideMargin;
            textHeight = imageHeight;
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
        } else {
            textWidth = cardWidth - sideMargin * 2;
            textHeight = ViewUtils.dpToPx(getContext(), 25) + ThemeDimens.getTextSize(1);
            titleView.setSingleLine(true);
        }

        // Both specs are EXACTLY, so the title's measured height is the fixed textHeight and not
        // its content height; the title's length never changes the card height.
        int contentWidthMeasure = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY);
        int contentHeightMeasure = MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY);
        titleView.measure(contentWidthMeasure, contentHeightMeasure);

        // For example, topMargin 45 + 189 + bottomMargin 30 = 264px for a non-placeholder card
        // with a thumbnail; placeholder cards drop the 45.
        final int height = model.isPlaceholder() ? titleView.getMeasuredHeight() + bottomMargin
                : topMargin + titleView.getMeasuredHeight() + bottomMargin;
        setMeasuredDimension(cardWidth, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        bgPaint.setColor(LeThemeOldApi.getBgColor());
        if (LeThemeManager.getInstance().isDarkTheme()) {
            titleView.setTextColor(LeThemeOldApi.getTextColor());
            textPaint.setColor(LeThemeOldApi.getRssContentSubReadedText());
        } else {
            titleView.setTextColor(0xFF37322C);
            textPaint.setColor(0xFFC3C0B9);
        }
    }

    @Override
    public void setModel(LeBasicCardData data) {
        super.setModel(data);
        // The card is only redrawn here. The title box size is set in onMeasure from the image
        // count, not from the text.
        titleView.setText(model.getTitle());
        invalidate();
    }
}
