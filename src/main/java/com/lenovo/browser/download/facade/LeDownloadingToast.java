/*
 * A clickable bar that draws a plain title followed by an underlined subtitle on one centered
 * line. When tapped, it shows the status bar, opens the download screen and removes itself from
 * the float layer. Colors, text size, extra width and bottom offset come from the theme.
 * updateThemeStyle reloads them at construction and on every theme change, and also caches the
 * combined text width that onMeasure and onDraw use. createFloatCallback tells the hosting float
 * view where to place it.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.LeFloatView;
import com.lenovo.browser.framework.LeFloatView$LeFloatCallback;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeDownloadingToast extends View implements View.OnClickListener, LeThemable {
    private String title;
    private String subtitle;
    private Paint titlePaint;
    private Paint subtitlePaint;
    private int textWidth;
    private int maxWidth;
    int padding;

    public LeDownloadingToast(Context context) {
        super(context);
        this.setTag("download_toast");
        this.setClickable(true);
        this.setOnClickListener(this);
        this.initPaints();
        this.updateThemeStyle();
    }

    /**
     * The subtitle paint carries the underline flag and the title paint has no flags; sizes and
     * colors are set afterwards in updateThemeStyle, which needs these paints to exist.
     */
    private void initPaints() {
        this.title = this.getContext().getString(R.string.download_toast_title);
        this.subtitle = this.getContext().getString(R.string.download_toast_subtitle);
        this.titlePaint = new Paint();
        this.titlePaint.setFlags(0);
        this.titlePaint.setAntiAlias(true);
        this.subtitlePaint = new Paint();
        this.subtitlePaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.subtitlePaint.setAntiAlias(true);
    }

    private void updateThemeStyle() {
        this.maxWidth = ThemeDimens.getPadding();
        this.padding = ThemeDimens.getToastBottomMargin();
        this.setBackgroundColor(LeTheme.getColor("DownloadingToast_BackgroundColor"));
        this.titlePaint.setTextSize((float)ThemeDimens.getSubTextSize());
        this.titlePaint.setColor(LeTheme.getColor("DownloadingToast_TextColor_1"));
        this.subtitlePaint.setTextSize((float)ThemeDimens.getSubTextSize());
        this.subtitlePaint.setColor(LeTheme.getColor("DownloadingToast_TextColor_2"));
        // textWidth is only recomputed here, so centering in onDraw and the width in onMeasure
        // follow the sizes from the latest theme update.
        float titleW = this.titlePaint.measureText(this.title);
        float subtitleW = this.titlePaint.measureText(this.subtitle);
        this.textWidth = (int)(titleW + subtitleW);
    }

    public LeFloatView$LeFloatCallback createFloatCallback() {
        return new LeFloatView$LeFloatCallback() {
            // Centers horizontally in the float view: a width of 1080 and a toast 300 wide give x
            // = 390.
            public int computeLayoutX(LeFloatView floatView) {
                return (floatView.getMeasuredWidth() - LeDownloadingToast.this.getMeasuredWidth()) / 2;
            }

            // Sits padding pixels above the float view's bottom, for example 1920 - 108 - 48 =
            // 1764.
            public int computeLayoutY(LeFloatView floatView) {
                int padding = LeDownloadingToast.this.padding;
                return floatView.getMeasuredHeight() - LeDownloadingToast.this.getMeasuredHeight() - padding;
            }
        };
    }

    /**
     * It hides itself last, after asking the manager to show the download view.
     */
    public void onClick(View view) {
        LeDownloadManager manager = LeDownloadManager.getInstance();
        LeControlCenter.getInstance().showStatusBar();
        manager.showDownloadView();
        LeControlCenter.getInstance().hideFloatView(this);
    }

    /**
     * x centers the combined text, so a width of 340 and a textWidth of 300 give x = 20; the
     * subtitle starts right after the title's width on the same baseline.
     */
    protected void onDraw(Canvas canvas) {
        int x = (this.getMeasuredWidth() - this.textWidth) / 2;
        int y = LeTextUtil.getTextBaseline(this.getMeasuredHeight(), this.titlePaint);
        canvas.drawText(this.title, x, y, this.titlePaint);
        canvas.drawText(this.subtitle, x + (int)this.titlePaint.measureText(this.title), y, this.subtitlePaint);
    }

    /**
     * Height is a fixed 36dp. Width is maxWidth plus the text width, capped by the available
     * width: 40 + 300 = 340 unless the spec allows less.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = ViewUtils.dpToPx(this.getContext(), 36);
        int finalWidth = this.maxWidth;
        finalWidth += this.textWidth;
        int shownWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), finalWidth);
        this.setMeasuredDimension(shownWidth, itemHeight);
    }

    public void onThemeChanged() {
        this.updateThemeStyle();
    }
}
