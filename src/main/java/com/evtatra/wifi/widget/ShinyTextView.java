/*
 * Text view whose glyphs are painted with a three-color horizontal gradient that sweeps across the
 * text. onMeasure rebuilds the gradient to span the measured width and installs it on the text
 * paint. Each onDraw shifts the gradient by a tenth of that width and schedules the next frame
 * after animationDelay milliseconds, so the sweep repeats for as long as the view keeps drawing.
 * Colors come from the ShinyTextView attributes and fall back to black, white, black.
 */
package com.evtatra.wifi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class ShinyTextView extends TextView {
    private static final String TAG = "ShinyTextView";

    private Paint paint;
    private LinearGradient gradient;

    /**
     * Translate matrix
     */
    private Matrix matrix;

    // Measured width of the view
    private int viewWidth = 0;

    // Controls the amount of
    // translation on text
    private int translateX = 0;

    // Animation flag
    private boolean animating = true;

    // Animation delay in ms
    private int animationDelay = 100;

    // Gradient contants
    private int startColor = Color.BLACK;
    private int middleColor = Color.WHITE;
    private int endColor = Color.BLACK;

    public ShinyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {

        paint = this.getPaint();
        matrix = new Matrix();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShinyTextView);

        startColor = a.getColor(R.styleable.ShinyTextView_startColor, startColor);
        middleColor = a.getColor(R.styleable.ShinyTextView_middleColor, middleColor);
        endColor = a.getColor(R.styleable.ShinyTextView_endColor, endColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();

        // CLAMP extends the end colors beyond the gradient's ends, so while the band is shifted
        // off the text the glyphs show only startColor or endColor.
        gradient = new LinearGradient(0, 0, viewWidth, 0,
                new int[]{startColor, middleColor, endColor},
                null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            if (matrix != null) {
                // With a width of 200 the step is 20, so translateX runs 20, 40 … 400; then 420
                // exceeds 400 and wraps to -200, bringing the white band back in from the left.
                // Widths under 10 give a step of 0.
                translateX += viewWidth / 10;

                if (translateX > 2 * viewWidth) {
                    translateX = -viewWidth;
                }
                matrix.setTranslate(translateX, 0);
                gradient.setLocalMatrix(matrix);
                postInvalidateDelayed(animationDelay);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
