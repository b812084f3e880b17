/*
 * Renders one news list entry as a fixed-height card, with a two-line title and a one-line source
 * label on the left and a rounded thumbnail on the right, each placed by hand at computed pixel
 * offsets. The constructor runs applyTheme, then initViews, then updateColors, in that order,
 * because initViews reads the text sizes and updateColors writes into the child views. bind fills
 * the views from a NewsItem and loads the first image URL through Glide. onMeasure and onLayout
 * then place the children from the shared size fields, and dispatchDraw paints an outlined button
 * with a label beside the source text for qualifying items. When the footer flag flips,
 * updateSpacing pushes the height and top offsets down by footerHeight so the inherited footer
 * layout occupies the top band.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class NewsCardView extends NewsCardBase {

    /**
     * Item from the last bind call with a non-null argument. It is null until then, and in that
     * case updateColors uses the read palette and no button is drawn.
     */
    private NewsItem news;

    private TextView titleView;

    private TextView sourceView;

    private RoundedImageView imageView;

    /**
     * Total measured height in pixels: 90dp, plus footerHeight while the footer is shown.
     */
    private int cardHeight;

    private int horizontalPadding;

    private int topMargin;

    private int imageWidth;

    private int imageHeight;

    private int titleTop;

    /**
     * Extra horizontal gap taken out of the title width beside the thumbnail. sourceReserve does
     * the same for the source label.
     */
    private int titleReserve;

    private int bottomMargin;

    private int sourceReserve;

    private int titleLineSpacing;

    private int titleTextSize;

    private int sourceTextSize;

    private float imageCornerRadius;

    private int titleColor;

    private int titleReadColor;

    private int sourceColor;

    private int sourceReadColor;

    private int buttonWidth;
    private int buttonHeight;
    private int buttonGap;
    private int buttonCornerRadius;
    /**
     * Reused by dispatchDraw on every draw instead of being allocated there. textBounds is reused
     * the same way.
     */
    private RectF buttonRect;

    private Paint buttonTextPaint;
    private Paint borderPaint;
    private Rect textBounds;

    public NewsCardView(Context context) {
        super(context);
        applyTheme();
        initViews();
        updateColors();
    }

    /**
     * Converts the fixed dp sizes to pixels for the current density. titleLineSpacing and
     * buttonCornerRadius are raw pixel values and are not converted. It also creates the two
     * paints used by dispatchDraw, whose colors are assigned later in updateColors.
     */
    private void applyTheme() {
        cardHeight = ViewUtils.dpToPx(getContext(), 90);
        horizontalPadding = ViewUtils.dpToPx(getContext(), 24);
        topMargin = ViewUtils.dpToPx(getContext(), 10);
        imageWidth = ViewUtils.dpToPx(getContext(), 103);
        // The image fills the card height minus top and bottom margins, e.g. 90dp - 2 * 10dp =
        // 70dp.
        imageHeight = cardHeight - topMargin * 2;
        titleTop = ViewUtils.dpToPx(getContext(), 18);
        titleReserve = ViewUtils.dpToPx(getContext(), 16);
        bottomMargin = ViewUtils.dpToPx(getContext(), 10);
        sourceReserve = ViewUtils.dpToPx(getContext(), 18);
        titleLineSpacing = 5;
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        sourceTextSize = ViewUtils.dpToPx(getContext(), 11);
        // download button
        buttonWidth = ViewUtils.dpToPx(getContext(), 40);
        buttonHeight = ViewUtils.dpToPx(getContext(), 11);
        buttonCornerRadius = 3;
        buttonGap = ViewUtils.dpToPx(getContext(), 7);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);
        buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonTextPaint.setTextSize(ViewUtils.dpToPx(getContext(), 9));
        buttonRect = new RectF();
        textBounds = new Rect();

        imageCornerRadius = getResources().getDimension(R.dimen.round_image_radius);
    }

    /**
     * The title is capped at two lines ending in an ellipsis and the source at one line, so text
     * height stays bounded inside the fixed card height. Font padding is turned off so titleTop
     * and bottomMargin measure to the glyph box rather than to extra padding.
     */
    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setLines(2);

        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(titleLineSpacing, 1.0f);

        sourceView = new TextView(getContext());
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceTextSize);
        sourceView.setSingleLine();
        sourceView.setGravity(Gravity.START);
        sourceView.setIncludeFontPadding(false);

        imageView = new RoundedImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(imageCornerRadius);

        // Only these three children are added here. The footer layout is added or removed later by
        // toggleAttachedView.
        addView(titleView);
        addView(sourceView);
        addView(imageView);

    }

    /**
     * Re-reads four theme colors. The unread pair is applied only when an item is bound and not
     * read, so before the first bind both texts show the read colors. In the dark theme the
     * thumbnail gets a fixed color filter drawn with SRC_OVER; in other themes the filter is
     * cleared. The button stroke and label use one fixed color in every theme.
     */
    private void updateColors() {
        titleColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor");
        titleReadColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor_Read");
        sourceColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor");
        sourceReadColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor_Read");
        if (news != null && !news.isReadValue()) {
            titleView.setTextColor(titleColor);
        } else {
            titleView.setTextColor(titleReadColor);
        }
        if (news != null && !news.isReadValue()) {
            sourceView.setTextColor(sourceColor);
        } else {
            sourceView.setTextColor(sourceReadColor);
        }
        if (LeThemeManager.getInstance().isDarkTheme()) {
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
        } else {
            imageView.clearColorFilter();
        }
        buttonTextPaint.setColor(Color.parseColor("#ff1499f7"));
        borderPaint.setColor(Color.parseColor("#ff1499f7"));
    }

    /**
     * Recomputes only the offsets that depend on the footer. For example, with a footerHeight of
     * 30px, the card grows by 30px and the title and image move down by the same 30px. imageHeight
     * and bottomMargin are unchanged, so the image keeps its size and the source label stays
     * anchored to the bottom.
     */
    private void updateSpacing() {
        if (footerVisible) {
            cardHeight = ViewUtils.dpToPx(getContext(), 90) + footerHeight;
            titleTop = ViewUtils.dpToPx(getContext(), 18) + footerHeight;
            topMargin = ViewUtils.dpToPx(getContext(), 10) + footerHeight;
        } else {
            cardHeight = ViewUtils.dpToPx(getContext(), 90);
            titleTop = ViewUtils.dpToPx(getContext(), 18);
            topMargin = ViewUtils.dpToPx(getContext(), 10);
        }
    }

    /**
     * Makes the footer's attachment match footerVisible. The parent check keeps repeated calls
     * from adding the footer twice, which would throw, and from removing it when it is not a
     * child.
     */
    private void toggleAttachedView() {
        if (footerVisible) {
            if (footerLayout.getParent() != this) {
                this.addView(footerLayout);
            }
        } else {
            if (footerLayout.getParent() == this) {
                this.removeView(footerLayout);
            }
        }
    }

    /**
     * True only for a bound item whose source text contains the fixed marker string and whose
     * video card has target type 1. dispatchDraw checks this on every draw.
     */
    private boolean hasDownloadButton() {
        return news != null
                && news.getSourceValue().contains("广告")
                && news.getVideoCard() != null
                && news.getVideoCard().getTargetType() == 1;
    }

    /**
     * Replays bind with the current item and footer flag. Because the flag is unchanged, spacing
     * and footer attachment are left alone and only the content is refreshed.
     */
    @Override
    public void rebind() {
        bind(news, footerVisible);
    }

    /**
     * The footer branch runs only when the flag actually changes, and it runs even when item is
     * null. A null item leaves the previous text and image in place.
     */
    @Override
    public void bind(NewsItem item, boolean footerIsVisible) {
        if (footerVisible != footerIsVisible) {
            footerVisible = footerIsVisible;
            updateSpacing();
            toggleAttachedView();
        }
        if (item != null) {
            news = item;
            // Only the first URL is used. When there are no URLs, any pending Glide request on the
            // thumbnail is cleared before the placeholder is set, so a late load cannot replace
            // it.
            if (news.copyImageUrls() != null && news.copyImageUrls().size() > 0) {
                ArrayList<String> urls = news.copyImageUrls();
                // A null or empty first URL, or a false shouldLoadImages, shows only the
                // placeholder.
                if (urls.get(0) != null && !urls.get(0).isEmpty() && shouldLoadImages()) {
                    String url = urls.get(0);
                    // For resizable URLs the thumbnail's pixel size is appended. For example,
                    // 103dp by 70dp at density 2 adds &w=206&h=140. The parameters are joined with
                    // & and no ? is inserted.
                    String imageUrl = supportsImageResize(url)
                            ? url + "&w=" + imageWidth + "&h=" + imageHeight : url;
                    RequestBuilder request = (RequestBuilder) Glide.with(getContext()).load(imageUrl)
                            .placeholder(placeholderDrawable);
                    request.into(imageView);
                } else {
                    imageView.setImageDrawable(placeholderDrawable);
                }
            } else {
                Glide.with(getContext()).clear(imageView);
                imageView.setImageDrawable(placeholderDrawable);
            }
            // Text and color change only for non-null values, so a null title or source keeps the
            // previous text.
            if (news.getTitleValue() != null) {
                titleView.setText(news.getTitleValue());
                if (!news.isReadValue()) {
                    titleView.setTextColor(titleColor);
                } else {
                    titleView.setTextColor(titleReadColor);
                }
            }
            if (news.getDisplaySource() != null) {
                sourceView.setText(news.getDisplaySource());
                if (!news.isReadValue()) {
                    sourceView.setTextColor(sourceColor);
                } else {
                    sourceView.setTextColor(sourceReadColor);
                }
            }
        }
    }

    @Override
    public void setCloseVisible(boolean visible) {
    }

    /**
     * Switches both texts to the read colors at once without touching the item. A later bind sets
     * the colors again from isReadValue.
     */
    @Override
    public void markRead() {
        titleView.setTextColor(titleReadColor);
        sourceView.setTextColor(sourceReadColor);
    }

    /**
     * Draws after the children so the button sits on top. The button starts at the source label's
     * measured width plus buttonGap and is bottom-aligned at bottomMargin like the label. The
     * label is centered using its measured bounds: x adds half the spare width minus bounds.left,
     * and the baseline is raised by half the spare height plus bounds.bottom. For example, with
     * buttonHeight 22 and text height 14, the baseline is at height − bottomMargin − 4 −
     * bounds.bottom.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hasDownloadButton()) {
            final int left = horizontalPadding + sourceView.getMeasuredWidth() + buttonGap;
            final int top = getMeasuredHeight() - bottomMargin - buttonHeight;
            buttonRect.set(left, top, left + buttonWidth, top + buttonHeight);
            canvas.drawRoundRect(buttonRect, buttonCornerRadius, buttonCornerRadius, borderPaint);

            buttonTextPaint.getTextBounds("立即下载", 0, 4, textBounds);
            canvas.drawText("立即下载",
                    (horizontalPadding + sourceView.getMeasuredWidth() + buttonGap)
                            + (buttonWidth - textBounds.width()) / 2 - textBounds.left,
                    getMeasuredHeight() - bottomMargin - (buttonHeight - textBounds.height()) / 2 - textBounds.bottom,
                    buttonTextPaint
            );
        }
    }

    /**
     * Uses the sizes from onMeasure. The footer goes at the top-left, the title at titleTop, the
     * source bottom-aligned above bottomMargin, and the image right-aligned inside
     * horizontalPadding at topMargin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (footerVisible) {
            ViewUtils.layoutAt(footerLayout, 0, 0);
        }
        ViewUtils.layoutAt(titleView, horizontalPadding, titleTop);
        ViewUtils.layoutAt(sourceView, horizontalPadding,
                getMeasuredHeight() - bottomMargin - sourceView.getMeasuredHeight());
        ViewUtils.layoutAt(imageView, getMeasuredWidth()
                        - imageView.getMeasuredWidth() - horizontalPadding,
                topMargin);
    }

    /**
     * The height is always cardHeight, whatever the parent offers, and the width is the spec size.
     * The text widths subtract both paddings, the image width and a reserve. For example, with
     * width 1080, image 206, padding 48 and titleReserve 32, the title is exactly 1080 − 32 − 206
     * − 96 = 746px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = cardHeight;

        if (footerVisible) {
            footerLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }

        int titleMaxWidth = width - titleReserve - imageWidth - 2 * horizontalPadding;
        titleView.measure(MeasureSpec.makeMeasureSpec(titleMaxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.UNSPECIFIED);

        int sourceMaxWidth = width - sourceReserve - imageWidth - 2 * horizontalPadding;
        // The source is measured unbounded but capped by its max width, so it takes only its
        // text's width. dispatchDraw uses that width to place the button.
        sourceView.setMaxWidth(sourceMaxWidth);
        sourceView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        ViewUtils.measureView(imageView, imageWidth, imageHeight);

        setMeasuredDimension(width, height);
    }

    /**
     * Lets the base class update first, then reapplies the colors for the current read state.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateColors();
    }
}
