/*
 * Renders a news item with three pictures: a one-line title band at the top, a row of three equal
 * images, and a footer band below, all stacked under the optional last-reading bar. bind accepts a
 * LeNewsModel with at least three images, loads each image through Picasso or shows a placeholder,
 * and colors the text by the read flag. onMeasure derives the image width from the available
 * width. onLayout then stacks the bands from the top using the fixed title and image heights.
 * Theme colors and the image filter are applied at construction and again on each theme change.
 */
package com.lenovo.browser.home.left.newslist.view.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.home.left.newslist.model.LeListModel$ImageInfo;
import com.lenovo.browser.home.left.newslist.model.LeNewsModel;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 三张图片卡片
 * list的一个item布局，上面是标题栏，中间是三张图片，下面是信息来源
 * 3张图片平均分配本卡片宽度
 * 图片的高度为卡片的高度减去标题栏和信息来源的高度
 * 标题高度为44，所有的信息来源的高度为30
 */
public class LeMultiPictureCard extends LeListCard {

    /**
     * A single placeholder shared by all three image slots of every instance.
     */
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#fff3f3f3"));
    private int titleTextSize;
    private int footerTextSize;
    //标题的颜色
    private int titleColor;
    private int titleReadColor;
    //来源的颜色
    private int footerColor;
    private int footerReadColor;
    //列表的卡片的高度
    private int cardHeight;
    //列表的图片宽度
    private int imageWidth;
    //列表的图片高度
    private int imageHeight;

    /**
     * Horizontal space between neighbouring images; each row has two such gaps.
     */
    private int imageGap;
    //标题的高度
    private int titleHeight;
    //来源的高度
    private int footerHeight;

    private TextView titleView;
    private TextView footerView;
    //三张图片的ImageView
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirdImageView;
    /**
     * The last accepted model, which rebind replays.
     */
    private LeNewsModel model;

    public LeMultiPictureCard(Context context) {
        super(context);
        initPaints();
        initViews();
        applyTheme();
    }

    /**
     * imageHeight is what remains of the 154dp card after the 44dp title band and the 30dp footer
     * band: 154 - 44 - 30 = 80dp. imageWidth is not set here; onMeasure computes it.
     */
    private void initPaints() {
        //列表的卡片的高度
        cardHeight = ViewUtils.dpToPx(getContext(), 154);

        titleHeight = ViewUtils.dpToPx(getContext(), 44);
        footerHeight = ViewUtils.dpToPx(getContext(), 30);
        imageHeight = cardHeight - titleHeight - footerHeight;
        imageGap = ViewUtils.dpToPx(getContext(), 10);

        //标题大小16，来源大小10
        titleTextSize = ViewUtils.dpToPx(getContext(), 16);
        footerTextSize = ViewUtils.dpToPx(getContext(), 10);
    }

    private void initViews() {
        titleView = new TextView(getContext());
        // The size is already in pixels, hence COMPLEX_UNIT_PX.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // A single line with an end ellipsis; unlike the standard card, this title spans the full
        // card width.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // CENTER_VERTICAL centers the text inside the exactly 44dp-high band that onMeasure gives
        // it.
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setIncludeFontPadding(false);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        footerView.setIncludeFontPadding(false);

        firstImageView = new ImageView(getContext());
        // CENTER_CROP makes each picture fill its cell whatever its aspect ratio.
        firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondImageView = new ImageView(getContext());
        secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thirdImageView = new ImageView(getContext());
        thirdImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(titleView);
        addView(footerView);
        addView(firstImageView);
        addView(secondImageView);
        addView(thirdImageView);
    }

