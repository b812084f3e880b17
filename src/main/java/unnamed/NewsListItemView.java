/*
 * Renders one news entry as a fixed-height row: a two-line title and a one-line source footer on
 * the left, a rounded thumbnail on the right, and a delete icon just left of the thumbnail's
 * bottom edge. The constructor computes pixel sizes, builds the child views, then applies theme
 * colours. bind fills the views from a NewsItem and switches an edit mode: the inherited
 * footerLayout is attached at the top and every row element shifts down by footerHeight. onMeasure
 * and onLayout place the children by hand from the stored size fields, so those fields must be set
 * before the first measure pass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class NewsListItemView extends NewsCardBase {

    private NewsItem newsItem;
    private TextView titleView;
    private TextView footerView;
    private RoundedImageView thumbnailView;
    private ImageView deleteButton;
    //当前高度
    private int cardHeight;
    //标题顶部边距
    private int titleTopMargin;
    //左右边距
    private int horizontalPadding;
    //图片顶部边距
    private int imageTopMargin;
    //已读/未读
    private int titleColor;
    private int titleReadColor;
    private int footerColor;
    private int footerReadColor;

    /**
     * Thumbnail size in pixels, also appended as w and h to image URLs that support resizing;
     * imageHeight is computed once and is not changed when edit mode grows cardHeight.
     */
    private int imageWidth;
    private int imageHeight;

    private int titleSideGap;
    private int footerLeftGap;
    private int footerBottomGap;
    /**
     * Raw pixels, not converted from dp; passed to setLineSpacing as extra space per line with a
     * multiplier of 1.
     */
    private int titleLineSpacing;

    private int titleTextSize;
    private int footerTextSize;


    /**
     * deleteIconPadding is right padding inside the icon view; onLayout adds it back to x so that
     * the visible icon still ends deleteIconRightGap left of the thumbnail.
     */
    private int deleteIconWidth;
    private int deleteIconHeight;
    private int deleteIconPadding;
    private int deleteIconRightGap;

    private float imageCornerRadius;

    /**
     * The order matters: createViews reads the sizes set by applyTheme, and applyTheme8 colours
     * views that createViews builds; newsItem is still null here, so the read colours are used.
     */
    public NewsListItemView(Context context) {
        super(context);
        applyTheme();
        createViews();
        applyTheme8();
    }

    private void applyTheme() {
        cardHeight = ViewUtils.dpToPx(getContext(), 95);
        horizontalPadding = ViewUtils.dpToPx(getContext(), 24);
        imageTopMargin = ViewUtils.dpToPx(getContext(), 12);
        imageWidth = ViewUtils.dpToPx(getContext(), 103);
        // Example: 95dp minus twice 12dp leaves a 71dp thumbnail, giving equal 12dp gaps above and
        // below it.
        imageHeight = cardHeight - (2 * imageTopMargin);
        titleTopMargin = ViewUtils.dpToPx(getContext(), 12);
        titleSideGap = ViewUtils.dpToPx(getContext(), 16);
        footerBottomGap = ViewUtils.dpToPx(getContext(), 10);
        footerLeftGap = ViewUtils.dpToPx(getContext(), 12);
        titleLineSpacing = 6;

        // Converted to pixels here and applied in createViews with COMPLEX_UNIT_PX.
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        footerTextSize = ViewUtils.dpToPx(getContext(), 11);

        deleteIconWidth = ViewUtils.dpToPx(getContext(), 28);
        deleteIconHeight = ViewUtils.dpToPx(getContext(), 38);
        deleteIconRightGap = ViewUtils.dpToPx(getContext(), 16);
        imageCornerRadius = getResources().getDimension(R.dimen.round_image_radius);
        deleteIconPadding = ViewUtils.dpToPx(getContext(), 14);
    }

    private void createViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // A fixed two-line height keeps the title block the same size for short titles; longer
        // titles are cut with an end ellipsis.
        titleView.setLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.LEFT | Gravity.START);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(titleLineSpacing, 1);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.LEFT | Gravity.START);
        footerView.setIncludeFontPadding(false);

        thumbnailView = new RoundedImageView(getContext());
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailView.setCornerRadius(imageCornerRadius);

        deleteButton = new ImageView(getContext());
        deleteButton.setFocusable(false);
        deleteButton.setPadding(0, 0, deleteIconPadding, 0);

        // Children are added in this order, so later ones draw over earlier ones.
        addView(titleView);
        addView(footerView);
        addView(thumbnailView);
        addView(deleteButton);
    }

    /**
     * Re-reads the theme colours on each call, which lets onThemeChanged refresh them; a null
     * newsItem is coloured as read.
     */
    private void applyTheme8() {
        titleColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor");
        titleReadColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor");
        footerReadColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor_Read");

        if (newsItem == null || newsItem.isReadValue()) {
            titleView.setTextColor(titleReadColor);
        } else {
            titleView.setTextColor(titleColor);
        }

        if (newsItem == null || newsItem.isReadValue()) {
            footerView.setTextColor(footerReadColor);
        } else {
            footerView.setTextColor(footerColor);
        }

        // In dark theme the thumbnail is dimmed by a translucent dark colour drawn over it, and
        // the delete icon switches to its night drawable.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            thumbnailView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            deleteButton.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            thumbnailView.clearColorFilter();
            deleteButton.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }

    /**
     * Recomputes from the base dp values rather than adding to the current fields, so toggling
     * edit mode repeatedly never accumulates offsets. With footer height F: card 95dp+F, title and
     * image tops 12dp+F, and the thumbnail keeps its 12dp bottom gap.
     */
    private void updateEditLayout(){
      {
            if (footerVisible) {
                cardHeight = ViewUtils.dpToPx(getContext(), 95) + footerHeight;
                titleTopMargin = ViewUtils.dpToPx(getContext(), 12) + footerHeight;
                imageTopMargin = ViewUtils.dpToPx(getContext(), 12) + footerHeight;
            } else {
                cardHeight = ViewUtils.dpToPx(getContext(), 95);
                titleTopMargin = ViewUtils.dpToPx(getContext(), 12);
                imageTopMargin = ViewUtils.dpToPx(getContext(), 12);
            }
        }
    }
    /**
     * The parent checks stop footerLayout from being added twice, which would throw, or removed
     * when it is not attached.
     */
    private void updateDeleteViewAttachment() {
        if (footerVisible) {
            if (footerLayout.getParent() != this) {
                addView(footerLayout);
            }
        } else {
            if (footerLayout.getParent() == this) {
                removeView(footerLayout);
            }
        }
    }

    @Override
    public void rebind() {
        // Reapplies the stored item with the current edit state, so only the content and colours
        // are refreshed.
        bind(newsItem, footerVisible);
    }

    @Override
    public void bind(final NewsItem item, boolean isDelete) {
        // Layout fields and the footerLayout attachment change only when the edit state actually
        // flips.
        if (footerVisible != isDelete) {
            footerVisible = isDelete;
            updateEditLayout();
            updateDeleteViewAttachment();
        }

        if (item != null) {
            newsItem = item;
            // Only the first URL is used; a null or empty first URL, or images turned off, shows
            // the placeholder without a request.
            if (newsItem.copyImageUrls() != null && newsItem.copyImageUrls().size() >= 1) {
                ArrayList<String> links = newsItem.copyImageUrls();
                String url = links.get(0);
                if(url != null && !url.isEmpty()){
                    if(shouldLoadImages()) {
                        String lItemUrl = url;
                        if (supportsImageResize(url)) {
                            // Example: a URL ending in ?id=1 with a 309x213 px thumbnail becomes
                            // ...?id=1&w=309&h=213.
                            lItemUrl = url + "&w=" + imageWidth + "&h=" + imageHeight;
                        }
                        Glide.with(getContext()).load(lItemUrl).placeholder(
                                placeholderDrawable).into(thumbnailView);
                    }else{
                        thumbnailView.setImageDrawable(placeholderDrawable);
                    }
                } else {
                    thumbnailView.setImageDrawable(placeholderDrawable);
                }
            } else {
                // With no URLs, Glide is still given a null model so that the target shows the
                // placeholder instead of an earlier item's image.
                Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(thumbnailView);
            }

            if (newsItem.getTitleValue() != null) {
                titleView.setText(newsItem.getTitleValue());
                if (newsItem == null || newsItem.isReadValue()) {
                    titleView.setTextColor(titleReadColor);
                } else {
                    titleView.setTextColor(titleColor);
                }
            }
            if (newsItem.getDisplaySource() != null) {
                // getTypeValue must not be null here, or equals throws. Ad items clear any
                // compound drawable an earlier banner bind left on this view.
                if(item.getTypeValue().equals("ad")){
                    footerView.setCompoundDrawables(null, null, null, null);
                    footerView.setCompoundDrawablePadding(0);
                    footerView.setText(newsItem.getDisplaySource());
                }else if(item.isBannerValue()){
                    // Pinned item: banner icon plus a red prefix label
                    Drawable topIcon = getResources().getDrawable(
                            R.drawable.left_list_news_banner);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so its
                    // minimum size is set first.
                    topIcon.setBounds(0, 0, topIcon.getMinimumWidth(),
                            topIcon.getMinimumHeight());
                    footerView.setCompoundDrawables(topIcon, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 3));
                    SpannableStringBuilder ss = new SpannableStringBuilder("置顶 " + item.getDisplaySource());
                    ForegroundColorSpan fcs_red = new ForegroundColorSpan(Color.RED);
                    // Only the two-character prefix, offsets 0 to 2, turns red; the space and
                    // source use the footer colour set below.
                    ss.setSpan(fcs_red, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    footerView.setText(ss);
                } else {
                    footerView.setCompoundDrawables(null, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 0));
                    footerView.setText(newsItem.getDisplaySource());
                }
                if (newsItem == null || newsItem.isReadValue()) {
                    footerView.setTextColor(footerReadColor);
                } else {
                    footerView.setTextColor(footerColor);
                }
            }

        }

        if (this.deleteButton != null) {
            // The listener reports the item passed to this call, which is null if bind was given
            // null, not the stored newsItem.
            this.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onItemClose(item);
                    }
                }
            });
        }

    }

    @Override
    public void setCloseVisible(boolean value) {
        if (deleteButton == null){
            return;
        }

        // INVISIBLE keeps the icon measured and laid out, so hiding it does not move other
        // children.
        deleteButton.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void markRead() {
        // Changes only the colours; a later rebind recolours from the item's own read flag.
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // In edit mode footerLayout sits at the top, and the title and image margins already
        // include footerHeight to clear it.
        if (footerVisible) {
            ViewUtils.layoutAt(footerLayout, 0, 0);
        }
            ViewUtils.layoutAt(titleView, horizontalPadding,
                    this.titleTopMargin);

        // Bottom-aligned: the footer text ends footerBottomGap above the row's bottom edge.
        ViewUtils.layoutAt(footerView, horizontalPadding,  getMeasuredHeight() - footerBottomGap - footerView.getMeasuredHeight());
        ViewUtils.layoutAt(thumbnailView,
                getMeasuredWidth() - thumbnailView.getMeasuredWidth()
                        - horizontalPadding,
                this.imageTopMargin);

        // Box right edge = thumbnail left − deleteIconRightGap + deleteIconPadding; minus the
        // right padding, the icon itself ends deleteIconRightGap left of the thumbnail,
        // bottom-aligned with the row.
        ViewUtils.layoutAt(deleteButton, getMeasuredWidth() - thumbnailView.getMeasuredWidth() - horizontalPadding - deleteIconRightGap - deleteIconWidth + deleteIconPadding, getMeasuredHeight() - deleteIconHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored; the row is always cardHeight tall.
        int h = this.cardHeight;
        if (footerVisible) {
            footerLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }

        {
            // Title width: at 3 px per dp in a 1080 px row, 1080 − 48 − 309 − 144 = 579 px.
            int devWidth = w - titleSideGap - imageWidth - 2 * horizontalPadding;
            titleView.measure(MeasureSpec.makeMeasureSpec(devWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        }

        {
            // Uses the 12dp footerLeftGap instead of the 16dp title gap, so the footer is 4dp
            // wider than the title.
            int devWidth = w - footerLeftGap - imageWidth - 2 * horizontalPadding;
            footerView.measure(MeasureSpec.makeMeasureSpec(devWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        }

        ViewUtils.measureView(thumbnailView, imageWidth, imageHeight);
        ViewUtils.measureView(deleteButton, deleteIconWidth, deleteIconHeight);
        setMeasuredDimension(w, h);
    }

    @Override
    public void onThemeChanged() {
        // The base class handles its own theme state before this view re-reads its colours and
        // icons.
        super.onThemeChanged();
        applyTheme8();
    }
}
