/*
 * Bottom toast bar that draws two strings side by side, the second underlined, centered as one
 * group. It places itself in a float container through the listener from createPositioner. A tap
 * shows the status bar, opens the download view and removes the toast from the float layer. Sizes,
 * colors, padding and margin are read again on every theme change.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

import unnamed.FloatContainer;

/*
 *	显示在窗口底部提示条
 */
public class DownloadToastView extends View implements View.OnClickListener, ThemeListener {
    private String firstText;
    private String secondText;
    private Paint firstPaint;
    private Paint secondPaint;
    private int horizontalPadding;
    private int textWidth;
    private int bottomMargin;

    public DownloadToastView(Context context) {
        super(context);

        setTag("download_toast");
        setClickable(true);
        setOnClickListener(this);

        loadTexts();
        applyTheme();
    }

    private void loadTexts() {
        firstText = getContext().getString(R.string.download_toast1);
        secondText = getContext().getString(R.string.download_toast2);

        firstPaint = new Paint();
        firstPaint.setFlags(0);
        firstPaint.setAntiAlias(true);

        secondPaint = new Paint();
        secondPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        secondPaint.setAntiAlias(true);
    }

    private void applyTheme() {
        horizontalPadding = ThemeDimens.getPadding();
        bottomMargin = ThemeDimens.getToastBottomMargin();

        setBackgroundColor(LeTheme.getColor("DownloadingToast_BackgroundColor"));

        firstPaint.setTextSize(ThemeDimens.getTextSize());
        firstPaint.setColor(LeTheme.getColor("DownloadingToast_TextColor_1"));

        secondPaint.setTextSize(ThemeDimens.getTextSize());
        secondPaint.setColor(LeTheme.getColor("DownloadingToast_TextColor_2"));

        // Both strings are measured with firstPaint; secondPaint has the same text size and
        // differs only by the underline.
        textWidth = (int) (firstPaint.measureText(firstText) + firstPaint.measureText(secondText));
    }

    public FloatContainer.FloatViewListener createPositioner() {
        FloatContainer.FloatViewListener pos = new FloatContainer.FloatViewListener() {
            @Override
            public int computeX(FloatContainer floatContainer) {
                // Centers the toast horizontally and raises it bottomMargin above the container's
                // bottom. Example: a 1080x1920 container, a 600x108 toast and a 200 margin give x
                // 240 and y 1612.
                return (floatContainer.getMeasuredWidth() - getMeasuredWidth()) / 2;
            }

            @Override
            public int computeY(FloatContainer floatContainer) {
                return floatContainer.getMeasuredHeight() - getMeasuredHeight() - bottomMargin;
            }
        };
        return pos;
    }

    @Override
    public void onClick(View v) {
        LeDownloadManager downloadManager = LeDownloadManager.getInstance();
        LeControlCenter.getInstance().showStatusBar();
        downloadManager.showDownloadView();
        LeControlCenter.getInstance().hideFloatView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centers the pair by their summed width, then starts the second string where the first
        // one ends, on a shared baseline.
        int x = (getMeasuredWidth() - textWidth) / 2;
        int y = LeTextUtil.getTextBaseline(getMeasuredHeight(), firstPaint);
        canvas.drawText(firstText, x, y, firstPaint);
        x += firstPaint.measureText(firstText);
        canvas.drawText(secondText, x, y, secondPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = ViewUtils.dpToPx(getContext(), 36);
        // Height is a fixed 36 dp. Width is the text plus one horizontalPadding, capped at the
        // available width.
        int width = Math.min(MeasureSpec.getSize(widthMeasureSpec), textWidth + horizontalPadding);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
