/*
 * A news-list card that shows a title, a row of three equal-width rounded images and a one-line
 * source footer with a close icon, plus an optional header strip (footerLayout) at the top, which
 * is inherited from the base class. The constructor fixes pixel sizes, builds the child views and
 * applies theme colors, in that order. bind() stores the item, loads images and sets text, and
 * records the title's one-line pixel width. onMeasure() and onLayout() use that width to pick the
 * single-line or two-line height and image offset, so bind must run before the next measure pass
 * for the card to size correctly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class MultiPictureCard extends NewsCardBase {
    private TextView titleView, footerView;
    private RoundedImageView firstImage, secondImage, thirdImage;
    private ImageView closeImage;

    private int footerTextSize, footerTextColor, readFooterTextColor;
    private int titleTextSize, titleTextColor, readTitleTextColor;
    private int imageSpacing;

    private float titleTextWidth, imageCornerRadius;
    private int imageHeight, imageWidth;
    private int footerViewHeight;
    private int closeIconWidth, closeIconHeight, closeIconPaddingEnd;
    private int smallSpacing, footerTopPadding;
    private NewsItem newsItem;

    /**
     * Base height in dp for a two-line title; the single-line height is the hard-coded 143dp used
     * alongside it.
     */
    private int cardHeightDp = 166;
    /**
     * Card heights in px, recomputed by updateCardSizes() to include the top strip when it is
     * shown.
     */
    private int singleLineCardHeight, multiLineCardHeight;
    /**
     * Vertical distance from the title's top to the image row, in px: 39dp when the title fits on
     * one line, 63dp when it wraps.
     */
    private int singleLineOffset, multiLineOffset;
    private int horizontalPadding;

    /**
     * The order matters: initViews() reads the sizes set by applyTheme(), and applyTheme5() colors
     * views that initViews() creates.
     */
    public MultiPictureCard(Context context) {
        super(context);

        applyTheme();
        initViews();
        applyTheme5();
    }

    /**
     * Turns fixed dp values into px for the current density. Text sizes are also passed through
     * dpToPx and later set in px, so they scale with density but not with the user's font scale.
     * The two-line height of 166dp equals the 63dp offset plus the 71dp images plus the 32dp
     * footer row.
     */
    private void applyTheme() {
        multiLineCardHeight = ViewUtils.dpToPx(getContext(), cardHeightDp);
        singleLineCardHeight = ViewUtils.dpToPx(getContext(), 143);
        horizontalPadding = ViewUtils.dpToPx(getContext(), 24);
        multiLineOffset = ViewUtils.dpToPx(getContext(), 63);
        singleLineOffset = ViewUtils.dpToPx(getContext(), 39);
        footerViewHeight = ViewUtils.dpToPx(getContext(), 32);
        imageHeight = ViewUtils.dpToPx(getContext(), 71);
        imageSpacing = ViewUtils.dpToPx(getContext(), 2);
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        footerTextSize = ViewUtils.dpToPx(getContext(), 11);
        closeIconWidth = ViewUtils.dpToPx(getContext(), 28);
        closeIconHeight = footerViewHeight - ViewUtils.dpToPx(getContext(), 2);
        footerTopPadding = ViewUtils.dpToPx(getContext(), 8);
        imageCornerRadius = getResources().getDimension(R.dimen.round_image_radius);
        smallSpacing = ViewUtils.dpToPx(getContext(), 5);
        closeIconPaddingEnd = ViewUtils.dpToPx(getContext(), 14);
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setIncludeFontPadding(false);
        // Adds 6px between title lines on top of the normal line height.
        titleView.setLineSpacing(6, 1);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START);
        footerView.setPadding(0, footerTopPadding, 0, 0);
        footerView.setIncludeFontPadding(false);

        firstImage = new RoundedImageView(getContext());
        firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        firstImage.setCornerRadius(imageCornerRadius);

        secondImage = new RoundedImageView(getContext());
        secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondImage.setCornerRadius(imageCornerRadius);

        thirdImage = new RoundedImageView(getContext());
        thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thirdImage.setCornerRadius(imageCornerRadius);

        closeImage = new ImageView(getContext());
        closeImage.setFocusable(false);
        // The right padding keeps the icon glyph away from the edge of its box; onLayout shifts
        // the box right by the same amount.
        closeImage.setPadding(0, 0, closeIconPaddingEnd, 0);

        addView(titleView);
        addView(footerView);
        addView(firstImage);
        addView(secondImage);
        addView(thirdImage);
        addView(closeImage);
    }

    /**
     * Reads the theme colors and applies them to the text, the image overlays and the close icon.
     * newsItem is still null when the constructor calls this, so a fresh card starts with the read
     * colors until bind() recolors it.
     */
    private void applyTheme5() {
        titleTextColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor");
        readTitleTextColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor_Read");
        footerTextColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor");
        readFooterTextColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor_Read");
        titleView.setTextColor(newsItem != null && !newsItem.isReadValue() ? titleTextColor : readTitleTextColor);
        footerView.setTextColor(newsItem != null && !newsItem.isReadValue() ? footerTextColor : readFooterTextColor);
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
     * Adds the top strip's height to both card heights when it is visible; otherwise it resets
     * them to the base values, so toggling the flag never adds the strip twice.
     */
    private void updateCardSizes() {
        if (footerVisible) {
            multiLineCardHeight = ViewUtils.dpToPx(getContext(), cardHeightDp) + footerHeight;
            singleLineCardHeight = ViewUtils.dpToPx(getContext(), 143) + footerHeight;
        } else {
            multiLineCardHeight = ViewUtils.dpToPx(getContext(), cardHeightDp);
            singleLineCardHeight = ViewUtils.dpToPx(getContext(), 143);
        }
    }

    /**
     * Attaches or detaches footerLayout to match footerVisible. The parent checks stop addView
     * from throwing on a view that already has this parent and stop removeView from running when
     * it is not attached.
     */
    private void updateHeaderView() {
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
     * Re-binds with the stored item and flag. Before the first bind the item is null, so only the
     * sizes, the top strip and the close listener are refreshed.
     */
    @Override
    public void rebind() {
        bind(newsItem, footerVisible);
    }

    /**
     * A null item keeps the previous content and refreshes only the sizes, the top strip and the
     * close listener.
     */
    @Override
    public void bind(final NewsItem item, boolean footerVisible) {
        this.footerVisible = footerVisible;
        updateCardSizes();
        updateHeaderView();
        if (item != null) {
            newsItem = item;
            // Images load only when the item has at least three URLs. A missing or empty URL, or
            // shouldLoadImages() returning false, leaves the placeholder in that slot.
            if (newsItem.copyImageUrls() != null && newsItem.copyImageUrls().size() >= 3) {
                ArrayList<String> urls = newsItem.copyImageUrls();
                // first image
                if (!(urls.get(0) == null || urls.get(0).isEmpty()) && shouldLoadImages()) {
                    String firstImgUrl = urls.get(0);
                    Glide.with(getContext()).load(firstImgUrl)
                            .placeholder(placeholderDrawable)
                            .into(firstImage);
                } else {
                    firstImage.setImageDrawable(placeholderDrawable);
                }
                //second image
                if (!(urls.get(1) == null || urls.get(1).isEmpty())
                        && shouldLoadImages()) {
                    String secondImgUrl = urls.get(1);
                    // Only the second and third URLs get size parameters. imageWidth comes from
                    // the most recent onMeasure pass, and imageHeight is fixed at 71dp in px.
                    if (supportsImageResize(secondImgUrl))
                        secondImgUrl += "&w=" + imageWidth + "&h=" + imageHeight;
                    Glide.with(getContext()).load(secondImgUrl)
                            .placeholder(placeholderDrawable)
                            .into(secondImage);
                } else {
                    secondImage.setImageDrawable(placeholderDrawable);
                }
                //third image

                if (!(urls.get(2) == null || urls.get(2).isEmpty()) && shouldLoadImages()) {
                    String thirdImgUrl = urls.get(2);
                    if (supportsImageResize(thirdImgUrl))
                        thirdImgUrl += "&w=" + imageWidth + "&h=" + imageHeight;
                    Glide.with(getContext()).load(thirdImgUrl)
                            .placeholder(placeholderDrawable)
                            .into(thirdImage);
                } else {
                    thirdImage.setImageDrawable(placeholderDrawable);
                }
            } else {
                // Loading a null model into each view replaces any earlier Glide request for that
                // view, so images from a previously bound item do not stay on screen.
                Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(firstImage);
                Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(secondImage);
                Glide.with(getContext()).load((String) null).placeholder(placeholderDrawable).into(thirdImage);
            }
            // title
            if (newsItem.getTitleValue() != null) {
                titleView.setText(newsItem.getTitleValue());
                // The title's width as a single unwrapped line. onMeasure and onLayout compare it
                // with the text area to choose between the one-line and two-line layouts. If the
                // title is null, the width from the last bound item is kept.
                titleTextWidth = titleView.getPaint().measureText(newsItem.getTitleValue());
                titleView.setTextColor(newsItem.isReadValue() ? readTitleTextColor : titleTextColor);
            }
            // footer
            if (newsItem.getDisplaySource() != null) {

                // For ads, only the text is set; any banner icon left from an earlier bind stays
                // on the footer.
                if (newsItem.getTypeValue().equals("ad")) {
                    footerView.setText(newsItem.getDisplaySource());
                } else {
                    if (newsItem.isBannerValue()) {
                        Drawable drawableLeft = getResources().getDrawable(
                                R.drawable.left_list_news_banner);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                                drawableLeft.getMinimumHeight());
                        footerView
                                .setCompoundDrawables(drawableLeft, null, null, null);
                        footerView
                                .setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 3));
                        // Prefixes a two-character label and a space to the source; the span
                        // covers indices 0 to 2, so only the label turns red.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(
                                "置顶 " + item.getDisplaySource());
                        ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        footerView.setText(ssb);
                    } else {
                        // Clears the banner icon and its padding, which a previous banner item may
                        // have left on this view.
                        footerView.setCompoundDrawables(null, null, null, null);
                        footerView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 0));
                        footerView.setText(newsItem.getDisplaySource());
                    }

                }
                footerView.setTextColor(newsItem.isReadValue() ? readFooterTextColor : footerTextColor);
            }
        }
        // close image
        if (closeImage != null) {
            // The listener captures the item passed to this call, which may be null, rather than
            // the stored newsItem.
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
        // INVISIBLE keeps the icon's space in the layout, so the footer row does not shift.
        closeImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Changes colors only. The next bind() recomputes the colors from the item's own read flag.
     */
    @Override
    public void markRead() {
        titleView.setTextColor(readTitleTextColor);
        footerView.setTextColor(readFooterTextColor);
    }

    public ImageView getmCloseImage() {
        return closeImage;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;

        if (footerVisible) {
            ViewUtils.layoutAt(footerLayout, left, top);
        }

        int x = horizontalPadding;
        int y = footerVisible ? footerHeight : 0;
        ViewUtils.layoutAt(titleView, x, y);

        // This is the same width test as in onMeasure, repeated here, so that the image row's
        // offset matches the height chosen there.
        y += titleTextWidth <= getMeasuredWidth() - horizontalPadding * 2 ? singleLineOffset : multiLineOffset;
        x = horizontalPadding;
        ViewUtils.layoutAt(firstImage, x, y);
        // Each image is placed after the previous one's measured width plus the 2dp gap, using the
        // widths set in onMeasure.
        x += firstImage.getMeasuredWidth() + imageSpacing;
        ViewUtils.layoutAt(secondImage, x, y);
        x += secondImage.getMeasuredWidth() + imageSpacing;
        ViewUtils.layoutAt(thirdImage, x, y);
        x = horizontalPadding;
        y += imageHeight;
        ViewUtils.layoutAt(footerView, x, y);

        // The box extends past the right content edge by its own end padding. At a density of 3
        // and a width of 1080: x = 1080 - 72 - 84 + 42 = 966, and the glyph ends at 966 + 84 - 42
        // = 1008, exactly on the right padding line.
        x = getMeasuredWidth() - horizontalPadding - closeIconWidth + closeIconPaddingEnd;
        ViewUtils.layoutAt(closeImage, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int cardHeight = titleTextWidth <= viewWidth - horizontalPadding * 2 ? singleLineCardHeight : multiLineCardHeight;

        int additionalOffset = titleTextWidth <= viewWidth - horizontalPadding * 2 ? singleLineOffset : multiLineOffset;
        if (footerVisible) {
            footerLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }

        // The three images share the row width minus two gaps and both paddings. At a density of
        // 3: (1080 - 12 - 144) / 3 = 308px. Integer division drops any remainder, which is left as
        // spare space on the right.
        imageWidth = (viewWidth - imageSpacing * 2 - horizontalPadding * 2) / 3;
        // The title box is exactly as tall as the offset to the image row, so gravity centers one
        // or two lines in that gap.
        titleView.measure(MeasureSpec.makeMeasureSpec(viewWidth - horizontalPadding * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(additionalOffset, MeasureSpec.EXACTLY));
        footerView.measure(MeasureSpec.makeMeasureSpec(viewWidth - horizontalPadding * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footerViewHeight, MeasureSpec.EXACTLY));

        ViewUtils.measureView(firstImage, imageWidth, imageHeight);
        ViewUtils.measureView(secondImage, imageWidth, imageHeight);
        ViewUtils.measureView(thirdImage, imageWidth, imageHeight);
        ViewUtils.measureView(closeImage, closeIconWidth, closeIconHeight);

        setMeasuredDimension(viewWidth, cardHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        applyTheme5();
    }
}
