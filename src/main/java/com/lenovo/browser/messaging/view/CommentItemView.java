/*
 * Draws one message row: an avatar at the top left, a name with a time under it beside the avatar,
 * an upvote icon and count at the top right, then the reply text and a shaded block holding the
 * original comment stacked below. The constructor turns fixed dp sizes into pixels, builds the
 * children and colors them from the theme, and bindComment fills them from a LeMessageModel.
 * onMeasure sizes every child and the row height, and onLayout then places children at absolute
 * offsets built from those measured sizes, so layout depends on measuring having run first.
 * onThemeChanged reapplies colors and tint filters.
 */
package com.lenovo.browser.messaging.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import com.lenovo.browser.messaging.model.LeMessageModel;

public class CommentItemView extends ViewGroup implements ThemeListener {
    private ImageView avatar;
    private TextView nameView;
    private TextView timeView;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView replyView;
    private TextView originalCommentView;

    //layout parameters
    private int avatarLeft,
            avatarTop,
            avatarWidth,
            avatarHeight,
            nameGapLeft,
            timeGapLeft,
            nameTimeGap,
            likeRightMargin,
            likeIconOffset,
            replyGap,
            originalGap,
            originalPaddingHorizontal,
            originalPaddingTop,
            originalPaddingBottom,
            bottomPadding;

    public CommentItemView(Context context) {
        super(context);
        // Dimensions come first because createViews reads the original comment padding from these
        // fields, and applyTheme comes last because it colors views that createViews makes.
        initDimensions();
        createViews();
        applyTheme();
    }

    /**
     * Every size the row uses is fixed here in dp and converted once through ViewUtils.dpToPx, so
     * onMeasure and onLayout only do pixel arithmetic.
     */
    private void initDimensions() {
        avatarLeft = ViewUtils.dpToPx(getContext(), 20);
        avatarTop = ViewUtils.dpToPx(getContext(), 13);
        avatarWidth = ViewUtils.dpToPx(getContext(), 30);
        avatarHeight = ViewUtils.dpToPx(getContext(), 30);
        nameGapLeft = ViewUtils.dpToPx(getContext(), 10);
        timeGapLeft = ViewUtils.dpToPx(getContext(), 10);
        nameTimeGap = ViewUtils.dpToPx(getContext(), 5);
        likeRightMargin = ViewUtils.dpToPx(getContext(), 45);
        likeIconOffset = ViewUtils.dpToPx(getContext(), 4);
        replyGap = ViewUtils.dpToPx(getContext(), 13);
        originalGap = ViewUtils.dpToPx(getContext(), 7);
        originalPaddingHorizontal = ViewUtils.dpToPx(getContext(), 8);
        originalPaddingTop = ViewUtils.dpToPx(getContext(), 7);
        originalPaddingBottom = ViewUtils.dpToPx(getContext(), 8);
        bottomPadding = ViewUtils.dpToPx(getContext(), 18);
    }

    private void createViews() {
        //create name view
        nameView = new TextView(getContext());
        // Dropping the font padding keeps each text view's measured height close to its text,
        // which matters because onLayout stacks views using those heights.
        nameView.setIncludeFontPadding(false);
        nameView.setTextSize(14f);
        addView(nameView);

        //create time view
        timeView = new TextView(getContext());
        timeView.setIncludeFontPadding(false);
        timeView.setTextSize(9f);
        addView(timeView);

        //create like icon
        likeIcon = new ImageView(getContext());
        // This image is only a starting value; bindComment replaces it with one of two like
        // drawables on every bind.
        likeIcon.setImageResource(R.drawable.arrow_up);
        likeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(likeIcon);

        //create like count
        likeCountView = new TextView(getContext());
        likeCountView.setIncludeFontPadding(false);
        likeCountView.setTextSize(9f);
        addView(likeCountView);

        //create avatar
        avatar = new ImageView(getContext());
        // Placeholder avatar; bindComment only loads a remote image when the model has a non-null
        // avatar, otherwise whatever image is already set stays.
        avatar.setImageResource(R.drawable.account_manage_avatar);
        avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatar);

        //create reply
        replyView = new TextView(getContext());
        replyView.setIncludeFontPadding(false);
        replyView.setTextSize(16f);
        replyView.setGravity(Gravity.CENTER_VERTICAL);
        addView(replyView);

