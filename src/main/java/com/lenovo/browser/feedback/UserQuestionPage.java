/*
 * Shows the user's past feedback questions: a title bar with a message icon above a
 * ScrollContainer holding a FeedbackView built from the grouped questions passed in. The title
 * bar's icon shows one image when the stored reply flag is set and another otherwise. Tapping the
 * icon records a statistics event, switches to the plain image and asks LeFeedbackManager to show
 * the user question view. Theme changes pick the page background and pass on to the title bar and
 * content.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ScrollContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.List;
import java.util.Map;

public class UserQuestionPage extends BaseContainerView {

    private MessageTitleBar titleBar;
    private FeedbackView contentView;
    private ScrollContainer scrollContainer;
    /**
     * FeedbackItem lists keyed by string, handed as they are to FeedbackView.
     */
    private Map<String, List<FeedbackItem>> questionGroups;

    public UserQuestionPage(Context context, Map<String, List<FeedbackItem>> questions) {
        super(context);
        // Stored before initViews, which reads it when it builds FeedbackView.
        questionGroups = questions;
        setupDrawing();
        initViews();
        onThemeChanged();
    }

    private void setupDrawing() {
        setWillNotDraw(false);
    }

    private void initViews() {
        initTitleBar();
        contentView = new FeedbackView(getContext(), questionGroups);
        scrollContainer = new ScrollContainer(getContext());
        scrollContainer.setWillNotDraw(false);
        scrollContainer.addView(contentView);

        addView(scrollContainer);
    }

    private void initTitleBar() {
        titleBar = new MessageTitleBar(getContext(), getResources().getString(R.string.feedback_title));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                ApkUtils.hideSoftInput(UserQuestionPage.this);
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {

        int y = 0;
        int layoutX = 0;
        int layoutY = y;
        ViewUtils.layoutAt(titleBar, layoutX, layoutY);

        y += titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(scrollContainer, 0, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fatherWidth = MeasureSpec.getSize(widthMeasureSpec);
        int fatherHeight = MeasureSpec.getSize(heightMeasureSpec);
        int mHeight = 0;
        int mWidth = fatherWidth;

        titleBar.measure(mWidth, 0);
        // The scroll area gets all the height below the title bar.
        mHeight = fatherHeight - titleBar.getMeasuredHeight();
        ViewUtils.measureView(scrollContainer, mWidth, mHeight);

        setMeasuredDimension(mWidth, fatherHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (titleBar != null) {
            titleBar.onThemeChanged();
        }
        // The dark theme takes its background from a theme colour; every other theme uses the
        // settings wallpaper colour.
        int backgroundColor = LeThemeManager.getInstance().isDarkTheme()
                ? LeTheme.getColor("BookmarkAddView_BackgroundColor")
                : LeThemeOldApi.getSettingsWallpaperColor();
        setBackgroundColor(backgroundColor);

        if (contentView != null){
            contentView.onThemeChanged();
        }
    }

    /**
     * Title bar with an extra icon on its right edge, iconSize square and iconMargin in from that
     * edge.
     */
    class MessageTitleBar extends StatusBarView {

        private ImageView icon;
        /**
         * dp values, turned into pixel sizes by applyTheme.
         */
        private final int marginDp = 10;
        private final int sizeDp = 32;
        private int iconMargin;
        private int iconSize;

        public MessageTitleBar(Context context, String titleText) {
            super(context, titleText);
            // applyTheme runs before initIcon so that iconSize and iconMargin are ready when the
            // icon is measured.
            applyTheme();
            initIcon();

            onThemeChanged();
        }

        private void initIcon() {
            icon = new ImageView(getContext());
            updateIcon();
            addView(icon);

            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeStatisticsManager.trackEvent("feedback_user_questions","click",null,0);
                    // Switches to the plain image at once on tap; the stored reply flag itself is
                    // not changed here.
                    icon.setImageResource(R.drawable.news_comment_message);
                    LeFeedbackManager.getInstance().showUserQuestionView();
                }
            });
        }

        public void applyTheme(){
            iconMargin = ViewUtils.dpToPx(getContext(), marginDp);
            iconSize = ViewUtils.dpToPx(getContext(), sizeDp);
        }

        public void updateIcon (){
            // The flag is read at call time, so the image changes only when updateIcon runs; in
            // this code that happens once, when the icon is created.
            boolean hasReply = LeFeedbackManager.sReplyFlagPref.getBoolean();
            if (hasReply){
                icon.setImageResource(R.drawable.feedback_msg_new);
            }else {
                icon.setImageResource(R.drawable.news_comment_message);
            }
        }

        @Override
        protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
            super.onLayout(isChanged, left, top, right, bottom);
            // x puts the icon's right edge iconMargin from the bar's right edge. y centres the
            // icon in the space below the top padding: paddingTop 24, height 80 and icon 32 give
            // (24 + 80 - 32) / 2 = 36, so the icon spans 36 to 68 around 52, the midpoint of 24 to
            // 80.
            int x = getMeasuredWidth() - iconMargin - icon.getMeasuredWidth();
            int y = (getPaddingTop()  + getMeasuredHeight() - icon.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(icon, x, y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // super measures the bar first; the icon is then measured at iconSize for both sides.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            icon.measure(iconSize,iconSize);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // The dark theme applies the night filter, the default theme clears any filter, and
            // any theme not otherwise matched tints the icon.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                icon.setColorFilter(ColorFilters.getNightColorFilter());
            } else if (LeThemeManager.getInstance().isDefaultTheme()) {
                icon.setColorFilter(null);
            } else if (LeThemeManager.getInstance().isCustomTheme()) {
                // custom themes keep the current filter
                return;
            } else {
                // SRC_ATOP keeps the icon's alpha shape and paints its visible pixels opaque
                // white.
                icon.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));
            }
        }
    }
}
