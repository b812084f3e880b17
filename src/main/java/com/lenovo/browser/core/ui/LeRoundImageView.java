/*
 * Draws its image clipped to a circle, with an optional ring border and an optional filled segment
 * with text across the bottom. Every image setter turns the image into a bitmap and calls
 * updateShader, which, like a size change, rebuilds the shader, paints and circle geometry from
 * the current view size. updateShaderMatrix then fits the bitmap into the inner rectangle in the
 * manner of center crop, and onDraw only paints from these cached values. The night color filter
 * follows LeThemeManager at construction and on each theme change.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.widget.ImageView;

import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeThemeManager;

public class LeRoundImageView extends ImageView implements LeThemable {
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private Bitmap bitmap;
    private final RectF borderRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = -1;
    private int borderWidth = 5;
    private final Paint flagPaint = new Paint();
    private final TextPaint flagTextPaint = new TextPaint();
    private boolean showFlag = false;
    private Rect textBounds = new Rect();
    private BitmapShader bitmapShader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float imageRadius;
    private float borderRadius;
    /**
     * viewReady and pendingUpdate defer updateShader calls made before onViewReady runs;
     * onViewReady replays one deferred call.
     */
    private boolean viewReady;
    private boolean pendingUpdate;
    private String flagText;
    /**
     * Optional shader for the ring; it reaches borderPaint only inside updateShader, so a later
     * assignment needs another updateShader pass to show.
     */
    Shader borderShader = null;

    public LeRoundImageView(Context context) {
        super(context);
        onViewReady();
        updateTheme();
    }

    /**
     * Returns a BitmapDrawable's own bitmap, otherwise renders the drawable into a new ARGB_8888
     * bitmap; a null drawable and an out-of-memory error both give null, and updateShader then
     * rebuilds nothing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return bitmap;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap created;
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                // Color drawables and others with no intrinsic size get a 2x2 bitmap to hold the
                // fill.
                created = Bitmap.createBitmap(2, 2, bitmapConfig);
            } else {
                created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }
            Canvas canvas = new Canvas(created);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            bitmap = created;
            return bitmap;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    private void onViewReady() {
        // Goes through super because this class's setScaleType accepts only CENTER_CROP and does
        // nothing with it.
        super.setScaleType(defaultScaleType);
        this.viewReady = true;
        if (this.pendingUpdate) {
            updateShader();
            this.pendingUpdate = false;
        }
    }

    /**
     * Needs a laid-out size: while width and height are 0 the radii come out negative, and
     * onSizeChanged calls this again once the view is measured.
     */
    private void updateShader() {
        if (!this.viewReady) {
            this.pendingUpdate = true;
        } else if (this.bitmap != null) {
            this.bitmapShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.imagePaint.setAntiAlias(true);
            this.imagePaint.setShader(this.bitmapShader);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth((float) this.borderWidth);
            this.bitmapHeight = this.bitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
            this.viewRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
            // With a 100 by 100 view and border 5, borderRadius is 47.5, so the 5 px stroke
            // centred on it spans 45 to 50 and touches the view edge.
            this.borderRadius = Math.min((this.viewRect.height() - ((float) this.borderWidth)) / 2.0f, (this.viewRect.width() - ((float) this.borderWidth)) / 2.0f);
            this.borderRect.set((float) this.borderWidth, (float) this.borderWidth, this.viewRect.width() - ((float) this.borderWidth), this.viewRect.height() - ((float) this.borderWidth));
            // The same example gives borderRect from 5,5 to 95,95 and imageRadius 45, so the image
            // circle meets the inner edge of the ring.
            this.imageRadius = Math.min(this.borderRect.height() / 2.0f, this.borderRect.width() / 2.0f);
            this.flagPaint.setColor(1711276032);
            this.flagPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            this.flagTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            this.flagTextPaint.setTextAlign(Paint.Align.CENTER);
            this.flagTextPaint.setColor(Color.WHITE);
            // 18 scaled by screen density, for example 36 px at density 2.
            this.flagTextPaint.setTextSize(18.0f * getResources().getDisplayMetrics().density);
            this.borderPaint.setShader(this.borderShader);
            // Must follow creating bitmapShader, which updateShaderMatrix uses without a null
            // check.
            updateShaderMatrix();
            invalidate();
        }
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0.0f;
        float dy = 0.0f;
        this.shaderMatrix.set(null);
        // Compares aspect ratios by cross-multiplying: a relatively wider bitmap is scaled to the
        // rectangle's height and centred horizontally, otherwise to its width and centred
        // vertically.
        if (((float) this.bitmapWidth) * this.borderRect.height() > this.borderRect.width() * ((float) this.bitmapHeight)) {
            scale = this.borderRect.height() / ((float) this.bitmapHeight);
            // For a 200 by 100 bitmap in a 90 by 90 rectangle, scale is 0.9, the scaled width 180
            // and dx -45, cropping 45 px off each side.
            dx = (this.borderRect.width() - (((float) this.bitmapWidth) * scale)) * 0.5f;
        } else {
            scale = this.borderRect.width() / ((float) this.bitmapWidth);
            dy = (this.borderRect.height() - (((float) this.bitmapHeight) * scale)) * 0.5f;
        }
        this.shaderMatrix.setScale(scale, scale);
        // Adds the border width because borderRect starts that far inside the view.
        this.shaderMatrix.postTranslate(((int) (dx + 0.5f)) + this.borderWidth, ((int) (dy + 0.5f)) + this.borderWidth);
        this.bitmapShader.setLocalMatrix(this.shaderMatrix);
    }

    private void updateTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            applyNightFilter();
        } else {
            clearNightFilter();
        }
        invalidate();
    }

    public void applyNightFilter() {
        this.imagePaint.setColorFilter(ColorFilters.getNightColorFilter());
        invalidate();
    }

    public void clearNightFilter() {
        this.imagePaint.setColorFilter(null);
        invalidate();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), this.imageRadius, this.imagePaint);
            if (this.borderWidth != 0) {
                canvas.save();
                // Rotating the canvas 20 degrees about the centre changes the ring only when
                // borderShader is set, since a plain-colored circle looks the same at any angle.
                canvas.rotate(20.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), this.borderRadius, this.borderPaint);
                canvas.restore();
            }
            if (this.showFlag && this.flagText != null) {
                // Angles run clockwise from three o'clock, so 40 degrees plus a 100 degree sweep
                // covers the bottom, centred on straight down; with useCenter false the arc and
                // its chord bound the filled area.
                canvas.drawArc(this.viewRect, 40.0f, 100.0f, false, this.flagPaint);
                this.flagTextPaint.getTextBounds(this.flagText, 0, this.flagText.length(), this.textBounds);
                // The paint's CENTER alignment centres the text on the view's middle; the baseline
                // sits three quarters down plus a cosine-based share of the height, lowered by a
                // third of the text height.
                canvas.drawText(this.flagText, (float) (getWidth() / 2), (3.0f + (float) Math.cos(0.8726646304130554d)) * ((float) getHeight()) / 4.0f + (this.textBounds.height() / 3), this.flagTextPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void onThemeChanged() {
        updateTheme();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            // Color alone needs no geometry rebuild, unlike setBorderWidth, whose value feeds both
            // radii and borderRect.
            this.borderPaint.setColor(this.borderColor);
            invalidate();
        }
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            updateShader();
        }
    }

    public void setFlagText(String text) {
        this.flagText = text;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads the drawable back through getDrawable because super resolves the resource;
        // setImageURI does the same for a URI.
        this.bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        this.bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != defaultScaleType) {
            // Only CENTER_CROP passes, and it is not stored since onViewReady already set it.
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", new Object[]{scaleType}));
        }
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
        invalidate();
    }
}
