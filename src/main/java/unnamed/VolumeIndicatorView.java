/*
 * Draws an 80 dp round volume gauge. The layers are a dark disc, a thin grey ring, a blue arc from
 * the top whose sweep follows the progress fraction, and a centred volume icon. setProgress stores
 * the fraction and requests a redraw. onDraw paints the layers in that order, so each one covers
 * the ones before it, and all steps reuse one RectF. onMeasure always reports the fixed size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

public class VolumeIndicatorView extends View implements ThemeListener {

    private RectF arcBounds;
    private int fillRadius;
    private Paint fillPaint;
    private Bitmap icon;
    private Paint progressPaint;
    private double progressFraction;
    private int width;
    private int height;
    private int ringRadius;
    private Paint trackPaint;

    public VolumeIndicatorView(Context context)
    {
        super(context);
        // Makes sure onDraw is called for this custom-drawn view.
        setWillNotDraw(false);
        initViews();
        applyColors();
    }

    private void initViews()
    {
        width = ViewUtils.dpToPx(getContext(), 80);
        height = ViewUtils.dpToPx(getContext(), 80);
        // A 40 dp fill radius is half of the 80 dp size, so the disc fills the view. The 35 dp
        // ring leaves a 5 dp dark border around it.
        fillRadius = ViewUtils.dpToPx(getContext(), 40);
        ringRadius = ViewUtils.dpToPx(getContext(), 35);

        arcBounds = new RectF();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1));

        // The icon is decoded once here and drawn at its bitmap size on every frame.
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.video_volume);
    }

    private void drawFill(Canvas canvas)
    {
        arcBounds.set(0, 0, fillRadius * 2, fillRadius * 2);
        // In Canvas angles, 270 is the top of the circle and a 360 sweep draws the full disc.
        canvas.drawArc(arcBounds, 270, 360, false, fillPaint);
    }

    private void applyColors()
    {
        fillPaint.setColor(Color.parseColor("#99000000"));
        trackPaint.setColor(Color.parseColor("#ff636363"));
        progressPaint.setColor(Color.parseColor("#ff579DFF"));
    }

    private void drawTrack(Canvas canvas)
    {
        int left = width / 2 - ringRadius;
        int top = height / 2 - ringRadius;
        int right = width / 2 + ringRadius;
        int bottom = height / 2 + ringRadius;
        arcBounds.set(left, top, right, bottom);
        canvas.drawArc(arcBounds, 270, 360, false, trackPaint);
    }

    private void drawProgress(Canvas canvas)
    {
        int left = width / 2 - ringRadius;
        int top = height / 2 - ringRadius;
        int right = width / 2 + ringRadius;
        int bottom = height / 2 + ringRadius;
        // The fraction maps linearly to degrees, drawn clockwise from the top; e.g. 0.25 gives a
        // 90-degree arc ending at three o'clock. This view does not clamp the value;
        // VideoMiddleView passes values already clamped to 0..1.
        int degree = (int)(progressFraction * 360);
        arcBounds.set(left, top, right, bottom);
        canvas.drawArc(arcBounds, 270, degree, false, progressPaint);
    }

    private void drawIcon(Canvas canvas)
    {
        // Integer division centers the icon, rounding down by up to one pixel.
        int left = (width - icon.getWidth()) / 2;
        int top = (height - icon.getHeight()) / 2;
        canvas.drawBitmap(icon, left, top, null);
    }

    public void setProgress(double progress)
    {
        this.progressFraction = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFill(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
        drawIcon(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent always gets 80x80 dp whatever space it
        // offers.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }
}
