/*
 * Renders a news card with the title on top, a rounded picture beneath it, and a source row with a
 * close icon under the picture, plus an optional refresh footer above all of them. bind fills the
 * views from an item, loads the first image with Glide and adds or removes the footer. onMeasure
 * picks a short or tall height from whether the title fits on one line, and onLayout stacks the
 * views using the same test. Title and source colours follow the item's read flag, and applyTheme3
 * reapplies them, with the dark-mode picture dimming, on theme change.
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

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

public class NewsImageCard extends NewsCardBase {
    /**
     * Most recent non-null item given to bind; rebind replays it, and applyTheme3 treats null as
     * read.
     */
    private NewsItem newsItem;

    /**
     * Pixel width of the title on one line, measured in bind; 0 before any title, which selects
     * the short layout.
     */
    private float titleTextWidth;

    private int tallCardHeight;
    private int shortCardHeight;
    private int horizontalPadding;
    /**
     * The width minus both side paddings, set in onMeasure and used for the title, source, image
     * and resize URL; 0 before the first measure.
     */
    private int contentWidth;;
    private int imageHeight;
    private int titleTallHeight;
    private int titleShortHeight;
    private int sourceRowHeight;
    private int titleTextSize;
    private int sourceTextSize;
    private int closeButtonWidth;
    private int closeButtonHeight;
    private int sourceTopPadding;
    private int closeTopPadding;
    private int closeRightPadding;

    private float cornerRadius;

    private TextView titleView;
    private TextView sourceView;
    private ImageView closeButton;
    private com.makeramen.roundedimageview.RoundedImageView imageView;

    private int titleColor,titleReadColor;
    private int sourceColor,sourceReadColor;

    public NewsImageCard(Context context) {
        super(context);
        applyTheme();
        initViews();
        applyTheme3();
    }

    /**
     * Converts the dp sizes to pixels once, during construction. For a one-line title the column
     * is 40 + 175 + 32 = 247dp, inside the 248dp short height.
     */
    private void applyTheme() {
        tallCardHeight = ViewUtils.dpToPx(getContext(), 270);
        shortCardHeight = ViewUtils.dpToPx(getContext(), 248);
        horizontalPadding = ViewUtils.dpToPx(getContext(), 24);
        titleTallHeight = ViewUtils.dpToPx(getContext(), 64);
        titleShortHeight = ViewUtils.dpToPx(getContext(), 40);
        sourceRowHeight = ViewUtils.dpToPx(getContext(), 32);
        imageHeight = ViewUtils.dpToPx(getContext(), 175);
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        sourceTextSize = ViewUtils.dpToPx(getContext(), 11);
        closeButtonWidth = ViewUtils.dpToPx(getContext(), 28);
        // The button is 30dp, 2dp shorter than the source row it shares.
        closeButtonHeight = sourceRowHeight - ViewUtils.dpToPx(getContext(), 2);
        sourceTopPadding=ViewUtils.dpToPx(getContext(), 8);
        cornerRadius=getResources().getDimension(R.dimen.round_image_radius);
        closeTopPadding=ViewUtils.dpToPx(getContext(),5);
        closeRightPadding=ViewUtils.dpToPx(getContext(),14);
    }

    private void initViews() {
        titleView = new TextView(getContext());
        // titleTextSize is already in pixels, so COMPLEX_UNIT_PX avoids scaling it again.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setIncludeFontPadding(false);//消除字体顶部padding
        titleView.setLineSpacing(6,1.0f);

        sourceView = new TextView(getContext());
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceTextSize);
        sourceView.setSingleLine();
        sourceView.setGravity(Gravity.START);
        // The row is placed right at the image bottom, so this 8dp top padding is the gap between
        // them.
        sourceView.setPadding(0,sourceTopPadding,0,0);

        sourceView.setIncludeFontPadding(false);//消除顶部padding


        imageView = new com.makeramen.roundedimageview.RoundedImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(cornerRadius);

        closeButton = new ImageView(getContext());
        closeButton.setFocusable(false);

        // The right padding pulls the icon in from the button's edge. onLayout shifts the button
        // right by the same amount, so the icon lines up with the content edge.
        closeButton.setPadding(0,closeTopPadding,closeRightPadding,0);

        // closeButton is added after sourceView, so it draws over the right end of the source row,
        // which it overlaps by 14dp.
        addView(titleView);
        addView(sourceView);
        addView(imageView);
        addView(closeButton);
    }

    /**
     * Colours are reread from the theme on each call. With no item bound, both rows use the read
     * colours. Dark theme adds a translucent black overlay to the picture and swaps the close
     * icon.
     */
    private void applyTheme3() {
        titleColor=LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor");
        titleReadColor=LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor_Read");
        sourceColor=LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor");
        sourceReadColor=LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor_Read");
        if(newsItem==null||newsItem.isReadValue())
            titleView.setTextColor(titleReadColor);
        else
            titleView.setTextColor(titleColor);

        if(newsItem==null||newsItem.isReadValue())
            sourceView.setTextColor(sourceReadColor);
        else
            sourceView.setTextColor(sourceColor);
        //set closebutton
        if (LeThemeManager.getInstance().isDarkTheme()) {
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            closeButton.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            imageView.clearColorFilter();
            closeButton.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }

    /**
     * Called from bind only when the footer flag flips. With the footer shown, footerHeight is
     * added to both heights; for example, 270dp becomes 320dp with the 50dp footer.
     */
    private void updateHeights() {
        if (footerVisible) {
            tallCardHeight = ViewUtils.dpToPx(getContext(), 270) + footerHeight;
            shortCardHeight = ViewUtils.dpToPx(getContext(), 248) + footerHeight;
        } else {
            tallCardHeight = ViewUtils.dpToPx(getContext(), 270);
            shortCardHeight = ViewUtils.dpToPx(getContext(), 248);
        }
    }

    /**
     * The parent checks avoid adding a footer that is already a child, which Android rejects, and
     * skip removal when it is detached.
     */
    private void updateFooter() {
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

    /**
     * If no item was ever bound, only bind's footer check does anything.
     */
    @Override
    public void rebind() {
        bind(newsItem, footerVisible);
    }

    /**
     * The footer state is applied before the null check, so bind(null, flag) still changes the
     * footer and card heights ahead of the next measure.
     */
    @Override
    public void bind(final NewsItem item, boolean footerVisible) {
        if (this.footerVisible != footerVisible) {
            this.footerVisible = footerVisible;
            updateHeights();
            updateFooter();
        }
        if (item == null) return;

        newsItem = item;
        ArrayList<String> images = newsItem.copyImageUrls();
        // Only the first URL is used. An empty URL, or images turned off, shows the placeholder
        // without a Glide request.
        if (images != null&&images.size()>=1) {
            String url = images.get(0);
            if (url != null && !url.isEmpty() && shouldLoadImages()) {
                // Appends size parameters after an existing query string. For example, a 936px
                // content width and 525px image height give "&w=936&h=525". The base
                // supportsImageResize returns false.
                if (supportsImageResize(url)) {
                    url = url + "&w=" + contentWidth + "&h=" + imageHeight;
                }
                com.bumptech.glide.Glide.with(getContext())
                        .load(url)
                        .placeholder(placeholderDrawable)
                        .into(imageView);
            } else {
                imageView.setImageDrawable(placeholderDrawable);
            }
        }
        else{
            // A null model makes Glide replace any earlier load into imageView and show the
            // placeholder.
            com.bumptech.glide.Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(imageView);
        }
        if(item.getTitleValue()!=null) {
            titleView.setText(item.getTitleValue());
            // This one-line width is what onMeasure and onLayout compare against contentWidth. A
            // null title leaves the old text, width and colour.
            titleTextWidth = titleView.getPaint().measureText(item.getTitleValue());
            if(!item.isReadValue())
                titleView.setTextColor(titleColor);
            else
                titleView.setTextColor(titleReadColor);
        }

        if(item.getDisplaySource()!=null){
            // Ad items show the display source as plain text; only non-ad items get the banner
            // icon or have the compound drawable cleared.
            if(newsItem.getTypeValue().equals("ad")) {
                sourceView.setText(newsItem.getDisplaySource());
            }
            else {
                // Banner items get the banner icon and a two-character prefix plus a space before
                // the source. The red span covers indexes 0 to 2, the prefix only, and the row
                // colour set below applies to the rest.
                if(newsItem.isBannerValue()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.left_list_news_banner);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sourceView.setCompoundDrawables(drawable, null, null, null);
                    sourceView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 3));
                    String src="置顶 "+item.getDisplaySource();
                    SpannableStringBuilder spannable=new SpannableStringBuilder(src);
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sourceView.setText(spannable);
                }
                else {
                    // Clearing the drawable removes a banner icon left from an earlier bind of
                    // this view.
                    sourceView.setCompoundDrawables(null, null, null, null);
                    sourceView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 0));
                    sourceView.setText(newsItem.getDisplaySource());
                }
            }
            if(!item.isReadValue())
                sourceView.setTextColor(sourceColor);
            else
                sourceView.setTextColor(sourceReadColor);
        }

        // A new listener is set on each bind with a non-null item, so a tap reports that item.
        // closeListener is read at click time.
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (closeListener != null)
                        closeListener.onItemClose(item);
                }
            });
        }
    }

    /**
     * INVISIBLE hides the icon but changes no sizes, since onMeasure and onLayout size and place
     * the close button regardless of its visibility.
     */
    @Override
    public void setCloseVisible(boolean isVisible) {
        if (closeButton == null) {
            return;
        }
        if (isVisible) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Dims both rows without changing the item's read flag, so a later bind or theme change
     * recolours from item.isReadValue().
     */
    @Override
    public void markRead() {
        titleView.setTextColor(titleReadColor);
        sourceView.setTextColor(sourceReadColor);
    }

    /**
     * Views are stacked at x = horizontalPadding, below the footer if shown. The column moves down
     * by the title height, chosen by the same test as onMeasure, and then by imageHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (footerVisible) {
            ViewUtils.layoutAt(footerLayout, 0, 0);
        }
        int curY = footerVisible ? footerHeight : 0;
        int titleHeight;
        ViewUtils.layoutAt(titleView,  horizontalPadding, curY);
        if (titleTextWidth <= (this.getMeasuredWidth() - horizontalPadding * 2))
            titleHeight = titleShortHeight;
        else
            titleHeight = titleTallHeight;
        curY += titleHeight;
        ViewUtils.layoutAt(imageView,horizontalPadding, curY);
        curY += imageHeight;
        ViewUtils.layoutAt(sourceView, horizontalPadding, curY);
        // The button's right edge is width - horizontalPadding + closeRightPadding, so after its
        // right padding the icon ends at width - horizontalPadding. For example, at 3px per dp on
        // a 1080px card, left = 1080 - 72 - 84 + 42 = 966, and the icon ends at 1008.
        int closeButtonLeft=getMeasuredWidth()-horizontalPadding-closeButtonWidth+closeRightPadding;
        ViewUtils.layoutAt(closeButton, closeButtonLeft,curY);
    }

    /**
     * The short height applies when the title's one-line width fits in width - 2 *
     * horizontalPadding; for example, a 1000px title against 936px picks tallCardHeight. The
     * parent's height spec is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int titleHeight=0;
        if (titleTextWidth <= (width - horizontalPadding * 2)) {
            height = shortCardHeight;
            titleHeight = titleShortHeight;
        } else {
            height = tallCardHeight;
            titleHeight = titleTallHeight;
        }

        if (footerVisible) {
            footerLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
        // Saved for bind's resize URL, so it reflects the last measure.
        contentWidth=width-horizontalPadding*2;

        titleView.measure(MeasureSpec.makeMeasureSpec(width-2*horizontalPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(titleHeight,MeasureSpec.EXACTLY));
        sourceView.measure(MeasureSpec.makeMeasureSpec(width-2*horizontalPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(sourceRowHeight, MeasureSpec.EXACTLY));
        ViewUtils.measureView(imageView, contentWidth, imageHeight);
        ViewUtils.measureView(closeButton, closeButtonWidth,closeButtonHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * super reapplies the base footer colour and background before applyTheme3 restyles this
     * card's views.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme3();
    }

    
    

}
