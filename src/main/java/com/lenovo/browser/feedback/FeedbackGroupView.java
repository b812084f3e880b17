/*
 * Shows one centred line of small text in a strip that is always 40 dp tall and as wide as the
 * parent allows. The constructor first computes the height, then creates and adds the text view,
 * and only then applies the theme colour. That order is needed because onThemeChanged reads
 * groupText and would fail on a null field if it ran earlier.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;

public class FeedbackGroupView extends BaseContainerView {
    private TextView groupText;
    private int viewHeight;

    public FeedbackGroupView(Context context) {
        super(context);
        initLayoutSize();
        initTextView();
        onThemeChanged();
    }

    private void initLayoutSize() {
        this.viewHeight = ViewUtils.dpToPx(getContext(), 40);
    }

    private void initTextView() {
        this.groupText = new TextView(getContext());
        this.groupText.setGravity(Gravity.CENTER);
        this.groupText.setText("\u5feb\u901f\u53cd\u9988QQ\u7fa4:123456789");
        this.groupText.setTextSize(12.0f);
        addView(this.groupText);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The text view is measured to the full strip size, so placing it at the origin with
        // centre gravity is enough to centre the text both ways.
        ViewUtils.layoutAt(this.groupText, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec from the parent is ignored, so the strip stays at the fixed dp height
        // even inside a taller or shorter parent.
        int h = this.viewHeight;
        setMeasuredDimension(w, h);
        ViewUtils.measureView(this.groupText, w, h);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        this.groupText.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
    }
}
