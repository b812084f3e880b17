/*
 * Bottom toolbar for a news detail page with back, praise and share buttons, each of which
 * forwards its click to a ToolbarListener. The constructor builds the buttons and then applies the
 * theme, which picks dark or light icons and runs again on every theme change. A praise click
 * needs a non-empty user token and a current main activity; it opens a reason dialog, and choosing
 * a reason marks the button selected and unclickable, tells the listener and sends a statistics
 * event. Measuring splits the width into fifths, and layout puts back, praise and share in columns
 * 0, 3 and 4.
 */
package com.lenovo.browser.videohome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.StateIconDrawable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.ColumnToolbar;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.view.PraiseDialog;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.VideoModuleTracker;

public class NewsDetailToolbar extends ColumnToolbar implements View.OnClickListener {

    protected ThemedToolbarButton backButton;
    protected ThemedToolbarButton shareButton;
    protected PraiseButton praiseButton;

    /**
     * May be null; every callback is guarded, so with no listener the back, share and praise
     * notices are dropped.
     */
    private ToolbarListener listener;
    /**
     * News shown on the page; it supplies the dialog's source text and the statistics fields, and
     * reportPraise sends nothing when it is null.
     */
    private NewsItem newsItem;

    /**
     * Callbacks the host supplies; onPraiseConfirmed fires only after a reason is chosen in the
     * praise dialog, not on the tap itself.
     */
    public interface ToolbarListener {
        void onBackClicked();

        void onShareClicked();

        void onPraiseConfirmed();
    }

    public NewsDetailToolbar(Context context, NewsItem item, ToolbarListener listener) {
        super(context);
        this.listener = listener;
        this.newsItem = item;
        // Lets the framework call onDraw on this view group, which would otherwise skip drawing.
        setWillNotDraw(false);
        initViews();
        // Must follow initViews, because applyTheme sets icons on all three buttons and would hit
        // null fields if they were not built yet.
        applyTheme();
    }


