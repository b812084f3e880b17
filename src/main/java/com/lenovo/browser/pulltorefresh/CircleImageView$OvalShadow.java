/*
 * Oval shape that CircleImageView draws on platforms without elevation. It paints a
 * radial-gradient shadow ring with a filled circle on top, both centred in the owning view.
 */
package com.lenovo.browser.pulltorefresh;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Modified Oval Shadow to allow for variable sizing. This shadow is
 * slightly too large to allow for a consistent shadow around the
 * expanding circle.
 */
class CircleImageView$OvalShadow extends OvalShape {
    private RadialGradient gradient;
    private Paint shadowPaint = new Paint();
    private int diameter;
    /**
     * Owning view; its shadowRadius is written in the constructor and read on every draw.
     */
    final CircleImageView view;

    public CircleImageView$OvalShadow(CircleImageView circleImageView, int shadowRadius, int diameter) {
        super();
        this.view = circleImageView;
        this.view.shadowRadius = shadowRadius;
        this.diameter = diameter;
        // The gradient is centred at the shape's own middle (diameter / 2) and fades from
        // translucent black to transparent over shadowRadius, clamping beyond that.
        gradient = new RadialGradient(this.diameter / 2, this.diameter / 2,
                circleImageView.shadowRadius, new int[]{0x3D000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
        shadowPaint.setShader(gradient);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        final int viewWidth = this.view.getWidth();
        final int viewHeight = this.view.getHeight();
        // The outer radius is diameter / 2 + shadowRadius: diameter 80 and shadowRadius 7 give 47,
        // so a 7px shadow ring shows around the 40px circle painted next with the drawable's
        // paint.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2 + this.view.shadowRadius), shadowPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2), paint);
    }
}
