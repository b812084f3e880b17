package com.lenovo.browser.pickimage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame over the image: a rectangle (or circle) in image coordinates (cropRect) that the user moves or
 * stretches by its edges, drawn in view coordinates (displayRect, through matrix) with the outside dimmed.
 */
class CropHighlightView {
    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 16;
    static final int MOVE = 32;

    enum Mode {None, Move, Grow}

    private final View context;
    private final Paint focusPaint = new Paint();
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private Mode mode = Mode.None;
    private RectF imageRect;
    private boolean circle;
    private boolean maintainAspectRatio;
    private float initialAspectRatio;

    Rect displayRect;
    RectF cropRect;
    Matrix matrix;

    CropHighlightView(View context, int color) {
        this.context = context;
        outlinePaint.setColor(color);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        focusPaint.setARGB(125, 50, 50, 50);
        outsidePaint.setARGB(125, 50, 50, 50);
    }

    void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
        this.matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.circle = circle;
        this.maintainAspectRatio = circle || maintainAspectRatio;
        this.initialAspectRatio = cropRect.width() / cropRect.height();
        this.displayRect = computeLayout();
    }

    void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            context.invalidate();
        }
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /** Brings the frame on screen in line with the image matrix. */
    void syncRect() {
        displayRect = computeLayout();
    }

    /** The crop rectangle in the bitmap's pixels. */
    Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /**
     * What a touch at (x, y) takes hold of: edges (GROW_* bits), the inside (MOVE), or nothing (GROW_NONE).
     */
    int hitEdge(float x, float y) {
        Rect r = computeLayout();
        final float hysteresis = 20f;
        int retval = GROW_NONE;
        if (circle) {
            float dx = x - r.centerX();
            float dy = y - r.centerY();
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            int radius = r.width() / 2;
            if (Math.abs(distance - radius) <= hysteresis) {
                if (Math.abs(dy) > Math.abs(dx)) {
                    retval = dy < 0 ? GROW_TOP_EDGE : GROW_BOTTOM_EDGE;
                } else {
                    retval = dx < 0 ? GROW_LEFT_EDGE : GROW_RIGHT_EDGE;
                }
            } else if (distance < radius) {
                retval = MOVE;
            }
            return retval;
        }
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);
        if (Math.abs(r.left - x) < hysteresis && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < hysteresis && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < hysteresis && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < hysteresis && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * Moves or stretches the frame by a finger's move of (dx, dy) on screen.
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
            return;
        }
        float xDelta = dx * (cropRect.width() / r.width());
        float yDelta = dy * (cropRect.height() / r.height());
        if (edge == MOVE) {
            moveBy(xDelta, yDelta);
            return;
        }
        if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
            xDelta = 0;
        }
        if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
            yDelta = 0;
        }
        growBy(((edge & GROW_LEFT_EDGE) != 0) ? -xDelta : xDelta, ((edge & GROW_TOP_EDGE) != 0) ? -yDelta : yDelta);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
                Math.min(0, imageRect.bottom - cropRect.bottom));
        displayRect = computeLayout();
        context.invalidate();
    }

    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        r.inset(-dx, -dy);
        final float widthCap = 25F;
        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2F, 0F);
        }
        float heightCap = maintainAspectRatio ? (widthCap / initialAspectRatio) : widthCap;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
        displayRect = computeLayout();
        context.invalidate();
    }

    void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        Rect viewDrawingRect = new Rect();
        context.getDrawingRect(viewDrawingRect);
        if (circle) {
            float width = displayRect.width();
            float height = displayRect.height();
            path.addCircle(displayRect.left + (width / 2), displayRect.top + (height / 2), width / 2,
                    Path.Direction.CW);
        } else {
            path.addRect(new RectF(displayRect), Path.Direction.CW);
        }
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, mode == Mode.None ? outsidePaint : focusPaint);
        canvas.restore();
        canvas.drawPath(path, outlinePaint);
    }
}