    private void initViews() {
        setColNum(4);

        backButton = new ThemedToolbarButton(getContext());
        backButton.setIcon(R.drawable.toolbar_back);
        backButton.setOnClickListener(this);
        backButton.setPos(0);
        // Each button is added to the toolbar once it is set up.
        addButton(backButton);

        praiseButton = new PraiseButton(getContext());
        // Light-theme praise icons; applyTheme replaces this drawable right after construction
        // with one matching the current theme.
        StateIconDrawable stateIconDrawable = new StateIconDrawable();
        stateIconDrawable.setNormalDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_not_praise));
        stateIconDrawable.setSelectedDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_praised));
        praiseButton.setStateIconDrawable(stateIconDrawable);
        praiseButton.setSelected(false);
        praiseButton.setVisibility(VISIBLE);
        praiseButton.setOnClickListener(this);
        praiseButton.setPos(2);
        praiseButton.setClickable(true);
        addButton(praiseButton);

        shareButton = new ThemedToolbarButton(getContext());
        backButton.setIcon(R.drawable.toolbar_back_night);
        shareButton.setOnClickListener(this);
        shareButton.setPos(3);
        addButton(shareButton);

    }


    /**
     * Sends one praise statistics event with the chosen reason. If VideoModuleTracker.pendingPlay
     * is set, the flag is cleared and only this one report is skipped, so the next praise reports
     * normally.
     */
    private void reportPraise(final String reason) {
        if (VideoModuleTracker.pendingPlay) {
            VideoModuleTracker.pendingPlay = false;
        } else {
            ParamMap parameters = new ParamMap();
            if (newsItem != null) {
                String categoryValue = newsItem.getCategoryValue();
                parameters.put(1, "category", categoryValue);
                parameters.put(3, "id", newsItem.getContentId());
                parameters.put(4, "reason", reason);
                parameters.put(5, "title", newsItem.getTitleValue());
                LeStatisticsManager.trackEvent("left_screen_news_detail_praise", "click", null, 0, parameters);
            }
        }
    }


    /**
     * Sets the background and the back, share and praise icons for the current dark or light
     * theme. Each call builds a new StateIconDrawable, and both branches put the praise button
     * back to unselected.
     */
    private void applyTheme() {
        setBackgroundDrawable(LeTheme.getToolBarBackground());
        StateIconDrawable stateIconDrawable = new StateIconDrawable();
        if (LeThemeManager.getInstance().isDarkTheme()) {
            backButton.setIcon(R.drawable.toolbar_back_night);
            backButton.setPressedIcon(getResources().getDrawable(R.drawable.toolbar_back_night_pressed));
            shareButton.setIcon(R.drawable.news_toolbar_share_dark);
            shareButton.setPressedIcon(getResources().getDrawable(R.drawable.news_toolbar_share_dark_pressed));
            stateIconDrawable.setNormalDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_not_praise_dark));
            stateIconDrawable.setSelectedDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_praised_dark));
            praiseButton.setStateIconDrawable(stateIconDrawable);
            praiseButton.setSelected(false);

        } else {
            backButton.setIcon(R.drawable.toolbar_back);
            backButton.setPressedIcon(getResources().getDrawable(R.drawable.toolbar_back_pressed));
            shareButton.setIcon(R.drawable.news_toolbar_share);
            shareButton.setPressedIcon(getResources().getDrawable(R.drawable.news_toolbar_share_pressed));
            stateIconDrawable.setNormalDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_not_praise));
            stateIconDrawable.setSelectedDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_praised));
            praiseButton.setStateIconDrawable(stateIconDrawable);
            praiseButton.setSelected(false);
        }
    }

    /**
     * Handles a praise tap. With a null or empty login token it only shows a toast; otherwise it
     * opens PraiseDialog, but only while a main activity is current, and does nothing when there
     * is none.
     */
    private void onPraiseClicked() {
        // 未登录情况下，提示未登录
        String userInfoToken = LeUserCenterManager.getInstance().getUserInfoToken();
        if (userInfoToken == null || userInfoToken.length() == 0) {
            ChannelUtils.showToast(this.getContext(), R.string.left_screen_news_praise_loginfirs);
            return;
        }

        // popup dialog
        if(LeMainActivity.currentActivity != null) {
            final PraiseDialog dialog = new PraiseDialog(LeMainActivity.currentActivity,
                    newsItem.getSourceValue());
            dialog.show();
            // The listener is attached after show(); its callback runs only when the user picks a
            // reason.
            dialog.setPraiseListener(new PraiseDialog.PraiseListener() {
                @Override
                public void onPraiseSelected(String reason) {
                    dialog.dismiss();
                    praiseButton.setSelected(true);
                    // Switching clicks off stops a second praise on this page.
                    praiseButton.setClickable(false);
                    // praise
                    if (listener != null) {
                        listener.onPraiseConfirmed();
                    }
                    reportPraise(reason);
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            if (listener != null) {
                listener.onBackClicked();
            }
        } else if (v.equals(shareButton)) {
            if (listener != null) {
                listener.onShareClicked();
            }
        } else if (v.equals(praiseButton)) {
            onPraiseClicked();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        ViewUtils.layoutAt(backButton, left, 0);
        left += Math.round(backButton.getWidth() * 3);
        ViewUtils.layoutAt(praiseButton, left, 0);
        left += Math.round(praiseButton.getWidth());
        ViewUtils.layoutAt(shareButton, left, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ThemeDimens.getToolbarHeight();
        setMeasuredDimension(width, height);
        int colWidth = width / 5;
        ViewUtils.measureView(backButton, colWidth, height);
        ViewUtils.measureView(praiseButton, colWidth, height);
        ViewUtils.measureView(shareButton, colWidth, height);
    }

    /**
     * Toolbar button whose icon follows its StateIconDrawable's selected state; at construction it
     * also sets up spacing values and a text paint.
     */
    class PraiseButton extends ThemedToolbarButton {
        protected int horizontalPadding;
        protected int verticalOffset;
        protected int gap;
        protected Paint textPaint;


        public PraiseButton(Context context) {
            super(context);
            setWillNotDraw(false);
            // Spacing is given in dp and text size in sp; both are converted to pixels for this
            // context once, here.
            horizontalPadding = ViewUtils.dpToPx(getContext(), 5);
            verticalOffset = ViewUtils.dpToPx(getContext(), 17);
            gap = ViewUtils.dpToPx(getContext(), 3);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ViewUtils.spToPx(getContext(), 11));//设置字号
            textPaint.setColor(Color.parseColor("#1499f7"));//设置颜色
        }

        @Override
        protected void dispatchDraw(final Canvas canvas) {
            super.dispatchDraw(canvas);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
