/*
 * Shows one task as a card: a rounded-corner icon with a completion badge near the top, inside a
 * centred container sized between 78% and 100% of a 215 by 262 dp card. The constructor fixes
 * sizes, builds views, applies the night tint and starts at the smallest scale. bindTask sets the
 * badge and icon, and setScaleRatio resizes the container.
 */
package com.lenovo.browser.rewardpoint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.rewardpoint.model.LeRewardPointTask;
import com.lenovo.browser.theme.LeThemeManager;

public class LeRewardPointTaskDetailView extends FrameLayout implements LeThemable {
    private ImageView imageView;
    private FrameLayout container;
    private int cardWidth;
    private int cardHeight;
    private int topMargin;
    private ImageView badgeView;
    private LeRewardPointTask task;

    public LeRewardPointTaskDetailView(Context context) {
        super(context);
        initSizes();
        initViews();
        applyNightFilter();
        setScaleRatio(0f);
    }

    /**
     * Draws a white rounded rectangle with a 4 dp radius, then composites the bitmap onto it, so
     * only pixels inside the rounded shape remain; the output keeps the input's size in ARGB_8888.
     */
    private Bitmap roundBitmap(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int radius = ViewUtils.dpToPx(getContext(), 4);

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        RectF rect = new RectF(0, 0,
                width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, (float) radius, (float) radius, paint);
        // The layer opened below is merged with this SRC_IN paint on restore, so the image
        // survives only where the rectangle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawable.setBounds(0, 0, width, height);
        canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
        drawable.draw(canvas);
        canvas.restore();
        return output;
    }

    /**
     * Converts sizes to pixels once; initViews and setScaleRatio read these fields, so this must
     * run before them.
     */
    private void initSizes() {
        cardWidth = ViewUtils.dpToPx(getContext(), 215);
        cardHeight = ViewUtils.dpToPx(getContext(), 262);
        topMargin = ViewUtils.dpToPx(getContext(), 8);
    }

    private void initViews() {
        container = new FrameLayout(getContext());
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        badgeView = new ImageView(getContext());
        badgeView.setImageResource(2130838089);
        badgeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        FrameLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Centred horizontally topMargin below the container top, and on top of the icon because
        // it is added after it.
        params.topMargin = topMargin;
        badgeView.setLayoutParams(params);

        container.addView(imageView);
        container.addView(badgeView);

        params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);
        this.addView(container);
    }

    /**
     * Night mode applies a 60% black tint (0x99 alpha) to both views. SRC_ATOP darkens only the
     * badge's opaque pixels, while SRC_OVER lays the tint across the whole icon bitmap.
     */
    private void applyNightFilter() {
        boolean isNight = LeThemeManager.getInstance().isNightTheme();
        if (isNight) {
            badgeView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_ATOP);
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
        } else {
            badgeView.clearColorFilter();
            imageView.clearColorFilter();
        }
    }

    public void bindTask(LeRewardPointTask task) {
        this.task = task;
        // The badge shows only for completed tasks; GONE also removes it from layout.
        int badgeVisiblity = this.task.isCompleted() ? View.VISIBLE : View.GONE;
        badgeView.setVisibility(badgeVisiblity);

        boolean isNight = LeThemeManager.getInstance().isNightTheme();
        int imageId = isNight ? task.getNightIconId() : task.getIconId();
        // -1 means no icon, and the image view then keeps whatever it showed before.
        if (imageId != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), task.getIconId());
            bitmap = roundBitmap(bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onThemeChanged() {
        applyNightFilter();
    }

    public void setScaleRatio(float ratio) {
        // Maps ratio 0..1 linearly onto 78%..100% of the card: ratio 0 gives 0.78 × 215 dp, ratio
        // 0.5 gives 0.89, and ratio 1 gives about 1.0; the int cast truncates fractions.
        int w = (int) (cardWidth * (ratio * 0.22000003F + 0.78F));
        int h = (int) (cardHeight * (0.22000003F * ratio + 0.78F));
        FrameLayout.LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.width = w;
        params.height = h;
        container.setLayoutParams(params);
    }
}
