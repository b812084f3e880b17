/*
 * Renders a full-width news or ad card: a picture across the card, the title drawn over the
 * picture's top, a source row and close icon below it, and an optional refresh footer above
 * everything. bind copies an item into the child views, loads the first image through Glide and
 * adds or removes the footer. onMeasure then picks a short or tall height from the title's
 * one-line width, and onLayout places the views using the same choice. applyTheme3 sets colours
 * and icons and reruns on theme change, while markRead recolours only the source row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

public class AdNewsCard extends NewsImageCard {
    /**
     * Most recent non-null item given to bind; rebind replays it, and applyTheme3 treats null as
     * read.
     */
    private NewsItem newsItem;

    /**
     * Pixel width of the whole title on one line, measured with the title paint in bind; stays 0
     * until a title is bound, which selects the short layout.
     */
    private float titleTextWidth;

    /**
     * Card heights in pixels for a title that fits on one line (short) and one that wraps (tall);
     * updateHeights replaces both when the footer state changes.
     */
    private int tallCardHeight;
    private int shortCardHeight;
    private int horizontalPadding;
    private int cardWidth;
    private int imageHeight;
    private int titleTallHeight;
    private int sourceRowHeight;
    private int titleShortHeight;
    private int sourceSpacing;
    private int titleTextSize;
    private int sourceTextSize;
    private int closeSlotHeight;
    private int closeButtonWidth;
    private int closeButtonHeight;
    private int sourceTopGap;
    private int closeButtonRightMargin;

    private float cornerRadius;

    private TextView titleView;
    private TextView sourceView;
    private ImageView closeButton;
    private com.makeramen.roundedimageview.RoundedImageView imageView;

    private int titleColor;
    private int titleReadColor;
    private int sourceColor;
    private int sourceReadColor;

    /**
     * The NewsImageCard constructor has already created and added that class's own four views to
     * this container; the measure and layout code here sizes and places only the four views
     * created by this class.
     */
    public AdNewsCard(Context context) {
        super(context);
        applyTheme();
        initViews();
        applyTheme3();
    }

    /**
     * Converts the fixed dp sizes to pixels once, during construction, before initViews reads
     * them.
     */
    private void applyTheme() {
        // shortCardHeight starts at the footer-hidden value used by updateHeights, so a card
        // first bound with the footer hidden still measures correctly.
        tallCardHeight = ViewUtils.dpToPx(getContext(), 248);
        shortCardHeight = ViewUtils.dpToPx(getContext(), 248);
        horizontalPadding = ViewUtils.dpToPx(getContext(), 24);
        closeButtonRightMargin=ViewUtils.dpToPx(getContext(), 17);
        titleTallHeight = ViewUtils.dpToPx(getContext(), 60);
        titleShortHeight = ViewUtils.dpToPx(getContext(), 46);
        closeSlotHeight=ViewUtils.dpToPx(getContext(), 46);
        sourceRowHeight = ViewUtils.dpToPx(getContext(), 22);
        imageHeight = ViewUtils.dpToPx(getContext(), 202);
        sourceSpacing = ViewUtils.dpToPx(getContext(), 13);
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        sourceTextSize = ViewUtils.dpToPx(getContext(), 15);
        closeButtonWidth = ViewUtils.dpToPx(getContext(), 28);
        // The close button is 4dp shorter than its 46dp slot, so 42dp. Placed at the image bottom
        // (202dp), it ends at 244dp, inside the 248dp card.
        closeButtonHeight = closeSlotHeight -ViewUtils.dpToPx(getContext(), 4);
        sourceTopGap = ViewUtils.dpToPx(getContext(), 10);
        // A zero radius leaves the edge-to-edge image with square corners.
        cornerRadius=0;
    }

    private void initViews() {
        titleView = new TextView(getContext());
        // titleTextSize is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a second
        // time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(6,1.0f);
        // The view spans the full card width, and the padding keeps the text 24dp in from each
        // side over the picture.
        titleView.setBackgroundResource(R.drawable.videocard_title_flur_bg);
        titleView.setPadding(horizontalPadding,0,horizontalPadding,0);

        sourceView = new TextView(getContext());
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceTextSize);
        sourceView.setSingleLine();
        sourceView.setEllipsize(TextUtils.TruncateAt.END);
        sourceView.setGravity(Gravity.START);

        imageView = new com.makeramen.roundedimageview.RoundedImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(cornerRadius);

        closeButton = new ImageView(getContext());
        closeButton.setFocusable(false);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Children draw in the order they are added, so titleView, added last, draws over
        // imageView where the two overlap.
        addView(sourceView);
        addView(imageView);
        addView(closeButton);
        addView(titleView);
    }

    /**
     * Dark theme dims the picture with a translucent black overlay, uses the night close icon and
     * takes the title colour from the theme. Otherwise the filter is cleared and the title is
     * white. The title colour does not follow read state; only the source row switches to its read
     * colour, with no bound item counted as read.
     */
    private void applyTheme3() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            closeButton.setImageResource(R.drawable.left_screen_news_list_delete_night);
            titleColor=LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor");
        }
        else {
            imageView.clearColorFilter();
            closeButton.setImageResource(R.drawable.left_screen_news_list_delete);
            titleColor=Color.WHITE;
        }

        titleReadColor=LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor_Read");
        // The unread source colour is a fixed grey, so it is the same in every theme.
        sourceColor=Color.parseColor("#666666");
        sourceReadColor=LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor_Read");
        titleView.setTextColor(titleColor);
        if(newsItem==null||newsItem.isReadValue())
            sourceView.setTextColor(sourceReadColor);
        else
            sourceView.setTextColor(sourceColor);
    }

    /**
     * Called only from bind when the footer flag flips. With the footer shown, footerHeight is
     * added to both heights; for example, 248dp plus the 50dp footer gives 298dp.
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
     * The parent checks stop addView from being called on a footer that is already a child, which
     * Android rejects with an exception. They also skip removal when the footer is not attached.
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
     * The footer state is applied before the null check, so bind(null, flag) still toggles the
     * footer and card heights. Both must change before the next measure.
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
        // Only the first URL is used.
        ArrayList<String> images = newsItem.copyImageUrls();

        if (images != null&&images.size()>=1) {
            String url = images.get(0);
            // An empty URL, or image loading switched off by shouldLoadImages, shows the grey
            // placeholder without starting a Glide request.
            if (url != null && !url.isEmpty() && shouldLoadImages()) {
                // The '&' form expects the URL to already carry a query string; for example, 1080
                // and 606 px append "&w=1080&h=606". cardWidth is 0 until the first measure, and
                // the base supportsImageResize returns false.
                if (supportsImageResize(url)) {
                    url = url + "&w=" + cardWidth + "&h=" + imageHeight;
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
            // With no image list, loading a null model through Glide replaces any earlier load
            // into imageView and leaves the placeholder showing.
            com.bumptech.glide.Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(imageView);
        }
        if(item.getTitleValue()!=null) {
            titleView.setText(item.getTitleValue());
            // This one-line width drives the short or tall choice in onMeasure and onLayout. A
            // null title keeps the previous text and width.
            titleTextWidth = titleView.getPaint().measureText(item.getTitleValue());
            titleView.setTextColor(titleColor);
        }

        // The source row changes only when getDisplaySource is non-null, even though the ad branch
        // shows the ad source or source value instead.
        if(item.getDisplaySource()!=null){
            // Ad items get the ad icon before the text. They show the ad source, then the plain
            // source, then empty text, taking the first that is not empty.
            if(newsItem.getTypeValue().equals("ad")) {
                Drawable drawable = getResources().getDrawable(R.drawable.news_video_list_ad);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sourceView.setCompoundDrawables(drawable, null, null, null);
                sourceView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 6));
                if(!TextUtils.isEmpty(newsItem.getAdSource()))
                    sourceView.setText(newsItem.getAdSource());
                else if(!TextUtils.isEmpty(newsItem.getSourceValue()))
                    sourceView.setText(newsItem.getSourceValue());
                else
                    sourceView.setText("");
            }
            else {
                // Clearing the compound drawable removes an ad icon left from an earlier bind of
                // this view.
                sourceView.setCompoundDrawables(null, null, null, null);
                sourceView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 0));
                sourceView.setText(newsItem.getDisplaySource());
            }
            if(!item.isReadValue())
                sourceView.setTextColor(sourceColor);
            else
                sourceView.setTextColor(sourceReadColor);
        }

        // A new listener is set on each bind with a non-null item, so a tap reports the latest
        // item. closeListener is read at click time, so a listener set later is still used.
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
     * INVISIBLE hides the icon but changes no sizes, because onMeasure and onLayout size and place
     * the close button whatever its visibility.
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
     * The item's read flag is not changed here, so a later bind recolours the row from
     * item.isReadValue().
     */
    @Override
    public void markRead() {
        sourceView.setTextColor(sourceReadColor);
    }

    /**
     * The short or tall test has to agree with onMeasure's. It does, because getMeasuredWidth
     * returns the width onMeasure set.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (footerVisible) {
            ViewUtils.layoutAt(footerLayout, 0, 0);
        }
        int curY = footerVisible ? footerHeight : 0;
        int titleHeight;
        // The title sits at the top, below the footer if one is shown. The image below starts at
        // the same y as the title, so the footer stays above it.
        int imageTop = curY;
        ViewUtils.layoutAt(titleView, 0, curY);
        if (titleTextWidth <= (this.getMeasuredWidth() - horizontalPadding * 2))
            titleHeight = titleShortHeight;
        else
            titleHeight = titleTallHeight;
        curY += titleHeight;
    
        ViewUtils.layoutAt(imageView,0, imageTop);

        // Everything below the image is placed from the image bottom, which overrides the title
        // height just added to curY. For example, without a footer 202dp plus the 10dp gap puts
        // the source row at 212dp.
        curY = imageTop + imageHeight;
        curY += sourceTopGap;
        ViewUtils.layoutAt(sourceView, horizontalPadding, curY);
        // Right-aligned with a 17dp margin. For example, a 1080px card at 3px per dp gives 1080 -
        // 51 - 84 = 945.
        int closeButtonLeft=getMeasuredWidth()-closeButtonRightMargin-closeButtonWidth;
        // The close button's top is the image bottom, so it sits beside the source row, which
        // starts 10dp lower.
        ViewUtils.layoutAt(closeButton,closeButtonLeft,imageTop + imageHeight);
    }

    /**
     * The short height applies when the title fits in the width minus both paddings. For example,
     * with 72px paddings on a 1080px card, a 900px title fits in 936px and picks shortCardHeight.
     * The parent's height spec is ignored.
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
        // Recorded for the resize URL built in bind, so bind uses the width from the last measure.
        cardWidth = width;
        titleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(titleHeight,MeasureSpec.EXACTLY));
        // The source row leaves room for both paddings and the close button: 1080 - 144 - 84 =
        // 852px at 3px per dp.
        sourceView.measure(MeasureSpec.makeMeasureSpec(width-horizontalPadding*2-closeButtonWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(sourceRowHeight, MeasureSpec.EXACTLY));
        ViewUtils.measureView(imageView, cardWidth, imageHeight);
        ViewUtils.measureView(closeButton,closeButtonWidth,closeButtonHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * super runs NewsImageCard's theme update for the views that class added; this class then
     * restyles its own.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme3();
    }

    
    

}
