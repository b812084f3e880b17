/*
 * Draws a flat progress bar as two rectangles: a full-size track, then a fill whose width is the
 * measured width scaled by progress over max. setMax only stores the limit, while setProgress
 * stores the value and requests a redraw. The colors are fixed values, applied again on a theme
 * change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.core.ui.ThemeListener;

public class ProgressBarView extends View implements ThemeListener{

    private Integer max;
    private Integer progress;

    private Paint progressPaint;
    private Paint trackPaint;

    public ProgressBarView(Context context)
    {
        super(context);
        initPaints();
        applyColors();
    }

    private void initPaints()
    {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void applyColors()
    {
        progressPaint.setColor(Color.parseColor("#ff579DFF"));
        trackPaint.setColor(Color.parseColor("#ccffffff"));
    }

    public void setMax(int max)
    {
        this.max = max;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both fields start null, so nothing is drawn until setMax and setProgress have each been
        // called at least once.
        if(max != null & progress != null)
        {
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), trackPaint);
            // The int product width*progress is widened to float before dividing by max, so the
            // ratio is not truncated; e.g. width 200, progress 30, max 120 gives a 50 px fill.
            canvas.drawRect(0, 0, getMeasuredWidth() * progress * 1.0f / max, getMeasuredHeight(), progressPaint);
        }
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }
}
