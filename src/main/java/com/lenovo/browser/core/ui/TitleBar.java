/*
 * Draws a bar with a back icon at the left edge and a title centred across the full width, in
 * white by default. A click on the icon runs the optional back action and then, when the hosting
 * context is a LeGameLoadActivity, that activity's pending tasks. Measure and layout must come
 * before drawing, because drawing sizes the title from measured widths.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.home.game.LeGameLoadActivity;

/**
 * 标题栏(用于游戏页)
 */

public class TitleBar extends BaseContainer {

    public String title;
    protected int edgeMargin;
    protected int itemGap;
    protected Paint titlePaint;
    protected IconButton iconButton;
    private SafeRunnable backAction;

    public TitleBar(Context context, int icon, String title) {
        super(context);
        this.title = title;
        iconButton = new IconButton(context);
        iconButton.setIcon(context.getResources().getDrawable(icon));
        iconButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action runs before the activity's pending tasks; with neither present,
                // a click does nothing.
                if (backAction != null) {
                    backAction.runSafely();
                }
                if (getContext() instanceof LeGameLoadActivity) {
                    LeGameLoadActivity gameActivity = (LeGameLoadActivity) getContext();
                    gameActivity.runPendingTasks();
                }
            }
        });
        addView(iconButton);

        setBackgroundColor(Color.TRANSPARENT);
        // Containers skip onDraw unless this flag is cleared; without it the title would not be
        // painted.
        setWillNotDraw(false);
        initPaint(context);
    }

    private void initPaint(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncated, not rounded: at density 2.75, 8 dp gives 22 px.
        edgeMargin = (int) (8 * density);
        itemGap = (int) (8 * density);
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(ViewUtils.dpToPx(getContext(), 22));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title != null) {
            // Reserves three margins, three icon widths and two gaps: at 1080 px with 22 px
            // margins, a 132 px icon and 22 px gaps, 1080 - 66 - 396 - 44 = 574 px remain for the
            // title.
            int titleMaxLen = getMeasuredWidth() - edgeMargin * 3 -
                    iconButton.getMeasuredWidth() * 3 - itemGap * 2;
            title = LeTextUtil.ellipsize(title, titlePaint, titleMaxLen);
            int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, title);
            int y = getPaddingTop() +
                    LeTextUtil.getTextBaseline(getMeasuredHeight() - getPaddingTop(), titlePaint);
            canvas.drawText(title, x, y, titlePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 处理返回按钮
        int x = edgeMargin;
        int y = getPaddingTop() + (getMeasuredHeight() - iconButton.getMeasuredHeight() - getPaddingTop()) / 2;
        ViewUtils.layoutAt(iconButton, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A spec of 0 is UNSPECIFIED with size 0, so width falls back to 0 and height to 46 dp
        // plus top padding: at density 3 with 24 px padding, that is 138 + 24 = 162 px.
        setMeasuredDimension(
                widthMeasureSpec == 0 ? 0 : MeasureSpec.getSize(widthMeasureSpec),
                heightMeasureSpec == 0 ? (ViewUtils.dpToPx(getContext(), 46) + getPaddingTop()) : MeasureSpec.getSize(heightMeasureSpec));

    }

    public void setBackAction(SafeRunnable backAction) {
        this.backAction = backAction;
    }

    public void setTitle(String title) {
        this.title = title;
        // postInvalidate allows this to be called from threads other than the UI thread.
        postInvalidate();
    }

    public void setTitleColor(int color) {
        titlePaint.setColor(color);
    }

    public void setTitleSize(int textSize) {
        titlePaint.setTextSize(textSize);
    }
}
