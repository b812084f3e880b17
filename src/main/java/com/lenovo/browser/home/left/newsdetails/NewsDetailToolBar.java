/*
 * Builds the bottom toolbar of the news detail screen: a back button, a praise button (held in
 * commentButton) and a share button in a row, plus a write button and label that are created,
 * measured and themed. The constructor sizes, builds and themes the views in that order.
 * setNewsItem later swaps the item, resets visibility and the count, and re-themes. All clicks go
 * through one onClick: back leaves full screen, share goes to the detail manager or a fallback
 * listener, and praise needs a login token, shows a reason dialog, marks the button selected and
 * records a statistics event. CommentButton draws its count text over its icon.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.StateIconDrawable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.ColumnToolbar;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.view.PraiseDialog;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.PushIntentHandler;
import unnamed.VideoModuleTracker;

/**
 * Items that are null, or that the detail manager reports as ads, hide the write and praise
 * controls; card type 3 keeps a transparent background and skips icon theming.
 */
public class NewsDetailToolBar extends ColumnToolbar implements View.OnClickListener {
    protected ThemedToolbarButton backButton;
    protected CommentButton commentButton;
    protected ThemedToolbarButton shareButton;

    private ItemView writeButton;
    private TextView writeLabel;

    /**
     * Fixed size of 108 by 30 dp, set in initSizes and used only to measure writeButton and
     * writeLabel.
     */
    private int buttonWidth;
    private int buttonHeight;

    private int toolBarHeight;
    /**
     * Fallback for the share button, used by onClick only while newsItem is null.
     */
    private View.OnClickListener shareListener;
    private NewsItem newsItem;

    public NewsDetailToolBar(Context context, NewsItem item) {
        super(context);
        newsItem = item;
        // Clears the will-not-draw flag so the framework calls this view's own drawing methods.
        setWillNotDraw(false);
        initSizes();
        initViews();
        // Must run after initViews, because it sets icons on the buttons that initViews creates.
        applyTheme();
    }

    private void reportPraise(String reason) {
        // A pending play flag on VideoModuleTracker swallows one praise report: the flag is
        // cleared and nothing is sent, so the next praise is reported normally.
        if (VideoModuleTracker.pendingPlay) {
            VideoModuleTracker.pendingPlay = false;
            return;
        }
        ParamMap map = new ParamMap();
        // With no news item nothing is tracked; the event carries category, content id, chosen
        // reason and title in slots 1, 3, 4 and 5.
        if (newsItem != null) {
            map.put(1, "category", newsItem.getCategoryValue());
            map.put(3, "id", newsItem.getContentId());
            map.put(4, "reason", reason);
            map.put(5, "title", newsItem.getTitleValue());
            LeStatisticsManager.trackEvent("left_screen_news_detail_praise", "click", null, 0, map);
        }
    }

    private void initSizes() {
        // Comes from the same theme dimension that onMeasure uses for the toolbar's own height.
        toolBarHeight = ThemeDimens.getToolbarHeight();
        buttonWidth = ViewUtils.dpToPx(getContext(), 108);
        buttonHeight = ViewUtils.dpToPx(getContext(), 30);
    }

