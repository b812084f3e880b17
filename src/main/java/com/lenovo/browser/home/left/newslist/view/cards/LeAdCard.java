/*
 * Renders one ad entry of the news list as a fixed-height card, with a two-line title on the left,
 * a one-line footer near the bottom and one image on the right. bind accepts only a LeAdModel. It
 * loads the model's first image through Picasso or shows a placeholder, and it colors the text by
 * the model's read flag. When the last-reading bar is shown, updateSizes moves the card height and
 * the title and image tops down by the bar height, and onMeasure and onLayout read those fields.
 * applyTheme runs at construction and on every theme change, so the colors and the image filter
 * follow the current theme.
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
import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.home.left.newslist.model.LeListModel$ImageInfo;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 广告卡片
 * list的一个item布局
 * 右侧含有一张图片，图片的高度根据卡片的高度确定
 * 左侧有列表项的标题，最多显示两行，多余的用...截断
 * 标题下面是一个来源信息
 */
public class LeAdCard extends LeListCard {

    /**
     * Solid placeholder shown while an image loads or when none can be loaded; it is static, so
     * every LeAdCard shares one instance.
     */
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#fff3f3f3"));
    private int titleTextSize;
    private int footerTextSize;
    private int titleLineSpacing;
    //列表项的标题颜色
    private int titleColor;
    private int titleReadColor;
    //列表项的信息来源颜色
    private int footerColor;
    private int footerReadColor;
    private int titleEndMargin;
    private int titleTopMargin;
    private int footerBottomMargin;
    private int footerEndMargin;
    private int imageTopMargin;
    private int imageWidth;
    private int imageHeight;
    private int cardHeight;

    private TextView titleView;
    private TextView footerView;
    private ImageView imageView;
    private LeAdModel model;

    public LeAdCard(Context context) {
        super(context);
        initPaints();
        initViews();
        applyTheme();
    }

    /**
     * Computes the pixel sizes once from dp values. These are the no-bar values, which matches
     * showLastReading starting out false. Example: imageHeight is 90dp minus two 10dp margins, or
     * 70dp, which leaves the image centered vertically in a card with no bar.
     */
    private void initPaints() {
        cardHeight = ViewUtils.dpToPx(getContext(), 90);//列表项卡片的高度
        imageTopMargin = ViewUtils.dpToPx(getContext(), 10);
        imageWidth = ViewUtils.dpToPx(getContext(), 90);//卡片的图片宽度
        imageHeight = cardHeight - imageTopMargin * 2;
        titleTopMargin = ViewUtils.dpToPx(getContext(), 18);
        titleEndMargin = ViewUtils.dpToPx(getContext(), 18);
        footerBottomMargin = ViewUtils.dpToPx(getContext(), 16);
        footerEndMargin = ViewUtils.dpToPx(getContext(), 18);
        // Passed to setLineSpacing as extra pixels, not converted from dp.
        titleLineSpacing = 5;
        titleTextSize = ViewUtils.dpToPx(getContext(), 16);//标题大小
        footerTextSize = ViewUtils.dpToPx(getContext(), 10);//信息来源大小
    }

