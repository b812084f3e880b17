package com.lenovo.browser.pickimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that can be zoomed and panned: the bitmap is fitted into the view (the base matrix) and the
 * user's zoom and pan are kept apart (the supplementary matrix); getImageMatrix gives the two combined.
 */
class MainScrollView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private final Handler handler = new Handler(Looper.getMainLooper());
    final LoadedImage loadedImage = new LoadedImage();

    /** The bitmap shown. */
    static final class LoadedImage {
        private Bitmap bitmap;

        Bitmap getBitmap() {
            return bitmap;
        }
    }

    MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (loadedImage.bitmap != null) {
            fitBase(loadedImage.bitmap);
            setImageMatrix(getImageMatrix());
        }
    }

    private void fitBase(Bitmap bitmap) {
        float w = getWidth();
        float h = getHeight();
        baseMatrix.reset();
        if (w <= 0 || h <= 0) {
            return;
        }
        float scale = Math.min(Math.min(w / bitmap.getWidth(), 3f), Math.min(h / bitmap.getHeight(), 3f));
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
    }

    /**
     * Shows the bitmap; with resetSupp the user's zoom and pan are dropped.
     */
    public void setBitmap(Bitmap bitmap, boolean resetSupp) {
        loadedImage.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            fitBase(bitmap);
        } else {
            baseMatrix.reset();
        }
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageMatrix());
    }

    public void clear() {
        setBitmap(null, true);
    }

    @Override
    public Matrix getImageMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The user's zoom: 1 when the image just fits. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image so that it fills the view or is centred in it, on the axes asked.
     */
    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = loadedImage.bitmap;
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int height = getHeight();
            if (rect.height() < height) {
                deltaY = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }
        if (horizontal) {
            int width = getWidth();
            if (rect.width() < width) {
                deltaX = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageMatrix());
    }

    protected void postTranslate(float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    public void panBy(float deltaX, float deltaY) {
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageMatrix());
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.min(scale, MAX_ZOOM);
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageMatrix());
        center(true, true);
    }

    /**
     * Zooms to the scale around the point in the given milliseconds.
     */
    public void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float start = getScale();
        final float step = (scale - start) / durationMs;
        final long startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
                zoomTo(start + step * elapsed, centerX, centerY);
                if (elapsed < durationMs) {
                    handler.post(this);
                }
            }
        });
    }
}
