/*
 * Draws the centred pull-to-refresh text and places the arrow image beside it. The tips line is
 * drawn alone when lastUpdate is empty; otherwise it is drawn above a smaller second line. onDraw
 * and onLayout compute the same baseline, so the arrow follows the text. Theme values (height,
 * margin, spacing, paints and arrow drawable) are loaded in applyTheme, both at construction and
 * on every theme change.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeRefreshListView$LeRefreshHeaderContent extends LeFrameViewGroup
{

    final LeRefreshListView owner;

    public LeRefreshListView$LeRefreshHeaderContent(LeRefreshListView leRefreshListview, Context context)
    {
        super(context);
        // Both strings start empty rather than null, so the equals checks and drawText in onDraw
        // work before any setter runs.
        tips = "";
        lastUpdate = "";
        owner = leRefreshListview;
        // A ViewGroup skips onDraw by default; without this the text would never be drawn.
        setWillNotDraw(false);
        initPaints();
        initArrowView();
        // Must run after initPaints and initArrowView, because applyTheme writes into both paints
        // and the arrow view.
        applyTheme();
    }

    private void initArrowView()
    {
        arrowView = new ImageView(getContext());
        addView(arrowView);
    }

    private void initPaints()
    {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
    }

    private void applyTheme()
    {
        headerHeight = ThemeDimens.getRefreshHeaderHeight();
        arrowMargin = ThemeDimens.getSpacing(0);
        lineSpacing = ThemeDimens.getLineSpacing();
        arrowView.setImageDrawable(LeTheme.getDrawable("listview_arrow_down"));
        titlePaint.setColor(LeTheme.getColor("RefreshListView_HeaderContent_TextColor"));
        titlePaint.setTextSize(ThemeDimens.getTextSize(1));
        subtitlePaint.setColor(LeTheme.getColor("RefreshListView_HeaderContent_SubTextColor"));
        subtitlePaint.setTextSize(ThemeDimens.getTextSize(0));
    }

    public ImageView getArrowView()
    {
        return arrowView;
    }

    protected void onDraw(Canvas canvas)
    {
        int textX = LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, tips);
        int textY;
        // With no last-update text the title is centred alone; otherwise the baseline comes from
        // the two-line helper, given both paints and the spacing.
        if (lastUpdate.equals(""))
            textY = LeTextUtil.getTextBaseline(getMeasuredHeight(), titlePaint);
        else
            textY = LeTextUtil.getTwoLineBaseline(getMeasuredHeight(), titlePaint, subtitlePaint, lineSpacing);
        canvas.drawText(tips, textX, textY, titlePaint);
        if (!lastUpdate.equals(""))
        {
            int subtitleX = LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, lastUpdate);
            // The second baseline sits one title text size plus lineSpacing below the first; for
            // example, baseline 40, text size 16 and spacing 4 give 60.
            canvas.drawText(lastUpdate, subtitleX, textY + lineSpacing + titlePaint.getTextSize(), subtitlePaint);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Repeats onDraw's baseline calculation so the arrow is laid out against the same text
        // position; for example, text starting at x 100 with a 20 px arrow and margin 8 puts the
        // arrow at x 72.
        int textX = LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, tips);
        int textY;
        if (lastUpdate.equals(""))
            textY = LeTextUtil.getTextBaseline(getMeasuredHeight(), titlePaint);
        else
            textY = LeTextUtil.getTwoLineBaseline(getMeasuredHeight(), titlePaint, subtitlePaint, lineSpacing);
        // Arrow sits left of the tips text, aligned with its top.
        ViewUtils.layoutAt(arrowView, -arrowMargin + (textX - arrowView.getMeasuredWidth()), (textY - (int)titlePaint.getTextSize()) - arrowMargin);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the spec and comes only from the theme.
        setMeasuredDimension(width, headerHeight);
        // The arrow is always measured 20 dp square, whatever the drawable's own size.
        int iconSize = ViewUtils.dpToPx(getContext(), 20);
        arrowView.measure(iconSize, iconSize);
    }

    public void onThemeChanged()
    {
        super.onThemeChanged();
        applyTheme();
    }

    public void setLastUpdate(String lastUpdate)
    {
        // Pass an empty string rather than null to remove the second line, since onDraw calls
        // equals on this value.
        this.lastUpdate = lastUpdate;
        invalidate();
    }

    public void setTips(String tips)
    {
        this.tips = tips;
        invalidate();
    }

    private ImageView arrowView;
    private int headerHeight;
    private Paint titlePaint;
    private Paint subtitlePaint;
    private int arrowMargin;
    private int lineSpacing;
    private String tips;
    private String lastUpdate;
}
