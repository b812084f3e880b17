/*
 * Draws the round, shadowed background of a pull-to-refresh indicator. On API 21 and up an oval
 * ShapeDrawable gets platform elevation. Below that, a ShadowShape paints a radial gradient ring
 * under the oval, the view is padded by shadowRadius, and onMeasure grows the size to fit the
 * shadow. The constructor builds the drawable and calls onThemeChanged last, which tints it for
 * dark theme and installs it as the background. Animation start and end are passed on to an
 * optional listener.
 */
package com.lenovo.browser.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeThemeManager;

class RefreshShadowView extends ImageView implements ThemeListener {

    private static final int KEY_SHADOW_COLOR = 0x1E000000;
    private static final int COLOR_SHADOW = 0x3D000000;
    private static final int COLOR_TRANSPARENT = 0;

    private ShapeDrawable shapeDrawable;
    private Animation.AnimationListener animationListener;
    private int shadowRadius;

    public RefreshShadowView(Context context, int colorResId, float interpolatedTime) {
        super(context);
        float density = getContext().getResources().getDisplayMetrics().density;

        // The argument is scaled like a radius in dp and then doubled, so 20 at density 3 gives a
        // 120 px diameter.
        int diameter = (int) (interpolatedTime * density * 2);
        final int yOffset = (int) (1.75f * density);
        final int xOffset = (int) (density * 0);
        // 3.5 dp, so 7 px at density 2; the same value is used for the shadow blur, the padding
        // and the growth in onMeasure.
        shadowRadius = (int) (3.5f * density);

        if (supportsElevation()) {
            shapeDrawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            // Without elevation support the shadow is drawn by hand
            OvalShape oval = new ShadowShape(shadowRadius, diameter);
            shapeDrawable = new ShapeDrawable(oval);
            // On these older platforms setShadowLayer on shapes only renders in a software layer,
            // so the view is switched to one.
            ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
            shapeDrawable.getPaint()
                    .setShadowLayer(shadowRadius, xOffset, yOffset,
                            KEY_SHADOW_COLOR);
            // Padding keeps the image content inside the shadow ring, which extends shadowRadius
            // past the fill on every side.
            int padding = shadowRadius;
            setPadding(padding, padding, padding, padding);
        }
        // The color filter is kept separate from this fill color and is set in onThemeChanged.
        shapeDrawable.getPaint().setColor(colorResId);
        onThemeChanged();
    }

    private boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds the shadow on both sides of each axis: with a 7 px shadow radius, a 100 px measured
        // width becomes 114 px.
        if (!supportsElevation()) {
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2,
                    getMeasuredHeight() + shadowRadius * 2);
        }
    }


    @Override
    public void onThemeChanged() {
        if (shapeDrawable != null) {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                // Dark theme halves the brightness of the fill; light theme clears the filter so
                // switching back restores the plain color.
                shapeDrawable.getPaint().setColorFilter(ColorFilters.getBrightnessFilter(0.5f));
            } else {
                shapeDrawable.getPaint().setColorFilter(null);
            }
            // Setting the background again makes the view draw with the updated filter.
            setBackgroundDrawable(shapeDrawable);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the fill of the shape is recolored, so the oval and its shadow stay; any other kind
        // of background leaves the call with no effect.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    /**
     * Draws a gradient disc of radius diameter/2 + shadowRadius, then the filled circle of radius
     * diameter/2 over it.
     */
    private class ShadowShape extends OvalShape {
        private RadialGradient gradient;
        private Paint shadowPaint = new Paint();
        private int diameter;

        public ShadowShape(int shadowRadius, int diameter) {
            RefreshShadowView.this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            // The gradient fades from COLOR_SHADOW at the center to transparent at shadowRadius,
            // and CLAMP keeps it transparent beyond that.
            gradient = new RadialGradient(this.diameter / 2, this.diameter / 2,
                    RefreshShadowView.this.shadowRadius, new int[]{COLOR_SHADOW,
                    COLOR_TRANSPARENT}, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {

            final int viewWidth = RefreshShadowView.this.getWidth();
            final int viewHeight = RefreshShadowView.this.getHeight();
            // Both circles are centered on the view's current size rather than on the shape
            // bounds, so they stay centered after onMeasure enlarges the view.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2 + shadowRadius), shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2), paint);
        }
    }
}
