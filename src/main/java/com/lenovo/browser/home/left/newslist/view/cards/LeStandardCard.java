/*
 * Renders a standard news item: a two-line title on the left, a one-line footer anchored near the
 * bottom, and one image on the right, all under the optional last-reading bar. bind accepts a
 * LeNewsModel. It loads the model's first image with Picasso when loading is allowed, otherwise it
 * shows a placeholder, and it colors the text by the read flag. updateSizes moves the card height
 * and the title and image tops down by the bar height while the bar is shown, and onMeasure and
 * onLayout rely on those fields. applyTheme sets the colors and the image filter at construction
 * and on each theme change.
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
 * 标准卡片
 * list的一个item布局
 * 右侧含有一张图片，图片的高度根据卡片的高度确定
 * 左侧有列表项的标题，最多显示两行，多余的用...截断
 * 标题下面是一个来源信息
 */
public class LeStandardCard extends LeListCard {

    /**
     * Static, so one placeholder drawable serves every LeStandardCard.
     */
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#fff3f3f3"));
    private int titleTextSize;
    private int footerTextSize;
    private int titleLineSpacing;
    //列表项标题颜色
    private int titleColor;
    private int titleReadColor;
    //列表项信息来源颜色
    private int footerColor;
    private int footerReadColor;
    private int cardHeight;
    private int titleTopMargin;
    private int titleEndMargin;
    private int footerBottomMargin;
    private int footerEndMargin;
    private int imageTopMargin;
    private int imageWidth;
    private int imageHeight;

    private TextView titleView;
    private TextView footerView;
    private ImageView imageView;
    //卡片的数据
    private LeNewsModel model;

    public LeStandardCard(Context context) {
        super(context);
        initPaints();
        initViews();
        applyTheme();
    }

    /**
     * Sets the no-bar sizes, matching showLastReading's initial false. imageHeight = 90 - 2 * 10 =
     * 70dp, which leaves 10dp above and below the image.
     */
    private void initPaints() {
        //卡片的高度
        cardHeight = ViewUtils.dpToPx(getContext(), 90);
        imageTopMargin = ViewUtils.dpToPx(getContext(), 10);
        //卡片的图片宽度
        imageWidth = ViewUtils.dpToPx(getContext(), 90);
        imageHeight = cardHeight - imageTopMargin * 2;

        titleTopMargin = ViewUtils.dpToPx(getContext(), 18);
        titleEndMargin = ViewUtils.dpToPx(getContext(), 18);
        footerBottomMargin = ViewUtils.dpToPx(getContext(), 16);
        footerEndMargin = ViewUtils.dpToPx(getContext(), 18);

        // Raw pixels, passed unchanged to setLineSpacing.
        titleLineSpacing = 5;

        //标题大小
        titleTextSize = ViewUtils.dpToPx(getContext(), 16);
        //信息来源大小
        footerTextSize = ViewUtils.dpToPx(getContext(), 10);
    }

