/*
 * Circular ImageView background used by pull-to-refresh. From Lollipop on it uses a plain oval
 * with view elevation. Earlier platforms draw their own shadow through CircleImageView$OvalShadow,
 * a software layer and padding, and the view enlarges its measured size to fit the shadow.
 * Animation callbacks are forwarded to an optional listener, and onThemeChanged re-tints and
 * reinstalls the background drawable.
 */
package com.lenovo.browser.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import androidx.core.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeThemeManager;

/**
 * Private class created to work around issues with AnimationListeners being
 * called before the animation is actually complete and support shadows on older
 * platforms.
 *
 */
class CircleImageView extends ImageView implements LeThemable {

    private Animation.AnimationListener listener;
    /**
     * Shadow width in pixels; it is package-visible so OvalShadow can set and read it.
     */
    int shadowRadius;

    private ShapeDrawable shapeDrawable;

    public CircleImageView(
            Context context, int color, final float radius) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Diameter in pixels from a radius in dp: radius 20 at density 2.0 gives 80.
        final int diameter = (int) (radius * density * 2);

        final int shadowYOffset = (int) (density * 1.75f);
        final int shadowXOffset = (int) (density * 0);
        // 3.5dp, so 7px at density 2.0; the int cast truncates any fraction.
        shadowRadius = (int) (density * 3.5f);
        if (supportsElevation()) {
            shapeDrawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4f * density);
        } else {
            CircleImageView$OvalShadow oval = new CircleImageView$OvalShadow(this, shadowRadius, diameter);
            shapeDrawable = new ShapeDrawable(oval);
            // A software layer is needed for setShadowLayer to render on shapes under hardware
            // acceleration.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
            shapeDrawable.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset, 0x1E000000);
            final int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        shapeDrawable.getPaint().setColor(color);
        // Applies the theme filter and installs the drawable as the background, which
        // setBackgroundColor depends on.
        onThemeChanged();
    }

    private boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (listener != null) {
            listener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (listener != null) {
            listener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!supportsElevation()) {
            // Adds the shadow on both sides: a measured 80 plus 2 * 7 gives 94.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
        }
    }

    @Override
    public void onThemeChanged() {
        if (this.shapeDrawable != null) {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                // The dark theme halves brightness through a colour filter on the paint; the light
                // theme removes the filter.
                shapeDrawable.getPaint().setColorFilter(ColorFilters.getBrightnessFilter(0.5f));
            } else {
                shapeDrawable.getPaint().setColorFilter(null);
            }
            setBackgroundDrawable(this.shapeDrawable);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the circle's paint instead of replacing the background, so the shape and
        // shadow are kept. Any other kind of background is left unchanged.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

}
