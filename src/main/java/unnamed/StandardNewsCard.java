/*
 * Renders a news item as a compact card with a two-line title and a source footer on the left, one
 * rounded thumbnail on the right, and the close button just left of the thumbnail. The constructor
 * converts sizes, creates the children and applies theme colors. bind fills them from a NewsItem,
 * and rebind repeats that with the stored item. onMeasure takes the card width from the same
 * stored preference key as the multi-picture card and sizes the thumbnail from it, then onLayout
 * places the children from those measurements.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class StandardNewsCard extends NewsCardBase {

    private TextView titleView;
    private TextView footerView;
    private ImageView closeImage;

    private NewsItem newsItem;
    /**
     * Stored card width in pixels; 0 means unset until the first onMeasure stores a value.
     */
    private PrefValue cardPref;

    private int maxWidth;
    private int contentPadding;
    private int titleTopMargin;
    private int titleEndMargin;
    private int thumbTopMargin;
    private int footerBottomMargin;
    private int footerSideMargin;
    private int lineSpacing;
    private int titleTextSize;
    private int titleColor;
    private int titleReadColor;
    private int footerTextSize;
    private int footerColor;
    private int footerReadColor;
    private int imageWidth;
    private int imageHeight;
    private int closeIconWidth;
    private int closeIconHeight;
    private int outerMargin;
    /**
     * Left inset of the text, recomputed on each layout and also used as the right inset of the
     * thumbnail.
     */
    private int textLeft;

    private RoundedImageView thumbnailImage;

    private float cornerRadius;

    /**
     * Converts the fixed sizes to pixels; lineSpacing stays a raw 6 px while the other sizes are
     * dp-based.
     */
    private void applyTheme(){
        cardPref = new PrefValue(LePrimitiveType.INTEGER, "sh_pad_card_width", 0);
        maxWidth = ViewUtils.dpToPx(getContext(), 211);
        contentPadding = ViewUtils.dpToPx(getContext(), 30);
        thumbTopMargin = ViewUtils.dpToPx(getContext(), 18);
        titleTopMargin = ViewUtils.dpToPx(getContext(), 18);
        titleEndMargin = ViewUtils.dpToPx(getContext(), 12);
        footerBottomMargin = ViewUtils.dpToPx(getContext(), 18);
        footerSideMargin = ViewUtils.dpToPx(getContext(), 12);
        lineSpacing = 6;
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        footerTextSize = ViewUtils.dpToPx(getContext(), 11);
        closeIconWidth = ViewUtils.dpToPx(getContext(), 36);
        closeIconHeight = ViewUtils.dpToPx(getContext(), 46);
        outerMargin = ViewUtils.dpToPx(getContext(), 10);
        cornerRadius = getResources().getDimension(R.dimen.round_image_radius);
    }

    public StandardNewsCard(Context context) {
        super(context);
        // Sizes must exist before initViews uses them, and the views must exist before applyTheme7
        // colors them.
        applyTheme();
        initViews();
        applyTheme7();
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // Two fixed lines, so the title's height does not depend on its length.
        titleView.setLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(lineSpacing, 1);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START);
        footerView.setIncludeFontPadding(false);

        thumbnailImage = new RoundedImageView(getContext());
        thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailImage.setCornerRadius(cornerRadius);

        closeImage = new ImageView(getContext());
        closeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImage.setFocusable(false);

        addView(titleView);
        addView(footerView);
        addView(thumbnailImage);
        addView(closeImage);
    }

    /**
     * Reloads the four text colors and reapplies them, using the read colors while no item is
     * bound; a dark theme adds a translucent black filter to the thumbnail and uses the night
     * close icon.
     */
    private void applyTheme7() {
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

        if (LeThemeManager.getInstance().isDarkTheme()) {
            thumbnailImage.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            thumbnailImage.clearColorFilter();
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }

    @Override
    public void rebind() {
        bind(newsItem, footerVisible);
    }

    /**
     * Records the strip flag, then for a non-null item fills the thumbnail from the first URL, the
     * title and the source footer, and installs a close listener that reports the item passed in.
     */
    @Override
    public void bind(final NewsItem item, boolean footerVisible) {
        if (this.footerVisible != footerVisible) {
            this.footerVisible = footerVisible;
        }
        if (item != null) {
            this.newsItem = item;
            // Only the first URL is used; a null or empty list loads null so Glide shows the
            // placeholder and cancels any earlier request on this reused view.
            if (newsItem.copyImageUrls() != null && newsItem.copyImageUrls().size() >= 1) {
                ArrayList<String> urls = newsItem.copyImageUrls();
                if (urls.get(0) != null && !urls.get(0).isEmpty() && shouldLoadImages()) {
                    String url = urls.get(0);
                    if (supportsImageResize(url)) {
                        // Requests the size from the latest onMeasure; for example 333 by 222
                        // appends &w=333&h=222.
                        url += "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    Glide.with(getContext()).load(url).placeholder(placeholderDrawable).centerCrop().into(thumbnailImage);
                } else {
                    thumbnailImage.setImageDrawable(placeholderDrawable);
                }
            } else {
                Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(thumbnailImage);
            }
            if (newsItem.getTitleValue() != null) {
                titleView.setText(newsItem.getTitleValue());
                if (!newsItem.isReadValue()) {
                    titleView.setTextColor(titleColor);
                } else {
                    titleView.setTextColor(titleReadColor);
                }
            }
            if (newsItem.getDisplaySource() != null) {
                // Ad items show the plain source; other items get the banner icon and a prefixed
                // label, or have the icon cleared.
                if (!newsItem.getTypeValue().equals("ad")) {
                    if (newsItem.isBannerValue()) {
                        Drawable drawableLeft = getResources().getDrawable(R.drawable.left_list_news_banner);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        footerView.setCompoundDrawables(drawableLeft, null, null, null);
                        footerView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 3));
                        SpannableStringBuilder spb = new SpannableStringBuilder("置顶 " + item.getDisplaySource());
                        // Colors the first two characters, the label before the space, red.
                        spb.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        footerView.setText(spb);
                    } else {
                        footerView.setCompoundDrawables(null, null, null, null);
                        footerView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 0));
                        footerView.setText(newsItem.getDisplaySource());
                    }
                } else {
                    footerView.setText(newsItem.getDisplaySource());
                }
                if (!newsItem.isReadValue()) {
                    footerView.setTextColor(footerColor);
                } else {
                    footerView.setTextColor(footerReadColor);
                }
            }
        }
        if (closeImage != null) {
            // Captures the argument rather than the field, so the reported item is the one given
            // to this bind.
            closeImage.setOnClickListener(new OnClickListener() {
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
    public void setCloseVisible(boolean visible) {
        if (closeImage == null) {
            return;
        }
        closeImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void markRead() {
        // Only the text colors change; the item's read flag is left as is.
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    /**
     * Title at the top margin from textLeft, footer resting on the bottom margin, thumbnail inset
     * from the right by textLeft at its own top margin, and the close icon aligned to the bottom
     * edge just left of the thumbnail.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (footerVisible) {
            ViewUtils.layoutAt(footerLayout, 0, 0);
        }
        // Uses the same stored width as onMeasure, or the measured width in multi-window mode, so
        // the landscape centering matches.
        int cardWidth = cardPref.getInt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (null != LeMainActivity.currentActivity && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                cardWidth = getMeasuredWidth();
            }
        }
        // In landscape the content is centered within the card width used in measure
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // For example, width 2560 and card width 1600 give contentPadding plus 480 px.
            textLeft = contentPadding + (getWidth() - cardWidth)/2;
        } else {
            textLeft = contentPadding;
        }
        ViewUtils.layoutAt(titleView, textLeft, titleTopMargin);
        ViewUtils.layoutAt(footerView, textLeft, getMeasuredHeight() - footerBottomMargin - footerView.getMeasuredHeight());
        ViewUtils.layoutAt(thumbnailImage, getMeasuredWidth() - thumbnailImage.getMeasuredWidth() - textLeft, thumbTopMargin);
        // x = width - thumbnail width - textLeft - icon width, so the icon's right edge meets the
        // thumbnail's left edge.
        ViewUtils.layoutAt(closeImage, getMeasuredWidth() - thumbnailImage.getMeasuredWidth() - textLeft - closeIconWidth, getMeasuredHeight() - closeIconHeight);
    }

    /**
     * Card height is just the thumbnail plus equal top and bottom margins; for example a 222 px
     * image with 18 px margins gives 258.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heightLimit = ViewUtils.getScreenHeight(getContext()) + ViewUtils.getNavigationBarHeight(getContext());
        int cardWidth = cardPref.getInt();
        // On the first pass stores the smaller of the offered width and screen height plus
        // navigation bar, then reads it back so later passes agree.
        if (cardWidth == 0) {
            cardWidth = desiredWidth > heightLimit ? heightLimit : desiredWidth;
            cardPref.setValue(cardWidth);
            cardWidth = cardPref.getInt();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (null != LeMainActivity.currentActivity && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                cardWidth = desiredWidth;
            }
        }

        // Same formula as the multi-picture card with outerMargin as the gap; 1080 with 10 and 30
        // gives (1080-20-60)/3 = 333 wide, 222 high.
        imageWidth = (cardWidth - outerMargin * 2 - contentPadding * 2) / 3;
        imageHeight = (int) (imageWidth / 1.5f);
        
        int measuredWidth = desiredWidth;
        int measuredHeight = thumbTopMargin * 2 + imageHeight;

        // The title width leaves room for the thumbnail, the end margin and both paddings,
        // 1080-12-333-60 = 675 in the example; the height is unconstrained, so the two fixed lines
        // decide it.
        int widthMode = MeasureSpec.makeMeasureSpec(cardWidth - titleEndMargin - imageWidth - contentPadding * 2, MeasureSpec.EXACTLY);
        int heightMode = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleView.measure(widthMode, heightMode);
        // The footer uses the same rule with footerSideMargin in place of the title's end margin.
        widthMode = MeasureSpec.makeMeasureSpec(cardWidth - footerSideMargin - imageWidth - contentPadding * 2, MeasureSpec.EXACTLY);
        heightMode = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        footerView.measure(widthMode, heightMode);
        ViewUtils.measureView(thumbnailImage, imageWidth, imageHeight);
        ViewUtils.measureView(closeImage, closeIconWidth, closeIconHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * The base class refreshes first, then applyTheme7 reapplies this card's colors and overlay.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme7();
    }
}