    //创建列表项的视图
    private void initViews() {
        //标题
        titleView = new TextView(getContext());
        // The value was converted to pixels above, so the unit here is COMPLEX_UNIT_PX.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        //显示2行
        titleView.setLines(2);
        // The title always occupies two lines, and any overflow ends in an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);
        titleView.setIncludeFontPadding(false);
        // Adds 5px between lines and keeps the normal line-height multiplier.
        titleView.setLineSpacing(titleLineSpacing, 1);
        //信息来源
        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START);
        footerView.setIncludeFontPadding(false);
        //图片视图
        imageView = new ImageView(getContext());
        // Crops the picture to fill the fixed image box.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(titleView);
        addView(footerView);
        addView(imageView);
    }

    /**
     * Reads the StandardCard color keys. With no model bound, the title and footer get the read
     * colors.
     */
    private void applyTheme() {
        titleColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor");
        titleReadColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor");
        footerReadColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor_Read");
        if (model != null && !model.getHasRead()) {//没读过
            titleView.setTextColor(titleColor);
        } else {//读过
            titleView.setTextColor(titleReadColor);
        }
        if (model != null && !model.getHasRead()) {
            footerView.setTextColor(footerColor);
        } else {
            footerView.setTextColor(footerReadColor);
        }

        // The dark theme draws a color filter over the image in SRC_OVER mode; the light theme
        // clears it from this reused view.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
        } else {
            imageView.clearColorFilter();
        }
    }

    //更新卡片的大小
    private void updateSizes() {
        // With a bar of height B, the card is 90dp + B, the title top is 18dp + B and the image
        // top is 10dp + B, while imageHeight stays at 70dp.
        if (showLastReading) {
            //有阅读标题栏
            cardHeight = ViewUtils.dpToPx(getContext(), 90) + lastReadingBarHeight;
            titleTopMargin = ViewUtils.dpToPx(getContext(), 18) + lastReadingBarHeight;
            imageTopMargin = ViewUtils.dpToPx(getContext(), 10) + lastReadingBarHeight;
        } else {
            cardHeight = ViewUtils.dpToPx(getContext(), 90);//高度为90
            titleTopMargin = ViewUtils.dpToPx(getContext(), 18);//标题一个边界为18
            imageTopMargin = ViewUtils.dpToPx(getContext(), 10);//图片的一个边界为10
        }
    }

    //如果有阅读标题栏，就添加阅读标题栏
    private void updateLastReadingView() {
        if (showLastReading) {
            // The getParent check keeps the shared bar view from being added to this card twice.
            if (lastReadingView.getParent() != this) {
                addView(lastReadingView);
            }
        } else {
            if (lastReadingView.getParent() == this) {
                removeView(lastReadingView);
            }
        }
    }

    //再次绑定，刷新title的颜色显示
    @Override
    public void rebind() {
        // Uses the same model and the same flag, so only the image and the text colors are
        // refreshed; if no model is bound yet, bind returns early.
        bind(model, showLastReading);
    }

    @Override
    public void bind(LeListModel item, boolean isLastReading) {
        // The sizes and the bar view change only when the flag changes. The new flag sticks even
        // if the item below is rejected.
        if (showLastReading != isLastReading) {
            showLastReading = isLastReading;
            updateSizes();
            updateLastReadingView();
        }
        // A null item, or one that is not a LeNewsModel, keeps the previous model and views.
        if (item == null || !(item instanceof LeNewsModel)) {
            return;
        }
        this.model = (LeNewsModel) item;
        // Only the first image is shown; an empty source or disallowed loading leaves the
        // placeholder.
        if (this.model.getImageList() != null && this.model.getImageList().size() >= 1) {
            ArrayList<LeListModel$ImageInfo> imageInfos = this.model.getImageList();
            if (imageInfos.get(0).getSrc() != null && !imageInfos.get(0).getSrc().isEmpty() && canLoadImage()) {
                String imageUrl = imageInfos.get(0).getSrc();
                // Proxy URLs get the image's pixel size appended, for example &w=270&h=210 at 3
                // pixels per dp.
                if (isProxyImageUrl(imageUrl)) {
                    //加上图片的宽度和高度
                    imageUrl = imageUrl + "&w=" + imageWidth + "&h=" + imageHeight;
                }
                // Picasso loads asynchronously, and a later load into imageView replaces this
                // request.
                Picasso.with(getContext()).load(imageUrl).a(placeholderDrawable).a().c().into(imageView);
            } else {
                imageView.setImageDrawable(placeholderDrawable);
            }
        } else {
            Picasso.with(getContext()).load((String) null).a(placeholderDrawable).into(imageView);
        }

        // The text colors follow the model's read flag on each bind.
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

    //显示为已读的颜色
    @Override
    public void markRead() {
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    public LeNewsModel getModel() {
        return model;
    }

    /**
     * Everything is placed at its measured size from the left edge; titleTopMargin and
     * imageTopMargin already include the bar height when the bar is shown.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top;

        if (showLastReading) {//显示阅读标题栏，阅读标题栏显示在最上面
            ViewUtils.layoutAt(lastReadingView, 0, 0);
        }
        //标题
        ViewUtils.layoutAt(titleView, 0, titleTopMargin);//标题显示在阅读标题栏下面
        //信息来源
        top = getMeasuredHeight() - footerBottomMargin - footerView.getMeasuredHeight();
        // The footer is anchored to the card bottom: a 90dp card with a 16dp margin and a 12dp
        // footer puts the footer's top at 62dp.
        ViewUtils.layoutAt(footerView, 0, top);
        //图片靠右显示
        ViewUtils.layoutAt(imageView, getMeasuredWidth() - imageView.getMeasuredWidth(), imageTopMargin);
    }

    /**
     * The width comes from the spec and the height is always cardHeight, whatever
     * heightMeasureSpec asks.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = cardHeight;
        if (showLastReading) {
            //有最近阅读栏，测量阅读栏
            lastReadingView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lastReadingBarHeight, MeasureSpec.EXACTLY));
        }
        //测量文字，高度不限
        titleView.measure(MeasureSpec.makeMeasureSpec(width - titleEndMargin - imageWidth, MeasureSpec.EXACTLY), 0);
        // Both text widths leave room for the image and an end gap, so a 360dp card gives the
        // title 360 - 18 - 90 = 252dp. A height spec of 0 means UNSPECIFIED, so each view takes
        // its natural height.
        footerView.measure(MeasureSpec.makeMeasureSpec(width - footerEndMargin - imageWidth, MeasureSpec.EXACTLY), 0);
        //测量图片
        ViewUtils.measureView(imageView, imageWidth, imageHeight);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // The base class refreshes the bar color and the divider before applyTheme updates this
        // card.
        super.onThemeChanged();
        applyTheme();
    }
}
