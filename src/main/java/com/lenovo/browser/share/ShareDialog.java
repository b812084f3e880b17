/*
 * Shows share targets as a four-column grid under a fixed 56 dp title, with the grid inside a
 * vertical ScrollView. addShareItem keeps each item both in shareItems and as a child of the inner
 * ShareGridView. Measuring and layout of the dialog and the grid read shareItems, so it must match
 * the grid's children. onMeasure sizes the dialog from screen size and item count and caps the
 * visible rows so the rest scrolls. It then gives each item the quarter width that ShareGridView
 * uses to place columns.
 */
package com.lenovo.browser.share;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ScrollView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogView {
    private ScrollView scrollView;
    private ShareGridView itemGrid;
    /**
     * Same items in the same order as itemGrid's children; an item's index in this list sets its
     * row and column.
     */
    private ArrayList<ShareItem> shareItems;
    /**
     * Horizontal margin on each side of the dialog, subtracted twice from the screen dimension in
     * onMeasure.
     */
    private int margin;

    private TitleView titleView;

    /**
     * Height given to the ScrollView in the last measure, 90 dp per visible row.
     */
    public int gridHeight = 0;

    public ShareDialog(Context context) {
        this(context, true);
    }

    public ShareDialog(Context context, boolean newThemeApi) {
        super(context, newThemeApi);
        setTag("rss_toolbar_share_dialog");
        shareItems = new ArrayList<ShareItem>();
        initDimensions();
        margin = context.getResources().getDimensionPixelOffset(R.dimen.slide_dialog_margin);
        // Applies the dialog background right away, so it is present before any theme change
        // arrives.
        onThemeChanged();
    }

    /**
     * Rows for a four-column grid, rounding up: 8 items give 2 rows, 9 give 3, and 0 give 0.
     */
    private int rowCount(int itemCount){
        return itemCount % 4 == 0 ? itemCount / 4 : itemCount / 4 + 1;
    }

    /**
     * Adds the title first and then the ScrollView holding the grid; setHasOkButton(false) leaves
     * at most the cancel button for the button bar.
     */
    private void initDimensions() {
        titleView = new TitleView(getContext());
        addView(titleView);

        scrollView = new ScrollView(getContext());
        itemGrid = new ShareGridView(getContext());
        scrollView.addView(itemGrid);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(true);
        addView(scrollView);

        setTitle(R.string.common_share);
        setHasOkButton(false);
    }

    /**
     * Adds to both shareItems and the grid so list index and child order stay equal; the item gets
     * its size and place only on the next measure and layout pass.
     */
    public void addShareItem(ShareItem view) {
        shareItems.add(view);
        itemGrid.addView(view);
    }

    /**
     * Returns the field itself, so changing the list without changing the grid puts the two out of
     * step.
     */
    public List<ShareItem> getShareItems() {
        return shareItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the button dividers: a horizontal line at the top of the 52 dp button bar
        // when a button shows, and a vertical line at mid-width when both show.
        int buttonHeight= ViewUtils.dpToPx(getContext(), 52);
        int top = getMeasuredHeight() - buttonHeight;

        if (hasCancelButton || hasOkButton) {
            dividerDrawable.setBounds(dividerInset, top, getMeasuredWidth() - dividerInset, top
                    + dividerDrawable.getIntrinsicHeight());
            dividerDrawable.draw(canvas);
        }

        if (hasOkButton && hasCancelButton) {
            int dividerHeight = ViewUtils.dpToPx(getContext(), 52);

            // Both heights are 52 dp, so the offset is (52 - 52) / 2 = 0 and the vertical divider
            // spans the full bar.
            top += (buttonHeight - dividerHeight) / 2;
            int left = getMeasuredWidth() / 2;
            // The drawable's intrinsic height serves as line thickness, here used as the vertical
            // line's width.
            dividerDrawable.setBounds(left, top,
                    left + dividerDrawable.getIntrinsicHeight(), top + dividerHeight);
            dividerDrawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewUtils.layoutAt(titleView, 0, 0);
        // The ScrollView sits directly below the title at 56 dp, the height TitleView measures
        // itself to.
        ViewUtils.layoutAt(scrollView, 0, ViewUtils.dpToPx(getContext(), 56));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the screen width less both margins, or in landscape the screen height less both
        // margins.
        int screenDimension = ViewUtils.getScreenWidth(getContext());
        int width = screenDimension - margin * 2;
        if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            width = ViewUtils.getScreenHeight(getContext()) - margin * 2;
        }
        int titleHeight = ViewUtils.dpToPx(getContext(), 56);
        // buttonBarHeight is a shared field: it is reset to 52 dp and then set to zero when neither
        // button shows, so the total height leaves no button strip.
        int lastButtonHeight = buttonBarHeight;
        buttonBarHeight = ViewUtils.dpToPx(getContext(), 52);

        if (!hasOkButton && !hasCancelButton) {
            lastButtonHeight = buttonBarHeight;
            buttonBarHeight = 0;
        } else if (!hasOkButton && hasCancelButton) {
            ViewUtils.measureView(cancelButton, width, buttonBarHeight);
        } else if (hasOkButton && !hasCancelButton) {
            ViewUtils.measureView(okButton, width, buttonBarHeight);
        } else {
            // With both buttons, each gets half the width, side by side.
            buttonWidth = width / 2;
            ViewUtils.measureView(okButton, buttonWidth, buttonBarHeight);
            ViewUtils.measureView(cancelButton, buttonWidth, buttonBarHeight);
        }

        // Visible rows are capped at 3 in portrait and 2 in landscape, while ShareGridView
        // measures itself for all rows, so extra rows scroll: 14 items in portrait give 4 rows,
        // capped to 3, so gridHeight is 270 dp.
        int rows = rowCount(shareItems.size());
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            if (rows > 2) {
                rows = 2;
            }
            gridHeight = ViewUtils.dpToPx(getContext(), 90) * rows;
        } else {
            if (rows > 3) {
                rows = 3;
            }
            gridHeight = ViewUtils.dpToPx(getContext(), 90) * rows;
        }
        ViewUtils.measureView(scrollView, width, gridHeight);

        // Total height is the button bar (0 with no button), the 56 dp title, the grid and 18 dp;
        // 5 items in portrait with no button give 56 + 180 + 18 = 254 dp.
        int height = buttonBarHeight + titleHeight + gridHeight + ViewUtils.dpToPx(getContext(), 18);
        ViewUtils.measureView(titleView, width, titleHeight);
        setMeasuredDimension(width, height);
        // This pass sets each item's measured width to a quarter of the dialog width, the width
        // ShareGridView.onLayout multiplies by the column index; the 0 height spec is ignored
        // because ShareItem always takes 90 dp.
        for (ShareItem child : shareItems) {
            child.measure(MeasureSpec.makeMeasureSpec(width / 4, MeasureSpec.AT_MOST),
                    0);
        }
    }

    @Override
    public void onThemeChanged() {
        // The base theme update runs first, then the background is replaced with the dialog
        // background from LeTheme.
        super.onThemeChanged();
        setBackgroundDrawable(LeTheme.getDialogBackground());
    }

    /**
     * Title strip, always 56 dp high, that draws the outer dialog's title centered using the outer
     * newThemeApi, titleOffset and getTitle.
     */
    private class TitleView extends BaseContainer {
        protected Paint titlePaint;

        public TitleView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);

            // With the old theme API the paint is built once here from resources; with the new one
            // onDraw fetches it on each draw.
            if (!newThemeApi) {
                titlePaint = new Paint();
                titlePaint.setAntiAlias(true);
                titlePaint.setTextSize(getResources().getDimension(R.dimen.textsize_4));
                titlePaint.setColor(getResources().getColor(R.color.dialog_title_text));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int titleHeight = ViewUtils.dpToPx(getContext(), 56);
            int measuredWidth = getMeasuredWidth();
            String text = getTitle();
            if (text != null) {
                // The shared title paint is fetched on every draw; if the text is wider than the
                // strip, the size steps down through ThemeDimens sizes starting at 4 until it
                // fits.
                if (newThemeApi) {
                    titlePaint = LeThemeOldApi.getDialogTitlePaint();
                    int textWidth = (int) titlePaint.measureText(text);
                    int textSize = 4;
                    // shrink the title text until it fits the width
                    while (textWidth > measuredWidth) {
                        titlePaint.setTextSize(ThemeDimens.getTextSize(textSize));
                        textWidth = (int) titlePaint.measureText(text);
                        textSize--;
                    }
                }
                // The baseline is placed in the part of the strip below titleOffset and shifted
                // down by spacing 1.
                canvas.drawText(text, LeTextUtil.getCenteredTextX(getMeasuredWidth(), titlePaint, text),
                        titleOffset + ThemeDimens.getSpacing(1)
                                + LeTextUtil.getTextBaseline(titleHeight - titleOffset, titlePaint),
                        titlePaint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = ViewUtils.dpToPx(getContext(), 56);

            setMeasuredDimension(width, height);
        }
    }

    /**
     * Holds the ShareItems and is as tall as all rows at 90 dp each, so the ScrollView around it
     * scrolls when rows exceed the visible cap.
     */
    private class ShareGridView extends BaseContainer2 {

        public ShareGridView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int x = 0; x < shareItems.size(); x++) {
                ShareItem view = shareItems.get(x);
                // Index to cell: item 6 gives col 6 % 4 = 2 and row (6 - 2) / 4 = 1, so it goes
                // two item widths across and one item height down.
                int col = x % 4;
                int row = (x - col) / 4;

                ViewUtils.layoutAt(view, col * view.getMeasuredWidth(),
                        row * view.getMeasuredHeight());
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int rows = rowCount(shareItems.size());
            int height = ViewUtils.dpToPx(getContext(), 90) * rows;
            setMeasuredDimension(width, height);
        }
    }
}
