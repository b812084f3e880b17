/*
 * Shows a text card with an optional image below the text. A multi-line text view sits at the top,
 * and when the model reports images there is one right-aligned slot, 332 by 180 dp, ending
 * bottomMargin above the card's bottom. onDraw fills the slot with a background rectangle until a
 * bitmap is loaded, then draws the first bitmap cropped to fit. onMeasure sizes the card from the
 * text's measured height, adds the image slot and a sideMargin gap only when images exist, and
 * zeroes the top margin for placeholder models.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeJokeCard extends LeBasicCard {

    private Paint bgPaint;
    private Rect bgBounds, imageSrcRect;
    private TextView jokeView;
    private int imageWidth;
    private int imageHeight;

    public LeJokeCard(Context context) {
        super(context);
        updateImageState();
        onThemeChanged();
    }

    /**
     * Uses the same slot as drawImage, measured up from the bottom edge so it always stays below
     * the text whatever the text height.
     */
    private void drawBackground(Canvas c) {
        int top = getMeasuredHeight() - bottomMargin - imageHeight;
        int bottom = top + imageHeight;
        int right = getMeasuredWidth() - sideMargin;
        int left = right - imageWidth;
        bgBounds.set(left, top, right, bottom);
        c.drawRect(bgBounds, bgPaint);
    }

    /**
     * Called only when at least one bitmap exists, and later bitmaps are ignored; a null or
     * recycled first bitmap leaves the slot undrawn.
     */
    private void drawImage(Canvas c) {
        int top = getMeasuredHeight() - bottomMargin - imageHeight;
        int bottom = top + imageHeight;
        int right = getMeasuredWidth() - sideMargin;
        int left = right - imageWidth;
        bgBounds.set(left, top, right, bottom);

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
        c.drawBitmap(bitmap, imageSrcRect, bgBounds, paint);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bgBounds = new Rect();
        imageSrcRect = new Rect();

        bgPaint = new Paint();
        bgPaint.setColor(LeThemeOldApi.getBgColor());

        imageWidth = ViewUtils.dpToPx(getContext(), 332);
        imageHeight = ViewUtils.dpToPx(getContext(), 180);
    }

    @Override
    protected void fadeInImage(Bitmap bitmap) {
        super.fadeInImage(bitmap);
        requestLayout();
    }

    protected void updateImageState() {
        jokeView = new TextView(getContext());
        jokeView.setTextSize(16);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        jokeView.setLayoutParams(lp);
        jokeView.setPadding(sideMargin, 0, sideMargin, 0);
        // 1.2x line spacing; the card height comes from this view's measured height, so the extra
        // spacing is included.
        jokeView.setLineSpacing(0.0f, 1.2f);
        addView(jokeView);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // The placeholder is drawn only while images are expected and none has loaded yet.
        if (model.getImageCount() > 0 && model.bitmaps.size() == 0) {
            drawBackground(c);
        }

        if (model.bitmaps.size() > 0) {
            drawImage(c);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int jokeViewTop = topMargin;
        ViewUtils.layoutAt(jokeView, 0, jokeViewTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int imageCount = model.getImageCount();

        jokeView.measure(widthMeasureSpec, heightMeasureSpec);

        // topMargin is rewritten on every measure, and onLayout reads it afterwards to place the
        // text.
        if (model.isPlaceholder()) {
            topMargin = 0;
        } else {
            topMargin = ViewUtils.dpToPx(getContext(), 15);
        }
        // Example at 3x density: topMargin 45px, text 300px and a bottomMargin of 30 give 375px.
        // With an image, sideMargin + 540px (180dp) is added.
        cardHeight = topMargin + jokeView.getMeasuredHeight() + bottomMargin;

        if (imageCount > 0) {
            cardHeight += (sideMargin + imageHeight);
        }
        setMeasuredDimension(cardWidth, cardHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        bgPaint.setColor(LeThemeOldApi.getBgColor());
        if (LeThemeManager.getInstance().isDarkTheme()) {
            jokeView.setTextColor(LeThemeOldApi.getRssContentText());
        } else {
            jokeView.setTextColor(0xFF37322C);
        }
    }

    @Override
    public void setModel(LeBasicCardData data) {
        super.setModel(data);
        // Text-only cards get two leading ideographic spaces as a first-line indent; the text is
        // trimmed in both cases.
        if (model.getImageCount() <= 0) {
            jokeView.setText("\u3000\u3000" + data.getText().trim());
        } else {
            jokeView.setText(data.getText().trim());
        }
    }
}