    /**
     * Uses the MultiPictureCard color keys. While no model is bound, the read colors apply. The
     * dark theme puts the same color filter on all three images, and the light theme clears all
     * three.
     */
    private void applyTheme() {
        titleColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor");
        titleReadColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor");
        footerReadColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor_Read");
        if (model != null && !model.getHasRead()) {
            titleView.setTextColor(titleColor);
        } else {
            titleView.setTextColor(titleReadColor);
        }
        if (model != null && !model.getHasRead()) {
            footerView.setTextColor(footerColor);
        } else {
            footerView.setTextColor(footerReadColor);
        }
        if (LeThemeManager.getInstance().isDarkTheme()) {
            firstImageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            secondImageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            thirdImageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
        } else {
            firstImageView.clearColorFilter();
            secondImageView.clearColorFilter();
            thirdImageView.clearColorFilter();
        }
    }

    /**
     * Only the height changes with the bar, because onLayout moves every band down by the bar
     * height itself; a 32dp bar gives 154 + 32 = 186dp.
     */
    private void updateSizes() {
        if (showLastReading) {
            cardHeight = ViewUtils.dpToPx(getContext(), 154) + lastReadingBarHeight;
        } else {
            cardHeight = ViewUtils.dpToPx(getContext(), 154);
        }
    }

    /**
     * Adds or removes the shared bar view; the getParent check keeps it from being added twice.
     */
    private void updateLastReadingView() {
        if (showLastReading) {
            if (lastReadingView.getParent() != this) {
                addView(lastReadingView);
            }
        } else {
            if (lastReadingView.getParent() == this) {
                removeView(lastReadingView);
            }
        }
    }

    @Override
    public void rebind() {
        // Replays the current model and bar flag to reload the images and recolor the text; if no
        // model is bound yet, bind returns early.
        bind(model, showLastReading);
    }

    @Override
    public void bind(LeListModel model, boolean isLastReading) {
        // Unlike the single-image cards, the flag, the height and the bar view are refreshed on
        // every bind, even when the flag has not changed.
        showLastReading = isLastReading;
        updateSizes();
        updateLastReadingView();
        // A null model, or one that is not a LeNewsModel, leaves the previous model and views in
        // place.
        if (model == null || !(model instanceof LeNewsModel)) {
            return;
        }
        this.model = (LeNewsModel) model;

        // With fewer than three images, none are shown and all three slots fall back to the
        // placeholder.
        if (this.model.getImageList() != null && this.model.getImageList().size() >= 3) {
            ArrayList<LeListModel$ImageInfo> imageInfos = this.model.getImageList();
            //显示第一张图片
            if (imageInfos.get(0).getSrc() != null && !imageInfos.get(0).getSrc().isEmpty() && canLoadImage()) {
                String imageUrl = imageInfos.get(0).getSrc();
                // imageWidth holds the value from the latest onMeasure. For a 1080px width with
                // 30px gaps, that is (1080 - 60) / 3 = 340, so the URL gets &w=340&h=240 at 3
                // pixels per dp.
                if (isProxyImageUrl(imageUrl)) {
                    //加上图片的宽度和高度
                    imageUrl = imageUrl + "&w=" + imageWidth + "&h=" + imageHeight;
                }
                // Picasso loads asynchronously, and a new load into the same view replaces its
                // earlier request.
                Picasso.with(getContext()).load(imageUrl).a(placeholderDrawable).a().c().into(firstImageView);
            } else {
                firstImageView.setImageDrawable(placeholderDrawable);
            }
            //显示第二张图片
            if (imageInfos.get(1).getSrc() != null && !imageInfos.get(1).getSrc().isEmpty() && canLoadImage()) {
                String imageUrl = imageInfos.get(1).getSrc();
                if (isProxyImageUrl(imageUrl)) {
                    //加上图片的宽度和高度
                    imageUrl = imageUrl + "&w=" + imageWidth + "&h=" + imageHeight;
                }
                // Same steps as the first slot, using the second image entry.
                Picasso.with(getContext()).load(imageUrl).a(placeholderDrawable).a().c().into(secondImageView);
            } else {
                secondImageView.setImageDrawable(placeholderDrawable);
            }
            //显示第三张图片
            if (imageInfos.get(2).getSrc() != null && !imageInfos.get(2).getSrc().isEmpty() && canLoadImage()) {
                String imageUrl = imageInfos.get(2).getSrc();
                if (isProxyImageUrl(imageUrl)) {
                    //加上图片的宽度和高度
                    imageUrl = imageUrl + "&w=" + imageWidth + "&h=" + imageHeight;
                }
                // Same steps again, using the third image entry.
                Picasso.with(getContext()).load(imageUrl).a(placeholderDrawable).a().c().into(thirdImageView);
            } else {
                thirdImageView.setImageDrawable(placeholderDrawable);
            }
        } else {
            // Clears images left from an earlier model, and drops their pending loads, when this
            // card is recycled.
            Picasso.with(getContext()).load((String) null).a(placeholderDrawable).into(firstImageView);
            Picasso.with(getContext()).load((String) null).a(placeholderDrawable).into(secondImageView);
            Picasso.with(getContext()).load((String) null).a(placeholderDrawable).into(thirdImageView);
        }

        // The text colors follow the read flag, as in applyTheme.
        if (this.model.getTitle() != null)//列表项显示标题
        {
            titleView.setText(this.model.getTitle());
            if (!this.model.getHasRead()) {
                titleView.setTextColor(titleColor);
            } else {
                titleView.setTextColor(titleReadColor);
            }
        }
        if (this.model.getFooterInfo() != null) {
            footerView.setText(this.model.getFooterInfo());
            if (!this.model.getHasRead()) {
                footerView.setTextColor(footerColor);
            } else {
                footerView.setTextColor(footerReadColor);
            }
        }
    }