    private void initViews() {
        setColNum(4);

        backButton = new ThemedToolbarButton(getContext());
        backButton.setIcon(R.drawable.toolbar_back);
        backButton.setOnClickListener(this);
        backButton.setPos(0);
        addButton(backButton);

        writeButton = new ItemView(getContext());
        writeButton.setOnClickListener(this);
        // The write and praise buttons start non-clickable and only accept clicks after
        // enableButtons is called.
        writeButton.setClickable(false);

        writeLabel = new TextView(getContext());
        writeLabel.setText(R.string.write_button_tool);
        writeLabel.setTextSize(13);
        writeLabel.setGravity(Gravity.CENTER_VERTICAL);

        commentButton = new CommentButton(getContext());
        StateIconDrawable cDrawble = new StateIconDrawable();
        cDrawble.setNormalDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_not_praise));
        cDrawble.setSelectedDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_praised));
        commentButton.setStateIconDrawable(cDrawble);
        commentButton.setSelected(false);
        // The praise button stays hidden while PushIntentHandler.pendingTrack is set; setNewsItem
        // applies the same rule.
        if (PushIntentHandler.pendingTrack) {
            commentButton.setVisibility(GONE);
        } else {
            commentButton.setVisibility(VISIBLE);
        }
        commentButton.setOnClickListener(this);
        commentButton.setPos(2);
        commentButton.setClickable(false);

        shareButton = new ThemedToolbarButton(getContext());
        shareButton.setIcon(R.drawable.news_toolbar_share);
        shareButton.setOnClickListener(this);
        shareButton.setPos(3);
        addButton(shareButton);

        // A null item, or one the detail manager reports as an ad, hides the write button, its
        // label and the praise button, overriding the visibility set above.
        if (newsItem == null || LeLeftScreenNewsDetailManager.getInstance().isAdModel(newsItem)) {
            writeButton.setVisibility(GONE);
            commentButton.setVisibility(GONE);
            writeLabel.setVisibility(GONE);
        }
    }

    private void applyTheme() {
        // Card type 3 gets a fully transparent background and keeps whatever icons are already
        // set. Every other item gets the theme toolbar background and the dark or light icon set.
        if (newsItem != null && newsItem.getCardType() == 3) {
            setBackgroundColor(0x00000000);
        } else {
            setBackgroundDrawable(LeTheme.getToolBarBackground());
            // A fresh drawable is built on each call and the button is deselected, so re-theming
            // clears any praised state shown earlier.
            StateIconDrawable cDrawble = new StateIconDrawable();
            if (LeThemeManager.getInstance().isDarkTheme()) {
                backButton.setIcon(R.drawable.toolbar_back_night);
                backButton.setPressedIcon(getResources().getDrawable(R.drawable.toolbar_back_night_pressed));

                shareButton.setIcon(R.drawable.news_toolbar_share_dark);
                shareButton.setPressedIcon(getResources().getDrawable(R.drawable.news_toolbar_share_dark_pressed));

                cDrawble.setNormalDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_not_praise_dark));
                cDrawble.setSelectedDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_praised_dark));
                commentButton.setStateIconDrawable(cDrawble);
                commentButton.setSelected(false);
            } else {
                backButton.setIcon(R.drawable.toolbar_back);
                backButton.setPressedIcon(getResources().getDrawable(R.drawable.toolbar_back_pressed));

                shareButton.setIcon(R.drawable.news_toolbar_share);
                shareButton.setPressedIcon(getResources().getDrawable(R.drawable.news_toolbar_share_pressed));

                cDrawble.setNormalDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_not_praise));
                cDrawble.setSelectedDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_praised));
                commentButton.setStateIconDrawable(cDrawble);
                commentButton.setSelected(false);
            }
            ViewUtils.setDrawableBackground(writeButton, LeTheme.getDrawable("toolbar_write"));
            writeLabel.setTextColor(LeThemeOldApi.getToolbarWrite());
        }
    }

    private void onPraiseClick() {
        String token = LeUserCenterManager.getInstance().getUserInfoToken();
        // A null or empty user token means the user is not logged in, so a toast asks them to log
        // in and no dialog opens.
        if (token == null || token.length() == 0) {
            ChannelUtils.showToast(getContext(), R.string.left_screen_news_praise_loginfirs);
            return;
        }

        // Without a current activity to host the dialog, the click is ignored silently.
        if (LeMainActivity.currentActivity == null) {
            return;
        }
        // newsItem is dereferenced here. The praise button is hidden whenever the item is null or
        // an ad.
        final PraiseDialog dlg = new PraiseDialog(LeMainActivity.currentActivity, newsItem.getSourceValue());
        dlg.show();
        dlg.setPraiseListener(new PraiseDialog.PraiseListener() {
            @Override
            public void onPraiseSelected(String reason) {
                dlg.dismiss();
                commentButton.setSelected(true);
                // Once praised, the button stops taking clicks, so another tap does nothing until
                // enableButtons runs again.
                commentButton.setClickable(false);
                reportPraise(reason);
            }
        });
    }

    public void enableButtons() {
        // Counterpart to the non-clickable start in initViews; it also re-enables a praise button
        // that was disabled after praising.
        writeButton.setClickable(true);
        commentButton.setClickable(true);
    }

    public void setNewsItem(NewsItem item) {
        newsItem = item;
        // Same visibility rules as initViews, but applied both ways: a normal item shows the write
        // button and label, and shows the praise button unless pendingTrack is set.
        if (newsItem != null && !LeLeftScreenNewsDetailManager.getInstance().isAdModel(newsItem)) {
            writeButton.setVisibility(VISIBLE);
            if (PushIntentHandler.pendingTrack) {
                commentButton.setVisibility(GONE);
            } else {
                commentButton.setVisibility(VISIBLE);
            }
            writeLabel.setVisibility(VISIBLE);
        } else {
            writeButton.setVisibility(GONE);
            commentButton.setVisibility(GONE);
            writeLabel.setVisibility(GONE);
        }
        // The count drops to 0, which stops the number from being drawn, and onThemeChanged
        // re-applies the theme for the new item's card type.
        commentButton.setCount(0);
        onThemeChanged();
    }

    public CommentButton getCommentButton() {
        return commentButton;
    }

    /**
     * Toolbar button that draws a count beside its icon; setCount sets the count and dispatchDraw
     * paints it after the children.
     */
    class CommentButton extends ThemedToolbarButton {
        protected int singleDigitOffsetX;
        protected int multiDigitOffsetX;
        protected int offsetY;
        protected Paint countPaint;
        /**
         * count is the raw value used to choose the text position; showText is the string that
         * gets drawn.
         */
        private int count;
        private String showText;

        public CommentButton(Context context) {
            super(context);
            setWillNotDraw(false);

            singleDigitOffsetX = ViewUtils.dpToPx(getContext(), 5);
            multiDigitOffsetX = ViewUtils.dpToPx(getContext(), 17);
            offsetY = ViewUtils.dpToPx(getContext(), 3);

            countPaint = new Paint();
            countPaint.setAntiAlias(true);
            countPaint.setTextSize(ViewUtils.spToPx(getContext(), 11));
            countPaint.setColor(Color.parseColor("#1499f7"));
        }

        public void setCount(int c) {
            count = c;
            // Counts above 999 show as "999+": 1500 draws "999+", and 42 draws "42".
            showText = c > 999 ? "999+" : c + "";
            // Also deselects the toolbar's praise button, so setting a count clears any praised
            // state.
            commentButton.setSelected(false);
            // For card type 3 in a non-night theme, the button's own background becomes
            // transparent.
            if (NewsDetailToolBar.this.newsItem != null
                    && NewsDetailToolBar.this.newsItem.getCardType() == 3) {
                if (!LeThemeManager.getInstance().isNightTheme()) {
                    setBackgroundColor(0x00000000);
                }
            }
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // draws the count beside the icon
            int x = 0, y = 0;
            // Nothing is drawn for zero or negative counts. Single digits are right-aligned: x =
            // width/2 + getIntrinsicHeight()/2 - singleDigitOffsetX - text width. At width 216,
            // intrinsic height 72, offset 15 and text width 20, that gives 108 + 36 - 15 - 20 =
            // 109.
            if (count > 0) {
                if (count < 10) {
                    x = getMeasuredWidth() / 2 + getIntrinsicHeight() / 2
                            - singleDigitOffsetX - (int) countPaint.measureText(showText);
                    // y sits offsetY above the icon's top edge and is moved down by the paint's
                    // baseline offset, because drawText expects a baseline.
                    y = getMeasuredHeight() / 2 - getIntrinsicWidth() / 2 - offsetY
                            + LeTextUtil.getBaselineOffset(countPaint);
                } else if (count < 10) {

                } else {
                    // Counts of 10 or more start at a fixed x and grow to the right: width/2 -
                    // getIntrinsicHeight()/2 + multiDigitOffsetX. With 216, 72 and 51, that gives
                    // 108 - 36 + 51 = 123.
                    x = getMeasuredWidth() / 2 - getIntrinsicHeight() / 2 + multiDigitOffsetX;
                    y = getMeasuredHeight() / 2 - getIntrinsicWidth() / 2 - offsetY
                            + LeTextUtil.getBaselineOffset(countPaint);
                }
                canvas.drawText(showText, x, y, countPaint);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    /**
     * No shadow strip is reserved for this toolbar.
     */
    public int getShadowHeight() {
        return 0;
    }

    public int getToolBarHeight() {
        return toolBarHeight;
    }

    @Override
    public void onClick(View v) {
        // Back leaves full screen and refreshes the status bar color. If the screen was opened by
        // a third-party invocation, the home screen is also cleared and the flag is reset.
        if (v.equals(backButton)) {
            LeControlCenter.getInstance().backFullScreen();
            StatusBarHelper.refreshStatusBarColor();
            if (LeControlCenter.getInstance().get3rdInvokeFlag()) {
                PushIntentHandler.INIT.clearHomeScreen();
                LeControlCenter.getInstance().set3rdInvokeFlag(false);
            }
        } else if (v.equals(shareButton)) {
            // Rapid repeated taps on share are dropped.
            if (ChannelUtils.isFastDoubleClick()) {
                return;
            }
            // The detail manager shares the current item; the external listener is used only when
            // there is no item.
            if (newsItem != null) {
                LeLeftScreenNewsDetailManager.getInstance().share(newsItem);
            } else if (shareListener != null) {
                shareListener.onClick(v);
            }
        } else if (v.equals(writeButton)) {
            // the write button has no action
        } else if (v.equals(commentButton)) {
            onPraiseClick();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are only positioned here; their widths come from onMeasure, where each gets a
        // fifth of the toolbar. Back sits at 0, praise after three back-button widths, and share
        // right after praise. At 1080 px wide each slot is 216, so praise starts at 648 and share
        // at 864.
        ViewUtils.layoutAt(backButton, 0, 0);
        int writeButtonX = Math.round(backButton.getWidth() * 3);
        ViewUtils.layoutAt(commentButton, writeButtonX, 0);
        int shareX = writeButtonX + Math.round(commentButton.getWidth());
        ViewUtils.layoutAt(shareButton, shareX, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height always comes from the theme dimension, ignoring the height spec.
        int h = ThemeDimens.getToolbarHeight();
        setMeasuredDimension(w, h);
        // Each of the three icon buttons gets one fifth of the width; the write button and label
        // get the fixed 108 by 30 dp size.
        w = w / 5;
        ViewUtils.measureView(backButton, w, h);
        ViewUtils.measureView(commentButton, w, h);
        ViewUtils.measureView(shareButton, w, h);
        ViewUtils.measureView(writeButton, buttonWidth, buttonHeight);
        ViewUtils.measureView(writeLabel, buttonWidth, buttonHeight);
    }

    @Override
    public void onThemeChanged() {
        // Re-theming rebuilds the praise icon drawable, which also clears its selected state.
        applyTheme();
    }

    public void setShareButtonListener(View.OnClickListener l) {
        shareListener = l;
    }
}
