/*
 * Header row of the channel chooser. It draws the localized rss_choose_channel title at the left
 * padding with a divider along the bottom. Near the right edge it hosts an up-arrow IconButton
 * whose clicks go to LeChooseChannelUpClickListener. The constructor order matters: initText
 * creates the Paint before onThemeChanged sets its colour, text size and anti-aliasing.
 * onThemeChanged also sets the row height that onMeasure, onLayout and onDraw depend on.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

class LeRssView$LeChooseChannelTitleView extends LeFrameViewGroup {
    private int buttonSize;
    private Drawable dividerDrawable;
    private Paint paint;
    private int rowHeight;
    final LeRssView rssView;
    private String title;
    private IconButton upButton;
    private int textX;

    public LeRssView$LeChooseChannelTitleView(LeRssView rssView, Context context) {
        super(context);
        this.rssView = rssView;
        setWillNotDraw(false);
        initButton();
        initText();
        onThemeChanged();
    }

    public void initButton() {
        this.upButton = new IconButton(getContext());
        this.upButton.setIcon(LeTheme.getDrawable("rss_arrow_up"));
        this.upButton.setOnClickListener(new LeChooseChannelUpClickListener(this));
        addView(this.upButton);
    }

    public void initText() {
        // The button gets this width. Its height is the row height at measure time, so it spans
        // the whole row.
        this.buttonSize = ViewUtils.dpToPx(getContext(), 32);
        this.title = LeResources.getInstance().getString("rss_choose_channel");
        this.paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline is derived from rowHeight and the paint's metrics, which vertically centres
        // the title within the row.
        canvas.drawText(this.title, (float) this.textX, (float) LeTextUtil.getTextBaseline(this.rowHeight, this.paint), this.paint);
        this.dividerDrawable.setBounds(0, getMeasuredHeight() - this.dividerDrawable.getIntrinsicHeight(), getMeasuredWidth(),
                getMeasuredHeight());
        this.dividerDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The button's right edge is inset by textX, mirroring the title's left inset. For
        // example, width 1080, button 96 and padding 48 put the button at x 936.
        ViewUtils.layoutAt(this.upButton, (getMeasuredWidth() - this.buttonSize) - this.textX, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the full available width but ignores the height spec, always using the
        // theme's rowHeight.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = this.rowHeight;
        ViewUtils.measureView(this.upButton, this.buttonSize, this.rowHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(LeThemeOldApi.getRssContentBg());
        this.textX = ThemeDimens.getPadding();
        this.paint.setColor(LeThemeOldApi.getRssContentText());
        this.paint.setTextSize(ThemeDimens.getTextSize(2));
        this.paint.setAntiAlias(true);
        this.rowHeight = ThemeDimens.getItemHeight(4);
        this.dividerDrawable = LeTheme.getDrawable("divide_line");
    }
}