    //创建列表项的视图
    private void initViews() {
        //标题栏
        titleView = new TextView(getContext());
        // The size is already converted to pixels, so the unit must be COMPLEX_UNIT_PX; the
        // default sp unit would scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // setLines fixes the height at exactly two lines, so a short title still takes two lines
        // and a longer one ends in an ellipsis.
        titleView.setLines(2);//显示2行文字
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(titleLineSpacing, 1);
        //信息来源
        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START);
        footerView.setIncludeFontPadding(false);
        //图片
        imageView = new ImageView(getContext());
        // CENTER_CROP fills the fixed image box and crops the picture instead of leaving empty
        // bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(titleView);
        addView(footerView);
        addView(imageView);
    }

    //根据主题设置文字的颜色和图片的显示效果
    private void applyTheme() {
        // The colors are read again here so that a theme change takes effect; while no model is
        // bound, the read colors are used.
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

        // In the dark theme a color filter is drawn over the image in SRC_OVER mode; the light
        // branch clears it so that an earlier dark setting on the same view does not remain.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
        } else {
            imageView.clearColorFilter();
        }
    }

    /**
     * Keeps the card height, title top and image top in step with showLastReading, while
     * imageHeight stays unchanged. Example with a 32dp bar: the card becomes 122dp and the image
     * top 42dp, so the 70dp image ends at 112dp, still 10dp above the bottom.
     */
    private void updateSizes() {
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
        // Adds or removes the shared lastReadingView; checking getParent first avoids adding a
        // child twice, which ViewGroup rejects.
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
        // Replays the current model with an unchanged bar flag, so the sizes stay as they are
        // while the image and the text colors are refreshed from the model; if no model is bound
        // yet, bind returns early.
        bind(model, showLastReading);
    }

    @Override
    public void bind(LeListModel model, boolean isLastReading) {
        // Sizes and the bar view change only when the flag changes. The new bar state is applied
        // even if the model below is then rejected.
        if (showLastReading != isLastReading) {
            showLastReading = isLastReading;
            updateSizes();
            updateLastReadingView();
        }
        // A null model, or one that is not a LeAdModel, leaves the previous model and all views as
        // they were.
        if (model == null || !(model instanceof LeAdModel)) {
            return;
        }
        this.model = (LeAdModel) model;
        // With no images the image view is reset to the placeholder and any pending load for the
        // previous model is dropped.
        if (this.model.getImageList() != null && this.model.getImageList().size() > 0) {
            ArrayList<LeListModel$ImageInfo> imageInfos = this.model.getImageList();
            //如果图片地址不为空并且可以加载图片，则加载图片，否则显示占位符
            if (imageInfos.get(0).getSrc() != null && !imageInfos.get(0).getSrc().isEmpty() && canLoadImage()) {
                String imageUrl = imageInfos.get(0).getSrc();
                // For proxy URLs the image's pixel size is appended as w and h; at 3 pixels per dp
                // this gives &w=270&h=210.
                if (isProxyImageUrl(imageUrl)) {
                    //拼上图片的宽度和高度
                    imageUrl = imageUrl + "&w=" + imageWidth + "&h=" + imageHeight;
                }
                // Picasso loads asynchronously into imageView, and a later load into the same view
                // replaces the earlier request.
                Picasso.with(getContext()).load(imageUrl).a(placeholderDrawable).a().c().into(imageView);
            } else {
                imageView.setImageDrawable(placeholderDrawable);
            }
        } else {
            // A null path cancels any pending request for this view and shows the placeholder.
            Picasso.with(getContext()).load((String) null).a(placeholderDrawable).into(imageView);
        }
        // The title color is chosen from the read flag on every bind, the same rule applyTheme
        // uses.
        if (this.model.getTitle() != null)//列表项显示标题
        {
            titleView.setText(this.model.getTitle());
            if (!this.model.getHasRead()) {
                titleView.setTextColor(titleColor);
            } else {
                titleView.setTextColor(titleReadColor);
            }
        }
        // The footer color follows the same read-flag rule as the title.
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
     * Only the displayed colors switch to the read variants; the model's flag is not changed here,
     * so a later rebind shows whatever getHasRead returns.
     */
    @Override
    public void markRead() {
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    public LeAdModel getModel() {
        return model;
    }

    /**
     * Children are placed at their measured sizes from the left edge with no start margin. The bar
     * sits at the very top, and titleTopMargin already includes the bar height when the bar is
     * shown.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top;

        if (showLastReading) {
            ViewUtils.layoutAt(lastReadingView, left, 0);
        }
        //标题
        top = titleTopMargin;
        ViewUtils.layoutAt(titleView, left, top);
        //信息来源
        top = getMeasuredHeight() - footerBottomMargin - footerView.getMeasuredHeight();
        ViewUtils.layoutAt(footerView, left, top);
        //图片
        ViewUtils.layoutAt(imageView, getMeasuredWidth() - imageView.getMeasuredWidth(), imageTopMargin);
    }

    /**
     * The card takes the full offered width and its own cardHeight, and it ignores
     * heightMeasureSpec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = cardHeight;
        if (showLastReading) {
            //有最近阅读栏，测量阅读栏
            lastReadingView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lastReadingBarHeight, MeasureSpec.EXACTLY));
        }
        //测量文字
        titleView.measure(MeasureSpec.makeMeasureSpec(width - titleEndMargin - imageWidth, MeasureSpec.EXACTLY), 0);
        // The text widths leave room for the image plus an end gap, so on a 360dp-wide card the
        // title gets 360 - 18 - 90 = 252dp. A height spec of 0 is UNSPECIFIED, so each text view
        // takes its natural height.
        footerView.measure(MeasureSpec.makeMeasureSpec(width - footerEndMargin - imageWidth, MeasureSpec.EXACTLY), 0);
        //测量图片
        ViewUtils.measureView(imageView, imageWidth, imageHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // The base class refreshes the bar text color and the divider paint first; applyTheme then
        // refreshes this card's text colors and image filter.
        super.onThemeChanged();
        applyTheme();
    }
}