        //create original comment
        originalCommentView = new TextView(getContext());
        originalCommentView.setIncludeFontPadding(false);
        // Padding sits inside the shaded background, so the original comment text is inset from
        // the block's edges rather than touching them.
        originalCommentView.setPadding(
                originalPaddingHorizontal,
                originalPaddingTop,
                originalPaddingHorizontal,
                originalPaddingBottom);
        originalCommentView.setTextSize(16f);
        addView(originalCommentView);
    }

    private void applyTheme() {
        nameView.setTextColor(LeTheme.getColor("MessagingInfoView_NameTextColor"));
        timeView.setTextColor(LeTheme.getColor("MessagingInfoView_TimeTextColor"));
        likeCountView.setTextColor(LeTheme.getColor("MessagingInfoView_LikeTextColor"));
        replyView.setTextColor(LeTheme.getColor("MessagingInfoView_ReplyTextColor"));
        originalCommentView.setTextColor(LeTheme.getColor("MessagingInfoView_OriginalComment_TextColor"));
        originalCommentView.setBackgroundColor(LeTheme.getColor("MessagingInfoView_OriginalComment_BackgroundColor"));
        // In the dark theme the avatar gets the shared night filter and the like icon is tinted
        // with one fixed color in SRC_ATOP mode, which recolors its opaque pixels but keeps its
        // shape.
        if(LeThemeManager.getInstance().isDarkTheme()){
            avatar.setColorFilter(ColorFilters.getNightColorFilter());
            int mainColor = Color.parseColor("#ff7a7a7a");
            likeIcon.setColorFilter(new PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP));
        }else{
            // Filters are cleared explicitly so switching back from the dark theme does not leave
            // the old tint on the avatar or icon.
            avatar.clearColorFilter();
            likeIcon.clearColorFilter();
        }
    }

    /**
     * Copies the model's text fields straight into the views and shows the like count as a decimal
     * string. The icon variant follows the count: 0 keeps news_comment_like, while 3 picks
     * news_comment_like_more_than_once. The avatar is loaded through Glide into the avatar view
     * only when getAvatar() is non-null.
     */
    public void bindComment(LeMessageModel item) {
        nameView.setText(item.getName());
        timeView.setText(item.getTime());
        likeCountView.setText(String.valueOf(item.getLikeCount()));
        replyView.setText(item.getReply());
        originalCommentView.setText(item.getOriginalComment());
        if (item.getLikeCount() > 0)
            likeIcon.setImageResource(R.drawable.news_comment_like_more_than_once);
        else
            likeIcon.setImageResource(R.drawable.news_comment_like);
        if (item.getAvatar() != null)
            com.bumptech.glide.Glide.with(getContext()).load(item.getAvatar()).into(avatar);
    }

    /**
     * The text column starts at avatarLeft + avatarWidth + gap, which is 20 + 30 + 10 = 60dp;
     * time, reply and original comment each sit below the previous block's measured height plus
     * its gap. The like icon's right edge is likeRightMargin from the row's right, and the count
     * starts likeIconOffset past that edge, centered on the icon: an icon 48px tall and a count
     * 27px tall give (48 - 27) / 2 = 10px down.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //avatar
        ViewUtils.layoutAt(avatar,
                avatarLeft,
                avatarTop);

        //name
        ViewUtils.layoutAt(nameView,
                avatarLeft + avatarWidth + nameGapLeft,
                avatarTop);

        //time
        ViewUtils.layoutAt(timeView,
                avatarLeft + avatarWidth + timeGapLeft,
                avatarTop + nameView.getMeasuredHeight() + nameTimeGap);

        //like icon
        ViewUtils.layoutAt(likeIcon,
                getMeasuredWidth() - likeRightMargin - likeIcon.getMeasuredWidth(),
                avatarTop);

        //like count
        ViewUtils.layoutAt(likeCountView,
                getMeasuredWidth() - likeRightMargin + likeIconOffset,
                avatarTop + (likeIcon.getMeasuredHeight() - likeCountView.getMeasuredHeight()) / 2);

        //reply
        ViewUtils.layoutAt(replyView,
                avatarLeft + avatarWidth + timeGapLeft,
                avatarTop + nameView.getMeasuredHeight() + nameTimeGap + timeView.getMeasuredHeight() + replyGap);

        //original comment
        ViewUtils.layoutAt(originalCommentView,
                avatarLeft + avatarWidth + timeGapLeft,
                avatarTop + nameView.getMeasuredHeight() + nameTimeGap + timeView.getMeasuredHeight() + replyGap + replyView.getMeasuredHeight() + originalGap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets a provisional size that setMeasuredDimension replaces at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The row width is taken from the spec size whatever its mode, so the parent must supply a
        // real width.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        //avatar
        avatar.measure(
                MeasureSpec.makeMeasureSpec(avatarWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(avatarHeight, MeasureSpec.EXACTLY));

        //name
        nameView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        //time
        timeView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        //like icon
        likeIcon.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        //like count
        likeCountView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        //reply
        int replyWidth = width
                - avatarLeft
                - avatarWidth
                - nameGapLeft
                - avatarLeft;
        // The reply width is the row minus the left inset, avatar, gap and a right margin equal to
        // avatarLeft: at 3x density a 1080px row gives 1080 - 60 - 90 - 30 - 60 = 840px. An exact
        // width makes long replies wrap, and the unspecified height lets the view grow with its
        // line count.
        replyView.measure(
                MeasureSpec.makeMeasureSpec(replyWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        //original comment
        int originalCommentWidth = width
                - avatarLeft
                - avatarWidth
                - nameGapLeft
                - avatarLeft;
        // Uses the same width as the reply so the shaded block lines up with the reply text above
        // it.
        originalCommentView.measure(
                MeasureSpec.makeMeasureSpec(originalCommentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The avatar height stands in for the name and time header, so the fixed parts add up to
        // 13 + 30 + 13 + 7 + 18 = 81dp, plus the measured reply and original comment heights.
        int height = 0
                + avatarTop
                + avatarHeight
                + replyGap
                + replyView.getMeasuredHeight()
                + originalGap
                + originalCommentView.getMeasuredHeight()
                + bottomPadding;
        setMeasuredDimension(width, height);
    }

    /**
     * Theme changes only recolor and retint; text and layout stay the same.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
