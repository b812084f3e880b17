/*
 * Builds a four-slot bottom toolbar for a news detail screen with back, write, comment and share
 * buttons, and routes their clicks to LeLeftScreenNewsDetailManager or to the control center. The
 * bound LeListModel decides whether write and comment are shown, how share is handled and whether
 * the bar is drawn transparent. Write and comment start non-clickable until enableButtons is
 * called. bindModel resets the comment badge and reapplies the styles. The inner comment button
 * keeps a count, swaps its icon when the count is positive and paints the count as text on top of
 * its children.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.ColumnToolbar;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeLeftScreenNewsToolBar extends ColumnToolbar implements View.OnClickListener {

    private int toolBarHeight;

    protected ThemedToolbarButton backButton;
    /**
     * Declared with the badge-drawing subclass type so callers can reach setCommentCount through
     * getCommentButton.
     */
    protected LeNewsDetailToolBarWithTag commentButton;
    protected ThemedToolbarButton shareButton;
    protected ThemedToolbarButton writeButton;
    /**
     * Package-visible and also read by the inner comment button. Null means no article is bound,
     * which hides write and comment and sends share clicks to shareListener.
     */
    LeListModel model;
    private View.OnClickListener shareListener;


    public LeLeftScreenNewsToolBar(Context context) {
        // Delegates with a null model, so write and comment start hidden until bindModel supplies
        // one.
        this(context, null);
    }

    public LeLeftScreenNewsToolBar(Context context, LeListModel data) {
        super(context);

        model = data;
        // Clears the skip-drawing flag so this view's own draw pass runs.
        setWillNotDraw(false);
        initDimens();
        // Buttons must exist before updateButtonStyles runs, because it sets icons on all four of
        // them.
        initButtons();
        updateButtonStyles();
    }

    private void initDimens() {
        toolBarHeight = ThemeDimens.getToolbarHeight();
    }

    private void initButtons() {

        // Four columns for the four buttons, which are placed at positions 0 to 3 below.
        setColNum(4);

        backButton = new ThemedToolbarButton(getContext());
        backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_back", "toolbar_icon"));
        backButton.setOnClickListener(this);
        backButton.setPos(0);
        addButton(backButton);

        writeButton = new ThemedToolbarButton(getContext());
        writeButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_write", "toolbar_icon"));
        writeButton.setOnClickListener(this);
        writeButton.setPos(1);
        // Write and comment stay non-clickable until a caller invokes enableButtons, so earlier
        // taps do nothing.
        writeButton.setClickable(false);
        addButton(writeButton);

        commentButton = new LeNewsDetailToolBarWithTag(getContext());
        commentButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_comment", "toolbar_icon"));
        commentButton.setOnClickListener(this);
        commentButton.setPos(2);
        commentButton.setClickable(false);
        addButton(commentButton);


        shareButton = new ThemedToolbarButton(getContext());
        shareButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("news_toolbar_share", "toolbar_icon"));
        shareButton.setOnClickListener(this);
        shareButton.setPos(3);
        addButton(shareButton);


        // no writing or comments without a model or for ads
        if (model == null || LeLeftScreenNewsDetailManager.getInstance().isAdModel(model)) {
            writeButton.setVisibility(GONE);
            commentButton.setVisibility(GONE);
        }


    }

    private void updateButtonStyles() {

        // Model type 2 gets a transparent bar (color 0) and keeps its current icons. Every other
        // case, including no model, gets the themed background and freshly tinted icons.
        if (model != null && model.getModelType() == 2) {
            setBackgroundColor(0);

        } else {
            setBackgroundDrawable(LeTheme.getToolBarBackground());
            backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_back", "toolbar_icon"));
            shareButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("news_toolbar_share", "toolbar_icon"));
            writeButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_write", "toolbar_icon"));
            commentButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_comment", "toolbar_icon"));
        }
    }

    public void enableButtons() {
        writeButton.setClickable(true);
        commentButton.setClickable(true);
    }

    /**
     * Rebinding applies the initButtons visibility rule in both directions, so a bar that first
     * showed an article and is then bound to an ad hides write and comment again.
     */
    public void bindModel(LeListModel data) {
        model = data;

        if (model != null && !LeLeftScreenNewsDetailManager.getInstance().isAdModel(model)) {
            writeButton.setVisibility(VISIBLE);
            commentButton.setVisibility(VISIBLE);
        } else {
            writeButton.setVisibility(GONE);
            commentButton.setVisibility(GONE);
        }

        // Clears any count left from the previous model, which also puts the untagged comment icon
        // back.
        commentButton.setCommentCount(0);
        // Reapplies the background and icons for the new model's type.
        onThemeChanged();
    }

    public LeNewsDetailToolBarWithTag getCommentButton() {
        return commentButton;
    }

    public int getShadowHeight() {
        return 0;
    }

    public int getToolBarHeight() {
        return toolBarHeight;
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by identity against the four fields; clicks from any other view
        // have no effect.
        if (v.equals(backButton)) {
            LeControlCenter.getInstance().backFullScreen();
            // The status bar colour is refreshed after leaving full screen.
            StatusBarHelper.refreshStatusBarColor();
        } else if (v.equals(shareButton)) {
            // Rapid repeat taps are dropped. A bound model is shared through the manager and takes
            // precedence, so shareListener is used only when no model is bound.
            if (!ChannelUtils.isFastDoubleClick()) {
                if (model != null) {
                    LeLeftScreenNewsDetailManager.getInstance().share(model);
                } else if (shareListener != null) {
                    shareListener.onClick(v);
                }
            }
        } else if (v.equals(writeButton)) {
            // Image models open the comments view, with true for write and false for comment.
            // Other models open the edit view or the comment list instead.
            if (LeLeftScreenNewsDetailManager.getInstance().isImageModel(model)) {
                LeLeftScreenNewsDetailManager.getInstance().showCommentsView(model, true);
            } else {
                LeLeftScreenNewsDetailManager.getInstance().showEditCommentView(null, null);
            }
        } else if (v.equals(commentButton)) {
            if (LeLeftScreenNewsDetailManager.getInstance().isImageModel(model)) {
                LeLeftScreenNewsDetailManager.getInstance().showCommentsView(model, false);
            } else {
                LeLeftScreenNewsDetailManager.getInstance().showComments();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from ThemeDimens rather than heightMeasureSpec, so the bar keeps a fixed
        // height whatever the parent offers.
        int height = ThemeDimens.getToolbarHeight();
        setMeasuredDimension(width, height);

        // Each button gets an equal share. For example, width 1080 with colNum 4 gives 270 px per
        // button, and integer division drops any remainder.
        int bw = width / colNum;

        ViewUtils.measureView(backButton, bw, height);
        ViewUtils.measureView(writeButton, bw, height);
        ViewUtils.measureView(commentButton, bw, height);
        ViewUtils.measureView(shareButton, bw, height);
    }

    @Override
    public void onThemeChanged() {
        updateButtonStyles();
    }

    public void setShareButtonListener(View.OnClickListener listener) {
        shareListener = listener;
    }

    /**
     * Comment button that overlays its count as text. It is non-static, so it reads the outer
     * toolbar's model when styling.
     */
    class LeNewsDetailToolBarWithTag extends ThemedToolbarButton {

        protected int textPadding;
        protected int tagOffsetX;
        protected int tagOffsetY;
        protected Paint textPaint;
        private int commentCount;
        private String badgeText;

        public LeNewsDetailToolBarWithTag(Context context) {
            super(context);
            setWillNotDraw(false);

            // Badge offsets are converted from dp to pixels, and the text paint is an anti-aliased
            // 11 sp blue.
            textPadding = ViewUtils.dpToPx(getContext(), 5);
            tagOffsetX = ViewUtils.dpToPx(getContext(), 17);
            tagOffsetY = ViewUtils.dpToPx(getContext(), 3);

            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ViewUtils.spToPx(getContext(), 11));
            textPaint.setColor(Color.parseColor("#1499f7"));
        }

        /**
         * Counts above 999 show as 999+, so 1500 gives 999+ and 42 gives 42. Zero or negative
         * counts switch back to the plain icon and draw no text.
         */
        public void setCommentCount(int count) {
            commentCount = count;
            if (commentCount > 999) {
                badgeText = "999+";
            } else {
                badgeText = commentCount + "";
            }

            if (commentCount > 0) {
                setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_comment_with_tag", "toolbar_icon"));
            } else {
                setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_comment", "toolbar_icon"));
            }
            // Type 2 models in the day theme keep a transparent button background.
            if (model != null && model.getModelType() == 2 && !LeThemeManager.getInstance().isNightTheme()) {
                setBackgroundColor(0);
            }
            // Forces a repaint so dispatchDraw redraws the badge.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {

            // Children draw first so the text lands on top of them.
            super.dispatchDraw(canvas);

            // draws the comment count beside the icon
            int x = 0;
            int y = 0;
            if (commentCount > 0) {
                // Single digits are right-aligned: width 270, getIntrinsicHeight 60, textPadding
                // 15 and a text width of 20 give x = 135 + 30 - 15 - 20 = 130. Longer counts start
                // at a fixed tagOffsetX and grow to the right. Both cases share a y raised by
                // tagOffsetY and shifted by the paint's baseline offset.
                if (commentCount < 10) {
                    x = ((getMeasuredWidth() / 2) + (getIntrinsicHeight() / 2) - textPadding - (int) textPaint.measureText(badgeText));
                    y = (getMeasuredHeight() / 2 - getIntrinsicWidth() / 2) - tagOffsetY + LeTextUtil.getBaselineOffset(textPaint);
                } else if (commentCount >= 10) {
                    x = (getMeasuredWidth() / 2 - getIntrinsicHeight() / 2) + tagOffsetX;
                    y = (getMeasuredHeight() / 2 - getIntrinsicWidth() / 2) - tagOffsetY + LeTextUtil.getBaselineOffset(textPaint);
                }
                canvas.drawText(badgeText, x, y, textPaint);
            }

        }
    }
}