    /**
     * Only the displayed colors change; the model's read flag is left untouched.
     */
    @Override
    public void markRead() {
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    public LeNewsModel getModel() {
        return model;
    }

    /**
     * The bands are stacked from the top. With no bar, the title sits at 0, the images at 44dp and
     * the footer at 44 + 80 = 124dp, which ends exactly at the 154dp card bottom. With the bar
     * shown, every top moves down by lastReadingBarHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top;

        if (showLastReading) {
            ViewUtils.layoutAt(lastReadingView, left, 0);
        }
        //标题
        if (showLastReading) {
            top = lastReadingBarHeight;
        } else {
            top = 0;
        }

        ViewUtils.layoutAt(titleView, left, top);
        //显示三张图片
        top = top + titleHeight;

        ViewUtils.layoutAt(firstImageView, left, top);

        // Each image starts after the previous one's measured width plus a gap, so 340px cells
        // with 30px gaps have their left edges at 0, 370 and 740.
        left += firstImageView.getMeasuredWidth() + imageGap;
        ViewUtils.layoutAt(secondImageView, left, top);

        left += secondImageView.getMeasuredWidth() + imageGap;
        ViewUtils.layoutAt(thirdImageView, left, top);

        //信息来源
        top += imageHeight;
        // The footer starts at the left edge again, because left was advanced for the images.
        ViewUtils.layoutAt(footerView, 0, top);

    }

    /**
     * The card takes the offered width and its own cardHeight, and it ignores heightMeasureSpec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = cardHeight;
        if (showLastReading) {
            //有最近阅读栏，测量阅读栏
            lastReadingView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lastReadingBarHeight, MeasureSpec.EXACTLY));
        }
        //图片的宽度
        imageWidth = (width - imageGap * 2) / 3;

        //测量标题栏和信息来源栏子视图的宽度和高度
        titleView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        // The title and footer receive the parent's width spec directly, so they span the whole
        // card, each with an exact band height.
        footerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));

        //测量图片
        ViewUtils.measureView(firstImageView, imageWidth, imageHeight);
        ViewUtils.measureView(secondImageView, imageWidth, imageHeight);
        ViewUtils.measureView(thirdImageView, imageWidth, imageHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // The base class refreshes the bar and the divider, and applyTheme then recolors this
        // card.
        super.onThemeChanged();
        applyTheme();
    }
}
