/*
 * Draws one history row by hand: a themed background, title and URL text on two fixed baselines,
 * and bottom dividers. A checkbox child shows only while the shared flag
 * LeHistoryManager.sIsInManage is set. In that mode a tap toggles the checkbox; otherwise the tap
 * asks the history view's listener to open the entry. A long tap outside manage mode clears all
 * checks and enters manage mode. Check changes are written into the item model and pushed to the
 * history view so its counters and toolbar refresh. Measure, layout and draw all read the same
 * flag, so the checkbox offset must stay consistent across them.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeHistoryListItem extends LeButton implements View.OnClickListener, View.OnLongClickListener, DownloadCheckBox.CheckListener {

    private LeHistoryItemModel itemModel;

    private int paddingLeft;
    private int paddingRight;

    private int checkBoxGap;

    /**
     * Y coordinate of the title baseline, computed so that two lines of text fit in the item
     * height.
     */
    private int titleBaseline;

    private int urlBaseline;

    private int titleColor;
    private int titleFocusedColor;

    private int urlColor;
    private int urlFocusedColor;

    private Drawable background;

    private Drawable divider;

    private Paint titlePaint;
    private Paint urlPaint;

    private DownloadCheckBox checkBox;

    public LeHistoryListItem(Context context) {
        super(context);
        initPaints();
        initViews();
        initResources();
    }

    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);

        urlPaint = new Paint();
        urlPaint.setAntiAlias(true);
    }

    private void initViews() {
        checkBox = new DownloadCheckBox(getContext());
        checkBox.setCheckBoxListener(this);
        checkBox.setFocusable(true);
        addView(checkBox);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    private void initResources() {

        divider = LeTheme.getDrawable("divide_line");

        checkBoxGap = ThemeDimens.getSpacing(3);

        paddingLeft = ThemeDimens.getPadding();

        background = LeTheme.getDrawable("history_item_bg");
        // Registering this view as the callback routes the drawable's invalidations to
        // invalidateDrawable, which redraws the row when its pressed or focused state changes.
        background.setCallback(this);

        paddingRight = ThemeDimens.getPadding();

        int height = ThemeDimens.getItemHeight(); // Height of each list item

        int textMargin = ThemeDimens.getPadding();
        titleBaseline = LeTextUtil.getTwoLineBaseline(height,
                LeThemeOldApi.getTextPaint(), LeThemeOldApi.getSubTextPaint(),
                textMargin);

        // Puts the URL baseline one text margin plus one sub-text size below the title. For
        // example, a title baseline of 30, a padding of 16 and a sub-text size of 12 give 58.
        urlBaseline = titleBaseline + textMargin + ThemeDimens.getSubTextSize();

        titleColor = LeTheme.getColor("HistoryListItem_Title_TextColor");
        titleFocusedColor = LeTheme.getColor("HistoryListItem_Title_TextColor_Focused");

        urlColor = LeTheme.getColor("HistoryListItem_Url_TextColor");
        urlFocusedColor = LeTheme.getColor("HistoryListItem_Url_TextColor_Focused");

        titlePaint.setTextSize(ThemeDimens.getTitleTextSize());
        urlPaint.setTextSize(ThemeDimens.getSubTextSize());
    }

    /**
     * Shows the checkbox and copies the model's checked state only in manage mode; otherwise it
     * hides the checkbox. requestLayout is needed because onMeasure and onLayout size and place
     * the checkbox only while the flag is set.
     */
    private void updateCheckBox() {
        if (LeHistoryManager.sIsInManage) {
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(itemModel.isChecked());
        } else {
            checkBox.setVisibility(GONE);
        }
        requestLayout();
    }

    private static void trackLongClick() {
        LeStatisticsManager.trackEvent("history_item",
                "longclick", null, 0);
    }

    /**
     * Flips the checkbox, then calls onCheckedChanged directly so that the model and the history
     * view's counts follow the new state.
     */
    public void toggleChecked() {
        boolean isChecked = !checkBox.isChecked();
        checkBox.setChecked(isChecked);
        onCheckedChanged(isChecked);
    }

    /**
     * Stores the state in the model first, so that the history view's count and select-all
     * recomputation see the new value.
     */
    @Override
    public void onCheckedChanged(boolean isChecked) {
        itemModel.setChecked(isChecked);

        LeHistoryView historyView = LeHistoryManager.getInstance().getHistoryView();
        if (historyView != null) {
            // In case we have parent, inform it
            historyView.updateCheckedCount();
            historyView.updateSelectAllState();
            historyView.updateToolbar();
        }
    }

    /**
     * Passes the row's pressed and focused state to the background drawable so its state-dependent
     * look follows the row.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        background.setState(getDrawableState());
    }

    public LeHistoryItemModel getItemModel() {
        return itemModel;
    }

    /**
     * Redraws the whole row whenever a drawable that uses this view as its callback invalidates,
     * which is how background state changes become visible.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // In manage mode a tap only toggles selection. Outside it, the listener is fetched from
        // the history view held by the manager.
        if (LeHistoryManager.sIsInManage) {
            toggleChecked();
        } else {
            LeHistoryListener listener = LeHistoryManager.getInstance().getHistoryView().getHistoryListener();
            if (listener != null) {
                listener.openItem(itemModel);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The background stops one divider height above the bottom so the divider strip stays
        // clear. No background is drawn in the dark theme.
        int dh = LeTheme.getDrawable("divide_line").getIntrinsicHeight();

        if (!LeThemeManager.getInstance().isDarkTheme()) {
            background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - dh);
            background.draw(canvas);
        }

        if (isFocused()) {
            titlePaint.setColor(titleFocusedColor);
            urlPaint.setColor(urlFocusedColor);
        } else {
            titlePaint.setColor(titleColor);
            urlPaint.setColor(urlColor);
        }

        // Text starts at the left padding and shifts right by the checkbox width plus the gap in
        // manage mode.
        int x = paddingLeft;

        if (LeHistoryManager.sIsInManage) {
            x = x + checkBox.getMeasuredWidth() + checkBoxGap;
        }

        // A row that ends a section gets a divider piece over the left padding. Together with the
        // main divider, which runs from paddingLeft to the right edge, the line then spans the
        // full width.
        int top = getMeasuredHeight() - divider.getIntrinsicHeight();
        if (itemModel.isLastInSection()) {
            divider.setBounds(0, top, ThemeDimens.getPadding(), top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
        top = getMeasuredHeight() - divider.getIntrinsicHeight();
        divider.setBounds(paddingLeft, top, getMeasuredWidth(), top
                + divider.getIntrinsicHeight());
        divider.draw(canvas);
        if (null != itemModel) {
            // Both text lines are ellipsized to this width. For example, a width of 720 with
            // padding 32 on each side gives 656. In manage mode a gap of 12 and a checkbox of 66
            // reduce it to 578.
            int maxWidth = getMeasuredWidth() - paddingRight - paddingLeft;
            if (LeHistoryManager.sIsInManage) {
                maxWidth = maxWidth - checkBoxGap
                        - checkBox.getMeasuredWidth();
            }
            int y = titleBaseline;
            canvas.drawText(LeTextUtil.ellipsize(itemModel.getTitle(), titlePaint, maxWidth), x, y,
                    titlePaint);
            y = urlBaseline;
            canvas.drawText(LeTextUtil.ellipsize(itemModel.getUrl(), urlPaint, maxWidth), x, y, urlPaint);
        }
    }

    /**
     * The checkbox is the only child. It is placed at the left padding and centred vertically, and
     * only in manage mode. For example, a height of 144 and a checkbox of 66 give a top of 39.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (LeHistoryManager.sIsInManage) {
            l = ThemeDimens.getPadding();
            t = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(checkBox, l, t);
        }
    }

    /**
     * Acts only outside manage mode: it clears earlier checks so the new session starts empty,
     * enters manage mode and records the event. In manage mode it returns false, leaving the long
     * tap unhandled.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        if (!LeHistoryManager.sIsInManage) {
            LeHistoryManager.getInstance().clearAllChecked();

            LeHistoryManager.getInstance().enterManageStatus();
            trackLongClick();
            handled = true;
        }
        return handled;
    }

    /**
     * Takes the width from the spec size whatever the spec mode, and always uses the theme item
     * height. The checkbox is measured as a 22dp square only in manage mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = ThemeDimens.getItemHeight();

        if (LeHistoryManager.sIsInManage) {
            int wh = ViewUtils.dpToPx(getContext(), 22);
            ViewUtils.measureView(checkBox, wh, wh);
        }

        setMeasuredDimension(w, h);
    }

    /**
     * Reloads drawables, colours, sizes and baselines for the new theme. The existing paints are
     * reused.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initResources();
    }

    /**
     * Does nothing when an equal model is set again. Otherwise it stores the model, syncs the
     * checkbox and posts a redraw.
     */
    public void setItemModel(LeHistoryItemModel itemModel) {
        if (this.itemModel == null || !this.itemModel.equals(itemModel)) {
            this.itemModel = itemModel;
            updateCheckBox();
            postInvalidate();
        }
    }

}
