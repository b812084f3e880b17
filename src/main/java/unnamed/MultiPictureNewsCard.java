/*
 * Renders a news item as a card with a title of up to two lines, a row of three equal rounded
 * thumbnails, a source footer line and a close button, with the inherited footerLayout strip
 * optionally on top. The constructor converts the fixed sizes, creates the child views, then
 * applies theme colors. bind fills the views from a NewsItem, and rebind repeats that with the
 * stored item and strip flag. onMeasure fixes the card width, thumbnail size and title height, and
 * onLayout stacks strip, title, images and footer using those measurements, so layout relies on a
 * prior measure pass.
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

public class MultiPictureNewsCard extends NewsCardBase {
    private TextView titleView;
    private TextView footerView;
    private ImageView closeImage;

    private NewsItem newsItem;

    /**
     * Stored card width in pixels; 0 means no width has been chosen yet, and onMeasure fills it in
     * on the first pass.
     */
    private PrefValue cardWidthPref;

    private int maxWidth;
    private int maxHeight;
    private int leftPadding;
    private int horizontalPadding;
    /**
     * The two title offsets are the vertical space given to the title block, chosen by whether the
     * title fits on one line.
     */
    private int titleOffsetTwoLines;
    private int titleOffsetOneLine;
    private int footerViewHeight;
    private int gap;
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
    private int spacingSmall;
    /**
     * Single-line pixel width of the current title, set in bind and compared against the available
     * text width in both onMeasure and onLayout.
     */
    private float titleTextWidth;

    private RoundedImageView firstImage;
    private RoundedImageView secondImage;
    private RoundedImageView thirdImage;

    private float cornerRadius;

    /**
     * Converts fixed dp sizes to pixels for this display; it must run before initViews, which
     * reads the text sizes set here.
     */
    private void applyTheme() {
        cardWidthPref = new PrefValue(LePrimitiveType.INTEGER, "sh_pad_card_width", 0);
        maxWidth = ViewUtils.dpToPx(getContext(), 290);
        maxHeight = ViewUtils.dpToPx(getContext(), 265);
        horizontalPadding = ViewUtils.dpToPx(getContext(), 30);
        titleOffsetTwoLines = ViewUtils.dpToPx(getContext(), 70);
        titleOffsetOneLine = ViewUtils.dpToPx(getContext(), 46);
        footerViewHeight = ViewUtils.dpToPx(getContext(), 44);
        gap = ViewUtils.dpToPx(getContext(), 10);
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        footerTextSize = ViewUtils.dpToPx(getContext(), 11);
        closeIconWidth = ViewUtils.dpToPx(getContext(), 31);
        closeIconHeight = ViewUtils.dpToPx(getContext(), 44);
        spacingSmall = ViewUtils.dpToPx(getContext(), 15);
        cornerRadius = getResources().getDimension(R.dimen.round_image_radius);
    }

    public MultiPictureNewsCard(Context context) {
        super(context);
        // Order matters: sizes first, then the views that use them, then the colors, which need
        // the views to exist.
        applyTheme();
        initViews();
        applyTheme6();
    }

    /**
     * Creates the children and adds them once; onLayout places each one explicitly, so the add
     * order only decides drawing order, with the close icon drawn last.
     */
    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setIncludeFontPadding(false);
        // Adds 6dp of extra spacing between the two title lines.
        titleView.setLineSpacing(ViewUtils.dpToPx(getContext(), 6), 1);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        footerView.setIncludeFontPadding(false);

        firstImage = new RoundedImageView(getContext());
        firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        firstImage.setCornerRadius(cornerRadius);

        secondImage = new RoundedImageView(getContext());
        secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondImage.setCornerRadius(cornerRadius);

        thirdImage = new RoundedImageView(getContext());
        thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thirdImage.setCornerRadius(cornerRadius);

        closeImage = new ImageView(getContext());
        closeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImage.setFocusable(false);

        addView(titleView);
        addView(footerView);
        addView(firstImage);
        addView(secondImage);
        addView(thirdImage);
        addView(closeImage);
    }

    /**
     * Reloads the four text colors from the theme and reapplies them, using the read colors while
     * no item is bound. In a dark theme the thumbnails get a translucent black SRC_OVER filter and
     * the close icon switches to its night drawable; otherwise the filters are cleared.
     */
    private void applyTheme6() {
        titleColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor");
        titleReadColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor");
        footerReadColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor_Read");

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
            firstImage.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            secondImage.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            thirdImage.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            firstImage.clearColorFilter();
            secondImage.clearColorFilter();
            thirdImage.clearColorFilter();
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }

    /**
     * Grows both limits by footerHeight when the top strip is shown, and resets them to the base
     * sizes when it is not.
     */
    private void updateCardSize() {
        if (footerVisible) {
            maxWidth = ViewUtils.dpToPx(getContext(), 290) + footerHeight;
            maxHeight = ViewUtils.dpToPx(getContext(), 265) + footerHeight;
        } else {
            maxWidth = ViewUtils.dpToPx(getContext(), 290);
            maxHeight = ViewUtils.dpToPx(getContext(), 265);
        }
    }

    /**
     * Attaches footerLayout only while the strip is visible; the parent checks keep it from being
     * added to this view twice or removed when it is not attached here.
     */
    private void updateExtraView() {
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
        // Reuses the last bound item and strip flag; before any item is bound it passes null, so
        // only the strip and close listener are updated.
        bind(newsItem, footerVisible);
    }

    @Override
    public void setCloseVisible(boolean visible) {
        if (closeImage == null) {
            return;
        }
        // INVISIBLE keeps the icon's space, so hiding it does not shift the footer layout.
        closeImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Updates the strip flag, size limits and strip attachment first; then, for a non-null item,
     * fills the three images, the title and the source footer; and finally installs a close
     * listener that reports the item passed in, even when it is null.
     */
    @Override
    public void bind(final NewsItem item, boolean hasFooter) {
        footerVisible = hasFooter;
        updateCardSize();
        updateExtraView();
        if (item != null) {
            this.newsItem = item;
            // Exactly the first three URLs are used; fewer than three puts placeholders in all
            // slots, and each slot also falls back when its URL is null or empty or
            // shouldLoadImages returns false.
            if (newsItem.copyImageUrls() != null && newsItem.copyImageUrls().size() >= 3) {
                ArrayList<String> urls = newsItem.copyImageUrls();
                if (urls.get(0) != null && !urls.get(0).isEmpty() && shouldLoadImages()) {
                    String url = urls.get(0);
                    if (supportsImageResize(url)) {
                        // The size hint uses the thumbnail size from the latest onMeasure; for
                        // example 333 by 222 appends &w=333&h=222.
                        url += "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    // Glide's into replaces any earlier request on the reused view, so an image
                    // for a previous item cannot land here afterwards.
                    Glide.with(getContext()).load(url).placeholder(placeholderDrawable).centerCrop().into(firstImage);
                } else {
                    firstImage.setImageDrawable(placeholderDrawable);
                }
                if (urls.get(1) != null && !urls.get(1).isEmpty() && shouldLoadImages()) {
                    String url = urls.get(1);
                    if (supportsImageResize(url)) {
                        url += "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    Glide.with(getContext()).load(url).placeholder(placeholderDrawable).centerCrop().into(secondImage);
                } else {
                    secondImage.setImageDrawable(placeholderDrawable);
                }
                if (urls.get(2) != null && !urls.get(2).isEmpty() && shouldLoadImages()) {
                    String url = urls.get(2);
                    if (supportsImageResize(url)) {
                        url += "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    Glide.with(getContext()).load(url).placeholder(placeholderDrawable).centerCrop().into(thirdImage);
                } else {
                    thirdImage.setImageDrawable(placeholderDrawable);
                }
            } else {
                // Loading a null model shows the placeholder and still cancels any pending request
                // on each image view.
                Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(firstImage);
                Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(secondImage);
                Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(thirdImage);
            }
            if (newsItem.getTitleValue() != null) {
                titleView.setText(newsItem.getTitleValue());
                // Measured at bind time so the next measure and layout can choose between the one-
                // and two-line title offsets; this is the width before wrapping.
                titleTextWidth = titleView.getPaint().measureText(newsItem.getTitleValue());
                if (!newsItem.isReadValue()) {
                    titleView.setTextColor(titleColor);
                } else {
                    titleView.setTextColor(titleReadColor);
                }
            }
            if (newsItem.getDisplaySource() != null) {
                // Ad items show the plain source text; other items either get the banner icon with
                // a prefixed label or have any icon cleared.
                if (!newsItem.getTypeValue().equals("ad")) {
                    if (newsItem.isBannerValue()) {
                        Drawable drawableLeft = getResources().getDrawable(R.drawable.left_list_news_banner);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        footerView.setCompoundDrawables(drawableLeft, null, null, null);
                        footerView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 3));
                        SpannableStringBuilder spb = new SpannableStringBuilder("置顶 " + item.getDisplaySource());
                        // Colors only the first two characters, the label before the space, red;
                        // the source keeps the view's text color.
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
                // Reapplies the footer color here because the read state can differ from the item
                // the view last showed.
                if (!newsItem.isReadValue()) {
                    footerView.setTextColor(footerColor);
                } else {
                    footerView.setTextColor(footerReadColor);
                }
            }
        }
        // The listener captures the method argument rather than the field, so it reports exactly
        // what this bind received.
        if (closeImage != null) {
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
    public void markRead() {
        // Changes only the text colors; the item's own read flag is left as it is, so a later bind
        // recolors from whatever the item reports.
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    public ImageView getmCloseImage() {
        return closeImage;
    }

    /**
     * Places children at absolute offsets taken from the onMeasure results: the strip at the top,
     * then the title, the image row after the title offset, then the footer line with the close
     * icon at its right end.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = 0;
        if (footerVisible) {
            ViewUtils.layoutAt(footerLayout, 0, y);
        }
        // Reads the same stored width that onMeasure used so the centering matches; in
        // multi-window mode the measured width is used, which leaves no extra side margin.
        int cardWidth = cardWidthPref.getInt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (null != LeMainActivity.currentActivity && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                cardWidth = getMeasuredWidth();
            }
        }
        // In landscape the content is centered within the card width used in measure
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // For example, measured width 2560 and card width 1600 give horizontalPadding plus 480
            // px on each side.
            leftPadding = horizontalPadding + (getMeasuredWidth() - cardWidth) / 2;
        } else {
            leftPadding = horizontalPadding;
        }
        y += footerVisible ? footerHeight : 0;
        ViewUtils.layoutAt(titleView, leftPadding, y);
        int offset = 0;
        // Repeats the one- or two-line test from onMeasure so the image row starts below the title
        // height measured there, here against the measured width minus both paddings.
        if (titleTextWidth <= (getMeasuredWidth() - leftPadding * 2)) {
            offset = titleOffsetOneLine;
        } else {
            offset = titleOffsetTwoLines;
        }
        y += offset;
        int x = leftPadding;
        ViewUtils.layoutAt(firstImage, x, y);
        // Each next image starts one image width plus one gap to the right.
        x += firstImage.getMeasuredWidth() + gap;
        ViewUtils.layoutAt(secondImage, x, y);
        x += secondImage.getMeasuredWidth() + gap;
        ViewUtils.layoutAt(thirdImage, x, y);
        y += imageHeight;
        ViewUtils.layoutAt(footerView, leftPadding, y);
        // Puts the close icon at the right content edge, shifted 12dp further right, on the same
        // row as the footer text.
        x = getMeasuredWidth() - leftPadding - closeIconWidth + ViewUtils.dpToPx(getContext(), 12);
        ViewUtils.layoutAt(closeImage, x, y);
    }

    /**
     * Chooses the card width, derives the thumbnail size and title height from it, and measures
     * every child exactly. The reported width is always the full width offered by the parent,
     * while content stays within the card width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heightLimit = ViewUtils.getScreenHeight(getContext()) + ViewUtils.getNavigationBarHeight(getContext());
        int cardWidth = cardWidthPref.getInt();
        // On the first pass stores the smaller of the offered width and screen height plus
        // navigation bar; for example an offered 2560 with a limit of 1600 stores 1600, which
        // later passes reuse.
        if (cardWidth == 0) {
            cardWidth = desiredWidth > heightLimit ? heightLimit : desiredWidth;
            cardWidthPref.setValue(cardWidth);
            // Read back after storing so this pass uses the same value later passes will read.
            cardWidth = cardWidthPref.getInt();
        }
        // In multi-window mode the offered width wins over the stored one for this pass only; the
        // preference keeps its value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (null != LeMainActivity.currentActivity && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                cardWidth = desiredWidth;
            }
        }
        int contentOffset;
        if (titleTextWidth <= (cardWidth - horizontalPadding * 2)) {
            contentOffset = titleOffsetOneLine;
        } else {
            contentOffset = titleOffsetTwoLines;
        }
        if (footerVisible) {
            int heightMode = MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY);
            footerLayout.measure(widthMeasureSpec, heightMode);
        }
        // Three images and two gaps fill the card minus both side paddings, at a 3:2 ratio; for
        // example 1080 with gap 10 and padding 30 gives (1080-20-60)/3 = 333 wide and 222 high.
        imageWidth = (cardWidth - gap * 2 - horizontalPadding * 2) / 3;
        imageHeight = (int) (imageWidth / 1.5f);
        int measuredWidth = desiredWidth;
        // Height includes the top footer when it is shown.
        int measuredHeight = (footerVisible ? footerHeight : 0) + contentOffset + imageHeight + footerViewHeight;
        // The title gets exactly the content width and the chosen offset as height, so it ends
        // where the image row begins.
        int widthMode = MeasureSpec.makeMeasureSpec(cardWidth - horizontalPadding * 2, MeasureSpec.EXACTLY);
        int heightMode = MeasureSpec.makeMeasureSpec(contentOffset, MeasureSpec.EXACTLY);
        titleView.measure(widthMode, heightMode);
        widthMode = MeasureSpec.makeMeasureSpec(cardWidth - horizontalPadding * 2, MeasureSpec.EXACTLY);
        heightMode = MeasureSpec.makeMeasureSpec(footerViewHeight, MeasureSpec.EXACTLY);
        footerView.measure(widthMode, heightMode);
        ViewUtils.measureView(firstImage, imageWidth, imageHeight);
        ViewUtils.measureView(secondImage, imageWidth, imageHeight);
        ViewUtils.measureView(thirdImage, imageWidth, imageHeight);
        // The close icon gets a fixed 31 by 44dp box, with CENTER_INSIDE keeping the drawable
        // unscaled inside it if it fits.
        ViewUtils.measureView(closeImage, closeIconWidth, closeIconHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Lets the base class refresh its own theming first, then reapplies this card's text colors,
     * overlays and close icon.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme6();
    }
}
