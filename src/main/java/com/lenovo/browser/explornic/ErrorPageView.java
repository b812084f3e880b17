/*
 * Shows a full-page error screen: an outer container supplies the themed background and a single
 * content view holds a centred title, a divider line under it, a message and list shown side by
 * side, and a refresh/back button pair. The content view measures its children at their natural
 * size, stacks them top to bottom in onLayout, and paints the divider itself in onDraw, so that
 * row has no child view. Theme changes rerun applyTheme at both levels, recoloring text and
 * resizing fonts in place.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.BaseContainerView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.CommonButton;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.window.LeWindowWrapper;

public class ErrorPageView extends BaseContainerView {
    private ErrorPageContentView contentView;

    public ErrorPageView(Context context) {
        super(context);

        initViews();
        applyTheme();
    }

    private void initViews() {
        contentView = new ErrorPageContentView(getContext());
        addView(contentView);
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("ErrorPage_BackgroundColor"));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Height comes from onMeasure's sum of fixed margins and child heights; a new row must be
     * added there and in onLayout together.
     */
    private class ErrorPageContentView extends LeFrameViewGroup implements View.OnClickListener {
        private TextView titleView;

        private TextView messageView;

        private TextView listView;

        private CommonButton refreshButton, backButton;
        private int causeLeftMargin, causeSpacing, listTopGap, buttonHeight, buttonWidth, buttonSpacing;

        private int titleTopMargin;
        private int bottomPadding;
        private int dividerOffset;

        private Paint dividerPaint;

        public ErrorPageContentView(Context context) {
            super(context);

            // ViewGroups skip onDraw by default; without this the divider line would not be
            // painted.
            setWillNotDraw(false);

            // Being clickable makes the content area consume touches on it.
            setClickable(true);

            initDimens();
            createViews();
            applyTheme();

        }

        private void initDimens() {
            titleTopMargin = ViewUtils.dpToPx(getContext(), 90);
            causeLeftMargin = ViewUtils.dpToPx(getContext(), 60);
            causeSpacing = ViewUtils.dpToPx(getContext(), 10);
            listTopGap = ViewUtils.dpToPx(getContext(), 30);
            buttonHeight = ViewUtils.dpToPx(getContext(), 36);
            buttonWidth = ViewUtils.dpToPx(getContext(), 124);
            buttonSpacing = ViewUtils.dpToPx(getContext(), 12);
            bottomPadding = ViewUtils.dpToPx(getContext(), 5);

            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(1);
        }

        private void createViews() {
            titleView = new TextView(getContext());
            titleView.setText(R.string.error_page_title);
            addView(titleView);

            messageView = new TextView(getContext());
            messageView.setText(R.string.error_page_msg);
            addView(messageView);

            listView = new TextView(getContext());
            listView.setText(R.string.error_page_list);
            listView.setLineSpacing(0, 1.5f);
            addView(listView);

            refreshButton = new CommonButton(getContext(), R.string.common_refresh);
            refreshButton.setOnClickListener(this);
            addView(refreshButton);

            backButton = new CommonButton(getContext(), R.string.common_back);
            backButton.setOnClickListener(this);
            addView(backButton);
        }

        private void applyTheme() {
            // The same offset places the divider line and the gap before the message row, so both
            // follow theme changes.
            dividerOffset = ThemeDimens.getLineSpacing();

            dividerPaint.setColor(LeTheme.getColor("ErrorPage_Content_TextColor"));

            titleView.setTextColor(LeTheme.getColor("ErrorPage_Content_TitleView_TextColor"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTitleTextSize());

            messageView.setTextColor(LeTheme.getColor("ErrorPage_Content_CauseTitleView_TextColor"));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());

            listView.setTextColor(LeTheme.getColor("ErrorPage_Content_CauseListView_TextColor"));
            listView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());

            refreshButton.setTextColor(LeTheme.getColor("ErrorPage_Content_RefreshButton_TextColor"));
            refreshButton.setTextPressedColor(LeTheme.getColor("ErrorPage_Content_RefreshButton_TextColor_Pressed"));
            backButton.setTextColor(LeTheme.getColor("ErrorPage_Content_BackButton_TextColor"));
            backButton.setTextPressedColor(LeTheme.getColor("ErrorPage_Content_BackButton_TextColor_Pressed"));

            // The light-theme button background is only applied, never removed; switching to dark
            // leaves whatever background the buttons already have.
            if (!LeThemeManager.getInstance().isDarkTheme()) {
                ViewUtils.setDrawableBackground(refreshButton, getResources().getDrawable(R.drawable.raw_button_bg));
                ViewUtils.setDrawableBackground(backButton, getResources().getDrawable(R.drawable.raw_button_bg));
            }
        }

        @Override
        public void onClick(View v) {
            // Refresh reloads the current window if there is one; back asks the current window
            // wrapper to go back.
            if (v.equals(refreshButton)) {
                LeWindowWrapper currWindow = LeControlCenter.getInstance().getWindowManager().getCurrentWrapper();
                if (currWindow != null)
                    currWindow.refresh();
            } else if (v.equals(backButton)) {
                LeControlCenter.getInstance().getWindowManager().getCurrentWrapper().goBack(false, false);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The line spans the full width, dividerOffset below the title's bottom, which is the
            // middle of the 2 * dividerOffset gap onLayout leaves there.
            float y = titleView.getBottom() + dividerOffset;
            canvas.drawLine(0, y, getMeasuredWidth(), y, dividerPaint);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Centres a 320dp column on the display width rather than this view's width; e.g.
            // 1080px display at density 3 gives margin 60 and the message starts at 240.
            int contentWidth = getResources().getDisplayMetrics().widthPixels;
            int margin = (contentWidth - ViewUtils.dpToPx(getContext(), 320)) / 2;

            int innerTop = 0;

            int innerLeft = (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2;
            innerTop += titleTopMargin;
            Logger.log("zj: " + titleView.getMeasuredWidth() + " " + titleView.getMeasuredHeight());
            ViewUtils.layoutAt(titleView, innerLeft, innerTop);

            innerLeft = margin + causeLeftMargin;
            // The list shares the message's top, so the row height is taken from listView alone
            // here and in onMeasure.
            innerTop += (titleView.getMeasuredHeight() + dividerOffset * 2);
            ViewUtils.layoutAt(messageView, innerLeft, innerTop);

            innerLeft += (messageView.getMeasuredWidth() + causeSpacing);
            ViewUtils.layoutAt(listView, innerLeft, innerTop);

            innerTop += (listView.getMeasuredHeight() + listTopGap);

            // Centres the pair of fixed-width buttons: (1080 - 2 * 372 - 36) / 2 = 150 at density
            // 3.
            innerLeft = getMeasuredWidth() - buttonWidth * 2 - buttonSpacing;
            innerLeft >>= 1;
            ViewUtils.layoutAt(refreshButton, innerLeft, innerTop);

            innerLeft += (refreshButton.getMeasuredWidth() + buttonSpacing);
            ViewUtils.layoutAt(backButton, innerLeft, innerTop);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Zero specs are UNSPECIFIED, so each text view takes its natural, unwrapped size.
            titleView.measure(0, 0);
            messageView.measure(0, 0);
            listView.measure(0, 0);
            refreshButton.measure(buttonWidth, buttonHeight);
            backButton.measure(buttonWidth, buttonHeight);
            setMeasuredDimension(width,
                    (titleTopMargin + titleView.getMeasuredHeight() + (dividerOffset << 1)) + listView.getMeasuredHeight() + listTopGap + buttonHeight + bottomPadding);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            applyTheme();
        }

    }

}
